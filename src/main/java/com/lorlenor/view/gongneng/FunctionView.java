/*
 * Routes the v1 layout's twelve controls through one click listener to pedal, scale, speed and
 * transposition actions. Speed is kept in the speed field, clamped to 0.1 to 4, and written to
 * mPlayer.ypadPlayer.tempoRatio. Transposition is the original key index tune plus the semitone
 * offset tunePos. updateTuneDisplay pushes that offset to the player through setTunePos and shows
 * both keys as note names from tuneStrArr.
 */
package com.lorlenor.view.gongneng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlenor.control.player.Player;
import com.lorlenor.midi.MidiManager;
import com.ralvora.R;

/**
 * Not a View itself; the owner adds view. Handles pedal, scale, speed and transposition controls.
 */
public class FunctionView
{
    /**
     * Starts at 1; only setSpeed changes it, and it clamps every value into 0.1 to 4.
     */
    private double speed = 1;
    /**
     * Original key as an index into tuneStrArr, 0 for C to 11 for B; a value outside that range
     * makes updateTuneDisplay throw ArrayIndexOutOfBoundsException.
     */
    private int tune = 0;
    /**
     * Offset from the original key; the tune buttons keep it between -11 and 11, and
     * setOriginalTune resets it to 0.
     */
    private int tunePos = 0;
    private Player mPlayer;
    public View view;


    public FunctionView(Context context, Player plyer)
    {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = mInflater.inflate(R.layout.v1, null);
        this.mPlayer = plyer;
        int[] btnId = new int[] {R.id.on2, R.id.off2, R.id.scale0, R.id.scale1, R.id.scale1_5, R.id.scale2, R.id.speed_fast, R.id.speed_show, R.id.speed_slow, R.id.tune_down, R.id.tune_show, R.id.tune_up};
        // Each listed id must resolve to a Button in v1, since every view found is cast to Button.
        for (int i : btnId)
        {
            ((Button) view.findViewById(i)).setOnClickListener(onClickListener);
        }
    }
    /**
     * 设置原调
     * @param	yuandiao
     */
    public void setOriginalTune(int yuandiao)
    {

        this.tune = yuandiao;
        // A new original key drops any earlier transposition.
        this.tunePos = 0;
        updateTuneDisplay();
    }
    private static final String[] tuneStrArr = new String[]{"C", "bD/#C", "D", "bE/#D", "E", "F", "bG/#F", "G", "bA/#G", "A", "bB/#A", "B"};

    private void updateTuneDisplay()
    {
        // Every tune change goes through this method, so the player always receives the offset
        // before the labels are redrawn.
        this.mPlayer.setTunePos(this.tunePos);
        Button tuneShowBtn = (Button) view.findViewById(R.id.tune_show);
        int nowTune = this.tune + this.tunePos;
        // Wraps the sum into 0 to 11; one adjustment suffices because the sum ranges from -11 to
        // 22. For example, tune 10 with +5 gives 15, minus 12 is 3 (bE/#D), and tune 2 with -5
        // gives -3, plus 12 is 9 (A).
        if (nowTune < 0)
        {
            nowTune += 12;
        }
        if (nowTune > 11)
        {
            nowTune = nowTune - 12;
        }

        // The show button reads the original-tone label at offset 0 and the bare offset otherwise,
        // for example -3.
        tuneShowBtn.setText(this.tunePos == 0 ? this.getString(R.string.bottom_setting_original_tone) : "" + this.tunePos);
        ((TextView) view.findViewById(R.id.yd)).setText(this.getString(R.string.bottom_setting_original_tone) + ":" + tuneStrArr[this.tune]);
        ((TextView) view.findViewById(R.id.dqd)).setText(this.getString(R.string.bottom_setting_current_tone) + ":" + tuneStrArr[nowTune]);
    }
    /**
     * 设置速度
     */
    public void setSpeed(double speed)
    {
        // One slow step from 0.1 lands near 0 and is raised back to 0.1; a fast step past 4 is cut
        // back to 4.
        if (speed < 0.1)
        {
            speed = 0.1;
        }
        else if (speed > 4)
        {
            speed = 4;
        }
        this.speed = speed;
        Button btn = (Button) view.findViewById(R.id.speed_show);
        // Exact comparison: only a value equal to 1, as set by the speed_show button, shows the
        // original label. Other values print with one decimal, for example x1.5.
        if (this.speed == 1)
        {
            btn.setText(this.getString(R.string.bottom_setting_origin));
        }
        else
        {
            btn.setText(String.format("x%.1f", this.speed));
        }
        // The clamped value goes straight into the player's tempoRatio field.
        mPlayer.ypadPlayer.tempoRatio = this.speed;
    }

    /**
     * 设置延音
     * @param	yanyin
     */
    public void setYanYin(boolean yanyin)
    {
        Button on2Btn = (Button) view.findViewById(R.id.on2);
        Button off2Btn = (Button) view.findViewById(R.id.off2);
        // The left button shows selected when on and the right when off. The pedal state is then
        // set through MidiManager's static setPedal, followed at once by onTimerTick on its
        // instance.
        if (yanyin)
        {
            on2Btn.setBackgroundResource(R.drawable.phone_yi_xuan_ze_zuo);
            off2Btn.setBackgroundResource(R.drawable.phone_wei_xuan_ze_you);
        }
        else
        {
            on2Btn.setBackgroundResource(R.drawable.phone_wei_xuan_ze_zuo);
            off2Btn.setBackgroundResource(R.drawable.phone_yi_xuan_ze_you);
        }
        MidiManager.setPedal(yanyin);
        MidiManager.getInstance().onTimerTick();
    }

    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.on2)
            {
                setYanYin(true);
            }
            else if (id == R.id.off2)
            {
                setYanYin(false);
            }
            else if (id == R.id.scale0)
            {
                mPlayer.onScale(0);
            }
            else if (id == R.id.scale1)
            {
                mPlayer.onScale(1);
            }
            else if (id == R.id.scale1_5)
            {
                mPlayer.onScale(1.5f);
            }
            else if (id == R.id.scale2)
            {
                mPlayer.onScale(2);
            }
            else if (id == R.id.speed_slow)
            {
                // Steps by 0.1 from the current field value and leaves the limits to setSpeed.
                setSpeed(speed - 0.1);
            }
            else if (id == R.id.speed_show)
            {
                setSpeed(1);
            }
            else if (id == R.id.speed_fast)
            {
                setSpeed(speed + 0.1);
            }
            else if (id == R.id.tune_down)
            {
                // Stops at -11; further clicks leave tunePos and the display unchanged.
                if (tunePos > (0 - 11))
                {
                    tunePos--;
                    updateTuneDisplay();
                }
            }
            else if (id == R.id.tune_show)
            {
                tunePos = 0;
                updateTuneDisplay();
            }
            else if (id == R.id.tune_up)
            {
                // Stops at 11, mirroring the lower limit.
                if (tunePos < 11)
                {
                    tunePos++;
                    updateTuneDisplay();
                }
            }

        }
    };

    /**
     * Looks strings up through the inflated view's context.
     */
    private String getString(int id)
    {
        return view.getContext().getString(id);
    }
}
