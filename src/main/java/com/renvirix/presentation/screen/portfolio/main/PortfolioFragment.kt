package com.renvirix.presentation.screen.portfolio.main

import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.renvirix.R
import com.renvirix.common.extension.FlowObserverImpl
import com.renvirix.data.entities.PortfolioUserInfo
import com.renvirix.databinding.FragmentPortfolioBinding
import com.renvirix.presentation.base.fragment.BaseViewBindingFragment
import com.renvirix.presentation.screen.portfolio.role_host_screen.parent.PortfolioParentFragment
import com.renvirix.presentation.screen.portfolio.role_host_screen.teacheradmin.PortfolioTeacherAdminFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The class's portfolio tab: the portfolio host of the user's role in the picked class or child,
 * the teachers' and admins' one or the parent's; nothing while the class's plan has no portfolio.
 */
class PortfolioFragment : BaseViewBindingFragment<PortfolioViewModel, FragmentPortfolioBinding>(R.layout.fragment_portfolio) {

    override val viewModel: PortfolioViewModel by viewModel()
    override val viewBinding: FragmentPortfolioBinding by viewBinding(CreateMethod.BIND)

    /** The user info the shown host was made for. */
    private var shownUserInfo: PortfolioUserInfo? = null

    override fun init() {
        super.init()
        shownUserInfo = null
        FlowObserverImpl(viewLifecycleOwner, viewModel.userInfo) { updateUserInfo(it) }
    }

    /** Shows the host of [userInfo]'s role, unless it is shown already; none for null. */
    fun updateUserInfo(userInfo: PortfolioUserInfo?) {
        if (userInfo == shownUserInfo && (userInfo == null || childFragmentManager.fragments.isNotEmpty())) return
        shownUserInfo = userInfo
        val host = when (userInfo?.userRole) {
            null -> null
            PortfolioUserInfo.UserRole.PARENT -> PortfolioParentFragment.newInstance(userInfo)
            else -> PortfolioTeacherAdminFragment.newInstance(userInfo)
        }
        val transaction = childFragmentManager.beginTransaction()
        if (host != null) {
            transaction.replace(R.id.fragmentContainer, host)
        } else {
            childFragmentManager.findFragmentById(R.id.fragmentContainer)?.let(transaction::remove)
        }
        transaction.commitAllowingStateLoss()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The hosts' screens put their toolbar into the main screen when shown again.
        childFragmentManager.fragments.forEach { fragment: Fragment -> fragment.onHiddenChanged(hidden) }
    }

    companion object {
        fun newInstance() = PortfolioFragment()
    }
}
