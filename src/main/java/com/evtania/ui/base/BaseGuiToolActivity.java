/*
 * Base screen for tool pages that places a subclass-supplied body under a shared header holding a
 * title, a connect control and a tuner shortcut. onCreate inflates the header layout, wires the
 * two header clicks, inserts the view from setBodyView, sets the window content and background,
 * and only then calls init, so subclasses can already use the header fields inside init. The
 * connect label and icon follow the static BTState.isConnected flag, refreshed on every resume and
 * when an OnFailConnect event arrives. EventBus registration happens at the end of onCreate and is
 * undone in onDestroy.
 */
package com.evtania.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtania.entity.ConnectIconControlEvent;
import com.evtania.entity.OnFailConnect;
import com.evtania.guitar.R;
import com.evtania.guitar.search.component.BTState;
import com.evtania.util.GuitarConnector;
import com.evtania.util.ImmersiveTitle;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseGuiToolActivity extends Activity {

	public LayoutInflater inflater;
	protected TextView mb_lblBaseToolTitle;
	protected RelativeLayout mb_layoutGuiPlayTopLink;
	protected ImageView mb_imvGuiPlayLink;
	protected TextView mb_lblGuiPlayLink;
	protected RelativeLayout	mb_layoutGuiPlayTopTune;
	/**
	 * Becomes true once a sticky ConnectIconControlEvent has hidden the connect label and icon.
	 */
	protected boolean isShowTan8 = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		View rootView = inflater.inflate(R.layout.a, null);
		LinearLayout contentView = (LinearLayout) rootView.findViewById(R.id.aV);
		mb_lblBaseToolTitle = (TextView) rootView.findViewById(R.id.bh);
		mb_layoutGuiPlayTopLink = (RelativeLayout) rootView.findViewById(R.id.cm);
		mb_imvGuiPlayLink = (ImageView) rootView.findViewById(R.id.ax);
		mb_lblGuiPlayLink = (TextView) rootView.findViewById(R.id.bk);
		mb_layoutGuiPlayTopLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuitarConnector.connectGuitar(BaseGuiToolActivity.this);
			}
		});
		mb_layoutGuiPlayTopTune = (RelativeLayout) rootView.findViewById(R.id.cn);
		mb_layoutGuiPlayTopTune.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseGuiToolActivity.this, Tuner_MainActivity.class));
			}
		});
		// The body is built by the subclass here, before init runs, and stretched to fill the
		// container in both directions.
		contentView.addView(setBodyView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(rootView);
		ImmersiveTitle.from(rootView).setBackgroundRes(R.color.l);
		init();
		// Registering last matters because a sticky ConnectIconControlEvent is delivered at
		// registration and touches views that must already exist.
		EventBus.getDefault().register(this);
	}

	/**
	 * GONE rather than INVISIBLE, so the tuner slot takes no space when hidden.
	 */
	protected void setTurnerVisiabel(boolean isShow){
		if (isShow){
			mb_layoutGuiPlayTopTune.setVisibility(View.VISIBLE);
		}else{
			mb_layoutGuiPlayTopTune.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so a connection made on another screen shows here: connected
		// picks string I, colour n and drawable O, otherwise H, d and P.
		if (BTState.isConnected) {
			mb_lblGuiPlayLink.setText(getResources().getString(
					R.string.I));
			mb_lblGuiPlayLink.setTextColor(getResources()
					.getColor(R.color.n));
			mb_imvGuiPlayLink.setImageResource(R.drawable.O);

		} else {
			mb_lblGuiPlayLink.setText(getResources().getString(
					R.string.H));
			mb_lblGuiPlayLink.setTextColor(getResources()
					.getColor(R.color.d));
			mb_imvGuiPlayLink.setImageResource(R.drawable.P);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 设置标题资源ID
	 * 
	 * @param resourceId
	 */
	protected void setBaseToolTitle(int resourceId) {
		mb_lblBaseToolTitle.setText(resourceId);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super stops MAIN-thread events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public abstract void init();

	public abstract View setBodyView();

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(Object event) {
		if (event instanceof OnFailConnect) {
			showOnConnectState();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(Object event) {
		if (event instanceof ConnectIconControlEvent) {
			mb_lblGuiPlayLink.setVisibility(View.GONE);
			mb_imvGuiPlayLink.setVisibility(View.GONE);
			isShowTan8 = true;
		}
	}

	/**
	 * Unlike onResume, this changes only the text and selected state, leaving colour and icon
	 * untouched.
	 */
	public void showOnConnectState(){
		if (BTState.isConnected) {
			mb_lblGuiPlayLink.setText(getResources().getString(
					R.string.I));
			mb_lblGuiPlayLink.setSelected(true);
		} else {
			mb_lblGuiPlayLink.setText(getResources().getString(
					R.string.H));
			mb_lblGuiPlayLink.setSelected(false);
		}
	}

}
