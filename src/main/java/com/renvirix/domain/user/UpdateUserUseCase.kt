package com.renvirix.domain.user

import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.data.source.user.UserRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import com.renvirix.data.entities.Users
import kotlinx.coroutines.flow.firstOrNull

/**
 * [Params.user] - new data user values
 * @return true if new email is already in use
 *         false if new email is NOT used and user data was updated
 *         Result.Success.Empty if there is no current user
 */
class UpdateUserUseCase constructor(
    private val settingsRepository: SettingsRepository,
    private val userRepository: UserRepository
) : BaseUseCase<Boolean, UpdateUserUseCase.Params>() {
    override suspend fun run(params: Params): Result<Boolean> {
        val user = settingsRepository.getUser().firstOrNull() ?: return Result.Success.Empty

        // Only a changed email is checked; otherwise the user's own current email would count as
        // already in use.
        if (user.email != params.user.email) {
            val isEmailAlreadyInUse = userRepository.isEmailAlreadyInUse(params.user.email)
            if (isEmailAlreadyInUse) {
                // true means nothing was updated.
                return Result.Success.Value(true)
            }
        }

        // Reached when the email is unchanged or free.
        userRepository.updateUser(params.user)

        return Result.Success.Value(false)
    }

    data class Params(
        val user: Users
    )
}
