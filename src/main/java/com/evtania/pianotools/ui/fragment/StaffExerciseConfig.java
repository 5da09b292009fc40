/*
 * Builds the staff-exercise setup screen: it picks a phone or tablet layout, fills a circular menu
 * and two option grids, and sends taps to dialogs or to the exercise activity. Views are looked up
 * in initView, set up in initData, and given their data in onActivityCreated once the host
 * activity exists. Two event-bus subscribers keep the circular menu's selection and the
 * question-count label in step with changes made elsewhere.
 */
package com.evtania.pianotools.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.pianotools.R;
import com.evtania.pianotools.base.BaseFragment;
import com.evtania.pianotools.data.StaffConfig;
import com.evtania.pianotools.data.YinfuConfig;
import com.evtania.pianotools.tool.ActivityJumper;
import com.evtania.pianotools.ui.activity.StaffExerciseActivity;
import com.evtania.pianotools.ui.dialog.DiaohaoChooser;
import com.evtania.pianotools.ui.dialog.SettingDialog;
import com.evtania.pianotools.ui.dialog.SwipeDialogCenter;
import com.evtania.pianotools.ui.view.CircleMenuLayout;
import com.evtania.pianotools.ui.view.ConfigItemChecker;
import com.evtania.pianotools.ui.view.DiaohaoChooserAdapter;

import java.util.Arrays;
import java.util.List;

import lib.tan8.util.ConfigUtil;

import org.simple.eventbus.Subscriber;

public class StaffExerciseConfig extends BaseFragment {

    private CircleMenuLayout circleMenu;
    private ConfigItemChecker staffChecker, yinfuChecker;
    private LinearLayout orientationLayout;
    private TextView questCountText;
    private List<View> switchableViews;
    /**
     * Fixed when the fragment is constructed. The negation of ConfigUtil.isPad() decides the
     * layout, the visible toolbar views and the orientation set in initData.
     */
    private boolean isPhone = !ConfigUtil.isPad();

    @Override
    public View createView() {
        return inflate(isPhone ? R.layout.b : R.layout.c);
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        staffChecker = (ConfigItemChecker) findViewById(R.id.y);
        yinfuChecker = (ConfigItemChecker) findViewById(R.id.W);
        orientationLayout = (LinearLayout) findViewById(R.id.g);
        circleMenu = (CircleMenuLayout) findViewById(R.id.l);
        questCountText = (TextView) findViewById(R.id.z);
        // These five ids are the same ones StaffListenConfig uses, and initData shows or hides
        // them according to isPhone.
        switchableViews = viewHelper.findViewList(R.id.U,R.id.T,R.id.e,R.id.P,R.id.K);
    }

    @Override public void initData(){
        super.initData();
        viewHelper.setOnClickListener(R.id.e,R.id.P,R.id.J,R.id.n);

        for (View view : switchableViews) {
            // Each view is made visible first, so only R.id.e and R.id.K differ by device: R.id.e
            // shows only on phones and R.id.K only on tablets.
            view.setVisibility(View.VISIBLE);
            if (view.getId() == R.id.e) {
                view.setVisibility(isPhone ? View.VISIBLE : View.GONE);
                ((TextView) view).setText(R.string.s);
            } else if(view.getId() == R.id.K){
                view.setVisibility(isPhone ? View.GONE : View.VISIBLE);
            }
        }
        // Phones stack this layout's children vertically, while tablets lay them out in a row.
        orientationLayout.setOrientation(isPhone ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        circleMenu.setAdapter(new DiaohaoChooserAdapter(getActivity(),true));
        staffChecker.setItems(Arrays.asList(StaffConfig.values()));
        yinfuChecker.setItems(Arrays.asList(YinfuConfig.values()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // R.id.e and R.id.J lead to the same settings dialog, so whichever one the current layout
        // shows opens it.
        if (id == R.id.e || id == R.id.J) {
            SwipeDialogCenter.newInstance(SwipeDialogCenter.Type.Setting)
                    .show(getFragmentManager(), SettingDialog.tag);
        } else if (id == R.id.n) {
            SwipeDialogCenter.newInstance(SwipeDialogCenter.Type.DiaoHaoChooser)
                    .show(getFragmentManager(), DiaohaoChooser.tag);
        } else if (id == R.id.P) {
            ActivityJumper.jumpToActivity(activity, StaffExerciseActivity.class);
        }
    }

    @Subscriber(tag = "REFRESH_DIAOHAO")
    private void onDiaohaoRefresh(String refresh){
        // Re-reads each menu item's checked state after the choice changes elsewhere. The string
        // payload is not used.
        circleMenu.refresh();
    }

    @Subscriber(tag = "REFRESH_QUEST_COUNT")
    private void onTitleNumRefresh(int count){
        // The count fills the format argument of R.string.p.
        questCountText.setText(getString(R.string.p,count));
    }

    @Override
    public boolean openEventBus() {
        return true;
    }

    public static BaseFragment newInstance(){
        return new StaffExerciseConfig();
    }

}
