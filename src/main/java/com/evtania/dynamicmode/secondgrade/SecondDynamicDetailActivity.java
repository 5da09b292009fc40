/*
 * Shows a second-level detail page whose content is a server-defined sequence of modules, with
 * comment, collect, download and share actions in a bottom bar. onCreate reads the page URL,
 * loadTitle fetches the title entity, and its success handler fills titleResult, the button states
 * and the global VIP switch type before calling loadContent. loadContent fetches the module
 * container, buildFactories turns it into the factories list, and a DTCommonOpt callback loads the
 * modules strictly one after another, each adding its view through addView. titleResult, factories
 * and listModelIndex are shared by the loaders, the click handlers and the Handler that receives
 * results from MethodPUB and MusicGuiDownAndPlay.
 */
package com.evtania.dynamicmode.secondgrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.HttpBackListener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantavel.utils.OnSendButtonClickListener;
import com.lorlenor.yp.GetYpTask;
import com.tan.R;
import com.evtania.db.DBHelper;
import com.evtania.dynamicmode.newlesson.data.modle.UploadEvent;
import com.evtania.dynamicmode.newlesson.util.navigator.ToUploadNavigator;
import com.evtania.dynamicmode.viewmodle.DTCommonOpt;
import com.evtania.dynamicmode.viewmodle.DTConfig;
import com.evtania.dynamicmode.viewmodle.DTDiscussModle;
import com.evtania.dynamicmode.viewmodle.DTFactory;
import com.evtania.dynamicmode.viewmodle.DTLieBiaoModle;
import com.evtania.dynamicmode.viewmodle.DTListModle;
import com.evtania.dynamicmode.viewmodle.DTYPNewDeatilHeaderModle;
import com.evtania.dynamicmode.viewmodle.DTZhuanJiModle;
import com.evtania.entity.BannerData;
import com.evtania.entity.DBMusicData;
import com.evtania.entity.ItemClickEntity;
import com.evtania.entity.SecoundDynamicTitleEntity;
import com.evtania.entity.YPInfoHeaderEntity;
import com.evtania.pianotools.ui.dialog.SwipeDialogCenter;
import com.evtania.ui.base.BaseUIBTitleActivity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.Constants;
import com.evtania.util.Logger;
import com.evtania.util.MethodPUB;
import com.evtania.util.MusicGuiDownAndPlay;
import com.evtania.util.PianoSheetMaintainer;
import com.evtania.util.Tan8Application;
import com.evtania.util.YPDownloader2;
import com.evtania.view.CellButtonTextNotify;
import com.evtania.view.InputBoxUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.XListView;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;
import lib.tan8.vip.util.VipConfig;

import org.json.JSONException;

/**
 * 二级动态展示的页面
 */
public class SecondDynamicDetailActivity extends BaseUIBTitleActivity implements View.OnClickListener, DTZhuanJiModle.OnCenterButtonClickListener {

	private String pageUrl;
	/**
	 * Draft key shared by the input pad and the discussion module; built as id + "Z" + yuepu_type,
	 * so id "123" with type "2" gives "123Z2".
	 */
	private String discussKey;
	private LinearLayout contentLayout;
	private RelativeLayout loadingView;
	private XListView listView;
	private SecoundDynamicTitleEntity.SecoundDynamicTitleData.SecoundDynamicTitleResult titleResult;
	private CellButtonTextNotify commentButton;
	private CellButtonTextNotify collectButton;
	private CellButtonTextNotify downloadButton;
	private boolean isCollected;
	/**
	 * True when the "page" extra matches the special-info jump; it picks the title text, hides the
	 * download button, selects which content URL is loaded and sets the fourth argument of the
	 * collect toggle.
	 */
	private boolean isSpecialPage;
	/**
	 * Position in factories of the trailing list module, or -1 when there is none; it decides
	 * whether views go straight into contentLayout or become XListView headers.
	 */
	private int listModelIndex = -1;
	/**
	 * Modules in display order; cleared and rebuilt on every content load.
	 */
	private List<DTFactory> factories = new ArrayList<>();
	/**
	 * Created lazily on the first content load, reused by refreshes and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageUrl = getIntent().getStringExtra("url");
		isSpecialPage = StringUtil.equals(getIntent().getStringExtra("page"), BannerImageEventHandler.openErjiJumpViewSpecialInfo);
		init();
	}

	@Override
	public View getBodyView() {
		return View.inflate(this, R.layout.v, null);
	}

	@SuppressWarnings("unchecked")
	public void init() {
		contentLayout = (LinearLayout) findViewById(R.id.cg);
		loadingView = (RelativeLayout) findViewById(R.id.cX);
		// titleView is supplied by the base class; share mode routes the share button back to
		// onClick.
		titleView.setTitleDesc(getString(isSpecialPage ? R.string.c : R.string.cE));
		titleView.switchToShareMode();
		titleView.setShareAction(this);

		initListView();
		loadTitle();
		bindButtons();

	}

	private void bindButtons() {
		findViewById(R.id.hE).setOnClickListener(this);
		commentButton = (CellButtonTextNotify) findViewById(R.id.ho);
		commentButton.setButtonRes(R.drawable.aP);
		commentButton.setOnClickListener(this);
		collectButton = (CellButtonTextNotify) findViewById(R.id.hn);
		collectButton.setButtonRes(R.drawable.aE);
		collectButton.setOnClickListener(this);
		downloadButton = (CellButtonTextNotify) findViewById(R.id.hu);
		downloadButton.setButtonRes(R.drawable.aF);
		downloadButton.setOnClickListener(this);
		if (isSpecialPage) {
			// The special page offers no download, so its button is hidden.
			downloadButton.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	private void loadTitle() {
		// The title request must finish first: loadContent reads its URLs from titleResult and
		// buildFactories reads its id, mid and type.
		VolleyUtil.sendStringRequestByGet(this, Constants.addVersionParam(pageUrl), new HashMap<String, String>(), SecoundDynamicTitleEntity.class, new HttpBackListener() {
			@Override
			public void onSuccess(Object t) {
				handleTitleEntity((SecoundDynamicTitleEntity) t);
			}

			public void handleTitleEntity(SecoundDynamicTitleEntity secoundDynamicTitleEntity) {
				if (secoundDynamicTitleEntity != null) {
					try {
						titleResult = secoundDynamicTitleEntity.getData().getResult();

						// The same key is passed to the input pad and to every discussion module,
						// so both use one draft.
						discussKey = titleResult.getId() + "Z" + titleResult.getYuepu_type();
						setCollectState(titleResult.getIscollect() == 1);
						commentButton.setNotifyText(titleResult.count_comments);
						updateDownloadState(titleResult.getYuepu_type(), titleResult.getId(), null);
						// Sets the process-wide switch type for this sheet; onResume sets it again
						// and onDestroy resets it.
						VipConfig.setSwitchType(StringUtil.toInt(titleResult.getNew_yuepu_type()));
						loadContent();
						showLoading();
					} catch (Exception e) {
						// Any missing field in the response stops here, so the page stays without
						// content.
						TanDebug.messageException(e);
					}
				}
			}

			@Override
			public void onFail(int statusCode, String reason) {
				Logger.error("SecondDynamicDetailActivity", "onFail,statusCode===" + statusCode + ",reason==" + reason);

			}
		}, false);
	}

	/** 初始化listView */
	@SuppressWarnings("unchecked")
	private void initListView() {
		// The adapter always reports zero rows, so only the header views added by
		// addHeaderOrContent are visible; pull-to-refresh reloads the modules and load-more is
		// off.
		listView = new XListView(Tan8Application.getContext());
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reruns the whole module load and does not fetch the title again.
				refrensh();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	public void refrensh() {
		loadContent();

	}

	public void removeAllView() {
		contentLayout.removeAllViews();
		// Without a list module the module views were headers of listView, so the old list is
		// stopped and replaced with a new one that has no headers.
		if (listModelIndex == -1) {
			// 没有列表模块时重建listView
			listView.stopRefresh();
			initListView();
		}
	}

	private void addHeaderOrContent(View view) {
		// With a list module, views go directly into contentLayout at wrap-content height;
		// otherwise listView is put in as the single full-height child and each view becomes one
		// of its headers.
		if (listModelIndex != -1) {
			contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			if (contentLayout.getChildCount() == 0) {
				contentLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			listView.addHeaderView(view);
		}
	}

	@SuppressWarnings("unchecked")
	private void loadContent() {
		// The special page loads titleResult.getUrl(); every other page loads containViewURL1.
		String url = titleResult.getUrl();
		String containViewURL = titleResult.containViewURL1;
		if (!isSpecialPage) {
			url = containViewURL;
		}
		url += "&device=" + Constants.DEVICE;
		String finalUrl = Constants.addVersionParam(url);
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(Tan8Application.getContext());
		}
		// Each load builds a new listener, so its index starts again at 0 for every refresh.
		StringRequest stringRequest = new StringRequest(Method.GET, finalUrl, new Response.Listener<String>() {
			// 当前正在加载的模块序号
			int index = 0;

			@Override
			public void onResponse(String jsonStr) {
				Gson gson = VolleyUtil.getGson();
				Map<String, Object> json = gson.fromJson(jsonStr, new TypeToken<Map<String, Object>>() {
				}.getType());
				Map<String, Object> contentData = (Map<String, Object>) json.get("mod_container_data");
				// The modules are built only when mod_status is not "0".
				if (!"0".equals(contentData.get("mod_status"))) {
					List<Map<String, Object>> conentList = (List<Map<String, Object>>) contentData.get("data");
					buildFactories(conentList);
					// Modules load one at a time: loadData of the module at index gets this opt,
					// and its load() adds the view and starts the next module. A module that never
					// calls load() stops the chain there.
					if (factories.size() > 0) {
						DTCommonOpt opt = new DTCommonOpt() {
							@Override
							public void refresh() {
								SecondDynamicDetailActivity.this.refrensh();

							}

							@Override
							public void release() {
								SecondDynamicDetailActivity.this.showLoading();
							}

							@Override
							public void setLoading(Boolean isLoading) {
							}

							@Override
							public void load() {
								SecondDynamicDetailActivity.this.hideLoading();
								// A header module carrying YPInfoHeaderEntity supplies the
								// last-update and view-count texts; the download button needs
								// lastUpdate and saveToDb stores views.
								if (factories.get(index).getData() instanceof YPInfoHeaderEntity) {

									try {
										YPInfoHeaderEntity.YPInfoHeaderResultEntity result = ((YPInfoHeaderEntity) factories.get(index).getData()).getData().getResult();
										titleResult.setLastUpdate(result.getLabel_8_text());
										titleResult.setViews(result.getLabel_3_text());
									} catch (Exception e) {
									}
								}
								SecondDynamicDetailActivity.this.addView(index, true);
								if (index + 1 < factories.size()) {
									index++;
									factories.get(index).loadData(this);
								}
							}
						};
						factories.get(index).loadData(opt);
					} else {
						// An empty module list still clears the loading view and any
						// pull-to-refresh spinner.
						hideLoading();
						listView.stopRefresh();
					}
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				hideLoading();
				listView.stopRefresh();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				return params;
			}
		};
		mRequestQueue.add(stringRequest);

	}

	private void showLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void buildFactories(List<Map<String, Object>> conentList) {
		// When several entries have the first template name, the last one found is removed; when
		// none match, remove(null) leaves the list unchanged.
		Map<String, Object> last = null;
		for (Map<String, Object> map : conentList) {
			if (DTFactory.templateNames[0].equals(map.get("mod_id"))) {
				last = map;
			}
		}
		conentList.remove(last);
		listModelIndex = -1;
		// Only the final remaining entry can be the list module, and only for template names 2, 3,
		// 5, 6 or 9.
		String listModeId = conentList.isEmpty() ? null : (String) conentList.get(conentList.size() - 1).get("mod_id");
		if (DTFactory.templateNames[2].equals(listModeId) || DTFactory.templateNames[3].equals(listModeId) || DTFactory.templateNames[5].equals(listModeId)
				|| DTFactory.templateNames[6].equals(listModeId) || DTFactory.templateNames[9].equals(listModeId)) {
			listModelIndex = conentList.size() - 1;
		}
		// listEntry is a position in conentList; listModelIndex is reset and set again below to
		// the matching position in factories, which can be smaller because entries are skipped.
		int listEntry = listModelIndex;
		listModelIndex = -1;
		factories.clear();
		for (int i = 0; i < conentList.size(); i++) {
			Map<String, Object> map = conentList.get(i);
			String id = (String) map.get("mod_id");
			String dataUrl = (String) map.get("mod_data_url");
			Map<String, Object> mapConfig = null;
			// A mod_config that is not a map falls back to an empty config; a missing one stays
			// null.
			try {
				mapConfig = (Map<String, Object>) map.get("mod_config");
			} catch (Exception e) {
				mapConfig = new HashMap<>();
			}
			// Entries without mod_data_url are skipped. For example, with four entries, entry 1
			// without a URL and listEntry 3, factories gets entries 0, 2 and 3, and listModelIndex
			// becomes 2.
			if (dataUrl == null)
				continue;
			DTFactory dtFactory = DTFactory.createFactory(id, dataUrl, this, new DTConfig(mapConfig));
			if (dtFactory instanceof DTDiscussModle) {
				((DTDiscussModle) dtFactory).setDraftText(discussKey);
				((DTDiscussModle) dtFactory).setPageSize(10);
				((DTDiscussModle) dtFactory).setDataUrl(dataUrl);
				((DTDiscussModle) dtFactory).setReplyId(titleResult.getMid());
			} else if (dtFactory instanceof DTZhuanJiModle) {
				((DTZhuanJiModle) dtFactory).setOnCenterButtonClickListener(this);
			} else if (dtFactory instanceof DTYPNewDeatilHeaderModle) {
				((DTYPNewDeatilHeaderModle) dtFactory).setSwitchType(StringUtil.toInt(titleResult.getNew_yuepu_type()));
				((DTYPNewDeatilHeaderModle) dtFactory).setClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						saveToDb();
					}
				});

			} else if (dtFactory instanceof DTLieBiaoModle) {
				((DTLieBiaoModle) dtFactory).setCurrentType(StringUtil.toInt(titleResult.getNew_yuepu_type()));
			}
			if (dtFactory != null) {
				// listEntry is the final loop position, so when set, listModelIndex is always the
				// last index in factories.
				if (i == listEntry) {
					listModelIndex = factories.size();
				}
				factories.add(dtFactory);
			}
		}
	}

	public void addView(int index, boolean isTop) {

		try {
			// With a list module, earlier load() calls do nothing here; once the list module
			// loads, every other module view is built and put in one vertical body attached to the
			// list's header.
			if (listModelIndex != -1) {
				if (listModelIndex == index) {
					removeAllView();
					DTListModle listModle = (DTListModle) factories.get(listModelIndex);
					View headerView = listModle.createContentView(isTop);
					addHeaderOrContent(headerView);
					LinearLayout bodyView = new LinearLayout(this);
					bodyView.setOrientation(LinearLayout.VERTICAL);
					// The bound size - 1 skips the list module, which is the last factory.
					for (int i = 0; i < factories.size() - 1; i++) {
						bodyView.addView(factories.get(i).createContentView(isTop));
					}
					listModle.attachHeader(headerView, bodyView);
				}
			} else {
				// Without a list module, the first module clears the previous views and each later
				// one is appended in load order.
				if (index == 0) {
					this.removeAllView();
				}
				addHeaderOrContent(factories.get(index).createContentView(isTop));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Download state and switch type are applied again on return, since a download or delete
		// may have happened on another screen.
		if (titleResult != null) {
			updateDownloadState(titleResult.getYuepu_type(), titleResult.getId(), null);
			VipConfig.setSwitchType(StringUtil.toInt(titleResult.getNew_yuepu_type()));
		}
	}

	private void updateDownloadState(String type, String entityId, String updateTime) {
		try {
			boolean isDownload = false;
			// Piano sheets are checked in the PianoSheetMaintainer cache; other types go through
			// MusicGuiDownAndPlay with updateTime, which is null at every call here. A null id
			// leaves the button unselected, and an exception leaves it unchanged.
			if (entityId != null) {
				if (type.equals(Constants.TYPE_PIANO)) {
					isDownload = PianoSheetMaintainer.isInCacheAndDownload(entityId);
				} else {
					isDownload = MusicGuiDownAndPlay.isUpToDateNoTry(this, entityId, updateTime);
				}
			}
			setDownloadSelected(isDownload);
		} catch (Exception e) {
		}
	}

	private void setDownloadSelected(boolean is) {
		downloadButton.setSelected(is);
	}

	private void setCollectState(boolean isCollected) {
		this.isCollected = isCollected;
		collectButton.setSelected(isCollected);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.hE) {// 评论框
			if (titleResult == null)
				return;
			// The input pad opens only when ensureLoggedIn returns false; the posted result
			// reaches the handler, whose case 2000 bumps the count.
			if (!MethodPUB.ensureLoggedIn(this)) {
				InputBoxUtil2.getInstance().showEomjiPad(this, new OnSendButtonClickListener() {

					@Override
					public void onSendButtonClicked(CharSequence inputContent) {
						MethodPUB.postDiscuss(SecondDynamicDetailActivity.this, titleResult.getId(), titleResult.getMid(), inputContent.toString(), handler);
					}
				}, null, discussKey);
			}
		} else if (id == R.id.hn) {
			if (titleResult == null)
				return;
			// Requests the opposite of the current state; the handler's case 1000 flips
			// isCollected once the toggle reports back.
			MethodPUB.toggleMusicCollect(this, titleResult.getId(), !isCollected, isSpecialPage ? false : true, handler);
		} else if (id == R.id.ho) {
			// listModelIndex must be a valid index above 0, and that module is cast to
			// DTDiscussModle. Otherwise the situation is reported as a crash, except overseas or
			// while the title is not loaded.
			if (factories.size() > listModelIndex && listModelIndex > 0) {
				((DTDiscussModle) factories.get(listModelIndex)).loadFirstPage();
			} else {
				if (!TanDebug.isOverSeas && titleResult != null) {
					Logger.reportCrash("sdnypia 错误的序号", titleResult.getId() + "  |" + titleResult.getInfo());
				}
			}
		} else if (id == lib.tan8.R.id.C) {// 分享按钮
			if (titleResult != null)
				MethodPUB.showShareDialog(this, titleResult.getTitle(), titleResult.getInfo(), titleResult.getImage_url(), titleResult.getShareUrl());
		} else if (id == R.id.hu) {// 下载按钮
			// lastUpdate is also what load() copies from a header module; while it is null, the
			// button does nothing.
			if (titleResult == null || titleResult.getLastUpdate() == null)
				return;
			Switch sw = SwitchFactory.getSwitch("download", StringUtil.toInt(titleResult.getNew_yuepu_type()));
			// Piano sheets switch between download and delete through PianoSheetMaintainer, and
			// only the download needs the VIP switch; other types need the switch for both and
			// report through the handler's cases 1001 and 1002.
			if (titleResult.getYuepu_type().equals(Constants.TYPE_PIANO)) {// 钢琴譜下載
				if (!PianoSheetMaintainer.isDownloaded(titleResult.getId())) {
					if (sw.isAvailable(true)) {
						GetYpTask.OnCompleteCallback callback = new GetYpTask.OnCompleteCallback() {
							@Override
							public void onComplete() {
								setDownloadSelected(true);
							}

							@Override
							public void onNotComplete(int state, String msg) {
							}
						};
						YPDownloader2.createFragmentFromResult(this, titleResult, callback);
					} else {
						SwipeDialogCenter.newVipInstance(sw).showIn(this);
					}
				} else {
					PianoSheetMaintainer.deleteDownload(titleResult.getId());
					setDownloadSelected(false);
				}
			} else {
				if (sw.isAvailable(true)) {
					if (!MusicGuiDownAndPlay.isUpToDate(this, titleResult.getId(), titleResult.getLastUpdate())) {
						MusicGuiDownAndPlay.downloadResultAndPlay(this, titleResult, handler, false);
					} else {
						MusicGuiDownAndPlay.deleteMusic(this, titleResult.getId(), handler);

					}
				} else {
					SwipeDialogCenter.newVipInstance(sw).showIn(this);
				}
			}
		}
	}

	@Override
	public void onCenterClick(ItemClickEntity.ItemClickResultEntity data) {
		BannerData toUploadData = data.getJumpEvent_1();
		// Opens the upload screen only when ensureLoggedIn returns false and the item has a jump
		// event; the current page id is sent as teachVideoID.
		if (!MethodPUB.ensureLoggedIn(this) && toUploadData != null) {
			UploadEvent event = new UploadEvent();
			event.id = toUploadData.getId();
			event.name = toUploadData.getName();
			event.yuepu_type = toUploadData.getYuepu_type();
			event.event_id = toUploadData.getEvent_id();
			event.teachVideoID = titleResult.getId();
			event.stringType = "2";
			ToUploadNavigator navigator = new ToUploadNavigator(this);
			navigator.setParameter(event);
			navigator.navigate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		// Clears the switch type set while this page was shown.
		VipConfig.resetSwitchType();
	}

	private void saveToDb() {
		try {
			DBHelper helper = DBHelper.getInstance(this);
			String typeString = Constants.getMusicType();
			int type = 0;
			type = Constants.getIntTypeFromString(typeString);
			if (!helper.hasHistory(type, titleResult.getId())) {
				// The list is trimmed only when the count is above 20, before the insert: 21
				// entries drop to 20, then the insert makes 21 again, so the history settles at 21
				// per type. The entry removed is the last one returned by listHistoryByType.
				if (helper.countHistoryByType(type) > 20) {
					List<DBMusicData> list = helper.listHistoryByType(type);
					helper.deleteHistory(list.get(list.size() - 1).getId());
				}
				DBMusicData newData = new DBMusicData();
				newData.setId(titleResult.getId());
				newData.setInfo(titleResult.getInfo());
				newData.setSinger(titleResult.getSinger());
				newData.setTitle(titleResult.getTitle());
				newData.setTitlepic(titleResult.getImage_url());
				newData.setViews(titleResult.getViews());
				newData.setType(type);
				newData.setInfoUrl(pageUrl);
				helper.insertHistory(newData);
			}

		} catch (Exception e) {
			TanDebug.messageException(e);
		}
	}

	/**
	 * Created on the thread that builds the activity and receives result codes from the MethodPUB
	 * and MusicGuiDownAndPlay calls above.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:// 收藏状态切换
				// Flips the flag and then applies it through setCollectState.
				isCollected = !isCollected;
				setCollectState(isCollected);
				break;
			case 1001:// 下载完成
				setDownloadSelected(true);
				break;
			case 1002:// 删除完成
				setDownloadSelected(false);
				break;
			case 2000:// 评论成功
				// If the count text is not a number, the exception skips both the increment and
				// the reload. The reload also fails silently when listModelIndex is -1 or the
				// module at that position is not a discussion module.
				try {
					commentButton.setNotifyText(String.valueOf(Integer.parseInt(commentButton.getNotifyText()) + 1));
					((DTDiscussModle) factories.get(listModelIndex)).loadFirstPage();
				} catch (Exception e) {
				}
				break;
			default:
				break;

			}
		}
	};

}
