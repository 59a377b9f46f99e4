/*
 * Live program model that loads over BaseData's network path. LiveTask reads and parses the
 * response off the main thread, then delivers it through onPlayLiveback or as an "i/o error"
 * message. parseLiveData fills the top-level message and the "data" object's fields, the clarity
 * map and the rtmp and hls address lists. It also records the device's elapsed-realtime clock,
 * from which getServerTimeNow advances the server timestamp. The clock base is static and shared
 * by all instances, so each parse that reaches the "play" step moves it for every LiveData.
 */
package cn.com.prirora.mediaservice.model;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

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

public class LiveData extends BaseData {

    /**
     * Starts true, and nothing in the parser changes it; only setIsReview does.
     */
    private boolean isLiveBack = true;
    /*json first layer*/
    private String message;
    /*json data layer*/
    private String program_id;
    private String video_id;
    private String warm_video_id;
    private String title;
    private String description;
    private String start_time;
    private String end_time;

    private String server_time;
    private String image;
    private String default_stream;
    /**
     * Holds the parsed "clarity" entries, read and written through getClarity and setClarity.
     */
    private List<ResolutionData.Resolution> resolution;
    private List<Rtmp> rtmps;
    private List<Hls> hlses;

    /**
     * Elapsed-realtime milliseconds at the latest parse that reached the "play" step, paired with
     * that response's server_time.
     */
    private static long mLocalTime;
    /**
     * Server time minus start time, in the same units as those strings, and set only when the
     * server time is later; otherwise it stays 0.
     */
    private long mOffsetTime;

    /* this field is deprecated*/
    @Deprecated
    private String status;
    /**
     * Used by parseLiveData, so parsed objects carry no view and cannot report on their own.
     */
    public LiveData() {
    }

    public LiveData(MediaServiceContract.View view) {
        super(view);
    }

    @Override
    public void onResponse(InputStream response) {
        // A null stream is ignored, and the view hears nothing.
        if(response != null) {
            new LiveTask(response).execute();
        }
    }

    @Override
    public void onNetError(String errorMsg) {
        // Wraps the network message in an Exception so that ErrorTask delivers it to the view on
        // the main thread.
        ErrorTask errorTask = new ErrorTask();
        errorTask.execute(new Exception(errorMsg));
    }

    /**
     * An empty or null string returns null. A JSONException is logged and returns the object
     * filled up to the failing field, and a missing "data" leaves only the message set.
     * Non-numeric times or clarity values throw NumberFormatException, which is not caught here.
     * LiveTask catches it and reports an i/o error.
     */
    public static LiveData parseLiveData(String result) {
        LiveData mLiveData = new LiveData();
        if (TextUtils.isEmpty(result)) {
            mLiveData = null;
        } else {
            try {
                JSONObject mResult = new JSONObject(result);
                mLiveData.setMessage(mResult.optString("message"));
                JSONObject mData = mResult.optJSONObject("data");
                if (mData != null) {
                    mLiveData.setProgram_id(mData.optString("program_id"));
                    mLiveData.setVideo_id(mData.optString("video_id"));
                    mLiveData.setWarm_video_id(mData.optString("warm_video_id"));
                    mLiveData.setTitle(mData.optString("title"));
                    mLiveData.setDescription(mData.optString("description"));
                    mLiveData.setStart_time(mData.optString("start_time"));
                    mLiveData.setEnd_time(mData.optString("end_time"));
                    mLiveData.setServer_time(mData.optString("server_time"));
                    mLiveData.setImage(mData.optString("image"));
                    mLiveData.setDefault_stream(mData.optString("default_stream"));
                    // parseClarity throws when "clarity" is not a JSON object, which skips every
                    // field after this one.
                    mLiveData.setClarity(parseClarity(mData.optString("clarity")));
                    // getJSONObject throws when "play" is absent, so the address lists, clock base
                    // and offset are then left unset.
                    JSONObject liveAdrressObject = mData.getJSONObject("play");
                    mLiveData.setRtmps(parseRtmpLiveAddress(liveAdrressObject.optString("rtmp")));
                    mLiveData.setHlses(parseHlsLiveAddress(liveAdrressObject.optString("hls")));
                    // Taken right after parsing, so the elapsed clock lines up with this
                    // response's server_time.
                    mLocalTime = SystemClock.elapsedRealtime();

                    /*calculate the offset time of server and start time if the live stream has started already*/
                    if(Long.parseLong(mLiveData.getServer_time()) > Long.parseLong(mLiveData.getStart_time())) {
                        mLiveData.setOffsetTime(Long.parseLong(mLiveData.getServer_time()) - Long.parseLong(mLiveData.getStart_time()));
                    }
                }
            } catch (JSONException e) {
                Logger.e(e, "parseLiveData() error");
            }
        }
        return mLiveData;
    }

    /**
     * Parses the rtmp JSON array text. An empty array gives null. Unparsable text is logged and
     * gives an empty list, and a failure mid-loop returns the entries parsed so far.
     */
    private static List<Rtmp> parseRtmpLiveAddress(String rtmp) {
        List<Rtmp> rtmps = new ArrayList<>();
        try{
            JSONArray array = new JSONArray(rtmp);
            if(array.length() <= 0) {
                rtmps = null;
            } else {
                for(int i = 0; i < array.length(); i++) {
                    JSONObject rtmpObject = array.getJSONObject(i);
                    Rtmp mRtmp = new Rtmp();
                    mRtmp.setName(rtmpObject.optString("name"));

                    List<RtmpAddress> mRtmpAddress = new ArrayList<>();
                    // The address value is read as text and parsed again as an array. A missing
                    // key yields an empty string, which fails to parse and stops the whole list.
                    JSONArray mRtmpAddressArray = new JSONArray(rtmpObject.optString("address"));
                    if(mRtmpAddressArray.length() > 0) {
                        for(int j=0; j < mRtmpAddressArray.length(); j++) {
                            JSONObject rtmpAddressObject = mRtmpAddressArray.getJSONObject(j);
                            RtmpAddress rtmpAddress = new RtmpAddress();
                            rtmpAddress.setClarity(rtmpAddressObject.optString("clarity"));
                            rtmpAddress.setAddress(rtmpAddressObject.optString("address"));
                            mRtmpAddress.add(rtmpAddress);
                        }
                    }
                    // An empty address array still leaves a non-null empty list on the Rtmp.
                    mRtmp.setRtmpAddresses(mRtmpAddress);
                    rtmps.add(mRtmp);
                }
            }
        } catch (JSONException e) {
            Logger.e(e, "parseRtmpLiveAddress() error");
        }
        return rtmps;
    }

    /**
     * Same contract as the rtmp parser: an empty array gives null, unparsable text gives an empty
     * list, and a mid-loop failure keeps the earlier entries.
     */
    private static List<Hls> parseHlsLiveAddress(String hls) {
        List<Hls> hlses = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(hls);
            if(array.length() <= 0) {
                hlses = null;
            } else {
                for(int i = 0; i < array.length(); i++) {
                    JSONObject hlsObject = array.getJSONObject(i);
                    Hls mHls = new Hls();

                    mHls.setName(hlsObject.optString("name"));
                    mHls.setAddress(hlsObject.optString("address"));
                    hlses.add(mHls);
                }
            }
        } catch (JSONException e) {
            Logger.e(e, " parseHlsLiveAddress() parse error");
        }
        return hlses;
    }

    /**
     * Each key of the clarity object becomes both the name and the tag, and its value becomes the
     * integer bandwidth. For example, {"hd":"1500"} gives name "hd", tag "hd" and bandwidth 1500.
     * Non-object input throws JSONException, and a non-integer value throws NumberFormatException.
     */
    private static List<ResolutionData.Resolution> parseClarity(String result) throws JSONException {
        List<ResolutionData.Resolution> resolutions = new ArrayList<>();
        JSONObject clarityJson = new JSONObject(result);
        Iterator iterator = clarityJson.keys();
        while (iterator.hasNext()) {
            ResolutionData.Resolution resolution = new ResolutionData.Resolution();
            String item = (String) iterator.next();
            resolution.setName(item);
            resolution.setTag(item);
            resolution.setBandWidth(Integer.parseInt(clarityJson.optString(item)));
            resolutions.add(resolution);
        }
        return resolutions;
    }

    public boolean getIsLiveBack() {
        return isLiveBack;
    }

    /**
     * Despite the differing name, this sets the same flag that getIsLiveBack reads.
     */
    public void setIsReview(boolean flag) {
        this.isLiveBack = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProgram_id() {
        return program_id;
    }

    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getWarm_video_id() {
        return warm_video_id;
    }

    public void setWarm_video_id(String warm_video_id) {
        this.warm_video_id = warm_video_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStart_time() {
        return this.start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return this.end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getServer_time() {
        return this.server_time;
    }

    /*获取当前的服务器时间, 以秒为单位*/
    public long getServerTimeNow(){
        // Adds whole elapsed seconds to the parsed server time, truncated by the integer division.
        // For example, server_time 1000 and 2500 ms elapsed give 1002. Requires a numeric
        // server_time.
        return Long.parseLong(this.server_time) + (SystemClock.elapsedRealtime() - mLocalTime) / 1000L;
    }

    public long getDurationNow() {
        // Seconds since start, clamped to 0. With start 1000, a current time of 990 gives 0 and
        // 1030 gives 30. getServerTimeNow is called twice, so the compared and returned values can
        // straddle a second boundary.
        return getServerTimeNow() - Long.parseLong(getStart_time()) > 0 ? getServerTimeNow() - Long.parseLong(getStart_time()) : 0;
    }

    /**
     * Fixed when the data is parsed, unlike getDurationNow, which keeps advancing.
     */
    public long getOffsetTime() {
        return this.mOffsetTime;
    }

    public void setOffsetTime(long offsetTime) {
        this.mOffsetTime = offsetTime;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDefault_stream() {
        return this.default_stream;
    }

    public void setDefault_stream(String default_stream) {
        this.default_stream = default_stream;
    }

    public List<ResolutionData.Resolution> getClarity() {
        return this.resolution;
    }

    public void setClarity(List<ResolutionData.Resolution> clarity) {
        this.resolution = clarity;
    }

    public List<Hls> getHlses() {
        return hlses;
    }

    public void setHlses(List<Hls> hlses) {
        this.hlses = hlses;
    }

    public List<Rtmp> getRtmps() {
        return rtmps;
    }

    public void setRtmps(List<Rtmp> rtmps) {
        this.rtmps = rtmps;
    }

    /**
     * Leaves out video_id, warm_video_id, description and the offset.
     */
    @Override
    public String toString() {
        return "LiveData {" +
                "rtmps=" + rtmps +
                ", hlses=" + hlses +
                ", message='" + message + '\'' +
                ", program_id='" + program_id + '\'' +
                ", title='" + title + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", server_time='" + server_time + '\'' +
                ", image='" + image + '\'' +
                ", default_stream='" + default_stream + '\'' +
                ", resolution=" + resolution +
                '}';
    }

    /**
     * One named HLS address.
     */
    public static class Hls {

        String name;
        String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("[");
            buffer.append(name).append(",");
            buffer.append(address).append("]");
            return buffer.toString();
        }
    }

    /**
     * One address for a single clarity label inside an Rtmp group.
     */
    public static class RtmpAddress {
        String clarity;
        String address;

        public String getClarity() {
            return clarity;
        }

        public void setClarity(String clarity) {
            this.clarity = clarity;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("[");
            buffer.append(clarity).append(",");
            buffer.append(address).append("]");
            return buffer.toString();
        }
    }

    /**
     * A named RTMP group and its addresses, one per clarity.
     */
    public static class Rtmp {
        String name;
        List<RtmpAddress> rtmpAddresses;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<RtmpAddress> getRtmpAddresses() {
            return rtmpAddresses;
        }

        public void setRtmpAddresses(List<RtmpAddress> rtmpAddresses) {
            this.rtmpAddresses = rtmpAddresses;
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("[");
            buffer.append(name).append(",");
            // Requires rtmpAddresses to be set; the parser always sets a list, even an empty one.
            buffer.append(rtmpAddresses.toString()).append("]");
            return buffer.toString();
        }
    }

    /**
     * Inner, non-static class, so it reports to this instance's mView even though the parsed
     * LiveData is a separate view-less object.
     */
    private final class LiveTask extends AsyncTask<Void, Void, AsyncTaskResult<LiveData>> {

        private InputStream mInputStream;

        public LiveTask(InputStream inputStream) {
            this.mInputStream = inputStream;
        }

        @Override
        protected AsyncTaskResult<LiveData> doInBackground(Void... voids) {
            try {
                String content = StringUtils.parseInputStreamToString(mInputStream);
                LiveData mLiveData = parseLiveData(content);
                return new AsyncTaskResult<LiveData>(mLiveData);
            } catch (Exception e) {
                Logger.e(e, "LiveData I/O error");
                cancel(true);
                return new AsyncTaskResult<LiveData>(e);
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<LiveData> result) {
            if (result.getError() != null) {
                if (mView != null) {
                    mView.onError("i/o error");
                }
            } else {
                if (isCancelled()) {
                    if(mView != null) {
                        mView.onError("i/o error");
                    }
                } else {
                    if(mView != null) {
                        // The result is null when the body was empty, and it is passed on
                        // unchanged.
                        mView.onPlayLiveback(result.getResult());
                    }
                }
            }
        }

        @Override
        protected void onCancelled(AsyncTaskResult<LiveData> result) {
            if (mView != null) {
                // Gives the view a fixed text; the exception detail only reaches the log.
                mView.onError("i/o error");
            }
        }
    }
}
