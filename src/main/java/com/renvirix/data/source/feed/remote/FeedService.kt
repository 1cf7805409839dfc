/*
 * Declares the Retrofit calls that read and clear unseen activity-feed state. There are three
 * scopes: one pupil in an organization, one class in an organization, and global. Each GET returns
 * a FeedLastVisibleItem body, and the matching POST to the clear path returns no body. Every call
 * returns the raw Response, so an HTTP error status doesn't throw and the caller must check
 * isSuccessful.
 */
package com.renvirix.data.source.feed.remote

import com.renvirix.data.model.feed.FeedLastVisibleItem
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FeedService {

    /**
     * Retrofit puts schoolId and pupilId into the path and rejects a null value with
     * IllegalArgumentException before sending, so the nullable types don't make either value
     * optional.
     */
    @GET("activity-feed-unseen/organization/{schoolId}/pupil/{pupilId}?applicationType=KidsFox")
    suspend fun getUnseenPupilFeed(
        @Path("schoolId") schoolId: String?,
        @Path("pupilId") pupilId: String?
    ): Response<FeedLastVisibleItem>

    @GET("activity-feed-unseen/organization/{schoolId}/class/{classId}?applicationType=KidsFox")
    suspend fun getUnseenClassFeed(
        @Path("schoolId") schoolId: String?,
        @Path("classId") classId: String?
    ): Response<FeedLastVisibleItem>

    @GET("activity-feed-unseen/global?applicationType=KidsFox")
    suspend fun getUnseenGlobalFeed(): Response<FeedLastVisibleItem>

    /**
     * Unit as the Response type discards any body, so success can only be read from the status
     * code.
     */
    @POST("activity-feed-unseen/organization/{schoolId}/pupil/{pupilId}/clear?applicationType=KidsFox")
    suspend fun saveSeenPupilFeed(
        @Path("schoolId") schoolId: String?,
        @Path("pupilId") pupilId: String?
    ): Response<Unit>

    @POST("activity-feed-unseen/organization/{schoolId}/class/{classId}/clear?applicationType=KidsFox")
    suspend fun saveSeenClassFeed(
        @Path("schoolId") schoolId: String?,
        @Path("classId") classId: String?
    ): Response<Unit>

    @POST("activity-feed-unseen/global/clear?applicationType=KidsFox")
    suspend fun saveSeenGlobalFeed(): Response<Unit>
}
