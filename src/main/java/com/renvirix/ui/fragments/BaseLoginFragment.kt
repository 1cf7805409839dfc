package com.renvirix.ui.fragments

import android.app.ProgressDialog
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.auth.LoginUseCase
import com.renvirix.domain.model.Result
import com.renvirix.tracking.TrackingClient
import com.renvirix.ui.activities.InventoryActivity_
import org.koin.java.KoinJavaComponent

/**
 * Base of the login form. [login] signs in with email and password; the session (tokens, user,
 * role) is stored by the auth data source and then refreshed through the token check, which also
 * stores the actor ids and roles. On success the class picker opens in a fresh task; on failure
 * [showLoginErrorAlert] is called. The subclass shows [progressDialog] before calling [login].
 */
abstract class BaseLoginFragment : Fragment() {

    @JvmField
    protected val trackingClient: TrackingClient = KoinJavaComponent.get(TrackingClient::class.java)

    @JvmField
    protected var progressDialog: ProgressDialog? = null

    private val loginUseCase: LoginUseCase = KoinJavaComponent.get(LoginUseCase::class.java)

    private val checkTokenUseCase: CheckTokenUseCase = KoinJavaComponent.get(CheckTokenUseCase::class.java)

    protected abstract fun showLoginErrorAlert(twoFactorError: Boolean?)

    protected fun login(email: String, password: String) {
        loginUseCase(lifecycleScope, LoginUseCase.Params(email.trim(), password)) { loginResult ->
            if (loginResult.isError) {
                dismissProgress()
                showLoginErrorAlert(isTwoFactorError(loginResult))
            } else {
                checkTokenUseCase(lifecycleScope, CheckTokenUseCase.Params()) { checkResult ->
                    dismissProgress()
                    if (checkResult.isError) {
                        showLoginErrorAlert(false)
                    } else {
                        openClassPicker()
                    }
                }
            }
        }
    }

    private fun openClassPicker() {
        val activity = activity ?: return
        InventoryActivity_.intent(activity)
            .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .start()
        activity.finish()
    }

    private fun dismissProgress() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        progressDialog = null
    }

    override fun onDestroyView() {
        dismissProgress()
        super.onDestroyView()
    }

    /** The server names a missing or wrong second factor in its error text. */
    private fun isTwoFactorError(result: Result<*>): Boolean {
        val failure = result as? Result.Failure<*> ?: return false
        val errorText = listOfNotNull(
            (failure as? Result.Failure.MobileServiceError)?.errorMsg,
            failure.error?.message,
        ).joinToString(" ")
        return TWO_FACTOR_MARKERS.any { errorText.contains(it, ignoreCase = true) }
    }

    private companion object {
        val TWO_FACTOR_MARKERS = listOf("two_factor", "twofactor", "two-factor", "2fa")
    }
}
