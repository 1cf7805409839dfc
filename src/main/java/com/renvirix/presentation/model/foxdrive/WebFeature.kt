package com.renvirix.presentation.model.foxdrive

/**
 * Drive features that the app does not offer and sends to the web version instead.
 */
enum class WebFeature {
    CREATE_FOLDER,
    EDIT_FOLDER
}
