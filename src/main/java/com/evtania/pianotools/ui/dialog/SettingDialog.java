/*
 * Settings dialog with two parts. A grid holds one button per TitleNumConfig entry; clicking one
 * makes it the only checked entry. A toggle is stored as the boolean preference
 * "silence_store_sp_key". The dialog is the click listener for both the close button and every
 * grid button and tells them apart by id. The selection lives in the TitleNumConfig enum, while
 * the toggle is written through Prefs on each change.
 */
package com.evtania.pianotools.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.nightonke.faceofftogglebutton.FaceOffToggleButton;
import com.evtania.pianotools.R;
import com.evtania.pianotools.base.BaseListAdapter;
import com.evtania.pianotools.data.TitleNumConfig;

import es.dmoral.prefs.Prefs;

import java.util.Arrays;

import lib.tan8.global.TanApplication;
import lib.tan8.ui.DialogManager;
import lib.tan8.util.ConfigUtil;

public class SettingDialog extends DialogManager implements CompoundButton.OnCheckedChangeListener {
    @NonNull GridView gridView;
    @NonNull FaceOffToggleButton silenceToggle;
    private NumAdapter adapter;
    public boolean isPad = ConfigUtil.isPad();

    public SettingDialog(Context context) {
        super(context);
        // In requested landscape the span is a seventh of the screen height, otherwise a seventh
        // of the width. The width is then 3 spans on a pad and 6 otherwise, e.g. 1080 / 7 = 154,
        // times 6 = 924. The context must be an Activity for this cast.
        if(((Activity)context).getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            int span = screenHeightOf(context) / 7;
            setWidth((isPad ? 3 : 6) * span);
        }else {
            int span = screenWidthOf(context) / 7;
            setWidth((isPad ? 3 : 6) * span);
        }
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.k, null);
    }

    @Override
    protected void onInit() {
        gridView = (GridView) findViewById2(R.id.A);
        silenceToggle = (FaceOffToggleButton) findViewById2(R.id.M);
    }

    @Override
    protected void initViews() {
        viewHelper.setOnClickListener(R.id.e);

        //题量模块
        adapter = new NumAdapter(context);
        gridView.setAdapter(adapter);

        //跳过有声无声题目模块
        boolean onSwitch = Prefs.with(TanApplication.getContext()).readBoolean("silence_store_sp_key",false);
        // The saved value, false when absent, is applied before the listener is attached, so
        // restoring it does not write it back.
        silenceToggle.a(onSwitch,false);
        silenceToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.e) {   //close
            dismiss();
        }else{//切题量数目
            // Any click other than close comes from a grid button, whose tag holds its position as
            // set in getView. The loop leaves exactly one entry checked, e.g. position 2 leaves
            // only values()[2] checked.
            int position = (Integer) view.getTag();
            for (int i = 0; i < TitleNumConfig.values().length; i++) {
                TitleNumConfig.values()[i].setCheck(i == position);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override   //点击关闭跳过无声唱题按钮
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.with(TanApplication.getContext()).writeBoolean("silence_store_sp_key",isChecked);
    }

    /**
     * The items are the enum values in declaration order, so adapter positions match the values()
     * indexes used in onClick.
     */
    class NumAdapter extends BaseListAdapter<TitleNumConfig> {
        public NumAdapter(Context context) {
            super(context);
            this.setItems(Arrays.asList(TitleNumConfig.values()));

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TitleNumConfig config = items.get(position);
            Button item = (Button) convertView;
            // Only a new button gets padding. Every other attribute is set on each call because a
            // recycled button may have shown another entry.
            if (convertView == null) {
                item = new Button(context);
                item.setPadding(20, 10, 20, 10);
            }
            item.setBackgroundResource(config.isCheck() ? R.drawable.ah : R.drawable.ag);
            item.setTextColor(SettingDialog.this.getResources2().getColor(config.isCheck() ? R.color.j : R.color.f));
            item.setTextSize(14);
            // The entry's count fills the R.string.p format.
            item.setText(SettingDialog.this.getResources2().getString(R.string.p, config.count));
            item.setTag(position);
            item.setOnClickListener(SettingDialog.this);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            item.setLayoutParams(param);

            return item;
        }
    }
}
