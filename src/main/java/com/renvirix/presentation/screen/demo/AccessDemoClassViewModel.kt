package com.renvirix.presentation.screen.demo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.model.Result
import com.renvirix.domain.registration.CreateDemoClassUseCase
import com.renvirix.domain.registration.ResendDemoClassEmailUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import kotlinx.coroutines.launch

/**
 * View model shared by the steps of asking for access to a demo class: the start step (have an
 * invitation code, or create a demo class), the e-mail step (address and agreement) and the
 * "demo sent" step (resend the e-mail). The host screen shows the step in [step]; back on the
 * first step closes it ([popAction]).
 */
class AccessDemoClassViewModel(
    private val createDemoClassUseCase: CreateDemoClassUseCase,
    private val resendDemoClassEmailUseCase: ResendDemoClassEmailUseCase,
) : BaseViewModel() {

    /** The steps, in the order the user goes through them. */
    enum class Step { GET_INVITATION_CODE, ENTER_EMAIL, DEMO_SENT }

    private val stepLiveData = MutableLiveData(Step.GET_INVITATION_CODE)
    private val emailLiveData = MutableLiveData<String>()
    private val isEmailValidLiveData = MutableLiveData<Boolean>()
    private val isAgreementAcceptedLiveData = MutableLiveData(false)
    private val showAgreementLiveData = MutableLiveData(false)
    private val showEmailSuccessfullySentLiveData = MutableLiveData(false)

    /** The id of the demo class the server created, once it did. */
    private var demoClassId: String? = null

    /** The step to show. */
    val step: LiveData<Step>
        get() = stepLiveData

    /** The e-mail address entered. */
    val email: LiveData<String>
        get() = emailLiveData

    /** Whether the entered address is valid (no value until something was typed). */
    val isEmailValid: LiveData<Boolean>
        get() = isEmailValidLiveData

    /** Whether the user accepted the agreement; the demo is only sent then. */
    val isAgreementAccepted: LiveData<Boolean>
        get() = isAgreementAcceptedLiveData

    /** The agreement is shown once a valid address was entered. */
    val showAgreement: LiveData<Boolean>
        get() = showAgreementLiveData

    /** The "sent again" notice of the last step. */
    val showEmailSuccessfullySent: LiveData<Boolean>
        get() = showEmailSuccessfullySentLiveData

    /** "Create a demo class" on the start step. */
    fun onCreateDemoClassClicked() {
        stepLiveData.value = Step.ENTER_EMAIL
    }

    fun onEmailTextChanged(text: String) {
        val email = text.trim()
        if (emailLiveData.value != email) emailLiveData.value = email
        val isValid = email.matches(EMAIL_REGEX)
        isEmailValidLiveData.value = isValid
        showAgreementLiveData.value = isValid
        if (!isValid && isAgreementAcceptedLiveData.value == true) {
            isAgreementAcceptedLiveData.value = false
        }
    }

    fun onAgreementCheckChanged(checked: Boolean) {
        if (isAgreementAcceptedLiveData.value != checked) {
            isAgreementAcceptedLiveData.value = checked
        }
    }

    /** Creates the demo class for the entered address, which gets the access by e-mail. */
    fun onSendDemoAccessClicked() {
        val email = emailLiveData.value.orEmpty()
        if (!email.matches(EMAIL_REGEX)) {
            isEmailValidLiveData.value = false
            return
        }
        if (isAgreementAcceptedLiveData.value != true || showProgressLiveData.value == true) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        hideKeyboardActionLiveData.value = Any()
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = createDemoClassUseCase(CreateDemoClassUseCase.Params(email))
            showProgressLiveData.value = false
            if (result is Result.Success.Value) {
                demoClassId = result.value
                showEmailSuccessfullySentLiveData.value = false
                stepLiveData.value = Step.DEMO_SENT
            } else {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    /** Sends the e-mail with the access to the demo class again. */
    fun onResendDemoEmailClicked() {
        val id = demoClassId ?: return
        if (showProgressLiveData.value == true) return
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = resendDemoClassEmailUseCase(ResendDemoClassEmailUseCase.Params(id))
            showProgressLiveData.value = false
            if (result is Result.Failure) {
                showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            } else {
                showEmailSuccessfullySentLiveData.value = true
            }
        }
    }

    /** Back: the e-mail step returns to the start step; the others close the screen. */
    fun onBackPressed() {
        when (stepLiveData.value) {
            Step.ENTER_EMAIL -> stepLiveData.value = Step.GET_INVITATION_CODE
            Step.DEMO_SENT -> popActionLiveData.value = true
            else -> popActionLiveData.value = false
        }
    }

    private companion object {
        /** The same address rule as the login screen. */
        val EMAIL_REGEX = Regex(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
        )
    }
}
