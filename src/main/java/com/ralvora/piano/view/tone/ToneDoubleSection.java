/*
 * A double-tone section using the section_double_tone layout and the "Double" key suffix. Enabling
 * it selects double mode, and sendMidiMessage wires the reset button to reStore and sends the
 * current pair.
 */
package com.ralvora.piano.view.tone;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ralvora.R;

public class ToneDoubleSection extends ToneBaseSectionView {

	private Button m_bt_reset;

	public ToneDoubleSection(Context context) {
		super(context, R.layout.section_double_tone);
	}

	@Override
	public void setSectionEnabled() {
		enableSection(true,DOUBLE_SECTION);
	}

	@Override
	public void setSectionDisabled() {
		enableSection(false,DOUBLE_SECTION);
	}

	@Override
	public void setFlag() {
		this.flag = "Double";
	}

	@Override
	public void initAdditional(Context context) {
	}

	@Override
	public void sendMidiMessage(){
		// The layout must contain bt_reset. Each call sets a fresh listener that replaces the
		// previous one.
		m_bt_reset = (Button) findViewById(R.id.bt_reset);
		m_bt_reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reStore();				
			}
		});
		is_double_enabled = true;
		is_resize_enabled = false;
		updateAndMidiToneMessage();//send midi signal.
	
	}
		
	public void saveData() {
		
	}


}
