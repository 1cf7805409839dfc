/*
 * Builds a PupilProfileViewModel for one pupil in one class. Two String definition parameters give
 * the pupil id and the class name. Six use cases come from the scope: country lookup by name,
 * teacher-to-class, pupil update, current user info, pupil loading and pupil parents.
 */
package com.renvirix.di

import com.renvirix.domain.common.GetCountryByNameUseCase
import com.renvirix.domain.common.GetCurrentUserInfoUseCase
import com.renvirix.domain.pupil.GetPupilParentsUseCase
import com.renvirix.domain.pupil.GetPupilUseCase
import com.renvirix.domain.pupil.UpdatePupilUseCase
import com.renvirix.domain.schoolclass.GetCurrentTeacherToClassUseCase
import com.renvirix.presentation.screen.pupilprofile.PupilProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PupilProfileViewModelDefinition : (Scope, DefinitionParameters) -> PupilProfileViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PupilProfileViewModel {
        // Parameters are positional: index 0 is the pupil id and index 1 is the class name. Both
        // are Strings, so mixing up their order gives no type error and silently swaps the values.
        val pupilId = parameters.elementAt<String>(0, String::class)
        val className = parameters.elementAt<String>(1, String::class)

        // Named constructor arguments keep each parameter and use case mapped to its slot,
        // whatever order they are written in.
        return PupilProfileViewModel(
            pupilId = pupilId,
            className = className,
            getCountryByNameUseCase = scope.get(GetCountryByNameUseCase::class, null, null),
            getCurrentTeacherToClassUseCase = scope.get(GetCurrentTeacherToClassUseCase::class, null, null),
            updatePupilUseCase = scope.get(UpdatePupilUseCase::class, null, null),
            getCurrentUserInfoUseCase = scope.get(GetCurrentUserInfoUseCase::class, null, null),
            getPupilUseCase = scope.get(GetPupilUseCase::class, null, null),
            getPupilParentsUseCase = scope.get(GetPupilParentsUseCase::class, null, null),
        )
    }
}
