/*
 * Shows a picker with one cell per note name and highlights the root passed in as the
 * "nowSignature" extra. Tapping a cell returns that cell's index under the same key with RESULT_OK
 * and then closes the picker.
 */
package com.solbevik.lguitar.music.activity.scale;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.ui.base.BaseGuiActivity;

public class SelectKey extends BaseGuiActivity {

	private int nowSignature = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.l);
		
		Intent intent = getIntent();
		// Falls back to root 0 when the caller passes no extra.
		nowSignature = intent.getIntExtra("nowSignature", 0);
		Log.v("jdoe", ""+nowSignature);
		init_Signature();
	}

	public void init_Signature() {
		final LinearLayout ScaleView_top_1_linearlayout = (LinearLayout) findViewById(R.id.d);
		ScaleView_top_1_linearlayout.removeAllViews();
		for (int i = 0; i < GDF.noteNames.length; i++) {
			final View scaleview = getLayoutInflater().inflate(
					R.layout.A, null);
			// The index is stored as the view id so the click handler can read back which root was
			// chosen.
			scaleview.setId(i);
			ScaleView_top_1_linearlayout.addView(scaleview);
			TextView scale_tiem_en = (TextView) scaleview
					.findViewById(R.id.ct);
			scale_tiem_en.setVisibility(View.GONE);

			TextView scale_tiem_cn = (TextView) scaleview
					.findViewById(R.id.cs);
			scale_tiem_cn.setText(GDF.noteNames[i]);
			scale_tiem_cn.setTextColor(Color.BLACK);

			if (nowSignature == i) {
				scaleview.setBackgroundColor(Color.rgb(222, 222, 222));
			}

			// 事件绑定
			scaleview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nowSignature = scaleview.getId();
					// Rebuilds the row so the highlight moves to the tapped cell before the
					// activity finishes.
					init_Signature();
					Bundle bundle = new Bundle();
					bundle.putInt("nowSignature", nowSignature);
					// The explicit class does not steer delivery; setResult returns this intent to
					// whichever activity started this one for a result.
					Intent intent = new Intent(SelectKey.this,Scale_MainActivity.class);
					intent.putExtras(bundle);
					SelectKey.this.setResult(RESULT_OK, intent);
					SelectKey.this.finish();
				}
			});
		}
	}
}
