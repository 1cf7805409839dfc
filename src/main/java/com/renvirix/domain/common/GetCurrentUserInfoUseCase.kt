/*
 * Builds a snapshot of the signed-in user's details and wraps it in a UserInfo success result,
 * ignoring params. It takes the first value emitted by several settings flows and reads one
 * actor-type map.
 */
package com.renvirix.domain.common

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

class GetCurrentUserInfoUseCase(
    private val repository: SettingsRepository,
) : BaseUseCase<GetCurrentUserInfoUseCase.UserInfo, Any>() {

    override suspend fun run(params: Any): Result<UserInfo> {
        val user = repository.getUser().first()
        val userId = user.id
        val firstName = user.firstName
        val email = user.email
        val currentSchoolClass = repository.getCurrentClassId().first()
        val currentPupil = repository.getCurrentPupilId().first()
        // first() throws if the role flow completes without emitting, while the firstOrNull() read
        // below yields null instead, so currentRole can be null but isParent cannot.
        val isParent = repository.getActiveRole().first() == RoleType.PARENT
        val currentRole = repository.getActiveRole().firstOrNull()
        val actorTypeIds = repository.getAllActorTypeIds()
        // A phone number is only required for users that hold a parent role
        val needAddPhoneNumber = user.phoneNumber1.isNullOrEmpty() && actorTypeIds.containsKey(RoleType.PARENT)

        // The arguments are positional, so their order must match the UserInfo constructor;
        // firstName comes last.
        val result = UserInfo(
            userId,
            email,
            currentSchoolClass,
            currentPupil,
            isParent,
            currentRole,
            needAddPhoneNumber,
            firstName
        )

        return Result.Success.Value(result)
    }

    data class UserInfo(
        val userId: String,
        val email: String,
        val schoolClassId: String,
        val pupilId: String,
        val isParent: Boolean,
        val currentRole: RoleType?,
        val needAddPhoneNumber: Boolean,
        val firstName: String
    )
}
