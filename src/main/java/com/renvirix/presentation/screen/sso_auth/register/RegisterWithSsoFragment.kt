/*
 * Registration screen for signing up through an SSO provider. Each provider button is shown only
 * when its build flag is on, and a click asks the activity-shared RegistrationViewModel to start
 * that provider. When the view model emits on ssoUrl, RegisterWebSsoActivity is started for a
 * result, and an OK result is reported back through registerSsoCompleted. The showProgress
 * observer shows or hides the progress overlay.
 */
package com.renvirix.presentation.screen.sso_auth.register

import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.BuildConfig
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.setOnSingleClickListener
import com.renvirix.common.extension.visibleOrGone
import com.renvirix.databinding.FragmentAuthWithSsoBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.registration.RegistrationViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RegisterWithSsoFragment :
    BaseViewBindingFragment<RegistrationViewModel, FragmentAuthWithSsoBinding>(R.layout.fragment_auth_with_sso) {

    companion object {
        private const val SCHOOL_ID = "SCHOOL_ID"
        fun newInstance(
            schoolId: String
        ): RegisterWithSsoFragment {
            return RegisterWithSsoFragment().apply {
                arguments = bundleOf(
                    SCHOOL_ID to schoolId
                )
            }
        }
    }

    override val viewModel: RegistrationViewModel by sharedViewModel()

    override val viewBinding: FragmentAuthWithSsoBinding by viewBinding(
        CreateMethod.BIND
    )

    /**
     * Created as a property initializer, so the result contract is registered while the fragment
     * is being constructed, before it is started, as the Activity Result API requires.
     */
    private val ssoAuthLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // -1 is Activity.RESULT_OK. Cancelled or failed web flows do nothing here.
            if (it.resultCode == -1) {
                viewModel.registerSsoCompleted()
            }
        }

    override fun init() {
        super.init()
        initViews()
        initViewModel()
    }

    private fun initViews() {
        viewBinding.toolbarSso.setNavigationOnClickListener {
            viewModel.onBackPressed()
        }
        // Visibility is set before click listeners. A hidden button keeps its listener but cannot
        // be tapped.
        with(viewBinding) {
            ivUntis.visibleOrGone(BuildConfig.IS_UNTIS_ENABLED)
            ivBildungsportal.visibleOrGone(BuildConfig.IS_BILDUNGSPORTAL_ENABLED)
            ivUnivention.visibleOrGone(BuildConfig.IS_UNIVENTION_ENABLED)
            ivUntis.setOnSingleClickListener { viewModel.registerUntis() }
            ivBildungsportal.setOnSingleClickListener { viewModel.registerBildungsportal() }
            ivUnivention.setOnSingleClickListener { viewModel.registerUnivention() }
        }
    }

    private fun initViewModel() {
        // Each value from ssoUrl starts one web SSO activity, and the observer is tied to the view
        // lifecycle.
        FlowObserverImpl(viewLifecycleOwner, viewModel.ssoUrl) {
            ssoAuthLauncher.launch(
                RegisterWebSsoActivity.getIntent(
                    requireContext(),
                    it
                )
            )
        }
        // true shows the overlay and false hides it with GONE, so it takes no layout space.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            viewBinding.flProgressBar.visibility = if (it) View.VISIBLE else View.GONE
        }
    }
}
