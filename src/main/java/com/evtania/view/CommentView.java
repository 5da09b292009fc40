/*
 * Lists a moment's comments as rows of SpannableTextView, one row per comment. Rows are reused
 * across calls to setCommentLayout and capped at four in collapsed mode. Tapping a row either
 * opens a bottom dialog whose action deletes the user's own comment through a GET request, or
 * hands a reply request to the InputDelegate; a long press opens a copy dialog. Clicks only do
 * work after setCommentLayout has stored a delegate, and the context must be an Activity for the
 * dialogs.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.listener.HttpBackListener;
import com.tan.R;
import com.evtania.entity.EventShowInputBox;
import com.evtania.entity.MomentResult;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.listener.InputDelegate;
import com.evtania.util.Constants;
import com.evtania.util.Logger;
import com.evtania.util.MethodPUB;
import com.evtania.view.dialog.MsgCopyDialog;

import java.util.ArrayList;

import lib.tan8.util.VolleyUtil;

/**
 * 动态的评论
 * 
 */
public class CommentView extends LinearLayout implements View.OnClickListener{
	private Context mContext;

	private MomentResult mdata;
	private InputDelegate inputDelegate;

	/**
	 * Holds the comment list last bound. Null means no rows have been built yet, which sends
	 * setCommentLayout down its first-build path.
	 */
	ArrayList<MusicDiscussEnitity> comments;
	private boolean isTidyModeEnabled = true;//是否收拾模式启动（收起）
	private String tag = "CommentView";
	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@SuppressLint("NewApi")
	public CommentView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@SuppressLint("NewApi")
	public CommentView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public CommentView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * 设置评论的内容
	 * @param ownObject
	 */
	public void setCommentLayout(MomentResult ownObject, InputDelegate inputDelegate){
		if (ownObject == null) {
			return;
		}
		this.mdata = ownObject;
		
		// The collapsed state comes from the moment itself, so each bind restores that moment's
		// own state. ownObject.comments must be non-null, because size() is called on it.
		setTidyModeEnabled(ownObject.mIsCommentShortened);
		
		ArrayList<MusicDiscussEnitity> newData =  ownObject.comments;//最新数据
		if(newData.size() < 0){
			return;
		}
		
		this.inputDelegate = inputDelegate;
		int minCount = 4;// 最小的条数
		if (comments == null) {//第一次初始化
			final int n = newData.size();
			// First build: with n = 6, collapsed mode makes 4 rows, while expanded mode adds 2
			// more and sets minCount to 6. With n = 2, only 2 rows are made in either mode.
			boolean canExpandable = minCount < n;
			minCount = Math.min(minCount, n);

			for(int i = 0; i < minCount; i++){
				SpannableTextView commnet = generateCommentText();
				addView(commnet, generateDefaultLayoutParams());
			}
			if (canExpandable && !isTidyModeEnabled) {
				for(int i = minCount; i < n; i++){
					SpannableTextView commnet = generateCommentText();
					addView(commnet, generateDefaultLayoutParams());
				}
				minCount = n;
			}
			
		} else {//更新数据
			// Update: rows are trimmed or added so the child count matches the number to show. For
			// example, starting from 4 collapsed rows, an expanded list of 7 adds 3 rows, while a
			// collapsed list of 2 removes rows 2 and 3.
			final int currentChildCount = getChildCount();
			if (isTidyModeEnabled) {//收起模式
				minCount = Math.min(newData.size(),4);
			} else {
				// Expanded mode sizes the rows by the new list.
				minCount = newData.size();//已经得到的最小条数
			}
			
			if (currentChildCount > minCount) {
				removeViews(minCount, currentChildCount - minCount);
			} else if (currentChildCount < minCount) {
				final int n = minCount - currentChildCount; 
				for(int i = 0; i < n; i++){
					SpannableTextView commnet = generateCommentText();
					addView(commnet, generateDefaultLayoutParams());
				}
			}

			if (comments.size() > 4) {
			}
		}
		// The list is stored only after the row count is settled. The loop then rebinds rows
		// 0..minCount-1 with the new comments and their indexes, and replaces each row's
		// long-press listener so it captures the current comment.
		comments = newData;
		for (int i = 0; i < minCount; i++) {
			SpannableTextView commentText = ((SpannableTextView) getChildAt(i));
			final MusicDiscussEnitity comment = comments.get(i);
			commentText.updateUI(comment, i);
			comment.getUid();
			commentText.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
                        MsgCopyDialog msgCopyDialog = new MsgCopyDialog();
                        // The context must be an Activity, or this cast throws.
                        msgCopyDialog.showDialog((Activity)mContext, comment);
					return true;
				}
			});
		}
		
	}
	
	private SpannableTextView generateCommentText() {
		SpannableTextView text = new SpannableTextView(mContext);
		text.setOnClickListener(this);
		text.setTextSize(14);
		text.setTextColor(this.getResources().getColor(R.color.f));
		return text;
	}

	@Override
	public void onClick(View v) {
		// Returns when MethodPUB.ensureLoggedIn returns true, before any dialog or input box
		// opens.
		if(MethodPUB.ensureLoggedIn(mContext)){
			return;
		}
		if(inputDelegate == null){
			return;
		}
		
		if(v instanceof SpannableTextView){
			final SpannableTextView child = (SpannableTextView) v;
			
			// A row counts as the user's own when its uid equals the logged-in user's uid;
			// TextUtils.equals treats two nulls as equal.
			if(TextUtils.equals(child.getUid(), MethodPUB.getLoginUserDetail().getUid())){//自己的
				View.OnClickListener listener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final MusicDiscussEnitity comment = child.getmComment();
						// The comment is read when the dialog action fires, so it reflects the
						// row's binding at that moment.
						String url = Constants.getDeleteCommentUrl("" + comment.getId(), comment.getTid());
						HttpBackListener<String> listener = new HttpBackListener<String>() {
							@Override
							public void onSuccess(String data) {
								Logger.debug(tag , data);
								// On success, the parent moment is told to drop this comment and
								// the input box is closed.
								mdata.changeParentData(0, false, comment);
								inputDelegate.dismissInput();
							}
							@Override
							public void onFail(int errorno, String msg) {
								// Shows the server's message, or a fixed string resource when that
								// message is empty.
								Toast.makeText(getContext(),TextUtils.isEmpty(msg)? Constants.getStringById(R.string.u) :msg, Toast.LENGTH_SHORT).show();
								Logger.debug(tag, errorno + "");
							}
						};
						VolleyUtil.sendStringRequestByGet(mContext, url, null, listener,true);
					}
				};
				MethodPUB.showBottomDialog((Activity)mContext, listener);
			}else{//别人的
				MusicDiscussEnitity comment = child.getmComment();
				EventShowInputBox eventShowInputBox = new EventShowInputBox();
				eventShowInputBox.msgTid = comment.getTid();
				eventShowInputBox.cmtId = comment.getId();
				eventShowInputBox.hint = Constants.replyText + comment.getUsername();
				
				// The tapped row's bottom position, from Constants.getViewBottom, goes into itemY
				// along with the comment ids and a reply hint built from the author's name.
				int y = Constants.getViewBottom(v) ;
				
				eventShowInputBox.itemY = y;
				inputDelegate.showInput(eventShowInputBox);
			}
		}
	}


	/**
	 * @param isTidyModeEnabled true代表启动收拾模式，也就是收起模式。
	 */
	public void setTidyModeEnabled(boolean isTidyModeEnabled) {
		this.isTidyModeEnabled = isTidyModeEnabled;
	}
	public interface OnPostSuccess{
		public void onPostSuccess();
	}

}
