/*
 * Contract for staff views: set a key signature, show notes and update them, plus drawable ids for
 * the clefs and lines, and a Type that decides how a view reacts to notes.
 */
package com.evtania.pianotools.ui.view.staff;

import com.lorlenor.entity.DataEntity;
import com.evtania.pianotools.R;
import com.evtania.pianotools.data.DiaohaoConfig;

import java.util.List;

public interface Staff {

	void setKeySignature(DiaohaoConfig k);

	void showNotes(List<DataEntity> value);

	void updateNotes(List<DataEntity> values);

	public interface Resourse {
		int clefImageRes = R.drawable.V;
		int bassClefImageRes = R.drawable.T;
		int trebleClefImageRes = R.drawable.aE;
		int staffLinesImageRes = R.drawable.aD;
	}

	public enum Type {
		识谱, 听音
	}
}
