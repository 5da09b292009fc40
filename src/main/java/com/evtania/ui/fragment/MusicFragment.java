/*
 * Shows a tabbed, swipeable set of dynamic content pages for the instrument type chosen in
 * Constants, with an overseas mode that changes the title and template ids. A reload removes the
 * old child pages, clears the shared lists and requests a template table built from requestUrl.
 * Each entry with is_del "1" gets one BaseDynamicFragment and one tab, and loading is limited to
 * the selected page and its two neighbours. Reloads come from instrument events on the title bar,
 * from becoming visible after the stored type changed, from the pages' refreshHandler, and from
 * the title or automove refresh when no pages exist yet.
 */
package com.evtania.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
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
import com.evtania.util.Constants;
import com.evtania.util.DialogUtil;
import com.evtania.view.TitleTabView;
import com.evtania.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;

import org.json.JSONException;
import org.simple.eventbus.Subscriber;

public class MusicFragment extends BSFragment implements AutomoveUpdateListener {

	private Context activityContext;
	private View rootLayout;
	private TitleView titleView;
	private TitleTabView titleTabView;
	private ViewPager viewPager;
	private DynamicAdapter adapter;
	private String requestUrl;
	public static String className = MusicFragment.class.getSimpleName();
	private String musicType;
	// 存放fragment的容器
	private List<BaseDynamicFragment> fragments = new ArrayList<BaseDynamicFragment>();;
	/**
	 * Selected page position; the load window is centred on it, and refreshes ask this page for
	 * more data.
	 */
	private int currentIndex = 0;
	/**
	 * Positions that were started with startLoad and not reset since; never holds the same
	 * position twice.
	 */
	private List<Integer> loadedIndexes = new ArrayList<Integer>();
	/**
	 * Kept entries in tab order; index i matches fragments i and tab i.
	 */
	private List<DynamicTemplateTableData> tableDataList = new ArrayList<DynamicTemplateTableData>();
	protected String className2 = MusicFragment.class.getSimpleName();

	public static BSFragment newInstance() {
		MusicFragment instance = new MusicFragment();
		return instance;
	}

	private void initViews(View root) {
		titleView = (TitleView) root.findViewById(R.id.title_view);
		titleView.setSearchVisible(true);
		titleView.setSelectVisible(true);
		titleView.setTitleCenterVisible(false);
		titleView.setTitleRightVisible(false);
		titleView.setBottomLineShow(true);
		titleView.switchToInstrMode();
		titleView.setHandlerByTitle(titleHandler);
		titleTabView = (TitleTabView) rootLayout.findViewById(R.id.title_tab_view);
		viewPager = (ViewPager) root.findViewById(R.id.view_pager);
		updateRequestUrl();
		// In overseas mode the title leaves out the instrument name.
		String desc = null;
		if (TanDebug.isOverSeas) {
			desc = getString(R.string.music_title);
		} else {
			desc = Constants.getMusicTypeName() + getString(R.string.music_title);
		}
		titleView.setTitleDesc(desc);
	}

	/**
	 * Chooses the template id from the current type and overseas flag; the ukulele id is the same
	 * in both modes. An unmatched type leaves the previous template, and a null type throws
	 * NullPointerException at equals.
	 */
	private void updateRequestUrl() {
		musicType = Constants.getMusicType();
		if (musicType.equals(Constants.TYPE_PIANO)) { // 钢琴
			requestUrl = String.format(Constants.DYNAMIC_TEMPLATE_URL, TanDebug.isOverSeas ? 2017 : 2);
		} else if (musicType.equals(Constants.TYPE_GUITAR)) { // 吉他
			requestUrl = String.format(Constants.DYNAMIC_TEMPLATE_URL, TanDebug.isOverSeas ? 2018 : 3);
		} else if (musicType.equals(Constants.TYPE_UKELILI)) { // 尤克里里
			requestUrl = String.format(Constants.DYNAMIC_TEMPLATE_URL, 13);
		}
		requestUrl = Constants.buildUrl(requestUrl);
	}

	private void reloadFragments() {
		if (fragments.size() > 0) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.size(); i++) {
				ft.remove(fragments.get(i));
			}
			// Removal still runs if the state was already saved, where plain commit would throw.
			ft.commitAllowingStateLoss();
		}
		// The pager is emptied before the new request, so old pages are not shown while it runs.
		fragments.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// The next set of tabs opens on its first page with a fresh load window.
		currentIndex = 0;
		loadedIndexes.clear();
		tableDataList.clear();
		requestTemplates(requestUrl);
	}

	private void requestTemplates(String url) {
		url = Constants.buildUrl(url);
		VolleyUtil.getQueue(activityContext).add(new GsonRequest(false, activityContext, url, DynamicTemplateTable.class, new Response.Listener<DynamicTemplateTable>() {
			@Override
			public void onResponse(DynamicTemplateTable response) {
				handleTemplates(response);
			}

			public void handleTemplates(DynamicTemplateTable response) {
				List<DynamicTemplateTableData> type_data = response.getType_data();
				for (int i = 0; i < type_data.size(); i++) {
					DynamicTemplateTableData data = type_data.get(i);
					// Entries with any other is_del, or none, get no tab.
					if ("1".equals(data.getIs_del())) {
						tableDataList.add(data);
					}
				}
				// setupTabs must fill fragments before setupViewPager builds the adapter on that
				// list, and updateFragmentLoading needs both.
				setupTabs();
				setupViewPager();
				updateFragmentLoading();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtil.getInstance(activityContext).showToastMessage(activityContext.getString(R.string.bd));
				// An empty pager still lets onAutomoveUpdate request the templates again.
				if (adapter == null) {
					setupViewPager();
				}
			}
		}));
	}

	/**
	 * Every page gets this handler; any message to it reloads all tabs.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			reloadFragments();
		};
	};

	/**
	 * Adds to fragments without clearing, relying on reloadFragments to have emptied it; the three
	 * lists stay index-aligned.
	 */
	private void setupTabs() {
		List<String> tabNames = new ArrayList<String>();
		// 设置数据
		for (int i = 0; i < tableDataList.size(); i++) {
			DynamicTemplateTableData data = tableDataList.get(i);
			tabNames.add(data.getTitle());
			BaseDynamicFragment baseModulePagerFragment = new BaseDynamicFragment();
			baseModulePagerFragment.setSourceWithLink(data.getMod_container_url(), data.getType_id(), refreshHandler, data.getType_IsNothingEnble(),
					data.getType_IsNothingURL());
			fragments.add(baseModulePagerFragment);
		}
		titleTabView.setTitleItemForTab(tabNames);
		// 设置事件监听
		LinearLayout tabLayout = titleTabView.getItemLayout();
		// Runs after setTitleItemForTab so the tab child views exist; each click selects the page
		// at its captured position.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			final int position = i;
			View childView = tabLayout.getChildAt(i);
			childView.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
		}
	}

	private void setupViewPager() {
		adapter = new DynamicAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// All tabs stay attached so only updateFragmentLoading starts or resets content; an empty
		// list still gets the pager's minimum limit of one.
		viewPager.setOffscreenPageLimit(tableDataList.size());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			public void onPageSelected(int position) {
				titleTabView.changeLbl(position);
				currentIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				super.onPageScrollStateChanged(state);
				// The load window moves only once the swipe has settled.
				if (state == ViewPager.SCROLL_STATE_IDLE) { // 空闲状态
					updateFragmentLoading();
					titleTabView.scrollTab();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Dragging forward from the selected page targets the next tab: currentIndex 0,
				// position 0 gives target 1; dragging back (position below currentIndex) or
				// sitting on the last tab keeps the target at currentIndex.
				int targetIndex = currentIndex;
				if (currentIndex == position && currentIndex + 1 < tableDataList.size()) {
					targetIndex = currentIndex + 1;
				}
				titleTabView.tabJump(targetIndex, position, positionOffsetPixels);
			}
		});
	}

	/**
	 * Example: currentIndex 0 with loaded [0, 1, 2]; page 2 is reset and dropped, pages 0 and 1
	 * stay, and nothing new starts because position -1 is skipped.
	 */
	private void updateFragmentLoading() {
		for (int i = 0; i < loadedIndexes.size(); i++) {
			Integer index = loadedIndexes.get(i);
			if (index != currentIndex - 1 && index != currentIndex && index != currentIndex + 1) {
				BaseDynamicFragment fragment = fragments.get(index);
				fragment.resetContent();
				// Removes by value since index is an Integer; i-- revisits the slot the next item
				// shifted into.
				loadedIndexes.remove(index);
				i--;
			}
		}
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
	protected void initData() {
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// Checked before the superclass call, so a type change made elsewhere reloads the tabs
			// when this fragment becomes visible.
			checkMusicTypeChange();
		}
		super.setUserVisibleHint(isVisibleToUser);
	};

	private Handler titleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TitleView.TITLE_EVENT_PIANO:
			case TitleView.TITLE_EVENT_GUITAR:
			case TitleView.TITLE_EVENT_UKELILI:
				updateRequestUrl();
				reloadFragments();
				break;
			case TitleView.TITLE_EVENT_CENTER:
				// No pages yet means the last request produced none, so the templates are fetched
				// again; otherwise only the current page loads more.
				if (fragments.size() == 0) { // 强制重新加载
					reloadFragments();
				} else {
					fragments.get(currentIndex).loadMoreData();
				}
				break;
			}
		}

	};

	private void checkMusicTypeChange() {
		// musicType is the type the current requestUrl was built for.
		if (!Constants.getMusicType().equals(musicType)) {
			updateRequestUrl();
			reloadFragments();
			if (titleView != null)
				titleView.changeSelecteState();
			musicType = Constants.getMusicType();
		}
	}

	@Override
	protected void initWidget(View parentView) {
	}

	@Override
	protected void onWidgetClick(View v) {
	}

	@Override
	public View createView(LayoutInflater layoutInflater) {
		// Takes over view creation here; inflating with a null parent means the root's layout
		// parameters come from the layout file only.
		activityContext = getActivity();
		rootLayout = layoutInflater.inflate(R.layout.fragment_dynamic_tab, null, false);
		initViews(rootLayout);
		return rootLayout;
	}

	@Override
	public void onAutomoveUpdate() {
		// Away from the first page this only returns to it; on it, a refresh follows, but only
		// once the adapter exists from a response or an error.
		if (currentIndex != 0) {
			viewPager.setCurrentItem(0);
		} else {
			if (adapter != null) {
				if (fragments.size() == 0) { // 强制重新加载
					reloadFragments();
				} else {
					fragments.get(currentIndex).loadMoreData();
				}
			}
		}
	}
	@Subscriber(tag = "com.evtania.util.Tan8EventBusTag.ON_INSTRUMENT_TYPE_CHANGE")
    public void onInstrumentChange(Integer position){
    	// The title text is recomputed with the same overseas rule as initViews.
    	titleView.onItemClick(position);
    	String desc = null;
		if (TanDebug.isOverSeas) {
			desc = getString(R.string.music_title);
		} else {
			desc = Constants.getMusicTypeName() + getString(R.string.music_title);
		}
		titleView.setTitleDesc(desc);
    }
    @Override protected boolean useEventBus() { return true; }

	@Override
	public String toString() {
		// Returns the simple class name as this fragment's text form.
		return className;
	}
	
}
