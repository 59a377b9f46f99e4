/*
 * Static helpers that split URLs into page and query parts, parse and rebuild query strings,
 * append the user identity from GlobalConfig as parameters, and write login and device cookies
 * into the WebView CookieManager. URLRequest gets its query text from TruncateUrlPage, and
 * changeUrlparameter joins UrlPage with URLRequest to rebuild a URL. saveCookieLoginStates reads
 * GlobalConfig and PreferenceUtils, picks a cookie domain from the host suffix, and sets identity
 * cookies only when the host falls within that domain.
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlCutUtils {

	public static String getUrl(String url) {
		String subUrl = null;
		int n = url.indexOf("?");
		int s = url.lastIndexOf("/", n);
		if (s != -1 && n != -1) {
			// Gives the text between the last '/' before the first '?' and that '?', so "a/b/c.html?x=1" yields
			// "c.html". The result is null if either character is missing.
			subUrl = url.substring(s + 1, n);
		}
		return subUrl;
	}

	public static String getUrlPath(String url){
		Uri url1 = Uri.parse(url);
		return url1.getPath();
	}

	public static String urlAppendUserId(String url) {
		String gome_user_confirm = GlobalConfig.getInstance().userConfirm;
		String gome_user_id = GlobalConfig.getInstance().userId;
		try {
			gome_user_confirm = URLEncoder.encode(gome_user_confirm, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			gome_user_id = URLEncoder.encode(gome_user_id, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// With no '?', both values present add a fresh query, e.g. "p.html" with confirm "a b" and
		// id "7" gives "p.html?DYN_USER_CONFIRM=a+b&DNY_USER_ID=7"; if either is empty only a bare
		// "?" is added. With an existing '?', the pair is joined with '&' or the URL is returned
		// unchanged.
		if (url.indexOf("?") == -1) {
			if (!TextUtils.isEmpty(gome_user_confirm)
					&& !TextUtils.isEmpty(gome_user_id)) {
				String params = "?DYN_USER_CONFIRM=" + gome_user_confirm
						+ "&DNY_USER_ID=" + gome_user_id;
				url += params;
			} else {
				url += "?";
			}
		} else {
			if (!TextUtils.isEmpty(gome_user_confirm)
					&& !TextUtils.isEmpty(gome_user_id)) {
				String params = "&DYN_USER_CONFIRM=" + gome_user_confirm
						+ "&DNY_USER_ID=" + gome_user_id;
				url += params;
			}
		}
 
		return url;
	}
	/**
	 * 解析URL中的查询参数为键值对
	 * @param URL 完整URL
	 */
	 public static Map<String, String> URLRequest(String URL)
	    {       
	        Map<String, String> mapRequest = new HashMap<String, String>();
	        // A URL without a query, or with nothing after '?', returns an empty map.
	        String strUrlParam=TruncateUrlPage(URL);
	        if(strUrlParam==null)
	        {
	            return mapRequest;
	        }
	         //每个键值为一组
	        String [] arrSplit=strUrlParam.split("[&]");
	        for(String strSplit:arrSplit)
	        {  
	        // Splitting on '=' keeps only the first two pieces, so "a=b=c" maps "a" to "b".
	        // Trailing empty pieces are dropped, so "c=" and "c" both map to "". A repeated key
	        // keeps its last value.
	        String[] arrSplitEqual=strSplit.split("[=]");                
	            if(arrSplitEqual.length>1)
	            {
	                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]); 
	            }
	            else
	            {
	                if(!arrSplitEqual[0].isEmpty())
	                   {
	                    mapRequest.put(arrSplitEqual[0], "");
	                }
	            }   
	        }   
	        return mapRequest;       
	    }
	/** 
	 * @param strURL 获取参数部分  
	 */
	    public static String TruncateUrlPage(String strURL)
	    {       
	        String strAllParam=null;
	        if(strURL==null)
	        {
	            return strAllParam;
	        }
	        String [] arrSplit=null; 
	        strURL=strURL.trim();
	        // Only the piece between the first and second '?' is kept, so "a?b?c" yields "b". "a?"
	        // splits to one piece and gives null, as does any one-character URL.
	        arrSplit=strURL.split("[?]");
	        if(strURL.length()>1)
	        {
	            if(arrSplit.length>1)
	            {
	                if(arrSplit[1]!=null)
	                {
	                    strAllParam=arrSplit[1];
	                }
	            }
	        }
	          
	        return strAllParam;      
	    }
	/**
	 * 修改URL中指定参数的值
	 * @param str 要修改参数的URL
	 */
	    public static String changeUrlparameter(String str,String key, String value){
	    	// Parameters are rebuilt from a HashMap, so their order can differ from the input. A
	    	// key not already in the query is not added. For "p?a=1&b=2" with key "b" and value
	    	// "9" the result holds a=1 and b=9. A URL without a query yields "p?".
	    	String html = UrlPage(str)+"?";
	    	Map<String, String> mapRequest = URLRequest(str);
	    	 if(mapRequest!=null && mapRequest.size()>0)
		        {
	    		 StringBuilder sb = new StringBuilder();
	    		 for(Map.Entry<String, String> entry : mapRequest.entrySet()){
	    			 if (sb.length() > 0) {
							sb.append("&");
					 }
	    			 String tk = entry.getKey();
	    			 String tv = entry.getValue();
	    			 if (key.equals(tk)) {
	    				 sb.append(tk + "=" + value);
	    			 } else {
	    				 sb.append(tk + "=" + tv);
	    			 }
	    		 }
	    		 html += sb.toString();
		      }
	    	return html;
	    }
	    
	    /** 
	     * @param strURL 获取页面部分   
	     */
	    public static String UrlPage(String strURL)
	    {       
	        String strPage=null;
	        if(strURL==null)
	        {
	            return strPage;
	        }
	        String [] arrSplit=null; 
	        strURL=strURL.trim();
	        // Returns the text before the first '?', or the whole trimmed URL when there is none.
	        // An empty string gives null.
	        arrSplit=strURL.split("[?]");
	        if(strURL.length()>0)
	        {
	            if(arrSplit.length>=1)
	            {
	                if(arrSplit[0]!=null)
	                {
	                    strPage=arrSplit[0];
	                }
	            }
	        }
	          
	        return strPage;      
	    }

    public static void saveCookieLoginStates(String url,Context mContext) {
		// Script URLs get no cookies at all.
		if (url == null || url.contains("javascript")) {
			return;
		}

		String gomeDomain = AppConstants.GOME_WAP_DOMAIN;
		boolean hostInDomain = false;
		try {
			URL urlServer = new URL(url);
			// A ".com.cn" host or any host not ending in ".com" keeps GOME_WAP_DOMAIN. A malformed
			// URL leaves hostInDomain false, so identity cookies are skipped while the GDF and
			// from cookies are still set with the default domain.
			if (urlServer.getHost().endsWith(".com.cn")) {
				gomeDomain = AppConstants.GOME_WAP_DOMAIN;
			} else if (urlServer.getHost().endsWith(".com")) {
				gomeDomain = AppConstants.WAP_DOMAIN;
			}
			hostInDomain = isHostInDomain(urlServer.getHost(), gomeDomain);
		} catch (Exception e) {
			// URL 格式错误
		}

		PreferenceUtils.getSharePreferfence(mContext);
		String deviceFingerprint = PreferenceUtils.getDeviceFingerprint();
		String gome_user_confirm = "";
		String gome_user_id = "";
		String gome_token = "";

		String scn = "";

		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		if (GlobalConfig.isLogin) {
			gome_user_confirm = GlobalConfig.getInstance().userConfirm;
			gome_user_id = GlobalConfig.getInstance().userId;
			gome_token = GlobalConfig.getInstance().loginToken;

			scn = GlobalConfig.getInstance().scn;
			// A logged-in state missing any of the four values clears every cookie before the new
			// ones are written.
			if (TextUtils.isEmpty(gome_user_confirm)
					|| TextUtils.isEmpty(gome_user_id) || TextUtils.isEmpty(gome_token)
					|| TextUtils.isEmpty(scn)) {
				cookieManager.removeAllCookie();
			}
		}

		cookieManager.setAcceptCookie(true);
		// Logged-out users keep empty strings here, so this block runs only for a complete login
		// whose host matches the chosen domain.
		if (hostInDomain && !(TextUtils.isEmpty(gome_user_id)
				|| TextUtils.isEmpty(gome_user_confirm) || TextUtils.isEmpty(gome_token) || TextUtils.isEmpty(scn))) {

			try {
				gome_user_confirm = URLEncoder.encode(gome_user_confirm, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				gome_user_id = URLEncoder.encode(gome_user_id, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				scn = URLEncoder.encode(scn, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 消费者ID
			String userId = String.format("DNY_USER_ID=%s", gome_user_id) + ";"
					+ String.format("domain=%s", gomeDomain) + ";"
					+ String.format("path=%s", "/");
			cookieManager.setCookie(url, userId);

			// 会话ID：
			String userConfirm = String.format("DYN_USER_CONFIRM=%s",gome_user_confirm)
					+ ";" + String.format("domain=%s", gomeDomain) + ";"
					+ String.format("path=%s", "/");
			cookieManager.setCookie(url, userConfirm);

			// subtoken：
			cookieManager.setCookie( url,
							String.format("DNY_TOKEN=%s", gome_token) + ";"
									+ String.format("domain=%s", gomeDomain)
									+ ";" + String.format("path=%s", "/"));
			// scn
			cookieManager.setCookie(url,
					String.format("SCN=%s", scn)
							+ ";" + String.format("domain=%s",gomeDomain) + ";"
							+ String.format("path=%s", "/"));
		}

		// The device fingerprint and the from cookie are set whether or not the host matched the
		// domain.
		if (!TextUtils.isEmpty(deviceFingerprint)) {
			// 添加deviceFingerprint cookie参数
			String DF = String.format("GDF=%s", deviceFingerprint) + ";"
					+ String.format("domain=%s", gomeDomain) + ";"
					+ String.format("path=%s", "/");
			cookieManager.setCookie(url, DF);
		}

		String from = String.format("from=%s", "app_android") + ";"
				+ String.format("domain=%s", gomeDomain) + ";"
				+ String.format("path=%s", "/");
		cookieManager.setCookie(url, from);

		// Flushes the cookies set above so the WebView sees them.
		CookieSyncManager.getInstance().sync();
	}

	private static boolean isHostInDomain(String host, String domain) {
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
			return false;
		}
		// A leading dot is stripped and both sides are lowercased, so host "M.Example.com" against
		// ".example.com" matches by the "." suffix. "badexample.com" does not match, because a dot
		// is needed before the domain.
		String d = domain.startsWith(".") ? domain.substring(1) : domain;
		d = d.toLowerCase(Locale.US);
		String h = host.toLowerCase(Locale.US);
		return !d.isEmpty() && (h.equals(d) || h.endsWith("." + d));
	}
}
