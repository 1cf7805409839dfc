/*
 * Drives the login screen's "can't log in" help against a server that each test starts from the
 * seed in setUp and stops in tearDown, and checks the mails by the server's _Outbox rows. The one
 * test first fails a sign-in with an unconfirmed address and closes the error dialog. It then
 * opens the help screen with that address already filled in and resends the confirmation mail.
 * Last, it walks the reset form through an invalid address, an unknown one and two known ones.
 */
package com.renvirix.account

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.account.Screens.next
import com.renvirix.account.Screens.tap
import com.renvirix.account.Screens.tapDialogButton
import com.renvirix.account.Screens.type
import com.renvirix.account.Screens.waitText
import com.renvirix.presentation.screen.resendemailpassword.CantLoginActivity
import com.renvirix.presentation.screen.start.StartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer

/** "Can't log in" from the login screen: the password reset mail and the confirmation mail again. */
@RunWith(RobolectricTestRunner::class)
class CantLoginTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // Besides starting the server, this marks the device online and points the backend setting
        // at the server, so it has to run before any screen is built.
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The recipient addresses of the _Outbox rows of one kind, in the order the rows are listed;
     * rows without a kind never match.
     */
    private fun mails(kind: String) = server.rows("_Outbox").filter { it["kind"]?.asString == kind }.map { it["to"].asString }

    @Test
    fun resetMailAndConfirmationMailAreSentForTheAccountsAddress() {
        Robolectric.buildActivity(StartActivity::class.java).setup()
        val login = next()
        login.type(R.id.etLoginEmail, "eva.gruber@lindenhof.test")
        login.type(R.id.etLoginPassword, "parent123")
        login.tap(R.id.loginButton)
        login.waitText(app.getString(R.string.login_error_dialog_message)) // the address is not confirmed yet
        // OK closes the error dialog; the login screen stays current, so the help link is tapped
        // on the same activity.
        tapDialogButton(app.getString(android.R.string.ok))
        login.tap(R.id.tvCantLogin)
        val help = next() as CantLoginActivity
        // The help screen carries over the address typed at login, so the resend below goes to it
        // without typing it again.
        assertEquals("eva.gruber@lindenhof.test", help.findViewById<EditText>(R.id.et_cant_login_email).text.toString())

        help.tap(R.id.btn_resend_email)
        help.waitText(app.getString(R.string.cant_login_confirmation_mail_sent, "eva.gruber@lindenhof.test"))
        assertEquals(listOf("eva.gruber@lindenhof.test"), mails("validation"))

        val email = help.findViewById<EditText>(R.id.et_cant_login_email)
        email.setText("teacher-at-school")
        help.tap(R.id.btn_send_reset_mail)
        // The field's error is asserted straight after the tap, without waiting or running the
        // looper, so this address is refused on the screen itself.
        assertEquals(app.getString(R.string.email_is_not_valid), help.findViewById<TextInputLayout>(R.id.til_cant_login_email).error)
        email.setText("nobody@lindenhof.test")
        help.tap(R.id.btn_send_reset_mail)
        help.waitText(app.getString(R.string.cant_login_no_account_for_email))
        tapDialogButton(app.getString(R.string.ok))
        // Each known address gets its own sent text. The final check sees only these two, in this
        // order, so the invalid and the unknown address sent no reset mail.
        for (address in listOf(TestBackend.TEACHER, TestBackend.PARENT)) {
            email.setText(address)
            help.tap(R.id.btn_send_reset_mail)
            help.waitText(app.getString(R.string.cant_login_reset_mail_sent, address))
        }
        assertEquals(listOf(TestBackend.TEACHER, TestBackend.PARENT), mails("password_reset"))
    }
}
