/*
 * Inflates layout v1 as a playback control panel and routes its twelve buttons through one click
 * listener that sets sustain on or off, a scale factor, playback speed and transposition. Speed
 * and key changes are clamped here, shown on the middle button of each group and pushed into the
 * shared Player instance. Sustain goes to AppBootstrap and is saved through SettingsManager. The
 * key is held as an original index `tune` plus an offset `tunePos`, and `setOriginalTune` resets
 * the offset.
 */
package com.ralvora.piano.view.gongneng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlenor.app.AppBootstrap;
import com.lorlenor.settings.store.SettingsManager;
import com.ralvora.R;
import com.ralvora.piano.control.player.Player;

public class FunctionView {
	/**
	 * Note names for indexes 0..11; refreshTuneText indexes this with both `tune` and the wrapped
	 * current key, so a tone passed to setOriginalTune must be within 0..11.
	 */
	private static final String[] tuneStrArr = {"C", "bD/#C", "D", "bE/#D", "E", "F", "bG/#F", "G", "bA/#G", "A", "bB/#A", "B"}; 
	public View vf1;
	/**
	 * Playback multiplier; setSpeed keeps it within 0.1..4.
	 */
	double speed = 1.0;
	private int tune = 0;
	/**
	 * Semitone offset from the original key; the tune buttons keep it within -11..11.
	 */
	int tunePos = 0;
	
	public FunctionView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vf1 = inflater.inflate(R.layout.v1,
				null);

        int[] buttonIds = new int[]{
                R.id.on2,
                R.id.off2,
                R.id.scale0,
                R.id.scale1,
                R.id.scale1_5,
                R.id.scale2,
                R.id.speed_fast,
                R.id.speed_show,
                R.id.speed_slow,
                R.id.tune_down,
                R.id.tune_show,
                R.id.tune_up
        };
        // Each id must name a Button in layout v1, or the cast or the listener call throws.
        for (int id : buttonIds) {
             ((Button)vf1.findViewById(id)).setOnClickListener(onClickListener);
        }
	}

	/**
	 * Field initializers run before the constructor body, so this listener is already set when the
	 * constructor's loop attaches it.
	 */
	private View.OnClickListener onClickListener  =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.on2) {
				setYanYin(true);
			} else if (id == R.id.off2) {
				setYanYin(false);
			} else if (id == R.id.scale0) {
				Player.getInstance().on_scale(0);
			} else if (id == R.id.scale1) {
				Player.getInstance().on_scale(1);
			} else if (id == R.id.scale1_5) {
				Player.getInstance().on_scale(1.5F);
			} else if (id == R.id.scale2) {
				Player.getInstance().on_scale(2);
			} else if (id == R.id.speed_slow) {
				// Steps of 0.1 either way; setSpeed clamps, so repeated taps stop at 0.1 or 4.
				setSpeed(speed - 0.1);
			} else if (id == R.id.speed_show) {
				setSpeed(1);
			} else if (id == R.id.speed_fast) {
				setSpeed(speed + 0.1);
			} else if (id == R.id.tune_down) {
				// Keeping the offset within -11..11 keeps tune + tunePos within -11..22, so one
				// add or subtract of 12 in refreshTuneText brings it back into range.
				if(tunePos > -11){
					tunePos--;
					refreshTuneText();
				}
			} else if (id == R.id.tune_show) {
				tunePos = 0;
				refreshTuneText();
			} else if (id == R.id.tune_up) {
				if(tunePos < 11){
					tunePos++;
					refreshTuneText();
				}
			}
		}

	};


	public void setOriginalTune(int tone){
		this.tune = tone;
		tunePos = 0;
		refreshTuneText();
	}

	final void refreshTuneText(){
		Player.getInstance().onTunePosChange(tunePos);
		// Wraps the sum into 0..11: tune 2 (D) with offset -5 gives -3, plus 12 is 9 (A); tune 10
		// with offset 4 gives 14, minus 12 is 2 (D).
		int currentTune = this.tune + tunePos;
		if(currentTune < 0)currentTune+=12;
		if(currentTune > 11)currentTune-=12;
		Button showBtn = (Button) vf1.findViewById(R.id.tune_show);
		// A zero offset shows the original-key label; otherwise the signed offset, e.g. "-3".
		showBtn.setText(tunePos == 0 ? "原调" : tunePos+"");
		((TextView)vf1.findViewById(R.id.yd)).setText("原调:" +tuneStrArr[tune]);
		((TextView)vf1.findViewById(R.id.dqd)).setText("当前调:" +tuneStrArr[currentTune]);
	}


	/**
	 * Out-of-range values are clamped first, e.g. 4.0 plus one fast tap gives 4.1, stored as 4.
	 * The label shows one decimal, e.g. "x1.2", formatted with the default locale. The value is
	 * then written to the player's speed field.
	 */
	public void setSpeed(double _speed) {
		if(_speed < 0.1){
			_speed = 0.1;
		}else if(_speed > 4){
			_speed = 4;
		}
		speed = _speed;
		Button showBtn = (Button) vf1.findViewById(R.id.speed_show);
		if(speed == 1){
			showBtn.setText("原速");
		}else {
			showBtn.setText(String.format("x%.1f" , speed));
		}
		Player.getInstance().yd.speed = this.speed;
	}

	/**
	 * Swaps the selected and unselected backgrounds of the two halves. It then passes the flag to
	 * AppBootstrap (set, apply, notify) and persists it.
	 */
	public void setYanYin(boolean on_or_off) {
		Button on2 = (Button) vf1.findViewById(R.id.on2);
		Button off2 = (Button) vf1.findViewById(R.id.off2);

		if (on_or_off) {
			on2.setBackgroundResource(R.drawable.phone_yi_xuan_ze_zuo);
			off2.setBackgroundResource(R.drawable.phone_wei_xuan_ze_you);
		}else {
			on2.setBackgroundResource(R.drawable.phone_wei_xuan_ze_zuo);
            off2.setBackgroundResource(R.drawable.phone_yi_xuan_ze_you);
		}
		AppBootstrap.setSustainEnabled(on_or_off);
		AppBootstrap.applySustain();
		AppBootstrap.notifySustainChanged(on_or_off);
		SettingsManager.saveSustainState(on_or_off);
	}


}
