/*
 * Retrofit turns each method into an HTTP call relative to the base URL it is built with. Each
 * method returns a Call of raw ResponseBody, so the caller parses the answer itself. GET calls
 * carry all their values in the query map, form POSTs add @Field or @FieldMap values, and the
 * feedback image upload is multipart. Methods without a path take the whole address through @Url.
 */
package com.prirora.v.remote;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The REST calls of the action creators. The public parameters (with auth) always go in the query;
 * the values of a write go in the form body. Every answer is the envelope {code, message, data}.
 */
public interface ApiService {

    @GET("v1/app/init")
    Call<ResponseBody> getAppInit(@QueryMap Map<String, String> params);

    @GET("v1/app/live_switch")
    Call<ResponseBody> liveSwitch(@QueryMap Map<String, String> params);

    @GET("v1/app/first_screen")
    Call<ResponseBody> getFristScrrenAd(@QueryMap Map<String, String> params);

    @GET("v1/user/info")
    Call<ResponseBody> isLogin(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/video/praise")
    Call<ResponseBody> prase(@QueryMap Map<String, String> params, @FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("v1/video/collect")
    Call<ResponseBody> collect(@QueryMap Map<String, String> params, @FieldMap Map<String, String> fields);

    /**
     * Only the video id goes in the body; every other value travels in the query map.
     */
    @FormUrlEncoded
    @POST("v1/history/create")
    Call<ResponseBody> creatHistory(@QueryMap Map<String, String> params, @Field("video_id") String videoId);

    /**
     * id and duration are sent as strings, so the caller converts any number first.
     */
    @FormUrlEncoded
    @POST("v1/history/update")
    Call<ResponseBody> updateHistory(@QueryMap Map<String, String> params, @Field("id") String id,
                                     @Field("duration") String duration);

    @FormUrlEncoded
    @POST("v1/subscribe/set")
    Call<ResponseBody> SubscribeSet(@QueryMap Map<String, String> params, @FieldMap Map<String, String> fields);

    /**
     * The url argument replaces the path, so a path like Api.Log.APP_LOGS or a full address can be
     * passed; all log values travel in the query.
     */
    @GET
    Call<ResponseBody> postLog(@Url String url, @QueryMap Map<String, String> params);

    @GET("v1/comment/list")
    Call<ResponseBody> GetCommentList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("v1/comment/post")
    Call<ResponseBody> PostComment(@QueryMap Map<String, String> params, @FieldMap Map<String, String> fields);

    @GET("v1/home/list")
    Call<ResponseBody> GetHomeList(@QueryMap Map<String, String> params);

    @GET("v1/imagetext/detail")
    Call<ResponseBody> GetImageTextListMap(@QueryMap Map<String, String> params);

    @GET("v1/tag/list")
    Call<ResponseBody> GetTagList(@QueryMap Map<String, String> params);

    @GET("v1/live/list")
    Call<ResponseBody> GetLiveList(@QueryMap Map<String, String> params);

    @GET("v1/live/number")
    Call<ResponseBody> GetLiveNumber(@QueryMap Map<String, String> params);

    /**
     * Only video_id is sent; this call takes none of the common query parameters.
     */
    @GET
    Call<ResponseBody> GetDanmuHistory(@Url String url, @Query("video_id") String videoId);

    @GET("v1/history/list")
    Call<ResponseBody> GetHistoryList(@QueryMap Map<String, String> params);

    /**
     * A POST with no body, so the selection of what to delete goes in the query map.
     */
    @POST("v1/history/delete")
    Call<ResponseBody> deleteHistory(@QueryMap Map<String, String> params);

    @GET("v1/history/unlogin")
    Call<ResponseBody> unLoginHistory(@QueryMap Map<String, String> params);

    /**
     * All the videos are passed as one string field, which the caller encodes beforehand.
     */
    @FormUrlEncoded
    @POST("v1/history/patch")
    Call<ResponseBody> PatchHistory(@QueryMap Map<String, String> params, @Field("video_infos") String videoInfos);

    @GET("v1/collect/list")
    Call<ResponseBody> GetCollectionList(@QueryMap Map<String, String> params);

    /**
     * Like deleteHistory, this is a body-less POST whose selection goes in the query.
     */
    @POST("v1/collect/delete")
    Call<ResponseBody> DeleteCollection(@QueryMap Map<String, String> params);

    /**
     * The caller supplies the path or full address, so the same signature can serve different list
     * endpoints.
     */
    @GET
    Call<ResponseBody> GetMySubList(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Call<ResponseBody> GetSubUnloginList(@Url String url, @QueryMap Map<String, String> params);

    @GET("v1/subscribe/logined_list")
    Call<ResponseBody> GetSubloginedList(@QueryMap Map<String, String> params);

    @GET
    Call<ResponseBody> GetSubSourceDetail(@Url String url, @QueryMap Map<String, String> params);

    @GET("v1/search/all")
    Call<ResponseBody> getQueryResult(@QueryMap Map<String, String> params);

    @GET("v1/search/content")
    Call<ResponseBody> getQueryContent(@QueryMap Map<String, String> params);

    @GET("v1/search/publisher")
    Call<ResponseBody> getQueryMoreSubscribe(@QueryMap Map<String, String> params);

    /**
     * Multipart: each RequestBody in the part map is sent as one part named by its key.
     */
    @Multipart
    @POST("v1/feedback/image")
    Call<ResponseBody> postImage(@QueryMap Map<String, String> params, @PartMap Map<String, RequestBody> files);

    @FormUrlEncoded
    @POST("v1/feedback/info")
    Call<ResponseBody> postInfo(@QueryMap Map<String, String> params, @FieldMap Map<String, String> fields);
}
