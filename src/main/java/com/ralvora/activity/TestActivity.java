/*
 * Provides a test screen with two buttons. Each opens a GetYpFragment dialog for the number shown
 * on the button. On success, the first button launches KaraPlayerActivity and the second goes
 * through MusicPlayerActivity. initData sets up crash reporting, piano key lights, sounds and
 * screen checks. Both buttons store their dialog in the shared showGetYpDialog field.
 */
package com.ralvora.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.midi.MidiManager;
import com.lorlenor.kara.ui.KaraPlayerActivity;
import com.ralvora.R;
import com.ralvora.piano.yp.GetYpFragment;
import com.ralvora.piano.yp.listener.OnCompleteCallback;
import com.evtania.ui.base.BSActivity;
import com.tencent.bugly.crashreport.CrashReport;

import lib.tan8.util.ScreenTools;

public class TestActivity extends BSActivity {

	GetYpFragment showGetYpDialog;

	static {
		// This runs once when the class is initialised, before any instance exists. Loading throws
		// UnsatisfiedLinkError if the native library cannot be found.
		System.loadLibrary("clib");
	};

	protected String tag = TestActivity.class.getSimpleName();

	@Override
	public void setRootView() {
		setContentView(R.layout.music_test_act);
	}

	@Override
	public void initData() {
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);

		MidiManager.PianoKeyLight.init();
		SoundManager.getInstance().loadSounds();
		ScreenTools.checkScreen();
	}

	@Override
	public void initWidget() {
		final Button btn = (Button) findViewById(R.id.btn_test);
		final Button btn2 = (Button) findViewById(R.id.btn_test2);
		btn.setText("40653");
		btn2.setText("40653");

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The trimmed label is parsed for the dialog and also passed on as text in the
				// musicId extra, which KaraPlayerActivity parses again. Non-numeric text throws
				// NumberFormatException here.
				final String s = ((Button) v).getText().toString().trim();

				showGetYpDialog = GetYpFragment.showGetYpDialog(getFragmentManager(),
						Integer.parseInt(s), 2, new OnCompleteCallback() {
							@Override
							public void onComplete() {
								showMsg("操作成功");
								Intent intent = new Intent(TestActivity.this, KaraPlayerActivity.class);
								intent.putExtra("musicId", s);
								startActivity(intent);
							}

							@Override
							public void onNotComplete() {
								showMsg("操作失败");
								// On failure the dialog is dismissed and the field cleared, so no
								// fragment reference is kept.
								showGetYpDialog.dismiss();
								showGetYpDialog = null;
							}
						}, TestActivity.this);
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				final String s = ((Button) v).getText().toString().trim();

				showGetYpDialog = GetYpFragment.showGetYpDialog(getFragmentManager(),
						Integer.parseInt(s), 2,
						new OnCompleteCallback() {
							@Override
							public void onComplete() {
								showMsg("操作成功");
								// Here the label string is handed straight to goToPlayMusic
								// instead of being put into an intent.
								MusicPlayerActivity.goToPlayMusic(TestActivity.this, s);
							}

							@Override
							public void onNotComplete() {
								showMsg("操作失败");
								showGetYpDialog.dismiss();
								showGetYpDialog = null;
							}
						}, TestActivity.this);
			}
		});
	}

	public static void playMusic(Context context,final String musicId) {

	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
