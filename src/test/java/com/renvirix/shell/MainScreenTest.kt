/*
 * Covers the main screen's shell under Robolectric. Each test gets a fresh server from
 * TestBackend.start and reaches a class's main screen through TestBackend.openClass, sometimes
 * after switching a SchoolProperties row off with update. The tests check the services tab and the
 * bell's class feed, the sync workers and the event the messages sync posts, and how
 * DeepLinksActivity turns web addresses into PushIntent targets for MainActivity. They also check
 * that a rating sent from AppRatingDialog reaches the user's server row. Links are built by link
 * and followed by open, which returns the PushIntent the main screen was started with.
 */
package com.renvirix.shell

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.gson.JsonObject
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.next
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.workers.SyncConversationsWorker
import com.renvirix.data.workers.SyncMessagesWorker
import com.renvirix.data.workers.SyncPupilsWorker
import com.renvirix.domain.auth.ClearDataUseCase
import com.renvirix.presentation.model.main.PushIntent
import com.renvirix.presentation.screen.deepLinks.DeepLinksActivity
import com.renvirix.presentation.screen.feed.FeedActivity
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.presentation.screen.schoolinfo.SchoolInfoActivity
import com.renvirix.settings.SettingsFacade_
import com.renvirix.ui.dialogs.AppRatingDialog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer
import java.util.concurrent.Executors

/** The main screen's jobs of the shell: the more tab, the background sync, links, the app rating. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun teacherSeesTheSchoolsServicesAndTheClassFeedFromTheMoreTab() {
        val main = TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        openMoreTab(main)
        waitFor("the services by category") {
            // Each service's title and description are joined by a newline, so the two appear as
            // one TextView's text.
            texts(main).containsAll(listOf("Learning", "Maths tutoring\nOne-to-one lessons online.", "Leisure", "Holiday camps\nSummer camps near you."))
        }

        // The toolbar's bell: the feed of class 1A, then marked seen for the class.
        main.findViewById<View>(R.id.btn_notification_bell).performClick()
        val feed = next()
        assertTrue(feed is FeedActivity)
        waitFor("the class's feed") { texts(feed).contains(app.getString(R.string.msg_feed_message_created, "Peter Wolf")) }
        // The class feed is marked seen under a scope built from SCHOOL and CLASS_1A. The parent's
        // global feed in ClassPickerTest uses global instead.
        waitFor("the class feed marked seen") { server.rows("_FeedSeen").any { it.get("scope")?.asString == "class:$SCHOOL:$CLASS_1A" } }
    }

    @Test
    fun parentIsToldWhenTheSchoolHasItsServicesOff() {
        server.update("SchoolProperties", SERVICES_MODULE, JsonObject().apply { addProperty("enabled", false) })
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Paul Huber")
        openMoreTab(main)
        waitFor("the notice") { texts(main).contains(app.getString(R.string.services_disabled_parent)) }
        // The notice alone is not enough: no text may start with a service's title either.
        assertTrue(texts(main).none { it.startsWith("Maths tutoring") })
    }

    @Test
    fun theMainScreenQueuesTheSyncWorkersAndTheMessagesSyncTellsTheScreens() {
        // WorkManager as the manifest's initializer starts it on a device, for this test's app only.
        val workManager = WorkManagerImpl(app, Configuration.Builder().build(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()))
        WorkManagerImpl.setDelegate(workManager)
        val finished = mutableListOf<String>()
        // EventBus finds the @Subscribe method on the anonymous object by reflection. The handler
        // may run on the thread that posts the event, so finished is read and written only inside
        // synchronized blocks.
        val listener = object {
            @Subscribe
            fun onEvent(event: SyncMessagesWorker.FinishEvent) {
                synchronized(finished) { finished += event.classId }
            }
        }
        SchoolFoxApplication.getEventBus().register(listener)
        try {
            TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "2B")
            waitFor("the messages of 2B synced") { synchronized(finished) { CLASS_2B in finished } }
            for (tag in listOf(SyncPupilsWorker.TAG, SyncMessagesWorker.TAG, SyncConversationsWorker.TAG)) {
                // get() blocks on the future from getWorkInfosByTag. Each tag needs at least one
                // WorkInfo in the SUCCEEDED state.
                waitFor("$tag done") { workManager.getWorkInfosByTag(tag).get().any { it.state == WorkInfo.State.SUCCEEDED } }
            }
        } finally {
            // This cleanup runs even when a wait fails, so the bus and WorkManager keep nothing
            // from this test.
            SchoolFoxApplication.getEventBus().unregister(listener)
            workManager.cancelAllWork()
            WorkManagerImpl.setDelegate(null)
        }
    }

    @Test
    fun linksOpenTheirTabsAndANewsLinkTheSchoolsNews() {
        TestBackend.openClass(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        // Each fragment must open MainActivity with the listed target, and NO_ID fills the id
        // slots. In the loop, the link is the assertion message, so a failure names the link that
        // broke.
        val links = mapOf(
            "#/teacher/$CLASS_1A/messages/todo" to PushIntent.Target.MESSAGES,
            "#/teacher/$CLASS_1A/messages/todo/$NO_ID" to PushIntent.Target.MESSAGE,
            "#/teacher/$CLASS_2B/drive/$NO_ID" to PushIntent.Target.DRIVE,
            "#/teacher/$CLASS_2B/drive/$NO_ID?portfolio=$NO_ID" to PushIntent.Target.PORTFOLIO,
            "#/home/$SCHOOL/conversations/$NO_ID/messages" to PushIntent.Target.CONVERSATION,
            "#/teacher/$CLASS_1A/attendance?pupil=$NO_ID" to PushIntent.Target.ATTENDANCE,
            "#/teacher/$CLASS_1A/learn-hub" to PushIntent.Target.PROMO,
            "#/home/$SCHOOL/news/$NO_ID" to PushIntent.Target.NEWS,
        )
        for ((link, target) in links) {
            assertEquals(link, target, open(link).target)
        }

        // A class the teacher has no access to: back to the class picker.
        Robolectric.buildActivity(DeepLinksActivity::class.java, link("#/teacher/$NO_ID/messages/todo")).setup()
        waitFor("the class picker") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(com.renvirix.ui.activities.InventoryActivity_::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // The links' class switches cancel the main screen's loads, which is no failure: no error dialog.
        assertEquals(emptyList<CharSequence>(), ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.findViewById<TextView>(android.R.id.message).text })

        // The news link opens the main screen, which shows the school's news over it.
        Robolectric.buildActivity(DeepLinksActivity::class.java, link("#/home/$SCHOOL/news")).setup()
        // Two screens are recorded in order: MainActivity, then SchoolInfoActivity over it. Each
        // next() takes one off the queue.
        val main = next() as MainActivity
        assertEquals(PushIntent.Target.NEWS, main.intent.getParcelableExtra<PushIntent>(MainActivity.PUSH_DATA)?.target)
        val news = next()
        assertTrue(news is SchoolInfoActivity)
        waitFor("the school's news") { texts(news).contains("New lunch menu") }

        // After the teacher signs out (every local store cleared), a parent's class link opens that child's class.
        runBlocking { GlobalContext.get().get<ClearDataUseCase>()(ClearDataUseCase.Params()) }
        // The clear also drops the backend address, so it is pointed at this test's server again
        // before signing in.
        SettingsFacade_.getInstance_(app).setBackendBaseUrl(server.baseUrl())
        TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        // The parent starts on another child's class, but the link names PAUL. Both the returned
        // childId and the stored current inventory id must switch to PAUL.
        assertEquals(PAUL, open("#/parent/$PAUL/class/$CLASS_2B/messages/todo").childId)
        // getCurrentInventoryId is a Flow, and first() reads its current value. The test polls
        // until the switch has been saved.
        waitFor("Paul's class picked") { runBlocking { GlobalContext.get().get<SettingsRepository>().getCurrentInventoryId().first() } == PAUL }
    }

    @Test
    fun theRatingGivenIsSavedForTheUser() {
        val main = TestBackend.openClass(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        // showNow adds the dialog at once, so its view exists for findViewById on the next line.
        AppRatingDialog.newInstance().showNow(main.supportFragmentManager, AppRatingDialog.TAG)
        val dialog = main.supportFragmentManager.findFragmentByTag(AppRatingDialog.TAG) as AppRatingDialog
        dialog.requireView().findViewById<View>(R.id.iv_ok).performClick()
        dialog.requireView().findViewById<android.widget.EditText>(R.id.et_text).setText("The calendar could be bigger")
        dialog.requireView().findViewById<View>(R.id.btn_submit).performClick()
        // applicationRating can be missing or JSON null until the app's request arrives. takeIf
        // turns JSON null into null, so the wait keeps polling instead of throwing.
        waitFor("the rating on the server") { server.row("Users", PARENT_ID).get("applicationRating")?.takeIf { !it.isJsonNull }?.asString == "OK" }
        // The check uses contains, not equals, so the stored comment may hold more than the typed
        // text.
        assertTrue(server.row("Users", PARENT_ID).get("ratingComment").asString.contains("The calendar could be bigger"))
    }

    /** Opens [fragment] of the app's web address as a link would, and returns what the main screen is asked to open. */
    private fun open(fragment: String): PushIntent {
        // The activity is only built. What matters is the intent it records, which open removes
        // from the queue so the next call sees its own. The fragment is the assertion message, and
        // !! fails if PUSH_DATA is missing.
        Robolectric.buildActivity(DeepLinksActivity::class.java, link(fragment)).setup()
        waitFor("the main screen for $fragment") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(fragment, MainActivity::class.java.name, intent.component?.className)
        return intent.getParcelableExtra(MainActivity.PUSH_DATA)!!
    }

    /**
     * Each fragment starts with '#', so Uri.parse puts the route in the URI's fragment, not its
     * path.
     */
    private fun link(fragment: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/$fragment"))

    private fun openMoreTab(main: MainActivity) {
        // The tab can be null or hidden until the screen has loaded, so the click waits for
        // isShown.
        waitFor("the more tab") { main.findViewById<View>(R.id.tab_fox_services)?.isShown == true }
        main.findViewById<View>(R.id.tab_fox_services).performClick()
    }

    /**
     * Row ids in the server's seeded data. NO_ID fills id slots where any value of the right form
     * will do, and also serves as a class the teacher cannot open.
     */
    private companion object {
        const val SCHOOL = "5c000000-0000-4000-8000-000000000001"
        const val CLASS_1A = "c1000000-0000-4000-8000-000000000001"
        const val CLASS_2B = "c1000000-0000-4000-8000-000000000002"
        const val PARENT_ID = "a1000000-0000-4000-8000-000000000003"
        const val PAUL = "d1000000-0000-4000-8000-000000000003"
        const val SERVICES_MODULE = "93000000-0000-4000-8000-000000000008"
        const val NO_ID = "e0000000-0000-4000-8000-00000000000f"
    }
}
