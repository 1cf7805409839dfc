package com.renvirix.account

import android.app.Activity
import android.widget.CheckBox
import com.renvirix.R
import com.renvirix.TestBackend
import com.renvirix.TestBackend.texts
import com.renvirix.account.Screens.next
import com.renvirix.account.Screens.tap
import com.renvirix.account.Screens.tapDialogButton
import com.renvirix.account.Screens.type
import com.renvirix.account.Screens.waitText
import com.renvirix.account.Screens.waitView
import com.renvirix.presentation.screen.registration.RegistrationActivity
import com.renvirix.presentation.screen.start.StartActivity
import com.renvirix.presentation.view.CustomEditText
import com.renvirix.ui.activities.InventoryActivity_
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

/** The registration wizard from the login screen, with a school's, a class's and a parent's code. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    /**
     * Robolectric's application, used for string resources and handed to the backend when it
     * starts.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set anew in setUp for every test; tearDown stops it, so no backend outlives its test.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = TestBackend.start(app)
    }

    @After
    fun tearDown() = server.stop()

    private fun openRegistration(): Activity {
        // Building the start screen makes it start another screen at once; next() builds that one,
        // and its registration button starts the wizard.
        Robolectric.buildActivity(StartActivity::class.java).setup()
        next().tap(R.id.registrationButton)
        // Fails at once if the button led anywhere but the wizard.
        return next().also { assertTrue(it is RegistrationActivity) }
    }

    /** Code, organization, e-mail and password, confirmation, name: returns the class picker it opens. */
    private fun Activity.register(code: String, school: String, email: String, parent: Boolean = false): Activity {
        type(R.id.et_code, code)
        tap(R.id.btn_continue)
        // btn_continue is on several steps, so waiting for the organization's name keeps the next
        // tap from landing on the code step again.
        waitText(school)
        // Ticks the consent box before the following continue.
        waitView<CheckBox>(R.id.cb_accept_info).performClick()
        tap(R.id.btn_continue)
        if (parent) tap(R.id.btn_continue) // the relationship step
        // Both password fields get the same value, so the wizard's mismatch check passes.
        enterEmailAndPassword(email, "Secret123", "Secret123")
        // Waiting for the confirmation text makes sure the e-mail step is done before continue is
        // tapped again.
        waitText(app.getString(R.string.reg_confirm_email_text))
        tap(R.id.btn_continue)
        type(R.id.et_first_name, "Maria")
        type(R.id.et_last_name, "Neu")
        tap(R.id.btn_complete)
        // Completing the wizard must start the inventory screen, and that screen is returned so
        // callers can wait for texts on it.
        return next().also { assertTrue(it is InventoryActivity_) }
    }

    /**
     * Fills all three fields and submits them together; the parent test calls it several times
     * with differing values to reach each error path.
     */
    private fun Activity.enterEmailAndPassword(email: String, password: String, confirmation: String) {
        type(R.id.et_email, email)
        type(R.id.et_password, password)
        type(R.id.et_confirm_password, confirmation)
        tap(R.id.btn_continue)
    }

    /**
     * single throws unless exactly one user row holds the address, so the lookup also proves the
     * registration made only one account.
     */
    private fun account(email: String) = server.rows("Users").single { it["email"]?.asString == email }["id"].asString

    @Test
    fun teacherRegistersWithTheSchoolCode() {
        openRegistration().register("LINDEN-TEACH-1", "Lindenhof Primary School", "maria.new@lindenhof.test")
        val userId = account("maria.new@lindenhof.test")
        // Exactly one teacher row must point at the new user.
        assertEquals(1, server.rows("Teachers").count { it["userId"]?.asString == userId })
    }

    @Test
    fun teacherRegistersWithAClassCodeAfterAWrongOne() {
        val wizard = openRegistration()
        wizard.type(R.id.et_code, "WRONG-CODE-9")
        wizard.tap(R.id.btn_continue)
        // A wrong code opens an error dialog; dismissing it leaves the wizard on the code step, so
        // register can start from there.
        wizard.waitText(app.getString(R.string.this_code_is_invalid))
        tapDialogButton(app.getString(R.string.ok))

        val picker = wizard.register("LINDEN-3C-CODE", "Lindenhof Primary School", "maria.new@lindenhof.test")
        // The class that the code belongs to appears on the screen that register returned.
        picker.waitText("3C")
        val userId = account("maria.new@lindenhof.test")
        // The class code must link the new teacher to that class's id.
        assertTrue(server.rows("TeacherToClasses").any {
            it["teacherUserId"]?.asString == userId && it["classId"]?.asString == "acc10000-0000-4000-8000-000000000003"
        })
    }

    @Test
    fun parentRegistersWithTheChildsCodeAfterATakenEmailAndDifferingPasswords() {
        val wizard = openRegistration()
        wizard.type(R.id.et_code, "LENA1A")
        wizard.tap(R.id.btn_continue)
        wizard.waitText("Lindenhof Primary School")
        // The same consent step as in register, written out because this path then shows the
        // child's step before the e-mail step.
        wizard.waitView<CheckBox>(R.id.cb_accept_info).performClick()
        wizard.tap(R.id.btn_continue)
        wizard.waitText("Lena Huber")
        // Continuing past the child's step is what register does when parent is true.
        wizard.tap(R.id.btn_continue)

        wizard.enterEmailAndPassword("maria.new@lindenhof.test", "Secret123", "Secret124")
        // Differing passwords are caught on the screen itself: the confirmation field shows its
        // error.
        assertTrue(wizard.findViewById<CustomEditText>(R.id.et_confirm_password).isErrorEnabled)
        // The seeded parent account already holds this address, so the backend refuses it with a
        // dialog.
        wizard.enterEmailAndPassword(TestBackend.PARENT, "Secret123", "Secret123")
        wizard.waitText(app.getString(R.string.error_alert_email_already_in_use))
        tapDialogButton(app.getString(R.string.ok))
        // A free address then passes, and the wizard moves on to the confirmation text.
        wizard.enterEmailAndPassword("maria.new@lindenhof.test", "Secret123", "Secret123")
        wizard.waitText(app.getString(R.string.reg_confirm_email_text))
        wizard.tap(R.id.btn_continue)
        wizard.type(R.id.et_first_name, "Maria")
        wizard.type(R.id.et_last_name, "Huber")
        wizard.tap(R.id.btn_complete)

        // The last screen is taken without a type check, unlike in register.
        val picker = next()
        picker.waitText("Lena Huber")
        val userId = account("maria.new@lindenhof.test")
        // The new parent user must be linked to the child's id.
        assertTrue(server.rows("ParentsToChildren").any {
            it["parentUserId"]?.asString == userId && it["childId"]?.asString == "d1000000-0000-4000-8000-000000000001"
        })
        // The failure message lists every text on the screen.
        assertTrue(texts(picker).toString(), texts(picker).contains("Lena Huber"))
    }
}
