package com.renvirix.classpupils

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.os.Looper
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonObject
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.waitFor
import com.renvirix.classpupils.ClassScreens.answerDialog
import com.renvirix.classpupils.ClassScreens.chooseInDialog
import com.renvirix.classpupils.ClassScreens.next
import com.renvirix.classpupils.ClassScreens.open
import com.renvirix.classpupils.ClassScreens.tapInRow
import com.renvirix.common.extension.toDDMM
import com.renvirix.common.extension.toDDMMYYYY
import com.renvirix.data.entities.AttachmentFile
import com.renvirix.presentation.screen.classregister.entry.week.ClassRegisterWeek
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.richeditor.editor.RichEditor
import com.renvirix.ui.activities.AttachmentActivity_
import androidx.lifecycle.viewModelScope
import com.renvirix.data.source.classregister.ClassRegisterRepository
import com.renvirix.domain.classregister.DeleteClassRegisterRecordAttachmentUseCase
import com.renvirix.presentation.screen.classregister.entry.ClassRegisterAttachmentListViewModel
import com.renvirix.presentation.screen.classregister.entry.attachments.adapter.ClassRegisterAttachmentModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import java.io.IOException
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
import java.io.File
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ClassRegisterTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
        // Registers PickedFiles under its authority for each test, so the app's queries on picked
        // URIs reach it.
        Robolectric.buildContentProvider(PickedFiles::class.java).create(PickedFiles.AUTHORITY)
    }

    @After
    fun tearDown() = server.stop()

    /** From the launcher to the class register tab of 1A. */
    private fun openRegister(): MainActivity {
        // open returns once the new-entry button shows, which means the register tab has loaded.
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        open(main, app.getString(R.string.class_register), app.getString(R.string.class_register_new_entry))
        return main
    }

    /** Steps back to the week of the seeded lessons (14.12.2026). */
    private fun showSeededWeek(main: Activity) {
        // Monday of the current week; previousOrSame keeps today when today is a Monday.
        val thisMonday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        // Whole weeks from the seeded Monday to this Monday: a seeded week three weeks back gives
        // 3 and three taps on previous week, one two weeks ahead gives -2 and two taps on next
        // week, and the same week gives 0 and no tap.
        val weeks = ChronoUnit.WEEKS.between(LocalDate.of(2026, 12, 14), thisMonday).toInt()
        repeat(Math.abs(weeks)) {
            TestBackend.tapText(main, app.getString(if (weeks > 0) R.string.class_register_previous_week else R.string.class_register_next_week))
        }
    }

    /**
     * Turns classRegisterEnabled on for the school on the server; the first test changes week
     * afterwards so the screen loads again and sees the change.
     */
    private fun setSchoolRegisterPaid() =
        server.update("Schools", SCHOOL, JsonObject().apply { addProperty("classRegisterEnabled", true) })

    /**
     * Attachment rows of one record that are not flagged deleted.
     */
    private fun attachments(recordId: String) = server.rows("ClassRegisterRecordAttachments")
        .filter { it["classRegisterRecordId"].asString == recordId && !it["deleted"].asBoolean }

    /**
     * First record whose notes contain the text; a missing or JSON-null notes field counts as no
     * match instead of throwing.
     */
    private fun record(notes: String) = server.rows("ClassRegisterRecords").firstOrNull { it["notes"]?.takeIf { n -> !n.isJsonNull }?.asString?.contains(notes) == true }

    /**
     * Saving goes through the save item of the entry screen's toolbar menu.
     */
    private fun save(entry: Activity) =
        entry.findViewById<Toolbar>(R.id.class_register_create_edit_entry_toolbar).menu.performIdentifierAction(R.id.action_save_new, 0)

    /** On the files screen: "Add file", "Document", and the document picker answers with the file (as a content URI). */
    private fun addFile(entry: Activity, file: File) {
        TestBackend.tapText(entry, app.getString(R.string.class_register_entry_add_file))
        // The sheet is a dialog; its document option is tapped only once it is shown.
        waitFor("the add file sheet") { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.tv_document)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_document).performClick()
        // Takes the request the tap started, so the result below answers that same request.
        val picker = shadowOf(entry).nextStartedActivityForResult
        // The URI ends in the file's name; PickedFiles maps that last segment back to the file in
        // filesDir to give its name and size.
        val uri = Uri.parse("content://${PickedFiles.AUTHORITY}/${file.name}")
        // Opening the URI through the resolver then yields the file's bytes.
        shadowOf(app.contentResolver).registerInputStream(uri, file.inputStream())
        // Answers the picker the way the system would, with the URI as the intent's data.
        shadowOf(entry).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Written into filesDir, where PickedFiles looks for files by name.
     */
    private fun newFile(name: String, text: String) = File(app.filesDir, name).apply { writeText(text) }

    /**
     * The label that the entry screen and the week picker show: start as toDDMM and end as
     * toDDMMYYYY, joined by " - ".
     */
    private fun weekLabel(week: ClassRegisterWeek) = "${week.weekStartDate.toDDMM()} - ${week.weekEndDate.toDDMMYYYY()}"

    @Test
    fun teacherReadsTheClassRegisterWeekByWeek() {
        val main = openRegister()
        // While the module is off, the tab shows the not-in-plan notice.
        waitFor("the notice") { TestBackend.texts(main).contains(app.getString(R.string.class_register_not_in_plan)) }
        showSeededWeek(main)
        // Each lesson's text joins its notes and homework with a newline.
        waitFor("the week's lessons") {
            TestBackend.texts(main).containsAll(listOf("14.12. – 20.12.2026", "Adding up to 100\nWorksheet page 12", "Reading: the winter story\nRead pages 4 to 6 at home"))
        }
        // The week before the seeded one has no lessons.
        TestBackend.tapText(main, app.getString(R.string.class_register_previous_week))
        waitFor("an empty week") { TestBackend.texts(main).contains(app.getString(R.string.class_register_empty_week)) }

        // The school buys the module (test code only): the notice goes.
        setSchoolRegisterPaid()
        // Changing week loads the screen again; it then finds the module on and drops the notice.
        TestBackend.tapText(main, app.getString(R.string.class_register_next_week))
        waitFor("the module on") { !TestBackend.texts(main).contains(app.getString(R.string.class_register_not_in_plan)) }
    }

    @Test
    fun teacherWritesAnEntryWithAFileIntoLastWeek() {
        val main = openRegister()
        TestBackend.tapText(main, app.getString(R.string.class_register_new_entry))
        val entry = next()
        // The current week; plusWeeks(-1) gives the week before it, which the entry is moved to.
        val thisWeek = ClassRegisterWeek.of(Date())
        val lastWeek = thisWeek.plusWeeks(-1)
        // A new entry starts in the current week.
        waitFor("the new entry in this week") { TestBackend.texts(entry).contains(weekLabel(thisWeek)) }

        // The spinner gets its adapter only once the subjects have loaded, so the subject is
        // tapped after that.
        waitFor("the subjects") { entry.findViewById<Spinner>(R.id.class_register_create_edit_entry_subject_spinner).adapter != null }
        TestBackend.tapText(entry, app.getString(R.string.class_register_entry_subject))
        chooseInDialog("Mathematics")
        waitFor("the subject chosen") { entry.findViewById<TextView>(R.id.class_register_create_edit_entry_subject_text).text.toString() == "Mathematics" }
        TestBackend.tapText(entry, app.getString(R.string.class_register_entry_week))
        waitFor("the week picker") {
            // Idles the main looper 50 ms on each poll, so that posted and delayed work of the
            // main thread, such as showing the picker, runs between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            TestBackend.texts(entry).contains(weekLabel(lastWeek))
        }
        TestBackend.tapText(entry, weekLabel(lastWeek))
        // Only last week's label may show, so the choice has replaced the current week.
        waitFor("last week chosen") { TestBackend.texts(entry).let { weekLabel(lastWeek) in it && weekLabel(thisWeek) !in it } }
        entry.findViewById<RichEditor>(R.id.class_register_create_edit_entry_notes_editor).setText("Counting in tens")
        entry.findViewById<RichEditor>(R.id.class_register_create_edit_entry_homework_editor).setText("Worksheet page 14")

        // A program file is refused; a text file is added.
        TestBackend.tapText(entry, app.getString(R.string.class_register_entry_files))
        waitFor("the files screen") { TestBackend.texts(entry).contains(app.getString(R.string.class_register_entry_no_files)) }
        // A file named setup.exe must be refused with files_not_supported.
        addFile(entry, newFile("setup.exe", "MZ"))
        waitFor("the program refused") { TestBackend.texts(entry).contains(app.getString(R.string.files_not_supported)) }
        // The refusal dialog is closed with its neutral button.
        answerDialog(android.content.DialogInterface.BUTTON_NEUTRAL)
        addFile(entry, newFile("counting.txt", "10, 20, 30"))
        waitFor("the file listed") { TestBackend.texts(entry).contains("counting.txt") }
        (entry as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // Back leaves the files screen; the entry then shows its file count, 1.
        waitFor("one file on the entry") { TestBackend.texts(entry).contains(app.getString(R.string.view_all_files, 1)) }

        // The school lacks the class register module: the entry is refused until it buys it (test code only).
        save(entry)
        // With the module off, saving is refused, and nothing may reach the server.
        waitFor("the plan's refusal") { TestBackend.texts(entry).contains(app.getString(R.string.class_register_not_in_plan)) }
        answerDialog(android.content.DialogInterface.BUTTON_NEUTRAL)
        assertEquals(null, record("Counting in tens"))
        setSchoolRegisterPaid()
        // The same screen still holds the subject, week, notes and file, so a second save after
        // the module is turned on sends them all.
        save(entry)
        waitFor("the entry and its file on the server") { record("Counting in tens")?.let { attachments(it["id"].asString).size == 1 } == true }
        val saved = record("Counting in tens")!!
        // weekOfYear is stored as a string and must be last week's, not the current one.
        assertEquals(lastWeek.weekOfYear, saved["weekOfYear"].asString)
        assertEquals("Mathematics", saved["subjectName"].asString)
        val file = attachments(saved["id"].asString).single()
        // Stored contents sit under classregister/<record id>/<attachment id> and must match what
        // was picked.
        assertEquals("10, 20, 30", String(server.fileContent("classregister/${saved["id"].asString}/${file["id"].asString}")))
        waitFor("the entry screen closed") { entry.isFinishing }

        // Back on the main screen, the previous week must show the new lesson.
        TestBackend.tapText(main, app.getString(R.string.class_register_previous_week))
        waitFor("the entry in last week's lessons") { TestBackend.texts(main).contains("Counting in tens\nWorksheet page 14") }
    }

    @Test
    fun teacherChangesAnEntryAndItsFiles() {
        setSchoolRegisterPaid()
        val main = openRegister()
        showSeededWeek(main)
        waitFor("the German lesson") { TestBackend.texts(main).contains("Reading: the winter story\nRead pages 4 to 6 at home") }
        TestBackend.tapText(main, "Reading: the winter story\nRead pages 4 to 6 at home")
        // peek leaves the intent in the queue for next() and keeps it, so a result can be sent
        // back for it later.
        val entryIntent = shadowOf(app).peekNextStartedActivity()
        val entry = next()
        waitFor("the entry's subject and notes") { TestBackend.texts(entry).containsAll(listOf("German", "Read pages 4 to 6 at home")) }

        // The seeded file opened in the viewer, then deleted; another added.
        TestBackend.tapText(entry, app.getString(R.string.view_all_files, 1))
        waitFor("the entry's file") { TestBackend.texts(entry).contains("winter-story.txt") }
        TestBackend.tapText(entry, "winter-story.txt")
        // The file opens in AttachmentActivity_, which gets the attachment list as a serializable
        // extra.
        waitFor("the viewer") { shadowOf(app).peekNextStartedActivity()?.component?.className == AttachmentActivity_::class.java.name }
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val shown = shadowOf(app).nextStartedActivity.getSerializableExtra(AttachmentActivity_.ATTACHMENT_LIST_EXTRA) as ArrayList<AttachmentFile>
        // The one file handed to the viewer must have been stored at a local path with the seeded
        // content.
        assertEquals("The winter story: the fox and the snow.\n", File(shown.single().filePath).readText())
        // tapInRow waits for the delete action in the file's row and taps its nearest clickable
        // view.
        tapInRow(entry, "winter-story.txt", app.getString(R.string.class_register_entry_delete_file))
        waitFor("the file taken off") { TestBackend.texts(entry).contains(app.getString(R.string.class_register_entry_no_files)) }
        addFile(entry, newFile("questions.txt", "Who found the fox?"))
        waitFor("the new file listed") { TestBackend.texts(entry).contains("questions.txt") }
        (entry as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()

        entry.findViewById<RichEditor>(R.id.class_register_create_edit_entry_homework_editor).setText("Answer the questions")
        save(entry)
        // Both changes must land in one save: the homework now contains the new text, and the only
        // undeleted attachment is the new file.
        waitFor("the changed entry on the server") {
            server.row("ClassRegisterRecords", GERMAN_LESSON)["homework"]?.takeIf { !it.isJsonNull }?.asString?.contains("Answer the questions") == true &&
                attachments(GERMAN_LESSON).map { it["name"].asString } == listOf("questions.txt")
        }
        waitFor("the entry screen closed") { entry.isFinishing }
        // The main screen gets a cancelled result for the entry it started, and the lesson list
        // must still show the new homework after it.
        shadowOf(main).receiveResult(entryIntent, Activity.RESULT_CANCELED, null)
        waitFor("the changed lesson") { TestBackend.texts(main).contains("Reading: the winter story\nRead pages 4 to 6 at home\nAnswer the questions") }
    }

    @Test
    fun twoFilesOfTheSameNamePickedTogetherKeepTheirContents() {
        setSchoolRegisterPaid()
        val main = openRegister()
        showSeededWeek(main)
        waitFor("the German lesson") { TestBackend.texts(main).contains("Reading: the winter story\nRead pages 4 to 6 at home") }
        TestBackend.tapText(main, "Reading: the winter story\nRead pages 4 to 6 at home")
        val entry = next()
        waitFor("the entry's files") { TestBackend.texts(entry).contains(app.getString(R.string.view_all_files, 1)) }
        TestBackend.tapText(entry, app.getString(R.string.view_all_files, 1))
        waitFor("the entry's file") { TestBackend.texts(entry).contains("winter-story.txt") }

        // One pick of notes.txt from two folders.
        TestBackend.tapText(entry, app.getString(R.string.class_register_entry_add_file))
        waitFor("the add file sheet") { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.tv_document)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_document).performClick()
        val picker = shadowOf(entry).nextStartedActivityForResult
        // Two URIs end in notes.txt and differ only in their folder segment; the content of each
        // names its folder.
        val uris = listOf("group-a", "group-b").map { Uri.parse("content://${PickedFiles.AUTHORITY}/$it/notes.txt") }
        uris.forEach { shadowOf(app.contentResolver).registerInputStream(it, "Notes of ${it.pathSegments[0]}".byteInputStream()) }
        // Several picks come as ClipData with two items, and the intent carries no data URI.
        val picked = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])) }
        shadowOf(entry).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = picked })
        // Both must be listed under the same name, with neither replacing the other.
        waitFor("both files listed") { TestBackend.texts(entry).count { it == "notes.txt" } == 2 }
        (entry as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()

        save(entry)
        waitFor("both files on the server") { attachments(GERMAN_LESSON).count { it["name"].asString == "notes.txt" } == 2 }
        val contents = attachments(GERMAN_LESSON).filter { it["name"].asString == "notes.txt" }
            .map { String(server.fileContent("classregister/$GERMAN_LESSON/${it["id"].asString}")) }
        // Compared as a set, so the order of the rows doesn't matter; each file must keep its own
        // content rather than both having the same.
        assertEquals(setOf("Notes of group-a", "Notes of group-b"), contents.toSet())
    }

    @Test
    fun aFileDeletionTheServerFailsIsShownAndSentAgainOnTheNextSave() {
        setSchoolRegisterPaid()
        // Signs in and opens 1A before the view model below is built from Koin's objects.
        TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        val koin = GlobalContext.get()
        val repository = koin.get<ClassRegisterRepository>()
        var fails = true
        // Passes every call to the real repository except the attachment delete, which throws
        // IOException while fails is true and goes through once it is false.
        val failingOnce = object : ClassRegisterRepository by repository {
            override suspend fun deleteClassRegisterRecordAttachment(recordId: String, attachmentId: String, schoolId: String, userToken: String) =
                if (fails) throw IOException("connection reset") else repository.deleteClassRegisterRecordAttachment(recordId, attachmentId, schoolId, userToken)
        }
        // Built by hand so that the delete use case gets the failing repository; every other
        // argument comes from Koin.
        val files = ClassRegisterAttachmentListViewModel(GERMAN_LESSON, "", koin.get(), koin.get(), koin.get(), DeleteClassRegisterRecordAttachmentUseCase(koin.get(), failingOnce), koin.get())
        var closed = false
        // closed turns true on the first close-all-screens event; the test treats that event as a
        // save that went through.
        files.viewModelScope.launch { files.closeAllScreensEvent.first(); closed = true }
        files.openAttachmentsMode = true
        // Queues the seeded file for deletion; it is sent to the server by
        // saveDeletedAndAddedAttachments.
        files.onDeleteAttachmentClick(ClassRegisterAttachmentModel(WINTER_STORY, "winter-story.txt", 40, "", Date(), "txt", true))
        files.viewModelScope.launch { files.saveDeletedAndAddedAttachments(GERMAN_LESSON) }
        // The first save fails: an error is shown, and the screens must not be closed.
        waitFor("the error") { files.showErrorAction.value != null }
        assertFalse(closed)
        fails = false
        // With fails off, the second save sends the deletion again; the file must then be gone on
        // the server and the close event sent.
        files.viewModelScope.launch { files.saveDeletedAndAddedAttachments(GERMAN_LESSON) }
        waitFor("the file deleted on the second save, then closed") { closed && attachments(GERMAN_LESSON).isEmpty() }
    }

    /**
     * Ids of seeded server rows.
     */
    private companion object {
        const val SCHOOL = "5c000000-0000-4000-8000-000000000001"
        const val GERMAN_LESSON = "ad000000-0000-4000-8000-000000000002"
        const val WINTER_STORY = "af000000-0000-4000-8000-000000000001"
    }
}

/** The documents app the picker hands files from: the test's files (content://picked.files/NAME), their content registered with the resolver. */
class PickedFiles : ContentProvider() {
    /**
     * Maps a URI to the file named by its last segment in filesDir: group-a/notes.txt gives
     * notes.txt, which need not exist, and File.length() then reports 0.
     */
    private fun file(uri: Uri) = File(context!!.filesDir, uri.lastPathSegment!!)

    override fun onCreate() = true

    /**
     * Answers only display name and size; any projection, selection or order gets the same one-row
     * cursor.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(file(uri).name, file(uri).length())) }

    /**
     * The provider only serves queries: type, insert, delete and update do nothing.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        const val AUTHORITY = "picked.files"
    }
}
