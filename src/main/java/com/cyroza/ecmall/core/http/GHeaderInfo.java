/*
 * Supplies the per-request HTTP header values the framework asks for through IHeaderInfo: a user
 * agent string, a Cookie header, a JSON block of device details and the SCN value. Cookies live in
 * the cookieMap of the shared GlobalConfig singleton. storeCookies parses response cookie strings
 * into that map. When a value changed, it rebuilds config.cookieInfo, copies selected cookies into
 * config fields and saves the map to preferences. isAutoQucikLogin reverses this at start-up: it
 * reloads the saved map and reports login only when both user cookies are present.
 */
package com.cyroza.ecmall.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.crush.InstallNumDao;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.frame.app.ThirdAppConfig;
import com.cyroza.ecmall.frame.http.core.IHeaderInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求头信息实现类
 */
public class GHeaderInfo implements IHeaderInfo {

	/**
	 * Used only by getGParams for device lookups and the install UUID store.
	 */
	private Context mContext;
	/**
	 * 默认HTTP头userAgent
	 */
	public static final String  HTTP_USER_AGENT_MESSAGE = String.format("android GomeThirdApp %s;", AppConfig.USERUPDATEVERSONCODE );
	/**
	 * Captured once at class load and shared by the instance and static methods, so every
	 * GHeaderInfo reads and writes the same cookie state.
	 */
	public static GlobalConfig  config = GlobalConfig.getInstance();
	
	public GHeaderInfo(Context context){
		mContext = context;
	}
	
	@Override
	public String getUserAgent() {
		// Precedence: name and version both set gives "android <name> <version>;". Name only uses
		// AppConfig's version code. Version only, or neither set, falls back to the default app
		// name with that version code. Example: userAgent "Shop" and userAgentVersion "2.1" yield
		// "android Shop 2.1;".
		if (!TextUtils.isEmpty(ThirdAppConfig.getInstance().userAgent) && !TextUtils.isEmpty(ThirdAppConfig.getInstance().userAgentVersion)) {
		    return "android " + ThirdAppConfig.getInstance().userAgent + " " + ThirdAppConfig.getInstance().userAgentVersion + ";";
		} else if (!TextUtils.isEmpty(ThirdAppConfig.getInstance().userAgent)) {
		    return "android " + ThirdAppConfig.getInstance().userAgent + " " + AppConfig.USERUPDATEVERSONCODE + ";";
		} else if (!TextUtils.isEmpty(ThirdAppConfig.getInstance().userAgentVersion)) {
            return "android " + "GomeThirdApp " + AppConfig.USERUPDATEVERSONCODE + ";";
        }
		return HTTP_USER_AGENT_MESSAGE;
	}

	/**
	 * 获得HTTP头Cookie
	 */
	@Override
	public String getCookieInfo() {
		String cookieInfo = null;
    	// Returns null, not an empty string, when the map is null or empty.
    	if(config.cookieMap!=null&&config.cookieMap.size()>0){
    		cookieInfo = getCookieInfo(config.cookieMap);
    	}
		return cookieInfo;
	}

	/**
	 * 获得HTTP头gParams   JSON串信息
	 */
	@Override
	public String getGParams() {
		String phoneMac = MobileDeviceUtil.getInstance(mContext).getMacAddress();
	    String phoneImei = MobileDeviceUtil.getInstance(mContext).getMobileImei();
	    String channelID = MobileDeviceUtil.getInstance(mContext).getChannalName();
	    String screen = MobileDeviceUtil.getInstance(mContext).getScreenWidth() + "*" + MobileDeviceUtil.getInstance(mContext).getScreenHeight();
	    String phoneUUID = GlobalConfig.uuid;
	    // The UUID is cached in the static GlobalConfig.uuid. Only the first call that finds it
	    // empty reads InstallNumDao and stores the result for later calls.
	    if(TextUtils.isEmpty(phoneUUID)){
	    	InstallNumDao installNumDao = new InstallNumDao(mContext);
	    	phoneUUID = installNumDao.getUUID();
	    	GlobalConfig.uuid = phoneUUID;
	    }
	    String network = MobileDeviceUtil.getInstance(mContext).getNetType();
	    String phoneType = MobileDeviceUtil.getInstance(mContext).getMobileModel();
	    String system = MobileDeviceUtil.getInstance(mContext).getSystemVersion();
	    // The return value is discarded. The call is made before the static preference reads that
	    // follow.
	    PreferenceUtils.getInstance(mContext.getApplicationContext(), "gome_prefs");
	    boolean isChecked =  PreferenceUtils.getProvincialFlow();
	    String isProvincialFlow = isChecked ? "Y" : "N";
	    String gdf=PreferenceUtils.getDeviceFingerprint();
	    
		// If a put throws, the exception is only printed, and the fields added before it are still
		// returned.
		JSONObject obj = null;
        try {
        	obj = new JSONObject();
        	obj.put("phoneMac", phoneMac);
        	obj.put("phoneImei", phoneImei);
        	obj.put("channelID", channelID);
     	    obj.put("phoneUUID", phoneUUID);
     	    obj.put("screen", screen);
     	    obj.put("network", network);
     	    obj.put("phoneType", phoneType);
     	    obj.put("system", system);
     	    obj.put("isProvincialFlow",isProvincialFlow);
     	    obj.put("gdf", gdf);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj == null ? "" : obj.toString();
	}
	
	/**
	 * 从HTTP请求返回后，获取设置Cookie
	 * @param cookies List<String>
	 */
	@Override
	public void storeCookies(List<String> cookies) {
		responseUpdateCookieHttpClient(cookies);
	}

	@Override
	public String getSCN() {
	  
		// This value is refreshed from the SCN cookie by updateConfigInfo whenever stored cookies
		// change.
		return config.scn;
	}
	
	

    @Override
    public boolean isGomeSign() {
        return false;
    }

    /**
	* 根据存cookie本集合获取cookie
	* 
	* @param cookieMap
	*            存放cookie map。
	*/
    public static String getCookieInfo(HashMap<String, String> cookieMap) {
        // Writes each entry as key=value followed by ';' in HashMap iteration order. For example,
        // {a=1, b=2} becomes "a=1;b=2;" or "b=2;a=1;". A null or empty map gives "".
        StringBuilder cookieInfo = new StringBuilder();
        if (cookieMap != null && cookieMap.size() > 0) {
            Set<Map.Entry<String, String>> set = cookieMap.entrySet();
	        Iterator<Map.Entry<String, String>> iter = set.iterator();
	        while (iter.hasNext()) {
	            Map.Entry<String, String> entry = iter.next();
	            String key = entry.getKey();
	            String value = entry.getValue();
	
	            cookieInfo.append(key).append("=").append(value).append(";");
	        }
        }
        return cookieInfo.toString();
    }

    /**
	* 
	* 将请求返回的Header中的cookie信息截取，更新到HttpClient对象中
	* 
	* @param cookies
	*            请求方法返回到数据。
	*/
    public static void responseUpdateCookieHttpClient(List<String> cookies){
    	boolean needUpdate=false;
    	//获取当前内存中的cookieMap
    	HashMap<String,String> cookieMap=config.cookieMap;
    	// Creates the map and installs it in config first, so the puts below land in shared state
    	// rather than in a local copy.
    	if(cookieMap==null){
    		cookieMap=new HashMap<String, String>();
    		config.cookieMap=cookieMap;
    	} 
    	for (String s : cookies) {
    		// Keeps only the text before the first ';', dropping attributes. For example,
    		// "SCN=abc; Path=/" reduces to "SCN=abc".
    		String[] temp = s.split(";"); // 只取分号前的键值对
    		String cookieString = temp[0];
    		if(!TextUtils.isEmpty(cookieString))
    		{
    			String[] cookieKeyAndValue = cookieString.split("=");
    			// Anything that does not split into exactly two parts is skipped. "a=b=c" gives
    			// three parts, and "a=" gives one because split drops trailing empty strings.
    			if (cookieKeyAndValue.length == 2) {
    				String key = cookieKeyAndValue[0];
    				String value = cookieKeyAndValue[1];
    				
    				//判断获取到的最新的cookie值是否与内存中的cookie相等
    				if(cookieMap.size()==0 || (!value.equals(cookieMap.get(key)))){
    					needUpdate = true;
    				}
    				cookieMap.put(key, value);
    			}
    		}
    	}
    	// cookie有变化时才更新
    	if(needUpdate){
    		//更新内存对象，保存最新的cookie
    		config.cookieInfo=getCookieInfo(config.cookieMap);
    		// Runs after cookieInfo is rebuilt, so config fields and the serialized header reflect
    		// the same merged map before it is persisted.
    		updateConfigInfo();
    		//保存最新的cookie到本地
    		PreferenceUtils.setObjectInfo(config.cookieMap, "gome_cookie");
    	}
    }

    /**
	 * 
	 * 
	 * 更新内存中的config的其他数据
	 * 
	 */
    private static void updateConfigInfo() {
        // This local shadows the static field, but both point to the same singleton.
        GlobalConfig config = GlobalConfig.getInstance();
        String DYN_USER_CONFIRM=config.cookieMap.get("DYN_USER_CONFIRM");
        String DYN_USER_ID=config.cookieMap.get("DYN_USER_ID");
        String BigipServer = config.cookieMap.get("BIGipServerpool_atgmobile");
        String SCN = config.cookieMap.get("SCN");
        // Only non-empty cookie values overwrite a field, so an absent cookie leaves the previous
        // value in place.
        if (!TextUtils.isEmpty(DYN_USER_CONFIRM))
        	config.userConfirm = DYN_USER_CONFIRM;
        if(!TextUtils.isEmpty(DYN_USER_ID))
        	config.userId = DYN_USER_ID; 
        if(!TextUtils.isEmpty(BigipServer))
    		config.big_atgMobile = BigipServer;
    	if(!TextUtils.isEmpty(SCN))
    		config.scn = SCN;
    }

    /**
	 * 
	 * 程序进入后自动登录的方法。从本地获取cookie即可。
	 * 
	 * @param ctx
	 *            上下文对象。
	 * @return true，如果自动登录成功则返回true；false，登录失败则返回false。
	 */
    public static boolean isAutoQucikLogin(Context ctx) {
        boolean isAutoQucikLogin = false;
        PreferenceUtils.getSharePreferfence(ctx);
        // Clears a separate stored cookie-info entry, then reads the saved map under its own key.
        PreferenceUtils.removeKeyValue("gome_cookie_info");
        HashMap<String,String> cookieMap=(HashMap<String, String>) PreferenceUtils.getObjectInfo("gome_cookie");  // 获取存在本地的cookie
    	// The restored map becomes the live cookieMap even when the login test below fails.
    	if(cookieMap != null && cookieMap.size() > 0){
    		GlobalConfig.getInstance().cookieMap = cookieMap;
    		String cookieInfo = getCookieInfo(GlobalConfig.getInstance().cookieMap); // 根据cookie串获取cookie信息
            // Login needs the isAutoLogin preference (true when unset) and both user cookie names
            // in the serialized string. Only then are the config fields and cookieInfo filled from
            // the map.
            if (PreferenceUtils.getBoolValue("isAutoLogin", true) && !TextUtils.isEmpty(cookieInfo)
                    && cookieInfo.contains("DYN_USER_CONFIRM") && cookieInfo.contains("DYN_USER_ID")) {
                updateConfigInfo();
                GlobalConfig.getInstance().cookieInfo = cookieInfo;
                isAutoQucikLogin = true;
            }
    	}
        return isAutoQucikLogin;
    }
}
