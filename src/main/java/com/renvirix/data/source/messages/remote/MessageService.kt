package com.renvirix.data.source.messages.remote

import com.renvirix.data.entities.messages.payment.response.PaymentMethod
import com.renvirix.data.entities.messages.survey.request.ParentAnswer
import com.renvirix.data.model.message.survey.SurveyEditQuestion
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Message calls that go through Retrofit rather than the custom API table. A Response return
 * leaves the status check to the caller.
 */
interface MessageService {

    /**
     * Signs a message with a signature picture. url is the whole signing URL (base + "api/" + the
     * signMessage*Api path), the picture goes in the part "file".
     */
    @Multipart
    @POST
    fun signMessage(@Url url: String, @Part file: MultipartBody.Part): Call<ResponseBody>

    /** Replaces the survey questions of the message with questionList. */
    @POST("Messages/{messageId}/SurveyQuestions")
    suspend fun sendSurveyQuestions(
        @Path("messageId") messageId: String,
        @Body questionList: List<SurveyEditQuestion>
    ): Response<Unit>

    /** A parent's answers to the survey questions, for one pupil. */
    @POST("Messages/{messageId}/Pupil/{pupilId}/SurveyAnswers")
    suspend fun sendSurveyParentAnswers(
        @Path("messageId") messageId: String,
        @Path("pupilId") pupilId: String,
        @Body answersList: List<ParentAnswer>
    ): Response<Unit>

    /** The user ids of the teachers who send the message together with its creator. */
    @GET("Messages/{messageId}/CoSenders")
    suspend fun getMessageCoSenders(@Path("messageId") messageId: String): Response<List<String>>

    /** The payment methods the organization offers. */
    @GET("PaymentMethods")
    suspend fun getPaymentMethods(@Query("organizationId") organizationId: String): Response<List<PaymentMethod>>
}
