/*
 * Shows one post's detail screen: a list whose header holds the author, text, images or video,
 * likes, follow and delete controls, and hot and related thread lists, while the rows below are
 * comments loaded from topicDetailUrl plus the post id. initData reads the post id and web flag
 * from the intent, then initWidget builds the header and footer, requests the hot list, creates
 * the DiscussLoader and finds the bottom buttons. Each response the loader accepts passes through
 * the extra action, which binds the header, the counts, the comment rows and a fresh input
 * delegate. Like, comment and delete changes are written back into the shared SwapPartition parent
 * list through changeParentData.
 */
package com.evtania.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.HttpBackListener;
import com.tan.R;
import com.evtania.adapter.HotDetailAdapter;
import com.evtania.adapter.MomentDetailAdapter;
import com.evtania.entity.EventShowInputBox;
import com.evtania.entity.HotEntity;
import com.evtania.entity.MomentDetailEntity;
import com.evtania.entity.MomentResult;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.listener.ExtraActionOnResponse;
import com.evtania.listener.InputDelegate;
import com.evtania.listener.MsgAsyncListener;
import com.evtania.listener.OnPostSuccessListener;
import com.evtania.ui.base.BaseUIBTitleActivity;
import com.evtania.ui.comunity.InputDelegateLVImpl2;
import com.evtania.ui.gallery.PreviewImageActivity;
import com.evtania.util.Constants;
import com.evtania.util.DateUtil;
import com.evtania.util.DialogUtil;
import com.evtania.util.DiscussLoader;
import com.evtania.util.Logger;
import com.evtania.util.MethodPUB;
import com.evtania.view.CellButtonTextNotify;
import com.evtania.view.EffectiveShapeView;
import com.evtania.view.HotListView;
import com.evtania.view.IconImageHolderView;
import com.evtania.view.LikeGridLayout;
import com.evtania.view.MaskableImageView;
import com.evtania.view.NineGridLayout;
import com.evtania.view.SwapPartition;
import com.evtania.view.UrlInterceptedTextView;
import com.evtania.view.VideoViewItem;
import com.evtania.view.dialog.MsgCopyDialog;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Date;

import lib.tan8.entity.UserDetailInfo;
import lib.tan8.net.GsonRequest;
import lib.tan8.util.ConfigUtil;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;
import lib.tan8.util.VolleyUtil;
import lib.tan8.view.XListView;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

/**
 * 消息详情页
 */
public class MsgDetailActivity extends BaseUIBTitleActivity implements
		MsgAsyncListener {
	/**
	 * Intent extra key; when true, bindHeader hides the action layout and shows the web view, and
	 * the hot list request is built with !isWeb as its first argument.
	 */
	public static final String IS_WEB = "IS_WEB";
	/**
	 * Intent extra key for the post id, which is appended to the detail URL and handed to the
	 * adapter and the input delegate.
	 */
	public static final String FIELD_TID = "MSG_DETAIL_TID";

	private CellButtonTextNotify collectButton, likeButton, commentCountButton;
	/**
	 * Created with the activity and used only to delay the smooth scroll in scrollToComments.
	 */
	private Handler handler = new Handler();
	/**
	 * Set by createHeaderView; loadHotList, setMoreThreadList and bindHeader return at once while
	 * it is null.
	 */
	private HeaderViewHolder header;
	/**
	 * Replaced on every accepted response; the comment button's listener calls showInput on
	 * whichever instance was assigned last.
	 */
	private InputDelegate inputDelegate;
	private XListView listView;
	private MomentDetailAdapter adapter;
 
	/**
	 * hotAdapter fills the header's hot list and moreThreadAdapter fills its related thread list;
	 * each is created on first use.
	 */
	private HotDetailAdapter hotAdapter, moreThreadAdapter;

	private String tid;
	/**
	 * Thumbnail or first video frame of the first attachment, chosen in bindHeader and passed to
	 * the share dialog; it keeps its earlier value, or null, when the post has no attachments.
	 */
	private String coverImageUrl;
	private boolean isWeb;
	private String TAG = "MsgDetailActivity";
	/**
	 * The current user's Like entry, kept between taps so that the same object is removed and
	 * added back when the like is toggled.
	 */
	private MomentDetailEntity.Like myLike;

	private TextView commentButton;
	/**
	 * Latest loaded post, null until the first accepted response, so widgetClick's collect branch
	 * and share() ignore taps until then.
	 */
	private MomentDetailEntity.Data.Result detail;
	private DiscussLoader<MomentDetailEntity, MusicDiscussEnitity> loader;
	/**
	 * The server's share base with the post id appended, e.g. a base ending in "/" and id "42"
	 * give that base followed by "42".
	 */
	private String shareUrl;

	@Override
	public View getBodyView() {
		return LayoutInflater.from(this).inflate(R.layout.n, null);
	}

	@Override
	public void chooseMode() {
		super.chooseMode();
		// Share mode adds the title bar's share action, whose click goes to share().
		titleView.switchToShareMode();
		titleView.setTitleDesc(getString(R.string.G));
		titleView.setShareAction(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		tid = getIntent().getStringExtra(FIELD_TID);
		// Missing extra defaults to false, so the native action layout is shown.
		isWeb = getIntent().getBooleanExtra(IS_WEB, false);
		// initWidget hands this adapter to the loader and the list view, so it has to exist before
		// initWidget runs.
		adapter = new MomentDetailAdapter(this);
		if (TextUtils.isEmpty(tid)) {
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("onRestoreInstanceState", "onRestoreInstanceState");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		Logger.debug(TAG, "initWidget");
		listView = (XListView) findViewById(R.id.iA);
		// The header holder must exist before loadHotList, which returns without sending a request
		// when header is null.
		View headerView = createHeaderView();
		listView.addHeaderView(headerView);

		loadHotList();

		listView.addFooterView(createFooterView());

		// Runs with each parsed detail response and binds the whole screen from it.
		ExtraActionOnResponse<MomentDetailEntity> extraAction = new ExtraActionOnResponse<MomentDetailEntity>() {

			@Override
			public void onExtraAction(final MomentDetailEntity entity) {
				// A missing body, or a response whose code is 0, leaves the screen exactly as it
				// was.
				if (entity == null || entity.getData() == null
						|| entity.getData().getCode().intValue() == 0) {
					return;
				}

				Logger.debug(TAG, "entity:" + entity.toString());

				// Overwritten on every accepted response, so later clicks see the latest copy of
				// the post.
				detail = entity.getData().getResult();
				// 关注按钮的更新
				updateFollowButton(detail);
				shareUrl = entity.getData().getShareUrl()
						+ entity.getData().getResult().getId();

				bindHeader(detail);
				bindFollowStatus(detail);
				// The adapter receives the post id as its token.
				adapter.setToken(tid);

				adapter.setList(detail.getComments_arr());

				// When the adapter reports a header change, the comment count is redrawn from
				// detail's posts string.
				adapter.setHeaderUpdateListener(new MomentDetailAdapter.OnHeaderUpdate() {
					@Override
					public void onUpdate() {
						commentCountButton.setNotifyText("" + detail.getPosts());
					}
				});
				// A new delegate bound to the forum id, post id and author uid; the adapter
				// receives the same instance.
				inputDelegate = new InputDelegateLVImpl2(MsgDetailActivity.this, adapter, listView,
						detail.getFid(), tid, detail.getUid());
				adapter.setInputDelegate(inputDelegate);
			}
		};
		// The detail URL is topicDetailUrl followed by tid; the loader fills the adapter and then
		// calls extraAction with the parsed entity.
		loader = new DiscussLoader<MomentDetailEntity, MusicDiscussEnitity>(false, this,
				Constants.topicDetailUrl + tid, listView, adapter, MomentDetailEntity.class,
				extraAction);
		loader.setExtraParam(tid);
		listView.initLoader(true, true, loader, adapter);
		// bindHeader dereferences likeButton, commentButton and commentCountButton, which are only
		// assigned here.
		initButtons();

	}

	/**
	 * Requests the hot thread list once per call; on success a title-only row is put first and the
	 * list goes to hotAdapter, while errors are ignored and the list view stays without an
	 * adapter.
	 */
	private void loadHotList() {
		if (header == null) {
			return;
		}
		if (hotAdapter == null) {
			hotAdapter = new HotDetailAdapter(this);
		}
		hotAdapter.setCornerRadius(10);

		// The first argument is the inverse of the web flag.
		GsonRequest<HotEntity> hotListRequest = new GsonRequest<HotEntity>(
				!isWeb, this, Constants.hotThreadUrl, HotEntity.class,
				new Response.Listener<HotEntity>() {

					@Override
					public void onResponse(HotEntity response) {
						handleHotEntity(response);
					}

					public void handleHotEntity(HotEntity entity) {
						if (entity == null || entity.getData() == null
								|| entity.getData().getResult() == null) {
							return;
						}
						// Example: a response with 3 items becomes 4 rows, with the title row at
						// index 0; the response's own list is changed in place.
						ArrayList<HotEntity.HotResult> list = entity.getData()
								.getResult();
						HotEntity.HotResult hotHead = new HotEntity.HotResult();
						hotHead.headTitle = getString(R.string.aw);
						list.add(0, hotHead);

						hotAdapter.setList(list);
						header.hotListView.setAdapter(hotAdapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		VolleyUtil.getQueue(this).add(hotListRequest);
	}

	/**
	 * Shows the related threads under a title row taken from R.string.cf; the passed list is
	 * changed in place by the insert.
	 */
	private void setMoreThreadList(ArrayList<HotEntity.HotResult> list) {
		if (header == null) {
			return;
		}
		if (moreThreadAdapter == null) {
			moreThreadAdapter = new HotDetailAdapter(this);
		}
		moreThreadAdapter.setCornerRadius(10);
		// A null or empty list leaves the view without this adapter; bindHeader hides the view in
		// that case.
		if (list == null || list.size() == 0) {
			return;
		}
		HotEntity.HotResult hotHead = new HotEntity.HotResult();
		hotHead.headTitle = getString(R.string.cf);
		list.add(0, hotHead);

		moreThreadAdapter.setList(list);
		header.moreThreadListView.setAdapter(moreThreadAdapter);
	}

	private View createFooterView() {
		return LayoutInflater.from(this).inflate(R.layout.aQ, null);
	}

	/**
	 * Looks up every header child once into a HeaderViewHolder, so later binding never searches
	 * the view tree again.
	 */
	private View createHeaderView() {
		Logger.debug(TAG, "genHeader");

		View headerView = LayoutInflater.from(this).inflate(R.layout.aR, null);
		header = new HeaderViewHolder();

		header.avatarView = (EffectiveShapeView) headerView
				.findViewById(R.id.bC);
		header.usernameText = (TextView) headerView.findViewById(R.id.hF);
		header.titleText = (TextView) headerView.findViewById(R.id.hR);
		header.followButton = (TextView) headerView.findViewById(R.id.hw);
		header.contentText = (UrlInterceptedTextView) headerView
				.findViewById(R.id.hs);
		header.deleteButton = (TextView) headerView.findViewById(R.id.hq);
		header.timeText = (TextView) headerView.findViewById(R.id.hP);
		header.imageGrid = (NineGridLayout) headerView.findViewById(R.id.bM);
		header.videoView = (VideoViewItem) headerView.findViewById(R.id.it);
		header.forumNameText = (TextView) headerView.findViewById(R.id.hT);
		header.likeContainer = (RelativeLayout) headerView
				.findViewById(R.id.ga);
		header.commentBar = (RelativeLayout) headerView.findViewById(R.id.fY);
		header.actionLayout = headerView.findViewById(R.id.fF);
		header.webView = new PostWebView((WebView) headerView.findViewById(R.id.ix), MsgDetailActivity.this);
		header.likeGrid = (LikeGridLayout) headerView.findViewById(R.id.aN);
		header.hotListView = (HotListView) headerView.findViewById(R.id.eR);
		header.moreThreadListView = (HotListView) headerView
				.findViewById(R.id.eT);
		header.vipIcons = (IconImageHolderView) headerView
				.findViewById(R.id.is);
		// Video size comes from the community_moment config keys, with fallbacks 130 and 250.
		ViewGroup.LayoutParams layoutParams = header.videoView.getLayoutParams();
		layoutParams.height = ConfigUtil.getIntegerPixel(
				"community_moment", "video_list_height_dp2", 130);
		layoutParams.width = ConfigUtil.getIntegerPixel(
				"community_moment", "video_list_width_dp2", 250);
		header.videoView.setLayoutParams(layoutParams);
		header.avatarView.changeShapeType(EffectiveShapeView.SHAPE_CIRCLE);
		// Shows the copy dialog for detail, which is null before the first load; bindHeader
		// replaces this listener for posts with attachments.
		header.contentText.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MsgCopyDialog msgCopyDialog = new MsgCopyDialog();
				msgCopyDialog.showDialog(MsgDetailActivity.this, detail);
				return true;
			}
		});

		// When the overseas flag is set, the forum name and the view R.id.hU are hidden.
		if (TanDebug.isOverSeas) {
			headerView.findViewById(R.id.hT).setVisibility(View.GONE);
			headerView.findViewById(R.id.hU).setVisibility(View.GONE);
		}
		return headerView;
	}

	/**
	 * Null-guarded wrapper around updateFollowButton.
	 */
	private void bindFollowStatus(MomentDetailEntity.Data.Result result) {
		if (result == null) {
			return;
		}
		updateFollowButton(result);
	}

	/**
	 * Binds one post into the header and wires the like and comment buttons to it; it runs again
	 * on every accepted response.
	 */
	private void bindHeader(final MomentDetailEntity.Data.Result result) {
		Logger.debug(TAG, "initHeaderWidget");
		if (header == null || result == null) {
			return;
		}
		// May be null when no user is logged in; the delete check and the like lookup both depend
		// on it.
		final UserDetailInfo userInfo = MethodPUB.getLoginUserDetail();

		// The web view is shown only in web mode, but loadPage is called either way with the
		// post's urlInfo.
		header.actionLayout.setVisibility(isWeb ? View.GONE : View.VISIBLE);
		header.webView.setViewVisible(isWeb);
		header.webView.loadPage(result.urlInfo);

		UILUtil.setImage(header.avatarView, result.getUser_avatar());

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpaceContentActivity
						.toSpaceActivity(MsgDetailActivity.this, result.getUid());
			}
		};

		// The follow button shows only when follow_status is exactly "0"; null or any other value
		// hides it.
		header.followButton.setVisibility(
				TextUtils.equals(result.follow_status,"0") ? View.VISIBLE : View.GONE);

		header.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodPUB.followUser(MsgDetailActivity.this, result.getUid(),
						TextUtils.equals(result.follow_status, "0"), new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// Any message from followUser counts as done: a status of "0"
								// becomes "2" and the button hides, without reading msg.
								if (TextUtils.equals(result.follow_status, "0")) {
									result.follow_status = "2";
									header.followButton.setVisibility(View.GONE);
								}
							}
						});
			}
		});
		// 是否是 VIP图标
		if (result != null && result.user_attachment != null) {
			header.vipIcons.generateIconImage(result.user_attachment.getVipUrls());
		}
		header.avatarView.setOnClickListener(listener);
		header.usernameText.setText(result.getUsername());
		// A positive vip value uses color t, otherwise color l.
		header.usernameText.setTextColor(getResources().getColor(
				result.getVip() > 0 ? R.color.t : R.color.l));
		header.usernameText.setOnClickListener(listener);
		header.contentText.setTextExtend(result.getMessage());
		// Both media views are hidden first, and the attachment branch below shows at most one, so
		// a rebind never leaves the previous post's media visible.
		header.imageGrid.setVisibility(View.GONE);
		header.videoView.setVisibility(View.GONE);
		// 标题
		if (!TextUtils.isEmpty(result.getTitle())) {
			header.titleText.setText(result.getTitle());
			header.titleText.setVisibility(View.VISIBLE);
		} else
			header.titleText.setVisibility(View.GONE);

		// date_time is read as seconds and multiplied by 1000 for Date, e.g. "1600000000" becomes
		// 1600000000000 ms; a null or non-numeric value makes parseLong throw.
		String timeDesc = DateUtil.formatDate(new Date(
				Long.parseLong(result.getDate_time()) * 1000));
		String viewCount = "";
		// Views are appended only when non-blank and not "0" after trimming, e.g. "12" adds the
		// R.string.R text with 12, while " 0 " leaves the time alone.
		if (!TextUtils.isEmpty(result.getViews())
				&& !TextUtils.equals(result.getViews().trim(), "0"))
			viewCount = getString(R.string.R, result.getViews());

		viewCount = timeDesc + viewCount;

		// 更多解析

		if (result.more_thread != null && result.more_thread.size() != 0) {
			setMoreThreadList(result.more_thread);
			header.moreThreadListView.setVisibility(View.VISIBLE);
		} else {
			header.moreThreadListView.setVisibility(View.GONE);

		}
		header.timeText.setText(viewCount);
		// Delete is offered only to a logged-in user when deltiezi_power is 1.
		if (userInfo != null
				&& result.getDeltiezi_power().intValue() == 1) {
			header.deleteButton.setVisibility(View.VISIBLE);
			header.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On success it shows a toast, posts an empty "UPLOAD_DELETE" event, removes
					// the post from the parent list through changeParentData(2) and closes the
					// screen.
					HttpBackListener<Object> delListener = new HttpBackListener<Object>() {

						@Override
						public void onSuccess(Object response) {
							Toast.makeText(MsgDetailActivity.this, R.string.cm,
									Toast.LENGTH_LONG).show();
							EventBus.getDefault().post("", "UPLOAD_DELETE");
							// 2：删除
							changeParentData(2,false,null);
							finish();
						}

						@Override
						public void onFail(int errCode, String errorMsg) {

							Toast.makeText(
									MsgDetailActivity.this,
									TextUtils.isEmpty(errorMsg) ? getString(R.string.u)
											: errorMsg, Toast.LENGTH_SHORT).show();
							Logger.debug(TAG, errCode + "");
						}
					};
					MethodPUB.confirmDeleteDiscuss(MsgDetailActivity.this,
							result.getId(), delListener);
				}
			});
		} else {
			header.deleteButton.setVisibility(View.GONE);
		}

		int attachType = result.getAttactype();
		final ArrayList<MomentDetailEntity.Attachment> attachments = result
				.getAttachment();
		// 1：图片，2、3：视频
		if (attachType == 1 && attachments != null && attachments.size() != 0) {
			// An empty image list only skips the image grid; the rest below is still bound.
			header.imageGrid.setVisibility(View.VISIBLE);
			header.imageGrid.setImagesData(attachments);
			header.imageGrid.setOnNineGridItemClick(new NineGridLayout.OnNineItemClick() {
				@Override
				public boolean onLongClick(MaskableImageView imageView) {
					return false;
				}

				@Override
				public void onClick(MaskableImageView imageView,
									ArrayList<String> smImages,
									ArrayList<String> imagesHDs) {
					// Preview opens at the tapped image's index with both the small and the HD URL
					// lists.
					if (imageView != null) {
						PreviewImageActivity.goPreview(MsgDetailActivity.this,
								imageView.getIndex(), smImages, imagesHDs, false);
					}
				}
			});
		} else if ((attachType == 2 || attachType == 3) && attachments != null
				&& attachments.size() != 0) {
			// An empty video list likewise skips only the video view.
			header.videoView.setVisibility(View.VISIBLE);
			// Only the first attachment is given to the video view.
			header.videoView.setVideoData(attachments.get(0));
		}

		header.forumNameText.setText(result.getForum_name());

		// Guarantees a list exists, so the like callback can add to it and bindLikes can count it.
		if (result.getLike_arr() == null) {
			result.setLike_arr(new ArrayList<MomentDetailEntity.Like>());

		}
		bindLikes(userInfo, result);
		View.OnClickListener likeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A true result from ensureLoggedIn stops the like before any request is sent.
				if (MethodPUB.ensureLoggedIn(MsgDetailActivity.this)) {
					return;
				}
				final UserDetailInfo info = MethodPUB.getLoginUserDetail();
				HttpBackListener<Object> likeListener = new HttpBackListener<Object>() {

					@Override
					public void onSuccess(Object response) {
						boolean isLiked = false;
						ArrayList<MomentDetailEntity.Like> likeArr = result.getLike_arr();
						// 点赞
						if (myLike == null) {
							// Built from the login details only when no entry has been kept from
							// an earlier tap or bind.
							myLike = new MomentDetailEntity.Like();
							myLike.setUid(info.getUid());
							myLike.setUser_avatar(info.getUser_avatar());
							myLike.setUsername(info.getWebname());
							myLike.setAuthentication(LibCrossedLogic.getUserAuthenti());
						}

						// The scan uses userInfo captured when the header was bound; a match
						// becomes myLike and marks the post as already liked.
						if (likeArr != null && userInfo != null) {
							String curUid = userInfo.getUid();
							for (int i = 0; i < likeArr.size(); i++) {
								if (TextUtils.equals(likeArr.get(i).getUid(),
										curUid)) {
									myLike = likeArr.get(i);
									myLike.setAuthentication(LibCrossedLogic.getUserAuthenti());
									isLiked = true;
									break;
								}
							}
						}
						// 要换值
						if (isLiked) {
							// Example: likes [A, me] become [A], and likes [A] become [A, myLike];
							// changeParentData receives the state from before this toggle.
							likeArr.remove(myLike);
						} else {
							likeArr.add(myLike);
						}
						// 1：点赞
						changeParentData(1,isLiked,null);
						// Redraws the count, the button color and the avatar grid from the changed
						// list.
						bindLikes(userInfo, result);
					}

					@Override
					public void onFail(int errCode, String errorMsg) {
						Toast.makeText(
								MsgDetailActivity.this,
								TextUtils.isEmpty(errorMsg) ? getString(R.string.bd)
										: errorMsg, Toast.LENGTH_SHORT).show();
						Logger.debug(TAG, errCode + "");

					}
				};

				MusicDiscussEnitity msgInfo = new MusicDiscussEnitity();
				msgInfo.setUid(info.uid);
				msgInfo.setTid(result.getId());
				// Action type 1 with "comment" as the last argument; likeListener above handles
				// the result.
				MethodPUB.sendDiscussAction(MsgDetailActivity.this, 1,
						result.getFid(), result.getUid(), "", msgInfo,
						likeListener, "comment");
			}
		};
		likeButton.setOnClickListener(likeListener);

		View.OnClickListener commentListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MethodPUB.ensureLoggedIn(MsgDetailActivity.this)) {
					return;
				}

				// The input box is anchored at the bottom of the tapped view, with comment id "0".
				EventShowInputBox event = new EventShowInputBox();
				event.itemY = Constants.getViewBottom(v);
				event.cmtId = "0";
				// 评论成功后，回调此处
				event.mOnPostSuccessListener = new OnPostSuccessListener() {
					@Override
					public void onPostSuccess(MusicDiscussEnitity returnCommentEnitity) {
						if(MsgDetailActivity.this.adapter != null){
							// A posts value of "5" becomes "6"; a non-numeric value makes parseInt
							// throw.
							String hot = ""+(Integer.parseInt(result.getPosts())+1);
							result.setPosts(hot);
							commentCountButton.setNotifyText(hot);
							MsgDetailActivity.this.adapter.notifyDataSetChanged();
						}
						scrollToComments();
					}
				};

				inputDelegate.showInput(event);
			}
		};
		commentButton.setOnClickListener(commentListener);
		// The count shows posts as sent by the server.
		commentCountButton.setNotifyText("" + result.getPosts());

		if (attachments != null && attachments.size() != 0) {
			if (attachType == 1) {
				// Type 1 uses the thumbnail, types 2 and 3 use the first frame image; other types
				// keep the previous cover.
				coverImageUrl = attachments.get(0).getAttachment_thumb();
			} else if (attachType == 2 || attachType == 3) {
				coverImageUrl = attachments.get(0).getFirst_image();
			}
			// Replaces the listener set in createHeaderView with one bound to this result instead
			// of the detail field.
			header.contentText.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					MsgCopyDialog msgCopyDialog = new MsgCopyDialog();
					msgCopyDialog.showDialog(MsgDetailActivity.this, result);
					return true;
				}
			});
		}

	}

	/**
	 * Shows the like count and highlights the like button when the user's uid is in the list; the
	 * avatar grid is shown only for a non-empty list.
	 */
	private void bindLikes(UserDetailInfo info, MomentDetailEntity.Data.Result result) {
		ArrayList<MomentDetailEntity.Like> likeArr = result.getLike_arr();
		int likeSize = likeArr == null ? 0 : likeArr.size();
		likeButton.setNotifyText(likeSize + "");
		boolean hasLiked = false;
		if (likeArr != null && likeArr.size() != 0) {

			if (likeArr != null && info != null) {
				String curUid = info.getUid();
				for (int i = 0; i < likeArr.size(); i++) {
					if (TextUtils.equals(likeArr.get(i).getUid(), curUid)) {
						// Keeps the user's existing entry, so a later tap removes this exact
						// object.
						myLike = likeArr.get(i);
						myLike.setAuthentication(LibCrossedLogic.getUserAuthenti());
						hasLiked = true;
						break;
					}
				}
			}
			updateLikeButton(hasLiked);
			header.likeContainer.setVisibility(View.VISIBLE);
			header.likeGrid.setImagesData(result);
		} else {
			header.likeContainer.setVisibility(View.GONE);
			updateLikeButton(hasLiked);
		}

	}

	private void updateLikeButton(boolean hasLiked) {
		// Liked uses color t and the selected state, otherwise color j and not selected.
		likeButton.setNotifyTextColor(Constants.getColorById((hasLiked
				? R.color.t
				: R.color.j)));
		likeButton.setSelected(hasLiked);
	}

	/**
	 * 初始化按钮 包含：点赞、评论、收藏按钮
	 */
	private void initButtons() {
		// These buttons belong to the activity's bottom bar, not to the list header.
		likeButton = (CellButtonTextNotify) findViewById(R.id.hD);
		commentCountButton = (CellButtonTextNotify) findViewById(R.id.ho);
		collectButton = (CellButtonTextNotify) findViewById(R.id.hn);
		commentCountButton.setButtonRes(R.drawable.aP);
		commentCountButton.setOnClickListener(this);

		likeButton.setButtonRes(R.drawable.aG);
		collectButton.setButtonRes(R.drawable.aE);
		collectButton.setOnClickListener(this);
		commentButton = (TextView) findViewById(R.id.hE);
		commentCountButton.setOnClickListener(this);

	}

	@Override
	public void widgetClick(View v) {
		// The comment count button scrolls to the comments; collect works only once detail has
		// loaded.
		int viewId = v.getId();
		if (viewId == R.id.ho) {
			scrollToComments();
		} else if (viewId == R.id.hn && detail != null) {
			// hasFollowed is isfollow == "1"; on success "1" becomes "0" with the button
			// unselected and toast T, and any other value becomes "1" with the button selected and
			// toast ax.
			goCollect(MsgDetailActivity.this,
					new HttpBackListener<Object>() {

						@Override
						public void onSuccess(Object response) {
							String isfollow = detail.getIsfollow();
							String curStatus = TextUtils.equals(isfollow,
									"1") ? "0" : "1";
							detail.setIsfollow(curStatus);
							collectButton.setSelected(TextUtils.equals(
									curStatus, "1"));
							DialogUtil
									.getInstance(MsgDetailActivity.this)
									.showToastMessage(TextUtils.equals(isfollow, "1") ? getString(R.string.T)
											: getString(R.string.ax));

						}

						@Override
						public void onFail(int errCode, String errorMsg) {
							Toast.makeText(
									MsgDetailActivity.this,
									TextUtils.isEmpty(errorMsg) ? getString(R.string.bd)
											: errorMsg, Toast.LENGTH_SHORT).show();
							Logger.debug(TAG, errCode + "");
						}
					}, TextUtils.equals(detail.getIsfollow(), "1"),
					detail.getId());
		}

	}

	/**
	 * Jumps to list position 2, then after 500 ms scrolls up by the comment bar and like container
	 * heights plus 15 dp over 300 ms, e.g. 120 px + 200 px + 45 px at density 3 gives -365.
	 */
	private void scrollToComments() {

		listView.setSelection(2);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int scrollLen = header.commentBar.getMeasuredHeight()
						+ header.likeContainer.getMeasuredHeight()
						+ ScreenTools.dip2px(15);
				listView.smoothScrollBy(-scrollLen, 300);
			}
		}, 500);
	}

	private void share() {
		// Sharing needs a loaded post and passes its title, message, cover and shareUrl to the
		// dialog.
		if (detail == null) {
			return;
		}
		if (MethodPUB.ensureLoggedIn(MsgDetailActivity.this)) {
			return;
		}

		MethodPUB.showShareDialog(MsgDetailActivity.this, detail.getTitle(),
				detail.getMessage(), coverImageUrl, shareUrl);
	}

	/**
	 * Static so that other screens can toggle a collect: the current state picks the delete or add
	 * URL, the post id is appended and a GET is sent whose result goes to collectListener.
	 */
	public static void goCollect(Activity host,
									HttpBackListener<Object> collectListener,
									boolean hasFollowed, String goTid) {
		// A true result from ensureLoggedIn returns without sending the request.
		if (MethodPUB.ensureLoggedIn(host)) {
			return;
		}
		String value = hasFollowed ? Constants.deleteFollowThreadUrl : Constants.addFollowThreadUrl;
		VolleyUtil.sendStringRequestByGetReturnJson(host, value + goTid, null,
				collectListener, false);
	}

	/**
	 * Header views looked up once by createHeaderView and reused by each bind.
	 */
	class HeaderViewHolder  {
		public EffectiveShapeView avatarView;
		public TextView timeText, usernameText, titleText, followButton,
				deleteButton, forumNameText;
		public UrlInterceptedTextView contentText;
		public NineGridLayout imageGrid;
		public VideoViewItem videoView;
		public LikeGridLayout likeGrid;
		public HotListView hotListView, moreThreadListView;
		public IconImageHolderView vipIcons;
		public RelativeLayout likeContainer;
		public RelativeLayout commentBar;
		public PostWebView webView;
		public View actionLayout;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void finish() {
		// Every close reports result code 1022, including after delete and after back press.
		setResult(1022);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared SwapPartition state when this screen is destroyed.
		SwapPartition.getInstance().reset();
		super.onDestroy();
	}

	protected void updateFollowButton(MomentDetailEntity.Data.Result result) {
		if (result == null)
			return;
		collectButton.setSelected(TextUtils.equals(result.getIsfollow(), "1"));
	}

	/**
	 * 根据spId改变数据
	 */
	@Override
	public void changeParentData(int spId, boolean isAdd, MusicDiscussEnitity data) {
		// Does nothing unless parent data is enabled; cases 1 and 0 update the parent item at the
		// shared position, and case 2 removes that item from the parent list.
		SwapPartition.MomentDataItem dataJob = SwapPartition.getInstance();
		if(!dataJob.mIsDataFromParentEnabled)return;
		switch (spId){
			case 1://点赞
			case 0://评论
				MomentResult parentResult = dataJob.mParentDataList.get(dataJob.mParentDataPosition);
				boolean isEnabled = parentResult != null;
				Logger.debug("msgDetailAct","commentSizeBefore"+parentResult.getHot());
				if(isEnabled){
					parentResult.changeParentData(spId, isAdd, data);
				}
				// A removed comment also lowers this screen's count, e.g. posts "6" becomes "5"; a
				// non-numeric value makes parseInt throw.
				if(spId == 0 && !isAdd){
					String commentsSize = ""+(Integer.parseInt(detail.getPosts())-1);
					detail.setPosts(commentsSize);
					commentCountButton.setNotifyText(commentsSize);
				}
				break;
			case 2://删除
				dataJob.mParentDataList.remove(dataJob.mParentDataPosition);
				break;
		}
	}

	@Override
	public MomentResult getResult() {
		// Returns the parent item at the shared position, or null when parent data is disabled.
		SwapPartition.MomentDataItem dataJob = SwapPartition.getInstance();
		return !dataJob.mIsDataFromParentEnabled?null:dataJob.mParentDataList.get(dataJob.mParentDataPosition);
	}



}
