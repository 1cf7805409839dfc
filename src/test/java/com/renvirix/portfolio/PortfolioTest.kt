/*
 * Robolectric tests that drive the class portfolio screens against a local backend started fresh
 * in setUp and stopped in tearDown, then check both what the screens show and the rows the server
 * holds afterwards. Each test signs in through TestBackend, opens the Portfolio tab, and walks
 * through screens with the helpers here. Robolectric only records the activities the app starts,
 * so nextWithIntent builds each one by hand from the recorded intent. When a screen finishes,
 * returnResult hands its result back to the caller, which is what lets the caller react. Dialogs,
 * sheets and popups are found through the latest shown window and tapped by their visible text,
 * and waitFor polls until asynchronous loads settle.
 */
package com.renvirix.portfolio

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.tapText
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import java.time.Duration

/** The class portfolio from the launcher, with the seeded teacher and parent (seed rows 9f1...). */
@RunWith(RobolectricTestRunner::class)
class PortfolioTest {
    /**
     * The Robolectric application, used for string resources, shadows of started activities and
     * popups, and the files folder.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned in setUp before each test and read by every row helper; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // Started before each test and stopped in tearDown, so the row updates and inserts a test
        // makes do not carry over to the next test.
        server = TestBackend.start(app)
        // Test code only: the seed's classes are on the basic plan, whose tab check offers the upgrade.
        for (classId in listOf(CLASS_1A, CLASS_2B)) {
            // Runs before each test body, so basicPlanOffersTheUpgradeInsteadOfThePortfolio can
            // set CLASS_1A back to "Basic" afterwards.
            server.update("SchoolClasses", classId, JsonObject().apply { addProperty("purchasedFeature", "Plus") })
        }
    }

    @After
    fun tearDown() = server.stop()

    /** Signs in, picks [item], opens its Portfolio tab; the main screen once [shown] shows. */
    private fun portfolio(email: String, password: String, item: String, vararg shown: String): Activity {
        val main = TestBackend.openClass(email, password, item)
        // The tab's label comes from the string resource, so the lookup follows whatever text the
        // app shows.
        val tab = app.getString(R.string.feature_list_portfolio_basic)
        // The tab appears only once the class has loaded, so tapping before this wait would find
        // nothing.
        waitFor("the Portfolio tab") { texts(main).contains(tab) }
        tapText(main, tab)
        // With no [shown] texts, containsAll of an empty list is true, so the wait ends at once
        // and the caller checks the screen itself.
        waitFor("${shown.toList()}") { texts(main).containsAll(shown.toList()) }
        return main
    }

    /**
     * The seeded teacher account in class "1A", the class whose plan setUp raises.
     */
    private fun teacher(vararg shown: String) =
        portfolio(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A", *shown)

    /** The screen the app started last, set up, with the intent that started it. */
    private fun nextWithIntent(): Pair<Activity, Intent> {
        // Peeking does not consume the record, so this wait can poll until a start has been
        // recorded.
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        // Reading nextStartedActivity consumes the record, so the next call to this helper sees
        // the start that follows.
        val intent = shadowOf(app).nextStartedActivity
        // Needs an explicit intent: an implicit one has no component, and the !! throws there.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup() runs create, start and resume with the same intent, so the screen receives the
        // extras the app passed.
        return Robolectric.buildActivity(type, intent).setup().get() to intent
    }

    /**
     * For screens whose result the test does not need back.
     */
    private fun next(): Activity = nextWithIntent().first

    /** Hands the result of the finished [screen] (started by [intent]) back to [caller]. */
    private fun returnResult(caller: Activity, intent: Intent, screen: Activity) {
        // Waits until the screen has called finish, which happens after its own asynchronous work
        // such as a save.
        waitFor("the screen to close") { screen.isFinishing }
        // Robolectric matches [intent] against the caller's pending request and delivers
        // onActivityResult with the screen's code and data; without this step the caller never
        // learns of the change.
        shadowOf(caller).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** A folder's screen, opened by tapping [name] in [from]. */
    private fun openFolder(from: Activity, name: String, vararg shown: String): Activity {
        // Tapping a row starts the folder's screen, which next() then builds.
        tapText(from, name)
        val folder = next()
        // Checks rows rather than all texts, so a matching toolbar title cannot satisfy the wait.
        waitFor("the folder's entries ${shown.toList()}") { rows(folder).containsAll(shown.toList()) }
        return folder
    }

    /** The names of the rows of the screen's list, in order. */
    private fun rows(activity: Activity): List<String> =
        activity.findViewById<RecyclerView>(R.id.rv_items)?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
        }.orEmpty()

    /** The row of [name] in the screen's list. */
    private fun row(activity: Activity, name: String): View {
        // Only the row views currently attached to the list are searched, and first throws
        // NoSuchElementException when no row has that name.
        val list = activity.findViewById<RecyclerView>(R.id.rv_items)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }
    }

    /** Lets time pass, so that a button that ignores quick repeated taps takes the next one. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Returns null while no dialog shows or the latest one is closed, which keeps the waits in
     * tapInDialog polling.
     */
    private fun dialogView(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    /** Taps the button or row with [text] in the open dialog or sheet (not a title of that text). */
    private fun tapInDialog(text: String) {
        // Walks from the view up through its parents to the first clickable one, because a label
        // often sits inside a clickable row or button.
        fun clickable(view: View): View? =
            generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable }
        fun find(view: View): View? = when {
            // The match ignores case, so "DELETE" on a button matches "Delete", and hidden views
            // are skipped; a title with no clickable ancestor yields null, and the search moves
            // on.
            view is TextView && view.text.toString().equals(text, ignoreCase = true) && view.isShown -> clickable(view)
            // Depth first, in child order; the first clickable match wins.
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // Waits until the dialog and its matching entry have both appeared, since sheets open
        // asynchronously.
        waitFor("'$text' in a dialog") { dialogView()?.let { find(it) } != null }
        // Searches the latest dialog again, so the click reaches a view that is showing now.
        find(dialogView()!!)!!.performClick()
    }

    /** Opens the sheet of the folder's actions, from the folder's own toolbar. */
    private fun folderActions(folder: Activity) =
        folder.findViewById<View>(R.id.fl_toolbar).findViewById<View>(R.id.iv_settings).performClick()

    /** Taps [option] of the open folder's add menu. */
    private fun addMenu(folder: Activity, option: Int) {
        // Two seconds pass first, so the add button's guard against quick repeated taps takes this
        // tap even right after an earlier one.
        later()
        folder.findViewById<View>(R.id.fab_add_menu).performClick()
        // The menu opens as a popup window, not a dialog, so dialogView cannot see it.
        waitFor("the add menu") { shadowOf(app).latestPopupWindow?.isShowing == true }
        // [option] is a view id inside the popup's content, for example R.id.rl_option_folder.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(option).performClick()
        // Runs the work the click posted, such as opening the name form, before the caller reads
        // the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The live drive entry named [name] (a new one, or a folder). */
    private fun item(name: String): JsonObject =
        server.rows("FoxDriveItems").first { it.get("name")?.asString == name && it.get("deleted")?.asBoolean != true }

    /**
     * asString on a missing parentItemId throws, so this suits only rows that sit inside a folder.
     */
    private fun parentOf(id: String) = server.row("FoxDriveItems", id).get("parentItemId").asString

    /**
     * A row without a deleted field counts as still present.
     */
    private fun isGone(id: String) = server.row("FoxDriveItems", id).get("deleted")?.asBoolean == true

    @Test
    fun basicPlanOffersTheUpgradeInsteadOfThePortfolio() {
        // Puts the class back on the basic plan that setUp raised.
        server.update("SchoolClasses", CLASS_1A, JsonObject().apply { addProperty("purchasedFeature", "Basic") })
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        val tab = app.getString(R.string.feature_list_portfolio_basic)
        waitFor("the Portfolio tab") { texts(main).contains(tab) }
        tapText(main, tab)
        // The tab starts another screen instead of showing the portfolio.
        val upgrade = next()
        // The started screen's class name lacks "portfolio", so it is not one of the portfolio
        // screens.
        assertFalse(upgrade.javaClass.name.contains("portfolio"))
        // After time has passed, the main screen still shows none of the pupils' folders.
        later()
        assertFalse(texts(main).contains("Lena Huber"))
    }

    @Test
    fun adminDeactivatesAndActivatesThePortfolioWithItsDefaultSettings() {
        val main = teacher("All Uploads", "Lena Huber", "Jonas Klein")
        main.findViewById<View>(R.id.iv_settings).performClick()
        val (settings, settingsIntent) = nextWithIntent()
        // The radio button is checked only once the saved settings have loaded, so acting earlier
        // could save stale values.
        waitFor("the saved settings") { settings.findViewById<TextView>(R.id.rb_pupils_full).let { it is android.widget.RadioButton && it.isChecked } }
        settings.findViewById<View>(R.id.btn_deactivate).performClick()
        // The deactivate button asks for confirmation first.
        tapInDialog(app.getString(R.string.portfolio_settings_deactivate))
        returnResult(main, settingsIntent, settings)
        // Portfolio rows are keyed by the class id.
        assertFalse(server.row("_Portfolios", CLASS_1A).get("isEnabled").asBoolean)

        // The activation screen: only the class's admin may switch the portfolio on.
        waitFor("the activation screen") { texts(main).contains(app.getString(R.string.only_administration_can_activate_teacher)) }
        // This account is the class's admin, so the activate button can be tapped even though the
        // note is shown.
        main.findViewById<View>(R.id.btn_activate_portfolio).performClick()
        val (activation, activationIntent) = nextWithIntent()
        // The defaults: approval needed, pupils and teachers may only read.
        waitFor("the default settings") {
            activation.findViewById<android.widget.RadioButton>(R.id.rb_pupils_read_only).isChecked
        }
        // The approval switch starts checked.
        assertTrue(activation.findViewById<android.widget.CompoundButton>(R.id.sw_approval_required).isChecked)
        assertTrue(activation.findViewById<android.widget.RadioButton>(R.id.rb_teachers_read_only).isChecked)
        activation.findViewById<View>(R.id.btn_save).performClick()
        returnResult(main, activationIntent, activation)
        waitFor("the pupils' folders again") { texts(main).containsAll(listOf("All Uploads", "Lena Huber", "Jonas Klein")) }
        val saved = server.row("_Portfolios", CLASS_1A)
        assertTrue(saved.get("isEnabled").asBoolean)
        // Both the portfolio row and each pupil's folder row carry the default ReadOnly access.
        assertEquals("ReadOnly", saved.get("pupilsAccessType").asString)
        assertEquals("ReadOnly", item("Lena Huber").get("parentsAccessType").asString)
    }

    @Test
    fun adminActivatesThePortfolioOfAClassForTheFirstTime() {
        // A second teacher in class "2B", where the portfolio is not yet on, so only the
        // activation note shows at first.
        val main = portfolio("peter.wolf@lindenhof.test", "teacher456", "2B", app.getString(R.string.only_administration_can_activate_teacher))
        main.findViewById<View>(R.id.btn_activate_portfolio).performClick()
        val (activation, activationIntent) = nextWithIntent()
        waitFor("the default settings") { activation.findViewById<android.widget.RadioButton>(R.id.rb_pupils_read_only).isChecked }
        activation.findViewById<View>(R.id.btn_save).performClick()
        returnResult(main, activationIntent, activation)
        waitFor("the new pupils' folders") { texts(main).containsAll(listOf("All Uploads", "Paul Huber", "Emma Wolf")) }
        val paul = openFolder(main, "Paul Huber")
        // A new pupil's folder starts empty.
        waitFor("Paul's empty folder") { texts(paul).contains(app.getString(R.string.portfolio_folder_empty)) }
        // Adding a folder shows the name field and save button on the folder's own screen.
        addMenu(paul, R.id.rl_option_folder)
        paul.findViewById<TextView>(R.id.et_name).text = "Music"
        paul.findViewById<View>(R.id.btn_save).performClick()
        waitFor("the new sub-folder") { rows(paul).contains("Music") }
    }

    @Test
    fun adminSharesThePortfolioWithAnotherTeacherOfTheClass() {
        // Test code only: a second teacher in 1A (the seed's 1A has its admin alone).
        server.insert("TeacherToClasses", JsonObject().apply {
            // CoTeacher role, active, so the share screen lists this teacher beside the admin.
            addProperty("id", "e1000000-0000-4000-8000-0000000000f1"); addProperty("teacherId", PETER)
            addProperty("teacherUserId", "a1000000-0000-4000-8000-000000000002"); addProperty("classId", CLASS_1A)
            addProperty("teacherRole", "CoTeacher"); addProperty("firstName", "Peter"); addProperty("lastName", "Wolf")
            addProperty("isActive", true)
        })
        val main = teacher("All Uploads")
        main.findViewById<View>(R.id.iv_settings).performClick()
        val (settings, settingsIntent) = nextWithIntent()
        val sharedWith = settings.findViewById<TextView>(R.id.tv_shared_with)
        // One teacher, the admin, shares the portfolio before the change.
        waitFor("the saved sharing") { sharedWith.text == app.getString(R.string.portfolio_settings_shared_with, 1) }
        sharedWith.performClick()
        val (share, shareIntent) = nextWithIntent()
        // Casts every child to CheckBox, so the list may hold nothing else.
        fun box(name: String) = share.findViewById<ViewGroup>(R.id.ll_teachers).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) as android.widget.CheckBox }.first { it.text == name }
        }
        waitFor("the class's teachers") { texts(share).containsAll(listOf("Anna Berger", "Peter Wolf")) }
        // The admin's box starts checked.
        assertTrue(box("Anna Berger").isChecked)
        box("Peter Wolf").performClick()
        share.findViewById<View>(R.id.btn_done).performClick()
        // The share screen was started by the settings screen, so its result goes there, not to
        // main.
        returnResult(settings, shareIntent, share)
        waitFor("two teachers") { sharedWith.text == app.getString(R.string.portfolio_settings_shared_with, 2) }
        settings.findViewById<View>(R.id.btn_save).performClick()
        returnResult(main, settingsIntent, settings)
        // Compared as a set, so the order of the stored ids does not matter.
        assertEquals(setOf(ANNA, PETER), server.row("_Portfolios", CLASS_1A).getAsJsonArray("teacherIds").map { it.asString }.toSet())
    }

    @Test
    fun coTeacherLearnsThatOnlyTheAdministrationActivates() {
        // The same teacher as in "1A" but without the admin role in "2B", so the teacher's note
        // shows.
        val main = portfolio(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "2B",
            app.getString(R.string.only_administration_can_activate_teacher))
        // Only the admin gets the activate button.
        assertFalse(main.findViewById<View>(R.id.btn_activate_portfolio).isShown)
    }

    @Test
    fun parentSeesTheChildsFolderAndAddsAFile() {
        // A parent picks the child, not the class, and sees only that child's folder with its
        // contents.
        val main = portfolio(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber", "Art", "story.txt")
        assertFalse(texts(main).contains("Jonas Klein"))
        // A file from the phone's documents.
        val picked = File(app.filesDir, "my-picture.txt").apply { writeText("Lena's picture, described.\n") }
        addMenu(main, R.id.rl_option_file)
        tapInDialog(app.getString(R.string.add_file_document))
        // Choosing documents starts the system picker, which Robolectric only records.
        waitFor("the document picker") { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        val authority = app.getString(R.string.file_provider_authority)
        // Creates the FileProvider for the app's authority so getUriForFile can map the file to a
        // content uri.
        Robolectric.buildContentProvider(FileProvider::class.java).create(app.packageManager.resolveContentProvider(authority, 0)!!)
        val uri = FileProvider.getUriForFile(app, authority, picked)
        // Registers a single stream, so the file's content can be read once through this uri.
        shadowOf(app.contentResolver).registerInputStream(uri, picked.inputStream())
        // Delivers the picked uri as if the picker had returned it to the main screen.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(uri))
        waitFor("the new file") { rows(main).contains("my-picture.txt") }
        // The upload is stored against the child and placed directly in the child's folder.
        assertEquals(LENA, item("my-picture.txt").get("pupilId").asString)
        assertEquals(LENA_FOLDER, item("my-picture.txt").get("parentItemId").asString)

        val art = openFolder(main, "Art")
        // The sub-folder's screen shows its own name in its toolbar.
        waitFor("the sub-folder's toolbar") { art.findViewById<TextView>(R.id.folder_title).text == "Art" }
    }

    @Test
    fun parentOfAClassWithoutPortfolioSeesTheActivationNote() {
        // A parent in a class without an active portfolio sees the parent's version of the note.
        portfolio(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Paul Huber",
            app.getString(R.string.only_administration_can_activate_parent))
    }

    @Test
    fun teacherAddsAFolderAndDeletesAFileInAPupilsFolder() {
        val main = teacher("Lena Huber")
        val lena = openFolder(main, "Lena Huber", "Art", "story.txt")
        addMenu(lena, R.id.rl_option_folder)
        val name = lena.findViewById<TextView>(R.id.et_name)
        lena.findViewById<View>(R.id.btn_save).performClick()
        // Saving an empty name is refused with a message.
        waitFor("the empty name refused") { texts(lena).contains(app.getString(R.string.portfolio_subfolder_name_empty)) }
        ShadowDialog.getLatestDialog().dismiss()
        // Differs only in case from the existing "Art" sub-folder and is refused as taken.
        name.text = "art"
        lena.findViewById<View>(R.id.btn_save).performClick()
        waitFor("the taken name refused") { texts(lena).contains(app.getString(R.string.fox_drive_already_exists)) }
        ShadowDialog.getLatestDialog().dismiss()
        name.text = "Music"
        lena.findViewById<View>(R.id.btn_save).performClick()
        waitFor("the new folder") { rows(lena).contains("Music") }
        // A folder made in a pupil's folder is stored against that pupil.
        assertEquals(LENA, item("Music").get("pupilId").asString)

        row(lena, "story.txt").findViewById<View>(R.id.ib_more).performClick()
        // The row's sheet offers delete, then a confirmation follows.
        tapInDialog(app.getString(R.string.drive_sheet_delete))
        tapInDialog(app.getString(R.string.delete))
        waitFor("the file gone") { !rows(lena).contains("story.txt") }
        // Deleting marks the row as deleted on the server.
        assertTrue(isGone(STORY))
    }

    @Test
    fun teacherPreviewsAndApprovesUploads() {
        val main = teacher("All Uploads")
        val uploads = openFolder(main, "All Uploads", "drawing.png", "poem.txt", "reading-log.txt", "story.txt")
        // An image opens in the preview, where it is approved into its pupil's folder.
        tapText(uploads, "drawing.png")
        val (preview, previewIntent) = nextWithIntent()
        waitFor("the preview") { texts(preview).contains("drawing.png") }
        preview.findViewById<View>(R.id.btn_approve_file).performClick()
        returnResult(uploads, previewIntent, preview)
        // Approving moves the upload into the pupil's folder by changing its parent.
        assertEquals(LENA_FOLDER, parentOf(DRAWING))
        waitFor("the approved upload gone from the list") { !rows(uploads).contains("drawing.png") }
        // A row's approve button; a name the pupil's folder holds already is refused.
        later()
        row(uploads, "poem.txt").findViewById<View>(R.id.btn_approve).performClick()
        waitFor("poem.txt approved") { parentOf(POEM) == JONAS_FOLDER }
        later()
        row(uploads, "story.txt").findViewById<View>(R.id.btn_approve).performClick()
        // The pupil's folder already holds a story.txt, so this upload is refused.
        waitFor("the taken name refused") { texts(uploads).contains(app.getString(R.string.fox_drive_already_exists)) }
        ShadowDialog.getLatestDialog().dismiss()
        // All the rest.
        folderActions(uploads)
        tapInDialog(app.getString(R.string.drive_sheet_approve_all))
        tapInDialog(app.getString(R.string.approve_all_files))
        // Approve all moves every remaining upload whose name is free.
        waitFor("the rest approved") { parentOf(READING_LOG) == LENA_FOLDER }
        // story.txt is refused again, so it is the only row left.
        waitFor("the list") { rows(uploads) == listOf("story.txt") }
    }

    @Test
    fun teacherDeletesUploadsOneAndAll() {
        val main = teacher("All Uploads")
        val uploads = openFolder(main, "All Uploads", "drawing.png", "poem.txt")
        tapText(uploads, "drawing.png")
        val (preview, previewIntent) = nextWithIntent()
        // Deleting from the preview asks for confirmation and then closes the preview.
        preview.findViewById<View>(R.id.btn_delete_file).performClick()
        tapInDialog(app.getString(R.string.dialog_delete_button))
        returnResult(uploads, previewIntent, preview)
        assertTrue(isGone(DRAWING))
        waitFor("the deleted upload gone from the list") { !rows(uploads).contains("drawing.png") }
        folderActions(uploads)
        tapInDialog(app.getString(R.string.drive_sheet_delete_all))
        // Delete all also asks for confirmation.
        tapInDialog(app.getString(R.string.delete_all_files))
        waitFor("the folder empty") { texts(uploads).contains(app.getString(R.string.portfolio_folder_empty)) }
        // Every remaining upload is marked deleted.
        assertTrue(isGone(POEM) && isGone(READING_LOG) && isGone(STORY_UPLOAD))
    }

    @Test
    fun teacherSharesPupilsFoldersAsLinks() {
        val main = teacher("Lena Huber", "Jonas Klein")
        fun share(folder: Activity, name: String) {
            folderActions(folder)
            tapInDialog(app.getString(R.string.drive_sheet_share_folder))
            val share = next()
            waitFor("the folder's name") { texts(share).contains(name) }
            // The switch is used once the folder's current link has been read.
            waitFor("the link read") { !share.findViewById<View>(R.id.pb_share_folder_link).isShown }
            share.findViewById<View>(R.id.sw_share_folder_link).performClick()
            val url = share.findViewById<TextView>(R.id.tv_share_folder_link_url)
            waitFor("the link") { url.isShown && url.text.isNotEmpty() }
            // The server holds one share link row per shared item, keyed by itemId.
            val link = server.rows("_DriveShareLinks").first { it.get("itemId").asString == item(name).get("id").asString }
            // The shown url ends with the link's key.
            assertTrue(url.text.endsWith(link.get("linkKey").asString))
        }
        val lena = openFolder(main, "Lena Huber", "Art", "story.txt")
        share(lena, "Lena Huber")
        // Each pupil's own folder can be shared.
        share(openFolder(main, "Jonas Klein", "maths.txt"), "Jonas Klein")
        // Lena's empty sub-folder, which may not be shared, offers no link.
        val art = openFolder(lena, "Art")
        waitFor("the sub-folder") { texts(art).contains(app.getString(R.string.portfolio_folder_empty)) }
        // The sub-folder's toolbar hides its actions button, so no share option is reachable
        // there.
        assertFalse(art.findViewById<View>(R.id.fl_toolbar).findViewById<View>(R.id.iv_settings).isShown)
    }

    @Test
    fun teacherMovesAFileIntoASubFolderAndBack() {
        val main = teacher("Lena Huber")
        val lena = openFolder(main, "Lena Huber", "Art", "story.txt")
        fun moveStory(from: Activity, into: String?) {
            row(from, "story.txt").findViewById<View>(R.id.ib_more).performClick()
            tapInDialog(app.getString(R.string.drive_sheet_move_to))
            val (moveTo, intent) = nextWithIntent()
            // The move screen is ready once its progress layer is gone and it shows entries.
            waitFor("the move screen") { moveTo.findViewById<View>(R.id.fl_progress_layout).visibility == View.GONE && texts(moveTo).isNotEmpty() }
            if (into != null) {
                // The folder holding the file is no destination.
                moveTo.findViewById<View>(R.id.btn_item_move_to).performClick()
                waitFor("the same folder refused") { texts(moveTo).contains(app.getString(R.string.portfolio_move_to_same_folder_error)) }
                tapText(moveTo, into)
                // Tapping a folder navigates into it, and the toolbar then shows its name.
                waitFor("the folder '$into'") { moveTo.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title == into }
            } else {
                // Going back from the sub-folder leads to the pupil's folder.
                moveTo.onBackPressed()
                waitFor("the pupil's folder") { moveTo.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title == "Lena Huber" }
            }
            // Moves into the folder currently open on the move screen.
            moveTo.findViewById<View>(R.id.btn_item_move_to).performClick()
            returnResult(from, intent, moveTo)
            // The calling screen shows a banner once it has received the move result.
            waitFor("the success banner") { from.findViewById<View>(R.id.item_success_banner).isShown }
        }
        moveStory(lena, "Art")
        assertEquals(ART_FOLDER, parentOf(STORY))
        waitFor("the file gone from the folder") { !rows(lena).contains("story.txt") }
        val art = openFolder(lena, "Art", "story.txt")
        moveStory(art, null)
        assertEquals(LENA_FOLDER, parentOf(STORY))
    }

    /**
     * Seed row ids the tests compare with the server's rows; the *_FOLDER ids are checked against
     * parentItemId.
     */
    private companion object {
        const val CLASS_1A = "c1000000-0000-4000-8000-000000000001"
        const val CLASS_2B = "c1000000-0000-4000-8000-000000000002"
        const val ANNA = "b1000000-0000-4000-8000-000000000001"
        const val PETER = "b1000000-0000-4000-8000-000000000002"
        const val LENA = "d1000000-0000-4000-8000-000000000001"
        const val LENA_FOLDER = "9f100000-0000-4000-8000-000000000003"
        const val JONAS_FOLDER = "9f100000-0000-4000-8000-000000000004"
        const val ART_FOLDER = "9f100000-0000-4000-8000-000000000008"
        const val DRAWING = "9f100000-0000-4000-8000-000000000005"
        const val POEM = "9f100000-0000-4000-8000-000000000006"
        const val READING_LOG = "9f100000-0000-4000-8000-000000000007"
        const val STORY = "9f100000-0000-4000-8000-000000000009"
        const val STORY_UPLOAD = "9f100000-0000-4000-8000-000000000010"
    }
}
