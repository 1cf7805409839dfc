package com.renvirix.drive

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.tapText
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer
import java.time.Duration

/** The class drive from the launcher, with the seeded teacher and parent (seed rows 7d1...). */
@RunWith(RobolectricTestRunner::class)
class DriveTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /** Signs in, picks [item] and opens its Drive tab; the main screen once the top folders show. */
    private fun drive(email: String, password: String, item: String, vararg folders: String): Activity {
        val main = TestBackend.openClass(email, password, item)
        waitFor("the Drive tab") { texts(main).contains(app.getString(R.string.fox_drive_tab)) }
        tapText(main, app.getString(R.string.fox_drive_tab))
        waitFor("the top folders ${folders.toList()}") { texts(main).containsAll(folders.toList()) }
        return main
    }

    /** The screen the app started last, set up. */
    private fun next(): Activity {
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The names of the rows of the screen's drive list, in order. */
    private fun rows(activity: Activity): List<String> =
        activity.findViewById<RecyclerView>(R.id.rv_items).let { list ->
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
        }

    /** Lets time pass, so that a button that ignores quick repeated taps takes the next one. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Taps the view with [text] in the open dialog or sheet. */
    private fun tapInDialog(text: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == text && view.isShown -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        waitFor("'$text' in a dialog") { dialog()?.let { find(it) } != null }
        var view = find(dialog()!!)!!
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    @Test
    fun teacherBrowsesTheDriveAndSortsIt() {
        val main = drive(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A", "Homework", "Class photos")
        main.findViewById<View>(R.id.ll_sorting_order).performClick()
        tapInDialog(app.getString(R.string.drive_sheet_sort_name_ascending))
        waitFor("the folders by name") { rows(main) == listOf("Class photos", "Homework") }
        later()
        main.findViewById<View>(R.id.ll_sorting_order).performClick()
        tapInDialog(app.getString(R.string.drive_sheet_sort_name_descending))
        waitFor("the folders by name, backwards") { rows(main) == listOf("Homework", "Class photos") }

        tapText(main, "Homework")
        val homework = next()
        // Folders first, then the files, links and notes, each by name backwards.
        waitFor("the folder's entries") { rows(homework) == listOf("Week 1", "worksheet.txt", "School website", "Reading list") }
        tapText(homework, "Week 1")
        waitFor("the sub-folder") { texts(homework).contains("Week 1") && rows(homework).isEmpty() }
        homework.onBackPressed()
        waitFor("the folder again") { rows(homework).contains("worksheet.txt") }
    }

    @Test
    fun parentSeesOnlyTheFoldersSharedWithTheirChild() {
        val main = drive(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Paul Huber", "Projects")
        assertFalse(texts(main).contains("Staff room"))
        tapText(main, "Projects")
        val projects = next()
        waitFor("the folder's entries") { rows(projects).containsAll(listOf("plan.txt", "Museum tour", "Materials")) }
    }
}
