package com.renvirix.presentation.screen.message.payment.teacher_details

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
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.model.messages.payment.PaymentMember

/**
 * The teacher's view of the payment request [messageInfo]: its members by payment state and the
 * actions on them; [paymentMember] is the member the screen was opened for.
 */
class MessagePaymentDetailsViewModel(
    val messageInfo: MessagesInfo,
    val paymentMember: PaymentMember,
    private val getPaymentMembersForTeacherUseCase: GetPaymentMembersForTeacherUseCase,
    private val getPaymentMemberUseCase: GetPaymentMemberUseCase,
    private val getMessagePaymentDetailsUseCase: GetMessagePaymentDetailsUseCase,
    private val getCurrentUserFlowUseCase: GetCurrentUserFlowUseCase,
    private val closeOrReopenPaymentUseCase: CloseOrReopenPaymentUseCase,
    private val getMessageUseCase: GetMessageUseCase,
    private val sendMessageReminderUseCase: SendMessageReminderUseCase,
    private val changePaymentPaidAmountUseCase: ChangePaymentPaidAmountUseCase,
    private val paymentMarkMemberAsUnpaidUseCase: PaymentMarkMemberAsUnpaidUseCase,
    private val getOrganizationEmployeesTypeUseCase: GetOrganizationEmployeesTypeUseCase,
    private val getPaymentRequestDetailsUseCase: GetPaymentRequestDetailsUseCase,
) : BaseViewModel()
