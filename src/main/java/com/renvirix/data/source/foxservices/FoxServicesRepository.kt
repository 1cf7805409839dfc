package com.renvirix.data.source.foxservices

import com.renvirix.data.model.foxservices.ServicesStatus

interface FoxServicesRepository {
    /** Whether the school offers the external services; null when the server could not say. */
    suspend fun getServicesStatus(schoolId: String): ServicesStatus?
}
