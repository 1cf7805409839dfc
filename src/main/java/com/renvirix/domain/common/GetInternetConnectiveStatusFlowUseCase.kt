/*
 * Wraps the system's network callbacks in a flow that re-reads the device's connectivity status on
 * each callback.
 */
package com.renvirix.domain.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.renvirix.common.extension.getConnectivityStatus
import com.renvirix.domain.BaseFlowUseCase
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Whether the device has an internet connection: the current state first, then every change
 * while the flow is collected.
 */
class GetInternetConnectiveStatusFlowUseCase(
    private val context: Context
) : BaseFlowUseCase<Boolean, GetInternetConnectiveStatusFlowUseCase.Params>() {

    class Params

    /**
     * distinctUntilChanged drops repeats, since several callbacks can fire without the status
     * changing.
     */
    override fun execute(params: Params): Flow<Boolean> = callbackFlow {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Sent before registering, so a collector gets a value even if no callback ever fires.
        trySend(context.getConnectivityStatus())
        // Without the system service only the initial value is emitted; awaitClose keeps the flow
        // open until cancelled.
        if (connectivityManager == null) {
            awaitClose { }
            return@callbackFlow
        }
        // Each callback re-reads the device's overall status instead of judging the single network
        // it was called for.
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(context.getConnectivityStatus())
            }

            override fun onLost(network: Network) {
                trySend(context.getConnectivityStatus())
            }

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                trySend(context.getConnectivityStatus())
            }
        }
        // Only networks that declare the internet capability trigger callbacks.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, callback)
        // Unregistering on close stops callbacks once the collector cancels.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
