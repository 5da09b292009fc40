/*
 * Builds a second-level screen in two requests. A title record is fetched first, and its piano,
 * guitar or general address, chosen by the current music type, is then requested for the module
 * list. Modules become DTFactory instances loaded one after another through one DTCommonOpt, whose
 * load() adds each view and starts the next. A special last list module owns the scrolling list
 * and takes the others as a footer; otherwise views become XListView headers. Title-bar messages
 * wait until the title has arrived.
 */
package com.evtania.dynamicmode.secondgrade;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tan.R;
import com.evtania.dynamicmode.viewmodle.DTCommonOpt;
import com.evtania.dynamicmode.viewmodle.DTConfig;
import com.evtania.dynamicmode.viewmodle.DTFactory;
import com.evtania.dynamicmode.viewmodle.DTListModle;
import com.evtania.entity.SecoundDynamicTitleEntity;
import com.evtania.ui.base.BaseFinishBottomActivity;
import com.evtania.util.Constants;
import com.evtania.util.Tan8Application;
import com.evtania.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.tan8.net.GsonRequest;
import lib.tan8.view.XListView;

import org.json.JSONException;

/**
 * 第二种不同的二级页面
 */
public class SecoundDynamic2Activity extends BaseFinishBottomActivity {
	private String url;
	private String title;

	private XListView listView;

	private LinearLayout container;
	private RelativeLayout progressLayout;
	private String mode;

	/**
	 * Null until the title request succeeds; getVideoUrl reads it for every data request.
	 */
	private SecoundDynamicTitleEntity.SecoundDynamicTitleData.SecoundDynamicTitleResult titleResult;

	private List<DTFactory> factories = new ArrayList<DTFactory>();
	/**
	 * Factory position of the special last list module, or -1.
	 */
	private int specialIndex = -1;
	/**
	 * Shared by the title and data requests; created on first use and stopped in onDestroy.
	 */
	private RequestQueue dataQueue;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dropping messages until the title has arrived keeps refrensh from reaching
			// getVideoUrl while titleResult is null.
			if (titleResult == null) {
				return;
			}
			switch (msg.what) {
			case 77001:
			case 77002:
				refrensh();
				break;
			case 77003:
				autoRefrensh();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View setBodyView() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		mode = "secound_mode1";

		return inflater.inflate(R.layout.w, null);
	}

	@Override
	public void init() {
		TitleView title_view = (TitleView) findViewById(R.id.gH);
		title_view.setSearchVisible(false);
		title_view.setSelectVisible(false);
		title_view.setTitleDesc(title);
		title_view.setHandlerByTitle(handler);
		container = (LinearLayout) findViewById(R.id.eq);
		progressLayout = (RelativeLayout) findViewById(R.id.cX);
		initListView();
		// The data request waits for loadTitle's response; the progress indicator is shown only
		// then.
		loadTitle();
	}

	/**
	 * 加载页面的标题信息
	 */
	private void loadTitle() {
		// The intent url is requested without the device parameter that the data request adds.
		final String path = Constants.addVersionParam(url);

		if (dataQueue == null) {
			dataQueue = Volley.newRequestQueue(Tan8Application.getContext());
		}
		RequestQueue queue = dataQueue;
		GsonRequest<SecoundDynamicTitleEntity> request = new GsonRequest<SecoundDynamicTitleEntity>(
				Method.GET, path, SecoundDynamicTitleEntity.class,
				new Response.Listener<SecoundDynamicTitleEntity>() {

					@Override
					public void onResponse(SecoundDynamicTitleEntity entity) {
						parseTitle(entity);
					}

					/**
					 * 处理标题数据
					 */
					public void parseTitle(SecoundDynamicTitleEntity result) {
						// A null entity leaves titleResult unset, so no data is requested and
						// title-bar messages stay ignored.
						if (result != null) {
							titleResult = result.getData().getResult();
							loadData(false);
							showProgress();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// No factories exist yet at this point, so showEmptyView makes the empty
						// view visible.
						showEmptyView();
					}
				});
		queue.add(request);
	}

	/**
	 * 按照乐器（钢琴或是吉他）的类型选择合适的url地址
	 */
	private String getVideoUrl() {
		String url;
		// Example: with music type piano and an empty piano address, the title's general url is
		// used; any other type takes the guitar address first.
		if (Constants.getMusicType().equals(Constants.TYPE_PIANO)) {
			url = titleResult.getPiano();
		} else {
			url = titleResult.getGuitar();
		}
		// 如果选定的乐器的url不存在时
		if (TextUtils.isEmpty(url)) {
			url = titleResult.getUrl();
		}

		return url;
	}

	/**
	 * 初始化组件
	 */
	private void initListView() {
		// An adapter with no rows, so content appears only as header views.
		listView = new XListView(Tan8Application.getContext());
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return 0;
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				refrensh();
			}

			@Override
			public void onLoadMore() {

			}
		});
		
	}

	/**
	 * 刷新
	 */
	public void refrensh() {
		loadData(true);
	}

	/**
	 * 移除所有的view
	 */
	public void removeAllView() {
		// In non-special mode a fresh list replaces the old one and its headers.
		container.removeAllViews();
		if (specialIndex == -1) {
			listView.stopRefresh();
			initListView();
		}
	}

	private void addViewToContainer(View view) {
		// Special mode adds views to the container; otherwise the list is attached once and each
		// view becomes a header.
		if (specialIndex != -1) {
			container.addView(view, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			if (container.getChildCount() == 0) {
				container.addView(listView, new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			listView.addHeaderView(view);
		}
	}

	public void autoRefrensh() {
		// A special list module reloads itself from the start; otherwise the list refreshes.
		if (specialIndex != -1) {
			((DTListModle) factories.get(specialIndex)).reloadFromStart();
		} else {
			listView.autoRefresh();
		}
	}

	/**
	 * 加载data
	 */
	private void loadData(boolean reload) {
		// Depends on getVideoUrl, so this must only run after titleResult is set.
		final String path = Constants
				.addVersionParam(getVideoUrl() + "&device=" + Constants.platformName);

		if (dataQueue == null) {
			dataQueue = Volley.newRequestQueue(Tan8Application.getContext());
		}
		RequestQueue queue = dataQueue;
		StringRequest stringRequest = new StringRequest(Method.GET, path,
				new Response.Listener<String>() {
					// Restarts at 0 for each request because it lives in this listener.
					int index = 0;

					@Override
					public void onResponse(String result) {
						// Nothing here catches a failure while parsing. An empty "data" list
						// builds no factories.
						parseResponse(result);
					}

					/**
					 * 处理网络数据
					 */
					public void parseResponse(String result) {
						// Gson turns JSON numbers into Double, so mod_status matches only the
						// string "0".
						Map<String, Object> res = new Gson().fromJson(
								result,
								new TypeToken<Map<String, Object>>() {
								}.getType());
						Map<String, Object> data = (Map<String, Object>) res
								.get("mod_container_data");
						if ("0".equals(data.get("mod_status"))) {
							return;
						}
						List<Map<String, Object>> modList = (List<Map<String, Object>>) data
								.get("data");
						buildFactories(modList);
						if (factories.size() > 0) {

							// Example with 2 factories: load at 0 adds view 0 and starts 1, and
							// load at 1 adds view 1 and then calls showEmptyView.
							final DTCommonOpt opt = new DTCommonOpt() {

								@Override
								public void setLoading(Boolean isReflassing) {
								}

								@Override
								public void load() {
									hideProgress();
									addView(index, true);
									if (index + 1 < factories.size()) {
										index++;
										factories.get(index).loadData(this);
									} else {
										showEmptyView();
									}
								}

								@Override
								public void release() {
									showProgress();
								}

								@Override
								public void refresh() {
									refrensh();
								}
							};

							factories.get(index).loadData(opt);
						} else {
							hideProgress();
							showEmptyView();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The previous factories remain, so the empty view shows only if each one
						// still needs reloading.
						error.printStackTrace();
						hideProgress();
						showEmptyView();
					}
				});

		 queue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		// Stops the dispatchers of the queue shared by both requests.
		if (dataQueue != null) {
			dataQueue.stop();
		}
		super.onDestroy();
	}

	private void showProgress() {
		if (progressLayout != null)
			progressLayout.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		if (progressLayout != null)
			progressLayout.setVisibility(View.GONE);
	}

	/**
	 * 构造模块工厂
	 */
	private void buildFactories(List<Map<String, Object>> modList) {
		specialIndex = -1;
		String lastModId = modList.isEmpty() ? null : (String) modList.get(
				modList.size() - 1).get("mod_id");
		// The last module position is a provisional value, corrected after the loop. Example: 5
		// modules, the last one special and module 2 null, gives provisional 4, then 4 factories
		// and a final value of 3.
		if (DTFactory.templateNames[2].equals(lastModId)
				|| DTFactory.templateNames[3].equals(lastModId)
				|| DTFactory.templateNames[5].equals(lastModId)
				|| DTFactory.templateNames[6].equals(lastModId)) {
			specialIndex = modList.size() - 1;
		}

		factories.clear();
		for (int i = 0; i < modList.size(); i++) {
			Map<String, Object> modItem = modList.get(i);
			String modId = (String) modItem.get("mod_id");
			String modDataUrl = (String) modItem.get("mod_data_url");

			Map<String, Object> modeConfig = null;
			try {
				modeConfig = (Map<String, Object>) modItem.get("mod_config");
			} catch (Exception e) {
				modeConfig = new HashMap<String, Object>();
			}
			DTFactory factory = DTFactory.createFactory(modId, modDataUrl,
					SecoundDynamic2Activity.this, new DTConfig(modeConfig));
			if (factory != null) {
				factories.add(factory);
			} else if (i == modList.size() - 1) {
				specialIndex = -1;
			}
		}
		// Converts the module position into the special factory's position, which is always the
		// last one.
		if (specialIndex != -1) {
			specialIndex = factories.size() - 1;
		}
	}

	public void addView(int index, boolean needLoad) {
		try {
			if (specialIndex != -1) {
				// Earlier factories show nothing until the special one loads; then their views are
				// rebuilt into the footer, stopping at size - 1 to leave out the list factory.
				if (specialIndex == index) {
					removeAllView();
					DTListModle listFactory = (DTListModle) factories
							.get(specialIndex);
					View header = listFactory.createContentView(needLoad);
					addViewToContainer(header);
					LinearLayout footer = new LinearLayout(
							SecoundDynamic2Activity.this);
					footer.setOrientation(LinearLayout.VERTICAL);
					for (int i = 0; i < factories.size() - 1; i++) {
						View v = factories.get(i).createContentView(needLoad);
						footer.addView(v);
					}
					listFactory.attachHeader(header, footer);
				}

			} else {
				// The first view of a new load clears the page and gets a fresh listView.
				if (index == 0)
					removeAllView();
				View v = factories.get(index).createContentView(needLoad);
				addViewToContainer(v);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void showEmptyView() {
		boolean isEmpty = true;

		// Shown when there are no factories or every one still needs reloading.
		for (DTFactory factory : factories) {
			if (!factory.needsReload()) {
				isEmpty = false;
				break;
			}
		}
		findViewById(R.id.fs).setVisibility(
				isEmpty ? View.VISIBLE : View.GONE);
	}
}
