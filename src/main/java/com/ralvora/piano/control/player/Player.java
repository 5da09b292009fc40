/*
 * Drives score playback through one shared instance. A java.util.Timer ticks every 20 ms on its
 * own thread and advances YpadPlayer by the elapsed seconds. When a tick reports work, it posts a
 * message to a main-looper Handler, which redraws the sheet, keypad and XueXiJi. YpadPlayer calls
 * back into this class to play notes through SettingsManager, light keys and notify the
 * MidiListener. Most view work is skipped until createUIView sets mMidiListener, and imv must be
 * assigned before any method that calls it. release tears everything down and clears the instance,
 * so the next getInstance builds a fresh player.
 */
package com.ralvora.piano.control.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.lorlenor.app.AppBootstrap;
import com.lorlenor.data.YpHolder;
import com.lorlenor.kara.player.KaraPlayerConfig;
import com.lorlenor.keyboard.view.Keypad;
import com.lorlenor.listener.MidiCallback;
import com.lorlenor.listener.MidiListener;
import com.lorlenor.practice.PedalSelectState;
import com.lorlenor.practice.PlaybackConfig;
import com.lorlenor.setting.ScrollAnimationState;
import com.lorlenor.sound.manager.SettingsManager;
import com.ralvora.activity.MusicPlayerActivity;
import com.ralvora.model.SheetEntity;
import com.ralvora.piano.view.sheet.SheetView;
import com.ralvora.piano.xxjapi.XueXiJi;
import com.evtania.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import mylib.synth.MidiSynth;
import com.lorlenor.entity.NoteRect;
import mylib.ypadplayer.YpadPlayer;
import mylib.ypadplayer.YpadPlayerActionListener;

public class Player implements YpadPlayerActionListener{

	/**
	 * Set true by checkTimerState and updateTimerMidiPlay; cleared by the check thread once it
	 * starts.
	 */
	static boolean isAllowNewThread;
	/**
	 * The message codes here travel in arg1, not what, and handleMessage dispatches on arg1.
	 */
	private static final int TIMER_IS_DEAD = 0;
	/**
	 * Each timer tick sets this true; getNewTimer, releaseMidiPlayTimer and checkTimerState clear
	 * it so a later read shows whether a tick has happened since.
	 */
	static boolean mIsTimerAlive = false;
	/**
	 * Static, and read from the timer thread: while false, ticks only keep time and never advance
	 * yd.
	 */
	public static boolean isPlaying = false;
	private static final int PLAY_CONPLETE = 5678;
	private static final int PLAY_RUNNING = 1234;
	protected static final int RUNTASK = 2020;
 
	/**
	 * Becomes true only when the delayed DELAY_PLAY message arrives after a score load.
	 */
	public static boolean isPlayed = false;
		public int playTime = 0;
		private static final int DELAY_PLAY = 9624;
		/**
		 * The 20 ms timer starts here, before getInstance creates the handler, so early ticks rely
		 * on the handler null check in the task.
		 */
		private Player(){
			yd = new YpadPlayer();
			yd.delegate = this;
			midiSynth = new MidiSynth();
			AppBootstrap.getInstance().init();
			getNewTimer();
		}

		
		/**
		 * Milliseconds that onGetYpComplete waits after loading a score before posting DELAY_PLAY.
		 */
		private static final int DECAY_PLAY_TIME = 1500;
		/**
		 * The handler is bound to the main looper, so each UI update that the timer or helper
		 * threads request runs on the main thread.
		 */
		public void getHandler() {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if(msg.arg1 == PLAY_RUNNING){
						onFrame();
						return;
					}
					if(msg.arg1 == PLAY_CONPLETE)
					{
						onPlayComplete2();
						return;
					}
					if(msg.arg1 == TIMER_IS_DEAD)
					{
						updateTimerMidiPlay();
						return;
					}
					// Marks playback as started and records the id of the score held in getYp.
					if(msg.arg1 == DELAY_PLAY)
					{
						isPlaying = true;
						imv.setPlay(isPlaying);
						isPlayed = true;
						nowPlayeingID = getYp.yp_id;
						return;
					}

				}
			
			};
		}
		/**
		 * Builds the views and sets mMidiListener. Most callbacks below check that listener before
		 * touching views, so they stay silent until this runs.
		 */
		public Player createUIView(Context context) {
			keypad = new Keypad(context);
			sheetView = new SheetView(context);
			xueXiJi = new XueXiJi(context);
			mMidiListener=PedalSelectState.getInstance();

			if(ScrollAnimationState.karaEnabled)
			{
				kara = com.lorlenor.kara.player.KaraPlayerConfig.getInstance().create(context);
			}
			return this;
		}

	public boolean getIsTimerAlive()
	{
		return mIsTimerAlive;
	}

		
	/**
	 * Checks for an instance without creating one, unlike getInstance.
	 */
	public static boolean isPlayerNull() {
		if (instance == null)
			return true;
		else
			return false;

	}
	

	
	/**
	 * Stays -1 until the first DELAY_PLAY after a score load.
	 */
	public static int nowPlayeingID = -1;

	SheetEntity getYp;
	/**
	 * Each call re-reads the current score from YpHolder and the SettingsManager. The handler is
	 * created on the first call, since the constructor does not make one.
	 */
	public static Player getInstance() {
		if (instance == null) {
			instance = new Player();
		}
		instance.getYp = YpHolder.current ;
		if(instance.handler == null)
		{
			instance.getHandler();
		}
		
		mSoundManager = SettingsManager.getInstance();
		return instance;
	}

	protected static final int PLAY_PAUSED = 25;
	/**
	 * Wall-clock time of the previous tick in ms; 0 means the next tick only records the time.
	 */
	long mLastDtTime;


	/** 播放器 **/
	public YpadPlayer yd ;
	

	/** 播放用midi **/
	public MidiSynth midiSynth;
	

	public Keypad keypad;

	private MidiListener mMidiListener;

	public String now_yp_title = "";
	public int now_yp_id = 0;

	/** 声音管理 **/
	private static SettingsManager mSoundManager;
	private static Player instance = null;

	/**
	 * Always replaces the timer with a fresh one, so timing restarts with mLastDtTime at 0.
	 * Reached from TIMER_IS_DEAD, reset and onGetYpComplete.
	 */
	public void updateTimerMidiPlay()
	{
			if(mTimer == null)
			{
				getNewTimer();
			}
			else
			{
				releaseMidiPlayTimer();
				getNewTimer();
			}
			isAllowNewThread = true;
	}
	
	Handler handler = null;
	Timer mTimer = null;
	/**
	 * The first tick only seeds mLastDtTime. Later ticks pass the gap in seconds to yd.play: ticks
	 * 20 ms apart give dt 20 and dt_sec 0.02. mLastDtTime is updated even while paused, so
	 * resuming does not replay the paused gap.
	 */
	private TimerTask getMidiPlayTask() {
		return new TimerTask() {
			@Override
			public void run() {
				mIsTimerAlive = true;
				if (mLastDtTime == 0)
					mLastDtTime = System.currentTimeMillis();
				else {
					long now = System.currentTimeMillis();
					long dt = now - mLastDtTime;

					float dt_sec = (float) dt / 1000;
					if (isPlaying) {
						// Cleared before each call so PLAY_RUNNING is posted only when this call
						// set it.
						yd.play_ret = false;
						yd.play(dt_sec);
						if (yd.play_ret) {// 有信息要处理
							if(handler==null){
								// Returning here skips the mLastDtTime update, so the next tick
								// measures from the older time and no elapsed time is dropped.
								return;
							}
							Message msg = new Message();
							msg.arg1 = PLAY_RUNNING;
							handler.sendMessage(msg);
						}
					}
					mLastDtTime = now;
				}
			}
		};
	}
	/**midi播放timer重启函数**/
	private void getNewTimer()
	{
		Player.mIsTimerAlive = false;
		mLastDtTime = 0;
		mTimer = new Timer();
		mTimer.schedule(getMidiPlayTask(), 20, 20);
	}
	/**释放midi播放timer**/
	public void releaseMidiPlayTimer()
	{
		Player.mIsTimerAlive = false;
		if(mTimer != null)
		{
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		System.gc();
	}
	/**检查timer计时器是否正常工作**/
	public void checkTimerState()
	{
		Player.mIsTimerAlive = false;
		Player.isAllowNewThread = true;
		synchronized(this){
			if(isAllowNewThread){
			Thread checkTimerState = new Thread()
			{
				public void run() 
				{
					isAllowNewThread = false;
					SystemClock.sleep(50);
					if(!Player.mIsTimerAlive)
					{
						Message msg = Message.obtain();
						msg.arg1 = TIMER_IS_DEAD;
						if(handler!=null){
							handler.sendMessage(msg);
							
						}

					}
					return;
				};
			};
			
			checkTimerState.start(); 
		}
		}

	}
	public int nowSection = -1;
	public boolean isEnd = false;
	
	/**
	 * Moves the tune position and clears lit keys and hints so no stale notes remain shown.
	 */
	public void onTunePosChange(int pos) {
		yd.tunePos = pos;
		if(mMidiListener!=null){
		keypad.allNoteOff();
		keypad.clearHints();
		keypad.render();
		xueXiJi.xueXiJiData.allNoteOff();
		xueXiJi.render();
		}
	}
	/**all off 所有音符+所有灯亮关闭**/
	public void all_off() {
		if(mMidiListener!=null){
		keypad.allNoteOff();
		keypad.clearHints();
		keypad.render();
		mSoundManager.stopAll();
		xueXiJi.xueXiJiData.allNoteOff();
		xueXiJi.render();
		MusicPlayerActivity.onAllMidiDengOff();
		PedalSelectState.getInstance().allOff();
		sheetView.pages.clearNote();
		sheetView.pages.render();
		
		}
	}
	public void reset() {
		updateTimerMidiPlay();
	}
	/**按下监听 **/
	public void on_PianoViewNoteOn(int note) {
		// Keypad indices are offset from MIDI numbers by 21: index 39 plays note 60. onNoteOn
		// applies the reverse, note - 21.
		mSoundManager.play(note + 21, 1.0f);
		if(mMidiListener!=null){
		if (xueXiJi != null && xueXiJi.xueXiJiData!=null) {
			xueXiJi.xueXiJiData.keyOn(note,1);
			xueXiJi.render();
		}
		}
	}
	
	/**松开监听 **/
	public void on_PianoViewNoteOff(int note) {
		mSoundManager.stop(note + 21);
		if(mMidiListener!=null){
		if (xueXiJi != null) {
			xueXiJi.xueXiJiData.keyOff(note,1);
			xueXiJi.render();
		}
		}
	}
	
	/**灯亮实现**/
	@Override
	public void onNoteOn(int note, int part, int hand) {
		
		// Half the part's track volume: a volume of 1 plays at 0.5.
		float vol = yd.trackVolume[part]/2f;
		mSoundManager.play(note, vol);
		if (mMidiListener!=null) {
			// A part whose track colour is 0 still sounds but lights no key.
			if (yd.trackColor[part] != 0) {
				keypad.noteOn(note - 21,part);
				if (!PedalSelectState.getInstance().hideXueXiJi) {
					if(xueXiJi==null || xueXiJi.xueXiJiData==null){
						return;
					}
					if (PedalSelectState.getInstance().singleHand) {
						// 按分手模式过滤：1 只取 part 1，2 只取 part 0，3 全部
						if (PedalSelectState.getInstance().handMode==1) {
							if (part == 1)
								xueXiJi.xueXiJiData.noteOn(note - 21, part);
						} else if (PedalSelectState.getInstance().handMode==2) {
							if (part == 0)
								xueXiJi.xueXiJiData.noteOn(note - 21, part);
						} else if(PedalSelectState.getInstance().handMode==3)
							xueXiJi.xueXiJiData.noteOn(note - 21, part);

					} else {
						xueXiJi.xueXiJiData.noteOn(note - 21, part);
					}
				}
				
			}
		}

		if (yd.trackVolume[part] != 0) {//只有音量不为0时才监听按下
			if(mMidiListener!=null){
				mMidiListener.onNoteOn(note, hand, part);
			}
			if(mMidiListener!=null){
				mMidiListener.onNoteOnHint(note, hand, part);
			}
		}

	}



	@Override
	public void onNoteOff(int note, int part) {
		if(mMidiListener!=null){
			keypad.noteOff(note - 21, part);

			// The sound is stopped only when this part's track volume is exactly 1.
			if(getInstance().yd.trackVolume[part]==1){
			   mSoundManager.stop(note);
			}
		
			if (!PedalSelectState.getInstance().hideXueXiJi)
			xueXiJi.xueXiJiData.noteOff(note - 21, part);
			if(mMidiListener!=null){
				// While paused, the off event reaches onNoteOffListen only outside single-hand
				// mode.
				if(isPlaying){
					mMidiListener.onNoteOffListen(note, 0, part);
				}else{
					if(!PedalSelectState.getInstance().singleHand){
						mMidiListener.onNoteOffListen(note, 0, part);
					}
					
				}
			}
			if(mMidiListener!=null){
				mMidiListener.onNoteOff(note, 0, part);
			}
		}

	}

	public void canvasView_postInvalidate() {
		if(mMidiListener!=null){
			sheetView.pages.canvasNoteRectView.postInvalidate();
		}
	}
	@Override
	public void onShowNote(NoteRect aNote, int aId) {
		if(mMidiListener!=null){
			sheetView.pages.showNote(aNote, aId);
		}
	}
	
	/**
	 * Posts PLAY_CONPLETE so the UI reset runs on the main thread. It clears isPlaying at once so
	 * later ticks stop advancing, then rewinds to position 0.
	 */
	@Override
	public void onPlayComplete() {
		
		Message msg = new Message();
		msg.arg1 = PLAY_CONPLETE;
		handler.sendMessage(msg);
		isPlaying = false;
		if(kara!=null){
			kara.reset(true);
		}
		yd.seek(0);
	}
	
	/**播放完成后在主线程执行的处理**/
	public void onPlayComplete2() {
		all_off();
		imv.setPlay(isPlaying);
	}

	/**
	 * The hints and the shown section are rebuilt only when the section or end state changes.
	 * Seeks set nowSection to -1 to force this. Progress and rendering update on every frame.
	 */
	public void onFrame() {
		if(mMidiListener!=null){
			if (nowSection != yd.nowSection
					|| isEnd != yd.isEnd) {
				nowSection = yd.nowSection;
				isEnd = yd.isEnd;

				keypad.clearHints();
				yd.getRedy(keypad);
				
				sheetView.pages.showSection(yd.getNowSection(),
						yd.nowPage);
			}
			imv.setProgress(yd.get_progress());
			sheetView.pages.render();
			keypad.render();
			xueXiJi.render();
		}


	}
	public void on_play(boolean aPlay) {

		isPlaying = aPlay;
		if(mMidiListener!=null){
			imv.setPlay(isPlaying);
			if (isPlaying) {
				sheetView.pages.follow();
			}
		}

	}
	/**
	 * Same as on_play, but leaves imv's play state untouched.
	 */
	public void on_play2(boolean aPlay) {

		isPlaying = aPlay;
		if(mMidiListener!=null){
			if (isPlaying) {
				sheetView.pages.follow();
			}
		}

	}
	
	/**拖动；**/
	public void on_SeekbarDrag(double v) {
		if(mMidiListener!=null){
		nowSection = -1;
		all_off();
		yd.seek(v);

		if (!isPlaying) {
			if (v == 0)
				on_seekLeft();
			else
				on_seekRight();
		}

		sheetView.pages.follow();
		onFrame();
		}
	}

	/**上一小节**/
	public void on_seekLeft() {
		if(mMidiListener!=null){
		all_off();

		yd.prevNote();
		isPlaying = false;
		imv.setPlay(isPlaying);
		sheetView.pages.follow();
		onFrame();
		}
	}

	/**下一小节****/
	public void on_seekRight() {
		
		yd.nextNote();
		isPlaying = false;
		if(mMidiListener!=null){
			imv.setPlay(isPlaying);
			sheetView.pages.follow();
			onFrame();
		}

	}

	/**跳转开始*/
	public void on_seekStart() {
		on_SeekbarDrag(0);
		onFrame();
	}

	/**
	 * Maps the touch to a visible note, then seeks to the id returned by yd.onOnteClick with
	 * Finish true, which also pauses playback.
	 */
	public void onSheetViewClick(int newX, int newY , final int win_scroll_x ) {
		NoteRect aNote = yd.getNote(newX, newY , win_scroll_x);
		if(aNote!=null){
			if (aNote.visible) {
				int aId;
				aId = yd.onOnteClick(aNote);
				if(kara!=null){
					kara.reset(false);
				}
				
				seekToTick(aId, true);
			}
		}
		
	}
	/**
	 * Unlike seekToTick, this passes Finish false and leaves isPlaying and imv unchanged.
	 */
	public void onKaraSyncNowTick(int tick) {
		nowSection = -1;
		all_off();
		yd.seekToTick(tick, false);
		sheetView.pages.follow();
		onFrame();
	}
	public void seekToTick(int tick, boolean Finish) {
		 nowSection = -1;
		 all_off();
		 yd.seekToTick(tick, Finish);
		 isPlaying = false;
		 imv.setPlay(isPlaying);
		 onFrame();
	}
	
/**缩放**/
	public void on_scale(float scale) {
		if(mMidiListener!=null){
			sheetView.setScale(scale);
		}
		


	}
	/**
	 * Restarts the timer first, then loads the score into the sheet and yd. A background thread
	 * then waits DECAY_PLAY_TIME and posts DELAY_PLAY, which turns playback on, and starts kara.
	 */
	public void onGetYpComplete(){
		updateTimerMidiPlay();
		// When no score is held, this only logs and returns; the fields below are read from getYp.
		if(getYp==null){
			getYp = YpHolder.current ;
			if(getYp==null){
				LogUtil.e("onGetYpComplete", "getYp == null");
				return;
			}
		}
			now_yp_title = getYp.yp_title;
			now_yp_id = getYp.yp_id;
			AppBootstrap.setYanyin(getYp.yp_is_yanyin==1 ? true : false);
			AppBootstrap.setReady(true);
			
			AppBootstrap.getInstance().refresh();
		
			if(mMidiListener!=null){
		sheetView.pages.setData(getYp.yp_id,getYp.yp_page_count
				, getYp.yp_page_width, getYp.yp_page_height);
			}
		
		yd.loadData(getYp.ypadData);
		
		all_off();
		imv.rest(getYp);
		
		Thread getSheetComplete = new Thread(){
			public void run() {
				super.run();
				SystemClock.sleep(DECAY_PLAY_TIME);
				if(handler!=null){
					Message msg = Message.obtain();
					msg.arg1 = DELAY_PLAY;
					handler.sendMessage(msg);
					KaraPlayerConfig.getInstance().start();
				}
			};
		};
		getSheetComplete.start();
		
	}
	/**
	 * Pauses playback before handing the url to imv.
	 */
	public void on_openWebPage(String url){
		isPlaying = false;
		imv.setPlay(isPlaying);
		
		
		imv.onLoadUrl(url);
	}
	//开始有关kara的功能函数
	
	public com.lorlenor.kara.player.KaraPlayerConfig kara;
	public void onMyWebViewOpenYp(int ypId){
		onGetYpComplete();
		
	}
	
	@Override
	public void onBantanNoteDengOn(int note, int partNum) {
		if(mMidiListener!=null){
		mMidiListener.onBantanDeng(true, note, 0, partNum);
		LogUtil.d("dev", "收到了伴弹开开开灯消息note:"+note);

		}
	}

	@Override
	public void onBantanNoteDengOff(int note, int partNum) {
		if(mMidiListener!=null){
		mMidiListener.onBantanDeng(false, note, 0, partNum);
		LogUtil.d("dev", "收到了伴弹关灯消息note:"+note);

		}
	}
	/**
	 * Stops the timer before dropping the handler, so no tick posts through it afterward. Once
	 * instance is null, the next getInstance creates a new player, which needs createUIView and
	 * imv set again.
	 */
	public void release() {
		
		com.lorlenor.kara.util.KaraCache.clear();
		
		releaseMidiPlayTimer();
		
		releaseSheetNativeRes();
		
		pauseXXJ();
		
		xueXiJi = null;
		
		sheetView = null;
		
		keypad = null;
		
		mMidiListener=null; 
		
		if(ScrollAnimationState.karaEnabled)
		{
			com.lorlenor.kara.player.KaraPlayerConfig.getInstance().release();
		}
		handler.removeMessages(PLAY_RUNNING);
		handler.removeMessages(PLAY_CONPLETE);
		handler.removeMessages(TIMER_IS_DEAD);
		handler.removeMessages(DELAY_PLAY);
		handler = null;
		isPlaying = false;
		PlaybackConfig.setCallback((MidiCallback)null);
		imv = null;
		instance = null;
		
	}
	public void releaseSheetNativeRes()
	{
		if(sheetView!=null){
			sheetView.recycleBmp();
		}

	}
	private void pauseXXJ() {
		XueXiJi.setPaused(false);
	}
	/**
	 * Checks that the timer is ticking, then passes true to XueXiJi.setPaused; release passes
	 * false through pauseXXJ.
	 */
	public void start(){
		checkTimerState();//校验timer
			
		XueXiJi.setPaused(true);
	}
	public SheetView sheetView;
	public XueXiJi xueXiJi;
	public IPlayerControl imv;
	

}
