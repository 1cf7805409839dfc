package com.renvirix.presentation.screen.sso_auth.login

/**
 * The single sign-on providers whose login starts with picking the user's school
 * ([SsoSearchSchoolActivity]).
 */
enum class SsoType {
    UNTIS,
    UNIVENTION
}
