package com.renvirix.data.model.push

/**
 * Body of the push (un)subscription: the device's push token, its platform and the app type.
 */
data class DeviceInfo(
    val token: String,
    val platform: String,
    val appType: String,
)
