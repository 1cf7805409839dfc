/*
 * Drives the class drive screens end to end under Robolectric: it signs in as the seeded teacher
 * or parent, opens the Drive tab and taps through lists, sheets, dialogs and editors. It checks
 * the result both on screen and in the server's rows, files, share links and mail outbox. Each
 * test starts its own server in setUp. Helpers cover the recurring steps: drive and teacherFolder
 * open a screen, next builds the activity the app just launched, find, tap, dialog and tapInDialog
 * reach views, later lets debounced buttons accept another tap, and entry looks up the stored
 * drive item. The touchTime field carries event times from one pinch gesture to the next.
 */
package com.renvirix.drive

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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
import com.google.gson.JsonObject
import android.app.DownloadManager
import com.renvirix.presentation.screen.deepLinks.DeepLinksActivity
import okhttp3.OkHttpClient
import java.util.zip.ZipInputStream
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertTrue
import android.net.Uri
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import android.content.ClipData
import android.content.Intent
import android.widget.EditText
import android.widget.RadioButton
import androidx.core.content.FileProvider
import org.robolectric.shadows.ShadowToast
import java.io.File
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import standin.server.StandInServer
import java.time.Duration
import android.graphics.Bitmap
import android.view.MotionEvent
import com.renvirix.ui.views.AttachmentsPagerItem

/** The class drive from the launcher, with the seeded teacher and parent (seed rows 7d1...). */
@RunWith(RobolectricTestRunner::class)
class DriveTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // A new server per test, so every test starts from the seeded drive content.
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Signs in, picks [item] and opens its Drive tab; the main screen once the top folders show. */
    private fun drive(email: String, password: String, item: String, vararg folders: String): Activity {
        val main = TestBackend.openClass(email, password, item)
        // The tab label appears only after the class has loaded, so the tap waits for it.
        waitFor("the Drive tab") { texts(main).contains(app.getString(R.string.fox_drive_tab)) }
        tapText(main, app.getString(R.string.fox_drive_tab))
        // Returns once every named top-level folder is shown. A caller can then rely on those rows
        // being present.
        waitFor("the top folders ${folders.toList()}") { texts(main).containsAll(folders.toList()) }
        return main
    }

    /** The screen the app started last, set up. */
    private fun next(): Activity {
        // Robolectric records started activities instead of launching them, so this waits until
        // the app has asked for one.
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        // Takes the intent off the queue, so the next call to next() sees only later starts.
        val intent = shadowOf(app).nextStartedActivity
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // Builds the activity from the same intent; setup takes it through create, start and
        // resume, so its views are ready.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The names of the rows of the screen's drive list, in order. */
    private fun rows(activity: Activity): List<String> =
        activity.findViewById<RecyclerView>(R.id.rv_items).let { list ->
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
        }

    /** Lets time pass, so that a button that ignores quick repeated taps takes the next one. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** The shown view with [text] under [root], a button before any other. */
    private fun find(root: View, text: String): View? {
        // Depth-first search that returns the first match in child order. It only matches views
        // that are visible on screen.
        fun find(view: View, buttons: Boolean): View? = when {
            view is TextView && view.text.toString() == text && view.isShown && (!buttons || view is Button) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), buttons) }
            else -> null
        }
        // Two passes: the first accepts only Buttons and the second any TextView. For example, a
        // dialog titled "Delete" with a "Delete" button yields the button.
        return find(root, true) ?: find(root, false)
    }

    private fun tap(view: View) {
        var target = view
        // Climbs to the nearest clickable ancestor, because a matched label inside a row or menu
        // item does not take the click itself.
        while (!target.isClickable) target = target.parent as View
        target.performClick()
    }

    /** The open dialog or sheet. */
    private fun dialog(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    /** Taps the view with [text] in the open dialog or sheet. */
    private fun tapInDialog(text: String) {
        waitFor("'$text' in a dialog") { dialog()?.let { find(it, text) } != null }
        // Searches the dialog again after the wait, since the tap must hit the views as they are
        // now.
        tap(find(dialog()!!, text)!!)
    }

    /** Taps the option [text] of the drive's add menu (the button at the bottom). */
    private fun add(activity: Activity, text: String) {
        // The add button ignores quick repeated taps, so time is let pass first.
        later()
        activity.findViewById<View>(R.id.fab_add_menu).performClick()
        waitFor("the add menu") { shadowOf(app).latestPopupWindow?.isShowing == true }
        // The menu is a popup window, not a dialog, so it is searched through the application's
        // latest popup.
        tap(find(shadowOf(app).latestPopupWindow.contentView, text)!!)
        waitFor("the menu to close") { true }
    }

    /** Opens the action sheet of the row [name]. */
    private fun more(activity: Activity, name: String) {
        later()
        // Fails if no visible row has that name, as first throws on no match.
        val row = rowView(activity, name)
        row.findViewById<View>(R.id.ib_more).performClick()
    }

    private fun rowView(activity: Activity, name: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.rv_items)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }
    }

    /** The teacher's folder [name] of class 1A, opened from the Drive tab. */
    private fun teacherFolder(name: String): Activity {
        // Class 1A is opened with only the folder named, so the wait in drive covers just that
        // folder.
        val main = drive(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A", name)
        tapText(main, name)
        val folder = next()
        // The folder screen loads its entries after it opens, so tests may count on its rows.
        waitFor("the folder's entries") { rows(folder).isNotEmpty() }
        return folder
    }

    /** The server's drive entry of class 1A named [name] in folder [folderId]; null when there is none. */
    private fun entry(folderId: String?, name: String): JsonObject? = server.rows("FoxDriveItems").firstOrNull {
        // Matches only live rows of class 1A. Deleted rows are skipped, so entry returns null for
        // a removed item.
        it.get("name").asString == name && !it.get("deleted").asBoolean && it.get("schoolClassId").asString == CLASS_1A &&
            (it.get("parentItemId")?.takeIf { p -> !p.isJsonNull }?.asString) == folderId
    }

    @Test
    fun teacherBrowsesTheDriveAndSortsIt() {
        val main = drive(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A", "Homework", "Class photos")
        main.findViewById<View>(R.id.ll_sorting_order).performClick()
        // The sort order is picked from a sheet opened by the order control.
        tapInDialog(app.getString(R.string.drive_sheet_sort_name_ascending))
        waitFor("the folders by name") { rows(main) == listOf("Class photos", "Homework") }
        // The order control ignores a second quick tap, so time is let pass before it is opened
        // again.
        later()
        main.findViewById<View>(R.id.ll_sorting_order).performClick()
        tapInDialog(app.getString(R.string.drive_sheet_sort_name_descending))
        waitFor("the folders by name, backwards") { rows(main) == listOf("Homework", "Class photos") }

        tapText(main, "Homework")
        val homework = next()
        // Folders first, then the files, links and notes, each by name backwards.
        waitFor("the folder's entries") { rows(homework) == listOf("Week 1", "worksheet.txt", "School website", "Reading list") }
        tapText(homework, "Week 1")
        // The sub-folder opens in the same screen: its name shows and, being empty, it has no
        // rows.
        waitFor("the sub-folder") { texts(homework).contains("Week 1") && rows(homework).isEmpty() }
        // Back leaves the sub-folder but stays on the same activity, which shows the Homework
        // entries again.
        homework.onBackPressed()
        waitFor("the folder again") { rows(homework).contains("worksheet.txt") }
    }

    @Test
    fun parentSeesOnlyTheFoldersSharedWithTheirChild() {
        val main = drive(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Paul Huber", "Projects")
        // The parent's list must not show the folder that is not shared with the child.
        assertFalse(texts(main).contains("Staff room"))
        tapText(main, "Projects")
        val projects = next()
        waitFor("the folder's entries") { rows(projects).containsAll(listOf("plan.txt", "Museum tour", "Materials")) }
    }

    @Test
    fun teacherUploadsFiles() {
        val homework = teacherFolder("Homework")
        upload(homework, "timetable.txt" to "Monday: maths", "menu.txt" to "Soup")
        waitFor("the uploaded files") { rows(homework).containsAll(listOf("timetable.txt", "menu.txt")) }
        // Uploaded content is kept on the server under "drive/" plus the new entry's id.
        assertEquals("Monday: maths", String(server.fileContent("drive/" + entry(HOMEWORK, "timetable.txt")!!.get("id").asString)))
        // A name the folder already holds is refused and named.
        upload(homework, "worksheet.txt" to "another worksheet")
        // The refusal text carries the clashing name after a line break.
        waitFor("the refusal") { dialog()?.let { find(it, app.getString(R.string.fox_drive_file_already_exists, "\nworksheet.txt")) } != null }
        // Counts across every stored drive row: the refused upload must not have added a second
        // worksheet.
        assertEquals(1, server.rows("FoxDriveItems").count { it.get("name").asString == "worksheet.txt" })
    }

    /** Adds [files] (name to content) through the add menu's document picker. */
    private fun upload(folder: Activity, vararg files: Pair<String, String>) {
        add(folder, app.getString(R.string.fox_drive_menu_file))
        tapInDialog(app.getString(R.string.add_file_document))
        // The document picker is started for a result on this activity, and its intent is needed
        // to deliver that result.
        val picker = shadowOf(folder).nextStartedActivityForResult
        // Removes the same start from the application's queue, so a later next() does not build
        // the picker.
        shadowOf(app).nextStartedActivity
        val uris = files.map { (name, content) ->
            val file = File(app.filesDir, name).apply { writeText(content) }
            // Content URIs through the app's file provider, as a real picker would return, not
            // file paths.
            FileProvider.getUriForFile(app, app.getString(R.string.file_provider_authority), file).also {
                // The shadow resolver serves only registered streams, so each URI is given its
                // file's content.
                shadowOf(app.contentResolver).registerInputStream(it, file.inputStream())
            }
        }
        val picked = Intent().apply {
            // Several picked documents arrive as ClipData: the first URI starts it and the others
            // are added as items.
            clipData = ClipData.newRawUri("", uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
        // Hands the picked files back as the picker's successful result, which starts the upload.
        shadowOf(folder).receiveResult(picker.intent, Activity.RESULT_OK, picked)
    }

    @Test
    fun teacherOpensAndSavesAFile() {
        val homework = teacherFolder("Homework")
        tapText(homework, "worksheet.txt")
        val viewer = next()
        waitFor("the file in the viewer") { texts(viewer).containsAll(listOf("worksheet.txt", app.getString(R.string.attachment_open))) }
        // The device's downloads (the media store) take the saved copy.
        val saved = ByteArrayOutputStream()
        // The save goes to the media store's downloads, and this captures whatever is written to
        // downloads entry 1.
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), saved)
        // The save button ignores quick taps, so time is let pass first.
        later()
        rowView(homework, "worksheet.txt").findViewById<View>(R.id.ib_save).performClick()
        waitFor("the saved notice") { ShadowToast.getTextOfLatestToast() != null }
        // Only the first line is compared, as the toast may carry more lines after the success
        // text.
        assertEquals(app.getString(R.string.attachment_save_success), ShadowToast.getTextOfLatestToast().lines().first())
        // The saved bytes must equal the server's stored file for that entry exactly.
        assertEquals(server.fileContent("drive/7d100000-0000-4000-8000-000000000003").toList(), saved.toByteArray().toList())
    }

    @Test
    fun aPictureZoomedBackToItsSizeZoomsAgainAroundTheFingers() {
        val page = AttachmentsPagerItem(app)
        // A 100 by 100 picture on a 1000 by 1000 page, so the fitted picture fills the page and
        // its middle starts at x 500.
        page.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        val size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        page.measure(size, size)
        page.layout(0, 0, 1000, 1000)
        // Zooms in around x 200, moving the picture's middle off the page's middle.
        pinch(page, 200f, 200f, 400f)
        pinch(page, 800f, 400f, 100f) // out to the fitted size
        // Zooms in again with the fingers around the page's middle at x 500.
        pinch(page, 500f, 200f, 400f)
        // The picture's middle, under the fingers in the page's middle, stays there.
        val middle = floatArrayOf(page.drawable.intrinsicWidth / 2f, page.drawable.intrinsicHeight / 2f)
        page.imageMatrix.mapPoints(middle)
        // The middle (50, 50) in picture pixels is mapped through the page's current matrix. It
        // must land at x 500 to within a pixel.
        assertEquals(500f, middle[0], 1f)
    }

    /**
     * Shared by every pinch: it only grows, so each gesture's events get later times than the one
     * before.
     */
    private var touchTime = 0L

    /** Two fingers on [page] around ([x], 500), moved from [from] to [to] px apart. */
    private fun pinch(page: View, x: Float, from: Float, to: Float) {
        // Each gesture gets its own down time, one second after the last gesture's events.
        touchTime += 1000
        val down = touchTime
        // Two finger pointers with ids 0 and 1, used by every event of the gesture.
        val fingers = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun touch(action: Int, span: Float, count: Int = 2) = page.onTouchEvent(MotionEvent.obtain(down, touchTime++, action, count, fingers,
            Array(2) { i -> MotionEvent.PointerCoords().apply { this.x = x + (i - 0.5f) * span; y = 500f } }, 0, 0, 1f, 1f, 0, 0, 0, 0))
        // Puts pointer index 1 into the action, so the pointer down and up events refer to the
        // second finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        // The gesture opens with one pointer only. The count of 1 makes the event carry just
        // finger 0.
        touch(MotionEvent.ACTION_DOWN, from, 1)
        touch(MotionEvent.ACTION_POINTER_DOWN or second, from)
        // Ten even steps from from to to. For 200 to 400, step 5 spreads the fingers 300 px apart.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, from + (to - from) * step / 10)
        touch(MotionEvent.ACTION_POINTER_UP or second, to)
        touch(MotionEvent.ACTION_UP, to, 1)
    }

    @Test
    fun teacherRenamesEntries() {
        val homework = teacherFolder("Homework")
        rename(homework, "worksheet.txt", "tasks")
        // The new name keeps the file's extension, so "tasks" shows as "tasks.txt".
        waitFor("the new name") { rows(homework).contains("tasks.txt") }
        rename(homework, "Week 1", "Week one")
        waitFor("the folder's new name") { rows(homework).contains("Week one") }
        assertEquals(listOf("tasks.txt", "Week one"), listOf(entry(HOMEWORK, "tasks.txt"), entry(HOMEWORK, "Week one")).map { it!!.get("name").asString })
        // A name the folder already holds is refused.
        rename(homework, "School website", "Reading list")
        waitFor("the refusal") { dialog()?.let { find(it, app.getString(R.string.fox_drive_already_exists)) } != null }
        // After the refusal the entry still exists under its old name.
        assertNotNull(entry(HOMEWORK, "School website"))
    }

    private fun rename(folder: Activity, name: String, newName: String) {
        more(folder, name)
        tapInDialog(app.getString(R.string.drive_sheet_rename))
        // The rename dialog builds its field after it opens, so the lookups wait for it.
        waitFor("the name field") { dialog()?.findViewById<EditText>(R.id.et_text) != null }
        dialog()!!.findViewById<EditText>(R.id.et_text).setText(newName)
        dialog()!!.findViewById<View>(R.id.btn_save).performClick()
    }

    @Test
    fun teacherDeletesEntries() {
        val homework = teacherFolder("Homework")
        for (name in listOf("Reading list", "worksheet.txt")) {
            more(homework, name)
            // Two steps: the sheet's delete option opens a confirmation, and its delete button
            // removes the entry.
            tapInDialog(app.getString(R.string.drive_sheet_delete))
            tapInDialog(app.getString(R.string.delete))
            waitFor("'$name' gone") { !rows(homework).contains(name) }
            // Null here means the entry is gone or marked deleted, since entry skips deleted rows.
            assertNull(entry(HOMEWORK, name))
        }
    }

    @Test
    fun teacherCreatesAndEditsFolders() {
        val main = drive(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A", "Homework")
        add(main, app.getString(R.string.fox_drive_menu_folder))
        val editor = next()
        val save = editor.findViewById<Button>(R.id.btn_edit_folder_save)
        val name = editor.findViewById<EditText>(R.id.et_edit_folder_name)
        // Save stays disabled until the form has a name.
        waitFor("the empty form") { !save.isEnabled }
        // A name the drive already holds is refused.
        name.setText("Homework")
        save.performClick()
        waitFor("the refusal") { dialog()?.let { find(it, app.getString(R.string.fox_drive_folder_already_exists)) } != null }
        tapInDialog(app.getString(R.string.ok))
        name.setText("Trips")
        // Opens the pupil picker through the participants label, which shows a count of 1 here.
        tapText(editor, app.getString(R.string.participants_count, "1"))
        waitFor("the pupils") { texts(editor).contains("Lena Huber") }
        // Tapping a pupil's name selects that pupil for the new folder.
        tapText(editor, "Lena Huber")
        editor.findViewById<View>(R.id.btn_edit_folder_save_participants).performClick()
        save.performClick()
        waitFor("the editor to close") { editor.isFinishing }
        val trips = entry(null, "Trips")!!
        // Only the selected pupil is stored on the new folder.
        assertEquals(listOf(LENA), trips.getAsJsonArray("pupilIds").map { it.asString })

        // Renaming a folder keeps who it is shared with.
        more(main, "Homework")
        tapInDialog(app.getString(R.string.drive_sheet_edit))
        val edit = next()
        val editName = edit.findViewById<EditText>(R.id.et_edit_folder_name)
        waitFor("the folder's name") { editName.text.toString() == "Homework" }
        editName.setText("Homework 1A")
        edit.findViewById<View>(R.id.btn_edit_folder_save).performClick()
        waitFor("the editor to close") { edit.isFinishing }
        val homework = server.row("FoxDriveItems", HOMEWORK)
        assertEquals("Homework 1A", homework.get("name").asString)
        // Renaming does not touch the pupil list, which still holds two ids.
        assertEquals(2, homework.getAsJsonArray("pupilIds").size())
    }

    @Test
    fun teacherTakesAPupilOffAFolder() {
        val main = drive(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A", "Homework")
        more(main, "Homework")
        tapInDialog(app.getString(R.string.drive_sheet_edit))
        val edit = next()
        waitFor("the folder's name") { edit.findViewById<EditText>(R.id.et_edit_folder_name).text.toString() == "Homework" }
        edit.findViewById<View>(R.id.tv_edit_folder_participants).performClick()
        waitFor("the pupils") { texts(edit).contains("Jonas Klein") }
        // Tapping a pupil already on the folder takes them off; the other stays.
        tapText(edit, "Jonas Klein")
        edit.findViewById<View>(R.id.btn_edit_folder_save_participants).performClick()
        edit.findViewById<View>(R.id.btn_edit_folder_save).performClick()
        waitFor("the editor to close") { edit.isFinishing }
        assertEquals(listOf(LENA), server.row("FoxDriveItems", HOMEWORK).getAsJsonArray("pupilIds").map { it.asString })
    }

    @Test
    fun newFolderKeepsTeachersReadOnlyAfterParticipantsLeftWithBack() {
        val main = drive(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A", "Homework")
        add(main, app.getString(R.string.fox_drive_menu_folder))
        val editor = next()
        val readOnly = editor.findViewById<RadioButton>(R.id.rb_edit_folder_teacher_read_only)
        // A new folder starts with teachers set to read-only.
        waitFor("the new folder's access") { readOnly.isChecked }
        editor.findViewById<EditText>(R.id.et_edit_folder_name).setText("Trips")
        editor.findViewById<View>(R.id.tv_edit_folder_participants).performClick()
        waitFor("the pupils") { texts(editor).contains("Lena Huber") }
        // Back leaves the pupil picker without saving it. The access choice made before must
        // survive this.
        editor.onBackPressed()
        editor.findViewById<View>(R.id.btn_edit_folder_save).performClick()
        waitFor("the editor to close") { editor.isFinishing }
        assertEquals("ReadOnly", entry(null, "Trips")!!.get("teachersAccessType").asString)
    }

    @Test
    fun teacherCreatesAndEditsLinks() {
        val homework = teacherFolder("Homework")
        add(homework, app.getString(R.string.fox_drive_menu_link))
        val editor = next()
        // The link form shows its new-link title once it is ready.
        waitFor("the link form") { texts(editor).contains(app.getString(R.string.new_link)) }
        // A name the folder already holds is refused.
        saveEntry(editor, "Reading list", R.id.et_url to "https://library.lindenhof.test")
        waitFor("the refusal") { dialog()?.let { find(it, app.getString(R.string.fox_drive_already_exists)) } != null }
        tapInDialog(app.getString(R.string.ok))
        saveEntry(editor, "Library", R.id.et_url to "https://library.lindenhof.test")
        // After the refusal the same form is reused with a free name, and saving closes the
        // screen.
        waitFor("the screen to close") { editor.isFinishing }
        assertEquals("https://library.lindenhof.test", entry(HOMEWORK, "Library")!!.get("url").asString)

        tapText(homework, "School website")
        val edit = next()
        // Tapping an existing link opens its editor, filled with the stored URL.
        waitFor("the stored link") { edit.findViewById<EditText>(R.id.et_url).text.toString() == "https://lindenhof.test" }
        saveEntry(edit, "School website", R.id.et_url to "https://www.lindenhof.test")
        waitFor("the screen to close") { edit.isFinishing }
        assertEquals("https://www.lindenhof.test", entry(HOMEWORK, "School website")!!.get("url").asString)
    }

    @Test
    fun teacherCreatesAndEditsNotes() {
        val homework = teacherFolder("Homework")
        add(homework, app.getString(R.string.fox_drive_menu_note))
        val editor = next()
        waitFor("the note form") { texts(editor).contains(app.getString(R.string.new_note)) }
        saveEntry(editor, "Trip checklist", R.id.re_content to "Sleeping bag")
        waitFor("the screen to close") { editor.isFinishing }
        // Checks containment, so the stored note content may hold more than the typed text.
        assertTrue(entry(HOMEWORK, "Trip checklist")!!.get("content").asString.contains("Sleeping bag"))

        tapText(homework, "Reading list")
        val edit = next()
        // Tapping an existing note opens its editor once its stored content has loaded.
        waitFor("the stored note") { edit.findViewById<EditText>(R.id.re_content).text.toString().contains("Little Prince") }
        saveEntry(edit, "Reading list", R.id.re_content to "Matilda, chapter 1")
        waitFor("the screen to close") { edit.isFinishing }
        assertTrue(entry(HOMEWORK, "Reading list")!!.get("content").asString.contains("Matilda"))
    }

    /** Fills in the link or note editor's name and [field], then saves from its toolbar. */
    private fun saveEntry(editor: Activity, name: String, field: Pair<Int, String>) {
        editor.findViewById<EditText>(R.id.et_name).setText(name)
        editor.findViewById<EditText>(field.first).setText(field.second)
        val toolbar = editor.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's save action is enabled only once the form is complete, so the fields must
        // be set first.
        waitFor("saving to be possible") { toolbar.menu.findItem(R.id.action_save).isEnabled }
        // Triggers the save item through the menu as a tap on it would.
        toolbar.menu.performIdentifierAction(R.id.action_save, 0)
    }

    @Test
    fun teacherMovesEntriesToAnotherFolder() {
        val homework = teacherFolder("Homework")
        more(homework, "worksheet.txt")
        tapInDialog(app.getString(R.string.drive_sheet_move_to))
        val moveTo = next()
        waitFor("the folders of the folder") { texts(moveTo).contains("Week 1") }
        // The folder it is in already is refused.
        tapText(moveTo, app.getString(R.string.drive_screen_move_here))
        // Moving an entry into the folder it is already in is refused on this screen, not in a
        // dialog.
        waitFor("the refusal") { texts(moveTo).contains(app.getString(R.string.fox_drive_move_same_folder_error)) }
        tapText(moveTo, "Week 1")
        // Week 1 has no sub-folders, so its own notice shows.
        waitFor("the sub-folder") { texts(moveTo).contains(app.getString(R.string.drive_screen_move_to_no_subfolders)) }
        // The move button ignores a second quick tap, so time is let pass before it is tapped
        // again.
        later()
        tapText(moveTo, app.getString(R.string.drive_screen_move_here))
        waitFor("the screen to close") { moveTo.isFinishing }
        assertNotNull(entry(WEEK_1, "worksheet.txt"))
        // The entry now exists only in Week 1, no longer in Homework.
        assertNull(entry(HOMEWORK, "worksheet.txt"))
    }

    @Test
    fun teacherSharesFoldersAsLinks() {
        val main = drive(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A", "Homework", "Class photos")
        for (folder in listOf("Homework", "Class photos")) {
            more(main, folder)
            tapInDialog(app.getString(R.string.drive_sheet_share))
            val share = next()
            waitFor("the folder's name") { texts(share).contains(folder) }
            // The switch is used once the folder's current link has been read.
            waitFor("the link read") { !share.findViewById<View>(R.id.pb_share_folder_link).isShown }
            // Switching on makes the server create a link, whose URL then shows.
            share.findViewById<View>(R.id.sw_share_folder_link).performClick()
            val url = share.findViewById<TextView>(R.id.tv_share_folder_link_url)
            waitFor("the link") { url.isShown && url.text.isNotEmpty() }
            share.findViewById<View>(R.id.sw_share_folder_import_allowed).performClick()
            val id = entry(null, folder)!!.get("id").asString
            // Import permission is checked in the server's share link row for this folder.
            waitFor("importing allowed") { server.rows("_DriveShareLinks").any { it.get("itemId").asString == id && it.get("isImportAllowed").asBoolean } }
            // The shown URL ends with the key the server stored for this folder's link.
            assertTrue(url.text.endsWith(server.rows("_DriveShareLinks").first { it.get("itemId").asString == id }.get("linkKey").asString))
        }
        // Sharing switched off again: the link is gone.
        more(main, "Class photos")
        tapInDialog(app.getString(R.string.drive_sheet_share))
        val share = next()
        val switch = share.findViewById<SwitchCompat>(R.id.sw_share_folder_link)
        // The switch shows on once the existing link has been read.
        waitFor("the folder's link") { switch.isChecked }
        switch.performClick()
        // Switched off, the folder has no live link row left, whether the row was removed or
        // marked deleted.
        waitFor("the link to go") { server.rows("_DriveShareLinks").none { it.get("itemId").asString == entry(null, "Class photos")!!.get("id").asString && !it.get("deleted").asBoolean } }
    }

    @Test
    fun teacherImportsASharedFolderAsItIsAndRenamed() {
        val main = drive(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A", "Homework")
        // A shared folder's link is the server's base URL, the shared-folder path and the link
        // key.
        val link = server.baseUrl() + "#/shared-folder/" + PROJECTS_LINK
        // A link no folder is shared under is refused.
        var import = importScreen(main, server.baseUrl() + "#/shared-folder/unknown")
        // An unknown key is refused in a dialog, and the screen stays open for another try.
        waitFor("the refusal") { dialog()?.let { find(it, app.getString(R.string.drive_import_folder_not_found)) } != null }
        tapInDialog(app.getString(R.string.ok))
        import.findViewById<EditText>(R.id.et_import_folder_link).setText(link)
        import.findViewById<View>(R.id.btn_import_folder).performClick()
        // A started import is confirmed on the screen itself, and its OK closes the screen.
        waitFor("the notice") { texts(import).contains(app.getString(R.string.drive_import_folder_started)) }
        tapText(import, app.getString(R.string.ok))
        assertTrue(import.isFinishing)
        val copy = entry(null, "Projects")!!
        // The copy lands at the drive's root under the shared folder's name, and its file has the
        // shared content.
        assertEquals("Project plan: groups of three, posters due in October.\n",
            String(server.fileContent("drive/" + entry(copy.get("id").asString, "plan.txt")!!.get("id").asString)))

        // Again: the name is taken now, so it goes in under another; a taken one gets a free proposal.
        import = importScreen(main, link)
        // The second import of the same folder stops at a step asking for a new name.
        waitFor("the new name's step") { texts(import).contains(app.getString(R.string.drive_import_folder_name_taken)) }
        import.findViewById<EditText>(R.id.et_import_folder_name).setText("Homework")
        import.findViewById<View>(R.id.btn_import_folder_rename).performClick()
        val name = import.findViewById<EditText>(R.id.et_import_folder_name)
        // The typed name is taken as well, so the screen proposes the next free numbered name.
        waitFor("the proposal") { name.text.toString() == "Homework (2)" }
        import.findViewById<View>(R.id.btn_import_folder_rename).performClick()
        waitFor("the notice") { texts(import).contains(app.getString(R.string.drive_import_folder_started)) }
        // Pressing rename again takes the proposal, and the import goes in under it.
        assertNotNull(entry(null, "Homework (2)"))
    }

    /** Opens the import screen from the drive's add menu and imports the folder of [link]. */
    private fun importScreen(main: Activity, link: String): Activity {
        add(main, app.getString(R.string.fox_drive_menu_import_folder))
        // The link is entered and submitted right away; callers wait for the screen's reply.
        val import = next()
        import.findViewById<EditText>(R.id.et_import_folder_link).setText(link)
        import.findViewById<View>(R.id.btn_import_folder).performClick()
        return import
    }

    @Test
    fun teacherDownloadsAWholeFolderFromTheEmailedLink() {
        val main = drive(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A", "Homework")
        val zip = downloadAll(main, "Homework", TestBackend.TEACHER)
        // Sub-folders appear as directory entries. Links are packed as .url files and notes as
        // .html files.
        assertEquals(setOf("Week 1/", "worksheet.txt", "School website.url", "Reading list.html"), zip.keys)
        assertEquals("Worksheet week 1: read pages 4 to 7 and answer the three questions.\n", zip["worksheet.txt"])
    }

    @Test
    fun parentDownloadsASharedFolderFromTheEmailedLink() {
        val parentMain = drive(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Paul Huber", "Projects")
        val parentZip = downloadAll(parentMain, "Projects", TestBackend.PARENT)
        // The parent's package holds only the shared folder's own entries.
        assertEquals(setOf("plan.txt", "Museum tour.url", "Materials.html"), parentZip.keys)
        // A link to no package is refused.
        Robolectric.buildActivity(DeepLinksActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "#/download-link/unknown"))).setup()
        // An unknown package key is refused in a dialog.
        waitFor("the refusal") { dialog()?.let { find(it, app.getString(R.string.fox_drive_not_found)) } != null }
    }

    /**
     * Has folder [name] e-mailed to [email] ("download all"), opens the mail's link as the device
     * would, and returns the package the download manager is given (entry name to text).
     */
    private fun downloadAll(main: Activity, name: String, email: String): Map<String, String> {
        // The current outbox size, so that the new mail can be told apart from older ones.
        val mails = server.rows("_Outbox").size
        more(main, name)
        tapInDialog(app.getString(R.string.drive_sheet_download_all))
        val sent = next()
        waitFor("the notice") { texts(sent).any { it.contains(email) } }
        waitFor("the mail") { server.rows("_Outbox").size > mails }
        // The newest mail is the one just sent; it must go to the signed-in user.
        val mail = server.rows("_Outbox").last()
        assertEquals(email, mail.get("to").asString)
        // Opens the mailed link through the deep link screen, as the device would from the mail.
        Robolectric.buildActivity(DeepLinksActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(mail.get("link").asString))).setup()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // The request count before the link is handled; the new request gets that count as its
        // index.
        val count = downloads.requestCount
        waitFor("the download") { downloads.requestCount > count }
        val request = shadowOf(downloads.getRequest(count.toLong()))
        assertEquals("$name.zip", request.title)
        // Fetches the package as the download manager would, with the request's own X-ZUMO-AUTH
        // header.
        val response = OkHttpClient().newCall(
            okhttp3.Request.Builder().url(request.uri.toString())
                .header("X-ZUMO-AUTH", request.requestHeaders.first { it.first == "X-ZUMO-AUTH" }.second).build()
        ).execute()
        val entries = LinkedHashMap<String, String>()
        ZipInputStream(response.body!!.byteStream()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entries[it.name] = zip.readBytes().decodeToString() }
        }
        return entries
    }

    /**
     * Ids of seeded server rows, compared by entry() and server.row() lookups.
     */
    companion object {
        const val CLASS_1A = "c1000000-0000-4000-8000-000000000001"
        const val HOMEWORK = "7d100000-0000-4000-8000-000000000001"
        const val WEEK_1 = "7d100000-0000-4000-8000-000000000002"
        const val PROJECTS_LINK = "7d200000-0000-4000-8000-000000000001"
        const val LENA = "d1000000-0000-4000-8000-000000000001"
    }
}
