/*
 * Checks the app's start path under Robolectric. Each test gets a fresh server from
 * TestBackend.start, builds activities one at a time with launch, and reads which screen the app
 * asked for from the shadow application's queue of started intents, because Robolectric records
 * startActivity calls instead of opening the screens. The first test chains start, login, class
 * picker and main screen by launching each recorded target itself. The others check login's two
 * error messages, and that a session whose tokens the server has revoked sends the start screen
 * back to login.
 */
package com.renvirix.presentation.screen.start

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.data.enums.RoleType
import com.renvirix.presentation.screen.main.MainActivity
import com.renvirix.presentation.view.CustomEditText
import com.renvirix.settings.SettingsFacade_
import com.renvirix.ui.activities.InventoryActivity_
import com.renvirix.ui.activities.LoginActivity_
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * test touches them. Passing an intent that an earlier screen recorded, as the first test does
     * with main, gives the activity the extras that screen put in it.
     */
    private fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /**
     * peekNextStartedActivity only looks, so waitFor can poll it until work off the test thread
     * asks for a screen. nextStartedActivity then removes the intent from the queue, so the next
     * call sees the screen after it.
     */
    private fun nextScreen(): Intent {
        waitFor("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun Activity.signIn(email: String, password: String) {
        findViewById<CustomEditText>(R.id.etLoginEmail).setText(email)
        findViewById<CustomEditText>(R.id.etLoginPassword).setText(password)
        findViewById<View>(R.id.loginButton).performClick()
    }

    @Test
    fun teacherSignsInPicksAClassAndReachesTheMainScreen() {
        launch(StartActivity::class.java)
        assertEquals(LoginActivity_::class.java.name, nextScreen().component?.className)

        // The login screen is launched afresh here; only the class name of the recorded target was
        // checked.
        launch(LoginActivity_::class.java).signIn(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD)
        assertEquals(InventoryActivity_::class.java.name, nextScreen().component?.className)

        val picker = launch(InventoryActivity_::class.java)
        waitFor("the teacher's classes") { texts(picker).containsAll(listOf("1A", "2B")) }
        TestBackend.tapText(picker, "1A")
        val main = nextScreen()
        assertEquals(MainActivity::class.java.name, main.component?.className)

        val screen = launch(MainActivity::class.java, main)
        // The labels come from the same string resources the screen uses, so the comparison does
        // not depend on hard-coded wording.
        val tabs = listOf(app.getString(R.string.messages), app.getString(R.string.class_tab))
        waitFor("the main screen's class tabs") { texts(screen).containsAll(tabs) }
    }

    @Test
    fun loginScreenRejectsABadEmailAndAWrongPassword() {
        val login = launch(LoginActivity_::class.java)
        login.signIn("teacher-at-school", TestBackend.TEACHER_PASSWORD)
        val emailError = app.getString(R.string.email_is_not_valid)
        assertTrue(texts(login).toString(), texts(login).contains(emailError))

        SystemClock.sleep(1_000) // the login button ignores a second tap within a moment
        login.signIn(TestBackend.TEACHER, "wrong-password")
        val loginError = app.getString(R.string.login_error_dialog_message)
        waitFor("the login error") { texts(login).contains(loginError) }
        // No screen was requested, so the wrong password left the user on login.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun sessionTheServerNoLongerAcceptsLeadsToLogin() {
        // This stores a session the way a signed-in app would. The server's tokens are keyed by
        // role name and mapped to RoleType, so every key must name a RoleType constant or valueOf
        // throws. Revoking the tokens afterwards leaves the app holding tokens the server refuses.
        val tokens = server.signIn(TestBackend.TEACHER)
        val settings = SettingsFacade_.getInstance_(app)
        settings.setTokens(tokens.mapKeys { RoleType.valueOf(it.key) })
        settings.setActiveRole(RoleType.TEACHER)
        tokens.values.forEach { server.revokeToken(it) }

        launch(StartActivity::class.java)
        assertEquals(LoginActivity_::class.java.name, nextScreen().component?.className)
    }
}
