/*
 * Runs a tuning tutorial in two stages chosen by the "type" extra. Type 1 loops one video and
 * shows the first bottom panel; tapping its button pulses it and reopens this activity as type 2.
 * Type 2 loops another video, shows the second panel and a skip label, and one second later starts
 * a Handler chain. The chain reveals two labels, then polls TunerInfo.volume into a progress bar
 * every 100ms until TunerInfo.stable is seen or skip is tapped. startTunerTeach then stops
 * listening and, after one more second, opens Tuner_MainActivity as type 2 and finishes.
 * TuneListener runs between onResume and onPause.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TuneListener;
import com.evtania.guitar.solbevik.lguitar.audioAnalyser.utils.TunerInfo;
import com.evtania.ui.base.BaseGuiActivity;
import com.evtania.util.WindowSize;

//调音教程
public class TunerTeachActivity extends BaseGuiActivity implements View.OnClickListener{
	private VideoView mb_vvTunerTeach;
	private TextView mb_lblSkip;
	private TextView mb_lblTunerTeachBottom2, mb_lblTunerTeachBottom3;
	private LinearLayout mb_layoutTunerTeachBottom1;
	private RelativeLayout mb_layoutTunerTeachBottom2;
	private ImageView mb_imvTunerTeachBottom1;
	/**
	 * Read from the "type" extra with default 1; any value other than 1 selects the second stage.
	 */
	private int mb_type;
	private ProgressBar mb_pbTunerTeachBottom;
	private final int SHOW_SCALLBL = 1000;
	private final int SHOW_FENBEI = 1001;
	private final int START_TEACH = 1002;
	/**
	 * Gates the polling loop; startTunerTeach and onDestroy clear it so the next SHOW_FENBEI does
	 * not reschedule.
	 */
	private boolean isListernVol;
	
	private int mb_listerCount;
	private int mb_maxListerCount = 15;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Pulses the first label with the follow-up pulse chained, enables polling, and posts
			// the first poll immediately.
			case SHOW_SCALLBL:
				mb_lblTunerTeachBottom2.setVisibility(View.VISIBLE);
				showBtnScaleAnimation(mb_lblTunerTeachBottom2, 0.8f, 1.2f, 1.2f, 1.0f, false, true);
				isListernVol = true;
				handler.sendMessage(Message.obtain(this, SHOW_FENBEI));
				break;
			case SHOW_FENBEI:
				
				if(isListernVol){
					// Truncated to an int for the 0–100 progress bar set up in init; a reading of
					// 57.8 shows as 57.
					int volume = (int)TunerInfo.volume;
					if(TunerInfo.stable){
						// startTunerTeach clears isListernVol, but this pass still posts one more
						// poll, which then sees the flag and ends the loop.
						startTunerTeach();
					}
					mb_pbTunerTeachBottom.setProgress(volume);
					handler.sendMessageDelayed(Message.obtain(this, SHOW_FENBEI), 100);
				}
				break;
			case START_TEACH:
				// Finishing here also cancels nothing else; onDestroy later clears any remaining
				// messages.
				Intent intent  = new Intent(TunerTeachActivity.this,Tuner_MainActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				finish();
				break;

			default:
				break;
			}
		};
	};
	private TuneListener tuneListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.E);
		mb_type = getIntent().getIntExtra("type", 1);
		
		// Created before onResume, which calls start() on it unconditionally.
		tuneListener = new TuneListener();
		init();
	}
	
	public void init(){
		mb_layoutTunerTeachBottom1 = (LinearLayout)findViewById(R.id.bb);
		mb_layoutTunerTeachBottom2 = (RelativeLayout)findViewById(R.id.bc);
		
		mb_vvTunerTeach = (VideoView)findViewById(R.id.df);
		mb_lblSkip = (TextView)findViewById(R.id.br);
		
		mb_lblTunerTeachBottom2 = (TextView)findViewById(R.id.bt);
		mb_lblTunerTeachBottom3 = (TextView)findViewById(R.id.bu);
		mb_imvTunerTeachBottom1 = (ImageView)findViewById(R.id.aA);
		mb_pbTunerTeachBottom = (ProgressBar)findViewById(R.id.bV);
		
		findViewById(R.id.bs).setOnClickListener(this);
		findViewById(R.id.au).setOnClickListener(this);
		mb_lblSkip.setOnClickListener(this);
		initTypeView();
		mb_pbTunerTeachBottom.setMax(100);
	}
	
	private void initTypeView(){
		ViewGroup.LayoutParams params = mb_vvTunerTeach.getLayoutParams();
		// Multiplying before dividing keeps precision: a width of 1080 gives a 648px video height.
		params.height = WindowSize.getWidth()*3/5;
		mb_vvTunerTeach.setLayoutParams(params);
		if(mb_type == 1){
			mb_vvTunerTeach.setVideoURI(Uri.parse("android.resource://" +
					getPackageName() + "/" + R.raw.d));
			mb_layoutTunerTeachBottom1.setVisibility(View.VISIBLE);
		}else{
			mb_vvTunerTeach.setVideoURI(Uri.parse("android.resource://" +
					getPackageName() + "/" + R.raw.e));
			mb_layoutTunerTeachBottom2.setVisibility(View.VISIBLE);
			mb_lblSkip.setVisibility(View.VISIBLE);
			// Only the second stage starts the label-and-volume sequence; the first stage waits
			// for a button tap.
			handler.sendMessageDelayed(Message.obtain(handler, SHOW_SCALLBL), 1000);
		}
		// Restarting on completion makes the tutorial video loop until the activity pauses.
		mb_vvTunerTeach.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mb_vvTunerTeach.start();
			}
		});
	}
	
	/**
	 * btn点击的动画
	 * @param view	动画执行者
	 * @param fromX 放大动画的起始比例
	 * @param toX	放大动画的结束比例
	 * @param fromY 回缩动画的起始比例
	 * @param toY 	回缩动画的结束比例
	 * @param isOpenActivity	为真时以类型2重新打开本界面
	 * @param isShowNextAni	为真时显示下一个动画
	 */
	private void showBtnScaleAnimation(final View view, float fromX, float toX, final float fromY, final float toY, final boolean isOpenActivity, final boolean isShowNextAni){
		// Both axes use fromX/toX for the grow phase and fromY/toY for the shrink phase, scaling
		// about the view's centre for 500ms each.
		ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromX, toX, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		final ScaleAnimation smallAnimation = new ScaleAnimation(fromY, toY, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		smallAnimation.setDuration(500);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The shrink phase starts as soon as the grow phase ends, so one call gives a
				// single pulse.
				view.startAnimation(smallAnimation);
				if(isOpenActivity){
					smallAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The relaunch as type 2 happens only after the shrink phase, so the
							// pulse is visible before this screen closes.
							TunerTeachActivity.this.finish();
							Intent intent = new Intent(TunerTeachActivity.this, TunerTeachActivity.class);
							intent.putExtra("type", 2);
							startActivity(intent);
						}
					});
					
				}
				
				// The chained pulse passes false for both flags, so the chain stops after the
				// second label.
				if(isShowNextAni){
					mb_lblTunerTeachBottom3.setVisibility(View.VISIBLE);
					showBtnScaleAnimation(mb_lblTunerTeachBottom3, 0.8f, 1.2f, 1.2f, 1.0f, false, false);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		isListernVol = false;
		// Removing every pending message stops both the poll loop and a scheduled START_TEACH from
		// running after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		mb_vvTunerTeach.pause();
		tuneListener.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mb_vvTunerTeach != null) {
			mb_vvTunerTeach.start();
		}
		tuneListener.start();

		super.onResume();
	}
	
	/**
	 * Reached from the skip label or from a stable reading; removing any queued START_TEACH first
	 * means repeated calls still launch the main screen only once.
	 */
	private void startTunerTeach(){
		mb_lblTunerTeachBottom3.setVisibility(View.INVISIBLE);
		mb_lblTunerTeachBottom2.setText(R.string.x);
		mb_imvTunerTeachBottom1.setVisibility(View.VISIBLE);

		tuneListener.stop();
		isListernVol = false;
		handler.removeMessages(START_TEACH);
		handler.sendMessageDelayed(Message.obtain(handler, START_TEACH), 1000);
	}

	@Override
	public void onClick(View v) {
		// au closes the screen, br skips straight to the end of the tutorial, and bs pulses the
		// tapped view and then reopens this screen as type 2.
		int id = v.getId();
		if (id == R.id.au) {
			finish();
		} else if (id == R.id.br) {
			startTunerTeach();
		} else if (id == R.id.bs) {
			showBtnScaleAnimation(v, 1.0f, 1.2f, 1.2f, 1.0f, true, false);
		}
	}
}
