/*
 * Immutable registration details; email, title and ssoType may be null.
 */
package com.renvirix.data.entities

data class SsoRegister(
    val email: String?,
    val firstName: String,
    val lastName: String,
    val title: String?,
    val ssoType: String?,
    val isDummyEmail: Boolean
)
