/*
 * Builds an album-style grid view from an ItemClickEntity held in data. Each result becomes an
 * image-and-label cell, and the cells are laid out in rows of a configured column count. The grid
 * can be followed by a bottom button and a colored strip, and a top label can be overlaid on the
 * whole view. needsReload tells the caller whether data lacks results, and createContentView reads
 * every size, color and margin from config, with defaults. Cell and top-label taps go to the
 * banner jump handler, while the bottom button first checks centerButtonListener, which
 * setOnCenterButtonClickListener may set at any time before the tap.
 */
package com.evtania.dynamicmode.viewmodle;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tan.R;
import com.evtania.entity.ItemClickEntity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.ListUtil;
import com.evtania.util.TextUtil;
import com.evtania.util.WindowSize;

import java.util.List;
import java.util.Map;

import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;

/**
 * 说明：专辑模板，按列排布图片和文字，底部可带中心按钮
 */
public class DTZhuanJiModle<T> extends DTFactory<T> {
	
	/**
	 * Id set on every row layout, so all rows in the grid share this same id.
	 */
	private final int viewId = 102;
	private OnCenterButtonClickListener centerButtonListener;
	
	@Override
	public String getTemplateName() {
		// Returns entry 7 of the inherited template name table.
		return templateNames[7];
	}

	public DTZhuanJiModle(String name, Class<T> clazz, Context context, DTConfig config) {
		super(name, clazz, context, config);
	}

	@Override
	public boolean needsReload() {
		if(data != null) {
			ItemClickEntity clickEntity = (ItemClickEntity) data;
			return clickEntity.getData() == null || ListUtil.isEmpty(clickEntity.getData().getResult());
		}
		return true;
	}

	@Override
	public View createContentView(boolean isFirstLoad) {
		View v = null;
		// Any exception below, including one from a malformed comma list in config, is rethrown in
		// debug builds. Otherwise it is swallowed and v is returned as it stood, which is null if
		// the failure came before the root layout was assigned.
		try {
			@SuppressWarnings("unchecked")
			final ItemClickEntity mData = (ItemClickEntity) data;
			// Without a result list, an empty LinearLayout is returned instead of the grid.
			if(null != mData && null != mData.getData() && null != mData.getData().getResult()) {
				final ItemClickEntity.ItemClickDataEntity results = mData.getData();
				final List<ItemClickEntity.ItemClickResultEntity> resultList = results.getResult();
				final int size = resultList.size();

				LinearLayout contentView = new LinearLayout(context);
				contentView.setOrientation(LinearLayout.VERTICAL);

				// Colors are comma-separated alpha,red,green,blue strings; four parts are
				// required, and each is parsed as an int.
				String bg = config.getString("backGround", "255,255,255,255");
				String[] bgArr = bg.split(",");
				
				// Padding is left,top,right,bottom and is applied to the title and to every row;
				// its left and right values also shrink the cell width computed below.
				String layoutPadding = config.getString("layout_padding", "0,0,0,0");
				String[] layoutPaddingArr = layoutPadding.split(",");
				
				int title_padding = config.getInt("title_padding", "1");

				int bgARGB = Color.argb(Integer.parseInt(bgArr[0]),Integer.parseInt(bgArr[1]),Integer.parseInt(bgArr[2]),Integer.parseInt(bgArr[3]));
				contentView.setBackgroundColor(bgARGB);
				
				if(size > 0) {
					config.getString("title", null);
					
					View titleView = addTitleView(contentView);
					// The title gets the layout padding only when title_padding is 1, its default,
					// and addTitleView returned a view; with no results, no title is added at all.
					if(title_padding==1) {
						if(null != titleView) {//标题
							titleView.setPadding(Integer.parseInt(layoutPaddingArr[0]), Integer.parseInt(layoutPaddingArr[1]), Integer.parseInt(layoutPaddingArr[2]), Integer.parseInt(layoutPaddingArr[3]));
						}
					}
				}

				
				int division_height = config.getInt("division_height", "10");

				int column = config.getInt("column", "3");
				int row = 0;
				// Row count is size divided by column, rounded up: 7 results in 3 columns give 7/3
				// + 1 = 3 rows. A column of 0 throws here and falls into the catch.
				if(size % column == 0) {
					row = size / column;
				} else {
					row = size / column + 1;
				}
				
				// With a 1080 px window, 3 columns, division_width 10 and zero side padding, each
				// cell is (1080 - 20 - 0 - 0) / 3 = 353 px after integer division.
				int division_width = config.getInt("division_width", "10");
				//所有的宽减去分割区域宽，在除以列数得到每张图片宽度
				int width = (WindowSize.getWidth() - (column - 1) * division_width - Integer.parseInt(layoutPaddingArr[0]) - Integer.parseInt(layoutPaddingArr[2])) / column;
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				// One params object is shared by all rows, and each row gets division_height as
				// its bottom margin.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				for(int i=0;i<row;i++) {
					final LinearLayout ll = new LinearLayout(context);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setPadding(Integer.parseInt(layoutPaddingArr[0]), Integer.parseInt(layoutPaddingArr[1]), Integer.parseInt(layoutPaddingArr[2]), Integer.parseInt(layoutPaddingArr[3]));
					// Every row holds column cells, the last row included, so a partial last row
					// keeps the same slot widths.
					for(int j=0;j<column;j++) {
						final RelativeLayout rl = new RelativeLayout(context);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						Map<String, Object> imageViewConfig = config.getSection("imageView", config.getValues());
						// When the imageView section has a rectangle entry, the size passed after
						// width is halved, so 353 becomes 176.
						int roundSize = imageViewConfig.get("rectangle")!=null?width/2:width;
						final ImageView image_1 = addImageView(imageViewConfig, rl, "1", width, roundSize);
						final TextView text_1 = addTextView(config.getSection("textView", config.getValues()), rl, "2", width, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// A third image, sized to its content, comes from the imageView1 section;
						// ids 1, 2 and 3 are passed for the first image, the label and this image.
						addImageView(config.getSection("imageView1", config.getValues()), rl, "3", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

						// Only cells after the first in a row get a left margin, so gaps appear
						// between cells but not at the row edge.
						if(j!=0) {
							params.setMargins(division_width, 0, 0, 0);
						}
						ll.setId(viewId);
						ll.addView(rl, params);
						
						// Cell index counts across rows: row 2, column 0 in a 3-column grid is
						// index 6.
						int index = i* column + j;
						// Slots past the last result are made INVISIBLE rather than GONE, so they
						// still take space and the filled cells keep their width; with 7 results,
						// indices 7 and 8 are hidden.
						if(index < size) {
							final ItemClickEntity.ItemClickResultEntity itemData = resultList.get(index);
							UILUtil.setImage(image_1, TextUtil.nullToEmptyString(itemData.getImage_1_url()), R.drawable.at);
							text_1.setText(itemData.getLabel_1_text());
							// itemData is captured per cell, so each tap jumps with that result's
							// own jump event.
							rl.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									BannerImageEventHandler.handleBannerJump(context, itemData.getJumpEvent());
								}
							});
						} else {
							rl.setVisibility(View.INVISIBLE);
						}
					}
					lp.setMargins(0, 0, 0, division_height);
					linearLayout.addView(ll, lp);
				}
				
				contentView.addView(linearLayout);
				
				final ItemClickEntity.ItemClickResultEntity centerButton = results.getCenter_button();
				// Button text starts as the center button's title, or as null when the response
				// has no center button.
				String bottomtText = centerButton != null ? centerButton.getTitle() : null;
				
				
				Map<String, Object> buttonConfig = config.getSection("bottomLbl", config.getValues());
				// The bottom button is built only when a bottomLbl section exists. That is
				// detected by the section differing from the root values map that getSection was
				// given as fallback.
				if(!buttonConfig.equals(config.getValues())) {
					String bottom_lbl_color = config.getStringIn("bottom_lbl_color", "255,0,0,0", buttonConfig);
					String[] bottom_lbl_color_arr = bottom_lbl_color.split(",");
					String bottom_margin = config.getStringIn("bottom_margin", "0,15,0,25", buttonConfig);
					String[] bottom_margin_arr = bottom_margin.split(",");

					int bottom_lbl_size = config.getIntIn("bottom_lbl_size", "15", buttonConfig);
					int bottom_lbl_width_px = config.getIntIn("bottom_lbl_width_px", "140", buttonConfig);
					// Width and height are configured in dp and converted to px, but the margins
					// below are used as raw numbers.
					bottom_lbl_width_px = WindowSize.dipToPx(bottom_lbl_width_px);

					int bottom_lbl_height_px = config.getIntIn("bottom_lbl_height_px", "50", buttonConfig);
					bottom_lbl_height_px = WindowSize.dipToPx(bottom_lbl_height_px);


					String bottom_url = config.getStringIn("bottom_url", "", buttonConfig);
					String bottom_text = config.getStringIn("bottom_text", "", buttonConfig);
					// A non-empty bottom_text in config overrides the center button title.
					if(StringUtil.isNoNull(bottom_text)) {
						bottomtText = bottom_text;
					}

					final RelativeLayout rl = new RelativeLayout(context);
					Button button = new Button(context);
					button.setBackgroundColor(Color.WHITE);
					button.setText(bottomtText);//按钮文字
					button.setTextSize(bottom_lbl_size);
					button.setGravity(Gravity.CENTER);
					button.setBackgroundColor(Color.TRANSPARENT);

					ImageView iv = new ImageView(context);
					UILUtil.setImage(iv, bottom_url);
					RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
					// The image is added before the button, so the transparent button draws over
					// it and receives the taps.
					rl.addView(iv, imageParams);
					rl.addView(button, buttonParams);
					
					button.setPadding(0, 0, 0, 0);

					//设置文本框无效果
					button.setAllCaps(false);
					int buttonTextColor = Color.argb(Integer.parseInt(bottom_lbl_color_arr[0]),Integer.parseInt(bottom_lbl_color_arr[1]),Integer.parseInt(bottom_lbl_color_arr[2]),Integer.parseInt(bottom_lbl_color_arr[3]));
					button.setTextColor(buttonTextColor);
					
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A registered listener replaces the default jump handling. It is read
							// at click time, so it may be set after the view is built. Without a
							// center button the tap does nothing.
							if(centerButton == null) {
								return;
							}
							if(centerButtonListener != null) {
								centerButtonListener.onCenterClick(centerButton);
							} else {
								BannerImageEventHandler.handleBannerJump(context, centerButton.getJumpEvent());
							}
						}
					});

					LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(
							bottom_lbl_width_px, bottom_lbl_height_px);

					lpButton.setMargins(Integer.parseInt(bottom_margin_arr[0]), Integer.parseInt(bottom_margin_arr[1]), Integer.parseInt(bottom_margin_arr[2]), Integer.parseInt(bottom_margin_arr[3]));
					// The button block is centered horizontally at its configured size.
					lpButton.gravity = Gravity.CENTER_HORIZONTAL;
					contentView.addView(rl, lpButton);
				}
				
				int cut_height = config.getInt("cut_height", "0");
				// The bottom strip appears only for a positive cut_height, which is taken as a raw
				// pixel height at full width.
				if(cut_height > 0) {
					//底部裁切区
					String cut_color = config.getString("cut_color", "80,204,204,204");
					String[] cutArr = cut_color.split(",");
					int backGround = Color.argb(Integer.parseInt(cutArr[0]),Integer.parseInt(cutArr[1]),Integer.parseInt(cutArr[2]),Integer.parseInt(cutArr[3]));

					View cutView = new View(context);
					cutView.setBackgroundColor(backGround);
					LinearLayout.LayoutParams cutLp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, cut_height);
					contentView.addView(cutView, cutLp);
				}

				// A RelativeLayout root wraps the content so that the top label can sit over it.
				RelativeLayout rl = new RelativeLayout(context);
				v = rl;
				rl.addView(contentView, 
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

				Map<String, Object> topLabel = config.getSection("topLbl", config.getValues());
				// The top label needs a non-empty topLbl section distinct from the root values.
				// Its tap jumps with the center button's event and does not consult
				// centerButtonListener.
				if(topLabel != null && topLabel.size() > 0 && !topLabel.equals(config.getValues())) {
					final TextView textView = addTextView(topLabel, (RelativeLayout) v, "1", RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(centerButton != null)
								BannerImageEventHandler.handleBannerJump(context, centerButton.getJumpEvent());
						}
					});
				}
			} else {
				v = new LinearLayout(context);
			}
		} catch (Exception e) {
			if(TanDebug.mIsDebug)
				throw new RuntimeException(e);
		}
		
		
		return v;
	}

	/**
	 * Passing null restores the default jump handling for the bottom button.
	 */
	public void setOnCenterButtonClickListener(OnCenterButtonClickListener listener) {
		this.centerButtonListener = listener;
	}
	
	/**
	 * Receives the center button entity when the bottom button is tapped while a listener is set.
	 */
	public interface OnCenterButtonClickListener {
		void onCenterClick(ItemClickEntity.ItemClickResultEntity centerEntity);
	}
	
}
