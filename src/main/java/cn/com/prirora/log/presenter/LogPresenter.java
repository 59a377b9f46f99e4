/*
 * Sends log calls to Android logcat and builds query-string upload requests. Each level method
 * formats its text with buildMessage, which adds the current thread id. It tags the entry with
 * getTrackCaller, which walks the stack to the first frame outside this class and Logger. The
 * upload methods add fixed fields to the caller's map, URL-encode it with encodeParameters, append
 * it to a host from Host and pass it to the NetworkPresenter built in the constructor. Security
 * exceptions from that presenter are caught and logged through e(Throwable, ...).
 */
package cn.com.prirora.log.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.com.prirora.log.core.Logger;
import cn.com.prirora.network.net.Host;
import cn.com.prirora.network.presenter.PriroraNetwork;
import cn.com.prirora.network.presenter.NetworkPresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * LogPresenter.java
 * 日志处理类
 */
public class LogPresenter implements LogContract.Presenter {

    private final PriroraNetwork mPriroraNetwork;
    private final NetworkPresenter mNetworkPresenter;

    public LogPresenter() {
        mPriroraNetwork = new PriroraNetwork();
        mNetworkPresenter = new NetworkPresenter(mPriroraNetwork);
    }

    private String buildMessage(final String format, Object... args) {
        String msg;

        // A varargs call with no extra arguments passes an empty array, not null, so only an
        // explicit null array skips String.format. Example: d("x=%d", 5) on thread 12 gives
        // "[Thread-12]: x=5".
        msg = (args == null) ? format : String.format(Locale.US, format, args);

        return String.format(Locale.US, "[Thread-%d]: %s",
                Thread.currentThread().getId(), msg);
    }

    @Override
    public void v(String msg, Object... args) {
        // The tag is the caller name from getTrackCaller, such as "MainActivity-onCreate", so each
        // line shows where it came from. The other level methods follow the same pattern.
        Log.v(getTrackCaller(), buildMessage(msg, args));
    }

    @Override
    public void d(String msg, Object... args) {
        Log.d(getTrackCaller(), buildMessage(msg, args));
    }

    @Override
    public void i(String msg, Object... args) {
        Log.i(getTrackCaller(), buildMessage(msg, args));
    }

    @Override
    public void e(String msg, Object... args) {
        Log.e(getTrackCaller(), buildMessage(msg, args));
    }

    @Override
    public void w(final String format, Object... args) {
        Log.w(getTrackCaller(), buildMessage(format, args));
    }

    @Override
    public void e(Throwable t, String msg, Object... args) {
        Log.e(getTrackCaller(), buildMessage(msg, args), t);
    }

    @Override
    public void wtf(Throwable t, String msg, Object... args) {
        Log.wtf(getTrackCaller(), buildMessage(msg, args), t);
    }

    @Override
    public void u(Throwable t, String msg, Object... args) {
        String mString = buildMessage(msg, args);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mString).append("\n");
        stringBuffer.append(Log.getStackTraceString(t)).append("\n");
        // 拼接的 stringBuffer 目前未随请求发送
        try {
            // KeyManagementException and NoSuchAlgorithmException from the request are logged
            // through e(Throwable, ...) rather than thrown to the caller.
            mNetworkPresenter.pushRequestToServer(0, "");
        } catch (KeyManagementException e) {
            e(e, "KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            e(e, "NoSuchAlgorithmException");
        }
    }

    @Override
    public void uploadNormalLog(int playMethod, Map<String, String> params) {
        // A null map is ignored. uploadErrorLog below runs the same code path.
        if (params != null) {
            buildUploadLogMessage(playMethod, params);
        }
    }

    @Override
    public void uploadErrorLog(int playMethod, Map<String, String> params) {
        if (params != null) {
            buildUploadLogMessage(playMethod, params);
        }
    }

    @Override
    public void uploadLog(Map<String, String> params) {
        if (params != null) {
            buildUploadLogMessage(params);
        }
    }

    /**
     * 返回函数调用者的信息[类名-函数名]
     *
     * @return
     */
    private String getTrackCaller() {
        StackTraceElement[] stackTraceElements = new Throwable().fillInStackTrace().getStackTrace();
        // Scanning starts at index 3, past the innermost frames. Any later frame whose class is
        // LogPresenter or Logger is also skipped by the check below.
        int i = 3;
        String caller = "<unknown>";
        for (; i < stackTraceElements.length; i++) {
            String callingClass = stackTraceElements[i].getClassName();
            /**
             * 跳过 {@link Logger} 与 {@link LogPresenter} 自身的调用栈,
             * 返回真正的调用者
             */
            if ((!callingClass.equals(LogPresenter.class.getName()) && !callingClass.equals(Logger.class.getName()))) {
                // Keeps only the part after the last '.' and then after the last '$'. Example:
                // "com.a.MainActivity$1" becomes "1", which matches the single-digit pattern and
                // is skipped, so the next frame is tried. "com.a.MainActivity" in onCreate gives
                // "MainActivity-onCreate".
                callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);
                Pattern p = Pattern.compile("\\d");
                if (!callingClass.matches(p.pattern())) {
                    caller = callingClass + "-" + stackTraceElements[i].getMethodName();
                        break;
                }
            }
        }
        // Stays "<unknown>" when no frame qualifies, for example when the stack has fewer than
        // four frames.
        return caller;
    }

    /**
     * 构建上传日志信息
     *
     * @param params
     */
    private void buildUploadLogMessage(int playMethod, Map<String, String> params) {
        try {
            String Url = "";
            // LIVE picks the live log host. VIDEO and any other value use the general log host.
            switch (playMethod) {
                case LogContract.PlayMethod.LIVE:
                    Url = Host.getLiveLogHost();
                    break;
                case LogContract.PlayMethod.VIDEO:
                    Url = Host.getLogHost();
                    break;
                default:
                    Url = Host.getLogHost();
                    break;
            }
            // Writes into the caller's map, so the map must accept put, and the added entries
            // remain in it after the call. extension is set to an empty string only when absent,
            // so a caller's own value is kept.
            params.put("app", "android");
            params.put("version", "1.0.14");
            if (!params.containsKey("extension")) {
                params.put("extension", "");
            }
            String getUrlParas = formatUploadLogMessage(params);
            if (TextUtils.isEmpty(getUrlParas)) {
                return;
            }
            Url +=getUrlParas;
            Logger.d("event log = %s", Url);
            mNetworkPresenter.pushRequestToServer(0, Url, true);
        } catch (NoSuchAlgorithmException e) {
            e(e, "NoSuchAlgorithmException");
        } catch (KeyManagementException e) {
            e(e, "KeyManagementException");
        }
    }

    private void buildUploadLogMessage(Map<String, String> params) {
        try {
            String Url = Host.getUserLogHost();
            // User logs go to Host.getUserLogHost and add only type=android to the caller's
            // fields. Like the other builder, this changes the caller's map.
            params.put("type", "android");
            String getUrlParas = formatUploadLogMessage(params);
            if (TextUtils.isEmpty(getUrlParas)) {
                return;
            }
            Url +=getUrlParas;
            Logger.d("user log= %s", Url);
            mNetworkPresenter.pushRequestToServer(0, Url, true);
        } catch (NoSuchAlgorithmException e) {
            e(e, "NoSuchAlgorithmException");
        } catch (KeyManagementException e) {
            e(e, "KeyManagementException");
        }
    }

    private String formatUploadLogMessage(Map<String, String> mCurrentMap) {
        return encodeParameters(mCurrentMap, "UTF-8");
    }

    private static String encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Each key and value is URL-encoded and every pair ends with '&', so
            // {"type":"android"} becomes "type=android&". Pair order follows the map's iteration
            // order.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // Every Java platform must support UTF-8, so with the charset passed by
            // formatUploadLogMessage this branch does not occur.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}
