/*
 * Shows the configuration screen for one piano tool, chosen by an int extra. Type 0 gets
 * StaffExerciseConfig, and every other value gets StaffListenConfig. The exercise screen is
 * landscape on pads and portrait elsewhere, while the listen screen is always landscape. The
 * layout is a single FrameLayout built in code and coloured with theme_color, and the chosen
 * fragment is replaced into it.
 */
package com.evtania.pianotools.ui.activity;

import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evtania.pianotools.R;
import com.evtania.pianotools.base.BaseActivity;
import com.evtania.pianotools.base.BaseFragment;
import com.evtania.pianotools.data.ConfigSelector;
import com.evtania.pianotools.ui.fragment.StaffExerciseConfig;
import com.evtania.pianotools.ui.fragment.StaffListenConfig;
import com.evtania.util.ImmersiveTitle;

import lib.tan8.util.ConfigUtil;

public class ConfigContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is keyed by the simple name of ConfigSelector.PianoToolType. A missing extra reads as 0,
        // which selects the staff exercise.
        int type = getIntent().getIntExtra(ConfigSelector.PianoToolType.class.getSimpleName(), 0);
        if (type == 0) {
            setRequestedOrientation(ConfigUtil.isPad() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        FrameLayout container = new FrameLayout(this);
        container.setBackgroundResource(R.color.theme_color);
        // transaction.replace finds the container through this id, so the id must be set before
        // the commit.
        container.setId(R.id.config_container);
        setContentView(container);
        ImmersiveTitle.from(container).setBackgroundRes(R.color.theme_color);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        BaseFragment configFragment = type == 0 ? StaffExerciseConfig.newInstance() : StaffListenConfig.newInstance();
        transaction.replace(container.getId(), configFragment);
        transaction.commit();
    }
}
