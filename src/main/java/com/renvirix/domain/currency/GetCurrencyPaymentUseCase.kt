/*
 * Picks the payment currency for the school currently selected in settings. It takes the first
 * value of the current school id flow, looks up that school's country, lowercases it with the
 * default locale and maps the result to a currency.
 */
package com.renvirix.domain.currency

import com.renvirix.data.enums.Countries
import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.presentation.model.messages.payment.CurrencyPayment
import java.util.Locale
import kotlinx.coroutines.flow.first

class GetCurrencyPaymentUseCase(
    private val settingsRepository: SettingsRepository,
    private val schoolRepository: SchoolRepository
) : BaseUseCase<CurrencyPayment, GetCurrencyPaymentUseCase.Params>() {

    class Params

    override suspend fun run(params: Params): Result<CurrencyPayment> {
        val currentSchoolId = settingsRepository.getCurrentSchoolId().first()
        val currentCurrency =
            schoolRepository.getSchoolById(currentSchoolId)?.country?.lowercase(Locale.getDefault())
        return Result.Success.Value(getCurrentCurrency(currentCurrency))
    }

    /**
     * A null name matches no branch and yields EUR. It is null when the school or its country is
     * missing. Any country other than Switzerland, Liechtenstein or Turkey also yields EUR.
     */
    private fun getCurrentCurrency(countryName: String?) = when {
        countryName == Countries.SWITZERLAND.value || countryName == Countries.LIECHTENSTEIN.value -> CurrencyPayment.CHF
        countryName == Countries.TURKEY.value -> CurrencyPayment.TRY
        else -> CurrencyPayment.EUR
    }
}
