package com.seldedex.ma2.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.seldedex.ma2.app.AppTestRunner
import java.io.File
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README: `mvn -B -Pstart test`), not a test: starts the app in Robolectric from
 * its launcher activity, follows the activities it starts until MainActivity shows its home tab,
 * saves a screenshot of the screen to target/start/home.png and prints the texts shown.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    companion object {
        private const val HOME_ACTIVITY = "com.seldedex.ma2.app.MainActivity"
        private const val HOME_FRAGMENT = "TopFragment"
        private const val TIMEOUT_MS = 60_000L

        /** Runs before the app's Application is created. */
        @BeforeClass
        @JvmStatic
        fun startStandIns() {
            // Stand-in servers: the backend (stubs/backend) with the app's key, IV, token and port.
            com.seldedex.ma2.backend.main(emptyArray())
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private var current: ActivityController<out Activity>? = null

    @Test
    fun start() {
        // On a device the application's process bears its package's name; Robolectric leaves the
        // name unset, and WorkManager then takes this for a secondary process and runs no work.
        app.applicationInfo.processName = app.packageName
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        open(launch)
        val deadline = System.currentTimeMillis() + TIMEOUT_MS
        while (!atHome() && System.currentTimeMillis() < deadline) {
            step()
            shadowOf(app).nextStartedActivity?.let { open(it) }
        }
        // Let the home screen load its content and images.
        repeat(20) { step() }
        val activity = current!!.get()
        println("Activity: ${activity.javaClass.name}")
        save(File("target/start/home.png"))
        println("Screenshot: target/start/home.png")
        println("Texts shown:")
        windows().forEach { texts(it) }
        check(atHome()) { "the home tab did not show within ${TIMEOUT_MS / 1000} s" }
    }

    /** One step of the main looper's clock, with time for background threads. */
    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    /** Starts the activity an intent names, the way the system does for the app's own activities. */
    private fun open(intent: Intent) {
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        val type = Class.forName(component.className).asSubclass(Activity::class.java)
        current?.let { if (it.get().isFinishing) it.pause().stop().destroy() else it.pause().stop() }
        println("Start: ${type.name}")
        current = Robolectric.buildActivity(type, intent).setup()
    }

    private fun atHome(): Boolean {
        val activity = current?.get() ?: return false
        return activity.javaClass.name == HOME_ACTIVITY &&
            (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty().any { showsHome(it) }
    }

    private fun showsHome(fragment: Fragment): Boolean =
        (fragment.javaClass.simpleName == HOME_FRAGMENT && fragment.isResumed && fragment.view?.isShown == true) ||
            fragment.childFragmentManager.fragments.any { showsHome(it) }

    /** The views of the windows shown, bottom first (the activity, then any dialog over it). */
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }

    private fun save(file: File) {
        val screen = windows().first()
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        windows().forEachIndexed { i, view ->
            // Robolectric lays every window out at the top left: place it by its gravity, as the
            // window manager does, over the dim a dialog asks for.
            val params = view.layoutParams as WindowManager.LayoutParams
            if (i > 0 && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val frame = Rect()
            Gravity.apply(params.gravity, view.width, view.height, Rect(0, 0, bitmap.width, bitmap.height), params.x, params.y, frame)
            canvas.save()
            canvas.translate(frame.left.toFloat(), frame.top.toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Prints each visible, non-empty text that lies at least in part on the screen. */
    private fun texts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank() && view.getGlobalVisibleRect(Rect())) {
            println("  ${view.text}")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { texts(view.getChildAt(it)) }
    }
}
