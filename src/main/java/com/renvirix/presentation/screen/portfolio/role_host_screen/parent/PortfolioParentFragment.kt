/*
 * Hosts the parent's portfolio for one child. It reads the PortfolioUserInfo from its arguments,
 * builds the role view model with it and asks for the class's portfolio state in init. It then
 * swaps its one container between the activation screen and the pupil folder as the two LiveData
 * report. newInstance fills the argument that the lazy userInfo needs; without it,
 * requireArguments throws on first access.
 */
package com.renvirix.presentation.screen.portfolio.role_host_screen.parent

import android.os.Bundle
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.databinding.FragmentPortfolioBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.portfolio.activation.PortfolioActivationFragment
import com.renvirix.presentation.screen.portfolio.drive.pupilfolder.PupilFolderFragment
import com.renvirix.presentation.screen.portfolio.role_host_screen.BasePortfolioRoleViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The parent's portfolio of the picked child: the child's own portfolio folder, or the activation
 * screen while the class's portfolio is off.
 */
class PortfolioParentFragment :
    BaseViewBindingFragment<BasePortfolioRoleViewModel, FragmentPortfolioBinding>(R.layout.fragment_portfolio) {

    /**
     * Lazy, so the arguments are read after they are attached; the cast throws if the parcel is
     * missing.
     */
    private val userInfo: PortfolioUserInfo by lazy {
        requireArguments().getParcelable<PortfolioUserInfo>(PORTFOLIO_USER_INFO) as PortfolioUserInfo
    }

    override val viewModel: BasePortfolioRoleViewModel by viewModel { parametersOf(userInfo) }
    override val viewBinding: FragmentPortfolioBinding by viewBinding(CreateMethod.BIND)

    override fun init() {
        super.init()
        // The request starts before the observers attach; LiveData keeps the last value, so a
        // result that arrives first still reaches them.
        viewModel.checkActivation(PortfolioUserInfo.UserRole.PARENT)
        viewModel.isActivationNeeded.observe(viewLifecycleOwner) { statusClass ->
            show(PortfolioActivationFragment.newInstance(statusClass, userInfo), PortfolioActivationFragment.TAG)
        }
        viewModel.showFolders.observe(viewLifecycleOwner) { statusClass ->
            show(PupilFolderFragment.newInstance(statusClass.pupilFolderId, PortfolioUserInfo.UserRole.PARENT), PupilFolderFragment.TAG)
        }
    }

    /**
     * replace leaves one child in the container, so a later status swaps out the earlier screen.
     */
    private fun show(fragment: Fragment, tag: String) {
        childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment, tag).commitAllowingStateLoss()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Passes the hidden state on so the child screens can put their toolbar back when shown
        // again.
        childFragmentManager.fragments.forEach { fragment: Fragment -> fragment.onHiddenChanged(hidden) }
    }

    companion object {
        private const val PORTFOLIO_USER_INFO = "PORTFOLIO_USER_INFO"

        fun newInstance(userInfo: PortfolioUserInfo) = PortfolioParentFragment().apply {
            arguments = Bundle().apply { putParcelable(PORTFOLIO_USER_INFO, userInfo) }
        }
    }
}
