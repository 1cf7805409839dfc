package com.renvirix.account

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.internal.DebouncingOnClickListener
import com.renvirix.R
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

    /**
     * Taps the view. The clock moves on first, past the buttons' guard against double taps, and
     * Butterknife's guard is opened: a tap an earlier test left pending keeps it shut.
     */
    fun Activity.tap(id: Int): Boolean = tap(waitView(id))

    /** Taps the view [id] inside this one (a list row's button). */
    fun View.tap(id: Int): Boolean = tap(findViewById<View>(id))

    private fun tap(view: View): Boolean {
        SystemClock.sleep(700)
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
        return view.performClick()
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

    /** The list row (or other group) around the text [text] that holds a view with [childId]. */
    fun Activity.rowOf(text: String, childId: Int = R.id.btn_admin): View {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var row = find(window.decorView) ?: throw AssertionError("no '$text' in ${texts(this)}")
        while (row.findViewById<View>(childId) == null) row = row.parent as View
        return row
    }

    fun Activity.waitText(text: String) = waitFor("'$text' in ${texts(this)}") { texts(this).contains(text) }
}
