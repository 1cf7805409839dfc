package com.renvirix.domain.common

import com.renvirix.data.enums.UserType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

/**
 * The highest role the user holds in an organisation (school), as the server reported it at
 * sign-in; UNKNOWN when the organisation is not among them.
 */
class GetOrganizationRoleUseCase(
    private val settingsRepository: SettingsRepository
) : BaseUseCase<UserType, GetOrganizationRoleUseCase.Params>() {

    /** A null organisation id means the current school. */
    data class Params(val organizationId: String? = null)

    override suspend fun run(params: Params): Result<UserType> {
        val organizationId = params.organizationId ?: settingsRepository.getCurrentSchoolId().first()
        val roles = settingsRepository.getOrganizationMaxRoles().first()
        return Result.Success.Value(roles[organizationId] ?: UserType.UNKNOWN)
    }
}
