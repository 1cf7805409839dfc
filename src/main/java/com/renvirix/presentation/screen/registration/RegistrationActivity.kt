package com.renvirix.presentation.screen.registration

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.renvirix.R
import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.activity.BaseContainerActivity
import com.renvirix.presentation.screen.demo.AccessDemoClassActivity
import com.renvirix.presentation.screen.registration.steps.ConfirmEmailFragment
import com.renvirix.presentation.screen.registration.steps.EnterCodeFragment
import com.renvirix.presentation.screen.registration.steps.RelationshipFragment
import com.renvirix.presentation.screen.registration.steps.emailpassword.EmailPasswordFragment
import com.renvirix.presentation.screen.registration.steps.entername.EnterNameFragment
import com.renvirix.presentation.screen.registration.steps.leadgen.laststep.GoStudentSuccessFragment
import com.renvirix.presentation.screen.registration.steps.organizationinfo.OrganizationInfoFragment
import com.renvirix.presentation.screen.sso_auth.register.RegisterWithSsoFragment
import com.renvirix.ui.activities.InventoryActivity_
import com.renvirix.ui.activities.LoginActivity_
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Hosts the registration wizard: one [RegistrationViewModel] shared by the step fragments, whose
 * [RegistrationViewModel.step] decides the fragment shown. The same wizard adds an invitation code
 * to a signed-in account when started with `isFromAddCode = true`; it then closes with RESULT_OK
 * once the account is connected to the class or child.
 *
 * Back (system or toolbar) goes to the previous step through the view model; on the first step it
 * closes the screen. Once registered and signed in, the class picker opens in a fresh task.
 */
class RegistrationActivity : BaseContainerActivity<RegistrationViewModel>(R.layout.activity_registration) {

    override val viewModel: RegistrationViewModel by viewModel {
        parametersOf(intent.getBooleanExtra(EXTRA_IS_FROM_ADD_CODE, false))
    }

    private val checkTokenUseCase: CheckTokenUseCase by inject()

    /** The step this activity last acted on without showing a screen (see [onStepWithoutScreen]). */
    private var handledStepWithoutScreen: String? = null

    private lateinit var flProgress: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handledStepWithoutScreen = savedInstanceState?.getString(STATE_HANDLED_STEP)
        flProgress = findViewById(R.id.fl_progress)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.onBackPressed()
            }
        })
        initViewModel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_HANDLED_STEP, handledStepWithoutScreen)
    }

    private fun initViewModel() = with(viewModel) {
        // Observed before the step: loginWithSso() reports the SSO data first, then switches the
        // step to SSO_AUTH, whose screen is then already shown.
        openSsoScreen.observe(this@RegistrationActivity) { ssoData ->
            ssoData ?: return@observe
            showStep(RegistrationViewModel.Step.SSO_AUTH.name) { RegisterWithSsoFragment.newInstance(ssoData.schoolId) }
        }
        step.observe(this@RegistrationActivity) { step ->
            step?.let { onStepChanged(it) }
        }
        showProgress.observe(this@RegistrationActivity) { show ->
            flProgress.visibility = if (show == true) View.VISIBLE else View.GONE
        }
        loggedInAction.observe(this@RegistrationActivity) { onLoggedIn() }
        showLoginScreenAction.observe(this@RegistrationActivity) { openLogin(email.value) }
        showNoInvitationCodeScreenAction.observe(this@RegistrationActivity) {
            startActivity(AccessDemoClassActivity.newIntent(this@RegistrationActivity))
        }
        showEmailConfirmationAction.observe(this@RegistrationActivity) { registeredEmail ->
            showEmailConfirmationDialog(registeredEmail.orEmpty())
        }
        showInvitationCodeErrorAction.observe(this@RegistrationActivity) { error ->
            error?.let { showInvitationCodeErrorDialog(it) }
        }
    }

    private fun onStepChanged(step: RegistrationViewModel.Step) {
        // Leaving a step that had no screen lets it be acted on again when it comes back.
        if (step.name != handledStepWithoutScreen) handledStepWithoutScreen = null
        when (step) {
            RegistrationViewModel.Step.ENTER_CODE -> showStep(step.name) { EnterCodeFragment.newInstance() }
            RegistrationViewModel.Step.ORGANIZATION_INFO -> showStep(step.name) { OrganizationInfoFragment.newInstance() }
            RegistrationViewModel.Step.RELATIONS -> showStep(step.name) { RelationshipFragment.newInstance() }
            RegistrationViewModel.Step.ENTER_EMAIL_PASSWORD -> showStep(step.name) { EmailPasswordFragment.newInstance() }
            RegistrationViewModel.Step.SSO_AUTH -> showStep(step.name) {
                RegisterWithSsoFragment.newInstance(viewModel.organizationInfo.value?.schoolId.orEmpty())
            }
            RegistrationViewModel.Step.CONFIRM_EMAIL -> showStep(step.name) { ConfirmEmailFragment.newInstance() }
            RegistrationViewModel.Step.ENTER_NAME_SURNAME -> showStep(step.name) { EnterNameFragment.newInstance() }
            RegistrationViewModel.Step.GO_STUDENT_SUCCESS -> showStep(step.name) { GoStudentSuccessFragment.newInstance() }
            RegistrationViewModel.Step.GO_STUDENT_NO_TRIAL -> showStep(step.name) {
                GoStudentSuccessFragment.newInstance(isNoTrialError = true)
            }
            RegistrationViewModel.Step.GO_STUDENT_ERROR -> showStep(step.name) {
                GoStudentSuccessFragment.newInstance(isError = true)
            }
            RegistrationViewModel.Step.ENTER_SSO_EMAIL,
            RegistrationViewModel.Step.GO_STUDENT_LEAD_DESCRIPTION,
            RegistrationViewModel.Step.GO_STUDENT_LEAD_CREATION -> onStepWithoutScreen(step)
            RegistrationViewModel.Step.OTHER -> Unit
        }
    }

    /**
     * Steps the wizard has no screen for. Each is acted on once, also across a recreation of this
     * activity, since the step is replayed to the new observer.
     *
     * - ENTER_SSO_EMAIL: the sign-in service gave the e-mail address and the names; registration
     *   goes on with them when all three are present, otherwise the user is told and taken back.
     * - GO_STUDENT_LEAD_*: the partner offer after a parent's registration is not part of this
     *   wizard; the registration is finished (sign-in) right away.
     */
    private fun onStepWithoutScreen(step: RegistrationViewModel.Step) {
        if (handledStepWithoutScreen == step.name) return
        handledStepWithoutScreen = step.name
        when (step) {
            RegistrationViewModel.Step.ENTER_SSO_EMAIL -> lifecycleScope.launch {
                if (viewModel.isConfirmBtnEnabled.first()) {
                    viewModel.setUserData()
                } else {
                    AlertDialog.Builder(this@RegistrationActivity)
                        .setTitle(R.string.registration_sso_data_missing_title)
                        .setMessage(R.string.registration_sso_data_missing_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.onBackPressed() }
                        .show()
                }
            }
            else -> viewModel.onFinishRegistrationClicked()
        }
    }

    /** Shows the screen of a step, unless it is already the one shown. */
    private fun showStep(tag: String, create: () -> Fragment) {
        val current = supportFragmentManager.findFragmentById(R.id.fl_registration_container)
        if (current?.tag == tag) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_registration_container, create(), tag)
            .commit()
    }

    /**
     * Signed in after registering: the session is completed through the token check (actor ids and
     * roles), as after an e-mail login, then the class picker opens in a fresh task.
     */
    private fun onLoggedIn() {
        flProgress.visibility = View.VISIBLE
        checkTokenUseCase(lifecycleScope, CheckTokenUseCase.Params()) { result ->
            flProgress.visibility = View.GONE
            if (result is Result.Success) {
                InventoryActivity_.intent(this)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start()
                finish()
            } else {
                // The account exists; the login screen lets the user sign in again.
                openLogin(viewModel.email.value)
            }
        }
    }

    private fun openLogin(email: String?) {
        LoginActivity_.intent(this)
            .email(email.orEmpty())
            .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .start()
        finish()
    }

    /** The account was created but the server refuses the sign-in until the e-mail is confirmed. */
    private fun showEmailConfirmationDialog(email: String) {
        AlertDialog.Builder(this)
            .setTitle(R.string.registration_confirm_email_title)
            .setMessage(getString(R.string.registration_confirm_email_message, email))
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> openLogin(email) }
            .show()
    }

    /** The code belongs to another app: offers to open that app (or its store page). */
    private fun showInvitationCodeErrorDialog(error: RegistrationViewModel.InvitationCodeError) {
        AlertDialog.Builder(this)
            .setMessage(error.errorTextResId)
            .setPositiveButton(error.openButtonTextResId) { _, _ -> openApp(error.packageName) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun openApp(packageName: String) {
        val launch = packageManager.getLaunchIntentForPackage(packageName)
        if (launch != null) {
            startActivity(launch)
            return
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    companion object {
        private const val EXTRA_IS_FROM_ADD_CODE = "IS_FROM_ADD_CODE"
        private const val STATE_HANDLED_STEP = "HANDLED_STEP_WITHOUT_SCREEN"

        /**
         * [isFromAddCode]: true when a signed-in user adds an invitation code (class picker), false
         * for a new account (login screen).
         */
        fun newIntent(context: Context, isFromAddCode: Boolean): Intent =
            Intent(context, RegistrationActivity::class.java)
                .putExtra(EXTRA_IS_FROM_ADD_CODE, isFromAddCode)
    }
}
