/*
 * Koin definition producing a GetUniventionSchoolsUseCase that receives the SchoolRepository from
 * the scope.
 */
package com.renvirix.di

import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.domain.schoolinfo.GetUniventionSchoolsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object GetUniventionSchoolsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetUniventionSchoolsUseCase> {
  /**
   * A Koin get on a type with no binding throws, which then aborts this construction.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): GetUniventionSchoolsUseCase =
      GetUniventionSchoolsUseCase(
    schoolRepository = _scope.get<SchoolRepository>()
  )
}
