package com.lorlenor.view.tone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorlenor.entity.ToneBigClassEntity;
import com.lorlenor.entity.ToneSubClassEntity;
import com.lorlenor.global.ToneMapping;
import com.lorlenor.midi.MidiManager;
import com.evtania.util.SPUtil;

import java.util.ArrayList;

/**
 * Single-tone section of the tone popup: the big classes of ToneMapping on the left (lv_select)
 * and the tones of the shown class on the right. Picking a tone plays it as the single tone, or,
 * when a double or resize section asked for a tone (is_back_to_section), hands the choice back to
 * that section.
 */
public class ToneSingleSection extends FrameLayout {

	private static final String SUP_INDEX_KEY = "singleSupClassIndex";
	private static final String SUB_INDEX_KEY = "singleSubClassIndex";

	public ListView lv_select;
	public GridView gv_content;

	private TonePopupView popView;
	private final ArrayList<ToneBigClassEntity> bigClasses = ToneMapping.getBigClasses();

	/** The chosen single tone (big and sub class), stored under the single keys. */
	private int supIndex;
	private int subIndex;
	/** The big class whose tones are shown on the right. */
	private int shownIndex;

	private final BaseAdapter bigClassAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return bigClasses.size();
		}

		@Override
		public Object getItem(int position) {
			return bigClasses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ToneItemInLV item = convertView instanceof ToneItemInLV ? (ToneItemInLV) convertView : new ToneItemInLV(getContext());
			ToneBigClassEntity entity = bigClasses.get(position);
			item.setIcon(entity.classifiedImgSrc).setDesc_zh(entity.classifiedName, 0).setDesc_en(entity.classifiedEnName, 0)
					.setItemChecked(position == shownIndex);
			return item;
		}
	};

	private final BaseAdapter toneAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return bigClasses.get(shownIndex).subClassArr.size();
		}

		@Override
		public Object getItem(int position) {
			return bigClasses.get(shownIndex).subClassArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ToneItemInGV item = convertView instanceof ToneItemInGV ? (ToneItemInGV) convertView : new ToneItemInGV(getContext());
			ToneSubClassEntity entity = bigClasses.get(shownIndex).subClassArr.get(position);
			item.setIcon(entity.classifiedImgSrc).setDesc_zh(entity.classifiedName, 0).setDesc_en(entity.classifiedEnName, 0)
					.setCheckedStatus(shownIndex == supIndex && position == subIndex);
			return item;
		}
	};

	public ToneSingleSection(Context context) {
		super(context);
		supIndex = SPUtil.getIntWithDefault(SUP_INDEX_KEY, 1);
		subIndex = SPUtil.getIntWithDefault(SUB_INDEX_KEY, 0);
		shownIndex = supIndex;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);

		lv_select = new ListView(context);
		lv_select.setAdapter(bigClassAdapter);
		lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				shownIndex = position;
				bigClassAdapter.notifyDataSetChanged();
				toneAdapter.notifyDataSetChanged();
			}
		});
		root.addView(lv_select, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		gv_content = new GridView(context);
		gv_content.setNumColumns(2);
		gv_content.setAdapter(toneAdapter);
		gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onToneChosen(shownIndex, position);
			}
		});
		root.addView(gv_content, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 2));

		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setParent(TonePopupView tonePopupView) {
		this.popView = tonePopupView;
	}

	private void onToneChosen(int bigIndex, int position) {
		if (ToneBaseSectionView.is_back_to_section && popView != null) {
			// A double or resize section is waiting for one of its two tones.
			FrameLayout section = ToneBaseSectionView.is_resize_enabled ? popView.resizeSection : popView.doubleSection;
			popView.updateData(bigIndex, position, section);
			return;
		}
		supIndex = bigIndex;
		subIndex = position;
		saveData();
		toneAdapter.notifyDataSetChanged();
		playSingleTone();
	}

	/**
	 * Stores the chosen single tone.
	 */
	public void saveData() {
		SPUtil.putInt(SUP_INDEX_KEY, supIndex);
		SPUtil.putInt(SUB_INDEX_KEY, subIndex);
	}

	/**
	 * Switches the piano to the stored single tone.
	 */
	public void sendMidiMessage() {
		supIndex = SPUtil.getIntWithDefault(SUP_INDEX_KEY, 1);
		subIndex = SPUtil.getIntWithDefault(SUB_INDEX_KEY, 0);
		shownIndex = supIndex;
		bigClassAdapter.notifyDataSetChanged();
		toneAdapter.notifyDataSetChanged();
		playSingleTone();
	}

	private void playSingleTone() {
		MidiManager.getInstance().playSingleTone((byte) ToneMapping.toneData[supIndex][subIndex]);
	}
}
