/*
 * An AsyncTask that fetches the update URL in the background, decodes the body as UTF-8 and parses
 * it with Gson into UpdataInfo. A show_update value of "0" yields 0, any other value yields 1, and
 * any exception yields 2. onPostExecute then passes that code and the info to the callback on the
 * UI thread.
 */
package lib.tan8.update;

import android.os.AsyncTask;

import lib.tan8.util.VolleyUtil;


public class VersionUpdateCheck extends AsyncTask<String, Void, Integer> {
	private static final int VERSION = 0;
	private static final int UPDATA_CLIENT = 1;
	private static final int GET_UNDATAINFO_ERROR = 2;
	private UpdataInfo info = null;
	private int returnCode = 0;
	private String oldVersion;
	private ReturnInterface returnInterface;

	public VersionUpdateCheck(String oldVersion,
			ReturnInterface returnInterface) {
		this.returnInterface = returnInterface;
		this.oldVersion = oldVersion;
	}
	@SuppressWarnings("unused")
	@Override
	protected Integer doInBackground(String... params) {
		try {
			byte[] data = VolleyUtil.readHttpResponse(params[0], false).body()
					.bytes();  
			String charset = "UTF-8";
			UpdataInfo  gsonObj  = VolleyUtil.strToObjByGson(UpdataInfo.class, new String(data,
					charset), "");
			this.info = gsonObj;
			// "0".equals is false for null, so a missing show_update also counts as an update.
			returnCode =  "0".equals(info.getData().getShow_update()) ? VERSION: UPDATA_CLIENT;
		} catch (Exception e) {
			// This also catches a null info or data from parsing, in which case info keeps
			// whatever value it had when the exception was thrown.
			returnCode = GET_UNDATAINFO_ERROR;
		}
		return returnCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Passes the returnCode field, which holds the same value as result.
		if (returnInterface != null)
			returnInterface.sendState(returnCode, info);
	}

}
