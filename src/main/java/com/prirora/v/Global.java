/*
 * Process-wide holder for session and app settings plus one shared Retrofit instance. getDefault
 * creates the single Global lazily, and its field initializers build the OkHttp client and
 * Retrofit at that moment, so the host from Api.getHostApi and the logging level are fixed for the
 * life of the process. Session values such as user id, token, login flag and times are plain
 * fields set through setters, and some are also read directly as public fields.
 */
package com.prirora.v;

import android.util.Log;

import com.prirora.v.remote.Api;
import com.prirora.v.service.AppInit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class Global {

    private static volatile Global global;
    public String userId = "";
    public String token = "";
    public boolean isLogin = false;
    public String serverTime = "";
    public String currTime = "";
    public ShareBuilder builder;

    /**
     * Static while its accessors are instance methods, so the value is held on the class itself
     * rather than on the instance.
     */
    private static volatile String danmuUserId = "";
    public String getDanmuUserId() {
        return danmuUserId;
    }
    public void setDanmuUserId(String danmuUserId) {
        Global.danmuUserId = danmuUserId;
    }
    private String timeOffset = "";
    private String session_id = "";
    private String appName = "";
    private String flavorName = "";
    private String versionName = "";
    /**
     * Defaults to "-1", unlike the other string fields, which start empty.
     */
    private String liveSwitch = "-1";
    private String pid = "";
    private AppInit init;
    /**
     * Every request passes through this interceptor, which copies it with a "Connection: close"
     * header so the server is asked to close the socket after each response instead of keeping it
     * for reuse. Failed connections are not retried by OkHttp, reads time out after 8 seconds, and
     * full bodies are logged only if the "Global" tag is loggable at DEBUG when the client is
     * built.
     */
    private OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request build = chain.request().newBuilder().addHeader("Connection", "close").build();
            return chain.proceed(build);
        }
    }).retryOnConnectionFailure(false).readTimeout(8, TimeUnit.SECONDS).
            addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(Log.isLoggable("Global", Log.DEBUG)
                    ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE)).build();

    /**
     * The base URL is read once from Api.getHostApi when this Global is constructed; this Retrofit
     * keeps that value afterwards.
     */
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.getHostApi()).client(client).build();

    /**
     * Private so that getDefault is the only way to obtain an instance.
     */
    private Global() {

    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static Global getDefault(){
        if(global == null){
            synchronized (Global.class){
                if(global == null){
                    global = new Global();
                }
            }
        }
        return global;
    }

    public Retrofit getRetrofit(){
        return retrofit;
    }

    public AppInit getInit() {
        return init;
    }

    public void setInit(AppInit init) {
        this.init = init;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLiveSwitch() {
        return liveSwitch;
    }

    public void setLiveSwitch(String liveSwitch) {
        // Each new value is written to the debug log under the "Global" tag before it is stored.
        Log.d("Global",liveSwitch);
        this.liveSwitch = liveSwitch;
    }

    public ShareBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(ShareBuilder builder) {
        this.builder = builder;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFlavorName() {
        return flavorName;
    }

    public void setFlavorName(String flavorName) {
        this.flavorName = flavorName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getCurrTime() {
        return currTime;
    }

    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }

    public String getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(String timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
