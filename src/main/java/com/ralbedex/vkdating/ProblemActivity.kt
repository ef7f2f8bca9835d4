/*
 * Static help screen with no logic, opened from the welcome screen's third menu button.
 */
package com.ralbedex.vkdating

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class ProblemActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_problem)

    }
}
