package com.renvirix.account

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.presentation.view.CustomEditText
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps through the screens the way a user does: the next started screen, typing, tapping. */
object Screens {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Builds the screen the app started last. */
    fun next(): Activity {
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun <T : View> Activity.waitView(id: Int): T {
        waitFor("view ${resources.getResourceEntryName(id)} in ${texts(this)}") { findViewById<View>(id)?.isShown == true }
        return findViewById(id)
    }

    fun Activity.type(id: Int, text: String) = waitView<CustomEditText>(id).setText(text)

    /** Taps the view; the clock moves on first, past the buttons' guard against double taps. */
    fun Activity.tap(id: Int): Boolean {
        SystemClock.sleep(700)
        return waitView<View>(id).performClick()
    }

    /** Taps the button [text] of the dialog shown last. */
    fun tapDialogButton(text: String) {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: throw AssertionError("no dialog")
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        (find(dialog.window!!.decorView) ?: throw AssertionError("no '$text' in the dialog")).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    fun Activity.waitText(text: String) = waitFor("'$text' in ${texts(this)}") { texts(this).contains(text) }
}
