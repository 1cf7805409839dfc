/*
 * Request body pairing one organization id with a list of user groups.
 */
package com.renvirix.data.entities.conversations.smart_class

data class AddUserGroupBody(
    val organizationId: String,
    val groups: List<UserGroupItem>
)
