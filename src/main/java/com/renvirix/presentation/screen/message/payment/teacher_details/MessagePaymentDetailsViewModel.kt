/*
 * Loads one payment request and shows either all of its members, sorted into three lists, or the
 * single member the screen was opened for, together with how that member paid. It also runs the
 * teacher's actions: closing or reopening the request, sending a reminder, changing a paid amount
 * and marking a member unpaid. Each state flow starts at null and is exposed through
 * filterNotNull, so collectors see nothing until a load fills it. Every action goes through act,
 * which reloads the whole screen on success. The progress flag is turned on by load and act and
 * turned off at the end of load, by act when there is nothing to do, or by fail. Server errors
 * become one of three dialog texts.
 */
package com.renvirix.presentation.screen.message.payment.teacher_details

import androidx.lifecycle.viewModelScope
import com.renvirix.R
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
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.getValueOrNull
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.messages.payment.PaymentDescriptionItem
import com.renvirix.presentation.model.messages.payment.PaymentDetails
import com.renvirix.presentation.model.messages.payment.PaymentMember
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The teacher's view of the payment request [messageInfo]: its members by payment state and the
 * actions on them; [paymentMember] is the member the screen was opened for (null: the whole
 * request).
 */
class MessagePaymentDetailsViewModel(
    val messageInfo: MessagesInfo,
    val paymentMember: PaymentMember?,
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
) : BaseViewModel() {

    /**
     * Stays null until the first successful load, so isClosed reads false and closeOrReopen does
     * nothing before then.
     */
    private val _request = MutableStateFlow<PaymentDetails?>(null)
    /** The request: amount, sums over its members, closed or not. */
    val request: Flow<PaymentDetails> = _request.filterNotNull()

    /**
     * Only filled when the screen was opened without a member; otherwise it stays null and members
     * never emits.
     */
    private val _members = MutableStateFlow<Triple<List<PaymentMember>, List<PaymentMember>, List<PaymentMember>>?>(null)
    /** The members: open, partially paid, paid. */
    val members: Flow<Triple<List<PaymentMember>, List<PaymentMember>, List<PaymentMember>>> = _members.filterNotNull()

    /**
     * Seeded with the member that was passed in, so member emits at once and then again with the
     * fresh copy from load; when paymentMember is null it never emits.
     */
    private val _member = MutableStateFlow(paymentMember)
    /** The member the screen was opened for, as it stands now. */
    val member: Flow<PaymentMember> = _member.filterNotNull()

    /**
     * A failed lookup writes null here, which filterNotNull hides, so collectors keep what they
     * last showed and no error appears.
     */
    private val _memberPayment = MutableStateFlow<PaymentDescriptionItem?>(null)
    /** How the member paid (method, payer, bank details), when a payment is recorded. */
    val memberPayment: Flow<PaymentDescriptionItem> = _memberPayment.filterNotNull()

    /**
     * Conflated, so several reminders sent before anyone collects arrive as one event;
     * receiveAsFlow hands each event to a single collector.
     */
    private val _reminderSent = Channel<Any>(Channel.CONFLATED)
    val reminderSent: Flow<Any> = _reminderSent.receiveAsFlow()

    val isClosed: Boolean get() = _request.value?.isClosed == true

    init {
        // Starting the load at creation means the screen gets its data without calling anything
        // itself.
        load()
    }

    /**
     * The request comes first because both member lookups need its id; if it fails, the rest is
     * skipped. The returned Job is not awaited by act.
     */
    fun load() = viewModelScope.launch {
        showProgressLiveData.value = true
        val request = getPaymentRequestDetailsUseCase(GetPaymentRequestDetailsUseCase.Params(messageInfo.message.id))
        if (request !is Result.Success) {
            fail(request)
            return@launch
        }
        _request.value = request.value
        val member = paymentMember
        if (member == null) {
            val members = getPaymentMembersForTeacherUseCase(GetPaymentMembersForTeacherUseCase.Params(request.value.id, true))
            if (members is Result.Success) _members.value = members.value else fail(members)
        } else {
            // A member without an externalKey is looked up with "".
            val current = getPaymentMemberUseCase(GetPaymentMemberUseCase.Params(request.value.id, member.externalKey.orEmpty(), true))
            // On failure the error dialog shows, but loading goes on to the payment description
            // below.
            if (current is Result.Success) _member.value = current.value else fail(current)
            _memberPayment.value = getMessagePaymentDetailsUseCase(
                GetMessagePaymentDetailsUseCase.Params(request.value.id, member.id)
            ).getValueOrNull()
        }
        // Cleared here even after a lookup failed; fail has already cleared it in that case.
        showProgressLiveData.value = false
    }

    /**
     * Sends the opposite of the current state: an open request (isClosed false) is sent true.
     * Before the request has loaded this returns null and act only hides the progress.
     */
    fun closeOrReopen() = act {
        val request = _request.value ?: return@act null
        closeOrReopenPaymentUseCase(CloseOrReopenPaymentUseCase.Params(request.id, !request.isClosed))
    }

    /**
     * Runs without the progress flag; on success the reminderSent event fires once.
     */
    fun remind() = viewModelScope.launch {
        val result = sendMessageReminderUseCase(SendMessageReminderUseCase.Params(messageInfo.message.id))
        if (result is Result.Success) _reminderSent.trySend(Any()) else fail(result)
    }

    /** [amount] more was paid for [member] (a partial payment). */
    fun addPaidAmount(member: PaymentMember, amount: Double) = changePaidAmount(member, member.paidAmount + amount)

    /**
     * Sends the full due amount as the new total, not an increment: with 50 due and 20 paid, 50 is
     * sent.
     */
    fun markAsPaid(member: PaymentMember) = changePaidAmount(member, member.dueAmount)

    fun markAsUnpaid(member: PaymentMember) = act {
        paymentMarkMemberAsUnpaidUseCase(
            PaymentMarkMemberAsUnpaidUseCase.Params(member.paymentRequestId.orEmpty(), member.externalKey.orEmpty())
        )
    }

    /**
     * The server gets the new total as a Float, not the difference: paidAmount 20 plus 15 from
     * addPaidAmount sends 35.0. The currency falls back to the request's currency code and then to
     * "".
     */
    private fun changePaidAmount(member: PaymentMember, paid: Double) = act {
        changePaymentPaidAmountUseCase(
            ChangePaymentPaidAmountUseCase.Params(
                member.paymentRequestId.orEmpty(),
                member.externalKey.orEmpty(),
                paid.toFloat(),
                member.currency ?: _request.value?.currency?.code.orEmpty()
            )
        )
    }

    /** Runs a change on the server, then shows the request as it stands. */
    private fun act(change: suspend () -> Result<*>?) = viewModelScope.launch {
        showProgressLiveData.value = true
        // A null from change means there is nothing to send, so the progress is hidden with no
        // reload and no error.
        val result = change() ?: run {
            showProgressLiveData.value = false
            return@launch
        }
        // On success, load turns the progress on again and clears it when it is done.
        if (result is Result.Success) load() else fail(result)
    }

    private fun fail(result: Result<*>) {
        showProgressLiveData.value = false
        // Only MobileServiceError carries a message, so any other failure ends in the generic
        // server error.
        val message = (result as? Result.Failure.MobileServiceError)?.errorMsg.orEmpty()
        showErrorActionLiveData.value = DialogInfo(
            when {
                // The first match wins, so a message that contains both keys shows the
                // closed-payment text.
                message.contains("payment_closed") -> R.string.msg_payment_closed_error
                message.contains("invalid_amount") -> R.string.msg_payment_invalid_amount
                else -> R.string.server_error_message
            }
        )
    }
}
