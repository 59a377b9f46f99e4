/*
 * Adapts a Retrofit callback for raw ResponseBody calls into two hooks. onSuccess receives the
 * body text, and onRetryFailure receives transport errors, body read errors and bodiless non-2xx
 * responses.
 */
package com.prirora.v.flux.callback;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BackoffCallback implements Callback<ResponseBody> {

    public abstract void onRetryFailure(Call<ResponseBody> call, Throwable Throwable);

    public abstract void onSuccess(String json, ResponseBody body);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            ResponseBody body = response.body();
            // A null body, which Retrofit gives for non-2xx responses, is sent to onRetryFailure.
            if (body != null) {
                String json = body.string();
                // body.string() reads and closes the stream, so the ResponseBody passed along has
                // already been consumed.
                onSuccess(json, response.body());
            } else if (!response.isSuccessful()) {
                onRetryFailure(call, new IOException("HTTP " + response.code() + " " + response.message()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            onRetryFailure(call, e);
        }

    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Both branches pass the throwable on in the same way, and only the log level differs.
        if (t instanceof JsonSyntaxException || t instanceof JsonParseException) {
            Log.w("BackoffCallback", "t:" + t);
            onRetryFailure(call, t);
        } else {
            Log.d("BackoffCallback", "t:" + t);
            onRetryFailure(call, t);
        }
    }

    private void retry(Call<ResponseBody> call) {
        call.clone().enqueue(this);
    }

}
