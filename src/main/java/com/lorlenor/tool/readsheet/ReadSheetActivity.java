package com.lorlenor.tool.readsheet;

import android.util.Log;
import android.view.View;

import com.lorlenor.keyboard.PianoKeyboard2;
import com.lorlenor.view.layout.ChildDragableLayout;
import com.ralvora.R;
import com.evtania.ui.base.BSActivity;

/**
 * 读谱
 *
 */
public class ReadSheetActivity extends BSActivity {

	private String tag = ReadSheetActivity.class.getSimpleName();
	private ChildDragableLayout dragLayout;
	private PianoKeyboard2 keyboard;
	private PianoKeyboard2 keyboard2;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_read_sheet);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initWidget() {
		keyboard = (PianoKeyboard2) findViewById(R.id.keyboard);
		keyboard2 = (PianoKeyboard2) findViewById(R.id.keyboard2);
		dragLayout = (ChildDragableLayout) findViewById(R.id.draglayout);
		ChildDragableLayout dragLayout2 = (ChildDragableLayout) findViewById(R.id.draglayout2);
		
		// Runs before the first layout pass, so the logged top is normally 0.
		Log.w("top", keyboard2.getTop() + " initedTop");
		
		// Both keyboards go to the second drag layout: keyboard is the reference and keyboard2
		// follows the drag. The second call is made on the first call's return value.
		dragLayout2.bindReferenceKeyboard(keyboard).bindCascadeKeyboard(keyboard2, ChildDragableLayout.DIRECTION_SAME);
	}
	
	@Override
	public void widgetClick(View v) {
	}
}
