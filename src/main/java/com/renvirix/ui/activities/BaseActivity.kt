package com.renvirix.ui.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.renvirix.R
import com.renvirix.app.SchoolFoxApplication
import com.renvirix.data.events.UnauthorizedErrorEvent
import com.renvirix.domain.auth.ClearDataUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * Base of the AndroidAnnotations screens (`@EActivity`): shown in the app's language, and ending
 * the session when the server rejects it.
 *
 * While started, the screen listens for [UnauthorizedErrorEvent] (a 401 from the server) and then
 * tells the user that the session expired; confirming logs out ([logout]: all local data and the
 * stored session are cleared) and opens the login screen in a fresh task. [onLogoutRequest] with
 * `manually = true` logs out at once, without the dialog.
 *
 * The generated subclass (`Foo_`) saves [isSessionDialogDisplayed] in the instance state, runs
 * [onLogoutRequest] on the UI thread and [logout] on a background thread.
 */
abstract class BaseActivity : LocalizationActivity() {

    /** True while the "session expired" dialog is up (it is shown again after a recreation). */
    @JvmField
    protected var isSessionDialogDisplayed: Boolean = false

    private val clearDataUseCase: ClearDataUseCase by inject()

    private var sessionDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored by the generated subclass before this runs: the dialog itself is not restored.
        if (isSessionDialogDisplayed) {
            showSessionExpiredDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        val eventBus = SchoolFoxApplication.getEventBus()
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    override fun onStop() {
        val eventBus = SchoolFoxApplication.getEventBus()
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
        super.onStop()
    }

    override fun onDestroy() {
        sessionDialog?.dismiss()
        sessionDialog = null
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnauthorizedErrorEvent(event: UnauthorizedErrorEvent) {
        onLogoutRequest(false)
    }

    /**
     * [manually]: the user asked to log out, so no dialog is shown. Otherwise the session expired:
     * the dialog is shown once, however many requests were rejected.
     */
    open fun onLogoutRequest(manually: Boolean) {
        if (manually) {
            logout(true)
            return
        }
        if (isSessionDialogDisplayed && sessionDialog?.isShowing == true) return
        isSessionDialogDisplayed = true
        showSessionExpiredDialog()
    }

    /**
     * Clears the session and every local store, then opens the login screen. Blocks while
     * clearing: the generated subclass runs it in the background.
     */
    protected open fun logout(manually: Boolean) {
        val result = runBlocking { clearDataUseCase(ClearDataUseCase.Params()) }
        if (result is Result.Failure) {
            Log.e(TAG, "Clearing the session failed: ${result.error?.message}")
        }
        runOnUiThread { openLogin() }
    }

    private fun showSessionExpiredDialog() {
        if (isFinishing) return
        sessionDialog = AlertDialog.Builder(this)
            .setTitle(R.string.session_expired_title)
            .setMessage(R.string.session_expired_message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                isSessionDialogDisplayed = false
                sessionDialog = null
                logout(false)
            }
            .show()
    }

    private fun openLogin() {
        LoginActivity_.intent(this)
            .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .start()
        finish()
    }

    private companion object {
        const val TAG = "BaseActivity"
    }
}
