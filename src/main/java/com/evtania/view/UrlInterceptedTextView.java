/*
 * A TextView subclass that turns URLs in plain text into clickable LinkSpan ranges and colors the
 * links from app config. Both the intercept switch and the color are static, so they apply to
 * every instance.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtania.entity.LinkSpan;
import com.evtania.util.SuperLinkfy;

import lib.tan8.util.ConfigUtil;

public class UrlInterceptedTextView extends OnDrawCallbackTextView {
	
	public static boolean isInterceptUrl = true;
	private Context mContext;
	public static int urlColor=-1;

	public UrlInterceptedTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}
	
	public UrlInterceptedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}
	
	public UrlInterceptedTextView(Context context) {
		super(context);
		initWithContext(context);
	}
	
	private void initWithContext(Context context){
		mContext = context;
		// -1 marks the color as not loaded, so only the first instance reads config. The string
		// entry parsed second is the value kept, and Color.parseColor throws
		// IllegalArgumentException on an invalid string.
		if (urlColor==-1) {
			urlColor=ConfigUtil.getInteger("text_url_regex", "url_color", 0x0ffddb55);
			urlColor=Color.parseColor(ConfigUtil.getString("text_url_regex", "url_color_str", "#ff5e7d3f"));//相关链接颜色
		}
	}
	
	
	public void setTextExtend(String text){
		
		if(isInterceptUrl) {
			SpannableString sp = new SpannableString(text);
			SuperLinkfy.applyLinks(sp, 16);
			
	        // getSpans returns an array copy, so removing each URLSpan inside the loop does not
	        // disturb iteration. Each URLSpan is swapped for a LinkSpan over the same range, and
	        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
	        URLSpan spans[] = sp.getSpans(0, sp.length(), URLSpan.class);
			for(URLSpan span : spans) {
				int start = sp.getSpanStart(span);
				int end = sp.getSpanEnd(span);
				LinkSpan l = new LinkSpan(span.getURL(), mContext);
				sp.setSpan(l, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.removeSpan(span);
			}
			// Clickable spans receive taps only when LinkMovementMethod is installed.
			setMovementMethod(LinkMovementMethod.getInstance());  
			setText(sp, TextView.BufferType.SPANNABLE);
			
			setLinkTextColor(urlColor);
		} else {
			setText(text);
		}
	}
}
