/*
 * Schedules or cancels alarms that broadcast back to PushBroadCastReceiver: one repeating check
 * alarm, and a one-shot resend alarm per message. For both methods, status 1 cancels, status 0
 * schedules, and any other value does nothing. Exceptions are logged and swallowed, so callers
 * never learn of a failure.
 */
package com.cyroza.ecmall.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyroza.ecmall.core.util.BDebug;

public class MalarmManagers {
	public static void AlarmManagers(Context context,int status)
	{
		try {
			Intent intent = new Intent(context,PushBroadCastReceiver.class);
			intent.setAction("com.cyroza.ecmall.push.service.meimiao.alarms.set");
			PendingIntent sender = PendingIntent.getBroadcast(context,0, intent,0);

			// 120000 ms puts the first firing two minutes after this call; the 300000 ms interval
			// below repeats it every five minutes.
			long firstime = System.currentTimeMillis() + 120000L;

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if(status == 1)
			{
				// Cancel matches on the same action and request code 0, so it removes the alarm
				// that status 0 set.
				am.cancel(sender);
				BDebug.d("PushService","取消闹钟成功");
			}else if(status == 0)
			{
				am.setRepeating(AlarmManager.RTC_WAKEUP, firstime,300000L, sender);
				BDebug.d("PushService","注册闹钟成功");
			}
		}catch (Exception e) {
			BDebug.d("PushService","设置闹钟或关闭闹钟失败了"+e.getMessage());
			e.printStackTrace();
		}

	}
	
	public static void RepartSendAlarmManagers(Context context,int status,String messageId)
	{
		try {
			Intent intent = new Intent(context,PushBroadCastReceiver.class);
			intent.setAction("com.cyroza.ecmall.push.service.meimiao.alarms.repartsend");
			// One resend a message: extras take no part in PendingIntent matching, so the request
			// code tells the messages apart and FLAG_UPDATE_CURRENT keeps this messageId.
			intent.putExtra("messageId", messageId);
			PendingIntent sender = PendingIntent.getBroadcast(context,messageId.hashCode(), intent,PendingIntent.FLAG_UPDATE_CURRENT);
			// 600000 ms makes the resend alarm fire once, ten minutes after this call.
			long firstime = System.currentTimeMillis() + 600000L;

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if(status == 1)
			{
				am.cancel(sender);
				BDebug.d("PushService","重发取消闹钟成功");
			}else if(status == 0)
			{
				// A second call for the same messageId yields a matching PendingIntent, so it
				// replaces the earlier alarm and does not add another.
				am.set(AlarmManager.RTC_WAKEUP, firstime,sender);
				BDebug.d("PushService","重发注册闹钟成功");
			}
		}catch (Exception e) {
			BDebug.d("PushService","设置闹钟或关闭闹钟失败了"+e.getMessage());
			e.printStackTrace();
		}
	}

}
