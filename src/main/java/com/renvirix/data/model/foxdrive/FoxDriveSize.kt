package com.renvirix.data.model.foxdrive

/**
 * Drive storage of a class as the server counts it: used and maximum size.
 */
data class FoxDriveSize(
    val used: Double,
    val max: Double
)
