package com.renvirix.presentation.model.foxdrive

/**
 * What the user picked in a drive entry's action menu.
 */
enum class Action {
    DELETE,
    RENAME,
    SHARE,
    MOVE_TO,
    DOWNLOAD_ALL,
    EDIT
}
