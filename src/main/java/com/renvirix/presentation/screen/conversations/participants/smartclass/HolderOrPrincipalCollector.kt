package com.renvirix.presentation.screen.conversations.participants.smartclass

import com.renvirix.data.enums.UserType
import kotlinx.coroutines.flow.FlowCollector

/**
 * A custom [FlowCollector] that maps user types to a boolean and emits `true`
 * if the user is either a [UserType.HOLDER] or a [UserType.PRINCIPAL], `false` otherwise.
 *
 * ### Example
 * ```
 * flowOf(UserType.HOLDER)
 *     .collect(HolderOrPrincipalCollector(someCollector))
 * // someCollector will receive `true`
 * ```
 *
 * @param collector The next collector in the chain that will receive the boolean result.
 */
class HolderOrPrincipalCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<UserType> {

    /**
     * Emits `true` if [value] is either [UserType.HOLDER] or [UserType.PRINCIPAL],
     * otherwise emits `false`.
     *
     * @param value The [UserType] to evaluate.
     */
    override suspend fun emit(value: UserType) {
        // Every UserType other than HOLDER and PRINCIPAL maps to false. Enum values are compared
        // by identity, and exactly one Boolean is forwarded for each upstream value, including
        // repeats.
        val isHolderOrPrincipal = value == UserType.HOLDER || value == UserType.PRINCIPAL
        collector.emit(isHolderOrPrincipal)
    }
}
