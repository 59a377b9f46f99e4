/*
 * A static logging facade over a single LogPresenter. The v, d, i, e, w, wtf and u calls pass
 * through only when isDebug is true. The upload calls are not gated by build type and are skipped
 * only when their map is null.
 */
package cn.com.prirora.log.core;

import cn.com.prirora.log.presenter.LogPresenter;
import cn.com.prirora.network.net.Host;

import java.util.Map;

/**
 * 封装过后的log,区分debug环境和release环境
 */

public final class Logger {

    /**
     * Created when the class loads and shared by every static call.
     */
    private static LogPresenter mLogPresenter = new LogPresenter();
    
    public static void v(String format, Object... args) {
        if (isDebug()) {
            mLogPresenter.v(format, args);
        }
    }

    public static void d(String format, Object... args) {
        if (isDebug()) {
            mLogPresenter.d(format, args);
        }
    }

    public static void i(String format, Object... args) {
        if (isDebug()) {
            mLogPresenter.i(format, args);
        }
    }

    public static void e(final String format, final Object... args) {
        if (isDebug()) {
            mLogPresenter.e(format, args);
        }
    }

    public static void e(Throwable t, String format, Object... args) {
        if (isDebug()) {
            mLogPresenter.e(t, format, args);
        }
    }

    public static void w(String format, Object... args) {
        if (isDebug()) {
            mLogPresenter.w(format, args);
        }
    }

    public static void wtf(Throwable t, String format, Object... args) {
        if (isDebug()) {
            mLogPresenter.wtf(t, format, args);
        }
    }

    public static void u(Throwable t, String format, Object... args) {
        if (isDebug()) {
            mLogPresenter.u(t, format, args);
        }
    }
    
    /**
     * The upload methods have no isDebug check, so they run in every build type.
     */
    public static void uploadNormalLog(int handler, Map<String, String> params) {
        if (null != params) {
            mLogPresenter.uploadNormalLog(handler, params);
        }
    }
    
    public static void uploadErrorLog(int handler, Map<String, String> params) {
        if (null != params) {
            mLogPresenter.uploadErrorLog(handler, params);
        }
    }
    
    public static void uploadLog(Map<String, String> errorData) {
        if (null != errorData) {
            mLogPresenter.uploadLog(errorData);
        }
    }

    private static boolean isDebug() {
        // With BUILD_TYPE equal to 2 this returns false and silences the console-style methods;
        // any other value, including 0 or 1, enables them.
        return Host.BUILD_TYPE != 2;
    }
}
