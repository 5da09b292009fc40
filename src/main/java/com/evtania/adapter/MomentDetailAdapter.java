/*
 * Lists discussion entries, each in a DiscussItemView, and turns a tap on an entry into either a
 * delete flow or a reply prompt. The tap is acted on only when MethodPUB.ensureLoggedIn returns
 * false and an InputDelegate has been set. The entry's uid is then compared with the logged-in
 * user's uid. A match opens a bottom dialog whose button sends a GET delete request built with the
 * token from setToken. Otherwise an EventShowInputBox goes to the delegate. Every
 * notifyDataSetChanged, including the one after a delete, first calls the OnHeaderUpdate listener.
 */
package com.evtania.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.listener.HttpBackListener;
import com.tan.R;
import com.evtania.entity.EventShowInputBox;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.listener.InputDelegate;
import com.evtania.listener.MsgAsyncListener;
import com.evtania.util.Constants;
import com.evtania.util.DialogUtil;
import com.evtania.util.Logger;
import com.evtania.util.MethodPUB;
import com.evtania.view.DiscussItemView;

import lib.tan8.util.VolleyUtil;

/**
 * @name 动态的适配器
 */
public class MomentDetailAdapter extends UILListAdapter2<MusicDiscussEnitity> {
    private String tag = MomentDetailAdapter.class.getSimpleName();
    private InputDelegate inputDelegate;
    private String token;
    private OnHeaderUpdate headerUpdateListener;

    public MomentDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.aL, null);
        ViewHolder holder = new ViewHolder();
        holder.discussView = (DiscussItemView) contentView.findViewById(R.id.ax);
        contentView.setTag(holder);
        return contentView;
    }

    @Override
    public void bindView(View view, final int position) {
        final MusicDiscussEnitity entity = list.get(position);
        final String ownerUid = entity.getUid();
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.discussView.setDiscuss(entity);
        holder.discussView.setDiscuss(entity);
        final ViewHolder fHolder = holder;
        // The listener is rebuilt on every bind and captures this bind's position and entity. A
        // recycled row therefore acts on the entry it currently shows.
        final View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                Logger.debug(ownerUid, "view 被点击了");
                if (!MethodPUB.ensureLoggedIn(mContext)) {
                    boolean isOwner;
                    String myUid = MethodPUB.getLoginUserDetail().getUid();
                    if (inputDelegate != null) {
                        // TextUtils.equals counts two nulls as equal. An entry without a uid
                        // therefore counts as owned by a user whose uid is also null.
                        isOwner = TextUtils.equals(ownerUid, myUid);
                        if (isOwner) {
                            View.OnClickListener onDeleteClick = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.debug("准备删除", entity.toString());
                                    // The numeric id becomes a string by concatenation. The token
                                    // is whatever setToken last stored, so setToken has to run
                                    // before a delete is tapped.
                                    String url = Constants.getDeleteCommentUrl("" + entity.getId(), token);
                                    HttpBackListener httpBackListener = new HttpBackListener() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            handleResponse((String) object);
                                        }

                                        public void handleResponse(String result) {
                                            Logger.debug(tag, result);
                                            // Success is recognised only by the substring code":1
                                            // in the raw response text. Anything else, including a
                                            // null result, shows the R.string.bd toast and leaves
                                            // the list unchanged.
                                            if (result != null && result.contains("code\":1")) {
                                                // The entry is removed by the position captured at
                                                // bind time. If the hosting context implements
                                                // MsgAsyncListener, it gets the removed entry so it
                                                // can update its own data.
                                                MusicDiscussEnitity removed = list.remove(position);
                                                boolean isListener = mContext instanceof MsgAsyncListener;
                                                Logger.debug("detailAdapter",
                                                        "mContext instanceof MsgAsyncListener" + String.valueOf(isListener));
                                                if (isListener) {
                                                    ((MsgAsyncListener) mContext).changeParentData(0, false, removed);
                                                }
                                                notifyDataSetChanged();
                                            } else {
                                                DialogUtil.showToast(mContext, Constants.getStringById(R.string.bd));
                                            }
                                        }

                                        @Override
                                        public void onFail(int errorNo, String strMsg) {
                                            DialogUtil.showToast(mContext, strMsg);
                                        }
                                    };
                                    VolleyUtil.sendStringRequestByGet(mContext, url, null, httpBackListener, true);
                                }
                            };
                            // The cast requires mContext to be an Activity. The dialog is given
                            // onDeleteClick as its action.
                            MethodPUB.showBottomDialog((Activity) mContext, onDeleteClick);
                        } else {
                            EventShowInputBox event = new EventShowInputBox();
                            event.cmtId = entity.getId();
                            String uName = entity.getUsername();
                            // The hint is Constants.replyText followed by the author's username.
                            // itemY carries the bottom of this row's DiscussItemView as computed
                            // by Constants.getViewBottom.
                            event.hint = Constants.replyText + uName;
                            event.itemY = Constants.getViewBottom(fHolder.discussView);
                            inputDelegate.showInput(event);
                        }
                    }

                }
            }
        };
        // The listener is installed through the view's setOnBlackFontClick hook rather than on the
        // row itself.
        holder.discussView.setOnBlackFontClick(listener);
    }

    class ViewHolder {
        DiscussItemView discussView;
    }

    public void setInputDelegate(InputDelegate d) {
        inputDelegate = d;
    }

    public void setToken(String t) {
        token = t;
    }

    public void setHeaderUpdateListener(OnHeaderUpdate l) {
        headerUpdateListener = l;
    }

    @Override
    public void notifyDataSetChanged() {
        // The header listener runs before the base class refreshes the rows, on every call. This
        // covers calls from outside and the one made after a successful delete.
        if (headerUpdateListener != null) {
            headerUpdateListener.onUpdate();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Callback supplied through setHeaderUpdateListener. It takes no arguments and is called each
     * time this adapter reports its data changed.
     */
    public interface OnHeaderUpdate {
        void onUpdate();
    }
}
