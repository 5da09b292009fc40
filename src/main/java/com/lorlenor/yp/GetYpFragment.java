/*
 * Shows a horizontal progress dialog while a GetYpTask fetches the item given by yp_id, and
 * cancels the task when the dialog is dismissed. A flag of 1 selects the download wording; any
 * other value selects the loading wording. showYpDialog wraps the caller's callback. On success
 * the wrapper closes the dialog. On failure it maps the error code to a toast or dialog. In both
 * cases it then forwards the result to the caller. The fragment passes itself to the task as the
 * ProgressaHelper, whose a and b update the bar.
 */
package com.lorlenor.yp;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dd.ProgressaHelper;
import com.lorlenor.yp.GetYpTask.OnCompleteCallback;
import com.ralvora.R;
import com.evtania.util.DialogUtil;
import com.evtania.util.Logger;

import java.util.concurrent.Executors;

import lib.tan8.global.TanApplication;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;
import lib.tan8.vip.UpdateVipDialog;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

import me.drakeet.materialdialog.MaterialDialog;

public class GetYpFragment extends DialogFragment implements ProgressaHelper {

	private GetYpTask task;
	GetYpTask.OnCompleteCallback callback;

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		int flag=getArguments().getInt("flag");	
		dialog.setMax(100);
		// Only flag 1 gives the downloading title. 0 or any other value shows loading.
		dialog.setTitle(flag==1?getString(R.string.downloading):getString(R.string.loading));
		dialog.setProgress(0);
		
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		prepare();
		// Runs once the host activity exists, so getArguments and the callback set by the factory
		// are both in place.
		startTask();
		super.onActivityCreated(savedInstanceState);
	}

	private void startTask() {
		if (task == null) {
			Bundle bundle = getArguments();
			int ypId = bundle.getInt("yp_id");
			int flag= bundle.getInt("flag");
		
			// The task receives the callback as it stands now. Changing the callback later does
			// not replace the one the task holds.
			task = new GetYpTask(ypId,flag, callback, this);
		} 
		task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[] {});
	}

	private void prepare() {
		
	}

	@Deprecated
	public static GetYpFragment showYpDialogLegacy(FragmentManager fragmentManager, int ypId,int flag,
			OnCompleteCallback callback, Context ctx , boolean isInnerOnly) {
		GetYpFragment fragment = new GetYpFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("yp_id", ypId);
		bundle.putInt("flag",flag);
		fragment.setArguments(bundle);
		// The caller's callback goes straight to the task, so no error messages or dialogs are
		// shown for failures.
		fragment.setCallback(callback);

			fragment.show(fragmentManager, "getYpDialog");
		return fragment;
	}
	
	public static GetYpFragment showYpDialog(final Intent updateIntent, final Intent clearIntent,FragmentManager fragmentManager, int ypId,final int flag,
			final OnCompleteCallback callback, final Context ctx , boolean isInnerOnly) {
		final GetYpFragment fragment = new GetYpFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("yp_id", ypId);
		bundle.putInt("flag",flag); 
		fragment.setArguments(bundle);

		final MaterialDialog materialDialog=new MaterialDialog(ctx);
		fragment.setCallback(new OnCompleteCallback() {
			@Override
			public void onNotComplete(int errorCode,String errorInfo) {
				
				
				
					if (fragment != null) {
						fragment.setCallback(null);
						fragment.dismiss();
					}
					// Only codes 1, 3 and 4 use msg. In debug builds, msg is replaced by the raw
					// errorInfo.
					String msg=flag==1?getString2(R.string.download_fail):getString2(R.string.play_music_fail);
					
					if(TanDebug.mIsDebug) {
						msg=errorInfo;
					}
					if(!TextUtils.isEmpty(errorInfo)) {
						Logger.info("musicErrorInfo", errorInfo);
					}
					// Code 1 adds a library string to the failure text. Codes 3 and 4 add the
					// local storage failure text.
					if(errorCode==1) {
						Toast.makeText(ctx, msg+getString2(lib.tan8.R.string.C), Toast.LENGTH_SHORT).show();
					} else if(errorCode==4 || errorCode==3) {
						Toast.makeText(ctx, msg+getString2(R.string.local_store_fail), Toast.LENGTH_SHORT).show();
					} else if (errorCode==5) {
						// Code 5 asks the user to clear offline data. Confirming starts
						// clearIntent.
						DialogUtil.getInstance(ctx).showConfirmAlert(getString2(R.string.alter_title), getString2(R.string.offline_full_fail), getString2(R.string.to_clear), getString2(R.string.after_to_clear), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ctx.startActivity(clearIntent);
							}
						});
					} else if(errorCode==2) {
						// Code 2 opens the VIP upgrade dialog with the reminder parameters of the
						// puku switch.
						Switch s = SwitchFactory.getSwitch("puku");
						UpdateVipDialog u = new UpdateVipDialog(ctx, s.getRemindParams());
						u.show2();
					
					}else if(errorCode==6){
						// Code 6 shows a not-logged-in toast and then offers an upgrade.
						// Confirming starts updateIntent.
						Toast.makeText(ctx, getString2(R.string.alter_no_login), Toast.LENGTH_SHORT).show(); 
						DialogUtil.getInstance(ctx).showConfirmAlert(getString2(R.string.alter_title), getString2(R.string.play_after_update_vip), getString2(R.string.to_update), getString2(R.string.cancle_update), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ctx.startActivity(updateIntent); 
							}
						});
						
					}else if(errorCode==8) {
						// Overseas builds show only a short failure toast for code 8 and for
						// unknown codes. Other builds show a dialog with a bug-report action.
						if(TanDebug.isOverSeas) {
							Toast.makeText(ctx, getString2(R.string.play_music_fail), Toast.LENGTH_SHORT).show();
						} else{
							materialDialog.a((CharSequence) "温馨提示").b("亲 乐谱检测程序监测到当前的乐谱存在一点小问题，暂时无法正常显示。我们已经上报给了工程师[Q群: 100000000]。您可以稍后再试 ")
							.a("找工程师", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									materialDialog.b();
									LibCrossedLogic.joinToBugreport(ctx);
									
								}
							}).b("稍后再试", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									materialDialog.b();
								}
							});
							materialDialog.a();
									
						}
					}
					else{
						if(TanDebug.isOverSeas) {
							Toast.makeText(ctx, getString2(R.string.play_music_fail), Toast.LENGTH_SHORT).show();
						}
						else {		
							materialDialog.a((CharSequence) "温馨提示").b("哇 App君遇到了一个前所未遇的bug，导致无法完成任务。 \n前往Q群: 100000000，报告给工程师吧")
							.a("我要加入", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									materialDialog.b();
									LibCrossedLogic.joinToBugreport(ctx);
								}
							}).b("下次再说", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									materialDialog.b();
								}
							});
							materialDialog.a();
									
						}
						
					}
					
					// The caller is told about the failure only after the message or dialog has
					// been raised.
					if(callback!=null) {
						callback.onNotComplete(errorCode,errorInfo);
					}
				
				
			}

			@Override
			public void onComplete() {
				try {
					if (fragment != null) {
						fragment.setCallback(null);
						// The dialog is dismissed only while it is visible to the user.
						if (fragment.getUserVisibleHint()) {
							fragment.dismiss();
						}
					}
					// Any exception from dismissing or from the caller's onComplete is caught and
					// dropped.
					if (callback != null) {
						callback.onComplete();
					}
					
				} catch (Exception e) {
					
				}
			}

		});
			fragment.show(fragmentManager, "getYpDialog");
		return fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (task != null) {
			// Passing true lets the running task's thread be interrupted. Setting task to null
			// makes a later startTask build a fresh task.
			task.cancel(true);
			task = null;
		}
		super.onDismiss(dialog);
	}

	@Override
	public void a(int progress) {
		// getDialog is null before the dialog is created and after it is gone, so progress updates
		// at those times are ignored.
		if(getDialog() instanceof ProgressDialog){
			((ProgressDialog) getDialog()).setProgress(progress);
		}
	}

	@Override
	public void b(int max) {
		if(getDialog() instanceof ProgressDialog){
			((ProgressDialog) getDialog()).setMax(max);
		}
	}

	public void setCallback(OnCompleteCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Reads strings through the application context, so the static factory's callbacks work even
	 * when no fragment is attached.
	 */
	public static String getString2(int resId){
		return TanApplication.getContext().getString(resId);
	}
}
