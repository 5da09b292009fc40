/*
 * Inflates a layout holding an image and a label into this LinearLayout, and sets their starting
 * text and image from the unnamespaced XML attributes "title" and "src". Callers can later swap
 * the image, the label colour and the label text. Both setContentChange overloads decode the image
 * resource into a bitmap, pick one of two colours by the on/off flag, and then re-centre the label
 * through centerContextText. Each returns the view itself, so calls can be chained.
 */
package com.evtania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.guitar.R;

public class CustomGuiPlayButtonView extends LinearLayout {
	private ImageView imvGuiPlayButton;
	private TextView lblGuiPlayButton;

	public CustomGuiPlayButtonView(Context pContext) {
		this(pContext, null);
	}

	public CustomGuiPlayButtonView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		//inflate this layout
		LayoutInflater.from(pContext).inflate(R.layout.u, this);
		//find view;
		imvGuiPlayButton = (ImageView) findViewById(R.id.aw);
		lblGuiPlayButton = (TextView) findViewById(R.id.bj);

		//title
		int lIdOfTitle = pAttrs != null ? pAttrs.getAttributeResourceValue(null, "title", 0) : 0;
		lblGuiPlayButton.setText(lIdOfTitle != 0 ? pContext.getResources()
		                                                   .getText(lIdOfTitle)
		                                                   .toString() : "");

		//src
		int lIdOfSrc = pAttrs != null ? pAttrs.getAttributeResourceValue(null, "src", 0) : 0;
		// Without a "src" reference the image keeps whatever the inflated layout gives it.
		if (lIdOfSrc != 0)
			imvGuiPlayButton.setImageResource(lIdOfSrc);
	}

	public CustomGuiPlayButtonView setContentChange(int pImageSrcId, boolean pIsOn) {
		Bitmap lBitmapChangeTo = BitmapFactory.decodeResource(getResources(), pImageSrcId);
		imvGuiPlayButton.setImageBitmap(lBitmapChangeTo);
		if (pIsOn)
			lblGuiPlayButton.setTextColor(getResources().getColor(R.color.n));
		else
			lblGuiPlayButton.setTextColor(getResources().getColor(R.color.i));
		centerContextText(lblGuiPlayButton);
		return this;
	}

	/**
	 * Works like the two-argument form, but the on state uses a different colour resource and the
	 * label text is replaced by the string resource pLabelInt.
	 */
	public CustomGuiPlayButtonView setContentChange(int pImageSrcId, boolean pIsOn, int pLabelInt) {
		Bitmap lBitmapChangeTo = BitmapFactory.decodeResource(getResources(), pImageSrcId);
		imvGuiPlayButton.setImageBitmap(lBitmapChangeTo);
		if (pIsOn)
			lblGuiPlayButton.setTextColor(getResources().getColor(R.color.e));
		else
			lblGuiPlayButton.setTextColor(getResources().getColor(R.color.i));
		lblGuiPlayButton.setText(pLabelInt);
		centerContextText(lblGuiPlayButton);
		return this;
	}

	public void centerContextText(View pView) {

		// Gravity is written into the params the view already has, so pView must sit in a parent
		// that supplied them. Only FrameLayout and LinearLayout params expose this gravity field;
		// params of any other type are left unchanged but are still reapplied.
		ViewGroup.LayoutParams lLayoutParams = pView.getLayoutParams();

		// running though all possible gravity cases - as there is no a single one for text-align/gravity
		if (lLayoutParams instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lLayoutParams).gravity = Gravity.CENTER_HORIZONTAL;
		}
		if (lLayoutParams instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) lLayoutParams).gravity = Gravity.CENTER_HORIZONTAL;
		}

		// applying new layout parameters
		pView.setLayoutParams(lLayoutParams);
	}
}
