/*
 * Handles JPush broadcasts by action. A custom message triggers a fetch of pending messages from
 * Constants.pushInfoUrl on a shared Volley queue; the reply is merged by MessageNotificationUtil,
 * and only when the app is judged to be in the background is a system notification also posted.
 * Opening a notification starts HomeActivity with the push extras, while registration, connection
 * and other actions are only logged.
 */
package com.evtania.broadcast;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tan.R;
import com.evtania.ui.HomeActivity;
import com.evtania.util.Constants;
import com.evtania.util.MessageNotificationUtil;

import java.util.List;

import org.json.JSONException;

public class JGPushReceiver extends BroadcastReceiver{
	/**
	 * Fetched lazily and kept for the life of this receiver instance.
	 */
	private NotificationManager notificationManager;
	/**
	 * Static so one queue is shared across receiver instances; it is built from the application
	 * context so it holds no short-lived receiver context.
	 */
	private static RequestQueue requestQueue;
	/**
	 * The app counts as backgrounded when the top running task belongs to another package, or else
	 * unless its own process is running with foreground importance (newer systems list only the
	 * app's own tasks). A missing process list counts as background.
	 */
	public static boolean isAppInBackground(Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
	    if (!taskList.isEmpty()){
	        ComponentName topActivity = taskList.get(0).topActivity;
	        if (!topActivity.getPackageName().equals(context.getPackageName())) {
	            return true;
	        } 
	    }
	    List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
	    if (processList != null){
	        for (ActivityManager.RunningAppProcessInfo process : processList) {
	            if (process.processName.equals(context.getPackageName())) {
	                // The first process named after the package decides the answer.
	                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	            }
	        }
	    }
	    // Also reached when no process matches the package name.
	    return true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		System.out.println("11111111Receiver");
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			System.out.println("11111111rrrrr");
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("1111111122222");
			// In the background, an exception from the fetch or the notification is swallowed; in
			// the foreground, only the fetch runs and no notification is posted.
			if(isAppInBackground(context)){
				try{
					fetchMessages(context);
					showNotification(context, bundle);
				}catch(Exception e){
					
				}
				
			}else{
				fetchMessages(context);
			}
			 
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			System.out.println("1111111133333");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("111111444");
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			Intent clickIntent = new Intent(context, HomeActivity.class);
			
			//收到推送消息的时候携带消息给activity
			clickIntent.putExtras(bundle);
			
			//收到推送消息的时候新开activity时的行为方式
			clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(clickIntent);
			System.out.println("1111111144444");
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			System.out.println("11111111555");

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			String pushID = JPushInterface.getRegistrationID(context);
			System.out.println("111111116666+++"+pushID);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	/**
	 * Notification.Builder.build needs API 16, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showNotification(Context context,Bundle bundle){
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String body = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		
		if(notificationManager==null){
			notificationManager =(NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Intent clickIntent = new Intent(context, HomeActivity.class);
		//收到推送消息的时候新开activity时的行为方式
		clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification;
		// unlike the opened-notification path, this intent carries no push extras.
		PendingIntent pending = PendingIntent.getActivity(context, 0, clickIntent
				, PendingIntent.FLAG_UPDATE_CURRENT);
		
		int icon = R.drawable.M;
		Notification notify ;
		notify = new Notification();
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		notify.icon = icon;
		notify.tickerText = title;
		notify.defaults = Notification.DEFAULT_SOUND;
		Notification.Builder notificationBuilder = new Notification.Builder(context);
		notify = notificationBuilder
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(body)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.setTicker(title)
				.setDefaults(Notification.DEFAULT_SOUND)
				.build();
		// A fixed id of 0 makes each new notification replace the previous one, so only the latest
		// is shown.
		notificationManager.notify(0, notify);
		
	}
	private void fetchMessages(final Context context){
		// Created on first use and kept for later broadcasts.
		if(requestQueue==null){
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		 // The request is asynchronous: onReceive returns before any reply, and the merge happens
		 // later when Volley delivers the response.
		 StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.pushInfoUrl,
		            new Response.Listener() {

		                @Override
		                public void onResponse(Object response) {
		                    // The listener is a raw type, so the response arrives as Object and is
		                    // cast back to String.
		                    handleMessage((String)response);
		                }
		                
		                public void handleMessage(String message){
		                	if(message!=null){
								MessageNotificationUtil.getInstance().mergeNotifications(message, context);
							}
		                }

		            }, new Response.ErrorListener() {

		                @Override
		                public void onErrorResponse(VolleyError error) {
		                }
		            });
		 requestQueue.add(stringRequest);
	}
	

}
