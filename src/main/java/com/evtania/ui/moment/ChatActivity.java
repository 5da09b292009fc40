/*
 * Shows a private conversation with one user and keeps it current. History is paged backwards by
 * message id through pull-to-refresh, new messages are fetched by a polling thread, and sent
 * messages are appended locally once the server confirms them. All three paths share the messages
 * list, which stays ordered oldest first. History is inserted at the front and the oldest id
 * drives the next page; new and sent messages go at the end and the newest id drives the next
 * poll. Polling starts after the first history page arrives and stops when finish sets polling to
 * false.
 */
package com.evtania.ui.moment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.HttpBackListener;
import com.lantavel.utils.OnSendButtonClickListener;
import com.lantavel.view.EmojiKeyboardView;
import com.tan.R;
import com.evtania.adapter.ChatActivityAdapter;
import com.evtania.entity.ChatEntity;
import com.evtania.entity.ChatResultEntity;
import com.evtania.ui.base.BaseUIBTitleActivity;
import com.evtania.util.Constants;
import com.evtania.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.tan8.global.TanApplication;
import lib.tan8.net.GsonRequest;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseUIBTitleActivity implements
		View.OnClickListener,XListView.IXListViewListener {
	private XListView listView;
	private EmojiKeyboardView keyboardView;
	private String userName;
	private String targetUid;
	private String myUid;

	private TextView unreadCountView;
	
	private int pageSize = 10;
	/**
	 * Starting id used for both the history and the new-message URLs when the list is empty.
	 */
	private int maxId = 90000000;
	
	private List<ChatResultEntity> messages = new ArrayList<ChatResultEntity>();
	private ChatActivityAdapter adapter;
	private boolean firstLoad = true;
	private boolean polling = true;
	/**
	 * At most one new-message request is in flight. The flag is cleared when a poll is posted and
	 * set again when the request succeeds or fails, so polling continues after an error.
	 */
	private boolean canPoll = true; //当前是否可以拉取新消息
	private final int pollWhat = 1001;	//拉取新消息的消息标示
	
	private int unreadCount = 0;	//未读消息条数
	/**
	 * The activity is created on the main thread, and so is this handler. Polls posted from the
	 * background thread therefore run loadNewMessages on the UI thread, where the list and adapter
	 * can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case pollWhat: {
				loadNewMessages();
			}
			break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * True while the last row is visible; it decides whether new messages scroll into view or only
	 * raise the unread badge.
	 */
	private boolean atBottom = true;
	@Override
	public View getBodyView() {
		Intent intent = getIntent();
		userName = intent.getStringExtra("name");
		targetUid = intent.getStringExtra("uid");
		myUid = lib.tan8.util.LibCrossedLogic.getUserInfo().getData().getResult().getUid();
		return LayoutInflater.from(this).inflate(R.layout.activity_chat, null);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		initViews();
	}

	private void initViews() {
		titleView.setTitleDesc(userName);
		titleView.switchToReturnMode();
		keyboardView = (EmojiKeyboardView) this.findViewById(R.id.emoji_keyboard);
		unreadCountView = (TextView) this.findViewById(R.id.unread_count);
		unreadCountView.setOnClickListener(this);
		// setupList must run before loadHistory, because the history callback uses listView and
		// adapter.
		setupList();
		loadHistory();
		setupInput();
	}

	private void setupInput() {
		keyboardView.setInputHint("");
		keyboardView
				.setSendButtonClickListener(new OnSendButtonClickListener() {

					@Override
					public void onSendButtonClicked(CharSequence input) {
						sendMessage(input.toString());
					}
				});
		final Handler delayHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listView.setSelection(listView.getCount() - 1);
			}
		};
		keyboardView.setOnEmojiShowListener(new EmojiKeyboardView.OnEmojiShowListener() {
			@Override
			public void onEmojiShow() {
				// The scroll to the last row is posted 400 ms after the emoji panel is reported
				// shown, rather than done at once.
				delayHandler.sendMessageDelayed(Message.obtain(), 400);
			}
		});
	}

	private void setupList() {
		listView = (XListView) this.findViewById(R.id.chat_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		adapter = new ChatActivityAdapter(messages, this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE: {
					// Only an idle list is checked; reaching the last row clears the unread badge
					// and the count.
					if (listView.getLastVisiblePosition() == (listView
							.getCount() - 1)) {
						atBottom = true;
						unreadCountView.setVisibility(View.GONE);
						unreadCount = 0;
					} else {
						atBottom = false;
					}
				}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				case SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void loadHistory() {
		// Pages backwards from the oldest loaded id, or from maxId when nothing is loaded. Ids
		// must parse as int, or parseInt throws NumberFormatException.
		int lastId = messages.size() > 0 ? Integer.parseInt(messages.get(0).getId()) : maxId;

		String url = String.format(Constants.getHistoryMessageUrl(),
				targetUid, lastId, pageSize);
		GsonRequest<ChatEntity> request = new GsonRequest<ChatEntity>(false,
				this, url, ChatEntity.class,
				new Response.Listener<ChatEntity>() {

					@Override
					public void onResponse(ChatEntity result) {
						handleHistory(result);
					}
					
					public void handleHistory(ChatEntity result) {
						listView.stopRefresh();
						List<ChatResultEntity> msgs = result.getData()
								.getResult();
						if (msgs != null) {
							messages.addAll(0, msgs);
							adapter.notifyDataSetChanged();
							// Selecting index msgs.size() keeps the previous top message in view:
							// after 10 older messages are prepended, it sits at index 10.
							listView.setSelection(msgs.size());
							//启动新消息检测
							if(firstLoad) {
								// Only the first page with a non-null list starts polling; a null
								// list leaves polling off until a later refresh returns one.
								firstLoad = false;
								startPolling();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Ends the pull-to-refresh spinner; no retry is made.
						listView.stopRefresh();
					}
				});

		VolleyUtil.getQueue(this).add(request);
	}
	
	private void startPolling() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Runs until finish clears polling, waking once a second, so the loop ends at
					// most about a second after that.
					while(polling) {
						if(canPoll) {
							canPoll = false;
							Message msg = Message.obtain();
							msg.what = pollWhat;
							handler.sendMessage(msg);
						}
						//每秒检测一次是否可以拉取新消息
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	
	private void loadNewMessages() {
		int lastId = 0;
		if (messages.size() > 0) {
			// Asks only for messages after the newest loaded id.
			lastId = Integer.parseInt(messages.get(messages.size() - 1).getId());
		} else {
			lastId = maxId;
		}

		String url = String.format(Constants.getNewMessageUrl(), targetUid, lastId);
		GsonRequest<ChatEntity> request = new GsonRequest<ChatEntity>(false,
				this, url, ChatEntity.class,
				new Response.Listener<ChatEntity>() {

					@Override
					public void onResponse(ChatEntity result) {
						handleNewMessages(result);
					}
					
					public void handleNewMessages(ChatEntity result) {
						//消息拉取成功,可以再次拉取消息
						canPoll = true;
						List<ChatResultEntity> msgs = result.getData().getResult();
						if (msgs != null) {
							for (int i = 0; i < msgs.size(); i++) {
								// Own messages are dropped because sendMessage already appends
								// them locally. The i-- keeps the index on the element that
								// shifted into place, so for [mine, mine, theirs] both of mine are
								// removed and theirs stays.
								if (msgs.get(i).getUid().equals(myUid)) {
									msgs.remove(i);
									i--;
								}
							}
							if (msgs.size() > 0) {
								messages.addAll(msgs);
								if(atBottom) {
									adapter.notifyDataSetChanged();
									//将消息列表滚动至底部
									listView.setSelection(messages.size()-1);
								} else {
									adapter.notifyDataSetChanged();
									unreadCountView.setVisibility(View.VISIBLE);
									// The badge adds up across polls: 2 unread plus 3 new shows 5
									// until the user reaches the bottom or taps the badge.
									unreadCount = unreadCount + msgs.size();
									unreadCountView.setText("" + unreadCount);
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						canPoll = true;
					}
				});

		VolleyUtil.getQueue(this).add(request);
	}

	private void sendMessage(final String text) {
		Map<String ,String> sendParams = new HashMap<String, String>();
		sendParams.put("by_uid", targetUid);
		sendParams.put("message", text);
		// The target user is sent as by_uid and the text as message.
		VolleyUtil.sendStringRequestByPost(this,
				Constants.sendPrivateMessageUrl, sendParams,
				new HttpBackListener() {
					public void onSuccess(Object resultObj) {
						parseSendResult((String) resultObj);
					}

					public void parseSendResult(String strResult) {
						try {
							JSONObject json = new JSONObject(strResult).getJSONObject("data");
							int code = json.getInt("code");
							// Code 1 in the data object means the message was sent. Its result
							// field becomes the new message id, so the next poll starts after it.
							if (code == 1) {
								ChatResultEntity result = new ChatResultEntity();
								result.setId(""+json.getInt("result"));
								result.setUid(myUid);
								result.setBy_uid(targetUid);
								result.setMessage(text);
								// Dateline is in seconds: the millisecond clock divided by 1000.
								result.setDateline(""+(new Date().getTime() / 1000));
								if (messages.size() > 0) {
									ChatResultEntity last = messages
											.get(messages.size() - 1);
									// Avatars are copied from the last message. With an empty list
									// only the sender's own avatar is filled, from the stored user
									// info.
									result.setUid_user_avatar(last.getUid_user_avatar());
									result.setTouch_uid_user_avatar(last.getTouch_uid_user_avatar());
								} else {
									result.setUid_user_avatar(lib.tan8.util.LibCrossedLogic.getUserInfo().getData().getResult().getUser_avatar());
								}
								messages.add(result);
								adapter.notifyDataSetChanged();
								listView.setSelection(messages.size()-1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFail(int errCode, String errorMsg) {
						// Shows the server's message when there is one, otherwise the generic
						// send_failed string.
						Toast.makeText(
								ChatActivity.this,
								TextUtils.isEmpty(errorMsg) ? TanApplication.getContext()
										.getString(R.string.send_failed) : errorMsg,
								Toast.LENGTH_SHORT).show();
						Logger.debug(tag, "" + errCode);
					}
				}, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A press that starts outside the keyboard view closes the emoji keyboard before the
			// touch is dispatched as usual.
			if (isShouldHideInput(keyboardView, ev)) {
				keyboardView.resetKeyboard();
			}
			return super.dispatchTouchEvent(ev);
		} else {
			// Other actions skip super.dispatchTouchEvent and go straight to the window, falling
			// back to onTouchEvent when nothing consumes them.
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;
			}
			return onTouchEvent(ev);
		}
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean ret = false;
		if (v != null) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Bounds are strict, so a touch exactly on an edge counts as outside. For example, a
			// view at top 800 with height 600 only contains y strictly between 800 and 1400. A
			// null view returns false.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				ret = false;
			} else {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the emoji panel and is consumed; only a second press reaches the
			// default handling.
			if (keyboardView.isInEmojiMode()) {
				keyboardView.resetKeyboard();
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void finish() {
		// Stops the polling loop. Result code 1011 goes to the activity that started this one for
		// a result.
		polling = false;
		setResult(1011);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unread_count: 
		{
			// Tapping the badge jumps to the newest message and resets the unread state, as
			// reaching the bottom would.
			unreadCountView.setVisibility(View.GONE);
			unreadCount = 0;
			listView.setSelection(messages.size()-1);
			atBottom = true;
		}
		break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh loads the next older page.
		loadHistory();
		
	}

	@Override
	public void onLoadMore() {
		
	}
}
