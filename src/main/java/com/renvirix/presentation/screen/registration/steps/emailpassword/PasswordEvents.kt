package com.renvirix.presentation.screen.registration.steps.emailpassword

/**
 * What the e-mail step reports about the password typed so far: its [Strength] (0..100, drawn as
 * a bar) and, once checked, an [Error] ([Error.None] when it is fine).
 */
sealed class PasswordEvents {

    /** How strong the password is, from 0 (empty) to 100. */
    data class Strength(val value: Int) : PasswordEvents()

    sealed class Error : PasswordEvents() {
        /** The password is fine. */
        object None : Error()

        /** Too weak: it mixes too few kinds of characters (lower case, upper case, digits, others). */
        object Strength : Error()

        /** Shorter than [value] characters. */
        data class Length(val value: Int) : Error()

        /** It contains the child's name (this step is not given the name, so it does not check it). */
        object ChildName : Error()
    }
}
