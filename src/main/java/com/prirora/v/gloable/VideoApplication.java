/*
 * Sets up the app process: it installs multidex before anything else runs, then on creation starts
 * auto-login only in the main process and initializes the image pipeline, database, player, share
 * settings and per-launch session values in every process. Auto-login runs through a task whose
 * callback stores the user id, decoded token and login flag in AppUtils. A hand-built disk cache
 * with a logging event listener keeps its instance in a field, and the listener reads that field
 * whenever a cache event fires.
 */
package com.prirora.v.gloable;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.com.prirora.player.widget.PriroraPlayer;

import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.common.CacheEventListener;
import com.facebook.cache.disk.DefaultDiskStorage;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.cyroza.ecmall.business.login.task.AutoLoginTask;
import com.cyroza.ecmall.core.app.GlobalApplication;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.frame.app.ThirdAppBuilder;
import com.prirora.v.ShareBuilder;
import com.prirora.v.core.R;
import com.prirora.v.dao.DbHelper;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.UtilsActionCreator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

public class VideoApplication extends GlobalApplication {
	/**
	 * Assigned at the end of initDiskCache and read by that method's listener at event time to log
	 * the cache's dump info.
	 */
	FileCache mFileCache;
	@Override
	protected void attachBaseContext(Context base) {
		// The secondary dex files are installed before any other code of the app runs.
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// All setup lives in initApplication so it runs after the superclass's onCreate has
		// completed.
		initApplication();

	}
	@Override
	public void initThirdAppBuild() {// 厂商标识,厂商自定义
		super.initThirdAppBuild();
		// Runs after the superclass's own setup; the builder is not stored, so its values matter
		// only through the create() call.
		new ThirdAppBuilder()
				.setUserAgent("PartnerApp")
				.setAppId("YOUR_APP_ID")
				.setUserAgentVersion("32.0.1").setWapUserAgent("PartnerApp")
				.create();
	}
	public void initApplication() {
		// Android creates a separate Application object in each process, so this check limits
		// auto-login to the main process while the steps below run in every process.
		if (isMainProcess()) {
			Login();
		}
		// Fresco must be initialized before any of its drawee views are inflated, which is why
		// this happens at application start.
		Fresco.initialize(this, ImageLoaderConfig.getImagePipelineConfig(this));
		DbHelper.initialize(new DbHelper.Builder(this).build());
		PriroraPlayer.setPlayerEnvironment(2);
		UtilsActionCreator.getInstance().checkLiveSwitch(this);
		UtilsActionCreator.getInstance().initPid(this);
		// A fresh random UUID at each process start, so every launch reports a different session
		// id.
		AppUtils.setSession_id(UUID.randomUUID().toString());
		AppUtils.setVersionName(AndroidUtils.getAppVersion(this));
		// Share settings are built once here and stored in AppUtils for other code to read.
		ShareBuilder shareBuilder = new ShareBuilder.Builder(this)
				.setDefaultShareImage(com.prirora.v.core.R.drawable.mm_logo)
				.setQqAppId("YOUR_QQ_APP_ID").setQqScope("all")
				.setWxAppId("YOUR_WX_APP_ID").setSinaAppKey("YOUR_SINA_APP_KEY")
				.setSinaRedirectUrl("https://video.example")
				.setSinaScope("email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write")
				.build();
		AppUtils.setShareBuilder(shareBuilder);
		// Each callback body is empty, so this registration has no effect on activity behaviour.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle out) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}

		});

	}

	@Override
	public boolean isMainProcess() {
		// Returns true only when the running-process list has an entry with this process's pid and
		// a name equal to the package name, which is the default name of an app's main process; a
		// process declared with another name, such as package:remote, gets false.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	private void Login() {
		// Auto-login starts only when GHeaderInfo allows quick login for this context; otherwise
		// the login state is left as it was.
		if (GHeaderInfo.isAutoQucikLogin(getApplicationContext())) {// 可以快速登录
			autoLogin();
		}
	}

	public void autoLogin() {
		AutoLoginTask autoLoginTask = new AutoLoginTask(
				getApplicationContext(), false);
		autoLoginTask
				.setAutoLoginListener(new AutoLoginTask.AutoLoginListener() {
					private String mScn;

					@Override
					public void callBack(String isLogin) {
						// Only a "Y" reply, in any letter case, counts as logged in; "N", any
						// other value or null goes to the else branch and clears the login flag.
						if ("Y".equalsIgnoreCase(isLogin)) {
							Log.d("VideoApplication", "y");
							String mUserId = GlobalConfig.getInstance().userId;
							String mToken = GlobalConfig.getInstance().scn;
							Log.d("VideoApplication", mUserId);

							try {
								// The token is URL-decoded before it is stored, so "a%2Bb" becomes
								// "a+b" and a literal "+" becomes a space; every Java platform
								// must support UTF-8, so the catch is not expected to run.
								mScn = URLDecoder.decode(mToken, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							AppUtils.setToken(mScn);
							AppUtils.setUserId(mUserId);
							AppUtils.setLogin(true);
						} else {
							Log.d("VideoApplication", "N");
							AppUtils.setLogin(false);
						}
					}
				});
		autoLoginTask.exec(false);
	}

	/**
	 * Builds a Fresco disk cache by hand from the parts of a default DiskCacheConfig so that a
	 * custom event listener can be attached; the directory, version and size limits all come from
	 * that default config.
	 */
	private void initDiskCache() {
		DiskCacheConfig diskCacheConfig = DiskCacheConfig
				.newBuilder(this).build();

		DefaultDiskStorage defaultDiskStorage = new DefaultDiskStorage(
				diskCacheConfig.getBaseDirectoryPathSupplier().get(),
				diskCacheConfig.getVersion(),
				diskCacheConfig.getCacheErrorLogger());

		DiskStorageCache.Params params = new DiskStorageCache.Params(
				diskCacheConfig.getMinimumSizeLimit(),
				diskCacheConfig.getLowDiskSpaceSizeLimit(),
				diskCacheConfig.getDefaultSizeLimit());

		// Logs hits, misses, write attempts and successes, evictions and clears, each followed by
		// the cache's dump info; read and write exceptions are ignored, and an IOException from
		// getDumpInfo only prints its stack trace.
		CacheEventListener cacheEventListener = new CacheEventListener() {

			@Override
			public void onHit(CacheEvent cacheEvent) {
				android.util.Log.d(
						"MainActivity Cache hit",
						cacheEvent.getCacheKey().getUriString()
				);
				try {
					android.util.Log.d("MainActivity",
							"mFileCache.getDumpInfo():"
									+ mFileCache.getDumpInfo());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMiss(CacheEvent cacheEvent) {
				android.util.Log.d(
						"MainActivity Cache miss",
						cacheEvent.getCacheKey().getUriString()
				);
				try {
					android.util.Log.d("MainActivity",
							"mFileCache.getDumpInfo():"
									+ mFileCache.getDumpInfo());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReadException(CacheEvent cacheEvent) {

			}

			@Override
			public void onWriteAttempt(CacheEvent cacheEvent) {
				try {
					android.util.Log.d("MainActivity",
							"mFileCache.getDumpInfo():"
									+ mFileCache.getDumpInfo());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onWriteSuccess(CacheEvent cacheEvent) {
				try {
					android.util.Log.d("MainActivity",
							"mFileCache.getDumpInfo():"
									+ mFileCache.getDumpInfo());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onWriteException(CacheEvent cacheEvent) {

			}

			@Override
			public void onEviction(CacheEvent cacheEvent) {
				try {
					android.util.Log.d("MainActivity",
							"mFileCache.getDumpInfo():"
									+ mFileCache.getDumpInfo());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCleared() {
				android.util.Log.d("MainActivity", "Cleared");
				try {
					android.util.Log.d("MainActivity",
							"mFileCache.getDumpInfo():"
									+ mFileCache.getDumpInfo());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		};

		// The cache gets its own single-thread executor for background work.
		mFileCache = new DiskStorageCache(
				defaultDiskStorage,
				diskCacheConfig.getEntryEvictionComparatorSupplier(), params,
				cacheEventListener, diskCacheConfig.getCacheErrorLogger(),
				diskCacheConfig.getDiskTrimmableRegistry(),
				diskCacheConfig.getContext(), Executors.newSingleThreadExecutor(),
				diskCacheConfig.getIndexPopulateAtStartupEnabled()
		);

	}
}
