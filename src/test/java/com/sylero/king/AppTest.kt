package com.sylero.king

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.alibaba.android.arouter.exception.InitException
import com.alibaba.android.arouter.launcher.ARouter
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.zenledor.android.mm.business.ui.activity.SplashActivity
import org.robolectric.Robolectric
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

/**
 * Runs each test against the backend stand-in on 127.0.0.1, with the app's permissions granted,
 * measuring texts as the device would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {

    lateinit var server: BackendServer

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        server = BackendServer.start()
        // the host's media player plays each sound for ten minutes (Robolectric knows no lengths)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    @After
    fun stopBackend() {
        server.stop()
        // ARouter keeps static state across tests of one sandbox
        ARouter.openDebug()
        try {
            ARouter.getInstance().destroy()
        } catch (notInitialised: InitException) {
        }
        // EventBus keeps the screens of earlier tests registered (static within one sandbox): the next test gets a new one
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs the main looper, its clock 50 ms further each round, until [done] holds, letting the
     * app's background requests come back.
     */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Starts the app from its launcher as a user would (consent given, permissions granted) and
     * returns the screen the splash routes to, created and resumed.
     */
    fun <T : Activity> startTo(screen: Class<T>): T {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // the consent dialog, found by its button: another dialog may have shown after it (seen once in a full run)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.findViewById<View>(com.zenledor.android.mm.business.R.id.tv_ok) }.last().performClick()
        return opened(screen)
    }

    /** The intent of the screen the app starts next, checked to be [screen]. */
    fun startedIntent(screen: Class<out Activity>): Intent {
        var next: Intent? = null
        waitFor("${screen.simpleName} to open") {
            next = shadowOf(app).nextStartedActivity
            next != null
        }
        assertEquals(screen.name, next!!.component!!.className)
        return next!!
    }

    /** The screen the app starts next, checked to be [screen], created and resumed. */
    fun <T : Activity> opened(screen: Class<T>): T = Robolectric.buildActivity(screen, startedIntent(screen)).setup().get()

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Every text shown under [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Checks that each text view [ids] under [root] has the room to show its whole text on one line. */
    fun assertRoom(root: View, vararg ids: Int) = ids.forEach { id ->
        val view = root.findViewById<TextView>(id)
        val room = view.width - view.totalPaddingLeft - view.totalPaddingRight
        assertTrue("${root.resources.getResourceEntryName(id)} has no room", view.width > 0 && room >= view.paint.measureText(view.text.toString()))
    }

    /** The visible view under [root] showing exactly [text]. */
    fun viewWithText(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
