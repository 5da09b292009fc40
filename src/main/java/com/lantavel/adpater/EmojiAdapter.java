/*
 * Grid adapter that binds a list of Emojicon items to inflated cells, sizing each face view to the
 * height given through setItemSize and forwarding clicks. A click goes first to this adapter's
 * ItemController and then to the recents store held in a static field, so the one EmojiconRecents
 * set through setRecentDelegate serves every adapter instance. Call setItemSize before cells are
 * created, because the height is written into a cell only when it is first inflated.
 */
package com.lantavel.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.lantavel.R;
import com.lantavel.view.EmojiListeners.ItemController;
import com.rockerhieu.emojicon.EmojiconRecents;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Emojicon> data;
    /**
     * Stays 0 until setItemSize is called; a cell inflated before then gets a zero-height face
     * view.
     */
    private int mItemHeight = 0;
    private int mItemWidth = 0;
    private Context mContext;
    /**
     * Fraction of the cell height passed to the face view's a() on each bind; with a 100 px cell
     * the value passed is 75.
     */
    private static float heightRatio = 0.75f;
    /**
     * Static, so setting it from any adapter changes what every adapter's clicks record.
     */
    private static EmojiconRecents recentDelegate;

    /**
     * item点击事件监听器
     */
    ItemController mOnItemListener;

    public EmojiAdapter(Context mContext, List<Emojicon> data) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list given to the constructor is kept as is, so the caller's later changes show
        // after notifyDataSetChanged.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 初始化及缓存优化
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_emoticon, null);
            holder.iv_face = (EmojiconTextView) convertView
                    .findViewById(R.id.item_iv_face);
            holder.rl_parent = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
            // The height is applied only here, at inflation; recycled cells keep the height they
            // were created with.
            ViewGroup.LayoutParams layoutParams = holder.iv_face.getLayoutParams();
            layoutParams.height = mItemHeight;
            holder.iv_face.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves a recycled cell with the content and click listener of whatever
        // position it showed before.
        final Emojicon emojiBean = data.get(position);
        if (emojiBean != null) {
            holder.rl_parent.setBackgroundResource(R.drawable.iv_face);
            // Text and size are set only when an item listener exists, so without one the cell
            // shows no emoji.
            if (mOnItemListener != null) {
                holder.iv_face.setText(emojiBean.a());
                holder.iv_face.a((int) (mItemHeight * heightRatio));
            }
            // A new listener is set on each bind so a recycled cell reports the item of its
            // current position, not its old one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 单击元素时候执行的方法
                    if (mOnItemListener != null) {
                        mOnItemListener.onItemClick(emojiBean);
                    }
                    if (recentDelegate != null) {
                        recentDelegate.addRecentEmoji(emojiBean);
                    }
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        /**
         * 单个表情
         */
        public EmojiconTextView iv_face;
        public RelativeLayout rl_parent;
    }

    /**
     * 设置表情宽高
     */
    public void setItemSize(int width, int height) {
        this.mItemHeight = height;
        this.mItemWidth = width;
        // Rebinding updates the text size for the new height, but cells already inflated keep
        // their old view height.
        notifyDataSetChanged();
    }

    /**
     * item点击事件监听器
     */
    public void setOnItemListener(ItemController listener) {
        this.mOnItemListener = listener;
    }

    public static EmojiconRecents getRecentDelegate() {
        return recentDelegate;
    }

    public static void setRecentDelegate(EmojiconRecents recentDelegate) {
        EmojiAdapter.recentDelegate = recentDelegate;
    }
}
