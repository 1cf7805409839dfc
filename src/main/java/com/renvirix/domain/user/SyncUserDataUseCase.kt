/*
 * Logs out, then clears the stored class, pupil and school ids and sets the active role from the
 * stored user's actor type.
 */
package com.renvirix.domain.user

import com.renvirix.data.enums.RoleType
import com.renvirix.data.source.auth.AuthRepository
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first
import java.util.Locale

class SyncUserDataUseCase constructor(
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository) : BaseUseCase<Unit, SyncUserDataUseCase.Params>() {
    override suspend fun run(params: Params): Result<Unit> {
        authRepository.logout()
        settingsRepository.setCurrentClassId(null)

        with(settingsRepository) {
            // first() waits for a user and throws if the flow ends empty, after logout has already
            // run.
            val user = settingsRepository.getUser().first()
            // Locale.ROOT keeps the lowercased key the same on every device locale, e.g. ABC
            // becomes "abc".
            val role = user.actorType.name.lowercase(Locale.ROOT)
            val roleType = RoleType.get(role)
            setActiveRole(roleType)
            setCurrentPupilId(null)
            setCurrentSchoolId(null)
        }

        return Result.Success.Empty
    }

    class Params
}
