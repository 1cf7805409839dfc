package com.renvirix.data.source.foxservices

import com.renvirix.data.entities.FoxServices
import com.renvirix.data.entities.FoxServicesCategory
import com.renvirix.data.model.foxservices.ServicesStatus

interface FoxServicesRepository {
    /** Whether the school offers the external services; null when the server could not say. */
    suspend fun getServicesStatus(schoolId: String): ServicesStatus?

    /**
     * The service categories, in their order, each with its services for [country] (and those for
     * every country); withSync pulls them for the school first.
     */
    suspend fun getServices(schoolId: String, country: String, withSync: Boolean): List<Pair<FoxServicesCategory, List<FoxServices>>>
}
