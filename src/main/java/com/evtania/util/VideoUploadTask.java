/*
 * Runs uploadFiles on a background thread, then logs the end of the upload and delivers the string
 * result to a handler as a message whose what is 1; no message is sent while the handler is null.
 */
package com.evtania.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class VideoUploadTask extends AsyncTask {
	private String path; 
	private Handler handler;
	
	protected void sendResult(String result)
	{
		Logger.debug("post", "视频上传结束");
		if(handler != null)
		{
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
	
	@Override
	protected Object doInBackground(Object[] params) {
		return uploadFiles(java.util.Arrays.copyOf(params, params.length, String[].class));
		
	}

	protected String uploadFiles(String...files)
	{
		return null;
		
	}
	
	@Override
	protected void onPostExecute(Object result) {
		sendResult((String)result);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

}
