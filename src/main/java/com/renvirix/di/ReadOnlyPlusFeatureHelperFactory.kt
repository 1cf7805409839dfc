package com.renvirix.di

import com.renvirix.data.helpers.ReadOnlyPlusFeatureHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin definition of ReadOnlyPlusFeatureHelper, used by HelperModuleConfig. The parameters are not read.
 */
internal object ReadOnlyPlusFeatureHelperFactory : Function2<Scope, DefinitionParameters, ReadOnlyPlusFeatureHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ReadOnlyPlusFeatureHelper =
        ReadOnlyPlusFeatureHelper(scope.androidContext())
}
