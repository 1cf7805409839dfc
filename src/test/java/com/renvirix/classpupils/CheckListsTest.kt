package com.renvirix.classpupils

import android.widget.CheckBox
import android.widget.EditText
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.android.material.appbar.MaterialToolbar
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.waitFor
import com.renvirix.data.entities.PupilsLists
import com.renvirix.classpupils.ClassScreens.answerDialog
import com.renvirix.classpupils.ClassScreens.next
import com.renvirix.classpupils.ClassScreens.open
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class CheckListsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // A new server for each test, so a list or mark written in one test never carries into the
        // other.
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns the first PupilsLists row with exactly that name, or null; the null lets callers
     * inside waitFor keep polling until the row appears.
     */
    private fun list(name: String) = server.rows("PupilsLists").firstOrNull { it["name"].asString == name }

    /**
     * Rows flagged deleted are left out, so a pupil taken off a list drops out here although its
     * row stays on the server; every row must have a deleted field, because asBoolean is read on
     * it directly.
     */
    private fun items(listId: String) = server.rows("PupilsListItems").filter { it["pupilsListId"].asString == listId && !it["deleted"].asBoolean }

    @Test
    fun teacherCreatesMarksRemindsResetsAndDeletesAChecklist() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        // open waits for the tab, taps it, then waits until both seeded checklist names show.
        open(main, app.getString(R.string.check_list_tab), "Trip consent forms", "Library books returned")

        TestBackend.tapText(main, app.getString(R.string.check_list_create))
        val create = next()
        // The class's pupils are chosen once they have loaded.
        waitFor("the class's pupils chosen") { TestBackend.texts(create).contains(app.getString(R.string.check_list_pupils_count, 2)) }
        // Saving with an empty name must be refused: the name field gets an error and no list row
        // is written.
        TestBackend.tapText(create, "Save")
        waitFor("the empty name refused") { create.findViewById<EditText>(R.id.et_check_list_name).error != null }
        create.findViewById<EditText>(R.id.et_check_list_name).setText("Parents evening replies")
        TestBackend.tapText(create, "Save")
        // ?.let … == true counts a list that doesn't exist yet as not done, so polling goes on
        // until the list has two undeleted items, one for each pupil of the class.
        waitFor("the new checklist with the class's pupils") { list("Parents evening replies")?.let { items(it["id"].asString).size == 2 } == true }
        val listId = list("Parents evening replies")!!["id"].asString

        // After the save, the screen the app asked for is the new list's details.
        val details = next()
        waitFor("the pupils to mark") { TestBackend.texts(details).containsAll(listOf("Lena Huber", "Jonas Klein")) }
        TestBackend.tapText(details, "Lena Huber")
        // single() also asserts that the list holds exactly one item for the pupil whose id is
        // LENA.
        waitFor("Lena marked on the server") { items(listId).single { it["pupilId"].asString == LENA }["isSelected"].asBoolean }
        // The list row keeps its own checkedPupilsCount, which must follow the mark: one marked
        // pupil gives 1.
        waitFor("the list's count of marked pupils") { list("Parents evening replies")!!["checkedPupilsCount"].asInt == 1 }
        val menu = details.findViewById<MaterialToolbar>(R.id.tb_check_list_details).menu
        // Menu actions are run through performIdentifierAction on the toolbar's menu, not through
        // taps on its views.
        menu.performIdentifierAction(R.id.action_hide_names, 0)
        // With names hidden, the marked pupil's name is no longer shown and the check_list_marked
        // text shows in its place.
        waitFor("the marked name hidden") { TestBackend.texts(details).let { "Lena Huber" !in it && app.getString(R.string.check_list_marked) in it } }
        menu.performIdentifierAction(R.id.action_send_reminder, 0)
        // The reminder must show up as a pupils_list_reminder row in the server's _Outbox table,
        // addressed to the parent of the unmarked pupil; ?. keeps rows without kind or to from
        // throwing.
        waitFor("the reminder for Jonas's parent") {
            server.rows("_Outbox").any { it["kind"]?.asString == "pupils_list_reminder" && it["to"]?.asString == "sabine.klein@lindenhof.test" }
        }
        answerDialog()

        menu.performIdentifierAction(R.id.action_edit_check_list, 0)
        val edit = next()
        TestBackend.tapText(edit, app.getString(R.string.check_list_reset))
        answerDialog()
        // Once the reset is confirmed, no item of the list may stay marked.
        waitFor("the marks taken back") { items(listId).none { it["isSelected"].asBoolean } }

        // Jonas taken off the list.
        menu.performIdentifierAction(R.id.action_edit_check_list, 0)
        val pupils = next()
        waitFor("the list's pupils count") { TestBackend.texts(pupils).contains(app.getString(R.string.check_list_pupils_count, 2)) }
        // Tapping the pupils count opens the chooser of the class's pupils on the same screen.
        TestBackend.tapText(pupils, app.getString(R.string.check_list_pupils_count, 2))
        waitFor("the class's pupils to choose") { TestBackend.texts(pupils).containsAll(listOf("Lena Huber", "Jonas Klein")) }
        TestBackend.tapText(pupils, "Jonas Klein")
        TestBackend.tapText(pupils, "Save")
        waitFor("one pupil chosen") { TestBackend.texts(pupils).contains(app.getString(R.string.check_list_pupils_count, 1)) }
        // The first Save closes the chooser with one pupil; this second Save stores the list
        // itself.
        TestBackend.tapText(pupils, "Save")
        // The list must end up holding only the item for LENA; the item that was taken off is
        // flagged deleted, so items() leaves it out.
        waitFor("Jonas off the list on the server") { items(listId).map { it["pupilId"].asString } == listOf(LENA) }

        menu.performIdentifierAction(R.id.action_edit_check_list, 0)
        val again = next()
        TestBackend.tapText(again, app.getString(R.string.check_list_delete))
        answerDialog()
        // Deleting flags the row rather than removing it, so server.row still finds it.
        waitFor("the checklist deleted") { server.row("PupilsLists", listId)["deleted"].asBoolean }
        // The seeded checklist must still exist, so only the new list was deleted.
        assertNotNull(list("Trip consent forms"))
    }

    @Test
    fun teacherCannotMarkAColleaguesReadOnlyChecklist() {
        // The seeded trip checklist becomes another teacher's with read-only sharing before the
        // class is opened.
        server.update("PupilsLists", TRIP_CONSENT, JsonObject().apply {
            addProperty("createdBy", COLLEAGUE)
            addProperty("shareMode", PupilsLists.ShareMode.READ_ONLY.value)
        })
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        open(main, app.getString(R.string.check_list_tab), "Trip consent forms")
        TestBackend.tapText(main, "Trip consent forms")
        val details = next()
        waitFor("the pupils") { TestBackend.texts(details).contains("Jonas Klein") }
        TestBackend.tapText(details, "Jonas Klein")
        val rows = details.findViewById<RecyclerView>(R.id.rv_check_list_items)
        // The tap must not leave the pupil's row checked; rows.children covers only the rows the
        // RecyclerView holds, and only CheckBox rows are looked at.
        waitFor("Jonas shown unmarked again") { rows.children.none { it is CheckBox && it.text == "Jonas Klein" && it.isChecked } }
        // The server's item for JONAS must stay unmarked as well.
        assertFalse(items(TRIP_CONSENT).single { it["pupilId"].asString == JONAS }["isSelected"].asBoolean)
    }

    /**
     * Ids of seeded server rows that the tests look up or change.
     */
    private companion object {
        const val LENA = "d1000000-0000-4000-8000-000000000001"
        const val JONAS = "d1000000-0000-4000-8000-000000000002"
        const val TRIP_CONSENT = "a9000000-0000-4000-8000-000000000001"
        const val COLLEAGUE = "a1000000-0000-4000-8000-000000000009"
    }
}
