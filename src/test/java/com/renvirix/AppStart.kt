package com.renvirix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.presentation.view.CustomEditText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric (run by tools/start.sh, not part of the test suite): the
 * stand-in server with a seed file, then the manifest's launcher activity. With an e-mail and
 * password it signs in on the login screen and, with a class name, picks that class. Each screen's
 * texts are printed and the last one is saved as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private val out = File(System.getProperty("start.out", "target/start"))

    @Test
    fun start() {
        out.mkdirs()
        File(out, "screens.txt").writeText("")
        val seed = File(System.getProperty("start.seed", "stubs/seed.json")).readText()
        val server = TestBackend.start(app, seed, Integer.getInteger("standin.port", 0))
        try {
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: Intent(Intent.ACTION_MAIN).setPackage(app.packageName)
            var screen = show(launcher)
            val email = System.getProperty("start.email").orEmpty()
            if (email.isNotEmpty() && screen.findViewById<View?>(R.id.etLoginEmail) != null) {
                screen.findViewById<CustomEditText>(R.id.etLoginEmail).setText(email)
                screen.findViewById<CustomEditText>(R.id.etLoginPassword).setText(System.getProperty("start.password").orEmpty())
                screen.findViewById<View>(R.id.loginButton).performClick()
                screen = follow(screen)
            }
            val className = System.getProperty("start.class").orEmpty()
            if (className.isNotEmpty()) {
                waitFor("'$className' on the screen") { texts(screen).contains(className) }
                TestBackend.tapText(screen, className)
                screen = follow(screen)
            }
            save(screen)
        } finally {
            server.stop()
        }
    }

    /** Starts the activity of [intent], lets it settle, prints what it shows; a launcher that moves on is followed. */
    private fun show(intent: Intent): Activity {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            .let { android.content.ComponentName(it.packageName, it.name) }
        val type = Class.forName(component.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(type, intent.setComponent(component)).setup().get()
        settle()
        print(activity)
        return if (shadowOf(app).peekNextStartedActivity() != null) follow(activity) else activity
    }

    private fun follow(from: Activity): Activity {
        waitFor("the next screen after ${from.javaClass.simpleName}") {
            shadowOf(app).peekNextStartedActivity() != null || texts(from).isNotEmpty() && from.isFinishing
        }
        val next = shadowOf(app).nextStartedActivity ?: return from
        return show(next)
    }

    private fun settle() {
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun print(activity: Activity) {
        val fragments = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .filter { it.isVisible }.joinToString { it.javaClass.simpleName }
        val text = "== ${activity.javaClass.simpleName} [$fragments]\n" + texts(activity).joinToString("\n") { "  $it" } + "\n"
        println(text)
        File(out, "screens.txt").appendText(text)
    }

    private fun save(activity: Activity) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${File(out, "screen.png")}")
    }
}
