/*
 * Device-registration task: BaseTask gets the push-register URL, a JSON body from
 * Push.createRegisterJson, and a parser that passes both the context and the raw response to
 * Push.parseRegister.
 */
package com.cyroza.ecmall.push.task;

import android.content.Context;

import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.push.Push;
import com.cyroza.ecmall.push.constant.Constant;

/***
 * 更新设备信息
 */
public class UpdateDeviceTask extends BaseTask<Boolean> {
	
	/**
	 * Kept so that builder and parser give Push the same context the task was built with.
	 */
	private Context context;

	public UpdateDeviceTask(Context context, boolean progressDialogCancelable) {
		super(context, progressDialogCancelable);
		this.context = context;
	}

	@Override
	public String getServerUrl() {
		return Constant.URL_PUSH_REGISTER;
	}
	
	@Override
	public String builder() {
		return Push.createRegisterJson(context);
	}
	
	@Override
	public Boolean parser(String response) {
		return Push.parseRegister(context, response);
	}

}
