/*
 * Base for action creators that run a Retrofit call asynchronously, parse the JSON reply into an
 * AbstractModel and post the model as an Action through the shared Dispatcher. A subclass builds a
 * Call from the ApiService made in the constructor, then calls post with a type tag and target
 * class, and postCall enqueues it with a BackoffCallback. On failure the request is resent with a
 * fresh auth query value, and after the resends run out the model carries the error and is posted.
 * The one-argument post has no model, so neither its success nor its failure produces an action.
 */
package com.prirora.v.flux.action;

import android.util.Log;

import com.prirora.v.Global;
import com.prirora.v.flux.callback.BackoffCallback;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.remote.Api;
import com.prirora.v.remote.ApiService;
import com.prirora.v.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public abstract class AbstractCreator extends ActionsCreator {
    protected static final String DATA = "data";
    protected static final String CODE = "code";
    protected static final String MESSAGE = "message";
    protected ApiService service;
    protected Call<ResponseBody> call;
    /**
     * Instance field shared by every request this creator starts. It starts at 1, so the check in
     * onRetryFailure allows resends at 1, 2 and 3, and the fourth failure is posted. It is reset
     * to 1 only on the paths that post a failure.
     */
    private int retryCount = 1;

    public AbstractCreator() {
        // Each creator builds its own ApiService proxy from the app-wide Retrofit instance held by
        // Global.
        service = Global.getDefault().getRetrofit().create(ApiService.class);
    }

    /**
     * 网络请求参数
     *
     * @return
     */
    protected Map<String, String> params() {
        // Defaults to the app's public request parameters, and subclasses can override it to
        // supply their own.
        return AppUtils.getPublicParam();
    }

    /**
     * 网络请求
     *
     * @param t     调用的接口
     * @param type  框架标识数据类型
     * @param clazz
     * @param <T>   函数泛型
     */
    protected <T> void post(Call<ResponseBody> t, String type, Class<T> clazz) {
        if (t == null) {
            throw new IllegalArgumentException("The Call must not null");
        }
        // Kept in a field because postCall reads the call from here rather than taking it as an
        // argument, so a later post on the same creator replaces it.
        this.call = t;
        // A fresh model per request collects the code, message, data or exception before it is
        // posted.
        AbstractModel<T> model = new AbstractModel<>();
        postCall(type, model, clazz);
    }

    /**
     * 网络请求
     *
     * @param t 调用的接口
     */
    protected <T> void post(Call<ResponseBody> t) {
        if (t == null) {
            throw new IllegalArgumentException("The Call must not null");
        }
        this.call = t;
        // With a null model both callbacks skip parsing and posting, so this form only fires the
        // request and still resends on failure.
        postCall("", null, null);
    }

    private <T> void postCall(final String type, final AbstractModel<T> model, final Class<T> clazz) {
        Log.d("AbstractCreator", "call.request().url():" + call.request().url());
        call.enqueue(new BackoffCallback() {
            @Override
            public void onRetryFailure(Call<ResponseBody> call, Throwable Throwable) {
                if (retryCount <= 3) {
                    try {
                        // The old auth query value is replaced in the url text by one generated
                        // from the server time. If the url has no auth parameter, queryParameter
                        // returns null, replace throws, and control lands in the catch below.
                        String url = call.request().url().toString();
                        //根据老的url和老的auth，获得一个新的url
                        String request = url.replace(call.request().url().queryParameter("auth"), AppUtils.generateAuth(AppUtils.getServerTime()));
                        // A Retrofit Call runs only once and keeps its url, so the new url goes
                        // out as a new GET (postLog takes a whole url). Reusing this callback
                        // routes later failures back here.
                        service.postLog(request, new HashMap<String, String>()).enqueue(this);
                        // Incremented after the resend is queued. The counter is read again when
                        // that resend fails and re-enters this method.
                        retryCount++;
                        Log.d("AbstractCreator", "call.request().url().queryParameter(Api.AUTH):" + call.request().url().queryParameter("auth"));
                    } catch (Exception e) {
                        // If building or queuing the resend throws, the original failure is posted
                        // at once and the counter reset.
                        e.printStackTrace();
                        if (model != null) {
                            model.setException(Throwable);
                            retryCount = 1;
                            postApi(type, model);
                        }
                    }
                } else {
                    // Once the resends are used up, the counter resets and the model, carrying the
                    // latest error, is posted under the request's type.
                    if (model != null) {
                        retryCount = 1;
                        model.setException(Throwable);
                        postApi(type, model);
                    }

                }

            }

            @Override
            public void onSuccess(String json, ResponseBody responseBody) {
                // Only model-backed requests are parsed, so the payload-less form of post stops
                // here.
                if (model != null) {
                    try {
                        JSONObject result = new JSONObject(json);
                        // A body with a code field is checked against Api.SUCCESS, and one without
                        // it is read for message and data only.
                        if (result.has(CODE)) {
                            int code = result.getInt(CODE);
                            model.setCode(code);
                            // Returning still runs the finally block, so the model is posted with
                            // the failing code and its exception.
                            if (code != Api.SUCCESS) {
                                model.setException(new IllegalArgumentException("code:" + code));
                                return;
                            }
                            if (result.has(MESSAGE)) {
                                model.setMessage(result.getString(MESSAGE));
                            }
                            if (result.has(DATA)) {
                                Gson gson = new Gson();
                                // data is read back as text and Gson converts it into the caller's
                                // class.
                                model.setData(gson.fromJson(result.getString(DATA), clazz));
                            }
                        } else {
                            if (result.has(MESSAGE)) {
                                model.setMessage(result.getString(MESSAGE));
                            }
                            if (result.has(DATA)) {
                                Gson gson = new Gson();
                                model.setData(gson.fromJson(result.getString(DATA), clazz));
                            }
                        }

                    } catch (JSONException e) {
                        // Every parse failure is stored on the model, and the finally block then
                        // posts it, so each response reaching this try posts exactly one action.
                        e.printStackTrace();
                        model.setException(e);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        model.setException(e);
                        return;
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        model.setException(e);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        model.setException(e);
                        return;
                    } finally {
                        postApi(type, model);
                    }
                }
            }

        });

    }


    /**
     * Wraps any payload in an Action tagged with type and hands it to the Dispatcher. Subclasses
     * can also call it directly.
     */
    protected <T> void postApi(String type, T t) {
        Action<T> action = new Action<>(type, t);
        postAction(action);
    }


}
