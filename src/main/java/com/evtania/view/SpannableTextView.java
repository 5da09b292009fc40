/*
 * Builds one comment line as nickname, an optional "回复" plus reply nickname, a colon, then the
 * comment text, and makes the nicknames and any web links in the text tappable. The nested
 * movement method checks each down or up touch against the ClickableSpans in the text. It writes
 * mDontConsumeNonUrlClicks and mLinkHit back onto this view, and onTouchEvent and performClick
 * read those flags to decide whether a touch is taken as a link tap or as an ordinary click.
 * updateUI keeps the comment and its position for the getters.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evtania.entity.LinkSpan;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Logger;
import com.evtania.util.SuperLinkfy;

@SuppressLint("NewApi")
public class SpannableTextView extends TextView {
    // 是否响应除链接外的点击
    private boolean mDontConsumeNonUrlClicks = true;
    /**
     * Cleared at the start of each touch in onTouchEvent, then set by LocalLinkMovementMethod when
     * that touch lands on a ClickableSpan.
     */
    private boolean mLinkHit;
    private MusicDiscussEnitity mComment;
    private int cmtIndex;

    private Context mContext;

    public SpannableTextView(Context context) {
        super(context);
        init(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Reports no focusable content, so a container that checks hasFocusable sees this view as one
     * that does not take focus.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    /**
     * After a link touch has set mDontConsumeNonUrlClicks to false, this returns false without
     * calling super, so the view's own click listener does not run for that tap.
     */
    @Override
    public boolean performClick() {
        Logger.debug("TextView", "performClick");
        return mDontConsumeNonUrlClicks ? super.performClick() : false;
    }

    /**
     * super.onTouchEvent runs the movement method, which may set both flags. On a link,
     * mDontConsumeNonUrlClicks is false and the result is mLinkHit, which is true. Anywhere else
     * the flag is true and TextView's own result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("TextView", "onTouchEvent");
        mLinkHit = false;
        boolean res = super.onTouchEvent(event);
        return mDontConsumeNonUrlClicks ? res : mLinkHit;
    }

    /**
     * A single lazily created instance is shared by every view that uses it. All per-touch state
     * is written to the widget, not kept in this object.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        static LocalLinkMovementMethod sInstance;
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new LocalLinkMovementMethod();

            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates. For example, a touch at x=50
                // with 10 px of left padding and scrollX 0 becomes x=40, which is then mapped to a
                // line and a character offset.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Returns the spans that cover the touched offset. Only the first of them is used,
                // firing onClick on up and selecting its range on down.
                ClickableSpan[] link = buffer.getSpans(off, off,ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,buffer.getSpanStart(link[0]),buffer.getSpanEnd(link[0]));
                    }

                    // Clearing mDontConsumeNonUrlClicks makes the view report this touch as
                    // handled and block performClick.
                    if (widget instanceof SpannableTextView) {
                        ((SpannableTextView) widget).mDontConsumeNonUrlClicks = false;
                        ((SpannableTextView) widget).mLinkHit = true;
                    }
                    return true;
                } else {
                    // A touch off any link restores normal click handling and drops the highlight
                    // left by an earlier down on a link.
                    if (widget instanceof SpannableTextView) {
                        ((SpannableTextView) widget).mDontConsumeNonUrlClicks = true;
                    }
                    Selection.removeSelection(buffer);
                    return Touch.onTouchEvent(widget, buffer, event);
                }
            }

            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Clears the text first and then appends the parts in display order, so calling this again for
     * a reused view replaces the old line instead of adding to it.
     */
    public void updateUI(MusicDiscussEnitity message, int page_index) {
        cmtIndex = page_index;

        setText("");

        // 设置昵称
        setTextViewSpan(this, message.getUsername(), message.getUid());
        // 回复
        if (!TextUtils.isEmpty(message.getReply_username())) {
            append("回复");
            setTextViewSpan(this, message.getReply_username(),message.getReply_uid());
        }
        // 设置响应冒号
        append(":");

        // 设置评论内容
        setContent(message);

        mComment = message;
    }

    // 设置评论内容
    private void setContent(MusicDiscussEnitity comment) {
        //对评论处理超链接
        SpannableString spannableString = new SpannableString(comment.getMessage());
        SuperLinkfy.applyLinks(spannableString, 16);
        // Replaces each URLSpan that applyLinks created with a LinkSpan over the same range.
        // setSpan must run before removeSpan, because the start and end of a span that has been
        // removed read as -1.
        URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        for (URLSpan urlsSpan : spans) {
            LinkSpan span = new LinkSpan(urlsSpan.getURL(), mContext);
            spannableString.setSpan(span, spannableString.getSpanStart(urlsSpan), spannableString.getSpanEnd(urlsSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.removeSpan(urlsSpan);
        }
        append(spannableString);

        // 设置可以执行点击事件
        this.setMovementMethod(LocalLinkMovementMethod.getInstance());
    }

    /**
     * A null content appends nothing. The span's click first runs UnderlineSpanControl's own
     * onClick and then opens the space page for the given tag.
     */
    private void setTextViewSpan(TextView textView, String content, final String tag) {
        if (content != null) {
            Message message = new Message();
            message.what = UnderlineSpanControl.FLAG_GO_OTHERS_INFO_ACTIVITY;
            // A null tag leaves arg1 at 0. A non-numeric tag makes parseInt throw
            // NumberFormatException.
            if (tag != null) {
                message.arg1 = Integer.parseInt(tag);
            }
            UnderlineSpanControl un = new UnderlineSpanControl(mContext,false, message){
                @Override
                public void onClick(View widget) {
                    super.onClick(widget);
                    SpaceContentActivity.toSpaceActivity(SpannableTextView.this.mContext, tag);
                }
            };
            SpannableString spannableString = new SpannableString(content);
            // The exclusive end keeps the text appended after the name, such as "回复" or ":", out
            // of the tappable span.
            spannableString.setSpan(un, 0, content.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.append(spannableString);
            setMovementMethod(LocalLinkMovementMethod.getInstance());
        }
    }

    // 获取第几条消息的position
    public int getIndex() {
        return cmtIndex;
    }

    public String getUid() {
        // Before updateUI has run, this returns an empty string instead of null.
        String uid = mComment == null ? "" : mComment.getUid();
        return uid;
    }

    public MusicDiscussEnitity getmComment() {
        return mComment;
    }

    public MusicDiscussEnitity getComment() {
        return mComment;
    }
}
