/*
 * Shared notification constants, visible from Java through the NotificationHelperKt class name.
 */
@file:JvmName("NotificationHelperKt")

package com.renvirix.data.helpers

const val NOTIFICATION_CHANNEL_ID = "com.renvirix.kids"

const val GROUP_KEY_MESSAGES = "group_key_messages"
