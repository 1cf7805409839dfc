/*
 * Loads the parent's view of one payment request when created and keeps it in two state flows: the
 * details and the way of paying being looked at. load fetches the details by the message id and
 * shows progress around the call. On failure it posts a server-error dialog and leaves any earlier
 * details in place. Because the details flow skips the initial null, observers get nothing until
 * the first successful load. currentDetails returns the latest value at once, and is null before
 * that load.
 */
package com.renvirix.presentation.screen.message.payment.parent_details

import androidx.lifecycle.viewModelScope
import com.renvirix.R
import com.renvirix.data.entities.MessagesInfo
import com.renvirix.domain.common.GetCurrentUserFlowUseCase
import com.renvirix.domain.common.IsParentRoleUseCase
import com.renvirix.domain.messages.GetMessageUseCase
import com.renvirix.domain.messages.payment.GetPaymentMemberForParentUseCase
import com.renvirix.domain.messages.payment.GetPaymentRequestDetailsForParentUseCase
import com.renvirix.domain.model.PaymentWay
import com.renvirix.domain.model.Result
import com.renvirix.domain.schoolclass.GetOrganizationEmployeesTypeUseCase
import com.renvirix.presentation.base.viewmodel.BaseViewModel
import com.renvirix.presentation.base.viewmodel.DialogInfo
import com.renvirix.presentation.model.messages.payment.PaymentDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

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
) : BaseViewModel() {

    private val _details = MutableStateFlow<PaymentDetails?>(null)
    /** The request as it stands for the current child (due, paid, reference, the ways to pay). */
    val details: Flow<PaymentDetails> = _details.filterNotNull()
    val currentDetails: PaymentDetails? get() = _details.value

    private val _selectedWay = MutableStateFlow<PaymentWay?>(null)
    /** The way of paying the parent looks at (the first the request offers, until they pick one). */
    val selectedWay: StateFlow<PaymentWay?> = _selectedWay

    init {
        load()
    }

    /**
     * It may be called again to refresh, and it returns the launched Job.
     */
    fun load() = viewModelScope.launch {
        showProgressLiveData.value = true
        val result = getPaymentRequestDetailsForParentUseCase(
            GetPaymentRequestDetailsForParentUseCase.Params(messageInfo.message.id)
        )
        // Any result that is not a Success, not just a Failure, leads to the error dialog.
        if (result is Result.Success) {
            _details.value = result.value
            // Only the first load picks a default, so a reload keeps the way the parent chose.
            if (_selectedWay.value == null) {
                // If a method string maps to no PaymentWay, the next one is tried; if none maps,
                // the way stays null and no instructions are shown.
                _selectedWay.value = result.value.paymentMethods.firstNotNullOfOrNull { PaymentWay.get(it) }
            }
        } else {
            showErrorActionLiveData.value = DialogInfo(R.string.server_error_message)
        }
        // Progress is turned off in both branches.
        showProgressLiveData.value = false
    }

    /**
     * Sets the parent's choice directly; load keeps it because of its null check.
     */
    fun selectWay(way: PaymentWay) {
        _selectedWay.value = way
    }
}
