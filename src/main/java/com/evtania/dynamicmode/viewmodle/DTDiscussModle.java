/*
 * Shows a comment list as a configurable template block: createContentView builds either a plain
 * auto-height list or a pull-to-refresh XListView over discussList, and the adapter binds each
 * entry to a DiscussItemView. Loaded pages arrive in the inherited data field, and the handlers
 * copy them into discussList through refreshDiscussList, replacing it for first-page loads and
 * appending it for load-more. Tapping an entry's reply text opens either the discuss menu or an
 * emoji input box, and keyboardHandler then pads and scrolls the list so the tapped entry stays
 * above the box. uiHandler and dataHandler are created only by createContentView, and only for the
 * XListView variant.
 */
package com.evtania.dynamicmode.viewmodle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lantavel.EmojiKeyBoard;
import com.lantavel.utils.OnSendButtonClickListener;
import com.tan.R;
import com.evtania.entity.MusicDiscuss;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;
import com.evtania.util.ListUtil;
import com.evtania.util.MethodPUB;
import com.evtania.util.WindowSize;
import com.evtania.view.AutoHeightListView;
import com.evtania.view.DiscussItemView;
import com.evtania.view.InputBoxUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;
import lib.tan8.view.XListView;

public class DTDiscussModle<T> extends DTListModle<T> implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Backing list shared by the adapter and refreshDiscussList; its size is the offset for the
	 * next load-more request.
	 */
	private List<MusicDiscussEnitity> discussList = new ArrayList<MusicDiscussEnitity>();
	private ListView listView;

	/**
	 * Reply target id passed to postComment for every comment sent from the input box; it stays
	 * null until setReplyId is called.
	 */
	private String replyId;

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	/**
	 * Callback target handed to the discuss menu and to postComment: what 2000 reloads the first
	 * page from offset 0, what 2 rebuilds discussList from the current data, and other codes are
	 * ignored.
	 */
	private Handler reloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2000:
				loadFirstPage();
				break;
			case 2:
				refreshDiscussList(true);
				break;
			default:
				break;
			}
		}
	};

	public DTDiscussModle(String templateName, Class<T> cls, Context context, DTConfig config) {
		super(templateName, cls, context, config);
	}

	@Override
	public View createContentView(boolean isLogin) {
		LinearLayout layout = null;
		try {
			layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Color strings hold four comma-separated integers in a,r,g,b order; fewer parts or a
			// non-number throws, which lands in the outer catch.
			String[] bgColor = this.config.getString("backGround", "255,255,255,255").split(",");
			layout.setBackgroundColor(Color.argb(Integer.parseInt(bgColor[0]), Integer.parseInt(bgColor[1]), Integer.parseInt(bgColor[2]),
					Integer.parseInt(bgColor[3])));

			// isRefresh == 0 gives a plain auto-height list, otherwise a pull-to-refresh list
			if (config.getInt("isRefresh", "1") == 0) {
				listView = new AutoHeightListView(context);
			} else {
				listView = new XListView(context);
			}
			listView.setId(R.id.discuss_list);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			if (listView instanceof XListView) {
				((XListView) listView).setPullRefreshEnable(true);
				((XListView) listView).setPullLoadEnable(true);
				((XListView) listView).setXListViewListener(this);
			}
			adapter = new CommonAdapter<MusicDiscussEnitity>(context, discussList, this) {
				@Override
				public void bindView(ViewHolder vh, final MusicDiscussEnitity item) {
					try {
						Map<String, Object> values = config.getValues();
						// The view is looked up by the id stored under discussView in config,
						// defaulting to "2", the same default id createItemView passes when it
						// places the DiscussItemView.
						DiscussItemView discussItemView = (DiscussItemView) vh.findView(config.getNestedInt("discussView", "id",
								"2", values));
						discussItemView.setDiscuss(item);
						// Measuring with UNSPECIFIED specs gives the entry's natural height, which
						// the click handler adds to the tapped view's screen top to get the y that
						// the input box must clear.
						discussItemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
								.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						final int height = discussItemView.getMeasuredHeight();
						discussItemView.setOnBlackFontClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int[] loc = new int[2];
								v.getLocationOnScreen(loc);
								// loc[1] is the screen y: a view at y 900 in an entry measured at
								// 200 px passes 1100 to replyToDiscuss.
								int x = loc[1];
								replyToDiscuss(item, x + height, reloadHandler, true);
							}
						});
						discussItemView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, SpaceContentActivity.class);
								intent.putExtra("uid", item.getUid());
								intent.putExtra("name", item.getUsername());
								context.startActivity(intent);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			listView.setAdapter(adapter);

			if (listView instanceof XListView) {
				// Load-more result handler: what 2 appends the fetched page, and what 1 jumps to
				// the top and starts a pull refresh.
				uiHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 2: {
							List<MusicDiscussEnitity> results = ((MusicDiscuss) data).getData().getResult();
							if (results != null && results.size() > 0) {
								// A full page means more may follow: with pageSize 30, a page of
								// 30 keeps pull-load enabled, while a page of 12 or an empty page
								// turns it off.
								if (results.size() == pageSize) {
									((XListView) listView).setPullLoadEnable(true);
								} else {
									((XListView) listView).setPullLoadEnable(false);
								}
							} else {
								((XListView) listView).setPullLoadEnable(false);
							}

							// false appends to the current entries instead of replacing them.
							refreshDiscussList(false);
							((XListView) listView).stopLoadMore();
							break;
						}
						case 1:
							listView.setSelection(0);
							((XListView) listView).autoRefresh();
							break;
						}
						super.handleMessage(msg);
					}
				};

				// First-page result handler used by loadFirstPage; it applies the same pull-load
				// rule, but the list is replaced rather than appended.
				dataHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 2: {
							List<MusicDiscussEnitity> results = ((MusicDiscuss) data).getData().getResult();
							if (results != null && results.size() > 0) {
								if (results.size() == pageSize) {
									((XListView) listView).setPullLoadEnable(true);
								} else {
									((XListView) listView).setPullLoadEnable(false);
								}
							} else {
								((XListView) listView).setPullLoadEnable(false);
							}

							refreshDiscussList(true);
							((XListView) listView).stopLoadMore();
							listView.setSelection(2);
							break;
						}
						}
						super.handleMessage(msg);
					}
				};

			}

			LinearLayout.LayoutParams listLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(listView, listLp);

			// Fills the list from whatever data is already loaded; isLogin doubles as clearFirst,
			// so true replaces discussList and false appends to it.
			refreshDiscussList(isLogin);

			this.bindScrollListener(listView);

			if (listView instanceof XListView) {
				((XListView) listView).stopRefresh();
			}

		} catch (Exception anyE) {
			// Errors are rethrown only in debug builds; otherwise the partly built layout is still
			// returned, possibly without a list.
			if (TanDebug.mIsDebug) {
				throw new RuntimeException(anyE);
			}
		}

		return layout;
	}

	/**
	 * Acts only when MethodPUB.ensureLoggedIn returns false and the user info has a result. An
	 * entry whose uid equals the current user's uid opens the discuss menu. Any other entry opens
	 * the emoji input box, prefilled with draftText (or empty) and prompted with the reply prefix
	 * plus the author's name. x is the screen y the box must clear.
	 */
	private void replyToDiscuss(final MusicDiscussEnitity item, final int x, final Handler handler, final boolean needRefresh) {
		if (!MethodPUB.ensureLoggedIn(context)) {

			UserDetailInfo userDetailResult = LibCrossedLogic.getUserInfo().getData().getResult();
			if (userDetailResult != null) {
				String username = userDetailResult.getUid();

				if (item.getUid().equals(username)) {
					MethodPUB.showDiscussMenu(context, item, handler, needRefresh);
				} else {
					String draft = "";
					if (draftText != null) {
						draft = draftText;
					}
					InputBoxUtil2.getInstance().showEomjiPad(context, new OnSendButtonClickListener() {
						@Override
						public void onSendButtonClicked(final CharSequence text) {
							// The comment is posted to the entry's tid under replyId, and handler
							// receives the outcome so the list can reload.
							MethodPUB.postComment(context, item.getTid(), replyId, text.toString(), handler, item.getId(), item.getUid(),
									item.getUsername());
						}
					}, context.getResources().getString(R.string.reply_prefix) + item.getUsername(), new EmojiKeyBoard.InputShowCallback() {
						@Override
						public void onShow() {
							// Scrolls by how far the entry's bottom sits below the box top; for
							// example, 1100 minus a top of 800 gives 300 px.
							scheduleScroll(x - InputBoxUtil2.getInstance().getTop());
						}
					}, new EmojiKeyBoard.InputCloseCallback() {
						@Override
						public void onDismiss() {
							// Zero removes the bottom padding that was added while the box was
							// open.
							scheduleScroll(0);
						}
					}, draft);
				}
			}
		}
	}

	private String draftText;

	public void setDraftText(String draftText) {
		this.draftText = draftText;
	}

	// msg.what carries the scroll offset
	final Handler keyboardHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The offset is read back from msg.what, as scheduleScroll stores it there.
			int y = msg.what;
			// An offset larger than the box's top is clamped to 50: with the top at 400, an offset
			// of 700 becomes 50.
			if (y > InputBoxUtil2.getInstance().getTop()) {
				y = 50;
			}
			if (adapter != null) {
				// Bottom padding equal to the offset gives the list room to scroll its last
				// entries above the box.
				listView.setPadding(0, 0, 0, y);

				try {
					// Blocks the handler's thread for 300 ms before the 300 ms smooth scroll
					// starts.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				listView.smoothScrollBy(y, 300);
			}

		}
	};

	/**
	 * Entries per request; it is also the size that marks a page as full in the pull-load checks.
	 */
	private int pageSize = 30;

	private void scheduleScroll(int y) {
		Message msg = new Message();
		msg.what = y;
		keyboardHandler.sendMessage(msg);
	}

	@Override
	public View createItemView() {

		// Row template, at least 70 dp high, holding the DiscussItemView (only when config has a
		// discussView section) and a 1 px divider line placed by relativeRules[1].
		LinearLayout item = new LinearLayout(context);
		LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setMinimumHeight(WindowSize.dipToPx(70.0F));

		Map<String, Object> values = config.getValues();

		RelativeLayout itemLayout = new RelativeLayout(context);

		android.widget.RelativeLayout.LayoutParams relativeLayout;

		Map<String, Object> discussView = this.config.getSectionOrNull("discussView", values);
		if (discussView != null) {
			applyLayoutParams(new DiscussItemView(context), discussView, itemLayout, "2", RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		// 分割线
		ImageView dividerLine = new ImageView(context);
		String[] dlColor = config.getString("division_line_color", "255,180,180,180").split(",");
		dividerLine.setBackgroundColor(Color.argb(Integer.parseInt(dlColor[0]), Integer.parseInt(dlColor[1]), Integer.parseInt(dlColor[2]),
				Integer.parseInt(dlColor[3])));
		// Margins are given as left,top,right,bottom integers; the default indents the line by 15
		// on the left.
		String leftOffset = this.config.getString("division_line_margin", "15,0,0,0");
		String[] offsets = leftOffset.split(",");
		relativeLayout = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		relativeLayout.addRule(this.relativeRules[1], RelativeLayout.TRUE);
		relativeLayout.setMargins(Integer.parseInt(offsets[0]), Integer.parseInt(offsets[1]), Integer.parseInt(offsets[2]),
				Integer.parseInt(offsets[3]));
		itemLayout.addView(dividerLine, relativeLayout);

		itemLp.gravity = Gravity.CENTER_VERTICAL;
		item.addView(itemLayout, itemLp);

		item.setBackgroundResource(R.drawable.item_background);

		return item;
	}

	@Override
	public String getTemplateName() {
		return templateNames[9];
	}

	private View createFooterView() {
		LinearLayout footer = null;
		// The title block is built only when the adapter already has entries and addTitleView
		// returns a view; otherwise null comes back and no header is added.
		if (adapter.getCount() != 0) {
			LinearLayout titleLayout = new LinearLayout(context);
			if (this.addTitleView(titleLayout) != null) {
				footer = titleLayout;
			}
		}
		return footer;
	}

	@Override
	public View attachHeader(View headerView, View topView) {
		// Finds the list by the id createContentView assigned, so headerView must be the view
		// returned there.
		ListView discussListView = (ListView) headerView.findViewById(R.id.discuss_list);

		// With a top view, it and the title are stacked into one header; without it, the title
		// alone becomes the header.
		if (topView != null) {
			LinearLayout headerContainer = new LinearLayout(context);
			headerContainer.setOrientation(LinearLayout.VERTICAL);
			headerContainer.addView(topView);
			View footerView = createFooterView();
			if (footerView != null) {
				headerContainer.addView(footerView);
			}
			discussListView.addHeaderView(headerContainer);
		} else {
			View footerView = createFooterView();
			if (footerView != null) {
				discussListView.addHeaderView(footerView);
			}
		}

		return headerView;
	}

	private void refreshDiscussList(boolean clearFirst) {
		// Nothing changes when data is null.
		MusicDiscuss latestDiscuss = (MusicDiscuss) this.data;
		if (latestDiscuss != null) {
			List<MusicDiscussEnitity> results = latestDiscuss.getData().getResult();
			if (results != null && results.size() > 0) {
				// Clearing happens only when the new page has entries, so an empty page without
				// clearFirst leaves the shown entries alone.
				if (clearFirst) {
					discussList.clear();
				}
				// skip the page if its last entry is already in the list
				if (discussList.size() == 0 || !discussList.contains(results.get(results.size() - 1))) {
					discussList.addAll(results);
				}
			} else if (clearFirst) {
				// An empty page with clearFirst empties the list.
				discussList.clear();
			}
			if (adapter != null) {
				adapter.setItems(discussList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
		Message msg = Message.obtain();
		msg.what = 3;
		// Reached only through the XListView listener, which is the only variant where uiHandler
		// is set.
		uiHandler.sendMessage(msg);
		loadData();
	}

	@Override
	public void reloadFromStart() {
		// uiHandler is null for the auto-height list variant, so the reload request is dropped
		// there.
		if (uiHandler != null) {
			Message msg = Message.obtain();
			msg.what = 1;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onLoadMore() {
		// The offset is the count already shown: with pageSize 30 and 60 entries loaded, it
		// requests 30 entries from offset 60.
		url = String.format(Constants.pagingFormat, requestKey, pageSize, discussList.size());
		loadDataNotify(uiHandler);
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	private Handler dataHandler;

	public void loadFirstPage() {
		// Uses offset 0; the results arrive on dataHandler, which replaces the list.
		url = String.format(Constants.pagingFormat, requestKey, pageSize, 0);
		loadDataNotify(dataHandler);
	}

	@Override
	public boolean needsReload() {
		// True when there is no data, no data body or an empty result list, so an empty first page
		// keeps asking to be reloaded.
		if (data == null || ((MusicDiscuss) data).getData() == null || ListUtil.isEmpty(((MusicDiscuss) data).getData().getResult()))
			return true;
		return false;
	}
}
