/*
 * Loads the payment methods configured for the current school and maps each one into a
 * PaymentMethodItem that pairs a PaymentWay with the method's active flag. The school id comes
 * from the first value emitted by the settings flow, so run suspends until one is available.
 */
package com.renvirix.domain.messages.payment

import com.renvirix.data.source.messages.MessagesRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.PaymentMethodItem
import com.renvirix.domain.model.PaymentWay
import com.renvirix.domain.model.Result
import com.renvirix.domain.model.Result.Success
import kotlinx.coroutines.flow.first

class GetOrganizationPaymentMethodUseCase(
    private val settingsRepository: SettingsRepository,
    private val messagesRepository: MessagesRepository
) :
    BaseUseCase<List<PaymentMethodItem>, GetOrganizationPaymentMethodUseCase.Params>() {
    override suspend fun run(params: Params): Result<List<PaymentMethodItem>> {
        val schoolId = settingsRepository.getCurrentSchoolId().first()
        return Success.Value(
            messagesRepository.getPaymentMethods(schoolId).map {
                PaymentMethodItem(
                    PaymentWay.get(
                        it.paymentMethod
                    ), it.isActive
                )
            }
        )
    }

    /**
     * Params holds no fields, since run needs only the current school id, which it reads from
     * settings.
     */
    class Params()
}
