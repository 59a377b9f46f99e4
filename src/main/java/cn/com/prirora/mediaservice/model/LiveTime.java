/*
 * Timing model for a live program, made of a message plus server, start and end times, which loads
 * and delivers like LiveData. LiveTimeTask reads and parses the response off the main thread, then
 * calls onDetectTimeChange, and network or read failures reach the view as onError text. The times
 * are kept as strings, with no clock tracking or offset.
 */
package cn.com.prirora.mediaservice.model;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.mediaservice.presenter.MediaServiceContract;
import cn.com.prirora.mediaservice.util.StringUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTime extends BaseData {

    private String message;
    private String start_time;
    private String end_time;
    private String server_time;

    public LiveTime(MediaServiceContract.View view) {
        super(view);
    }

    public LiveTime() {
    }

    /**
     * Never returns null. Bad JSON or a missing "data" key, for which getString throws, is logged
     * and returns the object with whatever fields were set.
     */
    public static LiveTime parseLiveTime(String result) {
        LiveTime liveTime = new LiveTime();
        try {
            JSONObject liveTimeObject = new JSONObject(result);
            liveTime.setMessage(liveTimeObject.optString("message"));
            // "data" is read as text and parsed again, and an empty value leaves all three times
            // null.
            if (!TextUtils.isEmpty(liveTimeObject.getString("data"))) {
                JSONObject timeObject = new JSONObject(liveTimeObject.getString("data"));
                liveTime.setServer_time(timeObject.optString("server_time"));
                liveTime.setStart_time(timeObject.optString("start_time"));
                liveTime.setEnd_time(timeObject.optString("end_time"));
            }
        } catch (JSONException e) {
            Logger.e(e, "LiveTime JSONException error");
        }
        return liveTime;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEnd_time() {
        return this.end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return this.start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getServer_time() {
        return this.server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    @Override
    public void onResponse(InputStream response) {
        // A null stream is ignored without notifying the view.
        if(response != null) {
            new LiveTimeTask(response).execute();
        }
    }

    @Override
    public void onNetError(String errorMsg) {
        ErrorTask errorTask = new ErrorTask();
        errorTask.execute(new Exception(errorMsg));
    }

    /**
     * Mirrors LiveTask: it parses off the main thread and routes failures to onCancelled, which
     * sends "i/o error".
     */
    private final class LiveTimeTask extends AsyncTask<Void, Void, AsyncTaskResult<LiveTime>> {

        private InputStream mInputStream;

        public LiveTimeTask(InputStream inputStream) {
            this.mInputStream = inputStream;
        }
        @Override
        protected AsyncTaskResult<LiveTime> doInBackground(Void... voids) {
            try {
                String content = StringUtils.parseInputStreamToString(mInputStream);
                LiveTime mLiveTime = parseLiveTime(content);
                return new AsyncTaskResult<LiveTime>(mLiveTime);
            } catch (Exception e) {
                Logger.e(e, "LiveTime I/O error");
                cancel(true);
                return new AsyncTaskResult<LiveTime>(e);
            }
        }

        @Override
        protected void onCancelled(AsyncTaskResult<LiveTime> result) {
            if (mView != null) {
                mView.onError("i/o error");
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<LiveTime> result) {
            if (result.getError() != null) {
                if(mView != null) {
                    mView.onError("i/o error");
                }
            } else {
                if (isCancelled()) {
                    if (mView != null) {
                        mView.onError("i/o error");
                    }
                } else {
                    if (mView != null) {
                        // The result is never null here, because parseLiveTime always returns an
                        // object.
                        mView.onDetectTimeChange(result.getResult());
                    }
                }
            }
        }
    }
}
