package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.core.task.BaseTask;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sign-in API call: a JSON object of the given name/value pairs posted to url, the JSON answer
 * read into type. The session travels in the cookies.
 */
abstract class JsonTask<T> extends BaseTask<T> {

    private final String url;
    private final Class<T> type;
    private final String[] params;

    JsonTask(Context context, boolean showProgress, boolean showError, String url, Class<T> type, String... params) {
        super(context, showProgress, showError);
        this.url = url;
        this.type = type;
        this.params = params;
    }

    @Override
    public String getServerUrl() {
        return url;
    }

    @Override
    public String builder() {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                body.put(params[i], params[i + 1] == null ? "" : params[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return body.toString();
    }

    @Override
    public T parser(String response) {
        return new Gson().fromJson(response, type);
    }
}
