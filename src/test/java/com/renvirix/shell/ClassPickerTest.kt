/*
 * Exercises the class picker's buttons end to end under Robolectric. Each test gets a fresh server
 * from TestBackend.start and opens the picker through TestBackend.openPicker for a teacher or
 * parent account. Many tests first change server rows with update, so the app loads a chosen
 * state. A tapped button starts the next screen, which TestBackend.next hands back. Because loads
 * finish off the test thread, the tests then poll with waitFor until the screen's texts or the
 * server's rows show the result. tap waits for a button to be shown before clicking it, and the
 * private texts walks a single view's tree, as it does for the holder's row.
 */
package com.renvirix.shell

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.next
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.presentation.screen.feed.FeedActivity
import com.renvirix.presentation.screen.inventory.InventoryFragment
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.presentation.screen.registration.RegistrationActivity
import com.renvirix.presentation.screen.schoolinfo.SchoolInfoActivity
import com.renvirix.presentation.screen.timetable.TimetableActivity
import com.renvirix.presentation.model.main.PushIntent
import com.renvirix.presentation.view.CustomEditText
import com.renvirix.ui.activities.FeatureOnlyForWebActivity_
import com.renvirix.utils.FileUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer

/** The class picker's jobs, from the launcher: school and holder news, timetable, adding a code, the feed. */
@RunWith(RobolectricTestRunner::class)
class ClassPickerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun teacherReadsTheSchoolNewsAndOpensTheirAttachments() {
        // The app's file folders are kept in statics: those of an earlier test's app are forgotten.
        for (name in listOf("cacheDir", "filesDir")) {
            // set with a null receiver works only on static fields. getDeclaredField throws if
            // either field name no longer exists, so the test fails before it starts.
            FileUtils::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // One more file listed with the news that the server does not have (any more).
        val files = server.row("SchoolInfoItems", NEWS_WITH_FILE).get("attachments").asString
            .replace("]", """, {"id": "gone", "name": "old-menu.txt", "size": 10}]""")
        server.update("SchoolInfoItems", NEWS_WITH_FILE, JsonObject().apply { addProperty("attachments", files) })

        val picker = TestBackend.openPicker(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        tap(picker, R.id.btn_news)
        val news = next()
        assertTrue(news is SchoolInfoActivity)
        waitFor("the school's news") { texts(news).containsAll(listOf("School starts on 8 September", "New lunch menu")) }

        // The label is formatted with 2: the row held one file before the entry added above.
        TestBackend.tapText(news, app.getString(R.string.school_info_attachments_count, 2))
        waitFor("the attachments") { texts(news).containsAll(listOf("lunch-menu.txt", "old-menu.txt")) }
        TestBackend.tapText(news, "old-menu.txt")
        // Tapping the file the server cannot serve shows the failure text in a dialog. The dialog
        // is dismissed so the next tap reaches the list under it.
        waitFor("the download error") { texts(news).contains(app.getString(R.string.school_info_attachment_download_failed)) }
        ShadowDialog.getLatestDialog().dismiss()

        TestBackend.tapText(news, "lunch-menu.txt")
        // The file the server does have is downloaded and handed on through an ACTION_VIEW intent,
        // which Robolectric only records.
        waitFor("the downloaded file to open") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
    }

    @Test
    fun theNewsActionOpensTheEntrysAnchorThatComesBeforeAnAddressInItsText() {
        // Registers an activity that accepts https VIEW intents, so Robolectric's package manager,
        // which has none by default, can resolve the app's browser intent.
        val browser = android.content.ComponentName("browser", "browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, android.content.IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        // The content holds an anchor and then a bare address. The assertion at the end expects
        // the anchor's href, not the bare address that follows it.
        server.update("SchoolInfoItems", NEWS_WITH_FILE, JsonObject().apply {
            addProperty("content", """<a href="https://127.0.0.1/news/menu">Read the menu</a> or see https://127.0.0.1/news""")
            addProperty("actionText", "Open the menu")
        })
        val picker = TestBackend.openPicker(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        tap(picker, R.id.btn_news)
        val news = next()
        waitFor("the news' action") { texts(news).contains("Open the menu") }
        TestBackend.tapText(news, "Open the menu")
        waitFor("the browser") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("https://127.0.0.1/news/menu", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun holderNewsAreOfferedOnlyForAHolderOnAPaidPlan() {
        val picker = TestBackend.openPicker(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        waitFor("the teacher's classes") { texts(picker).containsAll(listOf("1A", "2B")) }
        // With the school's plan as seeded, the holder does not appear among the picker's texts.
        assertTrue(HOLDER_NAME !in texts(picker))

        // Test code only: the holder's plan is paid. The picker, pulled again, lists the holder.
        server.update("Schools", HOLDER_ID, JsonObject().apply { addProperty("purchasedFeature", "Plus") })
        (picker as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<InventoryFragment>().single()
            .viewModel.onRefresh()
        // single() above throws unless exactly one InventoryFragment is attached. waitFor then
        // polls until the reloaded list shows the holder's row.
        waitFor("the holder's row") { texts(picker).contains(HOLDER_NAME) }
        val list = picker.findViewById<ViewGroup>(R.id.rv_inventory)
        // Finds the one list child whose own texts include the holder's name, so the news button
        // clicked belongs to that row. Only the children the list currently holds are searched,
        // and first throws if none matches.
        val holderRow = (0 until list.childCount).map { list.getChildAt(it) }.first { HOLDER_NAME in texts(it) }
        holderRow.findViewById<View>(R.id.btn_news).performClick()
        val news = next()
        waitFor("the holder's news") { texts(news).containsAll(listOf("Autumn holidays", "Reading competition")) }
        assertTrue(app.getString(R.string.holder_infos) in texts(news))
    }

    @Test
    fun teacherChoosesAmongTheSchoolsTimetables() {
        val picker = TestBackend.openPicker(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        tap(picker, R.id.btn_timetable)
        // The cast makes a different screen fail with a ClassCastException instead of a failed
        // assertion.
        val timetable = next() as TimetableActivity
        waitFor("the teacher's own lessons") { lines(timetable).any { it.startsWith("Mon 1. German") } }
        // lines returns every text on the screen, so this counts all TextViews containing the
        // name, not only timetable rows. The expected count is 3.
        assertEquals(3, lines(timetable).count { it.contains("Ms Berger") })

        timetable.findViewById<View>(R.id.btn_timetable_choose).performClick()
        waitFor("the kinds of timetable") { texts(timetable).contains(app.getString(R.string.timetable_classes)) }
        TestBackend.tapText(timetable, app.getString(R.string.timetable_classes))
        waitFor("the classes") { texts(timetable).containsAll(listOf("1A", "2B", "3C")) }
        TestBackend.tapText(timetable, "2B")
        waitFor("the lessons of 2B") { lines(timetable).any { it.startsWith("Tue 2. English") } }
        // The toolbar subtitle shows the class that was picked.
        assertEquals("2B", timetable.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).subtitle)

        // A class without lessons: the screen says there are none.
        timetable.findViewById<View>(R.id.btn_timetable_choose).performClick()
        waitFor("the kinds of timetable") { texts(timetable).contains(app.getString(R.string.timetable_classes)) }
        TestBackend.tapText(timetable, app.getString(R.string.timetable_classes))
        waitFor("the classes") { texts(timetable).contains("3C") }
        TestBackend.tapText(timetable, "3C")
        waitFor("no lessons") { texts(timetable).contains(app.getString(R.string.timetable_empty)) }
    }

    @Test
    fun teacherAddsAClassByCodeAfterAWrongOne() {
        val picker = TestBackend.openPicker(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        waitFor("the teacher's classes") { texts(picker).containsAll(listOf("1A", "2B")) }
        tap(picker, R.id.btn_add_code)
        val codeScreen = next() as RegistrationActivity
        val code = codeScreen.findViewById<CustomEditText>(R.id.et_code)

        code.setText("NO-SUCH-CODE")
        codeScreen.findViewById<View>(R.id.btn_continue).performClick()
        // The wrong code must raise a dialog. The check below reads the server's TeacherToClasses
        // rows directly, so it proves that no link between the teacher and class 3C was written.
        waitFor("the refusal") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(server.rows("TeacherToClasses").none { it.get("classId").asString == CLASS_3C && it.get("teacherUserId").asString == TestBackend.TEACHER_ID })

        ShadowDialog.getLatestDialog().dismiss()
        code.setText("LINDEN-3C-CODE")
        codeScreen.findViewById<View>(R.id.btn_continue).performClick()
        // The right code first shows the code's school. The test ticks cb_accept_info before the
        // second btn_continue tap, and the screen finishing marks success.
        waitFor("the school of the code") { texts(codeScreen).contains("Lindenhof Primary School") }
        codeScreen.findViewById<android.widget.CheckBox>(R.id.cb_accept_info).isChecked = true
        codeScreen.findViewById<View>(R.id.btn_continue).performClick()
        waitFor("the screen to close") { codeScreen.isFinishing }
        assertTrue(server.rows("TeacherToClasses").any {
            it.get("classId").asString == CLASS_3C && it.get("teacherUserId").asString == TestBackend.TEACHER_ID
        })

        // Robolectric does not pass results between activities, so RESULT_OK is handed to the
        // picker by hand. It uses the intent the picker started for a result, or an empty Intent
        // if none was recorded.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult?.intent ?: Intent(), Activity.RESULT_OK, null)
        waitFor("the new class in the picker") { texts(picker).contains("3C") }
    }

    @Test
    fun addingACodeWhereTheSchoolHasNoOnlineRegistrationLeadsToTheWeb() {
        // With this SchoolProperties row disabled, adding a code must lead to
        // FeatureOnlyForWebActivity_ instead of the code screen.
        server.update("SchoolProperties", ONLINE_REGISTRATION, JsonObject().apply { addProperty("enabled", false) })
        val picker = TestBackend.openPicker(TestBackend.PARENT, TestBackend.PARENT_PASSWORD)
        waitFor("the children") { texts(picker).contains("Lena Huber") }
        tap(picker, R.id.btn_add_code)
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(FeatureOnlyForWebActivity_::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun parentReadsTheFeedWhichIsThenSeenAndFollowsItsPromotion() {
        val picker = TestBackend.openPicker(TestBackend.PARENT, TestBackend.PARENT_PASSWORD)
        // The feed button's icon is expected to be set once the app has loaded an unseen feed, so
        // the test polls for it.
        waitFor("the unseen feed's dot") { picker.findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_activity_feed).icon != null }
        tap(picker, R.id.btn_activity_feed)
        val feed = next() as FeedActivity
        waitFor("the parent's feed") { texts(feed).containsAll(listOf(app.getString(R.string.msg_feed_message_created, "Anna Berger"), "Holiday camps")) }
        assertTrue(texts(feed).none { it.contains("Peter Wolf") })
        // Opening the feed must write a _FeedSeen row with scope global on the server.
        // unseenGlobalFeed then checks the id the server reports, which is expected to be empty.
        waitFor("the feed marked seen") { server.rows("_FeedSeen").any { it.get("scope")?.asString == "global" } }
        assertEquals("", unseenGlobalFeed())

        TestBackend.tapText(feed, "Show")
        val main = next()
        assertTrue(main is MainActivity)
        // !! fails the test with a NullPointerException if the main screen was started without
        // PUSH_DATA.
        val push = main.intent.getParcelableExtra<PushIntent>(MainActivity.PUSH_DATA)!!
        assertEquals(PushIntent.Target.PROMO, push.target)
        // Either child id is accepted, because the test does not fix which child the promotion is
        // for.
        assertTrue(push.childId in listOf(LENA, PAUL))
    }

    /**
     * Asks the server directly as the parent, through its own OkHttp client and independent of the
     * app's session. signIn returns tokens keyed by role name, and getValue throws if there is no
     * DEFAULT key. use closes the response. A missing body or id field fails the test.
     */
    private fun unseenGlobalFeed(): String {
        val token = server.signIn(TestBackend.PARENT).getValue("DEFAULT")
        val request = okhttp3.Request.Builder().url(server.baseUrl() + "api/activity-feed-unseen/global")
            .header("X-ZUMO-AUTH", token).build()
        okhttp3.OkHttpClient().newCall(request).execute().use { response ->
            return com.google.gson.JsonParser.parseString(response.body!!.string()).asJsonObject.get("id").asString
        }
    }

    private fun tap(screen: Activity, id: Int) {
        // A button can be null or hidden before its screen has loaded, so the click waits for
        // isShown. getResourceEntryName puts the id's name in the wait's description.
        waitFor("the button ${app.resources.getResourceEntryName(id)}") { screen.findViewById<View>(id)?.isShown == true }
        screen.findViewById<View>(id).performClick()
    }

    /** The rows the timetable shows. */
    private fun lines(timetable: Activity) = texts(timetable)

    /**
     * Walks the tree depth-first in child order. TextView is checked first, so buttons and edit
     * fields count as text too. Hidden views are not skipped, and views that are neither TextView
     * nor ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Row ids in the server's data, used with row and update and compared with ids the app sends.
     * They must match the rows the server is seeded with.
     */
    private companion object {
        const val HOLDER_ID = "5c000000-0000-4000-8000-000000000009"
        const val HOLDER_NAME = "Graz School Board"
        const val NEWS_WITH_FILE = "71000000-0000-4000-8000-000000000002"
        const val CLASS_3C = "acc10000-0000-4000-8000-000000000003"
        const val ONLINE_REGISTRATION = "93000000-0000-4000-8000-000000000013"
        const val LENA = "d1000000-0000-4000-8000-000000000001"
        const val PAUL = "d1000000-0000-4000-8000-000000000003"
    }
}
