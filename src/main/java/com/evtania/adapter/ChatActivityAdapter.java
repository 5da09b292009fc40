/*
 * Renders a chat conversation with one row per message. The signed-in user's messages go in the
 * right container and everyone else's in the left. getView reuses rows through a ViewHolder, uses
 * the previous message's time to decide whether to show a timestamp, and formats it through
 * formatTime. Both avatar URLs are cached in fields from the first message seen on each side. The
 * current user's id is read once, when the adapter is built.
 */
package com.evtania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.ChatResultEntity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.TextUtil;
import com.evtania.view.SquareImageView;
import com.evtania.view.UrlInterceptedTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.UILUtil;

public class ChatActivityAdapter extends BaseAdapter {
    private Context context;
    private List<ChatResultEntity> messages;
    /**
     * Cached from the first message seen for each side and reused for every later row of that
     * side.
     */
    private String otherAvatarUrl;
    private String selfAvatarUrl;
    /**
     * Read once at construction and compared with each message's uid to choose its side, so a
     * later change of user is not seen here.
     */
    private String currentUid = LibCrossedLogic.getUserInfo().getData().getResult().getUid();

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ChatActivityAdapter(List<ChatResultEntity> list, Context context) {
        this.messages = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int i) {
        return this.messages.get(i);
    }

    @Override
    @SuppressLint({"NewApi"})
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ChatResultEntity chatResultEntity = this.messages.get(i);
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as its tag. Only a new row is inflated and
        // has its views looked up.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(this.context, R.layout.ap, null);
            viewHolder = new ViewHolder();
            viewHolder.timeText = (TextView) view.findViewById(R.id.di);
            viewHolder.leftContainer = (LinearLayout) view.findViewById(R.id.cr);
            viewHolder.rightContainer = (LinearLayout) view.findViewById(R.id.cq);
            viewHolder.rightAvatar = (SquareImageView) view.findViewById(R.id.ba);
            viewHolder.leftAvatar = (SquareImageView) view.findViewById(R.id.aZ);
            viewHolder.leftMessageText = (UrlInterceptedTextView) view.findViewById(R.id.dh);
            viewHolder.rightMessageText = (UrlInterceptedTextView) view.findViewById(R.id.dg);
            view.setTag(viewHolder);
        }
        // Datelines are in seconds and are scaled to milliseconds. The first row always shows its
        // time. Later rows show it only when they come more than 60000 ms after the previous
        // message: 1000 s then 1061 s gives 61000 ms, so the time is shown. Hidden times use
        // INVISIBLE and keep their space.
        long timeMillis = Long.valueOf(chatResultEntity.getDateline()).longValue() * 1000;
        if (i == 0) {
            viewHolder.timeText.setText(formatTime(timeMillis));
            viewHolder.timeText.setVisibility(View.VISIBLE);
        } else if (timeMillis - (Long.valueOf(this.messages.get(i - 1).getDateline()).longValue() * 1000) > 60000L) {
            viewHolder.timeText.setText(formatTime(timeMillis));
            viewHolder.timeText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeText.setVisibility(View.INVISIBLE);
        }
        // Each side sets a new click listener on every bind, because the listener captures this
        // row's message and the row may be recycled. A click opens SpaceContentActivity for the
        // message's uid.
        if (chatResultEntity.getUid().equals(this.currentUid)) {
            viewHolder.leftContainer.setVisibility(View.GONE);
            viewHolder.rightContainer.setVisibility(View.VISIBLE);
            viewHolder.rightContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivityAdapter.this.context, SpaceContentActivity.class);
                    intent.putExtra("uid", chatResultEntity.getUid());
                    ChatActivityAdapter.this.context.startActivity(intent);
                }
            });
            viewHolder.rightMessageText.setTextExtend(chatResultEntity.getMessage());
            if (this.selfAvatarUrl == null) {
                this.selfAvatarUrl = chatResultEntity.getUid_user_avatar();
            }
            // Only an authentication value of exactly 1 turns the avatar dot on; every other value
            // turns it off.
            viewHolder.leftAvatar.setDrawDotEnabled(chatResultEntity.getAuthentication() == 1);
            UILUtil.setImage(viewHolder.leftAvatar, TextUtil.nullToEmptyString(this.selfAvatarUrl));
        } else {
            viewHolder.leftContainer.setVisibility(View.VISIBLE);
            viewHolder.leftContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivityAdapter.this.context, SpaceContentActivity.class);
                    intent.putExtra("uid", chatResultEntity.getUid());
                    ChatActivityAdapter.this.context.startActivity(intent);
                }
            });
            viewHolder.leftMessageText.setTextExtend(chatResultEntity.getMessage());
            viewHolder.rightContainer.setVisibility(View.GONE);
            if (this.otherAvatarUrl == null) {
                this.otherAvatarUrl = chatResultEntity.getUid_user_avatar();
            }
            viewHolder.rightAvatar.setDrawDotEnabled(chatResultEntity.getAuthentication() == 1);
            UILUtil.setImage(viewHolder.rightAvatar, TextUtil.nullToEmptyString(this.otherAvatarUrl));
        }
        return view;
    }

    static class ViewHolder {
        SquareImageView leftAvatar;
        LinearLayout leftContainer;
        UrlInterceptedTextView leftMessageText;
        SquareImageView rightAvatar;
        LinearLayout rightContainer;
        UrlInterceptedTextView rightMessageText;
        TextView timeText;
    }

    /**
     * Compares against midnight today in the default time zone, found by formatting now as a date
     * and parsing it back. A time at or after midnight gets a string resource placed before HH:mm.
     * Anything earlier gets yyyy-MM-dd HH:mm, whether it falls within 172800000 ms (48 hours) or
     * is older. For example, one hour before midnight gives a difference of 3600000, so the full
     * date and time is shown. A parse failure returns null.
     */
    private String formatTime(long timeMillis) {
        Date date = new Date(timeMillis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        try {
            Date today = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            if (today.getTime() - date.getTime() > 0 && today.getTime() - date.getTime() <= 172800000) {
                return dateTimeFormat.format(date);
            }
            if (today.getTime() - date.getTime() <= 0) {
                return this.context.getResources().getString(R.string.cb) + timeFormat.format(date);
            }
            return dateTimeFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
