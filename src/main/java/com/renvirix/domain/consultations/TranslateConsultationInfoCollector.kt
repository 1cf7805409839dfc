/*
 * Wraps a downstream collector: each emitted value is treated as a string, translated for the
 * consultation in the params into the user's language, and the translation is forwarded
 * downstream.
 */
package com.renvirix.domain.consultations

import com.renvirix.utils.CommonUtils
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

class TranslateConsultationInfoCollector<T>(
        private val collector: FlowCollector<Any>,
        private val useCase: TranslateConsultationInfoUseCase,
        private val params: TranslateConsultationInfoUseCase.Params)
    : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast throws ClassCastException if upstream emits anything other than a String.
        value as String
        val user = useCase.settingsRepository.user.first()
        // Falls back to the device language when the user has none set
        val language = user.languageCode.takeUnless { it.isNullOrEmpty() } ?: CommonUtils.getLocale().language
        val translated = useCase.consultationsRepository.translateConsultationInfo(
            value, params.consultationId, language)
        // A null translation is skipped, so nothing reaches the downstream collector for that
        // value.
        translated?.let { collector.emit(it) }
    }
}
