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
import org.robolectric.Shadows.shadowOf

/** The start: consent, registration, config and user info, then the route the config picks. */
class StartTest : AppTest() {

    private fun consentAndWaitForRoute(): Class<*> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val consent = latestDialog()!!
        consent.findViewById<TextView>(R.id.tv_ok).performClick()
        var next: android.content.Intent? = null
        waitFor("the splash to route on") {
            next = shadowOf(splash).nextStartedActivity
            next != null
        }
        return Class.forName(next!!.component!!.className)
    }

    @Test
    fun registersPullsConfigAndOpensTheQuizApp() {
        assertTrue(app is MyApp)
        assertEquals(MainActivity::class.java, consentAndWaitForRoute())
        val user = server.state().lastUser()
        assertEquals(user.token, SharedPreUtil.getString("key_token"))
    }

    @Test
    fun otherMarketStateOpensTheResumeShell() {
        server.state().marketState = 2
        assertEquals(com.zenledor.mm.resume.activity.MainActivity::class.java, consentAndWaitForRoute())
    }

    @Test
    fun invalidConfigOpensTheBanScreen() {
        server.state().valid = false
        assertEquals(BlackUserActivity::class.java, consentAndWaitForRoute())
    }

    @Test
    fun cancelOnTheConsentDialogLeavesTheSplash() {
        val splash: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        latestDialog()!!.findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertEquals("", SharedPreUtil.getString("protocol_display"))
    }
}
