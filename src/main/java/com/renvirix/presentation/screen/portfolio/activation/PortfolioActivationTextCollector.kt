/*
 * Turns each upstream value into a pair of string resource ids, title then description, and
 * forwards it to the wrapped collector. The region check comes first, so role-specific texts apply
 * only when validateRegionType rejects the value. Each value must be a String, because the cast
 * fails on any other type.
 */
package com.renvirix.presentation.screen.portfolio.activation

import com.renvirix.R
import com.renvirix.data.entities.PortfolioUserInfo
import kotlinx.coroutines.flow.FlowCollector

class PortfolioActivationTextCollector<T>(
    private val collector: FlowCollector<Pair<Int, Int>>,
    private val viewModel: PortfolioActivationViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // When this returns true, the old-version texts are used whatever the user's role.
        val pair = if (viewModel.validateRegionType(value as String)) {
            R.string.only_administration_can_activate_old_version to
                    R.string.portfolio_helps_create_old_version
        } else {
            // This when is used as an expression and has no else, so it must list every role, and
            // a new role must get its own branch.
            when (viewModel.portfolioUserInfo.userRole) {
                PortfolioUserInfo.UserRole.TEACHER_ADMIN,
                PortfolioUserInfo.UserRole.ADMIN,
                PortfolioUserInfo.UserRole.TEACHER -> {
                    R.string.only_administration_can_activate_teacher to
                            R.string.portfolio_helps_create_teacher
                }
                PortfolioUserInfo.UserRole.PARENT -> {
                    R.string.only_administration_can_activate_parent to
                            R.string.portfolio_helps_create_parent
                }
            }
        }
        // Emits downstream in the same coroutine, so this call suspends until the wrapped
        // collector has handled the pair.
        collector.emit(pair)
    }
}
