package com.renvirix.data.remote;

import com.renvirix.data.model.push.DeviceInfo;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Registers this device's push token for the signed-in user, and removes it again. */
public interface PushService {

    @POST("Push/Subscribe")
    Call<ResponseBody> subscribeForPushes(@Body DeviceInfo deviceInfo);

    @POST("Push/Unsubscribe")
    Call<ResponseBody> unsubscribeFromPushes(@Body DeviceInfo deviceInfo);
}
