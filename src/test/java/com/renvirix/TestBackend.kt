package com.renvirix

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.presentation.screen.start.StartActivity
import com.renvirix.presentation.view.CustomEditText
import com.renvirix.settings.SettingsFacade_
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.server.StandInServer
import java.io.File

/** Starts the stand-in server with the seed of stubs/ and points the app's backend setting at it. */
object TestBackend {
    const val TEACHER = "teacher@lindenhof.test"
    const val TEACHER_PASSWORD = "teacher123"
    const val TEACHER_ID = "a1000000-0000-4000-8000-000000000001"
    const val PARENT = "parent@lindenhof.test"
    const val PARENT_PASSWORD = "parent123"

    fun start(context: Context, seed: String = File("stubs/seed.json").readText(), port: Int = 0): StandInServer {
        // The device is online: its active network has (validated) internet access.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // The file provider keeps its roots in a static cache, made for an earlier test's app folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val server = StandInServer.start(port, seed)
        SettingsFacade_.getInstance_(context).setBackendBaseUrl(server.baseUrl())
        return server
    }

    /**
     * From the launcher as the program joins it: signs in on the login screen, taps [item] (a class
     * or a child) in the class picker and returns the main screen it opens.
     */
    fun openClass(email: String, password: String, item: String): MainActivity {
        val picker = openPicker(email, password)
        waitFor("'$item' in the class picker") { texts(picker).contains(item) }
        tapText(picker, item)
        return next() as MainActivity
    }

    /** From the launcher: signs in on the login screen and returns the class picker it opens. */
    fun openPicker(email: String, password: String): Activity {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        val login = next()
        login.findViewById<CustomEditText>(R.id.etLoginEmail).setText(email)
        login.findViewById<CustomEditText>(R.id.etLoginPassword).setText(password)
        login.findViewById<View>(R.id.loginButton).performClick()
        return next()
    }

    /** Waits for the screen the app starts next and creates it. */
    fun next(): Activity {
        val app = RuntimeEnvironment.getApplication()
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper until [done] holds (background calls answer on other threads). */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The texts the screen shows: the activity's visible text views, then those of an open dialog. */
    fun texts(activity: Activity): List<String> {
        val roots = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        return roots.flatMap { texts(it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the clickable view that holds the text [text] (e.g. a list row). */
    fun tapText(activity: Activity, text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var row = find(activity.window.decorView) ?: throw AssertionError("no '$text' in ${texts(activity)}")
        while (!row.isClickable) row = row.parent as View
        row.performClick()
    }
}
