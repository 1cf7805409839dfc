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
import org.robolectric.shadows.ShadowDialog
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
        val seed = File(setting("START_SEED").ifEmpty { "stubs/seed.json" }).readText()
        val server = TestBackend.start(app, seed, Integer.getInteger("standin.port", 0))
        try {
            installProviders()
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: Intent(Intent.ACTION_MAIN).setPackage(app.packageName)
            var screen = show(launcher)
            val email = setting("START_EMAIL")
            if (email.isNotEmpty() && screen.findViewById<View?>(R.id.etLoginEmail) != null) {
                val login = screen
                login.findViewById<CustomEditText>(R.id.etLoginEmail).setText(email)
                login.findViewById<CustomEditText>(R.id.etLoginPassword).setText(setting("START_PASSWORD"))
                login.findViewById<View>(R.id.loginButton).performClick()
                screen = follow(login)
                // Refused (a wrong password ...): the login screen stays with its error dialog.
                if (screen === login) {
                    save(login)
                    return
                }
            }
            val className = setting("START_CLASS")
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

    /** The next screen; or, when the screen answers with a dialog instead (an error), the same screen printed again. */
    private fun follow(from: Activity): Activity {
        waitFor("the next screen after ${from.javaClass.simpleName}") {
            shadowOf(app).peekNextStartedActivity() != null || texts(from).isNotEmpty() && from.isFinishing ||
                ShadowDialog.getLatestDialog()?.takeIf { it !is android.app.ProgressDialog }?.isShowing == true
        }
        val next = shadowOf(app).nextStartedActivity ?: return from.also { settle(); print(it) }
        return show(next)
    }

    /** As Android does when the app starts: the manifest's content providers (WorkManager starts from one). */
    private fun installProviders() {
        val providers = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers
        for (provider in providers.orEmpty()) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider::class.java)).create(provider)
        }
    }

    /** A setting of the start (tools/start.sh passes them in the environment): "" when not given. */
    private fun setting(name: String): String = System.getenv(name).orEmpty()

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
