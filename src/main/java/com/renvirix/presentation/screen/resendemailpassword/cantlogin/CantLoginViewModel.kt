package com.renvirix.presentation.screen.resendemailpassword.cantlogin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.domain.model.Result
import com.renvirix.domain.user.RemindThePasswordUseCase
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.utils.CommonUtils
import java.net.HttpURLConnection
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * View model of the "can't log in" help screen: a user who cannot sign in asks for the mail
 * that lets them set a new password, sent to the e-mail address of their account in the
 * language the app is shown in. Subclasses send another mail to the address ([send]).
 */
open class CantLoginViewModel : BaseViewModel() {

    private val remindThePasswordUseCase: RemindThePasswordUseCase by inject()

    private val emailErrorLiveData = MutableLiveData<Int?>()

    /** The message for an address that is not a valid e-mail address, null when it is. */
    val emailError: LiveData<Int?>
        get() = emailErrorLiveData

    private val mailSentActionLiveData = ActionLiveData<String>()

    /** The address the mail has been sent to. */
    val mailSentAction: LiveData<String>
        get() = mailSentActionLiveData

    fun onEmailChanged() {
        emailErrorLiveData.value = null
    }

    /** Asks the server to send the mail to [address]. */
    protected open suspend fun send(address: String): Result<Unit> =
        remindThePasswordUseCase(RemindThePasswordUseCase.Params(address, CommonUtils.getLocale().language))

    /**
     * Checks the address, then asks the server for the mail. An address that no account uses
     * gets its own message; any other failure the generic server error.
     */
    fun onSendClicked(email: String) {
        val address = email.trim()
        if (!EMAIL_PATTERN.matches(address)) {
            emailErrorLiveData.value = R.string.email_is_not_valid
            return
        }
        emailErrorLiveData.value = null
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        hideKeyboardActionLiveData.value = Any()
        showProgressLiveData.value = true
        viewModelScope.launch {
            val result = send(address)
            showProgressLiveData.value = false
            when {
                result is Result.Success -> mailSentActionLiveData.value = address
                result is Result.Failure.MobileServiceError &&
                        result.errorCode == HttpURLConnection.HTTP_NOT_FOUND ->
                    showErrorActionLiveData.value = DialogInfo(R.string.cant_login_no_account_for_email)
                else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }

    companion object {
        /** The address rule of the login screen. */
        private val EMAIL_PATTERN =
            Regex("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")
    }
}
