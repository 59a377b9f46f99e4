/*
 * Feedback request task for a pushed message: it gives BaseTask the arrived/watch URL, a JSON body
 * built by Push from the watch-or-open flag and the message id, and leaves reading the reply to
 * Push.parseArriveOrLook.
 */
package com.cyroza.ecmall.push.task;

import android.content.Context;

import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.push.Push;
import com.cyroza.ecmall.push.constant.Constant;

public class FeedbackWatchOrOpenTask extends BaseTask<Boolean> {
	
	/**
	 * GMGo反馈任务
	 * watchOrOpen	watch Or open flag
	 * messageId		messageId
	 */
	private Context context;
	private String watchOrOpen,messageId;
	
	public FeedbackWatchOrOpenTask(Context context, boolean progressDialogCancelable, String watchOrOpen, String messageId) {
		super(context, progressDialogCancelable);
		this.context = context;
		this.watchOrOpen = watchOrOpen;
		this.messageId = messageId;
	}

	@Override
	public String getServerUrl() {
		return Constant.URL_PUSH_ARRIVED_WATCH;
	}

	@Override
	public String builder() {
		return Push.createFeedbackrJson(context, watchOrOpen, messageId);
	}

	@Override
	public Boolean parser(String response) {
		// Unlike the push-setting task, the Boolean here comes from the server's response as Push
		// reads it.
		return Push.parseArriveOrLook(response);
	}

}
