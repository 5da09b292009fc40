/*
 * Shows one comment row: an avatar, a user name, a time and a message that may start with a
 * reply-to name. setDiscuss is the entry point; it hides the row for a null entity and otherwise
 * fills each part in turn. Taps on the avatar, the name or the reply-to name open
 * SpaceContentActivity for that user, and links in the message go through LinkSpan. Taps on the
 * message text or the row are passed to the listener given to setOnBlackFontClick. A long press on
 * either opens MsgCopyDialog for the entity.
 */
package com.evtania.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.MusicDiscussEnitity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;
import com.evtania.util.DateUtil;
import com.evtania.util.ShuoBlackClickableSpan;
import com.evtania.util.ShuoMClickableSpan;
import com.evtania.util.TextUtil;
import com.evtania.view.dialog.MsgCopyDialog;

import java.util.Date;

import lib.tan8.util.UILUtil;

public class DiscussItemView extends LinearLayout {

	private LinearLayout        mLl_root;
	private EffectiveShapeView  mCi_avatar;
	private CellButtonTextRL    mCell_praise;
	private RelativeLayout      mRl_nametime;
	private TextView            mTv_name;
	private TextView            mtvTime;
	private TextView            mtvContent;
	/**
	 * Context kept from construction. toSpaceActivity starts activities from it and the long-press
	 * handlers cast it to Activity, so the view must be created with an Activity context.
	 */
	private Context             mb_context;
	/**
	 * Set through setOnBlackFontClick and may be null; while it is null, taps on the message or
	 * the row trigger nothing beyond the span's own handling.
	 */
	private OnClickListener     blackFontClick;

	public DiscussItemView(Context context) {
		this(context, null);
	}

	public DiscussItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mb_context = context;
		LayoutInflater.from(context).inflate(R.layout.al, this, true);
		mLl_root = (LinearLayout) findViewById(R.id.ev);

		mCi_avatar = (EffectiveShapeView) findViewById(R.id.an);

		mCell_praise = (CellButtonTextRL) findViewById(R.id.ac);
		mRl_nametime = (RelativeLayout) findViewById(R.id.gb);
		mTv_name = (TextView) findViewById(R.id.hF);
		mtvTime = (TextView) findViewById(R.id.dk);
		mtvContent = (TextView) findViewById(R.id.dj);
	}

	/**
	 * A null entity hides the row. A non-null entity makes the row visible again.
	 */
	public void setDiscuss(final MusicDiscussEnitity enitity) {
		if (enitity == null) {
			setVisibility(View.GONE);
			return;
		}
		setVisibility(View.VISIBLE);
		setAvatar(enitity);
		setUserName(enitity);
		setTime(enitity);
		setPraise(enitity);
		setContent(enitity);
	}

	private void setAvatar(final MusicDiscussEnitity enitity) {
		// For an empty URL, the image and click listener are cleared.
		if (!TextUtils.isEmpty(enitity.getUser_avatar())) {
			mCi_avatar.changeShapeType(1);
			UILUtil.setImage(mCi_avatar, enitity.getUser_avatar());
			// A new listener is attached on every bind, so a reused row opens the user from the
			// entity it was given last.
			mCi_avatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toSpaceActivity(enitity.getUsername(), enitity.getUid());
				}
			});
		} else {
			mCi_avatar.setImageDrawable(null);
			mCi_avatar.setOnClickListener(null);
		}
	}

	private void setPraise(MusicDiscussEnitity enitity) {
	}

	private void setTime(MusicDiscussEnitity enitity) {
		String time = enitity.getDateline();
		// The dateline is read as seconds and multiplied by 1000 to get the milliseconds Date
		// expects; for example "90" becomes 90000 ms. A null or empty value shows the current
		// time, and a non-numeric value makes parseLong throw NumberFormatException.
		Date date = (time != null && !TextUtils.isEmpty(time)) ? new Date(Long.parseLong(time) * 1000) : new Date();
		mtvTime.setText(DateUtil.formatDate(date));
	}

	private void setUserName(final MusicDiscussEnitity enitity) {
		final String username = enitity.getUsername();
		final String fromUid = enitity.getUid();
		// An empty name clears both the text and the listener, so a reused row keeps neither the
		// previous user's name nor their click target.
		if (!TextUtils.isEmpty(username)) {
			mTv_name.setText(username);
			mTv_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toSpaceActivity(username, fromUid);
				}
			});
		} else {
			mTv_name.setText("");
			mTv_name.setOnClickListener(null);
		}
	}

	private void setContent(final MusicDiscussEnitity entity) {
		final String toName = entity.getReply_username();
		final String toUid = entity.getReply_uid();
		final String message = entity.getMessage();

		// The text is cleared first because the rest of the method builds it with append.
		mtvContent.setText("");

		if (toName != null) {
			SpannableString spnToName = new SpannableString(toName);
			// The anonymous subclass keeps ShuoMClickableSpan's own click handling through super
			// and then opens the replied-to user's space.
			spnToName.setSpan(new ShuoMClickableSpan(toName, mb_context) {
				                  @Override
				                  public void onClick(View widget) {
					                  super.onClick(widget);
					                  toSpaceActivity(toName, toUid);
				                  }
			                  }, 0, toName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// The prefix is added only for a non-empty reply name: the prefix string, then the
			// clickable name, then a colon.
			if (toName != null && toName.length() > 0) {
				mtvContent.append(getResources().getString(R.string.bA));
				mtvContent.append(spnToName);
				mtvContent.append(":");
			}
		}
		// The message is parsed as HTML first, so its markup becomes spans before links are
		// detected.
		SpannableString spannedString = new SpannableString(Html.fromHtml(message));

		// Linkify adds a URLSpan for each web address it finds. Each one is then swapped for a
		// LinkSpan over the same range, so clicks go to Constants.loadInterceptedUrl instead of
		// opening the address directly.
		Linkify.addLinks(spannedString, Linkify.WEB_URLS);
		URLSpan[] urlSpans = spannedString.getSpans(0, spannedString.length(), URLSpan.class);
		// 用LinkSpan替换原有的URLSpan
		for (URLSpan span : urlSpans) {
			spannedString.setSpan(new LinkSpan(span.getURL()), spannedString.getSpanStart(span), spannedString.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannedString.removeSpan(span);
		}
		//第二步：整段文字点击时回调blackFontClick
		spannedString.setSpan(new ShuoBlackClickableSpan(message, mb_context) {
			                      @Override
			                      public void onClick(View widget) {
				                      super.onClick(widget);
				                      if (blackFontClick != null) {
					                      blackFontClick.onClick(widget);
				                      }
			                      }

		                      }, 0, spannedString.length(),
		                      Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mtvContent.append(spannedString);
		// Without LinkMovementMethod the ClickableSpans would not respond to taps.
		mtvContent.setMovementMethod(LinkMovementMethod.getInstance());
		mtvContent.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The cast requires mb_context to be an Activity, otherwise it throws
				// ClassCastException.
				new MsgCopyDialog().showDialog((Activity) mb_context, entity);
				return true;
			}
		});

		mLl_root.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new MsgCopyDialog().showDialog((Activity) mb_context, entity);
				return true;
			}
		});
		// Taps on the row outside the text go to the same blackFontClick listener as taps on the
		// message.
		mLl_root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View widget) {
				if (blackFontClick != null) {
					blackFontClick.onClick(widget);
				}
			}
		});
		TextUtil.setDefaultLineSpacing(mtvContent);
	}

	private void toSpaceActivity(String username, String uid) {
		Intent intent = new Intent(mb_context, SpaceContentActivity.class);
		// The user is passed as the "uid" and "name" extras. No FLAG_ACTIVITY_NEW_TASK is added,
		// so this relies on mb_context being an Activity.
		intent.putExtra("uid", uid);
		intent.putExtra("name", username);
		mb_context.startActivity(intent);
	}

	public void setOnBlackFontClick(OnClickListener blackFontClick) {
		this.blackFontClick = blackFontClick;
	}

	/**
	 * Replaces the URLSpans that Linkify creates; a click hands the address to
	 * Constants.loadInterceptedUrl with the row's context instead of using the default URLSpan
	 * handling.
	 */
	private class LinkSpan extends URLSpan {

		private LinkSpan(String url) {
			super(url);
		}

		@Override
		public void onClick(View widget) {
			Constants.loadInterceptedUrl(mb_context, getURL());
		}
	}

}
