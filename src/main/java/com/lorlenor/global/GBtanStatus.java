/*
 * Routes piano note events to the MIDI output device through one shared instance, using two modes:
 * accompaniment (m_bantanEnable, m_bantanType) and follow (m_gentanEnable, m_gbantanType). noteOn,
 * noteOff and the midiDeng methods forward or drop live events by hand type. gentanBantan plays
 * the accompanied track up to the tick last given to setBanTanNowTick, passing each note to
 * bantanMidiDengSend, which also posts to the static handler and updates the XueXiJi bit data.
 * init must run before gentanBantan.
 */
package com.lorlenor.global;

import android.os.Handler;
import android.os.Message;

import com.lorlenor.entity.Track;
import com.lorlenor.kara.listener.PlayerController;
import com.lorlenor.listener.GentanBantanListener;
import com.lorlenor.listener.I_PianoPlayerView;
import com.lorlenor.midi.MidiManager;
import com.lorlenor.xxjapi.XueXiJi;

/**
 * 混音控制
 */

public class GBtanStatus  implements  GentanBantanListener{
	 public static final int Bantan_type_left=4;
	 public static final int Bantan_type_right=5;

	 public static final int Gentan_type_left=1;
	 public static final int Gentan_type_right=2;	
	 public static final int Gentan_type_all_hand=3;	
	
	//伴弹状态
	public int m_bantanType=2;
	//伴弹的偏移量
	public double m_bantanOffsetTime=0.5;
	
	//根弹状态
	public int m_gbantanType;

	
	
	private static GBtanStatus instance;
	private int[] bantanTrackPos; //伴弹的指针
	private String tag = GBtanStatus.class.getSimpleName();
	private static Handler mHandler;
	
	//当前伴谈的时间
	private double bantanNowTick=0;
	//跟弹开启或停止
	public boolean m_gentanEnable =false;
	//伴弹开启或停止
	public boolean m_bantanEnable =false;
	
	private XueXiJi xueXiJi;
	

	public static void setmHandler(Handler mHandler) {
		GBtanStatus.mHandler = mHandler;
	}
	

	private GBtanStatus() {
		
	}

	public static GBtanStatus getInstance() {
		if (null == instance) {
			instance = new GBtanStatus();
		}
		return instance;
	}
	
	  /**
	   * In accompaniment mode a live note passes only when its type is not the auto-played track,
	   * at 80% velocity truncated (127 becomes 101). With any other m_bantanType, including the
	   * default 2, nothing passes. In follow mode live notes are never sent.
	   */
	  public  void   noteOn(int note, int velocity, int type  ){
			//伴弹
			if(m_bantanEnable){
				if(
						(m_bantanType == Bantan_type_left&&type!=1)||
						(m_bantanType == Bantan_type_right&&type!=0)
				){
					MidiManager.getInstance().noteOn(
							PianoInterfaceManager.getOutputDevice(), note, (int)(velocity*0.8f));
				}
			}else if(!m_gentanEnable) {			
				//仅仅是钢琴模式
				MidiManager.getInstance().noteOn(
						PianoInterfaceManager.getOutputDevice(), note, velocity);
			}	
			
	  }
	  
	  public  void   noteOff(int note, int velocity, int type  ){
			//伴弹
			if(m_bantanEnable){
				if(
						(m_bantanType == Bantan_type_left&&type!=1)||
						(m_bantanType == Bantan_type_right&&type!=0)
				){
					MidiManager.getInstance().noteOff(
							PianoInterfaceManager.getOutputDevice(), note, velocity);
				}
			}else if(!m_gentanEnable) {			
				//仅仅是钢琴模式
				MidiManager.getInstance().noteOff(
						PianoInterfaceManager.getOutputDevice(), note, velocity);
			}	
			
	  }
	
	 /**
	  * Sends aftertouch for nothing in accompaniment mode. In follow mode it sends only for the
	  * followed hand: left matches type 1, right type 0, all hands any type. Otherwise it sends
	  * for every note.
	  */
	 public  void   midiDengNoteOn(int note, int velocity, int type  ){

			if(m_bantanEnable){
			
			}else  if(m_gentanEnable) {
				//跟谈开启
				if(
						(m_gbantanType == Gentan_type_left&&type==1)||
						(m_gbantanType == Gentan_type_right&&type==0)||
						(m_gbantanType == Gentan_type_all_hand)
				){
					MidiManager.getInstance().sendAftertouch(
							PianoInterfaceManager.getOutputDevice(),
							note, velocity, type);
				}	
			}else {			
				//仅仅是钢琴模式
				MidiManager.getInstance().sendAftertouch(
						PianoInterfaceManager.getOutputDevice(),
						note, velocity, type);
			}	

			

	  }
	 
	  /**
	   * Resets the key whenever accompaniment is off, so follow mode releases keys of both hands.
	   */
	  public  void   midiDengNoteOff(int note, int velocity, int type  ){
			if(m_bantanEnable){
				
			}else {			
				//仅仅是钢琴模式
				MidiManager.getInstance().resetKey(
						PianoInterfaceManager.getOutputDevice(),
						note);
			}	

			   
				
	  }
	  
		/**
		 * Presses go out only for the accompanied track, but releases go out for any type. A press
		 * posts STATE_PLAYER_NOTE_ON (note in arg2, kara_press_ms6 in arg1, current millis in
		 * obj), then clears the XueXiJi bit at note - 21; a release sets that bit again.
		 */
		public void bantanMidiDengSend(boolean isOn, int note, int velocity,
				int type, boolean needTouchData, int kara_press_ms6) {
			// 伴谈
			if (isOn) {
				if (m_bantanEnable && isBantanContinue(type)) {// 通过判断是哪一轨道的数据
																// 标识为false的通道数据不须要发送
					     
					if(needTouchData){
					    long touchTime = System.currentTimeMillis();
					    Message msg = Message.obtain();    
						msg.arg2 = note;
					    msg.arg1 = kara_press_ms6;
					    msg.obj = touchTime;
					    // 按键触摸消息
					    msg.what = PlayerController.STATE_PLAYER_NOTE_ON;
					    if(mHandler != null){
						 mHandler.sendMessage(msg);
					    }					    
					}
			
					MidiManager.getInstance().sendAftertouch(
							PianoInterfaceManager.getOutputDevice(),
							note, velocity, type);
					// 伴谈有效点击屏幕
					if (xueXiJi != null&&xueXiJi.data != null) {
						xueXiJi.data.clearBitA(note - 21, type);

					}
				}
			} else {

				if (m_bantanEnable) {
					MidiManager.getInstance().resetKey(
							PianoInterfaceManager.getOutputDevice(),
							note);
					
					if (xueXiJi != null&&xueXiJi.data != null) {
						xueXiJi.data.setBitA(note - 21, type);
					}

				}

			}
	  }
	
	  /**
	   * 跟弹伴谈方法
	   * @param trackIndex
	   * @param track
	   * @param touchFlag
	   * @param needTouchData 是否需要打按键音
	   */
	  public void  gentanBantan(int trackIndex, Track track,int touchFlag, boolean needTouchData){
	      int allTrackCmdPos = bantanTrackPos[trackIndex];
		  //伴谈的轨道不为空
		  if(m_bantanEnable&&isBantanContinue(trackIndex)){
	  		//伴弹打开
			  if(allTrackCmdPos == -1){
					
					// A stored position of -1 means seek: commands whose tick is below now are
					// skipped unsent. For ticks {0, 10, 20} at now 15 with touchFlag 0, the loop
					// stops at 2 and the position becomes 1.
					do{
						//根据时钟指针移动  轨道当前所触发的指令不能大于当前时钟指令
						if(touchFlag < track.tick.length && track.tick[touchFlag] < bantanNowTick)
							touchFlag++;
						else
							break;
					}while(true);			
					
					allTrackCmdPos = touchFlag-1;
					bantanTrackPos[trackIndex] = allTrackCmdPos;
				
					
			  }else{
				  //跟随时钟指针发送midi指令（松开）
				  for(int  j=allTrackCmdPos;j<track.tick.length;j++){
					  // Releases up to the current tick go before presses, so a note ending and
					  // restarting on one tick turns off then on. This scan leaves the stored
					  // position alone.
					  if(track.tick[j]>bantanNowTick)
						  break;
					  else if(track.cmd[j]==0){
							bantanMidiDengSend(false, track.rawNotes[j], 0,
									trackIndex ,  needTouchData, track.kara_press_ms6[j]);							  
					  }
				  }
				  
				  //跟随时钟指针发送midi指令（按下）
				  for(;allTrackCmdPos<track.tick.length;allTrackCmdPos++){
					  // Presses are sent and the position moves to the first command after now,
					  // where the next call resumes; a tick equal to now still plays.
					  if(track.tick[allTrackCmdPos]>bantanNowTick)
						  break;
					  else if(track.cmd[allTrackCmdPos]==1){
							bantanMidiDengSend(true, track.rawNotes[allTrackCmdPos], 0, trackIndex,
									needTouchData, track.kara_press_ms6[allTrackCmdPos]);							  
					  }
				  }				  
				  bantanTrackPos[trackIndex] = allTrackCmdPos;	  
			  }		  
		  }
	  }
	  
	    /**
	     * Right accompaniment covers track 0, left covers track 1, any other type covers none.
	     */
	    private  boolean isBantanContinue(int trackIndex){
	    	   return (m_bantanType == Bantan_type_right&&trackIndex==0)||
	    			(m_bantanType == Bantan_type_left&&trackIndex==1);
	    }
	    
	    /**
	     * Entries start at 0, not -1, so unless resetBantanPos runs first, the first gentanBantan
	     * call replays from the track start instead of seeking.
	     */
	    public void init(int trackSize,I_PianoPlayerView pianoView){
	    	//初始化伴谈
	  		bantanTrackPos = new int[trackSize];

	  		xueXiJi = pianoView.getXXJ();
	    }

	    /**
	     * Same as init(trackSize, pianoView) for a player with no view (mylib YpadPlayer): only the
	     * accompaniment positions are made, and no learning machine is attached.
	     */
	    public void init(int trackSize){
	  		bantanTrackPos = new int[trackSize];
	    }
	    
		
		public void setBanTanNowTick(double nowTick){
			bantanNowTick  = nowTick;
		}
		
		//重置伴谈trackPos
		public void  resetBantanPos(){
			  if(bantanTrackPos!=null&&bantanTrackPos.length!=0 ){  
				  for(int i = 0;i<bantanTrackPos.length;i++){
					  bantanTrackPos[i] = -1;
				  }
			  }
		}
	
		/**
		 * Clears both modes and drops the XueXiJi and the shared handler; positions and mode types
		 * are kept.
		 */
		public void release(){
			this.getInstance().m_bantanEnable = false;
			this.getInstance().m_gentanEnable = false;
			xueXiJi = null;
			mHandler = null;
		}
}
