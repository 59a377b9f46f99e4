/*
 * Push-setting request task: it hands BaseTask the push-setting URL, a JSON body that Push builds
 * from the context and the open-or-close value, and a parser that reports true for any response,
 * so the result never depends on the server's reply.
 */
package com.cyroza.ecmall.push.task;

import android.content.Context;

import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.push.Push;
import com.cyroza.ecmall.push.constant.Constant;

public class DevicePushStatisticTask extends BaseTask<Boolean> {
	
	private Context context;
	private String openOrClose;
	
	public DevicePushStatisticTask(Context context, boolean progressDialogCancelable, String openOrClose) {
		super(context, progressDialogCancelable);
		this.context = context;
		this.openOrClose = openOrClose;
	}
	
	@Override
	public String getServerUrl() {
		return Constant.URL_PUSH_SETTING;
	}

	@Override
	public String builder() {
		return Push.createOpenOrCloseSettingMessageJson(context, openOrClose);
	}

	@Override
	public Boolean parser(String response) {
		return Boolean.valueOf(true);
	}
}
