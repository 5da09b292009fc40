/*
 * Downloads a sheet by id, or parses it, on a background thread and reports the outcome to an
 * OnCompleteCallback. doInBackground picks by flag: FLAG_DOWNLOAD fetches only over Wi-Fi,
 * FLAG_PARSE parses the local copy or downloads first. A download fetches the SheetEntity
 * metadata, a data file and each page image, writing them to disk along with a yp_info file; a
 * parse reads that file back into sheet and loads the data through CLib. onPostExecute passes the
 * boolean to mGetYpListener, which forwards only events that match the flag. The static
 * PianoSheetManager, when set, records downloads and history.
 */
package com.ralvora.piano.yp;

import android.os.AsyncTask;

import com.progress.Progressable;
import com.lorlenor.data.YpHolder;
import com.ralvora.model.SheetEntity;
import com.ralvora.piano.yp.listener.GetYpListener;
import com.ralvora.piano.yp.listener.OnCompleteCallback;
import com.ralvora.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.VolleyUtil;

import mylib.CLib;

/**
 * 获取琴谱的任务类，请调用{@link #execute(Object[])}获取琴谱。
 * 
 * 进行：下载，解析琴谱。获取琴谱，回调。
 * 
 * 
 */
public class GetYpTask extends AsyncTask<Void, Integer, Boolean> {

	public static final boolean isLog = false;
	/**
	 * Shared by every task; when null, the download and history records are skipped.
	 */
	private static PianoSheetManager mPianoSheetManager;

	public static void setmPianoSheetManager(
			PianoSheetManager pianoSheetManager) {
		GetYpTask.mPianoSheetManager = pianoSheetManager;
	}

	private Progressable mProgressable;
	private GetYpListener mGetYpListener;

	private String tag = GetYpTask.class.getSimpleName();

	private String error_msg;

	/**
	 * 琴谱编号
	 */
	private int yp_id;

	/**
	 * 下载琴谱
	 */
	public static final int FLAG_DOWNLOAD = 1;

	/**
	 * 解析琴谱，本地不存在时先下载
	 */
	public static final int FLAG_PARSE = 2;

	int flag;

	public SheetEntity sheet;

	public GetYpTask(int yp_id, int flag, OnCompleteCallback callback,
			Progressable progressableInterface) {
		this.yp_id = yp_id;
		this.flag = flag;
		mProgressable = progressableInterface;

		// Each method fires only when its event matches the flag, so for FLAG_PARSE the caller
		// hears the parse result, not the download.
		mGetYpListener = new GetYpListener() {

			@Override
			public void onParseSucess() {
				if (GetYpTask.this.flag == FLAG_PARSE && callback != null) {
					callback.onComplete();

				}
			}

			@Override
			public void onParseFail() {
				if (GetYpTask.this.flag == FLAG_PARSE && callback != null) {
					callback.onNotComplete();

				}
			}

			@Override
			public void onDownloadSuccess() {
				if (GetYpTask.this.flag == FLAG_DOWNLOAD && callback != null) {
					callback.onComplete();
				}
			}

			@Override
			public void onDownloadFail() {
				if (GetYpTask.this.flag == FLAG_DOWNLOAD && callback != null) {
					callback.onNotComplete();
				}
			}
		};

		// Holds only the id until downloadYp replaces it with the object read from the server.
		sheet = new SheetEntity(yp_id);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result = false;
		// A flag other than the two constants leaves result false, and onPostExecute then calls
		// nothing.
		switch (flag) {
		case FLAG_DOWNLOAD:
			if (VolleyUtil.isWifiConnected()) {
				result = downloadYp(yp_id);
			}
			break;

		/*
		 * 本地已存在则直接解析，否则先下载再解析
		 */
		case FLAG_PARSE:
			// With no local copy, the sheet is downloaded first; a failed download gives false
			// without parsing.
			if (FileUtil.isYpExist(yp_id)) {

				result = parseYp(sheet.yp_id);

			} else if (downloadYp(sheet.yp_id)) {
				result = parseYp(sheet.yp_id);
			}
			break;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		switch (flag) {
		case FLAG_DOWNLOAD:
			if (mGetYpListener != null) {
				if (result)
					mGetYpListener.onDownloadSuccess();
				else
					mGetYpListener.onDownloadFail();
			}
			break;

		case FLAG_PARSE:
			if (mGetYpListener != null) {
				if (result)
					mGetYpListener.onParseSucess();
				else
					mGetYpListener.onParseFail();
			}
			break;
		}

		super.onPostExecute(result);
	}

	/**
	 * 琴谱的跳转链接
	 */
	public String jump_url = "";

	public boolean downloadYp(int yp_id) {
		boolean result = false;
		String url = CLib.getUrl_extend(yp_id) + "&dataType=1";
		if (mProgressable != null)
			mProgressable.setMaxProgress(10);

		// The metadata request is tried twice; a second null fails the download.
		sheet = VolleyUtil.readHttpObject(url, SheetEntity.class, false);
		if (sheet == null) {
			sheet = VolleyUtil.readHttpObject(url, SheetEntity.class, false);
			if (sheet == null) {
				return false;
			}
		}

		sheet.yp_id = yp_id;
		YpHolder.current = sheet;
		sheet.ypadData = VolleyUtil.readHttpByteArray(sheet.ypad_url2 + "?t="
				+ sheet.yp_create_time, false);
		// A missing data file does not fail the download, but parse will later find no data and
		// try again.
		if (sheet.ypadData != null) {
			CLib.writeYpFile(this.yp_id, sheet.ypadData,
					CommonConstant.getCachePath());
		}

		if (mProgressable != null)
			mProgressable.setProgress(1);

		// Page i is read from ypad_url plus "." + i + ".px"; a null page returns false, leaving
		// earlier pages on disk. With 3 pages progress goes 1, 1, 2, 3, then 5.
		for (int i = 0; i < sheet.yp_page_count; i++) {
			byte[] pageBuffer = VolleyUtil.readHttpByteArray(
					sheet.ypad_url + "." + i + ".px" + "?t="
							+ sheet.yp_create_time, false);
			if (pageBuffer != null) {
				FileUtil.writeImage(this.yp_id, i, pageBuffer);
			} else {
				error_msg = "page.yp is null";
				return result;
			}
			if (mProgressable != null)
				mProgressable.setProgress(i + 1);
		}

		writeYpBasicInfo();

		if (mProgressable != null)
			mProgressable.setProgress(sheet.yp_page_count + 2);
		result = true;

		if (mPianoSheetManager != null)
			mPianoSheetManager.addToDownload(this.yp_id + "");

		return result;
	}

	/**
	 * 只针对性的写入，若修改 yp_id.yp_info 的内容，{@link #readYpBasicInfo()}
	 * 也需要修改。
	 */
	private void writeYpBasicInfo() {
		// The write order (create time, title, page count, width, height, three ints, key) must
		// match readYpBasicInfo exactly.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(bos);

			oos.writeInt(sheet.yp_create_time);
			oos.writeUTF(sheet.yp_title);
			oos.writeInt(sheet.yp_page_count);
			oos.writeInt(sheet.yp_page_width);
			oos.writeInt(sheet.yp_page_height);
			oos.writeInt(sheet.yp_is_dadiao);
			oos.writeInt(sheet.yp_key_note);
			oos.writeInt(sheet.yp_is_yanyin);
			oos.writeUTF(sheet.yp_key);

			bos.close();
			oos.close();
			// toByteArray runs after oos.close, so block data buffered in the object stream has
			// been flushed into bos.
			FileUtil.writeFileToDisk(yp_id + ".yp_info", bos.toByteArray());
		} catch (IOException e) {
			// On failure nothing is written, and a later parse sees default values.
			e.printStackTrace();
		}
	}

	public boolean parseYp(int yp_id) {
		boolean result = false;
		// Parsing goes ahead when Wi-Fi is connected or CLib.get_is_paid_extend() returns true;
		// otherwise false.
		if (VolleyUtil.isWifiConnected()) {
			return parse();
		} else if (CLib.get_is_paid_extend()) {
			return parse();
		}
		return result;
	}

	private boolean parse() {
		boolean result;
		readYpBasicInfo();
		// yp_key comes from yp_info, or is empty when that file is missing, and is passed as
		// platform-charset bytes.
		sheet.ypadData = CLib.readYpFile(yp_id, sheet.yp_key.getBytes(),
				CommonConstant.getCachePath());

		if (sheet.ypadData == null) {
			// With no data, the sheet is re-downloaded and parsed again; stackDeep values 0 to 3
			// each allow one more try, so at most four downloads before it resets to 0 and fails.
			if (stackDeep <= 3 && downloadYp(yp_id)) {
				stackDeep += 1;
				result = parse();
			} else {
				stackDeep = 0;
				result = false;
			}
		} else {
			stackDeep = 0;
			if (mPianoSheetManager != null)
				mPianoSheetManager.addHistory(this.yp_id + "");

			YpHolder.current = sheet;

			result = true;
		}
		return result;
	}

	/**
	 * 不同步对象的属性，则获取到其中的变量值则是 默认初始值。
	 */
	private void readYpBasicInfo() {
		// Defaults are set first so a missing or unreadable file leaves zeros and empty strings
		// instead of earlier server values.
		sheet.yp_create_time = 0;
		sheet.yp_title = "";
		sheet.yp_page_count = 0;
		sheet.yp_page_width = 0;
		sheet.yp_page_height = 0;
		sheet.yp_is_dadiao = 0;
		sheet.yp_key_note = 0;
		sheet.yp_is_yanyin = 0;
		sheet.ypad_url = "";
		sheet.ypad_url2 = "";
		sheet.yp_key = "";

		byte[] bundy_temp = FileUtil.readFile(yp_id + ".yp_info");
		if (bundy_temp != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(bundy_temp);
			ObjectInputStream ois;
			try {
				ois = new ObjectInputStream(bis);

				sheet.yp_create_time = ois.readInt();
				sheet.yp_title = ois.readUTF();
				sheet.yp_page_count = ois.readInt();
				sheet.yp_page_width = ois.readInt();
				sheet.yp_page_height = ois.readInt();
				sheet.yp_is_dadiao = ois.readInt();
				sheet.yp_key_note = ois.readInt();
				sheet.yp_is_yanyin = ois.readInt();
				// URLs are not stored in yp_info and stay empty after a read.
				sheet.ypad_url = "";
				sheet.ypad_url2 = "";
				sheet.yp_key = ois.readUTF();

				bis.close();
				ois.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Static, so the retry count is shared across GetYpTask instances; each parse that ends resets
	 * it.
	 */
	private static int stackDeep = 0;
}
