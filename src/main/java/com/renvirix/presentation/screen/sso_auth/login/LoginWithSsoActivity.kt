/*
 * Lets a user sign in through one of up to three single sign-on providers, then completes the
 * session and opens the inventory screen. Provider buttons either open a school search, whose
 * chosen school goes to the view model, or call the view model directly. The view model then emits
 * a provider URL, which the activity opens in a web login screen through a result launcher. A
 * successful web login is reported back to the view model, which fires loginWithSsoAction; the
 * activity then starts push registration when available, runs the token check and, on success,
 * replaces the task. Launchers are registered as fields, so they exist before the activity starts,
 * as the Activity Result API requires.
 */
package com.renvirix.presentation.screen.sso_auth.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import butterknife.BindView
import com.renvirix.BuildConfig
import com.renvirix.NotificationServiceUtils
import com.renvirix.R
import com.renvirix.RegistrationPushesService_
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.data.model.sso.SsoSchoolInfo
import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.base.activity.BaseNewActivity
import com.renvirix.utils.DialogsUtils
import com.renvirix.ui.activities.InventoryActivity_
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class LoginWithSsoActivity : BaseNewActivity<LoginWithSsoViewModel>() {

    /**
     * The view model gets the URL parameters from the starting intent, or an empty string when the
     * extra is absent.
     */
    override val viewModel: LoginWithSsoViewModel by viewModel { parametersOf(intent.getStringExtra(ARG_URL) ?: String()) }

    private val checkTokenUseCase: CheckTokenUseCase by inject()

    @BindView(R.id.toolbar_sso)
    lateinit var toolbar: Toolbar

    @BindView(R.id.iv_untis)
    lateinit var ivUntis: ImageView

    @BindView(R.id.iv_bildungsportal)
    lateinit var ivBildungsportal: ImageView

    @BindView(R.id.iv_univention)
    lateinit var ivUnivention: ImageView

    @BindView(R.id.fl_progress_bar)
    lateinit var flProgressBar: FrameLayout

    private val searchUntisSchoolLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Only a RESULT_OK result that carries a school info under this literal key starts the
            // Untis login, so a cancelled search or a missing extra is ignored.
            result.data?.getParcelableExtra<SsoSchoolInfo.UntisSchoolInfo>("SSO_SCHOOL_INFO_EXTRA")?.let { schoolInfo ->
                viewModel.loginUntisService(schoolInfo)
            }
        }
    }
    private val searchUniventionSchoolLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Same rule as the Untis search: nothing reaches the view model unless the result is
            // OK and the extra is present.
            result.data?.getParcelableExtra<SsoSchoolInfo.UniventionSchoolInfo>("SSO_SCHOOL_INFO_EXTRA")?.let { schoolInfo ->
                viewModel.loginUniventionService(schoolInfo)
            }
        }
    }
    private val untisAuthLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Completion is reported only for RESULT_OK; any other result leaves the screen
            // unchanged and makes no view model call.
            viewModel.loginUntisCompleted()
        }
    }
    private val bildungsportalAuthLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            viewModel.loginBildungsportalCompleted()
        }
    }
    private val univentionAuthLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            viewModel.loginUniventionCompleted()
        }
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_auth_with_sso

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initViewModel()
    }

    private fun initViews() {
        toolbar.setNavigationOnClickListener {
            // The toolbar back arrow is handled by the view model, not by finishing the activity
            // here.
            viewModel.onBackPressed()
        }
        // Each provider button is shown only when its build flag is on, so a build can offer any
        // subset of the three providers.
        ivUntis.visibleOrGone(BuildConfig.IS_UNTIS_ENABLED)
        ivBildungsportal.visibleOrGone(BuildConfig.IS_BILDUNGSPORTAL_ENABLED)
        ivUnivention.visibleOrGone(BuildConfig.IS_UNIVENTION_ENABLED)
        // Untis and Univention first need a school, so their buttons open the search screen for
        // the given SsoType, while Bildungsportal goes straight to the view model.
        ivUntis.setOnSingleClickListener {
            searchUntisSchoolLauncher.launch(
                SsoSearchSchoolActivity.newIntent(
                    this@LoginWithSsoActivity,
                    SsoType.UNTIS
                )
            )
        }
        ivBildungsportal.setOnSingleClickListener { viewModel.loginBildungsportalService() }
        ivUnivention.setOnSingleClickListener {
            searchUniventionSchoolLauncher.launch(
                SsoSearchSchoolActivity.newIntent(
                    this@LoginWithSsoActivity,
                    SsoType.UNIVENTION
                )
            )
        }
    }

    private fun initViewModel() {
        // Each SSO URL emitted by the view model opens the web login for that provider
        FlowObserverImpl(this, viewModel.ssoUntisUrl) {
            untisAuthLauncher.launch(
                LoginWebSsoActivity.getIntent(
                    this@LoginWithSsoActivity,
                    it
                )
            )
        }
        FlowObserverImpl(this, viewModel.ssoBildungsportalUrl) {
            bildungsportalAuthLauncher.launch(
                LoginWebSsoActivity.getIntent(
                    this@LoginWithSsoActivity,
                    it
                )
            )
        }
        FlowObserverImpl(this, viewModel.ssoUniventionUrl) {
            univentionAuthLauncher.launch(
                LoginWebSsoActivity.getIntent(
                    this@LoginWithSsoActivity,
                    it
                )
            )
        }
        viewModel.loginWithSsoAction.observe(this) {
            // Push registration starts only when the notification service check passes; the token
            // check below runs either way.
            if (NotificationServiceUtils.isAvailableNotificationService(this)) {
                RegistrationPushesService_.intent(this).start()
            }
            // The session is completed through the token check (actor ids and roles), as after an
            // e-mail login, then the class picker opens in a fresh task.
            flProgressBar.visibility = View.VISIBLE
            // The overlay stays visible until the callback runs. On success both flags clear the
            // back stack, so back cannot return to login, and finish closes this screen. On
            // failure a dialog with an empty title shows the server error and the user stays here.
            checkTokenUseCase(lifecycleScope, CheckTokenUseCase.Params()) { result ->
                flProgressBar.visibility = View.GONE
                if (result is Result.Success) {
                    InventoryActivity_.intent(this)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .start()
                    finish()
                } else {
                    DialogsUtils.showDialogNeutralButton(this, "", getString(R.string.server_error_message), null, true)
                }
            }
        }
        // This observer drives the same overlay as the token check, so whichever updates it last
        // decides whether it is shown.
        viewModel.showProgress.observe(this) { showProgress ->
            flProgressBar.visibility = if (showProgress) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val ARG_URL = "urlParams"

        /**
         * The urlParams string is stored under ARG_URL and later becomes the view model's
         * constructor parameter.
         */
        fun getIntent(context: Context, urlParams: String): Intent {
            return Intent(context, LoginWithSsoActivity::class.java).apply {
                putExtra(ARG_URL, urlParams)
            }
        }
    }
}
