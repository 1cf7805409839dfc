package com.renvirix.di

import com.renvirix.data.helpers.ExpirationHelper
import com.renvirix.domain.purchase.CheckExpirationUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition of ExpirationHelper, used by HelperModuleConfig. The parameters are not read.
 */
internal object ExpirationHelperFactory : Function2<Scope, DefinitionParameters, ExpirationHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ExpirationHelper =
        ExpirationHelper(scope.get<CheckExpirationUseCase>(), scope.androidContext())
}
