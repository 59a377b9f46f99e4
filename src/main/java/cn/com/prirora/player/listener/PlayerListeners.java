/*
 * Keeps one listener list per listener interface, in a map keyed by that interface's Class, plus a
 * separate list of retry error listeners. Apart from the retry pair, every add and remove method
 * goes through the private add and remove, which create lists lazily, ignore null and duplicate
 * listeners and remove by equals; notify methods read a fresh copy of a kind's list through get
 * and call one interface method on each entry in add order. notifyError and notifyCompletion each
 * walk two lists in turn. clear drops every kind and the retry list, clearTouchListener only the
 * screen-touch kind.
 */
package cn.com.prirora.player.listener;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import cn.com.prirora.mediaaction.view.GPVideoSwitchClarityButton;
import cn.com.prirora.mediaservice.model.ResolutionData;
import cn.com.prirora.player.model.VideoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event hub between PriroraPlayerPresenter and the player's widgets: one list of listeners per
 * kind, and a notify method per event that reaches every listener of its kind, in the order they
 * were added. Used on the main thread.
 */
public class PlayerListeners {
    /**
     * Key is the listener interface, value its listeners in add order; a key can map to an empty
     * list after a null add or after removals.
     */
    private final Map<Class<?>, List<Object>> mListeners = new HashMap<Class<?>, List<Object>>();
    /**
     * Kept outside the map, so removeOnErrorListener never touches these; only clear and
     * removeOnRetryErrorListener take them out.
     */
    private final List<OnErrorListener> mRetryErrorListeners = new ArrayList<OnErrorListener>();

    public PlayerListeners(Context context) {
    }

    /**
     * The list is created even when the listener is null, so the key exists afterwards. Duplicates
     * are found with equals through contains, so the same listener added twice is notified once.
     */
    private void add(Class<?> type, Object listener) {
        List<Object> list = mListeners.get(type);
        if (list == null) {
            list = new ArrayList<Object>();
            mListeners.put(type, list);
        }
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Removes one matching entry; a listener never added, or a kind never registered, leaves
     * everything as it was.
     */
    private void remove(Class<?> type, Object listener) {
        List<Object> list = mListeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** A copy, so that a listener may add or remove listeners while it is notified. */
    @SuppressWarnings("unchecked")
    private <T> List<T> get(Class<T> type) {
        // The unchecked cast holds while each key's list is filled only through the typed add
        // methods, which pass the matching Class. Example: a listener that removes itself during
        // notifyPrepared still finishes that round, because the loop walks the copy, while one
        // added during it first hears the next event.
        List<Object> list = mListeners.get(type);
        return list == null ? new ArrayList<T>() : new ArrayList<T>((List<T>) list);
    }

    /**
     * After this, listeners must be added again before they hear any event.
     */
    public void clear() {
        mListeners.clear();
        mRetryErrorListeners.clear();
    }

    /**
     * Removes the whole screen-touch kind, so notifyScreenSingleTouch reaches nobody until a touch
     * listener is added again; every other kind stays registered.
     */
    public void clearTouchListener() {
        mListeners.remove(OnScreenTouchListener.class);
    }

    /**
     * Duplicates are skipped by equals; these listeners are called by notifyError after the
     * ordinary error listeners.
     */
    public void addOnRetryErrorListener(OnErrorListener listener) {
        if (!mRetryErrorListeners.contains(listener)) {
            mRetryErrorListeners.add(listener);
        }
    }

    public void removeOnRetryErrorListener(OnErrorListener listener) {
        mRetryErrorListeners.remove(listener);
    }

    /** Reaches the error listeners, then those added for a retry. */
    public void notifyError(String info, int what, int extra) {
        // The boolean that onError returns is ignored, so a listener cannot keep the later ones
        // from being called.
        for (OnErrorListener l : get(OnErrorListener.class)) {
            l.onError(info, what, extra);
        }
        // Copied as get does, so a retry listener may remove itself inside onError without
        // disturbing the loop.
        for (OnErrorListener l : new ArrayList<OnErrorListener>(mRetryErrorListeners)) {
            l.onError(info, what, extra);
        }
    }

    /** A completed video also turns the play buttons back. */
    public void notifyCompletion() {
        // Every completion listener runs before any play-video listener gets
        // onCompletionChangeImage.
        for (OnCompletionListener l : get(OnCompletionListener.class)) {
            l.onCompletion();
        }
        for (OnPlayVideoListener l : get(OnPlayVideoListener.class)) {
            l.onCompletionChangeImage();
        }
    }

    /**
     * Read by notifyBufferingUpdate, which passes the percent on unchanged.
     */
    public void addOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        add(OnBufferingUpdateListener.class, listener);
    }

    public void removeOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        remove(OnBufferingUpdateListener.class, listener);
    }

    /**
     * Read by notifyPlayOrPause.
     */
    public void addOnClickPlayListener(OnClickPlayListener listener) {
        add(OnClickPlayListener.class, listener);
    }

    public void removeOnClickPlayListener(OnClickPlayListener listener) {
        remove(OnClickPlayListener.class, listener);
    }

    /**
     * Read by notifyClickRetry; the retry error listeners of addOnRetryErrorListener are a
     * separate list.
     */
    public void addOnClickRetryListener(OnClickRetryListener listener) {
        add(OnClickRetryListener.class, listener);
    }

    public void removeOnClickRetryListener(OnClickRetryListener listener) {
        remove(OnClickRetryListener.class, listener);
    }

    /**
     * Read by notifyCompletion, which calls these before the play-video listeners.
     */
    public void addOnCompletionListener(OnCompletionListener listener) {
        add(OnCompletionListener.class, listener);
    }

    public void removeOnCompletionListener(OnCompletionListener listener) {
        remove(OnCompletionListener.class, listener);
    }

    /**
     * One list serves every danmu notify method, from notifyDanmuConnect to notifyVideoStatus, so
     * a listener added here receives all of them.
     */
    public void addOnDanmuStateListener(OnDanmuStateListener listener) {
        add(OnDanmuStateListener.class, listener);
    }

    public void removeOnDanmuStateListener(OnDanmuStateListener listener) {
        remove(OnDanmuStateListener.class, listener);
    }

    public void addOnDecodingTypeListener(OnDecodingTypeListener listener) {
        add(OnDecodingTypeListener.class, listener);
    }

    public void removeOnDecodingTypeListener(OnDecodingTypeListener listener) {
        remove(OnDecodingTypeListener.class, listener);
    }

    /**
     * Read by notifyDissmissPopuwindow. This kind has no remove method, so its listeners stay
     * until clear.
     */
    public void addOnDissmissPopuwindowListener(OnDissmissPopuwindowListener listener) {
        add(OnDissmissPopuwindowListener.class, listener);
    }

    /**
     * Read by notifyError. This list is apart from the retry list, so one object added through
     * both methods gets onError twice for each error.
     */
    public void addOnErrorListener(OnErrorListener listener) {
        add(OnErrorListener.class, listener);
    }

    public void removeOnErrorListener(OnErrorListener listener) {
        remove(OnErrorListener.class, listener);
    }

    /**
     * Read by notifyFullScreenImageGone; removeOnFullScreenImageGoneListener undoes it.
     */
    public void addFullScreenImageGoneListener(OnFullScreenImageGoneListener listener) {
        add(OnFullScreenImageGoneListener.class, listener);
    }

    public void removeOnFullScreenImageGoneListener(OnFullScreenImageGoneListener listener) {
        remove(OnFullScreenImageGoneListener.class, listener);
    }

    /**
     * Read by notifyFullScreen, which passes both of its flags.
     */
    public void addOnFullScreenListener(OnFullScreenListener listener) {
        add(OnFullScreenListener.class, listener);
    }

    public void removeOnFullScreenListener(OnFullScreenListener listener) {
        remove(OnFullScreenListener.class, listener);
    }

    /**
     * Read by notifyHide4GWindow.
     */
    public void addOnHide4GWindowLisener(OnHide4GWindowLisener listener) {
        add(OnHide4GWindowLisener.class, listener);
    }

    public void removeOnHide4GWindowLisener(OnHide4GWindowLisener listener) {
        remove(OnHide4GWindowLisener.class, listener);
    }

    /**
     * Registers an OnIn4GWlanListener, read by notifyIn4GWlan; removeOnIn4GListener undoes it.
     */
    public void addOnIn4GListener(OnIn4GWlanListener listener) {
        add(OnIn4GWlanListener.class, listener);
    }

    public void removeOnIn4GListener(OnIn4GWlanListener listener) {
        remove(OnIn4GWlanListener.class, listener);
    }

    /**
     * Read by notifyInfo.
     */
    public void addOnInfoListener(OnInfoListener listener) {
        add(OnInfoListener.class, listener);
    }

    public void removeOnInfoListener(OnInfoListener listener) {
        remove(OnInfoListener.class, listener);
    }

    /**
     * Read by notifyKeyChangeProgress.
     */
    public void addOnKeyChangeProgressListener(OnKeyChangeProgressListener listener) {
        add(OnKeyChangeProgressListener.class, listener);
    }

    public void removeOnKeyChangeProgressListener(OnKeyChangeProgressListener listener) {
        remove(OnKeyChangeProgressListener.class, listener);
    }

    /**
     * Read by notifyKeyEvent; with no remove method for this kind, these listeners stay until
     * clear.
     */
    public void addOnKeyEventListener(OnKeyEventListener listener) {
        add(OnKeyEventListener.class, listener);
    }

    /**
     * Read by notifyLightingSetting.
     */
    public void addOnLightingChangeListener(OnLightingChangeListener listener) {
        add(OnLightingChangeListener.class, listener);
    }

    public void removeOnLightingChangeListener(OnLightingChangeListener listener) {
        remove(OnLightingChangeListener.class, listener);
    }

    /**
     * Read by notifyLightingVisible.
     */
    public void addOnLightingVisibleListener(OnLightingVisibleListener listener) {
        add(OnLightingVisibleListener.class, listener);
    }

    public void removeOnLightingVisibleListener(OnLightingVisibleListener listener) {
        remove(OnLightingVisibleListener.class, listener);
    }

    /**
     * Read by notifyLiveBackTipShow; no remove method exists for this kind, so only clear takes a
     * listener out.
     */
    public void addOnLiveBackTipListener(OnLiveBackTipListener listener) {
        add(OnLiveBackTipListener.class, listener);
    }

    /**
     * Read by notifyEmptyLive and notifyLiveChange.
     */
    public void addOnLivePlayListener(OnLivePlayListener listener) {
        add(OnLivePlayListener.class, listener);
    }

    public void removeOnLivePlayListener(OnLivePlayListener listener) {
        remove(OnLivePlayListener.class, listener);
    }

    /**
     * Read by notifyShowLiveLoading; removeOnOnLiveShowLodingListener undoes it.
     */
    public void addOnLiveShowLodingListener(OnLiveShowLoadingListener listener) {
        add(OnLiveShowLoadingListener.class, listener);
    }

    public void removeOnOnLiveShowLodingListener(OnLiveShowLoadingListener listener) {
        remove(OnLiveShowLoadingListener.class, listener);
    }

    /**
     * Read by the no-argument notifyShowLoading and by notifyHideLoading.
     */
    public void addOnLoadingListener(OnLoadingListener listener) {
        add(OnLoadingListener.class, listener);
    }

    public void removeOnLoadingListener(OnLoadingListener listener) {
        remove(OnLoadingListener.class, listener);
    }

    /**
     * This list feeds four notify methods: notifyShowLoading with a flag, notifyVideoPrepared,
     * notifyPlayStateChanged and notifyCompletion.
     */
    public void addOnPlayVideoListener(OnPlayVideoListener listener) {
        add(OnPlayVideoListener.class, listener);
    }

    public void removeOnPlayVideoListener(OnPlayVideoListener listener) {
        remove(OnPlayVideoListener.class, listener);
    }

    /**
     * Read by notifyPlayerSuspend.
     */
    public void addOnPlayerSuspsendListener(OnPlayerSuspendListener listener) {
        add(OnPlayerSuspendListener.class, listener);
    }

    public void removeOnPlayerSuspsendListener(OnPlayerSuspendListener listener) {
        remove(OnPlayerSuspendListener.class, listener);
    }

    public void addOnPortrait4GWindowGoneListener(OnPortraitWindowGoneListener listener) {
        add(OnPortraitWindowGoneListener.class, listener);
    }

    public void removeOnPortrait4GWindowGoneListener(OnPortraitWindowGoneListener listener) {
        remove(OnPortraitWindowGoneListener.class, listener);
    }

    /**
     * Read by notifyPrepared, which takes no flag, unlike notifyVideoPrepared on the play-video
     * kind.
     */
    public void addOnPreparedListener(OnPreparedListener listener) {
        add(OnPreparedListener.class, listener);
    }

    public void removeOnPreparedListener(OnPreparedListener listener) {
        remove(OnPreparedListener.class, listener);
    }

    /**
     * Read by notifyProgressUpdate and notifyDragTo.
     */
    public void addOnProgressUpdateListener(OnProgressUpdateListener listener) {
        add(OnProgressUpdateListener.class, listener);
    }

    public void removeOnProgressUpdateListener(OnProgressUpdateListener listener) {
        remove(OnProgressUpdateListener.class, listener);
    }

    /**
     * Read by notifyProgressViewVisible.
     */
    public void addOnProgressViewVisibleListener(OnProgressViewVisibleListener listener) {
        add(OnProgressViewVisibleListener.class, listener);
    }

    public void removeOnProgressViewVisibleListener(OnProgressViewVisibleListener listener) {
        remove(OnProgressViewVisibleListener.class, listener);
    }

    /**
     * Registers an OnQuitGestureListener for notifyQuitGesturDector; no remove method exists, so
     * it stays until clear.
     */
    public void addOnQuictGestureListener(OnQuitGestureListener listener) {
        add(OnQuitGestureListener.class, listener);
    }

    /**
     * Read by notifyResolutionVisible.
     */
    public void addOnResolutionContainerListener(OnResolutionContainerListener listener) {
        add(OnResolutionContainerListener.class, listener);
    }

    public void removeOnResolutionContainerListener(OnResolutionContainerListener listener) {
        remove(OnResolutionContainerListener.class, listener);
    }

    /**
     * Read by notifyResolutionListButtonFirstFocus.
     */
    public void addOnResolutionListButtonListener(OnResolutionListButtonListener listener) {
        add(OnResolutionListButtonListener.class, listener);
    }

    public void removeOnResolutionListButtonListener(OnResolutionListButtonListener listener) {
        remove(OnResolutionListButtonListener.class, listener);
    }

    /**
     * Read by notifyResolutionChanged and notifyResolutionParsed.
     */
    public void addOnResolutionListener(OnResolutionListener listener) {
        add(OnResolutionListener.class, listener);
    }

    public void removeOnResolutionListener(OnResolutionListener listener) {
        remove(OnResolutionListener.class, listener);
    }

    /**
     * Read by notifyScreenOrientationChange, a list apart from the switch kind of
     * notifyScreenOrientationSwitch.
     */
    public void addOnScreenOrientationChangeListener(OnScreenOrientationChangeListener listener) {
        add(OnScreenOrientationChangeListener.class, listener);
    }

    public void removeOnScreenOrientationChangeListener(OnScreenOrientationChangeListener listener) {
        remove(OnScreenOrientationChangeListener.class, listener);
    }

    /**
     * Read by notifyScreenOrientationSwitch.
     */
    public void addOnScreenOrientationSwitchListener(OnScreenOrientationSwitchListener listener) {
        add(OnScreenOrientationSwitchListener.class, listener);
    }

    public void removeOnScreenOrientationSwitchListener(OnScreenOrientationSwitchListener listener) {
        remove(OnScreenOrientationSwitchListener.class, listener);
    }

    /**
     * Read by notifyScreenSingleTouch; clearTouchListener drops this whole list at once.
     */
    public void addOnScreenTouchListener(OnScreenTouchListener listener) {
        add(OnScreenTouchListener.class, listener);
    }

    public void removeOnScreenTouchListener(OnScreenTouchListener listener) {
        remove(OnScreenTouchListener.class, listener);
    }

    public void addOnSeekCompleteListener(OnSeekCompleteListener listener) {
        add(OnSeekCompleteListener.class, listener);
    }

    public void removeOnSeekCompleteListener(OnSeekCompleteListener listener) {
        remove(OnSeekCompleteListener.class, listener);
    }

    /**
     * Registers an OnShowIsCenterTimeListener, which notifyIsShowCenterPause reads.
     */
    public void addOnShowCenterTimeListener(OnShowIsCenterTimeListener listener) {
        add(OnShowIsCenterTimeListener.class, listener);
    }

    public void removeOnShowCenterTimeListener(OnShowIsCenterTimeListener listener) {
        remove(OnShowIsCenterTimeListener.class, listener);
    }

    /**
     * Read by notifyHideBottomControllerBar and notifyShowBottomControllerBar.
     */
    public void addOnShowHideBottomControllerListener(OnShowHideBottomControllerListener listener) {
        add(OnShowHideBottomControllerListener.class, listener);
    }

    public void removeOnShowHideBottomControllerListener(OnShowHideBottomControllerListener listener) {
        remove(OnShowHideBottomControllerListener.class, listener);
    }

    /**
     * Read by seven notify methods: notifyNotHideControllerBar, notifyHideControllerBar,
     * notifyShowControllerBar and the four pre and post ones.
     */
    public void addOnShowHideControllerListener(OnShowHideControllerListener listener) {
        add(OnShowHideControllerListener.class, listener);
    }

    public void removeOnShowHideControllerListener(OnShowHideControllerListener listener) {
        remove(OnShowHideControllerListener.class, listener);
    }

    /**
     * Read by the four top-bar notify methods: show, hide, pre-show and pre-hide.
     */
    public void addOnShowHideTopContainerListener(OnShowHideTopContainerListener listener) {
        add(OnShowHideTopContainerListener.class, listener);
    }

    public void removeOnShowHideTopContainerListener(OnShowHideTopContainerListener listener) {
        remove(OnShowHideTopContainerListener.class, listener);
    }

    /**
     * Read by notifyShowVideoTitle; no remove method exists for this kind, so it stays until
     * clear.
     */
    public void addOnShowVideoTitleListener(OnShowVideoTitleListener listener) {
        add(OnShowVideoTitleListener.class, listener);
    }

    /**
     * Read by notifySoundChanged.
     */
    public void addOnSoundChangedListener(OnSoundChangedListener listener) {
        add(OnSoundChangedListener.class, listener);
    }

    public void removeOnSoundChangedListener(OnSoundChangedListener listener) {
        remove(OnSoundChangedListener.class, listener);
    }

    /**
     * Read by notifySoundVisible and notifySoundSeekBarVisible.
     */
    public void addOnSoundVisibleListener(OnSoundVisibleListener listener) {
        add(OnSoundVisibleListener.class, listener);
    }

    public void removeOnSoundVisibleListener(OnSoundVisibleListener listener) {
        remove(OnSoundVisibleListener.class, listener);
    }

    /**
     * Registers an OnStopLiveImageListener for notifyStopLive and notifyResumeLive;
     * removeOnOnStopLiveListener undoes it.
     */
    public void addOnStopLiveListener(OnStopLiveImageListener listener) {
        add(OnStopLiveImageListener.class, listener);
    }

    public void removeOnOnStopLiveListener(OnStopLiveImageListener listener) {
        remove(OnStopLiveImageListener.class, listener);
    }

    public void addOnTimedTextListener(OnTimedTextListener listener) {
        add(OnTimedTextListener.class, listener);
    }

    public void removeOnTimedTextListener(OnTimedTextListener listener) {
        remove(OnTimedTextListener.class, listener);
    }

    /**
     * Read by notifyTip and notifyHideTip.
     */
    public void addOnTipListener(OnTipListener listener) {
        add(OnTipListener.class, listener);
    }

    public void removeOnTipListener(OnTipListener listener) {
        remove(OnTipListener.class, listener);
    }

    /**
     * Read by notifyToggleState; this kind has no remove method, so only clear takes a listener
     * out.
     */
    public void addOnToggleStateListener(OnToggleStateListener listener) {
        add(OnToggleStateListener.class, listener);
    }

    /**
     * Read by notifyResolutionSelect.
     */
    public void addOnVMSResolutionListener(OnVMSResolutionListener listener) {
        add(OnVMSResolutionListener.class, listener);
    }

    public void removeOnVMSResolutionListener(OnVMSResolutionListener listener) {
        remove(OnVMSResolutionListener.class, listener);
    }

    /**
     * Read by notifyScreenDoubleTouch.
     */
    public void addOnVideoDoubleTapListener(OnVideoDoubleTapListener listener) {
        add(OnVideoDoubleTapListener.class, listener);
    }

    public void removeOnVideoDoubleTapListener(OnVideoDoubleTapListener listener) {
        remove(OnVideoDoubleTapListener.class, listener);
    }

    public void addOnVideoOpenedListener(OnVideoOpenedListener listener) {
        add(OnVideoOpenedListener.class, listener);
    }

    public void removeOnVideoOpenedListener(OnVideoOpenedListener listener) {
        remove(OnVideoOpenedListener.class, listener);
    }

    /**
     * Read by notifyVideoSizeChanged.
     */
    public void addOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        add(OnVideoSizeChangedListener.class, listener);
    }

    public void removeOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        remove(OnVideoSizeChangedListener.class, listener);
    }

    /**
     * Read by notifyVideoUIRefreshListener.
     */
    public void addOnVideoUIRefreshListener(OnVideoUIRefreshListener listener) {
        add(OnVideoUIRefreshListener.class, listener);
    }

    public void removeOnVideoUIRefreshListener(OnVideoUIRefreshListener listener) {
        remove(OnVideoUIRefreshListener.class, listener);
    }

    /**
     * Registers an OnVisibleCenterPauseListener for notifyCenterPauseVisible.
     */
    public void addOnVisiableCenterPauseListener(OnVisibleCenterPauseListener listener) {
        add(OnVisibleCenterPauseListener.class, listener);
    }

    public void removeOnVisiableCenterPauseListener(OnVisibleCenterPauseListener listener) {
        remove(OnVisibleCenterPauseListener.class, listener);
    }

    /**
     * Flag form for the play-video kind; the no-argument notifyShowLoading reaches the loading
     * kind instead, so a view registered for one kind hears only its own form.
     */
    public void notifyShowLoading(boolean isShow) {
        for (OnPlayVideoListener l : get(OnPlayVideoListener.class)) {
            l.onShowLoading(isShow);
        }
    }

    /**
     * Reaches the same play-video list as notifyShowLoading with a flag, so one listener object
     * handles loading, prepared, play-state and completion changes.
     */
    public void notifyVideoPrepared(boolean isPrepared) {
        for (OnPlayVideoListener l : get(OnPlayVideoListener.class)) {
            l.onVideoPrepared(isPrepared);
        }
    }

    public void notifyPlayStateChanged() {
        for (OnPlayVideoListener l : get(OnPlayVideoListener.class)) {
            l.onPlayStateChanged();
        }
    }

    /**
     * Pairs with notifyHideLoading on the loading list, which is apart from the play-video list.
     */
    public void notifyShowLoading() {
        for (OnLoadingListener l : get(OnLoadingListener.class)) {
            l.showLoading();
        }
    }

    public void notifyHideLoading() {
        for (OnLoadingListener l : get(OnLoadingListener.class)) {
            l.hideLoading();
        }
    }

    /**
     * Goes to the live-loading kind, a third list apart from both loading kinds above.
     */
    public void notifyShowLiveLoading(boolean isLoading) {
        for (OnLiveShowLoadingListener l : get(OnLiveShowLoadingListener.class)) {
            l.onLiveShowLoading(isLoading);
        }
    }

    /**
     * The tip text is passed as given; notifyHideTip reaches the same tip listeners.
     */
    public void notifyTip(String tip) {
        for (OnTipListener l : get(OnTipListener.class)) {
            l.onTip(tip);
        }
    }

    public void notifyHideTip() {
        for (OnTipListener l : get(OnTipListener.class)) {
            l.hideTip();
        }
    }

    /**
     * Center-pause kind; notifyIsShowCenterPause goes to a different list, the center-time kind.
     */
    public void notifyCenterPauseVisible(boolean visible) {
        for (OnVisibleCenterPauseListener l : get(OnVisibleCenterPauseListener.class)) {
            l.onCenterPauseVisible(visible);
        }
    }

    /**
     * Reaches the center-time kind registered by addOnShowCenterTimeListener, not the center-pause
     * kind of notifyCenterPauseVisible.
     */
    public void notifyIsShowCenterPause(boolean isShow) {
        for (OnShowIsCenterTimeListener l : get(OnShowIsCenterTimeListener.class)) {
            l.isShowCenterTime(isShow);
        }
    }

    /**
     * Same stop-live list as notifyResumeLive; the two differ only in the method they call.
     */
    public void notifyStopLive() {
        for (OnStopLiveImageListener l : get(OnStopLiveImageListener.class)) {
            l.onStopLiveChangeState();
        }
    }

    public void notifyResumeLive() {
        for (OnStopLiveImageListener l : get(OnStopLiveImageListener.class)) {
            l.onResumeLiveChangeState();
        }
    }

    public void notifyPlayerSuspend() {
        for (OnPlayerSuspendListener l : get(OnPlayerSuspendListener.class)) {
            l.onSuspend();
        }
    }

    /**
     * The tip is passed unchanged to isIn4GListener.
     */
    public void notifyIn4GWlan(String tip) {
        for (OnIn4GWlanListener l : get(OnIn4GWlanListener.class)) {
            l.isIn4GListener(tip);
        }
    }

    public void notifyHide4GWindow(boolean isHide) {
        for (OnHide4GWindowLisener l : get(OnHide4GWindowLisener.class)) {
            l.isHide4GWindow(isHide);
        }
    }

    public void notifyShowVideoTitle(String title) {
        for (OnShowVideoTitleListener l : get(OnShowVideoTitleListener.class)) {
            l.onShowVideoTtile(title);
        }
    }

    /**
     * Both flags go unchanged to each full-screen listener.
     */
    public void notifyFullScreen(boolean isFullScreen, boolean fromHand) {
        for (OnFullScreenListener l : get(OnFullScreenListener.class)) {
            l.onFullScreen(isFullScreen, fromHand);
        }
    }

    public void notifyFullScreenImageGone(boolean isGone) {
        for (OnFullScreenImageGoneListener l : get(OnFullScreenImageGoneListener.class)) {
            l.onFullScreenImageGone(isGone);
        }
    }

    /**
     * Progress and duration reach listeners as given; notifyDragTo uses the same list but calls
     * onDragProgess.
     */
    public void notifyProgressUpdate(long current, long duration) {
        for (OnProgressUpdateListener l : get(OnProgressUpdateListener.class)) {
            l.onProgressUpdate(current, duration);
        }
    }

    public void notifyDragTo(long current, long duration) {
        for (OnProgressUpdateListener l : get(OnProgressUpdateListener.class)) {
            l.onDragProgess(current, duration);
        }
    }

    public void notifyBufferingUpdate(int percent) {
        for (OnBufferingUpdateListener l : get(OnBufferingUpdateListener.class)) {
            l.onBufferingUpdate(percent);
        }
    }

    public void notifyPrepared() {
        for (OnPreparedListener l : get(OnPreparedListener.class)) {
            l.onPrepared();
        }
    }

    public void notifySoundChanged(int currVolume) {
        for (OnSoundChangedListener l : get(OnSoundChangedListener.class)) {
            l.onSoundChanged(currVolume);
        }
    }

    /**
     * notifySoundSeekBarVisible shares this list, so one listener implements both visibility
     * calls.
     */
    public void notifySoundVisible(boolean isVisible) {
        for (OnSoundVisibleListener l : get(OnSoundVisibleListener.class)) {
            l.onSoundVisible(isVisible);
        }
    }

    public void notifySoundSeekBarVisible(boolean isVisible) {
        for (OnSoundVisibleListener l : get(OnSoundVisibleListener.class)) {
            l.onSoundSeekBarVisible(isVisible);
        }
    }

    /**
     * The float level is forwarded as is; no range is applied here.
     */
    public void notifyLightingSetting(float lighting) {
        for (OnLightingChangeListener l : get(OnLightingChangeListener.class)) {
            l.onLightingChange(lighting);
        }
    }

    public void notifyLightingVisible(boolean isVisible) {
        for (OnLightingVisibleListener l : get(OnLightingVisibleListener.class)) {
            l.onLightingVisible(isVisible);
        }
    }

    public void notifyProgressViewVisible(boolean isVisible) {
        for (OnProgressViewVisibleListener l : get(OnProgressViewVisibleListener.class)) {
            l.onProgressVisible(isVisible);
        }
    }

    public void notifyClickRetry() {
        for (OnClickRetryListener l : get(OnClickRetryListener.class)) {
            l.onClickRetry();
        }
    }

    /**
     * The image url and state are forwarded unchanged; notifyLiveChange reaches the same live-play
     * list.
     */
    public void notifyEmptyLive(String imageUrl, int state) {
        for (OnLivePlayListener l : get(OnLivePlayListener.class)) {
            l.onEmpty(imageUrl, state);
        }
    }

    public void notifyLiveChange() {
        for (OnLivePlayListener l : get(OnLivePlayListener.class)) {
            l.onPlayChange();
        }
    }

    /**
     * The seven controller-bar notify methods share one list, and each calls exactly one interface
     * method.
     */
    public void notifyNotHideControllerBar() {
        for (OnShowHideControllerListener l : get(OnShowHideControllerListener.class)) {
            l.doNotHideControllerBar();
        }
    }

    public void notifyHideControllerBar(long delay) {
        for (OnShowHideControllerListener l : get(OnShowHideControllerListener.class)) {
            l.hideControllerBar(delay);
        }
    }

    public void notifyShowControllerBar(boolean isFirstTime) {
        for (OnShowHideControllerListener l : get(OnShowHideControllerListener.class)) {
            l.showControllerBar(isFirstTime);
        }
    }

    /**
     * The pre and post notifications are separate calls; nothing here orders them, so the caller
     * has to send pre before the matching post.
     */
    public void notifyControllerBarPreHide() {
        for (OnShowHideControllerListener l : get(OnShowHideControllerListener.class)) {
            l.onPreHide();
        }
    }

    public void notifyControllerBarPreShow() {
        for (OnShowHideControllerListener l : get(OnShowHideControllerListener.class)) {
            l.onPreShow();
        }
    }

    public void notifyControllerBarPostHide() {
        for (OnShowHideControllerListener l : get(OnShowHideControllerListener.class)) {
            l.onPostHide();
        }
    }

    public void notifyControllerBarPostShow() {
        for (OnShowHideControllerListener l : get(OnShowHideControllerListener.class)) {
            l.onPostShow();
        }
    }

    public void notifyHideBottomControllerBar() {
        for (OnShowHideBottomControllerListener l : get(OnShowHideBottomControllerListener.class)) {
            l.hideBottomControllerBar();
        }
    }

    public void notifyShowBottomControllerBar() {
        for (OnShowHideBottomControllerListener l : get(OnShowHideBottomControllerListener.class)) {
            l.showBottomControllerBar();
        }
    }

    /**
     * notifyPreHideTopControllerBar is a separate call on the same list, and no order between the
     * two is kept here.
     */
    public void notifyHideTopControllerBar() {
        for (OnShowHideTopContainerListener l : get(OnShowHideTopContainerListener.class)) {
            l.hideTopControllerBar();
        }
    }

    public void notifyShowTopControllerBar() {
        for (OnShowHideTopContainerListener l : get(OnShowHideTopContainerListener.class)) {
            l.showTopControllerBar();
        }
    }

    public void notifyPreHideTopControllerBar() {
        for (OnShowHideTopContainerListener l : get(OnShowHideTopContainerListener.class)) {
            l.hideTopPreControllerBar();
        }
    }

    public void notifyPreShowTopControllerBar() {
        for (OnShowHideTopContainerListener l : get(OnShowHideTopContainerListener.class)) {
            l.showTopPreControllerBar();
        }
    }

    /**
     * After clearTouchListener this walks an empty copy until a touch listener is added again.
     */
    public void notifyScreenSingleTouch(MotionEvent ev, eSingleTouchListener listener) {
        for (OnScreenTouchListener l : get(OnScreenTouchListener.class)) {
            l.onSingleTouch(ev);
        }
    }

    public void notifyKeyEvent() {
        for (OnKeyEventListener l : get(OnKeyEventListener.class)) {
            l.onKeyEvent();
        }
    }

    /**
     * The same callback object goes to every resolution listener in add order.
     */
    public void notifyResolutionChanged(String currResolutionTag, GPVideoSwitchClarityButton.EasySwitcherCallbackImpl callback) {
        for (OnResolutionListener l : get(OnResolutionListener.class)) {
            l.onResolutionChanged(currResolutionTag, callback);
        }
    }

    /**
     * Every listener gets the same ResolutionData instance, so a change made by one is seen by
     * those after it.
     */
    public void notifyResolutionParsed(ResolutionData data, boolean isNeedSaveClarity) {
        for (OnResolutionListener l : get(OnResolutionListener.class)) {
            l.onResolutionParsed(data, isNeedSaveClarity);
        }
    }

    public void notifyDissmissPopuwindow(boolean isDismiss) {
        for (OnDissmissPopuwindowListener l : get(OnDissmissPopuwindowListener.class)) {
            l.onDissmissPopuwindow(isDismiss);
        }
    }

    /**
     * Each listener receives the same config map instance.
     */
    public void notifyToggleState(Map<String, Object> config) {
        for (OnToggleStateListener l : get(OnToggleStateListener.class)) {
            l.toggleState(config);
        }
    }

    /**
     * Calls toggleState(boolean) of the live-back-tip kind, which is not the map-taking
     * toggleState reached by notifyToggleState.
     */
    public void notifyLiveBackTipShow(boolean isShow) {
        for (OnLiveBackTipListener l : get(OnLiveBackTipListener.class)) {
            l.toggleState(isShow);
        }
    }

    /**
     * connect here and reconnect below pass the same map instance to each danmu listener.
     */
    public void notifyDanmuConnect(Map<String, Object> config) {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.connect(config);
        }
    }

    public void notifyDanmuReconnect(Map<String, Object> config) {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.reconnect(config);
        }
    }

    public void notifyDanmuPause() {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.pause();
        }
    }

    public void notifyDanmuResume() {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.resume();
        }
    }

    public void notifyDanmuShow() {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.showDanmu();
        }
    }

    public void notifyDanmuHide() {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.hideDanmu();
        }
    }

    public void notifyDanmuRemove() {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.remove();
        }
    }

    public void notifyDanmuRelease() {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.release();
        }
    }

    /**
     * The flag is forwarded to stop on each danmu listener.
     */
    public void notifyAddDanmu(boolean isAdd) {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.stop(isAdd);
        }
    }

    /**
     * Uses the four-argument sendTextMessage, passing both times unchanged.
     */
    public void notifyDanmuSendMessageTime(String userId, String text, long serverTime, long startTime) {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.sendTextMessage(userId, text, serverTime, startTime);
        }
    }

    /**
     * The position goes to addSeekDanmu; notifyUpdateSeekDanmuUI sends a position to
     * updateSeekDanmu on the same list.
     */
    public void notifyAddSeekDanmu(long position) {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.addSeekDanmu(position);
        }
    }

    public void notifyUpdateSeekDanmuUI(long position) {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.updateSeekDanmu(position);
        }
    }

    /**
     * Danmu listeners also receive the play-back flag, through setVideoStatus.
     */
    public void notifyVideoStatus(boolean isPlayBack) {
        for (OnDanmuStateListener l : get(OnDanmuStateListener.class)) {
            l.setVideoStatus(isPlayBack);
        }
    }

    public void notifyQuitGesturDector(boolean isQuit) {
        for (OnQuitGestureListener l : get(OnQuitGestureListener.class)) {
            l.onQuitGesture(isQuit);
        }
    }

    /**
     * what and extra are forwarded as given.
     */
    public void notifyInfo(int what, int extra) {
        for (OnInfoListener l : get(OnInfoListener.class)) {
            l.onInfo(what, extra);
        }
    }

    public void notifyVideoUIRefreshListener() {
        for (OnVideoUIRefreshListener l : get(OnVideoUIRefreshListener.class)) {
            l.onVideoUIRefresh();
        }
    }

    public void notifyVideoSizeChanged(int width, int height) {
        for (OnVideoSizeChangedListener l : get(OnVideoSizeChangedListener.class)) {
            l.onVideoSizeChanged(width, height);
        }
    }

    public void notifyResolutionVisible(boolean isVisible) {
        for (OnResolutionContainerListener l : get(OnResolutionContainerListener.class)) {
            l.onResolutionContainerVisible(isVisible);
        }
    }

    public void notifyResolutionSelect(String resolutionTag) {
        for (OnVMSResolutionListener l : get(OnVMSResolutionListener.class)) {
            l.onResolutionSelect(resolutionTag);
        }
    }

    /**
     * Goes to the double-tap kind, a list apart from the single-touch one, so clearTouchListener
     * leaves it registered.
     */
    public void notifyScreenDoubleTouch(MotionEvent ev, eDoubleTouchListener listener) {
        for (OnVideoDoubleTapListener l : get(OnVideoDoubleTapListener.class)) {
            l.onDoubleTouch(ev);
        }
    }

    /**
     * Orientation change and orientation switch are separate kinds with separate lists.
     */
    public void notifyScreenOrientationChange(boolean isLandscape) {
        for (OnScreenOrientationChangeListener l : get(OnScreenOrientationChangeListener.class)) {
            l.onScreenOrientationChange(isLandscape);
        }
    }

    public void notifyPlayOrPause() {
        for (OnClickPlayListener l : get(OnClickPlayListener.class)) {
            l.onClickPlay();
        }
    }

    public void notifyKeyChangeProgress(boolean isLeft) {
        for (OnKeyChangeProgressListener l : get(OnKeyChangeProgressListener.class)) {
            l.onKeyChangeProgress(isLeft);
        }
    }

    public void notifyScreenOrientationSwitch(boolean toLandscape) {
        for (OnScreenOrientationSwitchListener l : get(OnScreenOrientationSwitchListener.class)) {
            l.onScreenOrientationSwitch(toLandscape);
        }
    }

    public void notifyResolutionListButtonFirstFocus() {
        for (OnResolutionListButtonListener l : get(OnResolutionListButtonListener.class)) {
            l.onResolutionListButtonFirstFocus();
        }
    }

    // No widget of the player listens for the events below.

    public void notifyGuideTips(boolean isShow) {
    }

    public void notifyOnShowHideADContainer(boolean visible) {
    }

    public void notifyVideoInsertADBegin() {
    }

    public void notifyVideoInsertADEnd() {
    }

    public void notifyLimitGesture(boolean isLimit) {
    }

    public void notifyVideoData(VideoData data) {
    }

    public void notifyShowLiveBackTip() {
    }

    public void notifyScreenHorizonScrollTouch(PointF touchPoint, PointF movePoint, PointF distanceFromBegin, eHorizonScrollTouchListener listener) {
    }

    public void notifyScreenVerticalScrollTouch(PointF touchPoint, PointF movePoint, PointF distanceFromBegin, eVerticalScrollTouchListener listener, float count) {
    }

    /** The kinds of touch that the presenter's touch methods pass on. */
    public interface eSingleTouchListener {
    }

    public interface eDoubleTouchListener {
    }

    public interface eHorizonScrollTouchListener {
    }

    public interface eVerticalScrollTouchListener {
    }

    /**
     * One implementer receives onShowLoading, onVideoPrepared, onPlayStateChanged and
     * onCompletionChangeImage; the last arrives after every completion listener has run.
     */
    public interface OnPlayVideoListener {
        void onShowLoading(boolean isShow);

        void onVideoPrepared(boolean isPrepared);

        void onPlayStateChanged();

        void onCompletionChangeImage();
    }

    public interface OnLoadingListener {
        void showLoading();

        void hideLoading();
    }

    public interface OnLiveShowLoadingListener {
        void onLiveShowLoading(boolean isLoading);
    }

    /**
     * notifyError ignores the returned boolean for both the ordinary and the retry list.
     */
    public interface OnErrorListener {
        boolean onError(String info, int what, int extra);
    }

    public interface OnTipListener {
        void onTip(String tip);

        void onTip(int tipId);

        void hideTip();
    }

    public interface OnVisibleCenterPauseListener {
        void onCenterPauseVisible(boolean visible);
    }

    public interface OnShowIsCenterTimeListener {
        void isShowCenterTime(boolean isShow);
    }

    public interface OnStopLiveImageListener {
        void onStopLiveChangeState();

        void onResumeLiveChangeState();
    }

    public interface OnPlayerSuspendListener {
        void onSuspend();
    }

    public interface OnIn4GWlanListener {
        void isIn4GListener(String tip);
    }

    public interface OnHide4GWindowLisener {
        void isHide4GWindow(boolean isHide);
    }

    public interface OnPortraitWindowGoneListener {
        void onWindowGone(boolean isGone);
    }

    public interface OnShowVideoTitleListener {
        void onShowVideoTtile(String title);
    }

    public interface OnFullScreenListener {
        void onFullScreen(boolean isFullScreen, boolean fromHand);
    }

    public interface OnFullScreenImageGoneListener {
        void onFullScreenImageGone(boolean isGone);
    }

    /**
     * Both methods receive current and duration in the same order: notifyProgressUpdate calls the
     * first, notifyDragTo the second.
     */
    public interface OnProgressUpdateListener {
        void onProgressUpdate(long current, long duration);

        void onDragProgess(long current, long duration);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnSoundChangedListener {
        void onSoundChanged(int currVolume);
    }

    /**
     * Both methods come from one list, through notifySoundVisible and notifySoundSeekBarVisible.
     */
    public interface OnSoundVisibleListener {
        void onSoundVisible(boolean isVisible);

        void onSoundSeekBarVisible(boolean isVisible);
    }

    public interface OnLightingChangeListener {
        void onLightingChange(float lighting);
    }

    public interface OnLightingVisibleListener {
        void onLightingVisible(boolean isVisible);
    }

    public interface OnProgressViewVisibleListener {
        void onProgressVisible(boolean isVisible);
    }

    public interface OnVideoOpenedListener {
        void onVideoOpened();
    }

    public interface OnClickRetryListener {
        void onClickRetry();
    }

    public interface OnLivePlayListener {
        void onEmpty(String imageUrl, int state);

        void onPlayChange();
    }

    /**
     * Each of the seven methods is called by exactly one notify method of this class; the pre and
     * post pairs rely on the caller's order.
     */
    public interface OnShowHideControllerListener {
        void doNotHideControllerBar();

        void hideControllerBar(long delay);

        void showControllerBar(boolean isFirstTime);

        void onPreHide();

        void onPreShow();

        void onPostHide();

        void onPostShow();
    }

    public interface OnShowHideBottomControllerListener {
        void hideBottomControllerBar();

        void showBottomControllerBar();
    }

    /**
     * notifyHideTopControllerBar and notifyShowTopControllerBar call the first two, the two pre
     * notify methods the others.
     */
    public interface OnShowHideTopContainerListener {
        void hideTopControllerBar();

        void showTopControllerBar();

        void hideTopPreControllerBar();

        void showTopPreControllerBar();
    }

    public interface OnScreenTouchListener {
        void onSingleTouch(MotionEvent ev);
    }

    public interface OnKeyEventListener {
        void onKeyEvent();
    }

    public interface OnResolutionListener {
        void onResolutionChanged(String currResolutionTag, GPVideoSwitchClarityButton.EasySwitcherCallbackImpl callback);

        void onResolutionParsed(ResolutionData data, boolean isNeedSaveClarity);
    }

    public interface OnDissmissPopuwindowListener {
        void onDissmissPopuwindow(boolean isDismiss);
    }

    public interface OnToggleStateListener {
        void toggleState(Map<String, Object> config);
    }

    /**
     * Its toggleState takes a boolean and is reached by notifyLiveBackTipShow, unlike the
     * map-taking one of OnToggleStateListener.
     */
    public interface OnLiveBackTipListener {
        void toggleState(boolean isShow);
    }

    /**
     * notifyAddDanmu reaches stop, notifyDanmuSendMessageTime the four-argument sendTextMessage,
     * and the two seek notify methods addSeekDanmu and updateSeekDanmu.
     */
    public interface OnDanmuStateListener {
        void connect(Map<String, Object> config);

        void reconnect(Map<String, Object> config);

        void start();

        void pause();

        void resume();

        void showDanmu();

        void hideDanmu();

        void remove();

        void release();

        void stop(boolean isAdd);

        void sendTextMessage(String userId, String text);

        void sendTextMessage(String userId, String text, long serverTime, long startTime);

        void addSeekDanmu(long position);

        void updateSeekDanmu(long position);

        void setVideoStatus(boolean isPlayBack);
    }

    public interface OnQuitGestureListener {
        void onQuitGesture(boolean isQuit);
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnVideoUIRefreshListener {
        void onVideoUIRefresh();
    }

    public interface OnSeekCompleteListener {
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface OnTimedTextListener {
    }

    public interface OnResolutionContainerListener {
        void onResolutionContainerVisible(boolean isVisible);
    }

    /**
     * The selected tag arrives from notifyResolutionSelect as the caller passed it.
     */
    public interface OnVMSResolutionListener {
        void onResolutionSelect(String resolutionTag);
    }

    public interface OnVideoDoubleTapListener {
        void onDoubleTouch(MotionEvent ev);
    }

    public interface OnDecodingTypeListener {
    }

    public interface OnScreenOrientationChangeListener {
        void onScreenOrientationChange(boolean isLandscape);
    }

    public interface OnClickPlayListener {
        void onClickPlay();
    }

    public interface OnKeyChangeProgressListener {
        void onKeyChangeProgress(boolean isLeft);
    }

    public interface OnScreenOrientationSwitchListener {
        void onScreenOrientationSwitch(boolean toLandscape);
    }

    public interface OnResolutionListButtonListener {
        void onResolutionListButtonFirstFocus();
    }
}
