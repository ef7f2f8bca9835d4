/*
 * Entry screen that forwards a logged-in user straight to the main container and otherwise shows
 * login, info and problem buttons. When launched through WelcomeLauncher with a reason, it shows
 * an IP-change error or logs an unknown error to Crashlytics. The login button starts VK sign-in.
 * The result comes back through onActivityResult, and on success it opens the main container,
 * records an analytics event and closes this screen.
 */
package com.ralbedex.vkdating

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.strings.ConstantStrings
import app.validation.AccessKeyType
import app.util.visible
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralbedex.vkdating.views.support_views.MainContainerActivity
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope
import androidx.appcompat.app.AppCompatActivity

class WelcomeActivity : AppCompatActivity() {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Logged-in users never see this layout: finish drops this screen from the back stack and
        // return skips setContentView.
        if(VK.isLoggedIn())
        {
            startActivity(Intent(this, MainContainerActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_welcome)
        // Extras are null when the screen starts without a reason, so nothing is shown or logged.
        // A bundle without the key makes getInt return 0, which falls to the else branch unless 0
        // equals the IP code.
        intent.extras?.apply {
            when (getInt("reason")) {
                AccessKeyType.ACCESS_FROM_ANOTHER_IP_KEY.code -> {
                    val newIp = findViewById<TextView>(R.id.welcome_activity_tv_error)
                    newIp.text = getString(R.string.error_new_ip)
                    findViewById<TextView>(R.id.welcome_activity_tv_error).visible()
                    FirebaseCrashlytics.getInstance().log(ConstantStrings.WRONG_IP)
                }
                else -> {
                    FirebaseCrashlytics.getInstance().log(ConstantStrings.UNKNOWN_ERROR)
                }
            }
        }
        val loginBtn = findViewById<Button>(R.id.loginBtn)
        // Index 0 logs in, 1 opens the info screen and 2 opens the problem screen.
        loginBtn.setOnClickListener(MenuClickListener(0, this))
        val infoBtn = findViewById<Button>(R.id.welcome_activity_tv_info_faq)
        infoBtn.setOnClickListener(MenuClickListener(1, this))
        findViewById<Button>(R.id.welcome_activity_tv_info_error_enter).setOnClickListener(
            MenuClickListener(2, this)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // VK.onActivityResult returns false for results it does not own, and only those reach
        // super; a failed login leaves this screen open with no message.
        if (!VK.onActivityResult(requestCode,
                resultCode,
                data,
                object : VKAuthCallback {
                    override fun onLogin(token: VKAccessToken) {
                        // Пользователь успешно авторизовался
                        startActivity(Intent(this@WelcomeActivity, MainContainerActivity::class.java))
                        firebaseAnalytics.logEvent("login", Bundle())
                        finish()
                    }

                    override fun onLoginFailed(authException: Int) {
                        // Произошла ошибка авторизации
                    }
                })
        ) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }



    /**
     * target is cast to WelcomeActivity on each click, so any other type throws
     * ClassCastException; indices other than 0 to 2 do nothing.
     */
    class MenuClickListener(private val index: Int, val target: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    val scope = arrayListOf(VKScope.FRIENDS, VKScope.GROUPS)
                    VK.login((target as WelcomeActivity), scope)
                }
                1 -> (target as WelcomeActivity).startActivity(Intent(target, InfoActivity::class.java))
                2 -> (target as WelcomeActivity).startActivity(
                    Intent(
                        target,
                        ProblemActivity::class.java
                    )
                )
            }
        }
    }

    companion object WelcomeLauncher {
        fun start(context: Context, reason: AccessKeyType?) {
            val intent = Intent(context, WelcomeActivity::class.java)
            intent.apply {
                // NEW_TASK lets non-activity contexts such as App start this screen; CLEAR_TOP
                // removes the activities above an existing instance in the task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                reason?.let { putExtra("reason", it.code) }
            }
            context.startActivity(intent)
        }
    }
}
