/*
 * Local source that overrides only logout. It clears persisted data through the facade on the IO
 * dispatcher, and its other members keep the throwing defaults.
 */
package com.renvirix.data.source.auth.local

import android.content.Context
import com.renvirix.data.facades.PersistenceFacade
import com.renvirix.data.source.auth.AuthDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthLocalDataSource(
    private val context: Context,
    private val persistenceFacade: PersistenceFacade) : AuthDataSource {

    override suspend fun logout() = withContext(Dispatchers.IO) {
        persistenceFacade.clear(context)
    }

}
