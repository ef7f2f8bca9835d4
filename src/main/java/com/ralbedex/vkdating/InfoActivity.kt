/*
 * Help screen whose button sends an implicit view intent for a fixed web address about VK access
 * tokens, letting the system choose a handler such as a browser.
 */
package com.ralbedex.vkdating

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

class InfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)
        val gotToDocsBtn = findViewById<Button>(R.id.activity_into_btn_go_to_docs)
        gotToDocsBtn.setOnClickListener {
            val treeUri = Uri.parse("https://vk.com/dev/access_token")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = treeUri
            startActivity(intent)
        }
    }
}
