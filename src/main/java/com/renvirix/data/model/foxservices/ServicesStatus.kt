package com.renvirix.data.model.foxservices

/**
 * Whether the school has the services area (offers of partners) switched on.
 */
data class ServicesStatus(
    val foxServicesEnabled: Boolean = false
)
