package com.renvirix.presentation.model.foxdrive

/**
 * What a teacher picked in a portfolio file's action menu.
 */
enum class ActionPortfolioFile {
    APPROVE,
    DELETE,
    RENAME,
    EDIT,
    SHARE,
    MOVE_TO
}
