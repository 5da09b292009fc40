/*
 * Fragment that builds one of several dialogs chosen by a Type stored in its arguments. The
 * factory methods store the type, plus a count and tag for the VIP dialog. onCreateDialog reads
 * them back and delegates to Type.build. UpdateVip reads the remind params, count and tag from
 * static fields, so it sees the values set most recently by any instance. Dismissing the chooser
 * or the settings dialog posts an EventBus event so listeners pick up the changes.
 */
package com.evtania.pianotools.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.labo.kaji.swipeawaydialog.SwipeAwayDialogFragment;
import com.evtania.pianotools.data.TitleNumConfig;

import java.util.Map;

import lib.tan8.vip.UpdateVipDialog;
import lib.tan8.vip.switchp.Switch;

import org.simple.eventbus.EventBus;

public class SwipeDialogCenter extends SwipeAwayDialogFragment {
	private Type type;
	/**
	 * Set from the Switch when a VIP instance is created, not read from the arguments like the
	 * count and tag.
	 */
	private static Map<String, String> switchInfo;
	private static int leftCount;
	private static String tag;

	private interface DialogBuilder {
		@NonNull
		Dialog build(Context context, SwipeAwayDialogFragment dialogFragment);
	}

	public enum Type implements DialogBuilder {
		DiaoHaoChooser {    //调号选择
			@NonNull
			@Override
			public Dialog build(Context context, SwipeAwayDialogFragment dialogFragment) {
				return new DiaohaoChooser(context).buildDialog();
			}
		}, Setting {    //设置
			@NonNull
			@Override
			public Dialog build(Context context, SwipeAwayDialogFragment dialogFragment) {
				return new SettingDialog(context).buildDialog();
			}
		}, Pause {  //暂停
			@NonNull
			@Override
			public Dialog build(Context context, SwipeAwayDialogFragment dialogFragment) {
				return new PauseDialog(context).buildDialog();
			}
		}, Score {  //得分
			@NonNull
			@Override
			public Dialog build(Context context, SwipeAwayDialogFragment dialogFragment) {
				return new ScoreDialog(context).buildDialog();
			}
		}, UpdateVip {
			@NonNull
			@Override
			public Dialog build(Context context, SwipeAwayDialogFragment dialogFragment) {
				return new UpdateVipDialog(context, switchInfo, leftCount, tag).buildDialog();
			}
		};
	}

	public static SwipeDialogCenter newInstance(Type type) {
		SwipeDialogCenter dialog = new SwipeDialogCenter();
		Bundle args = new Bundle();
		args.putSerializable("type", type);
		dialog.setArguments(args);
		return dialog;
	}

	public static SwipeDialogCenter newVipInstance(Switch s){
		return newVipInstanceWithTag(s, 0, "");
	}

	public static SwipeDialogCenter newVipInstanceWithTag(Switch s, int count, String logTag){
		SwipeDialogCenter dialog = new SwipeDialogCenter();
		Bundle args = new Bundle();
		// The remind params go to a static field instead of the Bundle, so a later call replaces
		// them for every instance.
		switchInfo = s.getRemindParams();
		args.putSerializable("showLeft", count);
		args.putSerializable("type", Type.UpdateVip);
		args.putSerializable("tag", logTag);
		dialog.setArguments(args);
		return dialog;
	}

	public void showIn(Activity activity) {
		// The fragment tag is the activity's simple class name.
		super.show(activity.getFragmentManager(), activity.getClass().getSimpleName());
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle bundle) {
		// For instances from newInstance, getInt gives 0 because "showLeft" is absent, and
		// getString gives null for the missing "tag".
		leftCount = getArguments().getInt("showLeft");
		type = (Type) getArguments().getSerializable("type");
		tag = getArguments().getString("tag");
		return type.build(getActivity(), this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Calling equals on the constant also handles a null type. The chooser posts
		// "REFRESH_DIAOHAO"; the settings dialog posts the newly selected count under
		// "REFRESH_QUEST_COUNT".
		if (Type.DiaoHaoChooser.equals(type)) {
			EventBus.getDefault().post("REFRESH_DIAOHAO", "REFRESH_DIAOHAO");
		} else if (Type.Setting.equals(type)) {
			EventBus.getDefault().post(TitleNumConfig.getSelected().count, "REFRESH_QUEST_COUNT");
		}
	}
}
