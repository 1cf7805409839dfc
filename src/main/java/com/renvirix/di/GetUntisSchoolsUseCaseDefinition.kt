/*
 * Koin definition producing a GetUntisSchoolsUseCase around the same SchoolRepository type that
 * the Univention schools definition resolves.
 */
package com.renvirix.di

import com.renvirix.data.source.school.SchoolRepository
import com.renvirix.domain.schoolinfo.GetUntisSchoolsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
internal object GetUntisSchoolsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetUntisSchoolsUseCase> {
  /**
   * The parameters argument is unused here; only the scope matters.
   */
  override operator fun invoke(_scope: Scope, it: DefinitionParameters): GetUntisSchoolsUseCase =
      GetUntisSchoolsUseCase(
    schoolRepository = _scope.get<SchoolRepository>()
  )
}
