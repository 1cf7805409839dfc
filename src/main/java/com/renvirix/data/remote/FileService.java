/*
 * Declares the Retrofit calls that move files to and from the server. Retrofit builds each Call
 * from the annotations, and nothing is sent until that Call is run. Downloads come back as a raw
 * ResponseBody. Uploads take multipart parts the caller has already built. Each path is joined to
 * the client's base URL, and each @Path value is URL-encoded.
 */
package com.renvirix.data.remote;

import com.renvirix.data.entities.FoxDriveItems;
import com.renvirix.data.entities.MessageFile;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * File transfers under "{base}api/": message attachments, school info attachments, class logos,
 * file drive uploads and downloads, and service pictures. Each call is run with execute() on the
 * caller's (background) thread.
 */
public interface FileService {

    /**
     * The part is sent as given, so its form name and file name come from whoever builds it; the
     * answer body is returned unparsed.
     */
    @Multipart
    @POST("Files/Messages/{messageId}")
    Call<ResponseBody> uploadFile(@Path("messageId") String messageId, @Part MultipartBody.Part file);

    /**
     * Lists the files stored under one message, parsed into MessageFile objects by the Retrofit
     * instance's converter.
     */
    @GET("Files/Messages/{messageId}")
    Call<List<MessageFile>> getMessageFiles(@Path("messageId") String messageId);

    @Streaming
    @GET("Files/Messages/{messageId}/{fileName}")
    Call<ResponseBody> getMessageFile(@Path("messageId") String messageId, @Path("fileName") String fileName);

    /**
     * Same path as the download but with DELETE, so message id and file name together address one
     * stored file.
     */
    @DELETE("Files/Messages/{messageId}/{fileName}")
    Call<ResponseBody> deleteFile(@Path("messageId") String messageId, @Path("fileName") String fileName);

    /**
     * The three ids fill the path in the order school, info entry, attachment; the body is
     * streamed like the message download.
     */
    @Streaming
    @GET("Files/SchoolInfoItem/{schoolId}/{schoolInfoId}/{attachmentId}")
    Call<ResponseBody> getSchoolInfoAttachment(@Path("schoolId") String schoolId,
                                               @Path("schoolInfoId") String schoolInfoId,
                                               @Path("attachmentId") String attachmentId);

    /**
     * Posts one logo part for the class; deleteClassLogo uses the same path with DELETE.
     */
    @Multipart
    @POST("Files/SchoolClasses/{classId}/Logo")
    Call<ResponseBody> uploadClassLogo(@Path("classId") String classId, @Part MultipartBody.Part file);

    @DELETE("Files/SchoolClasses/{classId}/Logo")
    Call<ResponseBody> deleteClassLogo(@Path("classId") String classId);

    /** One part per file, all named "file". pupilId is left out when null. */
    @Multipart
    @POST("FoxDriveItems/{parentFolderId}/Upload")
    Call<List<FoxDriveItems>> uploadFileToFoxDrive(@Path("parentFolderId") String parentFolderId,
                                                   @Part List<MultipartBody.Part> files,
                                                   @Query("pupilId") String pupilId);

    /**
     * name is its own escaped path segment after the item id; the body is streamed.
     */
    @Streaming
    @GET("FoxDriveItems/{itemId}/Download/{name}")
    Call<ResponseBody> getFoxDriveItem(@Path("itemId") String itemId, @Path("name") String name);

    /**
     * Streamed like the other downloads, addressed by service id and picture id.
     */
    @Streaming
    @GET("Files/FoxServices/{serviceId}/Pictures/{pictureId}")
    Call<ResponseBody> getPictureForFoxService(@Path("serviceId") String serviceId, @Path("pictureId") String pictureId);
}
