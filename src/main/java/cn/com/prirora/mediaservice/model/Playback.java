/*
 * Builds one video's playback details (message, id, title, image, length, resolutions and stream
 * addresses) from a JSON response and delivers them to the view. As a BaseData callback,
 * onResponse hands the response stream to PlaybackTask, which reads and parses it off the main
 * thread with parsePlayback. The task then passes either the parsed object to the view's
 * onPlayback or "i/o error" to its onError. Network errors skip parsing and go to ErrorTask. The
 * task's result handler checks mView for null before each call, so results are dropped when no
 * view is attached.
 */
package cn.com.prirora.mediaservice.model;

import android.os.AsyncTask;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.mediaservice.presenter.MediaServiceContract;
import cn.com.prirora.mediaservice.util.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Playback extends BaseData {

    /**
     * status : true
     * message : null
     * data : {"video_id":"53","title":"[原创] 匹克球通用规则","length":"03:00","clarity":"{\"800K\":\"852000\",\"1200K\":\"858000\",\"1500k\":\"920000\"}","videos":"[{\"address\":\"aa\"},{\"address\":\"bb\"},{\"address\":\"cc\"},{\"address\":\"dd\"},{\"address\":\"ee\"}]"}
     */

    private String message;
    /**
     * video_id : 53
     * title : [原创] 匹克球通用规则
     * length : 03:00
     * clarity : {"800K":"852000","1200K":"858000","1500k":"920000"}
     * videos : [{"address":"aa"},{"address":"bb"},{"address":"cc"},{"address":"dd"},{"address":"ee"}]
     */

    private String videoId;
    private String title;
    private String image;
    private String length;
    private List<ResolutionData.Resolution> resolution;
    private List<String> address;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public List<String> getAddress() {
        return address;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }

    public List<ResolutionData.Resolution> getClarity() {
        return resolution;
    }

    public void setClarity(List<ResolutionData.Resolution> resolution) {
        this.resolution= resolution;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /**
     * Never returns null: null input or a JSONException gives a Playback with only the fields set
     * before the failure. For example, if the clarity string doesn't parse, message, id, title,
     * image and length are set but clarity and address stay null.
     */
    public static Playback parsePlayback(String result) {
        Playback mPlayback = new Playback();
        if (result != null)
            try {
                JSONObject mResult = new JSONObject(result);
                mPlayback.setMessage(mResult.optString("message"));
                JSONObject mData = mResult.optJSONObject("data");
                if (mData != null) {
                    mPlayback.setVideoId(mData.optString("video_id"));
                    mPlayback.setTitle(mData.optString("title"));
                    mPlayback.setImage(mData.optString("image"));
                    mPlayback.setLength(mData.optString("length"));
                    // The clarity and videos values are strings that hold JSON, so they are parsed
                    // a second time. Clarity is parsed first, so a failure there leaves the
                    // addresses unparsed too.
                    mPlayback.setClarity(parseClarity(mData.optString("clarity")));
                    mPlayback.setAddress(parseAddress(mData.optString("videos")));
                }
            } catch (JSONException ignored) {
            }
        return mPlayback;
    }

    // Each key of the clarity object is a resolution name, its value the bandwidth.
    private static List<ResolutionData.Resolution> parseClarity(String result) throws JSONException {
        List<ResolutionData.Resolution> resolutions = new ArrayList<>();
        JSONObject clarityJson = new JSONObject(result);
        Iterator<String> iterator = clarityJson.keys();
        while (iterator.hasNext()) {
            ResolutionData.Resolution resolution = new ResolutionData.Resolution();
            String item = iterator.next();
            resolution.setName(item);
            resolution.setTag(item);
            // For the key "800K" with value "852000", the name and tag are both "800K" and the
            // bandwidth is 852000. A non-numeric value throws NumberFormatException, which
            // parsePlayback's JSONException catch does not stop; doInBackground catches it and
            // reports an error.
            resolution.setBandWidth(Integer.parseInt(clarityJson.optString(item)));
            resolutions.add(resolution);
        }
        return resolutions;
    }

    private static List<String> parseAddress(String addres) throws JSONException {
        List<String> addresses = new ArrayList<>();
        JSONArray mAddress = new JSONArray(addres);
        if (mAddress != null && mAddress.length() >= 0)
            for (int i = 0; i < mAddress.length(); i++) {
                // Each element is read as an object with an "address" field; optString gives an
                // empty string when that field is absent, so list order and size follow the JSON
                // array.
                String address = mAddress.optJSONObject(i).optString("address");
                addresses.add(address);
            }
        else
            addresses = null;
        return addresses;
    }

    /**
     * Used for network requests, so results can reach the view. The no-argument constructor serves
     * as a plain data holder in parsePlayback.
     */
    public Playback(MediaServiceContract.View view) {
        super(view);
    }

    public Playback() {

    }

    @Override
    public void onResponse(InputStream response) {
        if (response != null) {
            // A null stream is dropped here, so the view gets neither onPlayback nor onError for
            // it.
            new PlaybackTask(response).execute();
        }
    }

    @Override
    public void onNetError(String error) {
        new ErrorTask().execute(new Exception(error));
    }

    /**
     * Keeps the stream until doInBackground reads it. It wraps the outcome in an AsyncTaskResult
     * so onPostExecute can pick the view callback.
     */
    private final class PlaybackTask extends AsyncTask<Void, Void, AsyncTaskResult<Playback>> {
        private InputStream mInputStream;

        public PlaybackTask(InputStream m) {
            this.mInputStream = m;
        }

        @Override
        protected AsyncTaskResult<Playback> doInBackground(Void... params) {
            AsyncTaskResult result;
            try {
                // The whole body is read into memory on the background thread before parsing.
                String result1 = StringUtils.parseInputStreamToString(mInputStream);
                Playback data = parsePlayback(result1);
                result = new AsyncTaskResult<>(data);
            } catch (Exception e) {
                Logger.e(e, "Playback I/O");
                // onPostExecute tells the view of this failure, on the main thread.
                result = new AsyncTaskResult<Playback>(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<Playback> aVoid) {
            // Read and parse failures and cancellation all reach the view as the same "i/o error"
            // message.
            if (aVoid.getError() != null) {
                if (mView != null)
                    mView.onError("i/o error");
            } else if (isCancelled()) {
                if (mView != null)
                    mView.onError("i/o error");
            } else {
                // The result can still have null clarity or address fields, because parsePlayback
                // swallows JSON errors instead of reporting them.
                if (mView != null)
                    mView.onPlayback(aVoid.getResult());
            }
        }
    }
}
