package com.renvirix.domain.classregister

import com.renvirix.data.source.settings.SettingsRepository
import kotlinx.coroutines.flow.first

/**
 * The current school and the token of the role the user acts in, which the class register's
 * server calls take explicitly.
 */
internal suspend fun SettingsRepository.classRegisterSession(): Pair<String, String> {
    val schoolId = getCurrentSchoolId().first()
    val token = getTokens()[getActiveRole().first()]
        ?: throw IllegalStateException("No token for the active role")
    return schoolId to token
}
