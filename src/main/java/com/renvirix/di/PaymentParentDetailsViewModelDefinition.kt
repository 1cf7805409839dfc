/*
 * Builds the parent-side payment details view model from a MessagesInfo the caller supplies and
 * six use cases taken from the scope.
 */
package com.renvirix.di

import com.renvirix.data.entities.MessagesInfo
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.payment.GetPaymentMemberForParentUseCase
import com.renvirix.domain.messages.payment.GetPaymentRequestDetailsForParentUseCase
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import com.renvirix.presentation.screen.message.payment.parent_details.PaymentParentDetailsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * A stateless singleton shaped as a function from scope and parameters to the view model, so it
 * can act as a Koin definition; every call builds a new instance.
 */
object PaymentParentDetailsViewModelDefinition :
    Function2<Scope, DefinitionParameters, PaymentParentDetailsViewModel> {

    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PaymentParentDetailsViewModel {
        // Only index 0 is read, and it must hold a MessagesInfo; elementAt throws when no
        // parameter was passed. The use cases are looked up in argument order, so the first one
        // without a definition aborts construction.
        return PaymentParentDetailsViewModel(
            parameters.elementAt(0, MessagesInfo::class),
            scope.get<IsParentRoleUseCase>(),
            scope.get<GetPaymentMemberForParentUseCase>(),
            scope.get<GetCurrentUserFlowUseCase>(),
            scope.get<GetMessageUseCase>(),
            scope.get<GetOrganizationEmployeesTypeUseCase>(),
            scope.get<GetPaymentRequestDetailsForParentUseCase>()
        )
    }
}
