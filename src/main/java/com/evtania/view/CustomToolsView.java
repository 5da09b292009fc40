/*
 * Wraps an inflated tool entry that has an icon, a title, a description and a separate flag label.
 * At construction it fills them from the unnamespaced "title", "desc" and "src" XML attributes,
 * and code can replace them later. The setContent overloads take either ready values or resource
 * ids, setFlagVisible shows or removes the flag label, and each of these returns the view for
 * chaining.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;

public class CustomToolsView extends FrameLayout {
	private RelativeLayout rl_root;
	private ImageView      iv_avatar;
	private TextView       tv_title;
	private TextView       tv_desc;
	private TextView       tv_indevelop;

	public CustomToolsView(Context pContext) {
		this(pContext, null);
	}

	public CustomToolsView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		//inflate this layout
		LayoutInflater.from(pContext).inflate(R.layout.aJ, this);
		//find views
		iv_avatar = (ImageView) findViewById(R.id.bC);
		tv_title = (TextView) findViewById(R.id.hR);
		tv_desc = (TextView) findViewById(R.id.hs);
		tv_indevelop =(TextView)findViewById(R.id.hB);
		rl_root = (RelativeLayout) findViewById(R.id.ge);
		//title
		int lIdOfTitle = pAttrs != null ? pAttrs.getAttributeResourceValue(null, "title", 0) : 0;
		tv_title.setText(lIdOfTitle != 0 ? pContext.getResources()
		                                                   .getText(lIdOfTitle)
		                                                   .toString() : "");
		//desc
		int lIdOfDesc = pAttrs != null ? pAttrs.getAttributeResourceValue(null, "desc", 0) : 0;
		tv_desc.setText(lIdOfDesc != 0 ? pContext.getResources().getText(lIdOfDesc).toString() : "");

		//src
		int lIdOfSrc = pAttrs != null ? pAttrs.getAttributeResourceValue(null, "src", 0) : 0;
		if (lIdOfSrc != 0)
			iv_avatar.setImageResource(lIdOfSrc);
	}

	/**
	 * Text and icon are applied exactly as given; the flag label is not touched.
	 */
	public CustomToolsView setContent(Drawable icon,String title,String desc){
		iv_avatar.setImageDrawable(icon);
		tv_title.setText(title);
		tv_desc.setText(desc);
		return this;
	}

	public CustomToolsView setContent(int iconRes,int titleRes,int descRes){
		// Every id must name an existing resource, otherwise the lookup throws
		// Resources.NotFoundException.
		iv_avatar.setImageDrawable(getResources().getDrawable(iconRes));
		tv_title.setText(getResources().getString(titleRes));
		tv_desc.setText(getResources().getString(descRes));
		return this;
	}
	public CustomToolsView setFlagVisible(boolean visible){
		// GONE is used rather than INVISIBLE, so a hidden flag takes up no space in the layout.
		tv_indevelop.setVisibility(visible?VISIBLE:GONE);
		return this;
	}
}
