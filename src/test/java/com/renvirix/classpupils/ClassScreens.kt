package com.renvirix.classpupils

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.TestBackend
import com.renvirix.TestBackend.waitFor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Finding and tapping inside list rows of the class screens. */
object ClassScreens {

    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())

    private fun texts(view: View): List<String> =
        views(view).filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() }.toList()

    /** The shown list row (a direct child of a list) holding the text. */
    fun row(activity: Activity, text: String): View? = views(activity.window.decorView)
        .filter { it.isShown && it.parent is RecyclerView }
        .firstOrNull { text in texts(it) }

    fun rowTexts(activity: Activity, text: String): List<String> = row(activity, text)?.let(::texts).orEmpty()

    /** Taps the view showing [action] in the row holding [text] (waits for the row). */
    fun tapInRow(activity: Activity, text: String, action: String) {
        waitFor("'$action' in the row of '$text'") { action in rowTexts(activity, text) }
        var target = views(row(activity, text)!!).first { it.isShown && it is TextView && it.text.toString() == action }
        while (!target.isClickable) target = target.parent as View
        target.performClick()
    }

    /** Taps the text and waits until the screen shows all of [expected]. */
    fun open(activity: Activity, tab: String, vararg expected: String) {
        waitFor("'$tab' on the screen") { tab in TestBackend.texts(activity) }
        TestBackend.tapText(activity, tab)
        try {
            waitFor("${expected.toList()} after '$tab'") { TestBackend.texts(activity).containsAll(expected.toList()) }
        } catch (e: AssertionError) {
            throw AssertionError("${e.message}; the screen shows ${TestBackend.texts(activity)}")
        }
    }

    /** Starts the screen the app asked for last (as the system would) and returns it. */
    fun next(): Activity {
        val app = RuntimeEnvironment.getApplication()
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Picks the day (and the time, when the picker asks for one) in the open date picker. */
    fun pickDate(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        waitFor("the date picker") { ShadowDialog.getLatestDialog() is DatePickerDialog && ShadowDialog.getLatestDialog().isShowing }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(year, month - 1, day)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        waitFor("the time picker") { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(hour, minute)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
    }

    /** Taps the option [text] of the open list dialog (a spinner's, a picker's). */
    fun chooseInDialog(text: String) {
        waitFor("'$text' to choose") {
            val list = (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.listView
            list?.adapter != null && (0 until list.adapter.count).any { list.adapter.getItem(it).toString() == text }
        }
        val list = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
    }

    /** Taps the button of the open dialog (positive: yes/OK). */
    fun answerDialog(button: Int = DialogInterface.BUTTON_POSITIVE) {
        waitFor("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(button).performClick()
            is android.app.AlertDialog -> dialog.getButton(button).performClick()
            else -> throw AssertionError("no buttons in $dialog")
        }
    }
}
