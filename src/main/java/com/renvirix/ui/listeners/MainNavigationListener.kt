package com.renvirix.ui.listeners

/**
 * Told when the user picks a class or a child in the class picker: the main screen then opens
 * for it. [pupilId] is set only for a child; [hasUnreadMessages] is the picked item's unread flag.
 */
interface MainNavigationListener {
    fun onNavigate(classId: String?, pupilId: String?, inventoryId: String?, hasUnreadMessages: Boolean)
}
