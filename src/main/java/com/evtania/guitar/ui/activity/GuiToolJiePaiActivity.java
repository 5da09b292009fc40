/*
 * Runs a metronome screen: the user picks a time signature and a tempo of 30 to 240 beats per
 * minute, and can press play. Tempo comes from a named-range list, a numeric list, plus/minus
 * buttons, or tapping the tempo label. While playing, a java.util.Timer task plays an accent sound
 * on the first beat of each bar and a normal sound on the others. The task posts each beat index
 * to the main-thread handler, which lights the matching dot. Play state and the timer are shared
 * between the timer thread, the click handler and onDestroy under a lock on the activity.
 */
package com.evtania.guitar.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.DataUtil;
import com.evtania.util.Logger;
import com.evtania.util.WindowSize;
import com.evtania.view.dialog.GoodMarkBegDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ScreenTools;

/**
 * 节拍器
 *
 */
public class GuiToolJiePaiActivity extends BaseGuiToolActivity implements View.OnClickListener{
	private LinearLayout mb_layoutToolJiePaiPoint;//节拍器的小圆点
	private LinearLayout mb_layoutjiepaiqifenshu;
	private TextView mb_lbljiepaiqifenshu;//节拍器子分数
	private final int HAND_PAISU=0;
	private final int HAND_JIEPAI=1;
	/**
	 * Time signature as "numerator/denominator": the numerator sets how many beat dots addPoint
	 * builds, and the denominator picks the note icon in showPaiHao.
	 */
	private String mb_paihao="4/4";
	private int mb_paihaoIndex=0;
	private TextView mb_lblJiepaiqiKB;//节拍器kb
	/**
	 * Each entry must stay in the form "start-end name" and in ascending order, because the
	 * category list and editPaiSuShow split it on the space and then on '-'.
	 */
	private  String[] mb_paiSu_zh={"30-40 庄板","41-46 广板","47-52 慢板","53-56 柔板",
			"57-60 小广板","61-66 行板","67-69 小行板",
			"70-88 中板","89-108 小快板","109-132 快板",
			"133-184 急板","185-240 最急板"
	};
	private  String[] mb_paiSu_en={"30-40 Grave","41-46 Largo","47-52 Lento","53-56 Adagio",
			"57-60 Larghetto","61-66 Andante","67-69 Andantino","70-88 Moderato",
			"89-108 Allegretto","109-132 Allegro","133-184 Presto","185-240 Prestissimo"
	};
	/**
	 * Holds a copy of the Chinese or English table, chosen in setBodyView from the language
	 * preference.
	 */
	private  String[] mb_paiSu;
	private ImageView mb_imvjiepaiqiYF;
	private ImageView mb_imvjiepaiqiAdd;
	private ImageView mb_imvjiepaiqiSub;
	private TextView mb_lbljiepaiqiPS;
	private ImageButton mb_btnjiepaiqiPlay;

	/**
	 * Index into mb_paiSu of the highlighted tempo category.
	 */
	private int selectedPaiSu=9;
	/**
	 * Current tempo in BPM, kept within 30..240; its position in the numeric list is this value
	 * minus 30.
	 */
	private int selectedPaiSuCount=100;
	/**
	 * While true, the tap-tempo thread started in onClick keeps posting HAND_PAISU once a second;
	 * onDestroy clears it to end that thread.
	 */
	private boolean isListenPaiSu=false;
	private long lastPaiSuTime;
	private ImageView mb_imvjiepaiqiPaiSu;
	/**
	 * Timestamps in milliseconds of the last taps on the tempo label, capped at five by
	 * setCalculationPaiSu.
	 */
	private List<Long> listPaiSuCount=new ArrayList<Long>();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HAND_PAISU:
				// Hides the tap-hand icon once ten seconds pass with no tap; the check runs on
				// each one-second tick from the tap thread.
				if(System.currentTimeMillis() - lastPaiSuTime > 10000	)
					mb_imvjiepaiqiPaiSu.setVisibility(View.GONE);
				break;
			case HAND_JIEPAI:
				try
				{
					// Dot at the beat index turns to the accent image, and the dot before it turns
					// back to the normal image. For index 0 the previous dot is the last one,
					// which wraps around the bar. The catch drops a tick whose index no longer
					// matches the dot row, for example after the signature changed between posting
					// and handling.
					int index = (Integer) msg.obj;
					ImageView lastPoint = (ImageView) mb_layoutToolJiePaiPoint.getChildAt(index);
					//改变重音的颜色
					lastPoint.setImageResource(R.drawable.aj);
					//改变轻音位置
					if (index == 0) {
						lastPoint = (ImageView) mb_layoutToolJiePaiPoint.getChildAt(mb_layoutToolJiePaiPoint.getChildCount() - 1);
						lastPoint.setImageResource(R.drawable.ak);
					} else {
						lastPoint = (ImageView) mb_layoutToolJiePaiPoint.getChildAt(index - 1);
						lastPoint.setImageResource(R.drawable.ak);
					}
				}
				catch(Exception ex)
				{

				}
			}
			super.handleMessage(msg);
		}
	};
	
	private SoundPool sp;
	/**
	 * Maps sound key 1 (accent, first beat of the bar) and key 2 (other beats) to SoundPool sample
	 * ids.
	 */
	private Map<Integer,Integer> map;
	
	 /**
	  * One beat per run. The bar position is playCount modulo the number of dots, so with 4 dots
	  * the counts 0,4,8 sound the accent. After playing, it reads the tempo label again; if the
	  * period changed, it replaces the timer with one that starts at once. playCount carries over,
	  * so the bar position is kept.
	  */
	 private class MyTimerTask extends TimerTask{
	    	@Override
	    	public void run()
	    	{
				try
				{
					if(isInTestMode)
						Logger.logToFileWhenEnabled(TAG,"play1");
					int playIndex=playCount % mb_layoutToolJiePaiPoint.getChildCount();
						if(playIndex==0){
							playSound(1);
						}else{
							playSound(2);
						}
					if(isInTestMode)
						Logger.logToFileWhenEnabled(TAG,"play2");
					playCount++;
						if(playIndex<mb_layoutToolJiePaiPoint.getChildCount()) {
							Message msg = new Message();
							msg.what = HAND_JIEPAI;
							msg.obj = playIndex;
							handler.sendMessage(msg);
						}
					if(isInTestMode)
						Logger.logToFileWhenEnabled(TAG,"play3");
						// Integer division of a minute by BPM, e.g. 120 gives 500 ms and 70 gives
						// 857 ms. A non-numeric label throws and is caught below.
						long dataInterval=60000 / Integer.parseInt(String.valueOf(mb_lbljiepaiqiPS.getText()));
						// Same lock as the stop path and onDestroy, and isPlay is tested inside
						// it, so a stop that lands during this tick cannot be undone by the
						// reschedule.
						synchronized (GuiToolJiePaiActivity.this) {
							if(isPlay && dataInterval!=mb_timerPeriod){
								mb_Timer.cancel();
								mb_Timer=new Timer();
								mb_timerPeriod=dataInterval;
								mb_Timer.schedule(new MyTimerTask(),0, dataInterval);
							}
						}
					if(isInTestMode)
						Logger.logToFileWhenEnabled(TAG,"play4");
				}
				catch (Exception ex)
				{
					if(isInTestMode)
						Logger.logToFileWhenEnabled(TAG,"play"+new Throwable(ex).toString());
				}
	    	}
	    }
	    private Timer mb_Timer;
	    /**
	     * Period in ms of the running timer; the task compares it with the label to detect a tempo
	     * change.
	     */
	    private long mb_timerPeriod;
	    private boolean isPlay=false;
	    /**
	     * Beats played since the last start; reset to 0 on each start so the first tick is the
	     * accent.
	     */
	    private int playCount=0;
	@Override
	public View setBodyView() {
		// Keeps the screen on while the metronome page is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(this);
		String language=preferences.getString("music_language", "cn");
		if("cn".equals(language))
			mb_paiSu=mb_paiSu_zh.clone();
		else
			mb_paiSu=mb_paiSu_en.clone();
		return inflater.inflate(R.layout.j,null);
	}
	private boolean isInTestMode=false;
	private String TAG=GuiToolJiePaiActivity.class.getName();

	@Override
	public void init() {
		// On the piano music type, the link and tune entries of the shared tool header are hidden.
		if(CommonConstant.TYPE_PIANO.equals(CommonConstant.getMusicType()))
		{
			mb_layoutGuiPlayTopLink.setVisibility(View.GONE);
			mb_layoutGuiPlayTopTune.setVisibility(View.GONE);
		}
		setBaseToolTitle(R.string.k);
		mb_layoutToolJiePaiPoint = (LinearLayout)findViewById(R.id.ba);
		mb_layoutjiepaiqifenshu = (LinearLayout)findViewById(R.id.bg);
		mb_lbljiepaiqifenshu=(TextView)findViewById(R.id.bw);
		mb_lblJiepaiqiKB=(TextView)findViewById(R.id.bo);
		mb_imvjiepaiqiYF=(ImageView)findViewById(R.id.aH);
		mb_imvjiepaiqiPaiSu=(ImageView)findViewById(R.id.aF);
		mb_lbljiepaiqiPS=(TextView)findViewById(R.id.bv);
		mb_imvjiepaiqiAdd=(ImageView)findViewById(R.id.aE);
		mb_imvjiepaiqiSub=(ImageView)findViewById(R.id.aG);
		mb_btnjiepaiqiPlay=(ImageButton)findViewById(R.id.M);
		mb_layoutjiepaiqifenshu.setOnClickListener(this);
		mb_lblJiepaiqiKB.setOnClickListener(this);
		mb_lbljiepaiqiPS.setOnClickListener(this);
		mb_imvjiepaiqiAdd.setOnClickListener(this);
		mb_imvjiepaiqiSub.setOnClickListener(this);
		mb_btnjiepaiqiPlay.setOnClickListener(this);
		// With the default "4/4" this builds four dots.
		addPoint(Integer.parseInt(mb_paihao.split("/")[0]));
		List<String> listPaiSu=new ArrayList<String>();
		List<String> listPaiSuCount=new ArrayList<String>();
		for(int index =0;index<mb_paiSu.length;index++){
			listPaiSu.add(mb_paiSu[index]);
		}
		// Numeric list 30..240, so list position = BPM - 30, a mapping showPaiSu relies on.
		for(int index =30;index<=240;index++){
			listPaiSuCount.add( ""+index);
		}
		mb_paiSuAdapter=new PaiSuAdaper(listPaiSu,this,selectedPaiSu);
		mb_paiSuCountAdapter=new PaiSuAdaper(listPaiSuCount,this,selectedPaiSuCount);
		initSoundpool();//初始化声音池的播放声音
	}
	
	 private void initSoundpool(){
	    	// Up to five samples may sound at once; both samples load asynchronously with the same
	    	// priority.
	    	sp=new SoundPool(5, AudioManager.STREAM_MUSIC, 0);// 设置同时播放5个音频
			map=new HashMap<Integer, Integer>();
			//添加声音文件的位置
			map.put(1, sp.load(this,R.raw.a,1));
			map.put(2, sp.load(this,R.raw.b,1));
	    }
	 
	 private void playSound(int sound){
			// 获取AudioManager引用
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			// 获取系统最大音量
			float audioMaxVolumn = am
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// 获取当前音量
			float audioCurrentVolumn = am
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Scales playback by the device music volume, e.g. current 7 of max 15 gives about
			// 0.47 on both channels.
			float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
			sp.play(map.get(sound), // 播放的音乐Id
					volumnRatio, // 左声道音量
					volumnRatio, // 右声道音量
					1, // 优先级，0为最低
					0, // 循环次数，0无不循环，-1无永远循环
					1 // 回放速度 ，0.5-2.0之间。1为正常速度
			);
		}
	 
    /**
	 * 显示拍号
	 */
	private void showPaiHao(){
		View view = LayoutInflater.from(this).inflate(R.layout.x, null);
		final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout=(LinearLayout) view.findViewById(R.id.bf);
		for(int layoutIndex=0;layoutIndex<layout.getChildCount();layoutIndex++){
			LinearLayout subLayout=(LinearLayout) layout.getChildAt(layoutIndex);
			for(int subIndex=0;subIndex< subLayout.getChildCount();subIndex++){
				// Assumes three signatures per row in the popup layout, so row 1 column 2 gives
				// index 5.
				final int index=layoutIndex*3+subIndex;
				final TextView textView=(TextView) subLayout.getChildAt(subIndex);
				// Highlights the signature already in use.
				if(mb_paihao.equals(textView.getText())){
					textView.setTextColor(getResources().getColor(R.color.e));
				}
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mb_paihaoIndex=index;
						mb_paihao=String.valueOf(textView.getText());
						popupWindow.dismiss();
						mb_lbljiepaiqifenshu.setText(mb_paihao);
						String[] paihaoNumber=mb_paihao.split("/");
						addPoint(Integer.parseInt(paihaoNumber[0]));
						// Denominator 2, 4 or 8 picks the note icon; any other value leaves the
						// previous icon.
						if("2".equals(paihaoNumber[1])){
							mb_imvjiepaiqiYF.setImageResource(R.drawable.Y);
						}else if("4".equals(paihaoNumber[1])){
							mb_imvjiepaiqiYF.setImageResource(R.drawable.Z);
						}else if("8".equals(paihaoNumber[1])){
							mb_imvjiepaiqiYF.setImageResource(R.drawable.aa);
						}
					}
				});
			}
		}
		popupWindow.setFocusable(true);
		// A background drawable plus focus lets the popup close on an outside touch or Back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(mb_layoutjiepaiqifenshu);
		popupWindow.update();
	}
		private PaiSuAdaper mb_paiSuAdapter;
		private PaiSuAdaper mb_paiSuCountAdapter;
		private void showPaiSu( ){
		View view = LayoutInflater.from(this).inflate(R.layout.y, null);
		final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final ListView lstjiepaiqiCategory=(ListView)view.findViewById(R.id.bH);
		final ListView lstjiepaiqiPaisu=(ListView)view.findViewById(R.id.bI);
			// Adapters are created once in init and reused, so each open restores both highlighted
			// rows.
			mb_paiSuAdapter.setSelectIndex(selectedPaiSu);
			mb_paiSuCountAdapter.setSelectIndex(selectedPaiSuCount -30);
			lstjiepaiqiCategory.setAdapter(mb_paiSuAdapter);
			lstjiepaiqiPaisu.setAdapter(mb_paiSuCountAdapter);
			lstjiepaiqiCategory.setSelection(selectedPaiSu);
			lstjiepaiqiPaisu.setSelection(selectedPaiSuCount -30);
		// Measures the popup with no size limits so its height can center the scroll target at
		// height/2.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
			final int height=view.getMeasuredHeight();
			lstjiepaiqiCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectedPaiSu=position;
					// Picking a category jumps the tempo to the range start, e.g. "109-132
					// Allegro" sets the label to Allegro and BPM to 109, and scrolls the numeric
					// list to position 79.
					String info =(String) parent.getItemAtPosition(position);
					String[] infos=info.split(" ");
					mb_lblJiepaiqiKB.setText(infos[1]);
					String[] range=infos[0].split("-");
					int infoRange=Integer.parseInt(range[0]);
					selectedPaiSuCount=infoRange;
					mb_lbljiepaiqiPS.setText(""+infoRange);
					lstjiepaiqiPaisu.requestFocus();
					lstjiepaiqiPaisu.setItemChecked(selectedPaiSuCount-30, true);
					lstjiepaiqiPaisu.smoothScrollToPositionFromTop(selectedPaiSuCount-30,height/2);
					mb_paiSuAdapter.setSelectIndex(selectedPaiSu);
					mb_paiSuCountAdapter.setSelectIndex(selectedPaiSuCount-30);
					mb_paiSuAdapter.notifyDataSetChanged();
					mb_paiSuCountAdapter.notifyDataSetChanged();
				}
			});
			lstjiepaiqiPaisu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking a number sets BPM, and editPaiSuShow then finds and highlights the
					// category that contains it.
					selectedPaiSuCount=Integer.parseInt((String) parent.getItemAtPosition(position));
					editPaiSuShow(selectedPaiSuCount+"");
					lstjiepaiqiCategory.requestFocus();
				lstjiepaiqiCategory.setItemChecked(selectedPaiSu, true);
				lstjiepaiqiCategory.smoothScrollToPositionFromTop(selectedPaiSu,height/2);
					mb_paiSuAdapter.setSelectIndex(selectedPaiSu);
					mb_paiSuAdapter.notifyDataSetChanged();
					mb_paiSuCountAdapter.setSelectIndex(position);
					mb_paiSuCountAdapter.notifyDataSetChanged();
				}
			});
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(mb_lblJiepaiqiKB);
		popupWindow.update();
	}
	private void editPaiSuShow(String pasiSucount){
		// Scans every range and keeps the last whose start is at most selectedPaiSuCount; with
		// ascending starts that is the range containing it. For 100, starts up to 89 match and 109
		// does not, giving index 8. The category comes from the field, while the argument is only
		// the label text.
		for(int index =0;index<mb_paiSu.length;index++){
			String info =mb_paiSu[index];
			String[] infos=info.split(" ");
			String[] range=infos[0].split("-");
			int numberStart=Integer.parseInt(range[0]);
			int numberEnd=Integer.parseInt(range[1]);
				if (selectedPaiSuCount >= numberStart) {
					if (numberStart <= numberEnd){
						selectedPaiSu = index;
					mb_lblJiepaiqiKB.setText(infos[1]);}
				}
		}
		mb_lbljiepaiqiPS.setText(pasiSucount);
	}
	/**
	 * 添加小圆点
	 */
	private void addPoint(int count){
		// Rebuilds the dots from scratch; the first is larger (30dp) and uses the accent image,
		// the rest are 20dp.
		mb_layoutToolJiePaiPoint.removeAllViews();
		for(int index=0;index<count;index++){
			ImageView point =new ImageView(this);
			LinearLayout.LayoutParams iconParams = null;
			if(index==0){
				point.setImageResource(R.drawable.aj);
				iconParams = new LinearLayout.LayoutParams(WindowSize.dipToPx(30), WindowSize.dipToPx(30));
			}else{
				point.setImageResource(R.drawable.ak);
				iconParams = new LinearLayout.LayoutParams(WindowSize.dipToPx(20), WindowSize.dipToPx(20));
			}
			iconParams.gravity = Gravity.CENTER_VERTICAL;
			iconParams.setMargins(WindowSize.dipToPx(5), 0, WindowSize.dipToPx(5), 0);
			mb_layoutToolJiePaiPoint.addView(point,iconParams);
		}
	}
	/**
	 * Tap tempo: BPM is computed from the average gap across up to five recent taps. Taps at 0,
	 * 500, 1000, 1500 and 2000 ms give 2000/4 = 500 ms, or 120 BPM.
	 */
	private void setCalculationPaiSu(){
		long currentTime=System.currentTimeMillis();
		listPaiSuCount.add(new Long(currentTime));
		if(listPaiSuCount.size()>5)
			listPaiSuCount.remove(0);
		int countListCount=listPaiSuCount.size();
		// n 次点击之间有 n-1 个间隔
		if(countListCount<2)
		  return;
		long averageValue=(listPaiSuCount.get(countListCount-1)-listPaiSuCount.get(0))/(countListCount-1);
		// Taps within the same millisecond would give a zero average and a division by zero, so
		// they are skipped.
		if(averageValue==0)
		  return;
		selectedPaiSuCount=(int) (60000/averageValue);
		// Clamped to the numeric list's range so its position stays valid.
		if(selectedPaiSuCount>240) selectedPaiSuCount=240;
		if(selectedPaiSuCount<30) selectedPaiSuCount=30;
		editPaiSuShow(selectedPaiSuCount+"");
	}
	private void showHandForPaiSu(){
		if(mb_imvjiepaiqiPaiSu.getVisibility()!=View.VISIBLE)
			mb_imvjiepaiqiPaiSu.setVisibility(View.VISIBLE);
		// Scales the hand icon from 70% to full size around its center in 100 ms as tap feedback.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		//设置动画播放时间(毫秒)
		scaleAnimation.setDuration(100);
		mb_imvjiepaiqiPaiSu.setAnimation(scaleAnimation);
		scaleAnimation.startNow();
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// After 800 ms, if the remote "introConfig" flag is "1", shows a dialog built from
		// configured texts. Its right button opens the configured URL in a VIEW intent.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String isShowIntro = ConfigUtil.getString("introConfig", "isShowIntro", "0");
				if(TextUtils.equals(isShowIntro,"1"))
				{
					String tx_desc = ConfigUtil.getString("introConfig", "tx_desc", "");
					String tx_author = ConfigUtil.getString("introConfig", "tx_author", "");
					String tx_content = ConfigUtil.getString("introConfig", "tx_content", "");
					String tx_left = ConfigUtil.getString("introConfig", "tx_left", "");
					String tx_right = ConfigUtil.getString("introConfig", "tx_right", "");
					String sRightColor = ConfigUtil.getString("introConfig", "right_color", "185,67,65");
					final String tan8url = ConfigUtil.getString("introConfig","tan8_url","http://downloads.example/resource%2Fandroid%2Fupdate%2Fapks%2FMusicApp.apk");
					// "r,g,b" becomes an opaque color and "a,r,g,b" an ARGB color; any other count
					// leaves 0, which skips setRightColor.
					int[] aryColor = DataUtil.parseIntArray(sRightColor.split(","));
					int righColor =0;
					if(aryColor.length==3)
						righColor = Color.rgb(aryColor[0],aryColor[1],aryColor[2]);
					else if(aryColor.length==4)
						righColor = Color.argb(aryColor[0],aryColor[1],aryColor[2],aryColor[3]);
					int width = (int)( Math.min(ScreenTools.getScreenHeight(),ScreenTools.getScreenWidth()) * 0.7);
					GoodMarkBegDialog dialog = new GoodMarkBegDialog()
							.setTx_author(tx_author).setTx_content(tx_content).setTx_desc(tx_desc)
							.setTx_left(tx_left).setTx_right(tx_right)
							.setGravity(Gravity.CENTER).setWidth(width)
							.setLeftClick(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// mDialog is assigned below when the dialog is shown, before
									// any button can be pressed.
									mDialog.dismiss();
								}
							})
							.setRightClick(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(tan8url);
									intent.setData(content_url);
									startActivity(intent);
								}
							});
					mDialog =  dialog.setAnim(R.style.a).showDialog(GuiToolJiePaiActivity.this);
					if(righColor!=0)
						dialog.setRightColor(righColor);
				}
			}
		},800);
	}
	private Dialog mDialog;

	private static class ViewHolder {
		TextView text1;
	}
	/**
	 * List adapter for the tempo strings; the row at selectIndex uses the highlight color and
	 * others the normal one. Recycled rows reuse their ViewHolder, so both colors are set every
	 * time.
	 */
	private class PaiSuAdaper extends BaseAdapter {
      private List<String> list;
      private Context mb_context;
      private int selectIndex;
		public PaiSuAdaper(List<String> list,Context context,int selectIndex){
			this.list=list;
			this.mb_context=context;
			this.selectIndex=selectIndex;
		}
		@Override
		public int getCount() {
			return  list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView!=null){
				holder=(ViewHolder) convertView.getTag();
			}else{
				convertView=View.inflate(mb_context, R.layout.m, null);
				holder=new ViewHolder();
				holder.text1=(TextView) convertView.findViewById(R.id.cz);
				convertView.setTag(holder);
			}
			holder.text1.setText(list.get(position));
            if(position==selectIndex){
				holder.text1.setTextColor(getResources().getColor(R.color.e));
			}else{
				holder.text1.setTextColor(getResources().getColor(R.color.a));
			}
			return convertView;
		}
          public void setSelectIndex(int selectIndex){
			this.selectIndex=selectIndex;
		  }
	}
	@Override
	protected void onDestroy() {
		// Stops the tap thread's loop, then cancels the timer under the shared lock so a running
		// tick cannot schedule a new one. The sound pool is released after that.
		isListenPaiSu=false;
		synchronized (this) {
			isPlay=false;
			if(mb_Timer!=null)
				mb_Timer.cancel();
		}
		if(sp!=null)
			sp.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.bg) {//拍号的点击
				showPaiHao();
		} else if (viewId == R.id.bo) {//拍速的点击
				showPaiSu();
		} else if (viewId == R.id.bv) {
				// Each tap updates BPM, animates the hand and resets the ten-second hide clock.
				// The first tap starts one listener thread, and the isListenPaiSu guard prevents a
				// second one.
				setCalculationPaiSu();
				showHandForPaiSu();
				lastPaiSuTime=System.currentTimeMillis();
				if(!isListenPaiSu){
					Thread paiSuThread=new Thread(){
						@Override
						public void run() {
							while(true){
								if(isListenPaiSu){
									Message msg=new Message();
									msg.what=HAND_PAISU;
									handler.sendMessage(msg);
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								else break;
							}
							super.run();
						}
					};
					lastPaiSuTime=System.currentTimeMillis();
					isListenPaiSu=true;
					paiSuThread.start();
				}
		} else if (viewId == R.id.aE) {
				// Plus and minus step BPM by one within 30..240 and then resync the category.
				selectedPaiSuCount=Math.min(240,selectedPaiSuCount+1);
				editPaiSuShow(selectedPaiSuCount+"");
		} else if (viewId == R.id.aG) {
				selectedPaiSuCount=Math.max(30,selectedPaiSuCount-1);
				editPaiSuShow(selectedPaiSuCount+"");
		} else if (viewId == R.id.M) {
				if(isPlay){
					// Stopping clears isPlay under the lock before cancelling, so an in-flight
					// tick does not reschedule.
					synchronized (this) {
						isPlay=false;
						mb_Timer.cancel();
					}
					mb_btnjiepaiqiPlay.setImageResource(R.drawable.ac);
				}else{
					try{
						if(isInTestMode)
							Logger.logToFileWhenEnabled(TAG,"START1");
						isPlay=true;
						mb_btnjiepaiqiPlay.setImageResource(R.drawable.ab);
						if(isInTestMode)
							Logger.logToFileWhenEnabled(TAG,"START2");
						playCount=0;
						// Stored equal to the scheduled period so the first tick does not see a
						// change and restart the timer.
						mb_timerPeriod=60000 / Integer.parseInt(String.valueOf(mb_lbljiepaiqiPS.getText()));
						if(isInTestMode)
							Logger.logToFileWhenEnabled(TAG,"START3");
						// Daemon timer; the first beat fires with no delay.
						mb_Timer=new Timer(true);
						if(isInTestMode)
							Logger.logToFileWhenEnabled(TAG,"START4");
					    mb_Timer.schedule(new MyTimerTask(),0, 60000 / Integer.parseInt(String.valueOf(mb_lbljiepaiqiPS.getText())));
						if(isInTestMode)
							Logger.logToFileWhenEnabled(TAG,"START5");
					}
					catch (Exception ex)
					{
						if(isInTestMode)
							Logger.logToFileWhenEnabled(TAG,new Throwable(ex).toString());
					}

				}
		}
	}
}
