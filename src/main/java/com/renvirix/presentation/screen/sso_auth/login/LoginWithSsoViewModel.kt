/*
 * Drives a two-stage SSO login. Each Service method makes a random UUID, stores it in idLiveData,
 * formats it into a login URL and sends that URL through its own channel for the view to open.
 * After the external login, the view calls the matching Completed method. That method passes the
 * stored id to LoginWithSsoUseCase and reports one of three outcomes (success, a 403-specific
 * dialog or a generic server error) through LiveData fields from BaseViewModel. A Service call
 * must come before its Completed call, and connectivity is checked before each stage.
 */
package com.renvirix.presentation.screen.sso_auth.login

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.model.sso.SsoSchoolInfo
import com.renvirix.domain.auth.LoginWithSsoUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.viewmodel.ActionLiveData
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class LoginWithSsoViewModel(
    private val urlParams: String,
    private val loginWithSsoUseCase: LoginWithSsoUseCase,
) : BaseViewModel() {

      /**
       * Created with default rendezvous capacity, so send in a Service method suspends until the
       * view collects. receiveAsFlow hands each URL to one collector once, and nothing is replayed
       * to later collectors.
       */
      private val _ssoUntisUrl = Channel<String>()
      val ssoUntisUrl = _ssoUntisUrl.receiveAsFlow()

      private val _ssoBildungsportalUrl = Channel<String>()
      val ssoBildungsportalUrl = _ssoBildungsportalUrl.receiveAsFlow()

      private val _ssoUniventionUrl = Channel<String>()
      val ssoUniventionUrl = _ssoUniventionUrl.receiveAsFlow()

      /**
       * Shared by all Service and Completed methods. Each Service call overwrites it, so any
       * Completed call uses the id of the most recently started login, whatever the variant.
       */
      private val idLiveData = MutableLiveData<String>()
      /**
       * Fires on a successful use case result; the Any() payload carries no data.
       */
      private val loginWithSsoActionLiveData = ActionLiveData<Any>()

      val loginWithSsoAction: LiveData<Any>
            get() = loginWithSsoActionLiveData

      init {
            // Raises the no-connection signal at creation. onLoad then gets the state from a
            // second connectivity check.
            if(!isInternetAvailable()) {
                  showNoInternetConnectionActionLiveData.value = true
            }
            onLoad(isInternetAvailable())
      }

      fun loginUntisCompleted() {
            // With no network, no request is made and progress is never shown; only the
            // no-connection signal fires.
            if(isInternetAvailable()) {
                  showProgressLiveData.value = true
                  viewModelScope.launch {
                        // Falls back to an empty string when no Service method has run in this
                        // ViewModel, so the use case is still called, with an empty id.
                        val id = idLiveData.value ?: ""
                        val numberParams = LoginWithSsoUseCase.Params(id)
                        val result = loginWithSsoUseCase(numberParams)

                        // Progress is hidden before the result is checked, so it clears on both
                        // the success and failure branches.
                        showProgressLiveData.value = false

                        when (result) {
                              is Result.Success -> loginWithSsoActionLiveData.value = Any()
                              is Result.Failure -> {
                                    // Only MobileServiceError with errorCode 403 maps to
                                    // untis_confirm_email_error; any other code or Failure subtype
                                    // shows server_error_message.
                                    if (result is Result.Failure.MobileServiceError && result.errorCode == 403) {
                                          showErrorActionLiveData.value =
                                                DialogInfo(R.string.untis_confirm_email_error)
                                    } else {
                                          showErrorActionLiveData.value =
                                                DialogInfo(R.string.server_error_message)
                                    }
                              }
                        }
                  }
            } else {
                  showNoInternetConnectionActionLiveData.value = Any()
            }
      }

      /**
       * Same steps as loginUntisCompleted: the same stored id and the same use case, with only the
       * caller's name differing.
       */
      fun loginBildungsportalCompleted() {
            if(isInternetAvailable()) {
                  showProgressLiveData.value = true
                  viewModelScope.launch {
                        val id = idLiveData.value ?: ""
                        val numberParams = LoginWithSsoUseCase.Params(id)
                        val result = loginWithSsoUseCase(numberParams)

                        showProgressLiveData.value = false

                        when (result) {
                              is Result.Success -> loginWithSsoActionLiveData.value = Any()
                              is Result.Failure -> {
                                    // Same mapping as in loginUntisCompleted, including the
                                    // untis_confirm_email_error text for a 403.
                                    if (result is Result.Failure.MobileServiceError && result.errorCode == 403) {
                                          showErrorActionLiveData.value =
                                                DialogInfo(R.string.untis_confirm_email_error)
                                    } else {
                                          showErrorActionLiveData.value =
                                                DialogInfo(R.string.server_error_message)
                                    }
                              }
                        }
                  }
            } else {
                  showNoInternetConnectionActionLiveData.value = Any()
            }
      }

      /**
       * Identical body to the other two Completed methods.
       */
      fun loginUniventionCompleted() {
            if(isInternetAvailable()) {
                  showProgressLiveData.value = true
                  viewModelScope.launch {
                        val id = idLiveData.value ?: ""
                        val numberParams = LoginWithSsoUseCase.Params(id)
                        val result = loginWithSsoUseCase(numberParams)

                        showProgressLiveData.value = false

                        when (result) {
                              is Result.Success -> loginWithSsoActionLiveData.value = Any()
                              is Result.Failure -> {
                                    if (result is Result.Failure.MobileServiceError && result.errorCode == 403) {
                                          showErrorActionLiveData.value =
                                                DialogInfo(R.string.untis_confirm_email_error)
                                    } else {
                                          showErrorActionLiveData.value =
                                                DialogInfo(R.string.server_error_message)
                                    }
                              }
                        }
                  }
            } else {
                  showNoInternetConnectionActionLiveData.value = Any()
            }
      }

      /**
       * Runs in a coroutine because the channel send suspends. The new UUID replaces any earlier
       * id, so completing an older login afterwards sends this newer id.
       */
      fun loginUntisService(untisSchool: SsoSchoolInfo.UntisSchoolInfo) {
            viewModelScope.launch {
                  if(isInternetAvailable()) {
                        val id = UUID.randomUUID().toString()
                        idLiveData.value = id
                        // The resource is a format pattern filled in order with the id, the
                        // encoded untisName, tenantId and a constant label. Uri.encode turns a
                        // space into %20, so the name cannot split the query.
                        val params = context.getString(R.string.api_url_with_untis_login).format(id, Uri.encode(untisSchool.untisName), untisSchool.tenantId, "KidsFox")
                        // trimEnd removes every trailing slash from the base URL, so a base ending
                        // in '/' or '//' gets no doubled separator when joined to a path that
                        // starts with one.
                        val url = com.renvirix.settings.SettingsFacade.baseUrl().trimEnd('/') + params
                        _ssoUntisUrl.send(url)
                  } else {
                        showNoInternetConnectionActionLiveData.value = Any()
                  }
            }
      }

      fun loginBildungsportalService() {
            viewModelScope.launch {
                  if(isInternetAvailable()) {
                        val id = UUID.randomUUID().toString()
                        idLiveData.value = id
                        // Only the id and the constant label fill this pattern; no school data is
                        // used.
                        val params = context.getString(R.string.api_url_login_with_sso_bildungsportal).format(id, "KidsFox")
                        val url = com.renvirix.settings.SettingsFacade.baseUrl().trimEnd('/') + params
                        _ssoBildungsportalUrl.send(url)
                  } else {
                        showNoInternetConnectionActionLiveData.value = Any()
                  }
            }
      }

      fun loginUniventionService(univentionSchool: SsoSchoolInfo.UniventionSchoolInfo) {
            viewModelScope.launch {
                  if(isInternetAvailable()) {
                        // Encoded before formatting and passed third, after the id and the
                        // constant label.
                        val idpHint = Uri.encode(univentionSchool.idpHint)
                        val id = UUID.randomUUID().toString()
                        idLiveData.value = id
                        val params = context.getString(R.string.api_url_login_with_sso_univention).format(id, "KidsFox", idpHint)
                        val url = com.renvirix.settings.SettingsFacade.baseUrl().trimEnd('/') + params
                        _ssoUniventionUrl.send(url)
                  } else {
                        showNoInternetConnectionActionLiveData.value = Any()
                  }
            }
      }

      fun onBackPressed() {
            popActionLiveData.value = false
      }

}
