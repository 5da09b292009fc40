/*
 * Keeps the fretboard in step with MIDI playback: syncWithTempo turns the current time into a
 * tick, finds the beat at that tick, and passes the beat's lights to refreshLights. While playing,
 * the screen shows the beat at the current tick and the Bluetooth device gets the beat a few ticks
 * ahead. While paused, only the device is updated. onDraw paints the on-screen lists over the
 * board that the base class draws. Nothing happens until setBeatIndex has set a value other than
 * -1.
 */
package com.evtania.play.guitar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtania.entity.BeatEntity;
import com.evtania.entity.Tempo;
import com.evtania.entity.TrackPageEntity;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.bluetooth.EQUtil;
import com.evtania.util.WindowSize;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.TanDebug;

import org.cocos2dx.entity.GuitarLight;
import org.cocos2dx.util.GuitarLightPool;

/**
 * Draws the current beat's lights as filled dots and the next beat's as outlined dots over the
 * board from TabViewBase. When sendToDevice is true, refreshLights sends lights over Bluetooth instead of
 * changing the screen.
 */
public class TabView extends TabViewBase {

	public Boolean highlightEnabled = false;
	/**
	 * -1 means no beat has been set. onDraw then paints only the board, and syncWithTempo does
	 * nothing.
	 */
	public  int  beatIndex=-1;


    /**
     * 在Midi播放时,refresh时使用,其他不用
     */
    public long currentTick;

	private GuitarPlayControl playControl = GuitarPlayControl.getInstance();
	public void setCurrentTick(long microTime){
		this.currentTick = microTime;
	}
	public void setBeatIndex(int index){
		this.beatIndex = index;
	}

	private ArrayList<GuitarLight> currentLights;
	private ArrayList<GuitarLight> nextLights;
	private Paint strokePaint;
	private Paint dotPaint;
	/**
	 * How many ticks ahead of the playback position the device lights are sent while playing. It
	 * comes from config and defaults to 120.
	 */
	private int advanceTicks;
	private TrackPageEntity currentTrackPage;
	
	public TabView(Context context) {
		super(context);
		createBoardBitmap();
	}

	public TabView(Context context, AttributeSet attr) {
		super(context, attr);
		createBoardBitmap();
	}
    /**
     * Read once from the loaded track entity on the first sync. -1 means it has not been read yet.
     */
    private int ticksPerQuarter=-1;

	private void createBoardBitmap() {
		strokePaint = new Paint();
		strokePaint.setColor(this.getResources().getColor(R.color.n));
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		
		dotPaint = new Paint();
		dotPaint.setColor(this.getResources().getColor(R.color.n));
		dotPaint.setAntiAlias(true);
		dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		// If the config value is not numeric, parseInt throws here while the view is being
		// constructed.
		advanceTicks = Integer.parseInt(ConfigUtil.getInstance().getStringConfig("guitar_play_advance_tick", "120"));
	}
	
	/**
	 * 匹配内容的宽带和高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the measure specs. The width is the window width and the height is the board
		// height from GuitarPlayControl.
		setMeasuredDimension(WindowSize.getWidth(),GuitarPlayControl.getInstance().getTabBoardHeight());
	}
	
	/**
	 * 画图，没有设置拍索引的情况下，只画背景
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(beatIndex != -1){
			try{
				if(currentLights!=null && !currentLights.isEmpty()){
					for(int i=0;i<currentLights.size();i++){
						GuitarLight light = currentLights.get(i);
						// Adds the capo to the fret. The bounds match the 25 fret slots and 12
						// string slots that TabViewBase fills. For example, fret 3 with capo 2
						// draws in slot 5.
						int fret = light.fret + capo;
						if(fret>=0 &&fret<25 && light.string <12 && light.string >-1){
							canvas.drawCircle(this.fretPositions[fret], stringPositions[light.string], dotRadius, dotPaint);
						}
					}
				}
				// currentTrackPage is set by refreshLights. In harmony mode the next beat's
				// outlines are left out.
				boolean harmony = currentTrackPage.getIs_harmony() == 1;

				if(!harmony){//非和声模式时画下一拍
					if(nextLights!=null){
						for(int i=0;i<nextLights.size();i++){
							GuitarLight light = nextLights.get(i);
							int fret = light.fret + capo;
							if(fret>=0 &&fret<25 && light.string <6 ){
								// The next beat is drawn as outlined circles one pixel wider, so
								// it stays apart from the filled current dots.
								canvas.drawCircle(this.fretPositions[fret], stringPositions[light.string], dotRadius+1, strokePaint);
							}
						}
					}
				}
			}catch (Exception e){
				// Drawing errors are swallowed, and the stack trace is printed only in debug
				// builds.
				if(TanDebug.mIsDebug){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 和Midi播放进度同步的工作
	 */
	public void syncWithTempo(List<Tempo> tempoMap){
		if(beatIndex != -1){
			if(ticksPerQuarter==-1){
				ticksPerQuarter = playControl.getGpadEntity().getTicks_per_quarter();
			}
            //根据当前时间换算成当前的Tick值
			long microTime = currentTick;
			// Converts the microsecond position to a tick using the tempo map. For example, with
			// 480 ticks per quarter and a constant 500000 µs quarter, 1000000 µs gives tick 960.
			int nowTick = GuiPlayUtil.microsecondToTick(tempoMap, ticksPerQuarter, microTime);
			// The second argument is true when paused, so a paused view only sends the current
			// beat to the device and does not redraw.
			refreshLights(nowTick,!GuitarPlayActivity.isPlaying);
			if (GuitarPlayActivity.isPlaying)
			{
				// With the default advance of 120, a playback tick of 960 sends the beat at tick
				// 1080 to the device.
				int nextTick = nowTick + advanceTicks;
				refreshLights(nextTick,true);
			}
		}
	}


	/**
	 * sendToDevice false updates the on-screen lists and redraws. sendToDevice true leaves the screen alone and
	 * sends copies of the lights.
	 */
	private void refreshLights(int nowTick,boolean sendToDevice){
        // This local variable shadows the beatIndex field. The field itself is never changed here
        // and only gates drawing and syncing.
        int beatIndex = GuiPlayUtil.findBeatIndex(nowTick);

		currentTrackPage = playControl.getCurrentTrackPage();
		List<BeatEntity> beats = currentTrackPage.getDecodedBeats();
		BeatEntity beatEntity = beats.get(beatIndex);
		ArrayList<GuitarLight> lights = beatEntity.lights;
		ArrayList<GuitarLight> nextBeatLights;
		// The last beat has no successor. nextLights is cleared here even when sendToDevice is true.
		if(beatIndex+1<beats.size()){
			BeatEntity nextBeatEntity = beats.get(beatIndex+1);
			if(nextBeatEntity!=null){
				nextBeatLights = nextBeatEntity.lights;
			}else{
				nextLights = null;
				nextBeatLights = null;
			}
		}else{
			nextLights = null;
			nextBeatLights = null;
		}
		// The screen lists are updated only when the lights are not being sent to the device, so a
		// device send never changes what is drawn.
		if(!sendToDevice){
			currentLights = lights;
			nextLights = nextBeatLights;
		}

		if(!sendToDevice) this.postInvalidate();
		boolean harmony = currentTrackPage.getIs_harmony() == 1;

		//根据当前状态判断是否发送下一拍
		if(sendToDevice){
			ArrayList<GuitarLight> curList =new ArrayList<GuitarLight>();
			ArrayList<GuitarLight> nextList =new ArrayList<GuitarLight>();
			if(lights != null){
				for(int i =0;i<lights.size();i++)
				{
					GuitarLight gl = lights.get(i);
					int fret = gl.fret + capo;
					// The device accepts frets 0 to 31 and strings 0 to 5 after the capo shift.
					// For example, fret 30 with capo 3 becomes 33 and is dropped.
					if(fret>-1&&fret<32&&gl.string<6&&gl.string>-1){//添加判断，不然会点亮多余的点。
						// Pooled copies hold the capo-shifted fret, so the beat's own GuitarLight
						// objects keep their original fret.
						GuitarLight gl2 = GuitarLightPool.getObject();
						gl2.fret = fret;
						gl2.string = gl.string;
						curList.add(gl2);
					}
				}

			}

			// In harmony mode nextList is sent empty.
			if(!harmony)//非和声模式
			{
				if(nextBeatLights != null){
					for(int i =0;i<nextBeatLights.size();i++)
					{
						GuitarLight gl = nextBeatLights.get(i);
						int fret = gl.fret + capo;
						if(fret>-1&&fret<32&&gl.string<6&&gl.string>-1)
						{
							GuitarLight gl2 = GuitarLightPool.getObject();
							gl2.fret = fret;
							gl2.string = gl.string;
							nextList.add(gl2);
						}
					}
				}
			}

			// Nothing is sent while EQUtil reports that it is active.
			if(!EQUtil.getInstance().isActive()){
				BluetoothControlPlus.getInstance().sendLights(curList,nextList,0,false);
			}
		}
	}
}
