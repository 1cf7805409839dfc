/*
 * Declares the Retrofit endpoints for payment requests relative to the client's base URL. The GETs
 * put the message id, and for parents also the pupil id, into the path and send the schoolId
 * argument as the organizationId query parameter. They return Response, so the caller decides how
 * to treat the status and body.
 */
package com.renvirix.data.source.messages.payments.remote

import com.renvirix.data.entities.messages.payment.response.PaymentResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PaymentService {

    @GET("PaymentRequests/{MESSAGE_ID}")
    suspend fun getPaymentsRequestsForTeacher(
        @Path("MESSAGE_ID") messageId: String,
        @Query("organizationId") schoolId: String
    ): Response<PaymentResponse>

    @GET("PaymentRequests/{MESSAGE_ID}/Member/{PUPIL_ID}")
    suspend fun getPaymentRequestForParent(
        @Path("MESSAGE_ID") messageId: String,
        @Path("PUPIL_ID") pupilId: String,
        @Query("organizationId") schoolId: String
    ): Response<PaymentResponse>

    /**
     * With no return type the result is Unit, and Retrofit throws HttpException on a non-2xx
     * status for such suspend calls.
     */
    @POST("PaymentRequests/{PAYMENT_REQUEST_ID}/Close")
    suspend fun closePaymentRequest(
        @Path("PAYMENT_REQUEST_ID") paymentRequestId: String,
    )

    @POST("PaymentRequests/{PAYMENT_REQUEST_ID}/Reopen")
    suspend fun reopenPaymentRequest(
        @Path("PAYMENT_REQUEST_ID") paymentRequestId: String,
    )
}
