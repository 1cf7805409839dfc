/*
 * Reads the current user from the settings repository and returns that user's actor type as a
 * successful result; Params carries no input.
 */
package com.renvirix.domain.inventory

import com.renvirix.data.enums.UserType
import com.renvirix.data.source.settings.SettingsRepository
import com.renvirix.domain.BaseUseCase
import com.renvirix.domain.model.Result
import kotlinx.coroutines.flow.first

class GetUserActorTypeUseCase(
	private val settingsRepository: SettingsRepository,
) : BaseUseCase<UserType, GetUserActorTypeUseCase.Params>() {

	override suspend fun run(params: Params): Result<UserType> {
		// first() suspends until the user flow emits, then uses only that value.
		val user = settingsRepository.user.first()
		return Result.Success.Value(user.actorType)
	}

	class Params
}
