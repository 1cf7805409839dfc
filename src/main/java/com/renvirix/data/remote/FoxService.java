/*
 * Two Retrofit calls on the same path for one school and service. The GET fetches the inquiry form
 * as ServiceInquiry. The POST sends the filled-in ServiceUserPayload as the request body and
 * returns the raw answer.
 */
package com.renvirix.data.remote;

import com.renvirix.data.model.foxservices.ServiceInquiry;
import com.renvirix.data.model.foxservices.ServiceUserPayload;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The school's external services: the inquiry form of a service and sending it. */
public interface FoxService {

    @GET("FoxServices/{schoolId}/{serviceId}/Inquiry")
    Call<ServiceInquiry> getFoxServiceInquiry(@Path("schoolId") String schoolId, @Path("serviceId") String serviceId);

    /**
     * The answer body is left unparsed, so the caller reads any result from the ResponseBody
     * itself.
     */
    @POST("FoxServices/{schoolId}/{serviceId}/Inquiry")
    Call<ResponseBody> sendFoxServiceData(@Path("schoolId") String schoolId, @Path("serviceId") String serviceId,
                                          @Body ServiceUserPayload payload);
}
