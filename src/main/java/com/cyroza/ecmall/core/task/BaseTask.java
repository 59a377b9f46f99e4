/*
 * Base class for asynchronous tasks built on GTask. It shows an optional loading dialog while a
 * task runs and closes it on stop or cancel. It converts the raw result into an onPost call with a
 * success flag and message. A BaseResponse that reports an expired session goes to
 * HttpBuilder.modifyLoginState instead of onPost. Every request also carries a "gparams" header
 * holding a JSON of device fields and a client token. Subclasses set the public flags before
 * execution and override onPost, getLoadingMessage or onCancelDialog.
 */
package com.cyroza.ecmall.core.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.http.HttpBuilder;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.core.util.crush.InstallNumDao;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.LoadingDialog;
import com.cyroza.ecmall.core.util.view.LoadingDialogWithMessage;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.EmptyViewListener;
import com.cyroza.ecmall.frame.http.task.GTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask<T> extends GTask<T> {

    /**
     * Decides whether onExecStart creates progressDialog. onExecStop dismisses only when this is
     * set, while onCancelled dismisses whenever a dialog exists.
     */
    public boolean isShowProgress;
    protected LoadingDialog progressDialog;
    public boolean isShowErrorMessage = false;
    public boolean isGoGome = false;
    /**
     * Passed to the loading dialog as its cancelable flag. When false, back-press cannot cancel
     * the task through the dialog.
     */
    public boolean canCancelTask = true;
    public boolean isCanFinishPage = false;//加载框按回退键时，true：finish界面；false：不finish界面

    public BaseTask(Context context) {
        super(context);
        inits(true);
    }
    
    public BaseTask(Context context, boolean showProgress) {
        super(context);
        inits(showProgress);
    }
    
    public BaseTask(Context context, boolean showProgress, boolean showError) {
        super(context);
        inits(showProgress);
        this.isShowErrorMessage = showError;
    }
    
    private void inits(boolean showProgress) {
        this.isShowProgress = showProgress;
    }
    
    //已废弃，在onExecStart显示加载框后调用
    @Deprecated    
    public void onPre() {

    }

    @Override
    protected void onExecStart() {
        if (isShowProgress) {
            // Cancelling the dialog interrupts the task, calls onCancelDialog, and finishes the
            // page only when isCanFinishPage is set and the context is an AbsSubActivity.
            progressDialog = showLoadingDialog(mContext, getLoadingMessage(), canCancelTask, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    BaseTask.this.cancel(true);
                    onCancelDialog();
                    if (isCanFinishPage) {
                        if (mContext instanceof AbsSubActivity) {
                            ((Activity) mContext).finish();
                        }
                    }
                }
            });
        }
        onPre();
    }

    @Override
    protected void onExecStop() {
        if (isShowProgress && (progressDialog != null)) {
            // Non-Activity contexts always dismiss. An Activity context dismisses only while it is
            // not finishing.
            if (mContext != null && (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing())) {
                progressDialog.dismiss();
            }
        }
    }

    public String getLoadingMessage() {
        // A null message makes showLoadingDialog pick the icon-only dialog. Subclasses return text
        // to get the message variant.
        return null;
    }
    
    /**
     * 手动取消加载弹层  BaseTask子类可根据需要自定实现
     */
    public void onCancelDialog(){
        if (emptyViewListener != null) {
            emptyViewListener.showLoadFailedLayout();
        }
    }
    
    /**
     * 处理任务返回结果
     * @param result 返回结果，为null时按失败处理
     */
    @Override
    protected void onExecPost(T result) {
        // Routing: a null result becomes a failure carrying mMessage. An expired BaseResponse in
        // an AbsSubActivity starts the login flow and skips onPost. Any other BaseResponse uses
        // isSuccess and getFailReason. Non-BaseResponse results count as success with an empty
        // message.
        super.onExecPost(result);
        if (result != null){
            if(result instanceof BaseResponse ){
                BaseResponse res = (BaseResponse) result;
                if(mContext != null && mContext instanceof AbsSubActivity && res.isExpired()) {
                    HttpBuilder.modifyLoginState((AbsSubActivity) mContext, isGoGome);
                }else {
                    onPost(res.isSuccess(), result, res.getFailReason());
                }
            }else{
                onPost(true, result, "");
            }
        }
        else {
            onPost(false, null, mMessage);
        }
    }

    /**
     * Default handling toggles the empty view and toasts failures. Subclass overrides that do not
     * call super lose both.
     */
    public void onPost(boolean success,T result,String errorMessage) {
        if (emptyViewListener != null) {
            if (success) {
                emptyViewListener.hideAll();
            } else {
                emptyViewListener.showLoadFailedLayout();
            }
        }
        if (isShowErrorMessage) {
            if (!success) {
                // A null or empty error message falls back to the generic load-failure string.
                String s = TextUtils.isEmpty(errorMessage) ? mContext.getString(R.string.data_load_fail_exception) : errorMessage;
                ToastUtils.showMiddleToast(mContext, "", s);
            }
        }
    }

    /**
     * Optional; while null, onPost and onCancelDialog leave layouts untouched.
     */
    private EmptyViewListener emptyViewListener;

    public void setEmptyViewListener(EmptyViewListener emptyViewListener) {
        this.emptyViewListener = emptyViewListener;
    }
    
    
    
    @Override
    public void noNetError() {
        super.noNetError();
        ToastUtils.showMiddleToast(mContext, "", mContext.getString(R.string.can_not_conntect_network_please_check_network_settings));
    }

    /**
     * LoadingDialogWithMessage 带执行任务文字的弹层
     * LoadingDialog 仅图标实现动画
     */
    public static LoadingDialog showLoadingDialog(Context mContext, String message, boolean cancle, DialogInterface.OnCancelListener listener) {
        LoadingDialog dialog = null;
        // A null or empty message selects the icon-only LoadingDialog. Any text selects
        // LoadingDialogWithMessage.
        if (TextUtils.isEmpty(message)) {
            dialog = LoadingDialog.show(mContext, message, cancle, listener);
        } else {
            dialog = LoadingDialogWithMessage.show(mContext, message, cancle, listener);
        }
        return dialog;
    }
    
    /**
     * 获取每次请求都要加的公共参数
     */
    @Override
    public Map<String, String> getRequestHeaders() {
        // Sent on every request under the single header name "gparams".
        HashMap<String, String> gpParams = new HashMap<String, String>();
        gpParams.put("gparams", getGParams());
        return gpParams;
    }

    /**
     *  获得HTTP头gParams   JSON串信息
     */
    public String getGParams() {
        // Collects the same fields as GHeaderInfo.getGParams, caching the UUID the same way, and
        // adds a "token" entry from the device client id.
        String phoneMac = MobileDeviceUtil.getInstance(mContext).getMacAddress();
        String phoneImei = MobileDeviceUtil.getInstance(mContext).getMobileImei();
        String channelID = MobileDeviceUtil.getInstance(mContext).getChannalName();
        String screen = MobileDeviceUtil.getInstance(mContext).getScreenWidth() + "*" + MobileDeviceUtil.getInstance(mContext).getScreenHeight();
        String phoneUUID = GlobalConfig.uuid;
        if (TextUtils.isEmpty(phoneUUID)) {
            InstallNumDao installNumDao = new InstallNumDao(mContext);
            phoneUUID = installNumDao.getUUID();
            GlobalConfig.uuid = phoneUUID;
        }
        String network = MobileDeviceUtil.getInstance(mContext).getNetType();
        String phoneType = MobileDeviceUtil.getInstance(mContext).getMobileModel();
        String system = MobileDeviceUtil.getInstance(mContext).getSystemVersion();
        PreferenceUtils.getInstance(mContext.getApplicationContext(), "gome_prefs");
        boolean isChecked = PreferenceUtils.getProvincialFlow();
        String isProvincialFlow = isChecked ? "Y" : "N";
        String gdf = PreferenceUtils.getDeviceFingerprint();


        // Added only here, not in GHeaderInfo.getGParams.
        String token = MobileDeviceUtil.getInstance(mContext).getClientId();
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
            obj.put("isProvincialFlow", isProvincialFlow);
            obj.put("gdf", gdf);
            obj.put("token", token);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj == null ? "" : obj.toString();
    }
    
	@SuppressWarnings("deprecation")
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Dismisses whenever a dialog was created, regardless of isShowProgress, under the same
		// not-finishing guard as onExecStop.
		if ((progressDialog != null)) {
			if (mContext != null && (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing())) {
				progressDialog.dismiss();
			}
		}
	}
    
}
