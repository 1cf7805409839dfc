/*
 * Builds the teacher-side payment details view model from a MessagesInfo and a PaymentMember
 * supplied by the caller plus eleven use cases resolved from the scope. All of them are handed
 * positionally to its constructor, and each call returns a fresh view model.
 */
package com.renvirix.di

import com.renvirix.data.entities.MessagesInfo
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.messages.CloseOrReopenPaymentUseCase
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.SendMessageReminderUseCase
import com.renvirix.domain.messages.payment.ChangePaymentPaidAmountUseCase
import com.renvirix.domain.messages.payment.GetMessagePaymentDetailsUseCase
import com.renvirix.domain.messages.payment.GetPaymentMemberUseCase
import com.renvirix.domain.messages.payment.GetPaymentMembersForTeacherUseCase
import com.renvirix.domain.messages.payment.GetPaymentRequestDetailsUseCase
import com.renvirix.domain.messages.payment.PaymentMarkMemberAsUnpaidUseCase
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import com.renvirix.presentation.model.messages.payment.PaymentMember
import com.renvirix.presentation.screen.message.payment.teacher_details.MessagePaymentDetailsViewModel

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Has no fields and is typed as a function of scope and parameters, so it can stand wherever a
 * Koin definition lambda is expected.
 */
object MessagePaymentDetailsViewModelDefinition :
    Function2<Scope, DefinitionParameters, MessagePaymentDetailsViewModel> {

    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): MessagePaymentDetailsViewModel {
        // The message info must be at index 0 and the member at index 1, because both are read by
        // index rather than by type. The use cases are resolved in argument order, so the first
        // one without a definition throws before the constructor runs. If a constructor parameter
        // is added, a matching lookup has to be added at the same position.
        return MessagePaymentDetailsViewModel(
            parameters.elementAt(0, MessagesInfo::class),
            parameters.elementAt(1, PaymentMember::class),
            scope.get<GetPaymentMembersForTeacherUseCase>(),
            scope.get<GetPaymentMemberUseCase>(),
            scope.get<GetMessagePaymentDetailsUseCase>(),
            scope.get<GetCurrentUserFlowUseCase>(),
            scope.get<CloseOrReopenPaymentUseCase>(),
            scope.get<GetMessageUseCase>(),
            scope.get<SendMessageReminderUseCase>(),
            scope.get<ChangePaymentPaidAmountUseCase>(),
            scope.get<PaymentMarkMemberAsUnpaidUseCase>(),
            scope.get<GetOrganizationEmployeesTypeUseCase>(),
            scope.get<GetPaymentRequestDetailsUseCase>()
        )
    }
}
