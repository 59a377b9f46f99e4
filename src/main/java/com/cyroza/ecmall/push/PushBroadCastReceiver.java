/*
 * Restarts the push service on boot, unlock and the periodic alarm, unless the notification_set
 * preference is "N". On boot it also cancels and reschedules the repeating alarm. Resend alarms
 * are handled whatever the preference and report the stored message as arrived.
 */
package com.cyroza.ecmall.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;

/**
 * 开机、用户解锁、闹钟提醒等Receiver
 * 
 */
public class PushBroadCastReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The preference store is initialised with the application context before it is read; a
		// missing value reads as "", which counts as enabled.
		PreferenceUtils.getSharePreferfence(context.getApplicationContext());
		String isNotification = PreferenceUtils.getStringValue("notification_set","");
		if (!("N".equals(isNotification))) {
			//注册
			if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
			{
				// Cancel then schedule restarts the repeating check, with its first firing two
				// minutes after boot.
				MalarmManagers.AlarmManagers(context,1);
				MalarmManagers.AlarmManagers(context,0);
				PushService.actionStart(context);
			}else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction()))
			{
				PushService.actionStart(context);
				
			}else if("com.cyroza.ecmall.push.service.meimiao.alarms.set".equals(intent.getAction()))
			{	
				BDebug.d("PushService","-----检查闹钟执行了-----");
		      //启动服务
				 PushService.actionStart(context);
			}
		}
		// This check sits outside the preference check, so resends still run when notifications
		// are off.
		if("com.cyroza.ecmall.push.service.meimiao.alarms.repartsend".equals(intent.getAction()))
		{
			BDebug.d("PushService","-----重发闹钟执行了-----");
			
			String messageId = intent.getStringExtra("messageId");
			// A missing or empty messageId is ignored.
			if (!TextUtils.isEmpty(messageId)) {
				PushUtils.AsynFeedbackArrivedMessage(context,messageId,true);
			}
		}

	}

}
