package com.renvirix.data.source.foxservices

import com.renvirix.data.facades.RemoteFacade
import com.renvirix.data.model.foxservices.ServicesStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RealFoxServicesRepository(
    private val remoteFacade: RemoteFacade
) : FoxServicesRepository {

    override suspend fun getServicesStatus(schoolId: String): ServicesStatus? = withContext(Dispatchers.IO) {
        remoteFacade.getServicesStatus(schoolId)
    }
}
