/*
 * Shows the portfolio activation screen: a title, a description and an activate button supplied by
 * the view model, plus a swipe-to-refresh that asks the view model to recheck the status. Both
 * values passed to newInstance travel in the arguments bundle and reach the view model as Koin
 * parameters. Tapping the button opens the settings activity, and an OK result with data is handed
 * to every fragment up the parent chain that implements PortfolioResult. When statusChanged emits,
 * the parent fragment manager's fragmentContainer gets a pupil folder for parents or the main
 * folder for any other role.
 */
package com.renvirix.presentation.screen.portfolio.activation

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.common.extension.gone
import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.databinding.FragmentPortfolioActivationBinding
import com.renvirix.presentation.screen.main.BaseMainFragmentWithoutToolbar
import com.renvirix.presentation.screen.portfolio.drive.mainfolder.PortfolioMainFolderFragment
import com.renvirix.presentation.screen.portfolio.drive.pupilfolder.PupilFolderFragment
import com.renvirix.presentation.screen.portfolio.main.PortfolioResult
import com.renvirix.presentation.screen.portfolio.setup.settings.PortfolioSettingsActivity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PortfolioActivationFragment :
    BaseMainFragmentWithoutToolbar<PortfolioActivationViewModel, FragmentPortfolioActivationBinding>(
        R.layout.fragment_portfolio_activation
    ) {

    /**
     * Koin passes these parameters by position, so their order must match the view model
     * constructor. The status value is cast to non-null, so a bundle without it throws here, while
     * the user info may pass as null.
     */
    override val viewModel: PortfolioActivationViewModel by viewModel {
        parametersOf(
            arguments?.getParcelable<PortfolioUserInfo>(PORTFOLIO_USER_INFO),
            arguments?.getParcelable<PortfolioStatusClass>(PORTFOLIO_STATUS_CLASS_ARG) as PortfolioStatusClass
        )
    }

    override val viewBinding: FragmentPortfolioActivationBinding by viewBinding(CreateMethod.BIND)

    /**
     * Reads the same bundle value the view model received, but only on the first button tap.
     */
    private val portfolioStatusClass: PortfolioStatusClass by lazy {
        arguments?.getParcelable<PortfolioStatusClass>(PORTFOLIO_STATUS_CLASS_ARG) as PortfolioStatusClass
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED.
     */
    private val activitySettingsActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra yields 0, which is still forwarded.
            val settingsResult = data.getIntExtra("SETTINGS_RESULT", 0)
            // Notify this fragment and every ancestor that handles portfolio results
            var rootFragment: Fragment? = this
            // Walks up through parentFragment until none is left. For example, if this fragment
            // and its grandparent both implement PortfolioResult, both receive onResult, this one
            // first.
            while (rootFragment != null) {
                if (rootFragment is PortfolioResult) {
                    (rootFragment as PortfolioResult).onResult(settingsResult, data)
                }
                rootFragment = rootFragment.parentFragment
            }
        }
    }

    override fun init() {
        super.init()
        initViewModel()
        initViews()
        initToolbar()
    }

    override fun initToolbar() {
        super.initToolbar()
        // Refreshing on this screen is done by swiping, so the toolbar's settings and refresh
        // icons are hidden.
        toolbarBinding.ivSettings.gone()
        toolbarBinding.ivRefresh.gone()
    }

    private fun initViews() {
        viewBinding.btnActivatePortfolio.setOnClickListener {
            activitySettingsActivityLauncher.launch(
                PortfolioSettingsActivity.newIntent(
                    requireContext(),
                    portfolioStatusClass,
                    true
                )
            )
        }
        viewBinding.swRefresh.setOnRefreshListener {
            viewModel.onRefreshStatus()
        }
    }

    private fun initViewModel() {
        // The spinner follows showProgress, so after a manual pull it stops only when the view
        // model reports that loading has ended.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            viewBinding.swRefresh.isRefreshing = it
        }
        FlowObserverImpl(viewLifecycleOwner, viewModel.statusChanged) {
            // User info is read from the bundle again on each emission and cast to non-null, so a
            // missing argument throws here. The parent branch passes on only pupilFolderId, while
            // every other role gets the whole emitted status and its role.
            when ((arguments?.getParcelable<PortfolioUserInfo>(PORTFOLIO_USER_INFO) as PortfolioUserInfo).userRole) {
                PortfolioUserInfo.UserRole.PARENT -> {
                    parentFragmentManager.beginTransaction().apply {
                        replace(
                            R.id.fragmentContainer,
                            PupilFolderFragment.newInstance(
                                it.pupilFolderId,
                                PortfolioUserInfo.UserRole.PARENT
                            ),
                            "PortfolioPupilFolderFragment"
                        )
                        commit()
                    }
                }
                else -> {
                    parentFragmentManager.beginTransaction().apply {
                        replace(
                            R.id.fragmentContainer,
                            PortfolioMainFolderFragment.newInstance(
                                it,
                                (arguments?.getParcelable<PortfolioUserInfo>(PORTFOLIO_USER_INFO) as PortfolioUserInfo).userRole
                            ),
                            "PortfolioMainFolderFragment"
                        )
                        commit()
                    }
                }
            }
        }
        // Each pair holds two string resource ids, title then description, built by
        // PortfolioActivationTextCollector.
        viewModel.textSettings.onEach { (title, description) ->
            viewBinding.tvTitle.text = getString(title)
            viewBinding.tvDescription.text = getString(description)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        viewModel.buttonActivatePortfolioVisibility.onEach {
            viewBinding.btnActivatePortfolio.isVisible = it
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        FlowObserverImpl(viewLifecycleOwner, parentViewModel.openPortfolioFromPush) { }
    }

    companion object {
        const val TAG = "PortfolioActivationFragment"
        private const val PORTFOLIO_STATUS_CLASS_ARG = "PORTFOLIO_STATUS_CLASS_ARG"
        private const val PORTFOLIO_USER_INFO = "PORTFOLIO_USER_INFO"

        /**
         * Both values are required, because the view model and the observers above cast them to
         * non-null when reading them back.
         */
        fun newInstance(
            portfolioStatusClass: PortfolioStatusClass,
            portfolioUserInfo: PortfolioUserInfo
        ): PortfolioActivationFragment {
            return PortfolioActivationFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable(PORTFOLIO_STATUS_CLASS_ARG, portfolioStatusClass)
                    putParcelable(PORTFOLIO_USER_INFO, portfolioUserInfo)
                }
            }
        }
    }
}
