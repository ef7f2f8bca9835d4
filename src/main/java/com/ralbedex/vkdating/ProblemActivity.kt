package com.ralbedex.vkdating

import android.os.Bundle
import g.b.k.e_2

/**
 * Static help screen with only a layout and no behaviour.
 */
class ProblemActivity : e_2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_problem)

    }
}
