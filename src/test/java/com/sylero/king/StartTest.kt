package com.sylero.king

import android.app.Activity
import android.widget.TextView
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.activity.BlackUserActivity
import com.zenledor.android.mm.business.ui.activity.MainActivity
import com.zenledor.android.mm.business.ui.activity.SplashActivity
import com.zenledor.mm.android.app.MyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The start: consent, registration, config and user info, then the route the config picks. */
class StartTest : AppTest() {

    @Test
    fun registersPullsConfigAndOpensTheQuizApp() {
        // Confirms that the manifest's Application class is the one that runs under Robolectric.
        assertTrue(app is MyApp)
        startTo(MainActivity::class.java)
        val user = server.state().lastUser()
        // The token that the server gave the last registered user must be the one stored under
        // key_token.
        assertEquals(user.token, SharedPreUtil.getString("key_token"))
    }

    @Test
    fun otherMarketStateOpensTheResumeShell() {
        server.state().marketState = 2
        // Two classes are named MainActivity, so the resume shell's one is written out in full.
        startTo(com.zenledor.mm.resume.activity.MainActivity::class.java)
    }

    @Test
    fun invalidConfigOpensTheBanScreen() {
        server.state().valid = false
        startTo(BlackUserActivity::class.java)
    }

    @Test
    fun cancelOnTheConsentDialogLeavesTheSplash() {
        val splash: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // setup() runs the splash far enough to show the consent dialog, so latestDialog() is that
        // dialog.
        latestDialog()!!.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        // Cancelling must leave no consent stored under protocol_display.
        assertEquals("", SharedPreUtil.getString("protocol_display"))
    }
}
