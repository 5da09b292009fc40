/*
 * A clickable text span whose tap action is chosen by the what code of a Message passed at
 * construction, and whose color and underline are applied each time the span is drawn.
 */
package com.evtania.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.tan.R;

/**
 * 超链接下划线
 *
 */
public class UnderlineSpanControl extends ClickableSpan{

	public final static int FLAG_GO_OTHERS_INFO_ACTIVITY = 1; // 跳转别人详细资料页面
	public final static int FLAG_URL_CONCLUDE = 2; // 跳转浏览器
	public final static int FLAG_FEED_TO_TOPIC = 3; // feed流跳转话题

	private Context mContext; // 上下文
	private boolean isShowUnderline = false; // false - 不显示下划线
	private int mTextHexColor = 0xff7f93bd; // 默认颜色
	private Message mMessage; // 待处理的消息

	public UnderlineSpanControl(Context context, boolean isShowUnderline, Message message) {
		this.mContext = context;
		this.isShowUnderline = isShowUnderline;
		this.mMessage = message;
	}

	@Override
	public void onClick(View widget) {
		// With no message, the span is still drawn but taps do nothing.
		if (mMessage == null) {
			return;
		}
		switch (mMessage.what) {
			// 跳转别人详细资料页面
			case FLAG_GO_OTHERS_INFO_ACTIVITY:
				// An arg1 of 1 or 2 only logs; FLAG_FEED_TO_TOPIC and any other code fall to
				// default and do nothing.
				if (mMessage.arg1 == 1) {
					Log.e("", "看阿林资料");
				} else if (mMessage.arg1 == 2) {
					Log.e("", "看阿明资料");
				}
				break;
			// 跳转浏览器
			case FLAG_URL_CONCLUDE:
				// obj must be a Bundle whose "content" string holds a URL; a null Bundle or a
				// missing key throws NullPointerException at trim.
				externalControls((Bundle) mMessage.obj);
				break;
			default:
				break;
		}
	}

	/**
	 * 跳转浏览器
	 *
	 * @param bundle Activity传过来的参数
	 */
	private void externalControls(Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Trimming first means a value with trailing spaces or a newline parses as the same URI.
		Uri content_url = Uri.parse(bundle.getString("content").trim());
		intent.setData(content_url);
		mContext.startActivity(intent);
	}

	/**
	 * 设置支持 URL高亮显示
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		// The color is read from resources on each draw rather than cached.
		ds.setColor(mContext.getResources().getColor(R.color.u)); // 设置颜色
		ds.setUnderlineText(isShowUnderline); // 是否显示下划线
	}
	/**
	 * 设置字体颜色
	 * @param color  0xAARRGGBB 形式
	 */
	public void setTextColor(int color){
		this.mTextHexColor = color;
	}
}
