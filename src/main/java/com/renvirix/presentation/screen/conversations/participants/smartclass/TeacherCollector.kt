package com.renvirix.presentation.screen.conversations.participants.smartclass

import com.renvirix.data.enums.UserType
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that transforms incoming [UserType] values
 * into boolean values, emitting `true` if the type is [UserType.TEACHER]
 * and `false` otherwise.
 *
 * @param collector The target downstream collector that will receive
 * the boolean result (`true` for teachers, `false` for other types).
 */
class TeacherCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<UserType> {

    /**
     * Emits `true` if the given [value] is [UserType.TEACHER],
     * otherwise emits `false`.
     *
     * @param value The incoming [UserType] to evaluate.
     */
    override suspend fun emit(value: UserType) {
        // Only TEACHER gives true. HOLDER and PRINCIPAL give false here, so a value can fail this
        // check while passing HolderOrPrincipalCollector.
        collector.emit(value == UserType.TEACHER)
    }
}
