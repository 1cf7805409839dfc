package com.renvirix.presentation.screen.message.payment.parent_details

import com.renvirix.data.entities.MessagesInfo
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.payment.GetPaymentMemberForParentUseCase
import com.renvirix.domain.messages.payment.GetPaymentRequestDetailsForParentUseCase
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel

/**
 * The parent's view of the payment request [messageInfo]: what the pupil has to pay, how, and
 * whether it is paid.
 */
class PaymentParentDetailsViewModel(
    val messageInfo: MessagesInfo,
    private val isParentRoleUseCase: IsParentRoleUseCase,
    private val getPaymentMemberForParentUseCase: GetPaymentMemberForParentUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    private val getMessageUseCase: GetMessageUseCase,
    private val getOrganizationEmployeesTypeUseCase: GetOrganizationEmployeesTypeUseCase,
    private val getPaymentRequestDetailsForParentUseCase: GetPaymentRequestDetailsForParentUseCase,
) : BaseViewModel()
