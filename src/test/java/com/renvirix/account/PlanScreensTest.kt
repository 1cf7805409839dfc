/*
 * Checks which plan screens the class and school checks open for the seeded schools, by catching
 * the intents that Robolectric records instead of starting activities. Each test signs in through
 * picker(). It then calls opens() to run an action and build the first recorded screen of the
 * wanted class, or noScreenOpens() to make sure a class stays unopened for a short while. Both
 * read started, a queue that collect() fills in start order, so when the queue is cleared decides
 * which intents a step can still see. The current class id is read from the settings repository
 * through Koin.
 */
package com.renvirix.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.gson.JsonObject
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.tapText
import com.renvirix.TestBackend.texts
import com.renvirix.account.Screens.rowOf
import com.renvirix.account.Screens.tap
import com.renvirix.account.Screens.type
import com.renvirix.account.Screens.waitText
import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.common.SetInventoryIdsUseCase
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.presentation.screen.purchase.blocker.BlockerActivity
import com.renvirix.presentation.screen.purchase.contactsales.ContactSalesActivity
import com.renvirix.presentation.screen.purchase.disabled.DisabledFeatureListToContactSalesActivity
import com.renvirix.presentation.screen.purchase.featurelist.FeatureListToContactSalesActivity
import com.renvirix.presentation.screen.start.StartActivity
import com.renvirix.ui.activities.InventoryActivity_
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * The plan screens the checks of a class's or school's plan open from the class picker. The seed's
 * Birkenweg school and its class 5A are on a trial that has run out; Lindenhof is on the basic plan.
 */
@RunWith(RobolectricTestRunner::class)
class PlanScreensTest {
    private companion object {
        const val MIA = "acc80000-0000-4000-8000-000000000001"
        const val TEACHER_5A = "jonas.berg@birkenweg.test"
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    /**
     * A getter, so each read asks Koin again instead of keeping an instance from when the test
     * object was built.
     */
    private val settings get() = KoinJavaComponent.get(SettingsRepository::class.java)

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns only once [item] is shown on the picker, so later taps on rows find it.
     */
    private fun picker(email: String, password: String, item: String): Activity {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        val login = Screens.next()
        login.type(R.id.etLoginEmail, email)
        login.type(R.id.etLoginPassword, password)
        login.tap(R.id.loginButton)
        return Screens.next().also { it.waitText(item) }
    }

    /** Screens started and not yet looked at, oldest first. */
    private val started = mutableListOf<Intent>()

    /**
     * Idling first lets the work that taps posted start its screens. Batches are reversed one by
     * one and appended: if A then B start, the shadow gives B, A, and started gets A, B after what
     * it held already.
     */
    private fun collect() {
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow hands out the newest first.
        started += generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
    }

    /**
     * Does [action] and builds the screen of [type] it opens. Screens opened before are dropped
     * first, unless [fresh] is false (a screen the last one opens as it starts).
     */
    private fun <T : Activity> opens(type: Class<T>, fresh: Boolean = true, match: (Intent) -> Boolean = { true }, action: () -> Unit = {}): T {
        // Drops what earlier steps opened, so a late screen from an earlier check is not taken for
        // the one this action opens.
        if (fresh) {
            collect()
            started.clear()
        }
        action()
        var intent: Intent? = null
        TestBackend.waitFor("${type.simpleName} to open") {
            collect()
            // Takes the oldest queued intent of [type] that [match] accepts and removes only that
            // one; all other intents stay queued for later calls.
            intent = started.firstOrNull { it.component?.className == type.name && match(it) }?.also { started.remove(it) }
            intent != null
        }
        // Built from the recorded intent, so its extras reach the screen as they would on a real
        // start.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Clears the queue, runs [action], then collects for 1.5 seconds and fails as soon as an
     * intent of [type] appears; other screens may open.
     */
    private fun noScreenOpens(type: Class<out Activity>, action: () -> Unit) {
        collect()
        started.clear()
        action()
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) {
            collect()
            assertFalse(started.any { it.component?.className == type.name })
            Thread.sleep(20)
        }
    }

    /**
     * Reads the settings flow's current value once; "" is what the tests expect when no class is
     * chosen.
     */
    private fun currentClassId() = runBlocking { settings.getCurrentClassId().first() }

    @Test
    fun expiredClassAndSchoolBlockUntilTheTeacherGoesBackToThePicker() {
        val picker = picker(TEACHER_5A, "teacher123", "5A")
        var blocker = opens(BlockerActivity::class.java) { tapText(picker, "5A") }
        assertTrue(texts(blocker).containsAll(listOf(app.getString(R.string.your_class), "5A")))
        opens(InventoryActivity_::class.java) { blocker.tap(R.id.btn_ok) }
        // The blocker's OK leads to the inventory screen and clears the current class.
        assertEquals("", currentClassId())

        // The school's blocker, not a late one of the class's check.
        val school = app.getString(R.string.all_classes_of_your_school)
        // Looks for the school-wide text among all extra values by equality; !! expects every
        // blocker intent to carry extras.
        val ofSchool = { intent: Intent -> intent.extras!!.keySet().any { intent.extras!!.get(it) == school } }
        blocker = opens(BlockerActivity::class.java, match = ofSchool) { picker.rowOf("Birkenweg Middle School", R.id.btn_news).tap(R.id.btn_news) }
        blocker.waitText(app.getString(R.string.all_classes_of_your_school))
        // Back on the school's blocker also ends on the inventory screen.
        opens(InventoryActivity_::class.java) { blocker.onBackPressed() }
    }

    @Test
    fun classWhoseTrialEndsSoonWarnsOnceADayAndTheTeacherStays() {
        // purchasedUntil ten days ahead keeps the trial running but soon to end; Instant.toString
        // gives the ISO-8601 form.
        val soon = JsonObject().apply { addProperty("purchasedUntil", Instant.now().plus(10, ChronoUnit.DAYS).toString()) }
        server.update("SchoolClasses", "acc60000-0000-4000-8000-000000000002", soon)
        val picker = picker(TEACHER_5A, "teacher123", "5A")
        val blocker = opens(BlockerActivity::class.java) { tapText(picker, "5A") }
        blocker.waitText(app.getString(R.string.your_class))
        // Here OK only closes the blocker: no inventory screen opens, the class stays current, and
        // a skip date is stored under that class id.
        noScreenOpens(InventoryActivity_::class.java) { blocker.tap(R.id.btn_ok) }
        assertTrue(blocker.isFinishing)
        assertEquals("acc60000-0000-4000-8000-000000000002", currentClassId())
        assertNotNull(runBlocking { settings.getExpirationNotifySkipDate("acc60000-0000-4000-8000-000000000002") })

        noScreenOpens(BlockerActivity::class.java) { tapText(picker, "5A") } // asked again today: no warning
    }

    @Test
    fun parentReturningToAChildWhoseTrialRanOutIsBlockedByTheMainScreen() {
        // Waiting for the child's row only completes the sign-in; the child is then made current
        // directly through the use case.
        picker("lisa.kern@birkenweg.test", "parent123", "Mia Kern")
        // Mia was the current child when the app was left; her class's trial has run out since.
        runBlocking {
            KoinJavaComponent.get(SetInventoryIdsUseCase::class.java)(SetInventoryIdsUseCase.Params(
                inventoryId = MIA, classId = "acc60000-0000-4000-8000-000000000002",
                schoolId = "acc60000-0000-4000-8000-000000000001", pupilId = MIA, activeRole = RoleType.PARENT,
            ))
        }
        // A new start that has a current child goes straight to the main screen.
        opens(MainActivity::class.java) { Robolectric.buildActivity(StartActivity::class.java).setup() }
        // fresh = false keeps the blocker that the main screen started during its setup; clearing
        // the queue would drop it.
        val blocker = opens(BlockerActivity::class.java, fresh = false) // the main screen's check, through its listener
        blocker.waitText(app.getString(R.string.to_continue_using_schoolfox_administration_needs_to_activate))
        opens(InventoryActivity_::class.java) { blocker.tap(R.id.btn_ok) }
        assertEquals("", currentClassId())
    }

    @Test
    fun principalAsksSalesForPlusThenForBasicForTheExpiredSchool() {
        var picker = picker("principal@birkenweg.test", "principal123", "Birkenweg Middle School")
        // The same path runs twice, first asking for Plus and then for the downgrade to Basic,
        // each round from the picker that the last round opened.
        for (option in listOf(R.id.view_order_plus_button, R.id.view_downgrade_to_basic_button)) {
            val features = opens(FeatureListToContactSalesActivity::class.java) {
                picker.rowOf("Birkenweg Middle School").tap(R.id.btn_admin)
            }
            val sales = opens(ContactSalesActivity::class.java) { features.tap(R.id.button_next) }
            // The send button stays off until an option is tapped.
            assertFalse("nothing chosen yet", sales.findViewById<android.view.View>(R.id.btn_send).isEnabled)
            sales.tap(option)
            sales.tap(R.id.btn_send)
            TestBackend.waitFor("the request to be sent") { sales.isFinishing }
            picker = opens(InventoryActivity_::class.java) {
                // receiveResult hands the sales screen's result code to the feature-list screen by
                // hand, which then opens the inventory screen for the next round.
                shadowOf(features).receiveResult(sales.intent, shadowOf(sales).resultCode, null)
            }.also { it.waitText("Birkenweg Middle School") }
        }
        val requests = server.rows("PurchasedFeatureChangeRequests")
        // One request per round, in order, each pointing at the expired school by either its class
        // id field or its school id field.
        assertEquals(listOf("Plus", "Basic"), requests.map { it["purchasePackage"].asString })
        assertTrue(requests.all { it["schoolClassId"]?.asString == "acc60000-0000-4000-8000-000000000001" || it["schoolId"]?.asString == "acc60000-0000-4000-8000-000000000001" })
    }

    @Test
    fun principalOfABasicSchoolMeetsTheUpgradeOfferForManagingIt() {
        // The device has a browser for the offer's web page.
        val page = app.getString(R.string.url_upgrade_plan, "5c000000-0000-4000-8000-000000000001")
        val browser = android.content.ComponentName("browser", "browser.Browser")
        // A browser activity that takes https view intents, so the offer's link resolves to an
        // activity.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, android.content.IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        val picker = picker("principal@birkenweg.test", "principal123", "Lindenhof Primary School")
        val offer = opens(DisabledFeatureListToContactSalesActivity::class.java) {
            picker.rowOf("Lindenhof Primary School").tap(R.id.btn_admin)
        }
        offer.tap(R.id.btn_next)
        // The page is opened outside the test's built screens, so its intent is read straight from
        // the shadow.
        val web = shadowOf(app).nextStartedActivity
        assertEquals(page, web.dataString)
    }
}
