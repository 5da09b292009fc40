/*
 * Shows one music item's detail page: a header with cover, title, intro and share grid, above a
 * paged list of discussion comments. onCreate reads the intent extras and settles the type, then
 * initViews builds the header and bottom tabs and calls onRefresh, which requests the music info
 * over Volley. loadDiscuss requests comment pages into discussList, a list the adapter shares by
 * reference. Tab and header clicks go through onClick; most actions depend on musicId or musicInfo
 * being non-null and are skipped otherwise.
 */
package com.evtania.ui.moment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvora.piano.yp.GetYpFragment;
import com.evtania.R;
import com.evtania.adapter.DiscussAdapter;
import com.evtania.db.DBHelper;
import com.evtania.entity.DBMusicData;
import com.evtania.entity.MusicContentMusicInfo;
import com.evtania.entity.MusicContentVideo;
import com.evtania.entity.MusicDiscuss;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.entity.MusicInfoEntity;
import com.evtania.ui.base.BaseGuiActivity;
import com.evtania.util.ActivityHelper;
import com.evtania.util.AppConfig;
import com.evtania.util.DensityUtil;
import com.evtania.util.PianoSheetMaintainer;
import com.evtania.util.MusicGuiDownAndPlay;
import com.evtania.util.ShareDialogBuilder;
import com.evtania.util.ShareUtil;
import com.evtania.view.BottomTabView;
import com.evtania.view.DialogManager;
import com.evtania.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.request.JsonRequest;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.RefreshLoadListener;
import lib.tan8.view.XListView;

public class ContentMusicActivity extends BaseGuiActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RefreshLoadListener {

	/**
	 * 1-based page number formatted into the discussion URL; onRefresh and loadDiscuss(true, ...)
	 * both reset it to 1.
	 */
	int pageIndex = 1;
	int pageSize = 30;
	XListView listView;
	String musicUrl;
	String musicId;
	String title;
	private String discussUrl;
	/**
	 * The adapter is built over this same list object, so onRefresh clears it in place rather than
	 * replacing it; a new list would leave the adapter showing stale rows.
	 */
	List<MusicDiscussEnitity> discussList = new ArrayList<MusicDiscussEnitity>();
	/**
	 * Mirrors the collect tab's state through setCollected; the collect click sends its negation
	 * to ShareUtil.shareMusic, so a collected item asks to be un-collected.
	 */
	boolean collected = false;
	String logTag = ContentMusicActivity.class.getSimpleName();
	Handler handler;
	private boolean firstLoad = true;

	ImageView coverImage, avatarView;
	TextView likeCountView, shareCountView;
	TextView introView, expandView;
	TextView infoView, sourceView, nameView;
	TextView titleView;
	private BottomTabView backTab, commentTab, shareTab, collectTab;
	BottomTabView favTab;
	String type;
	DiscussAdapter discussAdapter;
	Button downloadButton;
	String shareKey;
	private boolean expanded = false;
	GridView shareGrid;
	private Button addButton;
	GetYpFragment ypFragment;
	SquareImageView coverView;

	MusicInfoEntity musicInfo;
	ActivityHelper helper;

	/**
	 * The handler exists before onCreate, so it can be handed to the adapter and to the share and
	 * download calls.
	 */
	public ContentMusicActivity() {
		handler = new MusicDiscussHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		musicUrl = getIntent().getStringExtra("music_url");
		musicId = getIntent().getStringExtra("musicId");
		title = getIntent().getStringExtra("title");
		String typeName = getIntent().getStringExtra("type");
		helper = new ActivityHelper(this);

		setContentView(R.layout.activity_content_music);
		// type must be set before initViews, because initTabs calls updateFavoriteState, which
		// calls type.equals and would fail on null.
		if (typeName != null) {
			type = typeName;
		} else {
			type = AppConfig.defaultType();
		}
		initViews();
	}

	private void initViews() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.header_music_content, null);
		bindHeader(headerView);

		listView = (XListView) findViewById(R.id.listContentMusic);
		listView.addHeaderView(headerView);

		backTab = (BottomTabView) findViewById(R.id.musiccontent_tab_tv01);
		commentTab = (BottomTabView) findViewById(R.id.musiccontent_tab_tv02);
		collectTab = (BottomTabView) findViewById(R.id.musiccontent_tab_tv03);
		favTab = (BottomTabView) findViewById(R.id.musiccontent_tab_tv04);
		shareTab = (BottomTabView) findViewById(R.id.musiccontent_tab_tv05);

		initTabs();

		// This runs before discussAdapter is assigned below, which is why onRefresh checks the
		// adapter for null.
		onRefresh();

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);

		// Uses the default type, not the resolved type; with musicId "42" the key is "42", then
		// "Z", then that default type. A null musicId gives the text "null" in front.
		shareKey = musicId + "Z" + AppConfig.defaultType();
		discussAdapter = new DiscussAdapter(discussList, this, shareKey, false);
		discussAdapter.setListView(listView);
		discussAdapter.setHandler(handler);
		listView.setAdapter(discussAdapter);
		listView.setOnItemClickListener(this);
		listView.setRefreshLoadListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initTabs() {
		backTab.setNormal(R.drawable.bottom_back, getResources().getString(R.string.back));
		backTab.setOnClickListener(this);

		commentTab.setNormal(R.drawable.bottom_writediscuss, getResources().getString(R.string.writeDiscuss));
		commentTab.setOnClickListener(this);

		collectTab.setNormal(R.drawable.blue_star_on, getResources().getString(R.string.collectMusic));
		collectTab.setOnClickListener(this);

		favTab.setNormal(R.drawable.bottom_add, getResources().getString(R.string.addToFav));
		favTab.setOnClickListener(this);

		shareTab.setNormal(R.drawable.share_white, getResources().getString(R.string.share));
		shareTab.setOnClickListener(this);

		// No last-modify value is known yet at this point, so null is passed.
		updateFavoriteState(musicId, null);
	}

	private void bindHeader(View headerView) {

		coverView = (SquareImageView) headerView.findViewById(R.id.imageMusicContentCover);
		nameView = (TextView) headerView.findViewById(R.id.textMusicContentName);
		infoView = (TextView) headerView.findViewById(R.id.textMusicContentInfo);
		sourceView = (TextView) headerView.findViewById(R.id.textMusicContentSource);
		avatarView = (ImageView) headerView.findViewById(R.id.imgAuthor);

		coverImage = (ImageView) headerView.findViewById(R.id.imageContentMusicBottom);
		likeCountView = (TextView) headerView.findViewById(R.id.textLikeCountMusicCover);
		shareCountView = (TextView) headerView.findViewById(R.id.textShareCountMusicCover);
		downloadButton = (Button) headerView.findViewById(R.id.buttonMusicContentDownload);
		addButton = (Button) headerView.findViewById(R.id.buttonMusicContentAdd);
		addButton.setOnClickListener(this);
		introView = (TextView) headerView.findViewById(R.id.textMusicContentIntro);
		expandView = (TextView) headerView.findViewById(R.id.textMusicContentExpand);
		expandView.setOnClickListener(this);
		shareGrid = (GridView) headerView.findViewById(R.id.musiccontent_share_grid);
		// Column count comes from a 100 dp cell width converted to pixels for this screen.
		int columnCount = AppConfig.columnCount(DensityUtil.dpToPx(100.0F), this);
		shareGrid.setNumColumns(columnCount);

		shareGrid.setOnItemClickListener(new GridItemClickListener(this));
		titleView = (TextView) headerView.findViewById(R.id.textMusicContentTitle);
		// Without a title extra, the title view keeps its layout text and normal weight.
		if (title != null) {
			titleView.getPaint().setFakeBoldText(true);
			titleView.setText(title);
		}
	}

	/**
	 * The piano type checks PianoSheetMaintainer, and other types ask MusicGuiDownAndPlay, which also takes
	 * lastModify. This only ever switches the tab to its selected state and never resets it.
	 */
	final void updateFavoriteState(String id, String lastModify) {
		boolean favorited = false;
		if (type.equals(AppConfig.TYPE_PIANO)) {
			// With a null id, favorited stays false and the tab keeps its current look.
			if (id != null) {
				favorited = PianoSheetMaintainer.isInCacheAndDownload(id);
			}
		} else {
			if (id != null) {
				favorited = MusicGuiDownAndPlay.isUpToDate(this, id, lastModify);
			}
		}

		if (favorited)
			favTab.setChecked(R.drawable.bottom_addsuccess, getResources().getString(R.string.addSucces));
	}

	private void loadMusicInfo() {
		// The first request gets firstLoad true; the flag is cleared right after, so every later
		// refresh sends false.
		JsonRequest<MusicContentMusicInfo> request = new JsonRequest<MusicContentMusicInfo>(firstLoad, this, musicUrl,
				MusicContentMusicInfo.class, new MusicInfoSuccessListener(this), new MusicInfoErrorListener(this));

		firstLoad = false;
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * Records musicInfo in local history once per id, under type code 1 for geek and 2 otherwise.
	 * musicInfo must be non-null. The row removed is whichever listHistoryByType returns last. With 20
	 * stored, nothing is removed and the insert makes 21. With 21 stored, one is removed and one
	 * added, so the count stays at 21.
	 */
	final void saveToHistory() {
		DBHelper helper = DBHelper.getInstance(this);
		int historyType = type.equals(AppConfig.TYPE_GEEK) ? 1 : 2;

		// A duplicate id is skipped entirely, so revisiting an item neither trims nor reorders the
		// history.
		if (!helper.hasHistory(historyType, musicInfo.getId())) {
			if (helper.countHistoryByType(historyType) > 20) {
				List<DBMusicData> list = helper.listHistoryByType(historyType);
				helper.deleteHistory(list.get(list.size() - 1).getId());
			}

			DBMusicData data = new DBMusicData();
			data.setId(musicInfo.getId());
			data.setInfo(musicInfo.getInfo());
			data.setSinger(musicInfo.getSinger());
			data.setTitle(musicInfo.getTitle());
			data.setTitlepic(musicInfo.getTitlepic());
			data.setViews(musicInfo.getViews());
			data.setType(historyType);
			data.setInfoUrl(musicUrl);
			helper.insertHistory(data);
		}
	}

	final void loadVideo(String url) {
		JsonRequest<MusicContentVideo> request = new JsonRequest<MusicContentVideo>(false, this, url,
				MusicContentVideo.class, new VideoSuccessListener(this), new VideoErrorListener(this));
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * refresh true restarts from page 1; false requests whatever pageIndex currently holds. With
	 * id "42", page 1 and size 30, the format receives ("42", 1, 30). The refresh flag is passed
	 * on to the success listener.
	 */
	final void loadDiscuss(boolean refresh, String id) {
		if (refresh) {
			pageIndex = 1;
		}
		// The URL format is chosen by the default type, not by the type resolved in onCreate.
		String format = AppConfig.discussUrlFormat(this, AppConfig.defaultType(), false);
		discussUrl = String.format(format, id, pageIndex, pageSize);
		JsonRequest<MusicDiscuss> request = new JsonRequest<MusicDiscuss>(false, this, discussUrl, MusicDiscuss.class,
				new DiscussSuccessListener2(this, refresh), new DiscussErrorListener2(this));
		VolleyUtil.getQueue(this).add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.musiccontent_tab_tv01:
			finish();
			break;
		case R.id.musiccontent_tab_tv02:
			// The comment dialog opens only when the item id is known and ShareUtil reports it is
			// not busy.
			if (musicId != null && !ShareUtil.isBusy(ContentMusicActivity.this)) {
				DialogManager.getInstance().showDiscussDialog(ContentMusicActivity.this, new ShareClickListener(this),
						null, shareKey);
			}
			break;
		case R.id.musiccontent_tab_tv03:
			if (musicId != null) {
				ShareUtil.shareMusic(this, musicId, !collected, true, handler);
			}
			break;
		case R.id.musiccontent_tab_tv04:
			// Nothing happens until musicInfo is available, so taps made before the info loads are
			// ignored.
			if (musicInfo != null) {
				// For piano, an uncached sheet is added to the cache and a share dialog is built
				// and kept in ypFragment; a cached one is deleted and the tab is reset to its add
				// state.
				if (type.equals(AppConfig.TYPE_PIANO)) {
					if (!PianoSheetMaintainer.isInCacheAndDownload(musicInfo.id)) {
						PianoSheetMaintainer.getInstance().addToCache(
								musicInfo.id, musicInfo.title, musicInfo.titlepic, musicInfo.singer, musicInfo.views,
								musicInfo.infoUrl);

						ypFragment = new ShareDialogBuilder().build(this, musicInfo, new ShareDialogListener(this));
					} else {
						PianoSheetMaintainer.deleteDownload(musicInfo.id);
						favTab.setChecked(R.drawable.bottom_add, getResources().getString(R.string.addToFav));
					}
				} else {
					// For other types, the item is only downloaded when it is not up to date;
					// otherwise the tap does nothing.
					if (!MusicGuiDownAndPlay.isUpToDate(this, musicInfo.getId(), musicInfo.getLastupdate())) {
						MusicGuiDownAndPlay.downloadAndPlay(this, MusicGuiDownAndPlay.toDbMusicData(musicInfo), handler, false);
					}
				}
			}
			break;

		case R.id.musiccontent_tab_tv05:
			if (musicInfo != null) {
				ShareUtil.share(this, musicInfo.getTitle(), musicInfo.getTitle(), musicInfo.getTitlepic(),
						musicInfo.getShareUrl());
			}
			break;

		case R.id.textMusicContentExpand:
			// Toggles the intro between 3 lines and 100 lines and swaps the label to match.
			if (expanded) {
				expanded = false;
				introView.setMaxLines(3);
				expandView.setText(R.string.openIntroduction);
			} else {
				expanded = true;
				introView.setMaxLines(100);
				expandView.setText(R.string.shrinkIntroduction);

			}
			break;
		case R.id.buttonMusicContentAdd:
			if (musicInfo != null) {
				// Records history before downloading, so the entry exists even if the download
				// fails. This uses the three-argument downloadAndPlay, unlike the fav tab's call
				// that passes false.
				saveToHistory();
				MusicGuiDownAndPlay.downloadAndPlay(this, MusicGuiDownAndPlay.toDbMusicData(musicInfo), handler);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * true shows the yellow star and collected label; false restores the blue star and collect
	 * label.
	 */
	final void setCollected(boolean b) {
		collected = b;
		if (collected) {
			collectTab.setChecked(R.drawable.bottom_star_yellow, getResources().getString(R.string.collectedMusic));
		} else {
			collectTab.setNormal(R.drawable.blue_star_on, getResources().getString(R.string.collectMusic));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * A refresh reloads the music info rather than the comments directly: it resets paging,
	 * empties the shared list and redraws the adapter if one exists.
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		discussList.clear();
		if (discussAdapter != null) {
			discussAdapter.notifyDataSetChanged();
		}
		loadMusicInfo();
	}

	@Override
	public void onLoadMore() {
		// Loads the next comment page only once musicId is known, keeping the current pageIndex.
		if (musicId != null)
			loadDiscuss(false, musicId);

	}

	@Override
	protected void onDestroy() {
		Log.w(logTag, "onDestroy");
		super.onDestroy();
	}
}
