/*
 * Builds and drives a pull-to-refresh list of moment posts, with an optional tab bar below it and
 * a floating post button. createContentView merges the loaded page into the shared results list
 * and wires an XListView to a MomentAdapter2 over that list. It also creates uiHandler, which the
 * reload, load-more and refresh paths message with codes 1, 2 and 3. Tab clicks and matching
 * EventBus post events both switch selectedTab, set a new request key, set needSelectionReset and
 * call onRefresh, so the next content build jumps back to the top. attachHeader must run after
 * createContentView, since it finds the list by listViewId and records the header height that
 * decides whether the footer is shown.
 */
package com.evtania.dynamicmode.viewmodle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.adapter.MomentAdapter2;
import com.evtania.dynamicmode.newlesson.data.modle.UploadEvent;
import com.evtania.dynamicmode.newlesson.util.navigator.ToUploadNavigator;
import com.evtania.entity.MomentEntity;
import com.evtania.entity.MomentResult;
import com.evtania.ui.comunity.InputDelegateLVImpl;
import com.evtania.ui.uiEB3Data.Updata2Posting;
import com.evtania.util.Constants;
import com.evtania.util.ListUtil;
import com.evtania.util.WindowSize;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.tan8.util.TanDebug;
import lib.tan8.view.XListView;
import lib.tan8.view.XListView.IXListViewListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type parameter is only handed to DTListModle; every use of data in this class casts it to
 * MomentEntity.
 */
public class DTTieZiModle<T> extends DTListModle<T> implements
		OnItemClickListener, IXListViewListener {
	/**
	 * Kept as a field so TieziScrollListern can hide or show the tab bar while the list scrolls.
	 */
	private ViewGroup footerLayout;
	private Button postButton;

	/**
	 * Registers only when not yet registered, because greenrobot EventBus throws when the same
	 * subscriber is registered twice.
	 */
	public DTTieZiModle(String templateName, Class<T> dataType,
						Context context, DTConfig config) {
		super(templateName, dataType, context, config);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View createContentView(boolean isRefresh) {
		// Merges the current page into results before the adapter is created, so a refresh build
		// starts from a cleared list holding only the new page.
		refreshData(isRefresh);
		// 创建UI部分
		RelativeLayout tiaziLayout = null;
		// Any exception during the build is printed and swallowed; the method then returns null if
		// it failed before the RelativeLayout existed, or the partly built layout otherwise.
		try {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			tiaziLayout = new RelativeLayout(context);
			tiaziLayout.addView(layout, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// create list.
			XListView listView = new XListView(context);
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			listView.setXListViewListener(this);
			listView.setOnItemClickListener(this);
			listView.setId(listViewId);
			listView.setDivider(null);
			listView.setDividerHeight(0);

			// The adapter and the input delegate share the same results list that refreshData
			// fills, so changes there show once the adapter is notified.
			momentAdapter = new MomentAdapter2(context, results);
			listView.setAdapter(momentAdapter);
			momentAdapter.setInputDelegate(new InputDelegateLVImpl(context, results,
					listView, momentAdapter));
			// A new handler is made on each content build; reload, load-more and refresh reach the
			// list only through its message codes 1, 2 and 3.
			uiHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case 1: {
							// back to the top after a refresh

							listView.setSelection(0);
							// Starts the pull-refresh animation from code and stamps the refresh
							// time under the current url.
							listView.startRefresh();
							listView.setRefreshTime(url,
									"" + DateFormat.getInstance().format(new Date()));

							break;
						}
						case 2: {
							// more items were loaded

							List<MomentResult> arr = ((MomentEntity) data).getData()
									.getResult();
							if (arr != null && arr.size() > 0) {
								// A full page of 30, the same size onLoadMore asks for, means more
								// may follow: 30 items keep load-more on, 12 items turn it off.
								if (arr.size() == 30) {
									// 列表峰满
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}

							} else {
								listView.setPullLoadEnable(false);
							}
							// Appends the newly loaded page to results and notifies the adapter,
							// since refresh is false here.
							refreshData(false);
							listView.stopLoadMore();
							break;

						}
						case 3: {
							// refresh started
							listView.setRefreshTime(url,
									""
											+ DateFormat.getInstance()
											.format(new Date()));
							break;
						}
					}
					super.handleMessage(msg);
				}
			};
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Weight 1 lets the list take all the height left after the fixed-height footer is
			// added.
			layoutParams.weight = 1;
			layout.addView(listView, layoutParams);
			listView.stopRefresh();

			// set bottom layout.
			footerLayout = createTabBar();
			// The footer is hidden while the header still reaches past the visible area: with
			// header 800, availableHeight 600 and scrollOffset 100, 700 < 800 hides it; at
			// scrollOffset 250, 850 shows it.
			if (headerHeight > 0) {// has header view.
				if ((scrollOffset + availableHeight) < headerHeight) {
					// hide the bottom layout
					footerLayout.setVisibility(View.GONE);
				} else {// show the bottom layout
					footerLayout.setVisibility(View.VISIBLE);
				}
			} else {
				footerLayout.setVisibility(View.VISIBLE);
			}
			// set listener
			if (scrollListener != null) {
				listView.setOnScrollListener(scrollListener);
			} else {
				// An existing listener is reused across rebuilds so its saved position can restore
				// the scroll below; a new one is made only when none exists yet.
				scrollListener = new TieziScrollListern();
				listView.setOnScrollListener(scrollListener);
			}
			// add view to layout.
			if (footerLayout.getChildCount() > 0) {
				// The footer has children only when createTabBar found both a left and a right
				// button, so the post button is added only in that case too.
				final UploadEvent postButtonInfo = ((MomentEntity) data)
						.getData().getPost_button();
				layout.addView(
						footerLayout,
						new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, context.getResources()
								.getDimensionPixelSize(R.dimen.q)));
				// add post button.
				LinearLayout postButtonContainer = new LinearLayout(context);
				postButton = new Button(context);
				postButton.setAllCaps(false);
				// Overseas builds leave the button text empty and use another background;
				// otherwise the server title is shown, falling back to a string resource when it
				// is empty.
				if (!TanDebug.isOverSeas) {
					postButton
							.setText(
									TextUtils.isEmpty(postButtonInfo.btn_title) ? context
											.getString(R.string.cr)
											: postButtonInfo.btn_title);
				}
				postButton.setTextSize(12);
				postButton.setGravity(Gravity.CENTER);
				postButton.setPadding(0, 2, 0, 0);
				postButton.setTextColor(context.getResources().getColor(
						R.color.y));
				postButton.setBackgroundResource(TanDebug.isOverSeas ? R.drawable.ae
						: R.drawable.e);
				// Pins the button container to the bottom right of the outer RelativeLayout, so it
				// floats over the list instead of joining the vertical stack.
				RelativeLayout.LayoutParams postButtonParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				postButtonParams
						.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				postButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				postButtonContainer.addView(postButton,
						new LinearLayout.LayoutParams(WindowSize.dipToPx(50),
								WindowSize.dipToPx(50)));
				postButtonContainer.setPadding(0, 0, WindowSize.dipToPx(15),
						WindowSize.dipToPx(20));
				tiaziLayout.addView(postButtonContainer, postButtonParams);
				postButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// jump to upload.
						pendingUploadEvent = postButtonInfo;
						// The click time in milliseconds becomes the mark that a later
						// Updata2Posting event must carry as its category id before
						// updataAfterPostMsg reacts.
						postButtonInfo.mTimeMark = String.valueOf(System
								.currentTimeMillis());
						ToUploadNavigator navigator = new ToUploadNavigator(
								(Activity) context);
						navigator.setParameter(postButtonInfo).navigate();
					}
				});
			}
			// After a tab switch the list starts at position 2 when a header is attached and at 0
			// otherwise; on any other rebuild it returns to the position saved by the scroll
			// listener.
			if (needSelectionReset) {
				needSelectionReset = false;
				if (headerHeight > 0) {
					listView.setSelection(2);
				} else {
					listView.setSelection(0);
				}
			} else {
				listView.setSelection(scrollListener.getSavedPosition());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tiaziLayout;
	}

	@Override
	public View createItemView() {
		// Returns null; rows come from MomentAdapter2 rather than from an item view.
		return null;
	}

	/**
	 * Does nothing until createContentView has created the adapter.
	 */
	public void refreshAdapter() {
		if (momentAdapter != null) {
			momentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public String getTemplateName() {
		// Always returns the fourth entry of the inherited templateNames array, whatever name was
		// passed to the constructor.
		return templateNames[3];
	}

	/**
	 * Adds footer visibility to the base scroll tracking, applying the same header rule as
	 * createContentView on every scroll callback.
	 */
	private class TieziScrollListern extends MyOnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
			// Without a header the footer keeps the visibility it was given at build time.
			if (headerHeight > 0) {// has header view.
				if ((scrollOffset + availableHeight) < headerHeight) {
					// hide the bottom layout
					footerLayout.setVisibility(View.GONE);
				} else {// show the bottom layout
					footerLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Needs a parent already built by createContentView, because the list is looked up by
	 * listViewId.
	 */
	@Override
	public View attachHeader(View parent, View header) {
		((ListView) parent.findViewById(listViewId)).addHeaderView(header);
		// Measuring with UNSPECIFIED specs gives the header's natural height, which the footer
		// rule and the selection reset both use.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		return parent;
	}

	/**
	 * A refresh clears results first, so an empty page leaves the list empty; an empty page during
	 * load-more changes nothing.
	 */
	private void refreshData(boolean refresh) {
		MomentEntity val = (MomentEntity) data;
		if (val != null) {
			ArrayList<MomentResult> result = (ArrayList<MomentResult>) val
					.getData().getResult();
			if (result != null) {
				if (result.size() == 0) {
					if (refresh)
						results.clear();

				} else {

					if (refresh) {
						results.clear();
					}
					// Skips appending when results already holds the last item of the page, so the
					// same page delivered twice is not added twice.
					if (results.size() == 0
							|| !results.contains(result.get(result.size() - 1))) {

						results.addAll(result);
					}
					// Refresh calls come only from createContentView, which builds a new adapter
					// right after, so only appends notify here.
					if (!refresh && momentAdapter != null) {
						momentAdapter.notifyDataSetChanged();
					}
				}

			}
		}
	}

	// Builds the tab bar shown below the list.
	private ViewGroup createTabBar() {
		RelativeLayout layout = new RelativeLayout(context);
		final MomentEntity.MomentData momentData = ((MomentEntity) data)
				.getData();
		// Without both a left and a right button this returns an empty layout, which makes
		// createContentView skip the footer and the post button.
		if (momentData.getLeft_button() != null
				&& momentData.getRight_button() != null) {
			View lineView = new View(context);
			lineView.setBackgroundColor(context.getResources().getColor(
					R.color.m));
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, WindowSize.dipToPx(1));
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			layout.addView(lineView, param);
			LinearLayout leftLayout = new LinearLayout(context);
			leftLayout.setOrientation(LinearLayout.HORIZONTAL);
			leftLayout.setId(leftTabId);
			LinearLayout rightLayout = new LinearLayout(context);
			rightLayout.setOrientation(LinearLayout.HORIZONTAL);
			rightLayout.setId(rightTabId);
			LinearLayout lastLayout = new LinearLayout(context);
			lastLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView left = new TextView(context);
			ImageView seperatorLeft = new ImageView(context);
			left.setPadding(0, 0, WindowSize.dipToPx(5), 0);
			left.setGravity(Gravity.CENTER);
			left.setTextColor(context.getResources().getColor(R.color.h));
			TextView right = new TextView(context);
			ImageView seperatorRight = new ImageView(context);
			TextView spare = null;
			ImageView tempImage = null;
			right.setPadding(0, 0, WindowSize.dipToPx(5), 0);
			right.setGravity(Gravity.CENTER);
			right.setTextColor(context.getResources().getColor(R.color.h));
			if (momentData.getReply_button() != null) {
				spare = new TextView(context);
				tempImage = new ImageView(context);
				spare.setPadding(0, 0, WindowSize.dipToPx(5), 0);
				spare.setGravity(Gravity.CENTER);
				spare.setTextColor(context.getResources().getColor(R.color.h));
			}

			// The selected tab's separator gets drawable ag and the others af; when the reply tab
			// is selected but there is no reply button, neither separator gets an image.
			if (selectedTab == tabLeft) {
				seperatorLeft.setImageResource(R.drawable.ag);
				seperatorRight.setImageResource(R.drawable.af);
				if (tempImage != null) {
					tempImage.setImageResource(R.drawable.af);
				}

			} else if (selectedTab == tabRight) {
				seperatorLeft.setImageResource(R.drawable.af);
				seperatorRight.setImageResource(R.drawable.ag);
				if (tempImage != null) {
					tempImage.setImageResource(R.drawable.af);
				}
			} else {
				if (tempImage != null) {
					seperatorLeft.setImageResource(R.drawable.af);
					seperatorRight.setImageResource(R.drawable.af);
					tempImage.setImageResource(R.drawable.ag);
				}
			}
			LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(
					WindowSize.dipToPx(12), LayoutParams.MATCH_PARENT);
			textLayout.gravity = Gravity.CENTER;
			imgLayout.gravity = Gravity.CENTER;

			leftLayout.addView(left, textLayout);
			leftLayout.addView(seperatorLeft, imgLayout);
			rightLayout.addView(right, textLayout);
			rightLayout.addView(seperatorRight, imgLayout);
			if (momentData.getReply_button() != null) {
				lastLayout.addView(spare, textLayout);
				lastLayout.addView(tempImage, imgLayout);
			}

			RelativeLayout.LayoutParams leftParam = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams rightParam = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams tempParam = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams spareParam = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			leftParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			leftParam.setMargins(WindowSize.dipToPx(15), 0, WindowSize.dipToPx(10), 0);
			rightParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// The right tab is placed after the left tab and the reply tab after the right one,
			// found through the fixed ids 102 and 103.
			rightParam.addRule(RelativeLayout.RIGHT_OF, leftTabId);
			rightParam.setMargins(WindowSize.dipToPx(10), 0, WindowSize.dipToPx(10), 0);
			tempParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			tempParam.addRule(RelativeLayout.RIGHT_OF, rightTabId);
			tempParam.setMargins(WindowSize.dipToPx(10), 0, WindowSize.dipToPx(10), 0);
			spareParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			spareParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			spareParam.setMargins(WindowSize.dipToPx(10), 0, 0, 0);
			if (momentData.getLeft_button().getTitle() != null) {
				layout.addView(leftLayout, leftParam);
				left.setText(momentData.getLeft_button().getTitle());
				// Selected tab text uses color e and the others color h, matching the separator
				// choice above.
				left.setTextColor(context.getResources().getColor(
						selectedTab == tabLeft ? R.color.e : R.color.h));

				leftLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only a switch to a different tab triggers a reload: new request key,
						// selection reset, loading shown through commonOpt, then refresh.
						if (selectedTab != tabLeft) {

							selectedTab = tabLeft;
							final MomentEntity.MomentData.ButtonLeft buttonLeft = momentData
									.getLeft_button();

							setRequestKey(buttonLeft.getUrl());
							needSelectionReset = true;//reset the selection
							if (commonOpt != null)
								commonOpt.release();
							onRefresh();
						}
					}
				});
			}
			if (momentData.getRight_button().getTitle() != null) {
				layout.addView(rightLayout, rightParam);
				right.setText(momentData.getRight_button().getTitle());
				right.setTextColor(context.getResources().getColor(
						selectedTab == tabRight ? R.color.e : R.color.h));
				rightLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same switch as the left tab, using the right button's URL as the new
						// request key.
						if (selectedTab != tabRight) {
							selectedTab = tabRight;
							final MomentEntity.MomentData.ButtonLeft buttonLeft = momentData
									.getRight_button();
							setRequestKey(buttonLeft.getUrl());
							needSelectionReset = true;//reset the selection
							if (commonOpt != null)
								commonOpt.release();
							onRefresh();
						}
					}
				});
			}

			if (momentData.getReply_button() != null) {
				layout.addView(lastLayout, tempParam);
				spare.setText(momentData.getReply_button().getTitle());
				spare.setTextColor(context.getResources().getColor(
						selectedTab == tabReply ? R.color.e : R.color.h));
				lastLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same switch again for the reply tab, using the reply button's URL.
						if (selectedTab != tabReply) {
							selectedTab = tabReply;
							final MomentEntity.MomentData.ButtonLeft buttonLeft = momentData
									.getReply_button();
							setRequestKey(buttonLeft.getUrl());
							needSelectionReset = true;//reset the selection
							if (commonOpt != null)
								commonOpt.release();
							onRefresh();
						}
					}
				});
			}
		}
		return layout;
	}

	@Override
	public void onRefresh() {

		// Code 3 only updates the refresh time label; the request itself runs through loadData.
		// uiHandler is created in createContentView, so this must run after it.
		Message msg = Message.obtain();
		msg.what = 3;
		uiHandler.sendMessage(msg);
		loadData();
	}

	@Override
	public void reloadFromStart() {
		// Before any content view exists there is no handler, and the reload request does nothing.
		if (uiHandler != null) {
			Message msg = Message.obtain();
			msg.what = 1;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page of 30 with the current result count as the last argument; with 60
		// items loaded, the pattern receives requestKey, 30 and 60.
		url = String.format(Constants.pagingFormat, requestKey,
				30, results.size());
		loadDataNotify(uiHandler);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public int getItemCount() {
		// Counts adapter rows, so it is 0 before createContentView has run.
		return momentAdapter != null ? momentAdapter.getCount() : 0;
	}

	@Override
	public boolean needsReload() {
		// True when there is no entity, no data block, or a result list that ListUtil.isEmpty
		// reports as empty.
		return data == null || ((MomentEntity) data).getData() == null
				|| ListUtil.isEmpty(((MomentEntity) data).getData().getResult());
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void updataAfterPostMsg(Updata2Posting event) {
		// The event text must be a numeric tab index matching tabLeft, tabRight or tabReply;
		// Integer.parseInt throws NumberFormatException otherwise.
		int modelId = Integer.parseInt(event.getText());
		// The image path field carries the action name; the three known names run the same steps
		// and any other name is ignored.
		switch (event.getImagePath()) {
			case "AfterEvent_RefrashTieziInNewKetang2":
				// Reacts only to the post started from this model's button: the event's category
				// id must equal the time mark stamped at that click.
				if (pendingUploadEvent != null
						&& TextUtils.equals(event.getCategoryId(), pendingUploadEvent.mTimeMark)) {
					// An event naming the tab already selected causes no reload; otherwise
					// selectedTab becomes modelId and the request key comes from the right
					// button's URL.
					if (selectedTab != modelId) {
						selectedTab = modelId;
						setRequestKey(((MomentEntity) data).getData().getRight_button()
								.getUrl());
						needSelectionReset = true;//reset the selection
						if (commonOpt != null)
							commonOpt.release();
						onRefresh();
					}
				}
				break;
			case "AfterEvent_RefrashTieziSelf":
				if (pendingUploadEvent != null
						&& TextUtils.equals(event.getCategoryId(), pendingUploadEvent.mTimeMark)) {
					if (selectedTab != modelId) {
						selectedTab = modelId;
						setRequestKey(((MomentEntity) data).getData().getRight_button()
								.getUrl());
						needSelectionReset = true;//reset the selection
						if (commonOpt != null)
							commonOpt.release();
						onRefresh();
					}
				}
				break;
			case "AfterEvent_RefrashTieziByModelID":
				if (pendingUploadEvent != null
						&& TextUtils.equals(event.getCategoryId(), pendingUploadEvent.mTimeMark)) {
					if (selectedTab != modelId) {
						selectedTab = modelId;
						setRequestKey(((MomentEntity) data).getData().getRight_button()
								.getUrl());
						needSelectionReset = true;//reset the selection
						if (commonOpt != null)
							commonOpt.release();
						onRefresh();
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Measured header height; it stays 0 until attachHeader runs, which keeps the footer shown and
	 * makes a selection reset go to position 0.
	 */
	private int headerHeight;
	private MomentAdapter2 momentAdapter;
	/**
	 * Fixed view ids used to find the list and to anchor the RelativeLayout rules of the tab bar.
	 */
	private final int listViewId = 101;
	private final int leftTabId = 102;
	private final int rightTabId = 103;
	/**
	 * Shared with the adapter and the input delegate; refreshData fills it and its size is the
	 * last argument of the load-more request.
	 */
	private ArrayList<MomentResult> results = new ArrayList<MomentResult>();

	/**
	 * Tab indexes; modelId values from post events are stored in selectedTab and compared against
	 * these same values.
	 */
	private final int tabLeft = 0;
	private final int tabRight = 1;
	private final int tabReply = 2;
	/**
	 * Set by tab switches and post events, and consumed once by the next createContentView.
	 */
	private boolean needSelectionReset = false;
	private int selectedTab = tabLeft;
	/**
	 * Event of the last post button click; while it is null, every post event is ignored.
	 */
	private UploadEvent pendingUploadEvent = null;
}
