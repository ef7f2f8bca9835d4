package com.ralbedex.vkdating

import android.app.Application
import app.validation.AccessKeyType
import c.a.a.a.e_2
import c.a.a.a.r

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Registers the listener at process start, before any activity can need it.
        e_2.a(ipMismatchListener)
    }

    private val ipMismatchListener: r = object : r {
        override fun a() {
            // Sends the user back to the welcome screen with the other-IP reason so the error is
            // shown there.
            WelcomeActivity.start(this@App, AccessKeyType.ACCESS_FROM_ANOTHER_IP_KEY)

        }
    }

}
