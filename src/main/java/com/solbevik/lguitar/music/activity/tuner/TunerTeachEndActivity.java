/*
 * Offers a final choice after the tutorial: t closes this screen and opens Tuner_MainActivity with
 * type 2, while u and au only close it.
 */
package com.solbevik.lguitar.music.activity.tuner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtania.guitar.R;
import com.evtania.ui.base.BaseGuiActivity;

//调音教程后的步骤
public class TunerTeachEndActivity extends BaseGuiActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.F);
		findViewById(R.id.au).setOnClickListener(this);
		findViewById(R.id.t).setOnClickListener(this);
		findViewById(R.id.u).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.t) {
			// finish() only marks this activity to close, so the startActivity call below still
			// runs.
			this.finish();
			Intent intent  = new Intent(TunerTeachEndActivity.this,Tuner_MainActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
		} else if (id == R.id.u) {
			this.finish();
		} else if (id == R.id.au) {
			this.finish();
		}
	}
	

}
