/*
 * Opens the message detail screen with the tid and IS_WEB extras, either plainly or for a result
 * with request code 1000. Before launching, both paths store the caller's list and position in a
 * single, lazily created MomentDataItem, where other code can read them through getInstance. The
 * holder lives in a static field, so its values stay until something overwrites them or calls
 * reset.
 */
package com.evtania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evtania.entity.MomentResult;
import com.evtania.ui.moment.MsgDetailActivity;

import java.util.ArrayList;

public class SwapPartition {

	private static MomentDataItem instance = null;

	public static MomentDataItem getInstance() {
		if (instance == null) {
			instance = new MomentDataItem();
		}
		return instance;
	}

	public static void toMsgDetailPage(Context context, String tId,
			boolean isWeb, ArrayList<MomentResult> parentDataList,
			int parentDataPosition) {
		checkDataSource(parentDataList, parentDataPosition);// 检验是否启用复用机制
		Intent intent = new Intent(context, MsgDetailActivity.class);
		intent.putExtra("MSG_DETAIL_TID", tId);
		intent.putExtra("IS_WEB",isWeb);
		context.startActivity(intent);
	}
	
	//传递tid以及是否来自web，并等待返回结果
	public static void toMsgDetailPageForResult(Context context, String tid,
			boolean isWeb, ArrayList<MomentResult> parentDataList,
			int parentDataPosition) {
		checkDataSource(parentDataList, parentDataPosition);// 检验是否启用复用机制
		Intent intent = new Intent(context, MsgDetailActivity.class);
		intent.putExtra("MSG_DETAIL_TID", tid);
		intent.putExtra("IS_WEB",isWeb);
		((Activity) context).startActivityForResult(intent, 1000);
	}

	//检查数据源是否启用，如果启用的话，需要传递参数
	private static void checkDataSource(ArrayList<MomentResult> parentDataList,
			int parentDataPosition) {
		MomentDataItem instance = SwapPartition.getInstance();
		// A null or empty list returns early without touching the holder, so any values stored by
		// an earlier call stay in place.
		if (parentDataList == null || parentDataList.size() == 0) {
			return;
		}
		instance.setmIsDataFromParentEnabled(true);
		instance.setmParentDataList(parentDataList);
		instance.setmParentDataPosition(parentDataPosition);
	}

	// 实体类
	public static class MomentDataItem {
		public ArrayList<MomentResult> mParentDataList = null;
		/**
		 * Starts at -1 before anything is stored, while reset sets it to 0.
		 */
		public int mParentDataPosition = -1;
		public boolean mIsDataFromParentEnabled = false;
		

		public ArrayList<MomentResult> getmParentDataList() {
			return mParentDataList;
		}

		public void setmParentDataList(
				ArrayList<MomentResult> mParentDataList) {
			this.mParentDataList = mParentDataList;
		}

		public int getmParentDataPosition() {
			return mParentDataPosition;
		}

		public void setmParentDataPosition(int mParentDataPosition) {
			this.mParentDataPosition = mParentDataPosition;
		}

		public boolean ismIsDataFromParentEnabled() {
			return mIsDataFromParentEnabled;
		}

		public void setmIsDataFromParentEnabled(boolean mIsDataFromParentEnabled) {
			this.mIsDataFromParentEnabled = mIsDataFromParentEnabled;
		}

		public void reset() {
			mParentDataList = null;
			mParentDataPosition = 0;
			mIsDataFromParentEnabled = false;
		}
	}
}
