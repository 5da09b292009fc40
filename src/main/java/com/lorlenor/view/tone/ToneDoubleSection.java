/*
 * Double-tone variant of ToneBaseSectionView: it stores its tone pairs under keys ending in
 * "Double" and maps enabling and disabling to DOUBLE_SECTION.
 */
package com.lorlenor.view.tone;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ralvora.R;

public class ToneDoubleSection extends ToneBaseSectionView {

    public ToneDoubleSection(Context context) {
        super(context, R.layout.section_double_tone);
    }


    @Override
    public void setFlag() {
        flag = "Double";
    }

    @Override
    public void initAdditional(Context context) {

    }

    @Override
    public void setSectionEnabled() {
        enableSection(true,DOUBLE_SECTION);
    }
    @Override
    public void setSectionDisabled() {
        enableSection(false,DOUBLE_SECTION);
    }

    private Button m_bt_reset;

    public void saveData() {

    }

    @Override
    public void sendMidiMessage() {
        // The layout must contain bt_reset. Double mode is then forced directly, without
        // enableSection, and the current pair is sent as a double-tone message.
        m_bt_reset = (Button) findViewById(R.id.bt_reset);
        m_bt_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToneDoubleSection.this.reStore();
            }
        });


        is_double_enabled = true;
        is_resize_enabled = false;
        updateAndMidiToneMessage();

    }
}
