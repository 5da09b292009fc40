/*
 * Shows the DiaohaoConfig entries as a checkable list. Single items and the toggle button flip the
 * check flags, but only when vipSwitch allows it; otherwise a VIP dialog from SwipeDialogCenter
 * opens. DialogManager runs the steps in order: the constructor sizes the dialog, onInit binds the
 * views, and initViews wires them up. The check flags live in the DiaohaoConfig enum, so every
 * reader of those values shares them.
 */
package com.evtania.pianotools.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtania.pianotools.R;
import com.evtania.pianotools.base.AdaptableView;
import com.evtania.pianotools.data.DiaohaoConfig;
import com.evtania.pianotools.ui.view.DiaohaoChooserAdapter;

import lib.tan8.ui.DialogManager;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

public class DiaohaoChooser extends DialogManager implements AdapterView.OnItemClickListener {
	@NonNull AdaptableView list;
	@NonNull TextView toggleButton;
	@NonNull View closeButton;
    /**
     * Gatekeeper asked before any check flag changes; it is obtained once per dialog instance.
     */
    Switch vipSwitch = SwitchFactory.getSwitch("tools");

    public DiaohaoChooser(Context context) {
        super(context);
        // on phones the dialog takes the full screen size
        if (!isTablet) {
            setHeight(screenHeightOf(this.context));
            setWidth(screenWidthOf(this.context));
        }
    }

    @Override
    protected void onInit() {
        list = (AdaptableView) findViewById2(R.id.l);
        toggleButton = (TextView) findViewById2(R.id.d);
        closeButton = findViewById2(R.id.e);
    }

    @Override
    protected View createView() {
        return View.inflate(context, isTablet ? R.layout.g : R.layout.h, null);
    }

    @Override
    protected void initViews() {
        viewHelper.setOnClickListener(R.id.d, R.id.e);
        toggleButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        list.setOnItemClickListener(this);

        // The label mirrors the shared state at opening: R.string.b when every entry is checked,
        // R.string.c otherwise, the same rule applied after each later change.
        toggleButton.setText(isAllSelected() ? R.string.b : R.string.c);

        DiaohaoChooserAdapter diaohaoChooserAdapter = new DiaohaoChooserAdapter(context, false);
        list.setAdapter(diaohaoChooserAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.e) { // close
			close();
        } else if (v.getId() == R.id.d) { // toggle select all
            initScreenMetrics();
        }
    }

	/**
	 * Inverts all entries together: if every entry is checked, all become unchecked, otherwise all
	 * become checked. The label is chosen from the state before the loop, hence the swapped
	 * strings; e.g. with one entry unchecked, all become checked and the label becomes R.string.b.
	 */
	public void initScreenMetrics(){
		if(!vipSwitch.isAvailable(true)){
			SwipeDialogCenter.newVipInstance(vipSwitch).showIn((Activity)context);
			return;
		}
		boolean isAllSelect = isAllSelected();
		toggleButton.setText(isAllSelect ? R.string.c : R.string.b);
		for (DiaohaoConfig d : DiaohaoConfig.values()) {
			d.setCheck(!isAllSelect);
		}
		list.refresh();
	}

    /**
     * Also returns true when the enum has no values, since the loop then finds no unchecked entry.
     */
    private boolean isAllSelected() {
        for (DiaohaoConfig d : DiaohaoConfig.values()) {
            if (!d.isCheck()) {
                return false;
            }
        }
        return true;
    }


	public void close(){
		shownDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The switch is asked with false for the first row and true for every other row. The
		// position indexes DiaohaoConfig.values() directly, so the adapter rows must follow enum
		// order.
		if(vipSwitch.isAvailable(position>0)) {
			DiaohaoConfig d = DiaohaoConfig.values()[position];
			d.setCheck(!d.isCheck());
			list.refresh();
		}else{
			SwipeDialogCenter.newVipInstance(vipSwitch).showIn((Activity)context);
			return;
		}
		// Reached only after a permitted toggle; one item can complete or break the all-checked
		// state.
		toggleButton.setText(isAllSelected() ? R.string.b : R.string.c);
	}
}
