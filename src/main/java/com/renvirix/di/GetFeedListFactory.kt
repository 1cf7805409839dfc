/*
 * Koin definition for GetFeedListUseCase, the widest of these factories, which draws five
 * repositories from one scope.
 */
package com.renvirix.di

import com.renvirix.data.source.feed.FeedRepository
import com.renvirix.data.source.inventory.InventoryRepository
import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.data.source.schoolproperty.SchoolPropertyRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.feed.GetFeedListUseCase

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetFeedListFactory : Function2<Scope, DefinitionParameters, GetFeedListUseCase> {
  /**
   * Dependencies are resolved at call time in constructor order: settings, feed, inventory, school
   * property, then school; any one that cannot be resolved stops creation with a Koin exception.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters) = GetFeedListUseCase(
    scope.get<SettingsRepository>(),
    scope.get<FeedRepository>(),
    scope.get<InventoryRepository>(),
    scope.get<SchoolPropertyRepository>(),
    scope.get<SchoolRepository>()
  )
}
