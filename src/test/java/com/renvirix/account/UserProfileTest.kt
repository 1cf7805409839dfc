package com.renvirix.account

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.textfield.TextInputLayout
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.waitFor
import com.renvirix.account.Screens.next
import com.renvirix.account.Screens.tap
import com.renvirix.account.Screens.tapDialogButton
import com.renvirix.account.Screens.waitText
import com.renvirix.presentation.screen.accountDeletion.DeleteAccountActivity
import com.renvirix.presentation.screen.userprofile.UserProfileActivity
import com.renvirix.ui.activities.ChooseLanguageActivity
import com.renvirix.ui.activities.LoginActivity_
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/** The user profile of a signed-in user: editing and saving it, its mails and codes, logging out, deleting the account. */
@RunWith(RobolectricTestRunner::class)
class UserProfileTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    private fun profile(email: String, password: String, item: String): UserProfileActivity {
        TestBackend.openClass(email, password, item)
        return Robolectric.buildActivity(UserProfileActivity::class.java, UserProfileActivity.getInstance(app)).setup().get()
    }

    private companion object {
        /**
         * No seeded account uses this address, so saving it succeeds where the parent's address is
         * refused.
         */
        const val NEW_EMAIL = "anne.berger@lindenhof.test"
    }

    /**
     * single fails unless exactly one user row holds the address.
     */
    private fun user(email: String) = server.rows("Users").single { it["email"]?.asString == email }

    @Test
    fun teacherEditsTheProfileAndAsksForMailAndCodeThenLogsOut() {
        val profile = profile(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        val firstName = profile.findViewById<EditText>(R.id.et_profile_first_name)
        // The fields fill in after loading; the seeded first name marks that the profile has
        // arrived.
        waitFor("the teacher's profile") { firstName.text.toString() == "Anna" }
        firstName.setText("")
        // Clearing the first name puts the empty-field error on its layout straight away, without
        // any save.
        assertEquals(app.getString(R.string.empty_field_error), profile.findViewById<TextInputLayout>(R.id.til_profile_first_name).error)
        firstName.setText("Anne")
        profile.findViewById<SwitchCompat>(R.id.sw_quiet_hours).isChecked = true
        // The parent's address is already taken, so this save is refused with the in-use dialog.
        profile.findViewById<EditText>(R.id.et_profile_email).setText(TestBackend.PARENT)
        shadowOf(profile).clickMenuItem(R.id.action_save)
        profile.waitText(app.getString(R.string.error_alert_email_already_in_use))
        tapDialogButton(app.getString(R.string.ok))

        profile.findViewById<EditText>(R.id.et_profile_email).setText(NEW_EMAIL)
        shadowOf(profile).clickMenuItem(R.id.action_save)
        // A successful save finishes the screen.
        waitFor("the profile to be saved") { profile.isFinishing }
        val saved = user(NEW_EMAIL)
        assertEquals("Anne", saved["firstName"].asString)
        // Turning quiet hours on must store a start value; a JSON null counts as missing.
        assertNotNull(saved["quietHoursFromUtc"]?.takeIf { !it.isJsonNull })

        // A fresh profile screen, because the first one finished when it saved.
        val again = Robolectric.buildActivity(UserProfileActivity::class.java, UserProfileActivity.getInstance(app)).setup().get()
        again.tap(R.id.tv_reset_password)
        again.waitText(app.getString(R.string.profile_reset_password_sent))
        tapDialogButton(app.getString(R.string.ok))
        again.tap(R.id.tv_generate_support_login_code)
        // Waits until the backend has stored a support code, then reads it; single also checks
        // that only one was made.
        val code = server.let { s -> waitFor("the support code") { s.rows("_SupportLoginCodes").isNotEmpty() }; s.rows("_SupportLoginCodes").single() }
        // The dialog shows the label, a colon and a line break, then the code.
        again.waitText("${app.getString(R.string.support_login_code)}:\n${code["code"].asString}")
        // Exactly one password-reset mail was queued, and it went to the new address.
        assertEquals(listOf(NEW_EMAIL), server.rows("_Outbox").filter { it["kind"].asString == "password_reset" }.map { it["to"].asString })

        tapDialogButton(app.getString(R.string.ok))
        again.tap(R.id.btn_logout_button)
        assertTrue(next() is LoginActivity_)
        // Signing in again with the new address and the old password confirms that the saved
        // e-mail is now the login.
        TestBackend.openClass(NEW_EMAIL, TestBackend.TEACHER_PASSWORD, "1A")
    }

    @Test
    fun aChosenAppLanguageIsAppliedAtOnce() {
        val profile = profile(TestBackend.TEACHER, TestBackend.TEACHER_PASSWORD, "1A")
        // The screen must start in English so that the switch to German can be seen.
        waitFor("the app language") { profile.findViewById<TextView>(R.id.tv_profile_app_language).text.toString() == "English" }
        profile.tap(R.id.tv_profile_app_language)
        // The language chooser is started for a result, which is handed back here instead of
        // driving that screen.
        val chooser = shadowOf(profile).nextStartedActivityForResult
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().putExtra(ChooseLanguageActivity.EXTRA_PROFILE_LANGUAGE_TITLE, "Deutsch"))
        // The screen's language changes as soon as the result arrives.
        assertEquals("de", profile.currentLanguage.language)
    }

    @Test
    fun parentDeletesTheAccountAfterAWrongPassword() {
        val profile = profile(TestBackend.PARENT, TestBackend.PARENT_PASSWORD, "Lena Huber")
        profile.tap(R.id.tv_delete_account)
        val delete = next() as DeleteAccountActivity
        // The delete screen shows the account's address.
        delete.waitText(TestBackend.PARENT)
        delete.findViewById<EditText>(R.id.et_delete_account_password).setText("wrong")
        delete.tap(R.id.btn_delete_account)
        delete.waitText(app.getString(R.string.delete_account_wrong_password))
        tapDialogButton(app.getString(R.string.ok))
        // After a wrong password the account is still not flagged as deleted.
        assertFalse(user(TestBackend.PARENT)["deleted"].asBoolean)

        delete.findViewById<EditText>(R.id.et_delete_account_password).setText(TestBackend.PARENT_PASSWORD)
        delete.tap(R.id.btn_delete_account)
        // With the right password the app returns to login.
        assertTrue(next() is LoginActivity_)
        assertEquals(1, server.rows("_AccountRemovals").size)
        // One removal is recorded, and the user row stays in place flagged as deleted.
        assertTrue(user(TestBackend.PARENT)["deleted"].asBoolean)
    }
}
