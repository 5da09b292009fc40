/*
 * Builds a tabbed community screen whose tabs come from a template table fetched with Volley for
 * the given type. Each kept template becomes a BaseDynamicFragment page in a ViewPager, and the
 * tab strip mirrors the pager. Only the page at currentIndex and its two neighbours are kept
 * loaded: loadNearbyFragments starts those pages and resets any other page listed in
 * loadedIndexes. reset removes all pages, clears the state and fetches the templates again. It is
 * triggered by the title bar handler, by any page through refreshHandler, and by a pull-to-refresh
 * when no pages exist yet.
 */
package com.evtania.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tan.R;
import com.evtania.adapter.DynamicAdapter;
import com.evtania.dynamicmode.BaseDynamicFragment;
import com.evtania.entity.DynamicTemplateTable;
import com.evtania.entity.DynamicTemplateTable.DynamicTemplateTableData;
import com.evtania.listener.AutomoveUpdateListener;
import com.evtania.ui.base.BSFragment;
import com.evtania.ui.moment.SearchActivity;
import com.evtania.util.Constants;
import com.evtania.view.TitleTabView;
import com.evtania.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.VolleyUtil;

import org.json.JSONException;

public class CommunityFragment extends BSFragment implements AutomoveUpdateListener

{
	private Context activityContext;
	private View rootLayout;

	private ViewPager viewPager;
	private TitleTabView tabView;

	/** 数据适配器 */
	private DynamicAdapter adapter;
	/** 展示界面索引 */
	private int currentIndex = 0;
	/**
	 * 存放展示的界面
	 */
	private List<BaseDynamicFragment> fragments = new ArrayList<BaseDynamicFragment>();
	/**
	 * 记录已经加载数据的页面
	 */
	private List<Integer> loadedIndexes = new ArrayList<Integer>();
	/**
	 * 获得tab标题以及TypeId 标题滑动栏模板
	 */
	private List<DynamicTemplateTableData> templates = new ArrayList<DynamicTemplateTableData>();

	/**
	 * Read from the arguments and inserted into DYNAMIC_TEMPLATE_URL by buildUrl.
	 */
	private String type;
	private String url;
	/**
	 * Set from each template response. It is parsed with Integer.parseInt in setupPager, so a
	 * non-numeric value throws there.
	 */
	private String topBarPosition;// 记录当前标题栏所处的位置(模块编号)

	/**
	 * Defaults to false when the argument is absent, so the single-argument newInstance hides the
	 * title bar.
	 */
	private Boolean showTitle;
	private TitleView titleView;

	public static CommunityFragment newInstance(String type) {
		Bundle args = new Bundle();
		args.putString("type", type);
		CommunityFragment fragment = new CommunityFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static CommunityFragment newInstance(String type, boolean showTitle) {
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putBoolean("showTitle", showTitle);
		CommunityFragment fragment = new CommunityFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tag = CommunityFragment.class.getSimpleName();
		activityContext = getActivity();
		rootLayout = inflater.inflate(R.layout.ae, container,
				false);
		initViews(rootLayout);
		return rootLayout;

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A click with id gn starts SearchActivity; any other id reaches only the super call.
		case R.id.gn: {
			activityContext.startActivity(new Intent(activityContext, SearchActivity.class));
		}
			break;

		default:
			break;
		}
	}

	private void initViews(View rootView) {
		titleView = (TitleView) rootView.findViewById(R.id.gL);
		titleView.setSearchVisible(true);
		titleView.setSelectVisible(false);
		titleView.setTitleDesc(getResources().getString(R.string.cn));
		titleView.setHandlerByTitle(titleHandler);
		titleView.switchToInstrMode();

		// Looks the view up through the rootLayout field rather than the parameter. This works
		// only because onCreateView assigns rootLayout before calling initViews.
		tabView = (TitleTabView) rootLayout.findViewById(R.id.gP);// 滚动标题栏

		viewPager = (ViewPager) rootView.findViewById(R.id.fw);		
		// getArguments must be non-null, which holds only when the fragment was made through
		// newInstance.
		type = getArguments().getString("type");
		showTitle = getArguments().getBoolean("showTitle",false);

		titleView.setVisibility(showTitle?View.VISIBLE:View.GONE);
		buildUrl();
		// The pager stays empty until the template response arrives and handleTable builds the
		// tabs and pages.
		loadTemplates(url);
	}

	//更新Url
	private void buildUrl() {
		url = String.format(Constants.DYNAMIC_TEMPLATE_URL, type);
	}

	//更新页面
	private void reset() {

		// Removes every old page from the child fragment manager in one transaction.
		// commitAllowingStateLoss lets this commit even after the state has been saved.
		if (fragments.size() > 0) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.size(); i++) {
				BaseDynamicFragment fragment = fragments.get(i);
				transaction.remove(fragment);
			}
			transaction.commitAllowingStateLoss();
		}
		fragments.clear();

		if (adapter != null)
			adapter.notifyDataSetChanged();
		currentIndex = 0;
		// Clearing loadedIndexes matters because its entries index the old fragments list, which
		// has just been emptied.
		loadedIndexes.clear();
		templates.clear();
		loadTemplates(url);
	}

	private void loadTemplates(String urlString) {

		// The request URL gets the version parameter added by Constants.addVersionParam.
		String finalUrl = Constants.addVersionParam(urlString);

		Response.Listener listener = new Response.Listener<DynamicTemplateTable>() {

			@Override
			public void onResponse(DynamicTemplateTable response) {
				handleTable(response);
			}

			public void handleTable(DynamicTemplateTable response) {

				if (response != null) {
					List<DynamicTemplateTableData> type_data = response
							.getType_data();
					topBarPosition = response.getCurrentTopBarPosition();
					if (type_data != null) {
						for (int i = 0; i < type_data.size(); i++) {
							DynamicTemplateTableData templateData = type_data
									.get(i);
							// Only templates whose is_del equals "1" are kept, in response order.
							// The others get no tab and no page.
							if ("1".equals(templateData.getIs_del())) {
								templates.add(templateData);
							}
						}

						// This order is required. buildTabs fills fragments before setupPager
						// hands them to the adapter. loadNearbyFragments then needs both the pages
						// and the currentIndex that setupPager sets.
						buildTabs();
						setupPager();
						loadNearbyFragments();
					}

				}
			}

		};

		// Errors are ignored, so after a failed fetch the screen stays without tabs until a later
		// reset.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};

		GsonRequest<DynamicTemplateTable> gsonRequest = new GsonRequest<DynamicTemplateTable>(false,activityContext, finalUrl,
				DynamicTemplateTable.class, listener, errorListener);
		VolleyUtil.getQueue(activityContext).add(gsonRequest);
	}

	/**
	 * 创建全部tab
	 */
	private void buildTabs() {
		
		List<String> list=new ArrayList<String>();
		for (int i = 0; i < templates.size(); i++) {
			DynamicTemplateTableData tplData = templates.get(i);
			
				// Title i, page i and tab child i share one index, which lets the click handler
				// below select page j for child j.
				list.add(tplData.getTitle());
			
			BaseDynamicFragment fragment = new BaseDynamicFragment();
			// Each page receives refreshHandler, so any page can trigger a full reset of this
			// fragment.
			fragment.setSourceWithLink(tplData.getMod_container_url(),tplData.getType_id(),refreshHandler,tplData.getType_IsNothingEnble(),tplData.getType_IsNothingURL());
			fragments.add(fragment);
		}
//添加到tab中
		tabView.setTitleItemForTab(list);
//为tab中的子view设置监听
		LinearLayout titleLayout = tabView.getItemLayout();
		
		for (int i = 0; i < titleLayout.getChildCount(); i++) {
			final int j = i;
			View v = titleLayout.getChildAt(i);
			v.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(j);// 监听tab并切换fragment
				}
			});
		}
	}

	/**
	 * 设置ViewPager的适配器及翻页监听
	 */
	private void setupPager() {
		// A new adapter is made on every rebuild, wrapping the same fragments list.
		adapter = new DynamicAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		/**
		 * 初始化时（未刷新之前）进入默认标题样式
		 */
		if (topBarPosition != null) {
			// The tab label, currentIndex and the pager all start on the parsed position. For
			// example, "2" selects the third tab.
			tabView.changeLbl(Integer.parseInt(topBarPosition));
			currentIndex = Integer.parseInt(topBarPosition);
			viewPager.setCurrentItem(Integer.parseInt(topBarPosition));
		}

		// Matching the limit to the page count keeps every page alive in the pager. Loading and
		// unloading is left to loadNearbyFragments.
		viewPager.setOffscreenPageLimit(templates.size());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabView.changeLbl(position);
				currentIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
				// Loading around the new page waits until scrolling settles instead of running on
				// every scroll frame.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					loadNearbyFragments();
					tabView.scrollTab();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				// Example: currentIndex 2 with position 2 means dragging toward page 3, so targetIndex is 3.
				// On the last tab there is no next page and targetIndex stays as it is.
				int targetIndex = currentIndex;
				// When dragging back, position is below currentIndex and the target stays put. For
				// example, currentIndex 2 with position 1 keeps targetIndex 2.
				if (currentIndex + 1 < templates.size() &&
						currentIndex == position
						) {
					targetIndex = currentIndex + 1;
				}
				tabView.tabJump(targetIndex, position, positionOffsetPixels);

			}
		});
	}

	private void loadNearbyFragments() {

		// First pass: for example, with currentIndex 4 and loadedIndexes [2,3,4,5], page 2 is
		// reset and dropped, leaving [3,4,5].
		for (int i = 0; i < loadedIndexes.size(); i++) {
			Integer j = loadedIndexes.get(i);
			if (j != (currentIndex - 1) && j != (currentIndex)
					&& j != (currentIndex + 1)) {

				BaseDynamicFragment fragment = fragments.get(j);
				fragment.resetContent();
				// j is an Integer, so this removes by value, not by position. The i-- then
				// re-checks the element that moved into slot i.
				loadedIndexes.remove(j);
				i--;
			}
		}

		// Second pass: starts each page in the window that lies within range and is not yet
		// loaded. For example, currentIndex 0 starts pages 0 and 1.
		for (int i = currentIndex - 1; i <= currentIndex + 1; i++) {
			if (i < 0 || i >= fragments.size()) {
				continue;
			}

			if (!loadedIndexes.contains(i)) {

				BaseDynamicFragment fragment = fragments.get(i);
				fragment.startLoad();
				loadedIndexes.add(i);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}



	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		}



	@Override
	public View createView(LayoutInflater inflater) {
		// Returns no view; the layout comes from onCreateView instead.
		return null;
	}

	private Handler titleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// The piano and guitar events both rebuild the URL from the unchanged type field and
			// then fully reset.
			case TitleView.TITLE_EVENT_PIANO:
				buildUrl();
				reset();
				break;
			case TitleView.TITLE_EVENT_GUITAR:
				buildUrl();
				reset();
				break;
				//在viewPager 使用下拉刷新功能
			case TitleView.TITLE_EVENT_CENTER:
				// With no pages yet, a full reset; otherwise only the current page loads more
				// data.
				if (fragments.size() == 0) {
					reset();
				} else {
					fragments.get(currentIndex).loadMoreData();
				}
				break;
				
			default:
				break;
			}
		};
	};

	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message triggers a reset, whatever its what value.
			reset();
		}
	};

	@Override
	protected void initData()
	{

	}

	@Override
	protected void initWidget(View parentView) {

	}

	@Override
	protected void onWidgetClick(View v) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onAutomoveUpdate() {
		// Away from the first tab this only jumps to page 0. On page 0 it refreshes like the title
		// centre event, but only once an adapter exists, which means templates have loaded.
		if (currentIndex != 0)
		{
			viewPager.setCurrentItem(0);
		} else {
			//在viewPager 使用下拉刷新功能
			if (adapter != null) {
				if (fragments.size() == 0) {
					reset();
				} else {
					fragments.get(currentIndex).loadMoreData();
				}
			}
		}
	}
}
