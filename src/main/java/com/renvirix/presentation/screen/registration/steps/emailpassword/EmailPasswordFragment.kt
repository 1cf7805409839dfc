/*
 * Runs the registration step where the user types an email, a password and its confirmation, and
 * can optionally sign up with SSO. Each text or focus change in the custom fields goes to the
 * step's view model, which validates the input. The view model's LiveData and flows then drive the
 * hint, the error state, the strength bar and the field values. On continue, the step's view model
 * hands a user object to a callback, which passes the email and password on to the registration
 * view model that runs the whole flow.
 */
package com.renvirix.presentation.screen.registration.steps.emailpassword

import android.text.Editable
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.BuildConfig
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.observeNonNull
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visible
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.databinding.FragmentRegEmailPasswordBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.registration.RegistrationViewModel
import com.renvirix.presentation.view.CustomEditText
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EmailPasswordFragment :
    BaseViewBindingFragment<EmailPasswordViewModel, FragmentRegEmailPasswordBinding>(
        R.layout.fragment_reg_email_password
    ) {

    /**
     * Koin's sharedViewModel scopes this to the hosting activity, so the typed values and error
     * states outlive this fragment's view.
     */
    override val viewModel by sharedViewModel<EmailPasswordViewModel>()
    override val viewBinding by viewBinding<FragmentRegEmailPasswordBinding>(CreateMethod.BIND)
    /**
     * Back navigation, SSO login and the final hand-off of the credentials all go through this
     * flow-level view model, not the step's own.
     */
    private val parentViewModel by sharedViewModel<RegistrationViewModel>()

    // Shown for school flavors and for QA kids flavors
    private val isSsoVisible: Boolean
        get() {
            // Lowercasing makes the match case-insensitive: "SchoolProd" becomes "schoolprod" and
            // shows SSO, "qaKids" matches both "qa" and "kids", and plain "qa" hides it.
            val flavor = BuildConfig.FLAVOR.lowercase()
            return flavor.contains("school") || (flavor.contains("qa") && flavor.contains("kids"))
        }

    /**
     * Observers are attached before the field listeners are set in initViews.
     */
    override fun init() {
        initToolbar()
        initViewModel()
        initViews()
    }

    private fun initToolbar() {
        with(viewBinding) {
            toolbar.setTitle(R.string.create_user_account)
            toolbar.setNavigationOnClickListener {
                parentViewModel.onBackPressed()
            }
        }
    }

    private fun initViewModel() {
        with(viewBinding) {
            with(parentViewModel) {
                isParentCode.observeNonNull(viewLifecycleOwner) {}
            }

            with(viewModel) {
                // Every emission resets the hint first, then true turns the error look on and
                // false turns it off.
                showEmailError.observeNonNull(viewLifecycleOwner) {
                    etEmail.hint = getString(R.string.registration_email)
                    etEmail.isErrorEnabled = it
                }
                // Only Strength events touch the bar, and other states are ignored here. A value
                // of 0 hides both the label and the bar. A value of 3 shows them and animates the
                // progress to 3.
                FlowObserverImpl(viewLifecycleOwner, showPasswordState) { state ->
                    when (state) {
                        is PasswordEvents.Strength -> {
                            tvPasswordStrength.visibleOrGone(state.value > 0)
                            pvPasswordStrength.visibleOrGone(state.value > 0)
                            pvPasswordStrength.setProgressCompat(state.value, true)
                        }
                        else -> {}
                    }
                }
                FlowObserverImpl(viewLifecycleOwner, showPasswordError) { error ->
                    etPassword.hint = getString(R.string.registration_password)
                    // Error.None and Strength both clear the error, and each remaining variant
                    // sets its own feedback text before enabling it. Length formats its value into
                    // the message, so a value of 8 inserts "8".
                    when (error) {
                        is PasswordEvents.Error.None, is PasswordEvents.Strength -> {
                            etPassword.isErrorEnabled = false
                        }
                        is PasswordEvents.Error.Strength -> {
                            etPassword.feedbackText = getString(R.string.password_strength_message)
                            etPassword.isErrorEnabled = true
                        }
                        is PasswordEvents.Error.Length -> {
                            etPassword.feedbackText =
                                getString(R.string.password_length_message, error.value.toString())
                            etPassword.isErrorEnabled = true
                        }
                        is PasswordEvents.Error.ChildName -> {
                            etPassword.feedbackText = getString(R.string.password_warning_message)
                            etPassword.isErrorEnabled = true
                        }
                    }
                }
                showPasswordConfirmationError.observeNonNull(viewLifecycleOwner) {
                    etConfirmPassword.hint = getString(R.string.registration_password_confirm)
                    etConfirmPassword.isErrorEnabled = it
                }
                // These write the view model's stored text back into the fields, which refills
                // them when the view is recreated while the shared view model survives.
                email.observeNonNull(viewLifecycleOwner) { etEmail.value = it }
                password.observeNonNull(viewLifecycleOwner) { etPassword.value = it }
                passwordConfirmation.observeNonNull(viewLifecycleOwner) {
                    etConfirmPassword.value = it
                }
            }
        }
    }

    private fun initViews() {
        with(viewBinding) {
            llSignUpSso.visibleOrGone(isSsoVisible)

            btnSignUpWithSso.setOnSingleClickListener { parentViewModel.loginWithSso() }

            etEmail.hint = getString(R.string.registration_email)
            etEmail.inputType = CustomEditText.InputTypes.EMAIL
            // Every text change forwards the whole current text, not just the edit.
            etEmail.textChangedListener = object : CustomEditText.OnTextChanged {
                override fun onTextChanged(text: Editable?) {
                    viewModel.onEmailTextChanged(text.toString())
                }
            }
            // hasFocus is ignored, so validation runs both when the field gains focus and when it
            // loses it.
            etEmail.onFocusChangedListener = object : CustomEditText.OnFocusChanged {
                override fun onFocusChanged(hasFocus: Boolean) {
                    viewModel.isEmailValid()
                }
            }
            etPassword.hint = getString(R.string.registration_password)
            etPassword.inputType = CustomEditText.InputTypes.PASSWORD
            etPassword.textChangedListener = object : CustomEditText.OnTextChanged {
                override fun onTextChanged(text: Editable?) {
                    viewModel.onPasswordTextChanged(text.toString())
                }
            }
            // The password and confirmation fields follow the same pattern as email: full text on
            // every change, and validation on any focus change.
            etPassword.onFocusChangedListener = object : CustomEditText.OnFocusChanged {
                override fun onFocusChanged(hasFocus: Boolean) {
                    viewModel.isPasswordValid()
                }
            }
            etConfirmPassword.hint = getString(R.string.registration_password_confirm)
            etConfirmPassword.inputType = CustomEditText.InputTypes.PASSWORD
            etConfirmPassword.textChangedListener = object : CustomEditText.OnTextChanged {
                override fun onTextChanged(text: Editable?) {
                    viewModel.onPasswordConfirmationTextChanged(text.toString())
                }
            }
            etConfirmPassword.onFocusChangedListener = object : CustomEditText.OnFocusChanged {
                override fun onFocusChanged(hasFocus: Boolean) {
                    viewModel.isConfirmPasswordValid()
                }
            }
            // onContinueClicked receives a callback with the user; inside it the email is set on
            // the parent before the password.
            btnContinue.setOnClickListener {
                viewModel.onContinueClicked { user ->
                    with(parentViewModel) {
                        setParentEmail(user.email)
                        setIsFinishedEmailAndPassword(user.password)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Takes no arguments because all state comes from the activity-scoped view models.
         */
        fun newInstance(): Fragment {
            return EmailPasswordFragment()
        }
    }
}
