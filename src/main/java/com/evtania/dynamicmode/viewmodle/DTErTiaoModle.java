/*
 * Renders a block of tappable rows from an ItemClickEntity result: createContentView adds a title,
 * one row per result from createItemView and an optional bottom cut bar, all in one vertical
 * layout. Each row shows an image and two labels laid out from the imageView, textView1 and
 * textView2 config sections, with a divider under every row except the last. Tapping a row passes
 * its jump event to BannerImageEventHandler. A missing or empty result yields an empty layout, and
 * needsReload then reports true.
 */
package com.evtania.dynamicmode.viewmodle;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.ItemClickEntity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.ListUtil;

import java.util.List;
import java.util.Map;

import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;

public class DTErTiaoModle<T> extends DTFactory<T> {
	public DTErTiaoModle(String templateName, Class<T> cls, Context context, DTConfig config) {
		super(templateName, cls, context, config);
	}

	@Override
	public View createContentView(boolean isLogin) {
		LinearLayout layout = new LinearLayout(context);
		try {
			// A null data or body throws here and is caught below, which returns the empty layout;
			// debug builds rethrow instead.
			List<ItemClickEntity.ItemClickResultEntity> result = ((ItemClickEntity) data).getData().getResult();
			if (!ListUtil.isEmpty(result)) {
				layout.setOrientation(LinearLayout.VERTICAL);
				String[] bgColor = this.config.getString("backGround", "255,255,255,255").split(",");
				layout.setBackgroundColor(Color.argb(Integer.parseInt(bgColor[0]), Integer.parseInt(bgColor[1]), Integer.parseInt(bgColor[2]),
						Integer.parseInt(bgColor[3])));
				// 「title」栏
				addTitleView(layout);

				for (int i = 0; i < result.size(); i++) {
					ItemClickEntity.ItemClickResultEntity item = result.get(i);
					LinearLayout itemLayout = new LinearLayout(context);
					itemLayout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The flag marks the last row: with 3 results, only index 2 gets true and so
					// has no divider.
					itemLayout.addView(createItemView(item, i == result.size() - 1), linearLayout);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layout.addView(itemLayout, itemParams);
				}

				// A bar cut_height px tall, colored by cut_color in a,r,g,b order, closes the
				// block; 0, the default, omits it.
				int cutHeight = this.config.getInt("cut_height", "0");
				if (cutHeight > 0) {
					String[] diveColor = this.config.getString("cut_color", "80,204,204,204").split(",");
					View cutView = new View(context);
					cutView.setBackgroundColor(Color.argb(Integer.parseInt(diveColor[0]), Integer.parseInt(diveColor[1]), Integer
							.parseInt(diveColor[2]), Integer.parseInt(diveColor[3])));
					LinearLayout.LayoutParams diveLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cutHeight);
					layout.addView(cutView, diveLayout);
				}
			}
		} catch (Exception anyE) {
			if (TanDebug.mIsDebug) {
				throw new RuntimeException(anyE);
			}
		}
		return layout;
	}

	public View createItemView(final ItemClickEntity.ItemClickResultEntity item, boolean isLast) {
		LinearLayout itemLayout = new LinearLayout(context);
		// Row height comes from item_height, 120 when unset, and is applied to the inner relative
		// layout.
		LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				this.config.getInt("item_height", "120"));
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);

		Map<String, Object> values = config.getValues();

		RelativeLayout itemRelaView = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams relativeLayout;

		// The ids "1", "2" and "3" are passed with each config section when adding the image and
		// the two text views.
		ImageView imageIv = addImageView(this.config.getSection("imageView", values), itemRelaView, "1",
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView nameTv = addTextView(this.config.getSection("textView1", values), itemRelaView, "2",
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView addressTv = addTextView(this.config.getSection("textView2", values), itemRelaView, "3",
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Image loading is delegated to UILUtil with the entity's first image URL.
		UILUtil.setImage(imageIv, item.getImage_1_url());

		nameTv.setText(item.getLabel_1_text());
		addressTv.setText(item.getLabel_2_text());

		if (!isLast) {
			ImageView dividerLine = new ImageView(context);
			// Divider color and margins use the same a,r,g,b and left,top,right,bottom strings as
			// the comment list rows; a malformed string throws, and this method has no catch of
			// its own.
			String[] dlColor = config.getString("division_line_color", "255,180,180,180").split(",");
			dividerLine.setBackgroundColor(Color.argb(Integer.parseInt(dlColor[0]), Integer.parseInt(dlColor[1]), Integer.parseInt(dlColor[2]),
					Integer.parseInt(dlColor[3])));
			String leftOffset = this.config.getString("division_line_margin", "15,0,0,0");
			String[] offsets = leftOffset.split(",");
			relativeLayout = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			relativeLayout.addRule(this.relativeRules[1], RelativeLayout.TRUE);
			relativeLayout.setMargins(Integer.parseInt(offsets[0]), Integer.parseInt(offsets[1]), Integer.parseInt(offsets[2]),
					Integer.parseInt(offsets[3]));
			itemRelaView.addView(dividerLine, relativeLayout);
		}

		itemLp.gravity = Gravity.CENTER_VERTICAL;
		itemLayout.addView(itemRelaView, itemLp);

		itemLayout.setBackgroundResource(R.drawable.item_background);
		itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The jump event decides the destination and is read from the row's item at tap
				// time.
				BannerImageEventHandler.handleBannerJump(context, item.getJumpEvent());
			}
		});

		return itemLayout;

	}

	@Override
	public String getTemplateName() {
		return templateNames[1];
	}

	@Override
	public boolean needsReload() {
		// Applies the same emptiness test that createContentView uses, so a block that rendered
		// nothing asks to be reloaded.
		if (data == null || ((ItemClickEntity) data).getData() == null || ListUtil.isEmpty(((ItemClickEntity) data).getData().getResult()))
			return true;
		return false;
	}

}
