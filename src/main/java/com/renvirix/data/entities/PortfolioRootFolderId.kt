package com.renvirix.data.entities

/**
 * The root portfolio folder that a portfolio subfolder belongs to.
 */
data class PortfolioRootFolderId(
    var rootFolderId: String? = null,
)
