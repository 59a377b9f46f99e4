package cn.com.prirora.player.model;

import cn.com.prirora.mediaservice.model.LiveData;
import cn.com.prirora.mediaservice.model.Playback;
import cn.com.prirora.mediaservice.model.ResolutionData;

import java.util.List;

/**
 * The video being played: what the play info gave (id, title, clarities and their streams) and the
 * state of its playback. Live times are in seconds.
 */
public class VideoData {
    public int playMethod;
    public int mIndex;
    /** 0 hls, 1 rtmp */
    public int protocal;
    public String mVideoId;
    public String mUUID;
    public String mThumbnailUrl;
    public String mTitle;
    public String mPlayUrl;
    public boolean isFirst;
    public boolean isPlayerError;
    public boolean mIsLive;
    public boolean mIsLiving;
    public boolean mIsWarmVideo;
    public boolean mIsInsertAD;
    public boolean mIsParsed;
    public boolean mNeedSeekTo;
    public long mVideoPosition;
    public long mVideoDuration;
    public long mFirstTime;
    public long mServerTime;
    public long mStartTime;
    public long mEndTime;
    /** Local time in seconds when mServerTime was received. */
    public long mLocalStartTime;
    public ResolutionData mResolutionData;
    /** The signed-in user, "" for none; it outlives init(). */
    private String mUserId = "";
    private String mNetUrl;
    private String mResolution;
    private boolean mIsEndingBack;
    private boolean mIsOnResume;
    private boolean mIsSwitchClarity;
    private boolean mLiveEnding;

    public void setUUID(String uuid) {
        mUUID = uuid;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getUser_id() {
        return mUserId;
    }

    public void setUser_id(String userId) {
        mUserId = userId;
    }

    public String getNetUrl() {
        return mNetUrl;
    }

    public void setNetUrl(String netUrl) {
        mNetUrl = netUrl;
    }

    /**
     * The stream of the clarity tag. A tag the video lacks (such as "clarity", meaning none was
     * chosen) falls back to "sd", then to the first clarity with a stream; null when none has one.
     */
    public String getVideoUrl(String clarityTag) {
        if (mResolutionData == null) {
            return null;
        }
        ResolutionData.Resolution resolution = mResolutionData.getResolutionWithTag(clarityTag);
        if (resolution == null || resolution.getUrl() == null) {
            resolution = mResolutionData.getResolutionWithTag("sd");
        }
        if (resolution == null || resolution.getUrl() == null) {
            resolution = null;
            for (ResolutionData.Resolution r : mResolutionData.getResolutionList()) {
                if (r.getUrl() != null) {
                    resolution = r;
                    break;
                }
            }
        }
        if (resolution == null) {
            return null;
        }
        mResolution = resolution.getTag();
        return resolution.getUrl();
    }

    /**
     * The clarity tag of the last stream handed out.
     */
    public String getResolution() {
        return mResolution;
    }

    public void setVideoData(Playback playback) {
        mResolutionData = toResolutionData(playback.getClarity());
        mTitle = playback.getTitle();
        mThumbnailUrl = playback.getImage();
        List<String> address = playback.getAddress();
        mPlayUrl = address == null || address.isEmpty() ? null : address.get(0);
    }

    public void setLiveData(LiveData liveData) {
        mResolutionData = toResolutionData(liveData.getClarity());
        mTitle = liveData.getTitle();
        mThumbnailUrl = liveData.getImage();
        List<LiveData.Hls> hlses = liveData.getHlses();
        mPlayUrl = hlses == null || hlses.isEmpty() ? null : hlses.get(0).getAddress();
    }

    /**
     * One clarity per rtmp address, keeping the bandwidth the play info gave for its tag.
     */
    public void initRtmpResolutionData(LiveData.Rtmp rtmp) {
        ResolutionData data = new ResolutionData();
        for (LiveData.RtmpAddress address : rtmp.getRtmpAddresses()) {
            ResolutionData.Resolution resolution = new ResolutionData.Resolution();
            resolution.setTag(address.getClarity());
            resolution.setName(address.getClarity());
            resolution.setUrl(address.getAddress());
            ResolutionData.Resolution given = mResolutionData == null ? null
                    : mResolutionData.getResolutionWithTag(address.getClarity());
            if (given != null) {
                resolution.setBandWidth(given.getBandWidth());
            }
            data.addResolution(resolution);
        }
        mResolutionData = data;
    }

    private static ResolutionData toResolutionData(List<ResolutionData.Resolution> resolutions) {
        ResolutionData data = new ResolutionData();
        if (resolutions != null) {
            for (ResolutionData.Resolution resolution : resolutions) {
                data.addResolution(resolution);
            }
        }
        return data;
    }

    public void init() {
        playMethod = 0;
        mIndex = 0;
        protocal = 0;
        // "" rather than null: suspend() after a release still logs "play_end" with them.
        mVideoId = "";
        mUUID = "";
        mThumbnailUrl = null;
        mTitle = null;
        mPlayUrl = null;
        isFirst = false;
        isPlayerError = false;
        mIsLive = false;
        mIsLiving = false;
        mIsWarmVideo = false;
        mIsInsertAD = false;
        mIsParsed = false;
        mNeedSeekTo = false;
        mVideoPosition = 0;
        mVideoDuration = 0;
        mFirstTime = 0;
        mServerTime = 0;
        mStartTime = 0;
        mEndTime = 0;
        mLocalStartTime = 0;
        mResolutionData = null;
        mNetUrl = null;
        mResolution = null;
        mIsEndingBack = false;
        mIsOnResume = false;
        mIsSwitchClarity = false;
        mLiveEnding = false;
    }

    /**
     * Seconds passed on this device since mServerTime was received.
     */
    public long getServerTimeDeviation() {
        return System.currentTimeMillis() / 1000 - mLocalStartTime;
    }

    public boolean getmIsEndingBack() {
        return mIsEndingBack;
    }

    public void setmIsEndingBack(boolean isEndingBack) {
        mIsEndingBack = isEndingBack;
    }

    public boolean getmIsLiving() {
        return mIsLiving;
    }

    public void setmIsLiving(boolean isLiving) {
        mIsLiving = isLiving;
    }

    public boolean getmIsOnResume() {
        return mIsOnResume;
    }

    public void setmIsOnResume(boolean isOnResume) {
        mIsOnResume = isOnResume;
    }

    public boolean getmIsSwitchClarity() {
        return mIsSwitchClarity;
    }

    public void setmIsSwitchClarity(boolean isSwitchClarity) {
        mIsSwitchClarity = isSwitchClarity;
    }

    public boolean getmLiveEnding() {
        return mLiveEnding;
    }

    public void setmLiveEnding(boolean liveEnding) {
        mLiveEnding = liveEnding;
    }

    /**
     * A warm-up clip is not seekable.
     */
    public boolean getmSeekAble() {
        return !mIsWarmVideo;
    }
}
