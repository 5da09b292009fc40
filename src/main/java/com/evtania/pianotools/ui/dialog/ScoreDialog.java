/*
 * Results dialog that reads counts from the CounterView of the hosting exercise activity. From
 * them it fills in the accuracy, correct, wrong, average time and score texts. onInit binds these
 * text views before initViews writes to them. Both buttons dismiss the dialog, then either finish
 * the activity or post "RE_START" on EventBus.
 */
package com.evtania.pianotools.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.evtania.pianotools.R;
import com.evtania.pianotools.ui.activity.ListenExerciseActivity;
import com.evtania.pianotools.ui.activity.StaffExerciseActivity;
import com.evtania.pianotools.ui.view.CounterView;

import lib.tan8.ui.DialogManager;

import org.simple.eventbus.EventBus;

public class ScoreDialog extends DialogManager {
    //得分
    @NonNull private TextView scoreText;
    //正确率
    @NonNull private TextView accuracyText;
    //答对
    @NonNull private TextView correctText;
    //答错
    @NonNull private TextView wrongText;
    //平均用时
    @NonNull private TextView timeText;

    public ScoreDialog(Context context) {
        super(context);
        // Half the screen width by four fifths of the height; the division runs first, e.g. 1920
        // px gives 1920/5 = 384, times 4 = 1536.
        int span = screenWidthOf(context) / 2;
        setWidth(span);
        setHeight(screenHeightOf(context)/5*4);
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.j, null);
    }

    @Override
    protected void onInit() {
        accuracyText = (TextView)findViewById2(R.id.a);
        correctText = (TextView)findViewById2(R.id.G);
        wrongText = (TextView)findViewById2(R.id.m);
        timeText = (TextView)findViewById2(R.id.N);
        scoreText = (TextView)findViewById2(R.id.I);
    }

    @Override
    protected void initViews() {
        viewHelper.setOnClickListener(R.id.B, R.id.b);

        // Only these two activities are searched; with any other context, every text keeps its
        // inflated value.
        CounterView counterView = null;
        if(context instanceof StaffExerciseActivity){
            counterView = (CounterView)((StaffExerciseActivity)context).findViewById(R.id.counter_view);
        }else if(context instanceof ListenExerciseActivity){
            counterView = (CounterView)((ListenExerciseActivity)context).findViewById(R.id.counter_view);
        }
        if(counterView != null){
            // counts[0] is the divisor for both accuracy and time, counts[1] is shown as answered
            // right and counts[2] as answered wrong.
            final int[] counts = counterView.getCounts();
            // Integer division truncates the percentage, e.g. 7 right out of 9 gives 700/9 = 77.
            int accuracy = (counts[1]*100) / counts[0];
            accuracyText.setText(getResources2().getString(R.string.a, accuracy+"%"));  //准确率

            correctText.setText(getResources2().getString(R.string.r, counts[1]));  //答对
            wrongText.setText(getResources2().getString(R.string.g, counts[2]));    //答错
            //平均用时
            double time = (System.currentTimeMillis() - counterView.getStartTime()) / 1000.0 / counts[0];
            // Caps the shown average so it never exceeds 14.0 seconds.
            if(time > 14.0){
                time = 14.0;
            }
            timeText.setText(getResources2().getString(R.string.t, String.format("%.1f", time)));

            // The score shown is the same number as the accuracy percentage.
            scoreText.setText(String.valueOf(accuracy));                        //得分
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.B) {
            ((Activity) context).finish();
        } else if (v.getId() == R.id.b) {
            EventBus.getDefault().post(tag, "RE_START");
        }
    }
}
