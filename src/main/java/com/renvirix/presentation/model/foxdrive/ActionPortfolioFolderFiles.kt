package com.renvirix.presentation.model.foxdrive

/**
 * What a teacher picked in the menu of a portfolio folder that applies to all of its files.
 */
enum class ActionPortfolioFolderFiles {
    APPROVE_ALL,
    SHARE_FOLDER,
    DELETE_ALL,
    DOWNLOAD_ALL,
    DELETE,
    EDIT
}
