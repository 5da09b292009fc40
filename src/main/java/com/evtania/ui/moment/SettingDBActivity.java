/*
 * Shows either the user's history or their downloaded scores for the current instrument type,
 * chosen by the "type" intent extra, and lets the user delete entries. getBodyView stores the type
 * and the DB helper, and initWidget then calls init, which wires three title-bar buttons and calls
 * loadData to fill dataList, the list the adapter also holds. The edit button toggles edit mode.
 * In edit mode, row taps flip each entry's isSelected flag instead of opening the entry. The two
 * delete buttons confirm through dialogs and then call deleteSelected, which removes the selected
 * rows from storage and from dataList. The handler queues the staggered button animations and is
 * cleared in onDestroy.
 */
package com.evtania.ui.moment;

import android.animation.Animator;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tan.R;
import com.evtania.adapter.DBPiAdapter;
import com.evtania.db.DBHelper;
import com.evtania.entity.BannerData;
import com.evtania.entity.DBMusicData;
import com.evtania.pianotools.ui.dialog.SwipeDialogCenter;
import com.evtania.ui.base.BaseUIBTitleActivity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.Constants;
import com.evtania.util.MusicGuiDownAndPlay;
import com.evtania.util.PianoSheetMaintainer;
import com.evtania.util.YPDownloader2;

import java.util.ArrayList;

import lib.tan8.util.TanDebug;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

import me.drakeet.materialdialog.MaterialDialog;

public class SettingDBActivity extends BaseUIBTitleActivity implements AdapterView.OnItemClickListener {
	public static final int TYPE_HISTORY = 1;
	public static final int TYPE_DOWNLOAD = 2;
	/**
	 * Either TYPE_HISTORY or TYPE_DOWNLOAD, defaulting to history; it picks the data source in
	 * loadData, the storage removal in deleteSelected and the tap action in onItemClick.
	 */
	private int type;
	private ListView listView;
	private DBHelper dbHelper;
	private DBPiAdapter adapter;
	private ArrayList<DBMusicData> dataList;
	MaterialDialog deleteDialog;
	MaterialDialog clearDialog;
	/**
	 * Read by onItemClick: while true, a tap toggles the row's selection instead of opening the
	 * score.
	 */
	private boolean editMode = false;
	private Handler handler = new Handler();
	/**
	 * Index 0 deletes all, 1 deletes the selected rows and 2 toggles edit mode; init needs at
	 * least three and hides any beyond index 2.
	 */
	private ImageView[] rightButtons;
	private View emptyView;

	@Override
	public View getBodyView() {
		// init and loadData read both of these, so they must be set before init runs.
		type = getIntent().getIntExtra("type", TYPE_HISTORY);
		dbHelper = DBHelper.getInstance(this);
		return LayoutInflater.from(this).inflate(R.layout.z, null);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		init();
	}

	/**
	 * Copies the mode into every row's isControl flag. Entering edit mode also clears every
	 * isSelected flag, so each edit session starts with nothing ticked; leaving it keeps the
	 * flags. The adapter is refreshed so the rows redraw.
	 */
	private void setEditMode(boolean isSelectAll) {
		if (this.editMode != isSelectAll)
			this.editMode = isSelectAll;
		if (null != dataList) {
			for (int i = 0; i < dataList.size(); i++) {
				DBMusicData data = dataList.get(i);
				data.isControl = isSelectAll;
				if (isSelectAll) {
					data.isSelected = false;
				}
			}
		}
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	public void init() {
		titleView.switchToReturnMode();
		rightButtons = titleView.getRightButtons();
		if (rightButtons.length > 3) {
			for (int i = 3; i < rightButtons.length; i++) {
				rightButtons[i].setVisibility(View.GONE);
			}
		}
		emptyView = findViewById(R.id.gc);

		// 全部删除
		rightButtons[0].setVisibility(View.GONE);
		rightButtons[0].setImageResource(R.drawable.aQ);
		rightButtons[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog = new MaterialDialog(SettingDBActivity.this).a(type == TYPE_HISTORY ?
						(CharSequence) getString(R.string.m) : getString(R.string.k)).b(type == TYPE_HISTORY ?
						getString(R.string.n) : getString(R.string.l)).a(getString(R.string.Z), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						deleteDialog.b();
						// Marks every row selected so that deleteSelected removes the whole list;
						// an empty list returns early and deletes nothing.
						if (null != dataList) {
							if (dataList.size() == 0) {
								return;
							}
							for (int i = 0; i < dataList.size(); i++) {
								DBMusicData data = dataList.get(i);
								data.isSelected = true;
							}
						}
						deleteSelected();

					}
				}).b(getString(R.string.i), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						deleteDialog.b();
					}
				});
				deleteDialog.a();

			}
		});

		// 删除选中
		rightButtons[1].setVisibility(View.GONE);
		rightButtons[1].setImageResource(R.drawable.aR);
		rightButtons[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearDialog = new MaterialDialog(SettingDBActivity.this).a((CharSequence) getString(R.string.o)).b(
						getString(R.string.p)).a(getString(R.string.Z), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clearDialog.b();
						// Deletes only the rows the user ticked while in edit mode.
						if (null != dataList) {
							if (dataList.size() == 0) {
								return;
							}
							deleteSelected();
						}
					}
				}).b(getString(R.string.i), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						clearDialog.b();
					}
				});
				clearDialog.a();
			}
		});
		// 编辑
		rightButtons[2].setVisibility(View.VISIBLE);
		rightButtons[2].setImageResource(R.drawable.aS);
		rightButtons[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Button 0's visibility stands for the current mode. If it is visible, the code
				// leaves edit mode: buttons 0 and 1 fade out and the centre title fades back in,
				// posted at 0, 200 and 400 ms. Otherwise the steps run in reverse and edit mode is
				// entered.
				if (rightButtons[0].getVisibility() == View.VISIBLE) {
					setEditMode(false);
					// 隐藏删除全选
					handler.post(new Runnable() {

						@Override
						public void run() {
							YoYo.with(Techniques.FadeOut).a(200).b(new YoYo.AnimatorCallback() {

								@Override
								public void call(Animator animator) {
									rightButtons[0].setVisibility(View.GONE);
								}
							}).playOn(rightButtons[0]);
						}
					});
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							YoYo.with(Techniques.FadeOut).a(200).b(new YoYo.AnimatorCallback() {

								@Override
								public void call(Animator animator) {
									rightButtons[1].setVisibility(View.GONE);
								}
							}).playOn(rightButtons[1]);
						}
					}, 200);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							YoYo.with(Techniques.FadeIn).a(200).a(new YoYo.AnimatorCallback() {

								@Override
								public void call(Animator animator) {
									titleView.mTextCenter.setVisibility(View.VISIBLE);
								}
							}).playOn(titleView.mTextCenter);
						}
					}, 400);
				} else {
					// 显示删除全选
					handler.post(new Runnable() {

						@Override
						public void run() {
							YoYo.with(Techniques.FadeOut).a(200).b(new YoYo.AnimatorCallback() {

								@Override
								public void call(Animator animator) {
									titleView.mTextCenter.setVisibility(View.GONE);
								}
							}).playOn(titleView.mTextCenter);
						}
					});
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							YoYo.with(Techniques.FadeIn).a(200).a(new YoYo.AnimatorCallback() {

								@Override
								public void call(Animator animator) {
									rightButtons[1].setVisibility(View.VISIBLE);
								}
							}).playOn(rightButtons[1]);
						}
					}, 200);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							YoYo.with(Techniques.FadeIn).a(200).a(new YoYo.AnimatorCallback() {

								@Override
								public void call(Animator animator) {
									rightButtons[0].setVisibility(View.VISIBLE);
								}
							}).playOn(rightButtons[0]);
						}
					}, 400);
					setEditMode(true);
				}

			}
		});
		listView = (ListView) findViewById(R.id.ed);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		loadData();
	}

	/**
	 * Selected rows are first gathered into removeList and only removed after the scan. Removing
	 * inside the index loop would skip rows: with A, B and C where A and B are selected, removing
	 * A moves B to index 0 while i goes on to 1, so B would stay.
	 */
	private void deleteSelected() {
		if (null != dataList) {
			if (dataList.size() == 0) {
				return;
			}
			ArrayList<DBMusicData> removeList = new ArrayList<DBMusicData>();
			for (int i = 0; i < dataList.size(); i++) {
				DBMusicData data = dataList.get(i);
				if (data.isSelected) {
					removeList.add(data);
					// History rows are removed by id through dbHelper. Downloads go through
					// PianoSheetMaintainer for piano and through MusicGuiDownAndPlay for other
					// instruments.
					if (type == TYPE_HISTORY) {
						if (Constants.TYPE_GUITAR_INT == Constants.getMusicTypeNew()) {
							dbHelper.deleteHistory(data.getId());
						} else {
							dbHelper.deleteHistory(data.getId());
						}
					} else {
						if (Constants.TYPE_PIANO_INT == Constants.getMusicTypeNew()) {
							PianoSheetMaintainer.removeDownload(data);
						} else {
							MusicGuiDownAndPlay.deleteMusic(this, data.getId(), null);
						}
					}
				}
			}
			for (int i = 0; i < removeList.size(); i++) {
				dataList.remove(removeList.get(i));
			}
			removeList.clear();
			// Only ever shows the empty view, since it was already hidden while rows existed.
			if (dataList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {
		// Drops the pending animation runnables so none of them run after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}

	/**
	 * Picks the source by type. History is queried by the current music type. Downloads come from
	 * the database for guitar and ukulele, and from PianoSheetMaintainer's cache for any other
	 * type.
	 */
	private void loadData() {
		StringBuffer sb = new StringBuffer();
		if (type == TYPE_HISTORY) {
			dataList = dbHelper.listHistoryByType(Constants.getIntTypeFromString(Constants.getMusicType()));
		} else {
			if (Constants.TYPE_GUITAR_INT == Constants.getMusicTypeNew()) {
				dataList = dbHelper.getDownloadedByType(Constants.TYPE_GUITAR_INT);
			} else if (Constants.TYPE_UKELILI_INT == Constants.getMusicTypeNew()) {
				dataList = dbHelper.getDownloadedByType(Constants.TYPE_UKELILI_INT);
			} else {
				dataList = PianoSheetMaintainer.queryCachedDownloads();
			}
		}
		// A null result becomes an empty list, so the adapter and the size check below never see
		// null.
		if (null == dataList) {
			dataList = new ArrayList<DBMusicData>();
		}
		// The adapter is built and attached once; later calls only hand it the new list.
		if (null == adapter) {
			adapter = new DBPiAdapter(this, dataList, type);
			listView.setAdapter(adapter);
		}
		adapter.setList(dataList);
		// Overseas builds keep the title to the type name and one string. Otherwise a third string
		// is appended, chosen by history or download.
		if(TanDebug.isOverSeas){
			sb.append(" " + Constants.getMusicTypeName() + " " + getString(R.string.bB));
		} else {
			sb.append(Constants.getMusicTypeName());
			sb.append(getString(R.string.bB));
			sb.append(getString(type == TYPE_HISTORY ? R.string.z : R.string.s));
		}
		titleView.setTitleDesc(sb.toString());
		emptyView.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The row object is the same one held in dataList, so flipping its flag here is what
		// deleteSelected later reads.
		if (editMode) {
			DBMusicData data = (DBMusicData) parent.getAdapter().getItem(pos);
			data.isSelected = data.isSelected ? false : true;
			adapter.notifyDataSetChanged();
		} else {
			DBMusicData data = (DBMusicData) parent.getAdapter().getItem(pos);
			if (null != data) {
				// History rows open their detail page through a BannerData jump carrying the
				// entry's info URL.
				if (type != TYPE_DOWNLOAD) {
					BannerData bd = new BannerData();
					bd.setEvent_id(BannerImageEventHandler.openNewErJiDetailTwoContainView);
					bd.setParm1(data.getInfoUrl());
					BannerImageEventHandler.handleBannerJump(this, bd);
				} else {
					// Downloaded rows open only when the "offline_puku" switch allows it: piano
					// scores through YPDownloader2, other instruments through MusicGuiDownAndPlay.
					// Otherwise the dialog from newVipInstance is shown for that switch.
					Switch swtc = SwitchFactory.getSwitch("offline_puku");
					if (swtc.isAvailable(true)) {
						if(Constants.getMusicType().equals(Constants.TYPE_PIANO)){
							YPDownloader2.createKaraokeFragment(this, data.getId(), false);
						}else{
							MusicGuiDownAndPlay.downloadAndPlay(this, data, null);
						}
					} else {
						SwipeDialogCenter.newVipInstance(swtc).showIn(this);
					}

				}
			}
		}

	}

}
