package com.renvirix.data.events

/**
 * Asks the class chat info screen to reload its user groups.
 */
class ReloadSmartClassChatUserGroupsEvent
