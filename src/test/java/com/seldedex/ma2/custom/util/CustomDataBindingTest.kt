/*
 * Checks that partLink leaves a TextView's text unchanged when the link text does not occur in it.
 * Koin is stopped after the test, which clears its global context before the next test's
 * application is made.
 */
package com.seldedex.ma2.custom.util

import android.widget.TextView
import com.seldedex.ma2.app.AppTestRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class CustomDataBindingTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aLinkTextNotInTheTextLeavesTheTextAsItIs() {
        val view = TextView(RuntimeEnvironment.getApplication()).apply { text = "ログインID" }
        partLink(view, "パスワードをお忘れの方", 0, null)
        assertEquals("ログインID", view.text.toString())
    }
}
