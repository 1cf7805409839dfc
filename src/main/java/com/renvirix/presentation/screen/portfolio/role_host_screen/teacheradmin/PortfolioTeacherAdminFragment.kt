/*
 * Hosts the teacher-admin portfolio screen by placing one child fragment in fragmentContainer: the
 * activation screen or the main folder screen. After init, initViewModel asks the view model to
 * check activation for the TEACHER_ADMIN role. It then observes isActivationNeeded and
 * showFolders, and each emission replaces the current child. Results from child screens come back
 * through onResult as PortfolioResult codes. These either run the activation check again or show
 * the folders with an updated status. Hidden-state changes are passed down to the children.
 */
package com.renvirix.presentation.screen.portfolio.role_host_screen.teacheradmin

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.data.entities.PortfolioStatusClass
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.databinding.FragmentPortfolioTeacherAdminBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.portfolio.activation.PortfolioActivationFragment
import com.renvirix.presentation.screen.portfolio.drive.mainfolder.PortfolioMainFolderFragment
import com.renvirix.presentation.screen.portfolio.main.PortfolioResult
import com.renvirix.presentation.screen.portfolio.role_host_screen.BasePortfolioRoleViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class PortfolioTeacherAdminFragment :
    BaseViewBindingFragment<BasePortfolioRoleViewModel, FragmentPortfolioTeacherAdminBinding>(
        R.layout.fragment_portfolio_teacher_admin
    ), PortfolioResult {
    companion object {
        /**
         * Result codes matched in onResult. Any other code is ignored.
         */
        val ON_PORTFOLIO_DEACTIVATED = 1651299161
        val ON_RETURN_AFTER_SETTINGS = 1855669205
        /**
         * Intent extra key that holds the PortfolioStatusClass sent with ON_RETURN_AFTER_SETTINGS.
         */
        const val ON_RETURN_AFTER_SETTINGS_STATUS_CLASS = "ON_RETURN_AFTER_SETTINGS_STATUS_CLASS"
        private const val PORTFOLIO_USER_INFO = "PORTFOLIO_USER_INFO"
        const val TAG = "PortfolioAdminFragment"
        /**
         * Stores the user info in the arguments. The view model and the activation branch read it
         * back, and that branch uses !!, so the fragment must carry this argument.
         */
        fun newInstance(portfolioUserInfo: PortfolioUserInfo): PortfolioTeacherAdminFragment {
            return PortfolioTeacherAdminFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(PORTFOLIO_USER_INFO, portfolioUserInfo)
                }
            }
        }
    }

    /**
     * Koin receives the parcelable from the arguments, or null if there are no arguments.
     */
    override val viewModel: BasePortfolioRoleViewModel by viewModel {
        parametersOf(arguments?.getParcelable<PortfolioUserInfo>(PORTFOLIO_USER_INFO))
    }

    /**
     * BIND attaches the binding to the view inflated from the layout passed to the base
     * constructor.
     */
    override val viewBinding: FragmentPortfolioTeacherAdminBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        initViewModel()
    }

    /**
     * Android calls onHiddenChanged only on the fragment being shown or hidden, so it is forwarded
     * here to every child.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        for (fragment: Fragment in childFragmentManager.fragments) {
            fragment.onHiddenChanged(hidden)
        }
    }

    private fun initViewModel() {
        // The check's outcome arrives through one of the two observers below, each of which swaps
        // the container's child.
        viewModel.checkActivation(PortfolioUserInfo.UserRole.TEACHER_ADMIN)
        // replace removes whatever child is already in fragmentContainer, so only one screen is
        // shown at a time.
        viewModel.isActivationNeeded.observe(this) { portfolioStatusClass ->
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    PortfolioActivationFragment.newInstance(
                        portfolioStatusClass,
                        arguments?.getParcelable<PortfolioUserInfo>(PORTFOLIO_USER_INFO)!!
                    ),
                    "PortfolioActivationFragment"
                ).commit()
        }
        // The role is fixed to TEACHER_ADMIN here and in the settings-return branch.
        viewModel.showFolders.observe(this) { portfolioStatusClass ->
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.fragmentContainer,
                    PortfolioMainFolderFragment.newInstance(
                        portfolioStatusClass,
                        PortfolioUserInfo.UserRole.TEACHER_ADMIN
                    ),
                    "PortfolioMainFolderFragment"
                ).commit()
        }
    }

    override fun onResult(code: Int, data: Intent) {
        when (code) {
            ON_PORTFOLIO_DEACTIVATED -> {
                // Asks for the class's state again: the now deactivated portfolio shows the
                // activation screen (through isActivationNeeded).
                viewModel.checkActivation(PortfolioUserInfo.UserRole.TEACHER_ADMIN)
            }
            ON_RETURN_AFTER_SETTINGS -> {
                // If the extra is missing, this returns and the current child stays in place.
                val portfolioStatusClass =
                    data.getParcelableExtra<PortfolioStatusClass>(ON_RETURN_AFTER_SETTINGS_STATUS_CLASS)
                        ?: return
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragmentContainer,
                        PortfolioMainFolderFragment.newInstance(
                            portfolioStatusClass,
                            PortfolioUserInfo.UserRole.TEACHER_ADMIN
                        ),
                        "PortfolioMainFolderFragment"
                    ).commit()
            }
        }
    }
}
