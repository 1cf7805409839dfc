/*
 * Creates the inventory screen's view model from one Boolean supplied by the caller and thirteen
 * dependencies looked up in the Koin scope. The Boolean has to be the first definition parameter.
 * Every other argument comes from scope.get, which fails at creation time when no matching
 * definition is registered.
 */
package com.renvirix.di

import com.renvirix.data.helpers.ExpirationHelper
import com.renvirix.domain.auth.CheckTokenUseCase
import com.renvirix.domain.common.CheckIsUserHasOnlyAdminRole
import com.renvirix.domain.common.CurrentLanguageFlowUseCase
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.SetInventoryIdsUseCase
import com.renvirix.domain.feed.LastSeenGlobalFeedFlowUseCase
import com.renvirix.domain.feed.UpdateLastSeenFeedUseCase
import com.renvirix.domain.inventory.CurrentInventoryIdFlowUseCase
import com.renvirix.domain.inventory.GetInventoriesUseCase
import com.renvirix.domain.purchase.ExpirationCheckFeatureEnabledForSchoolUseCase
import com.renvirix.domain.schoolclass.SetEmployeesParticipantsTypeUseCase
import com.renvirix.domain.schoolinfo.UpdateUnreadDataUseCase
import com.renvirix.presentation.screen.inventory.InventoryViewModel


import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Stateless singleton used as the definition function, so one instance can serve every creation
 * request.
 */
internal object InventoryViewModelDefinition :
    Function2<Scope, DefinitionParameters, InventoryViewModel> {
    /**
     * The Boolean is read from index 0 ahead of any scope lookup, so a request made with no
     * parameters fails at that point. The remaining arguments are positional and must stay in the
     * constructor's order.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        InventoryViewModel(
            parameters.elementAt<Boolean>(0, Boolean::class),
            scope.get<GetInventoriesUseCase>(),
            scope.get<CheckTokenUseCase>(),
            scope.get<ExpirationCheckFeatureEnabledForSchoolUseCase>(),
            scope.get<ExpirationHelper>(),
            scope.get<SetInventoryIdsUseCase>(),
            scope.get<CurrentLanguageFlowUseCase>(),
            scope.get<GetCurrentUserFlowUseCase>(),
            scope.get<CurrentInventoryIdFlowUseCase>(),
            scope.get<SetEmployeesParticipantsTypeUseCase>(),
            scope.get<UpdateUnreadDataUseCase>(),
            scope.get<LastSeenGlobalFeedFlowUseCase>(),
            scope.get<UpdateLastSeenFeedUseCase>(),
            scope.get<CheckIsUserHasOnlyAdminRole>(),
        )
}
