/*
 * Shows a horizontal progress dialog while a GetYpTask downloads or opens a sheet, and serves as
 * that task's Progressable. showGetYpDialog builds the fragment with the sheet id and flag in its
 * arguments and the callback in a field, then shows it. onActivityCreated creates the task if none
 * is held and executes it; onDismiss cancels and drops it. Progress calls touch the dialog only
 * while it is a ProgressDialog.
 */
package com.ralvora.piano.yp;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.progress.Progressable;
import com.ralvora.piano.yp.listener.OnCompleteCallback;

public class GetYpFragment extends DialogFragment implements Progressable {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built on the hosting activity, which the fragment also has when the framework rebuilds it
		// through the no-argument constructor. onCallback is set only by the argument constructor.
		ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// FLAG_DOWNLOAD gives the downloading title; any other flag value gives the opening title.
		pd.setTitle(getArguments().getInt("flag") == GetYpTask.FLAG_DOWNLOAD ? "下载中..."
				: "打开中...");
		pd.setMax(100);
		pd.setProgress(0);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.setCancelable(true);
		return pd;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		findView();
		initTask();

		super.onActivityCreated(savedInstanceState);
	}

	private void initTask() {
		// A task is built only when none is held, taking yp_id and flag from the arguments and
		// this fragment as its progress target.
		if (getYpRun == null) {
			Bundle bund = getArguments();
			int yp_id = bund.getInt("yp_id");
			int flag = bund.getInt("flag");

			// GetYpTask checks the callback for null before each call, so a null onCallback only
			// means the caller hears nothing.
			getYpRun = new GetYpTask(yp_id, flag, onCallback,
					GetYpFragment.this);
		}
		getYpRun.execute();
	}

	private void findView() {
	}

	public GetYpFragment() {
	}

	private GetYpTask getYpRun;
	OnCompleteCallback onCallback;
	private Context mContext;
	private int yp_id;

	public GetYpFragment(int yp_id, int flag,
			OnCompleteCallback onGetYpCompleteListener, Context context) {
		mContext = context;
		this.yp_id = yp_id;

		onCallback = onGetYpCompleteListener;
		Bundle bundle = new Bundle();
		bundle.putInt("yp_id", this.yp_id);
		bundle.putInt("flag", flag);
		setArguments(bundle);
	}

	public static GetYpFragment showGetYpDialog(FragmentManager fm,
			int yp_id, int flag, OnCompleteCallback onCallback, Context context) {
		GetYpFragment getYpFragment = new GetYpFragment(yp_id, flag, onCallback,
				context);
		// The dialog is added under the tag getYpDialog in the given FragmentManager.
		getYpFragment.show(fm, "getYpDialog");
		return getYpFragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// cancel(true) allows the running background thread to be interrupted; clearing the field
		// lets a later onActivityCreated build a fresh task.
		if (getYpRun != null) {
			getYpRun.cancel(true);
			getYpRun = null;
		}
		super.onDismiss(dialog);
	}

	@Override
	public void setProgress(int progress) {
		if (getDialog() instanceof ProgressDialog)
			((ProgressDialog) getDialog()).setProgress(progress);
	}

	/**
	 * Returns 0 while no ProgressDialog is showing, for example before onCreateDialog or after
	 * dismissal.
	 */
	public int getProgress() {
		if (getDialog() instanceof ProgressDialog)
			return ((ProgressDialog) getDialog()).getProgress();
		else
			return 0;
	}

	@Override
	public void setMaxProgress(int max) {
		if (getDialog() instanceof ProgressDialog)
			((ProgressDialog) getDialog()).setMax(max);
	}
}
