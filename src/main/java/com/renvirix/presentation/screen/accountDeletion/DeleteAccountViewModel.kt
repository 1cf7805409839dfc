package com.renvirix.presentation.screen.accountDeletion

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.auth.GetFcmTokenFlowUseCase
import com.renvirix.domain.model.Result
import com.renvirix.domain.user.ClearUserInfoUseCase
import com.renvirix.domain.user.RequestDeleteAccountUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.ui.activities.LoginActivity_
import java.net.HttpURLConnection
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * View model of asking for the user's account to be deleted: the user confirms with the account's
 * password and gives a reason. Once the server has scheduled the removal, the session on this
 * device ends and the login screen opens; a wrong password only shows an error.
 */
class DeleteAccountViewModel(
    private val clearUserInfoUseCase: ClearUserInfoUseCase,
    private val getFcmTokenFlowUseCase: GetFcmTokenFlowUseCase,
    private val requestDeleteAccountUseCase: RequestDeleteAccountUseCase,
) : BaseViewModel() {

    private val settingsRepository: SettingsRepository by inject()

    private val emailLiveData = MutableLiveData<String>()

    /** The account's e-mail address (its login). */
    val email: LiveData<String> get() = emailLiveData

    init {
        viewModelScope.launch { emailLiveData.value = settingsRepository.getUser().first().email.orEmpty() }
    }

    /** [reason] is one of the offered reasons; [notes] what the user adds (may be empty). */
    fun onDeleteClicked(password: String, reason: String, notes: String) {
        if (password.isBlank()) {
            showErrorActionLiveData.value = DialogInfo(R.string.delete_account_password_missing)
            return
        }
        if (!isInternetAvailable()) {
            showNoInternetConnectionActionLiveData.value = Any()
            return
        }
        showProgressLiveData.value = true
        viewModelScope.launch {
            val params = RequestDeleteAccountUseCase.Params(emailLiveData.value.orEmpty(), password, reason, notes)
            val result = requestDeleteAccountUseCase(params)
            showProgressLiveData.value = false
            when {
                result is Result.Success && result.value -> {
                    clearUserInfoUseCase(ClearUserInfoUseCase.Params())
                    LoginActivity_.intent(context)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .start()
                }
                result is Result.Failure.MobileServiceError && result.errorCode == HttpURLConnection.HTTP_UNAUTHORIZED ->
                    showErrorActionLiveData.value = DialogInfo(R.string.delete_account_wrong_password)
                else -> showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
            }
        }
    }
}
