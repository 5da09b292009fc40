/*
 * Renders one moment entry from the feed. The fixed layout is inflated once, its children are
 * cached in a ViewHolder stored as this view's tag, and each bindData call fills them from a
 * MomentResult. bindData must run before any click can work, because onClick and onLongClick read
 * the result field it sets. Taps on the card go either to a jump map or to the detail page.
 * Delete, comment and like go through MethodPUB, and their HttpBackListener callbacks update the
 * adapter list or repaint the like button. The description is clamped to 4 or 200 lines, and the
 * toggle view ht switches between the two.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.listener.HttpBackListener;
import com.tan.R;
import com.evtania.adapter.MomentAdapter2;
import com.evtania.entity.EventShowInputBox;
import com.evtania.entity.MomentResult;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.ui.TopicDetailActivity;
import com.evtania.ui.gallery.PreviewImageActivity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.Constants;
import com.evtania.util.DateUtil;
import com.evtania.util.Logger;
import com.evtania.util.MethodPUB;
import com.evtania.util.TextUtil;
import com.evtania.view.dialog.MsgCopyDialog;

import java.util.ArrayList;
import java.util.Date;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;
import lib.tan8.view.IconButton;

/**
 * Implements both listener interfaces so that the avatar, name, topic row, expand toggle and
 * description can all be routed to onClick or onLongClick by view id.
 */
public class MomentView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Log tag used by the failure callbacks of the delete and like requests.
     */
    protected static String tag = "MomentView";

    /**
     * Collapsed line limit for the description; the draw callback also compares the rendered line
     * count with it to decide whether the expand toggle appears.
     */
    private static final int MAX_LINE_WHEN_SHORTENDED = 4;
    /**
     * Line limit applied while the description is expanded.
     */
    private static final int MAX_LINE_WHEN_NOT_SHORTENDED = 200;
    /**
     * Entry from the latest bindData call; the click handlers read this field at click time, so
     * after a rebind they act on the new entry.
     */
    private MomentResult result;
    private Context mContext;
    /**
     * Video item size in pixels, shared by every instance; -1 means not loaded yet, so only the
     * first init reads ConfigUtil and later instances reuse the values.
     */
    public static int mVideoWidth = -1;
    public static int mVideoHeight = -1;

    /**
     * Each constructor delegates to init, so every way of creating the view builds and tags the
     * holder.
     */
    public MomentView(Context context) {
        super(context);
        init(context);
    }

    public MomentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

	public MomentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The four-argument LinearLayout constructor exists only from API 21, hence the lint
	 * suppression.
	 */
	@SuppressLint("NewApi")
	public MomentView(Context context, AttributeSet attrs, int defStyle,int defStyleRes) {
		super(context, attrs, defStyle,defStyleRes);
		init(context);
	}

    /**
     * 获取一行中最多可以显示的字数
     */
    public int getCharCountPerLine(String str, Paint p, float screenWidth) {
        // breakText measures forward from the start and returns how many characters fit within
        // screenWidth; the null array means the measured width is not returned.
        int charCount = p.breakText(str, true, screenWidth, null);
        return charCount;

    }


    public int getTextWidth(String str, Paint p) {
        Rect bounds = new Rect();// 存放得到画笔文字宽高
        p.getTextBounds(str, 0, str.length(), bounds);
        // Adding bounds.left gives the distance from the drawing origin to the right edge of the
        // glyph bounds, e.g. left 2 and width 50 give 52.
        int width = bounds.left + bounds.width();
        return width;
    }


    private void init(Context context) {
        this.mContext = context;
        // With a root and attachToRoot set to true, inflate adds the layout's children to this
        // view and returns this view, so the later setTag stores the holder on MomentView itself,
        // where bindData reads it with getTag.
        View view = LayoutInflater.from(context).inflate(R.layout.aE, this, true);
        ViewHolder holder = new ViewHolder();
        holder.ll_topic = (LinearLayout) view.findViewById(R.id.ey);
        holder.iv_avatar = (ImageView) view.findViewById(R.id.bC);
        holder.tv_name = (TextView) view.findViewById(R.id.hF);
        holder.tv_shared_time = (TextView) view.findViewById(R.id.hM);
        holder.tv_desc = (UrlInterceptedTextView) view.findViewById(R.id.hs);
        holder.tv_near = (TextView) view.findViewById(R.id.hG);
        holder.ivMore = (NineGridLayout) view.findViewById(R.id.bM);
        // Only the ez container is hidden; ll_topic (ey) is still looked up and still gets a click
        // listener in bindData.
        if (TanDebug.isOverSeas) {
           View topicLayout = view.findViewById(R.id.ez);
            topicLayout.setVisibility(View.GONE);
        }
        holder.tv_topic = (TextView) view.findViewById(R.id.hT);
        holder.tv_delete = (TextView) view.findViewById(R.id.hr);
        holder.tv_like = (IconButton) view.findViewById(R.id.hD);
        holder.tv_comment = (IconButton) view.findViewById(R.id.ho);
        holder.tv_extras = (SpannableTextView) view.findViewById(R.id.hv);
        holder.ll_comment = (LinearLayout) view.findViewById(R.id.eh);
        holder.iv_head = (ImageView) view.findViewById(R.id.bG);
        holder.iconImageHolderView = (IconImageHolderView) view.findViewById(R.id.ir);
        // Width and height are loaded together, so checking only the width is enough.
        if (mVideoWidth == -1) {
            mVideoWidth = ConfigUtil.getIntegerPixel("community_moment", "video_list_width_dp3", 200);
            mVideoHeight = ConfigUtil.getIntegerPixel("community_moment", "video_list_height_dp3", 110);
        }
        holder.vl_video = (VideoViewItem) view.findViewById(R.id.it);
        // The configured pixel size overwrites whatever size the layout XML gave the video item.
        ViewGroup.LayoutParams layoutParams = holder.vl_video.getLayoutParams();
        layoutParams.height = mVideoHeight;
        layoutParams.width = mVideoWidth;
        holder.vl_video.setLayoutParams(layoutParams);
        holder.cv = (CommentView) view.findViewById(R.id.au);
        holder.tv_desc_ = (TextView) view.findViewById(R.id.ht);


        view.setTag(holder);
    }


    /**
     * position is captured for the detail page and for removing the entry after a delete. A type
     * of 0 hides the distance and 1 shows it; any other value leaves tv_near as the previous
     * binding set it.
     */
    public void bindData(final MomentResult result, final int position, final MomentAdapter2 momentAdapter2, int type) {
        this.result = result;

        // The jump map or detail target is read from MomentView.this.result when the tap happens,
        // but position and momentAdapter2 are the values captured in this call.
        View.OnClickListener onLayoutClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    if (MomentView.this.result.jumpDic != null) {
                        BannerImageEventHandler.handleJumpMap(mContext, MomentView.this.result.jumpDic);
                    } else {
                        SwapPartition.toMsgDetailPage(mContext, MomentView.this
                                .result.getId(), false, momentAdapter2.getList(), position);
                    }
                }
            }
        };
        setOnClickListener(onLayoutClick);
        // Holder stored by init; bindData therefore works only after a constructor has run init.
        ViewHolder holder = (ViewHolder) getTag();
        TextUtil.setDefaultLineSpacing(holder.tv_desc);

        // VIP icons are shown only when the user attachment exists; otherwise the holder view is
        // hidden so a recycled view drops the old icons.
        if(result.getUser_attachment()!=null){
            holder.iconImageHolderView.setVisibility(View.VISIBLE);
            holder.iconImageHolderView.generateIconImage(result.getUser_attachment().getVipUrls());
        } else {
            holder.iconImageHolderView.setVisibility(View.GONE);
        }

        if (type == 0) {
            holder.tv_near.setVisibility(View.GONE);
        } else if (type == 1) {
            holder.tv_near.setText(result.getDistance());
            holder.tv_near.setVisibility(View.VISIBLE);
        }
		UILUtil.setImage(holder.iv_avatar, this.result.user_avatar);
        holder.ll_topic.setOnClickListener(this);
        holder.iv_avatar.setOnClickListener(this);
		holder.tv_name.setText(this.result.username);
		// A vip value of exactly 1 selects colour e; every other value selects l.
		holder.tv_name.setTextColor(getContext().getResources().getColor(result.getVip() == 1 ? R.color.e : R.color.l));
        holder.tv_name.setOnClickListener(this);
        // date_time holds whole seconds, so it is scaled to milliseconds, e.g. "1500" becomes
        // 1500000 ms. A non-numeric value makes parseLong throw, and an empty one leaves the time
        // text untouched.
        if (!TextUtils.isEmpty(this.result.date_time)) {
            holder.tv_shared_time.setText(DateUtil.formatDate(new Date(Long.parseLong(this.result.date_time) * 1000L)));
        }
        holder.tv_desc.setVisibility(TextUtils.isEmpty(this.result.message)?View.GONE:View.VISIBLE);
        holder.tv_desc.setOnLongClickListener(MomentView.this);
        // The stored collapsed state is applied before the text is set, so a recycled view takes
        // this entry's line limit.
        setContentShorten(this.result.mIsDescShortend, holder.tv_desc);
        // The line count is only known after drawing, so the toggle's visibility is decided in the
        // draw callback. For example, 5 drawn lines exceed 4 and show tv_desc_, while 4 lines hide
        // it.
        if (!TextUtils.isEmpty(this.result.message) && holder.tv_desc instanceof OnDrawCallbackTextView) {
            holder.tv_desc.setmOnDrawCallback(new OnDrawCallbackTextView.OnDrawCallback() {
                @Override
                public void onDrawCallback(int lineCount) {
                    boolean tooManyLines = lineCount > MAX_LINE_WHEN_SHORTENDED;
                    if (tooManyLines && MomentView.this.result.message.length() != 0) {
                        holder.tv_desc_.setVisibility(VISIBLE);
                    } else {
                        holder.tv_desc_.setVisibility(GONE);
                    }

                }
            });
        } else {
            // With no message, or a description view without the draw callback, the toggle stays
            // hidden.
            holder.tv_desc_.setVisibility(GONE);
        }

        // The toggle is routed to onClick by its id ht, which flips the collapsed state.
        holder.tv_desc_.setOnClickListener(this);
        // A tap on the description behaves like a tap on the card; a long press opens the copy
        // dialog instead.
        holder.tv_desc.setOnClickListener(onLayoutClick);
        holder.tv_desc.setTextExtend(this.result.message);
		holder.tv_topic.setText(this.result.forum_name);

        holder.tv_delete.setText(getContext().getString(R.string.af));
        // TextUtils.equals accepts null, so a missing power value hides the delete button just as
        // any value other than "1" does.
        holder.tv_delete.setVisibility(TextUtils.equals(this.result.getDeltiezi_power(), "1") ? View.VISIBLE : View.GONE);
        holder.tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent only when ensureLoggedIn returns false.
                if (!MethodPUB.ensureLoggedIn(mContext)) {
                    HttpBackListener discuzProtoHttpBackListener = new HttpBackListener<Object>() {


                        @Override
                        public void onSuccess(Object obj) {

                            // Removes the entry at the position captured in bindData, then
                            // refreshes the adapter.
                            momentAdapter2.getList().remove(position);
                            momentAdapter2.notifyDataSetChanged();

                        }

                        @Override
                        public void onFail(int error_no, String error_message) {
                            // Falls back to string bd when the server sends no error text.
                            Toast.makeText(getContext(), TextUtils.isEmpty(error_message) ? getContext().getString(R.string.bd) : error_message, Toast.LENGTH_SHORT).show();
                            Logger.debug(tag, error_no + "");

                        }
                    };

                    MethodPUB.confirmDeleteDiscuss(mContext, MomentView.this.result.getId(),
                            discuzProtoHttpBackListener);
                }
            }
        });

        holder.tv_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the delete, the comment box is opened only when ensureLoggedIn returns
                // false.
                if (!MethodPUB.ensureLoggedIn(mContext)) {
                    EventShowInputBox eventShowInputBox = new EventShowInputBox();
                    eventShowInputBox.msgTid = MomentView.this.result.id;
                    // cmtId "0" together with the entry id as msgTid, and the bottom of the tapped
                    // view as itemY, are handed to the adapter's input delegate; nothing happens
                    // if it has none.
                    eventShowInputBox.cmtId = "0";
                    eventShowInputBox.itemY = Constants.getViewBottom(v);
                    if (momentAdapter2.getInputDelegate() != null)
                        momentAdapter2.getInputDelegate().showInput(eventShowInputBox);
                }
            }
        });


        // Pictures are shown only when the picture object exists and its code is nonzero; the
        // video block below uses the same rule.
        if (this.result.picture != null && this.result.picture.code != 0) {
            holder.ivMore.setVisibility(View.VISIBLE);
            holder.ivMore.setImagesData(this.result.getPicture());
            holder.ivMore.setOnNineGridItemClick(new NineGridLayout.OnNineItemClick() {
                @Override
                public boolean onLongClick(MaskableImageView view) {
                    // Returning false leaves long presses on a grid image unhandled by this
                    // listener.
                    return false;
                }

                @Override
                public void onClick(MaskableImageView view, ArrayList<String> listData, ArrayList<String> mHDImageLists) {
                    if (view != null) {
                        // Opens the preview at the tapped image's index with both the thumbnail
                        // and HD URL lists; mContext must be an Activity for this cast.
                        PreviewImageActivity.goPreview((Activity) mContext, view.getIndex(), listData, mHDImageLists, false);
                    }
                }


            });
        } else {
            holder.ivMore.setVisibility(View.GONE);
        }

        if (this.result.video != null && this.result.video.code != 0) {
            holder.vl_video.setVideoData(this.result.video.video_info);
            holder.vl_video.setVisibility(VISIBLE);
        } else {
            holder.vl_video.setVisibility(GONE);
        }

        // A null comments list is replaced with an empty one before these size() calls. The
        // summary line tv_extras is shown only for more than 4 comments.
        if (this.result.comments == null) {
            this.result.comments = new ArrayList<>();
        }
        holder.ll_comment.setVisibility(this.result.comments.size() > 0 ? View.VISIBLE : View.GONE);
        holder.iv_head.setVisibility(this.result.comments.size() > 0 ? View.VISIBLE : View.GONE);
        holder.tv_extras.setVisibility(this.result.comments.size() > 4 ? View.VISIBLE : View.GONE);
        holder.tv_extras.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v instanceof SpannableTextView){

                }
            }
        });


        // The CommentView is filled from the whole result and the adapter's input delegate only
        // when there is at least one comment; otherwise it is hidden.
        if (this.result.comments != null && this.result.comments.size() > 0) {
            holder.cv.setVisibility(View.VISIBLE);
            holder.cv.setCommentLayout(this.result, momentAdapter2.getInputDelegate());
        } else {
            if (this.result.comments == null) {
                this.result.comments = new ArrayList<>();
            }
            holder.cv.setVisibility(View.GONE);
        }

        // The comment button shows the post count, while the like button below shows hot.
        holder.tv_comment.setText(result.getPosts() + "");
        // A missing like list is replaced with an empty one before containsCurrentUid reads it.
        if (this.result.getLike() == null) {
            this.result.setLike(new ArrayList<Integer>());

        }
        final ArrayList<Integer> like = this.result.getLike();
        holder.tv_like.setText(this.result.hot + "");
        // The liked flag is stored on the result, so the like callback and later rebinds read the
        // same state; liked draws colour t, otherwise j.
        this.result.setmIsLiked(MethodPUB.containsCurrentUid(like));
        holder.tv_like.setTextColor(getResources().getColor(this.result.ismIsLiked() ? R.color.t : R.color.j));
        holder.tv_like.setSelected(this.result.ismIsLiked());
        holder.tv_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request is sent only when ensureLoggedIn returns false.
                if (!MethodPUB.ensureLoggedIn(mContext)) {
                    HttpBackListener discuzProtoHttpBackListener = new HttpBackListener<Object>() {

                        @Override
                        public void onSuccess(Object obj) {
                            // changeParentData gets the current liked flag, and the button is then
                            // repainted from whatever state and hot count the result holds
                            // afterwards.
                            MomentView.this.result.changeParentData(1, MomentView.this.result.ismIsLiked(), null);

                            holder.tv_like.setSelected(MomentView.this.result.ismIsLiked());
                            holder.tv_like.setText(MomentView.this.result.getHot() + "");
                            holder.tv_like.setTextColor(getResources().getColor(MomentView.this.result.ismIsLiked() ? R.color.t : R.color.j));
                        }

                        @Override
                        public void onFail(int error_no, String error_message) {
                            Toast.makeText(getContext(), TextUtils.isEmpty(error_message) ? getContext().getString(R.string.bd) : error_message, Toast.LENGTH_SHORT).show();
                            Logger.debug(tag, error_no + error_message);

                        }
                    };

                    // The request carries the logged-in user's uid and this entry's id as tid,
                    // plus action 1, the entry's fid and uid, an empty string and "comment".
                    MusicDiscussEnitity discussEnitity = new MusicDiscussEnitity();
                    discussEnitity.setUid(MethodPUB.getLoginUserDetail().uid);
                    discussEnitity.setTid(MomentView.this.result.id);
                    MethodPUB.sendDiscussAction(mContext, 1, MomentView.this.result.fid, MomentView.this.result.uid, "",
                            discussEnitity,
                            discuzProtoHttpBackListener, "comment");
                }
            }
        });

    }

    /**
     * true selects 4 lines and false selects 200; the flag itself lives on the result so it
     * survives rebinding.
     */
    private void setContentShorten(boolean isShorten, TextView tv_desc) {
        int maxLines = isShorten ? MAX_LINE_WHEN_SHORTENDED : MAX_LINE_WHEN_NOT_SHORTENDED;
        tv_desc.setMaxLines(maxLines);
    }

    /**
     * bindData sets the avatar listener back to this view, so a listener passed here lasts only if
     * it is set after bindData. null is ignored.
     */
    public void setAvartarOnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            ViewHolder holder = (ViewHolder) getTag();
            holder.iv_avatar.setOnClickListener(onClickListener);
        }

    }

    /**
     * bindData installs its own card listener, so this also has to be called after bindData; null
     * is ignored.
     */
    public void setMomentOnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            setOnClickListener(onClickListener);
        }

    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) getTag();

        int id = v.getId();
        // Avatar (bC) and name (hF) open the author's space, but only when a context is present.
        if (id == R.id.bC || id == R.id.hF) {
            if(mContext!=null)
            SpaceContentActivity.toSpaceActivity(mContext, result.getUid());
        } else if (id == R.id.ey) {
            TopicDetailActivity.gotoTopicDetailActivity(mContext, result.getFid(), result.getForum_name());
        } else if (id == R.id.ht) {
            // Flipping the flag on the result, rather than on the view, lets the next bindData
            // restore the same state.
            result.mIsDescShortend = !result.mIsDescShortend;
            // String cz is shown once expanded, and cA once collapsed.
            holder.tv_desc_.setText(!result.mIsDescShortend ? this.mContext.getResources().
                    getString(R.string.cz) : this.mContext.getResources().getString(R.string.cA));
            setContentShorten(result.mIsDescShortend, holder.tv_desc);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.hs) {
            // A long press on the description (hs) opens the copy dialog; mContext must be an
            // Activity.
            new MsgCopyDialog().showDialog((Activity) this.mContext, result);
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    /**
     * Children found once in init and kept on the tag, so bindData never searches the tree.
     */
    static class ViewHolder {
        public ImageView iv_avatar;
        public TextView tv_name;
        public TextView tv_shared_time;
        public LinearLayout ll_topic;
        public NineGridLayout ivMore;
        public TextView tv_topic;
        public IconButton tv_like;
        public IconButton tv_comment;
        public TextView tv_delete;
        public SpannableTextView tv_extras;

        public LinearLayout ll_comment;

        public ImageView iv_head;

        public CommentView cv;

        public UrlInterceptedTextView tv_desc;

        public IconImageHolderView iconImageHolderView;

        public TextView tv_near;

        public VideoViewItem vl_video;

        /**
         * Expand and collapse toggle with id ht, shown only when the description runs past 4
         * lines.
         */
        public TextView tv_desc_;
    }

}
