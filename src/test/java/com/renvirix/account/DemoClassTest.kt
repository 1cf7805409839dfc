/*
 * Goes from the launcher through registration to the demo-class screen, asks for a demo class
 * first for an address that is taken and then for a new one, and resends it. The _Outbox rows of
 * kind demo_class count the mails. The first mail's text is then typed as the password on the
 * login screen that the demo screen's close button opens. After signing in, the new class is
 * checked in the picker and in the server's SchoolClasses rows, and tapping it must show the
 * trial's end.
 */
package com.renvirix.account

import android.widget.CheckBox
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.tapText
import com.renvirix.TestBackend.texts
import com.renvirix.TestBackend.waitFor
import com.renvirix.account.Screens.next
import com.renvirix.account.Screens.tap
import com.renvirix.account.Screens.tapDialogButton
import com.renvirix.account.Screens.type
import com.renvirix.account.Screens.waitText
import com.renvirix.account.Screens.waitView
import com.renvirix.presentation.screen.demo.AccessDemoClassActivity
import com.renvirix.presentation.screen.start.StartActivity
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
import standin.server.StandInServer

/** "I don't have an invitation code" in the registration: a demo class by e-mail, then its login. */
@RunWith(RobolectricTestRunner::class)
class DemoClassTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun demoClassIsSentTwiceAndItsAccountSignsIn() {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        // Each next() builds the screen that the last tap started: registration from the start
        // screen, then the demo screen from its no-code button.
        next().tap(R.id.registrationButton)
        next().tap(R.id.btn_no_code)
        val demo = next() as AccessDemoClassActivity
        demo.tap(R.id.btn_create_demo_class)
        demo.type(R.id.et_email, TestBackend.TEACHER) // an address that has an account already
        // The box is waited for rather than looked up, then ticked once for the whole test.
        demo.waitView<CheckBox>(R.id.cb_agree).performClick()
        demo.tap(R.id.btn_continue)
        // A taken address gets the general server error dialog; OK closes it so the same form can
        // be sent again.
        demo.waitText(app.getString(R.string.server_error_message))
        tapDialogButton(app.getString(R.string.ok))

        demo.type(R.id.et_email, "demo.teacher@example.test") // the agreement stays accepted
        demo.tap(R.id.btn_continue)
        demo.waitText(app.getString(R.string.demo_sent_text))
        demo.tap(R.id.btn_resend_email)
        demo.waitText(app.getString(R.string.demo_sent_again))
        // Exactly two rows, one from continue and one from resend, so the refused first attempt
        // sent none.
        val mails = server.rows("_Outbox").filter { it["kind"]?.asString == "demo_class" }
        assertEquals(2, mails.size)

        demo.tap(R.id.iv_close)
        val login = next() as LoginActivity_
        // The e-mail field is not typed, so the sign-in relies on the login screen opening with
        // the demo address in it; the mail's whole text is the password.
        login.type(R.id.etLoginPassword, mails[0]["text"].asString)
        login.tap(R.id.loginButton)
        val picker = next().also { it.waitText("Demo class") }
        assertTrue(server.rows("SchoolClasses").any { it["name"]?.asString == "Demo class" })
        // Its trial runs on: the class's first tap warns of the end to come.
        tapText(picker, "Demo class")
        val warning = next()
        // With an empty argument getString gives the warning's text up to the date, so startsWith
        // accepts any date; this holds only while the date placeholder ends the string.
        waitFor("the trial's end") { texts(warning).any { it.startsWith(app.getString(R.string.will_be_deactivated_on, "")) } }
    }
}
