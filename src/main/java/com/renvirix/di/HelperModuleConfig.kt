/*
 * Registers the data helpers in a Koin module as singletons, so each one is built once per Koin
 * application and then shared. The object is itself a function of Module, and whoever builds the
 * module applies it. Six helpers come from factory objects passed as the definition.
 * TranslateContentHelper is built inline from five use cases resolved with get, and those must be
 * registered in the same Koin graph. Otherwise resolution fails when the helper is first
 * requested.
 */
package com.renvirix.di

import com.renvirix.data.helpers.ExpirationHelper
import com.renvirix.data.helpers.FileHelper
import com.renvirix.data.helpers.NotificationHelper
import com.renvirix.data.helpers.ReadOnlyPlusFeatureHelper
import com.renvirix.data.helpers.StringHelper
import com.renvirix.data.helpers.SystemMessagesHelper
import com.renvirix.data.helpers.TranslateContentHelper
import com.renvirix.domain.common.IsTranslatePermissionNeededUseCase
import com.renvirix.domain.common.IsTranslationAllowedByClassAdminUseCase
import com.renvirix.domain.common.IsTranslationAllowedBySchoolAdminUseCase
import com.renvirix.domain.common.IsTranslationsAllowedUseCase
import com.renvirix.domain.common.SetTranslatePermissionNotNeededUseCase
import org.koin.core.module.Module

object HelperModuleConfig : (Module) -> Unit {
    override operator fun invoke(module: Module) {
        with(module) {
            single<ExpirationHelper>(definition = ExpirationHelperFactory)
            single<ReadOnlyPlusFeatureHelper>(definition = ReadOnlyPlusFeatureHelperFactory)
            single<SystemMessagesHelper>(definition = SystemMessagesHelperFactory)
            single<FileHelper>(definition = FileHelperFactory)
            single<NotificationHelper>(definition = NotificationHelperFactory)
            single<StringHelper>(definition = StringHelperFactory)
            // The arguments are passed by position, so the order of these typed get calls must
            // match the TranslateContentHelper constructor's parameter order.
            single<TranslateContentHelper> {
                TranslateContentHelper(
                    get<IsTranslationAllowedBySchoolAdminUseCase>(),
                    get<IsTranslationAllowedByClassAdminUseCase>(),
                    get<IsTranslatePermissionNeededUseCase>(),
                    get<SetTranslatePermissionNotNeededUseCase>(),
                    get<IsTranslationsAllowedUseCase>(),
                )
            }
        }
    }
}
