/*
 * Launches whichever activity the manifest names as launcher, waits until the start settles, then
 * draws the window, with any dialog still showing centred over it, into a PNG and prints every
 * text on screen. The launcher is looked up at run time through the package manager, so a change
 * of launcher activity needs no edit here.
 */
package com.sylero.king

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

/**
 * The README's start command: starts the app under Robolectric from the manifest's Application
 * and launcher activity, with the backend stand-in running, saves target/screenshots/start.png
 * and prints the texts on screen.
 */
class StartApp : AppTest() {

    @Test
    fun start() {
        // The !! fails the run if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // The start counts as settled once a dialog is up or the launcher is finishing and has
        // handed off to another screen.
        waitFor("the first screen") { latestDialog()?.isShowing == true || activity.isFinishing }
        val root = activity.window.decorView
        // Only a dialog that is still showing is drawn; a dismissed one is left out of the
        // picture.
        val dialog = latestDialog()?.takeIf { it.isShowing }?.window?.decorView
        // The bitmap takes the decor view's laid-out size, which setup() has already measured.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        root.draw(canvas)
        dialog?.let { drawCentred(canvas, it, root) }
        val out = File("target/screenshots/start.png")
        // mkdirs creates the folder on the first run and does nothing once it exists.
        out.parentFile.mkdirs()
        out.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val shown = texts(root) + (dialog?.let { texts(it) } ?: emptyList())
        println("== ${launcher.simpleName} (screenshot: ${out.absolutePath})")
        shown.forEach { println(it) }
        // The run fails when nothing on screen carries any text.
        assertTrue(shown.isNotEmpty())
    }

    private fun drawCentred(canvas: Canvas, view: View, under: View) {
        canvas.save()
        // Shifts by half the difference in size: a 900×600 dialog over a 1080×1920 root is drawn
        // at (90, 660); save and restore undo the shift afterwards.
        canvas.translate((under.width - view.width) / 2f, (under.height - view.height) / 2f)
        view.draw(canvas)
        canvas.restore()
    }
}
