/*
 * Shows local image paths as a grid of square tiles, four per row and at most nine, with an add
 * tile at the end while the list holds fewer than nine paths. setList works out the tile and row
 * counts, adds or removes child views to match, then layoutChildrenView sets this group's height
 * and positions each child directly with layout(), because onLayout does nothing. Tapping an image
 * tile opens a preview at that tile's index, and tapping the add tile shows a dialog; both clicks
 * cast mContext to Activity.
 */
package com.evtania.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tan.R;
import com.evtania.ui.gallery.PreviewLocalImageActivity;
import com.evtania.util.TextUtil;
import com.evtania.view.dialog.HeadUpDialog;

import java.util.ArrayList;

import lib.tan8.util.ScreenTools;
import lib.tan8.util.UILUtil;

public class GalleryView extends ViewGroup{
	/**
	 * gap is the pixel spacing between tiles and at the edges. childCount, columns and rows are
	 * recomputed by each setList call, and singleWidth is the side of one tile.
	 */
	private int gap = 10,childCount,columns,rows,max_rows = 3,singleWidth;
	private Context mContext;
	private ArrayList<String> listData;
	private String tag = "GalleryView";

	public final static int MAX_IMG_COUNT = 9;

	public GalleryView(Context context) {
		super(context);
		init(context);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
	}

	/**
	 * Gives the same result as o / columns and o % columns: index 5 with 4 columns gives row 1,
	 * column 1. An index beyond the grid returns {0, 0}.
	 */
	private int[] findPosition(int o) {
		int[] result = new int[2];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				int temp = i * columns + j;
				if (temp == o) {
					result[0] = i;
					result[1] = j;
					break;
				}
			}
		}
		return result;
	}

	public int getGap() {
		return gap;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// do nothing, this is a must override
	}

	/**
	 * The first call creates every tile. Later calls only add or remove views until the count
	 * matches, keeping the existing tiles.
	 */
	public void setList(ArrayList<String> list) {
		childCount = getChildCount(list);
		generateChildrenLayout(childCount);
		// first set listData or add extra views
		if(listData == null){
			for(int i = 0;i < childCount;i++){
				this.addView(generateImageView(i),generateDefaultLayoutParams());
			}
		}else{
			int currentCount = getChildCount();
			if(currentCount > childCount){
				removeViews(childCount - 1,currentCount - childCount);
			}else if(currentCount < childCount){
				for(int i=0;i<childCount - currentCount;i++){
					this.addView(generateImageView(i),generateDefaultLayoutParams());
				}
			}
		}
		// Must be assigned before layoutChildrenView, which reads the list.
		listData = list;
		layoutChildrenView();
	}

	private int getChildCount(ArrayList<String> list){
		// Three paths give 4 tiles (three images plus the add tile), and eight or more give 9. A
		// null list gives 0.
		return list == null ? 0 : list.size() >= MAX_IMG_COUNT - 1 ? MAX_IMG_COUNT : list.size() + 1;
	}

	private void generateChildrenLayout(int count){
		columns = 4;
		// Ceiling division: 9 tiles give 3 rows, 4 tiles give 1 row and 0 tiles give 0 rows.
		rows = count % columns == 0 ? (count / columns) : (count / columns + 1);
	}

	private SquareMaskableImageView generateImageView(int index){
		SquareMaskableImageView smIv = new SquareMaskableImageView(getContext());
		smIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		smIv.setBackgroundColor(Color.parseColor("#f5f5f5"));
		return smIv;
	}

	private void layoutChildrenView(){
		boolean shouldAddTile = false;
		if(listData != null && listData.size() < MAX_IMG_COUNT){
			shouldAddTile = true;
		}
		// Based on screen width, not this view's width. With a 1080 screen and gap 10, the tile
		// side is (1080 - 50) / 4 = 257, and three rows give a height of 257*3 + 40 = 811.
		singleWidth = (ScreenTools.getScreenWidth() - gap * (columns + 1))/4;
		// The view must already have layout params, otherwise setting the height throws.
		ViewGroup.LayoutParams params = getLayoutParams();
		int totalHeight = singleWidth * rows + gap * (rows + 1);
		params.height = totalHeight;
		setLayoutParams(params);
		

		for(int i=0;i<childCount;++i) {
			final SquareMaskableImageView view = (SquareMaskableImageView) getChildAt(i);
		
			
			if(i == childCount -1 && shouldAddTile){
				UILUtil.setImage(view,"drawable://"+R.drawable.au);
			}else{
				UILUtil.setImage(view,TextUtil.toFileUrl(listData.get(i)));
			}
			int position[] = findPosition(i);

			int left = gap + position[1] * (singleWidth + gap);
			int top = gap + position[0] * (singleWidth + gap);
			int right = left + singleWidth;
			int bottom = top + singleWidth;
			// Each tile gets the preview listener first; for the add tile it is replaced just
			// below.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(v!=null) {
						PreviewLocalImageActivity.goPreviewWithLocalUrls((Activity)mContext,((MaskableImageView)v).getIndex(), true);
					}
				}
			});
			if(i==childCount -1 && shouldAddTile){
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						new HeadUpDialog().showDialog((Activity) mContext , true);
					}
				});
			}
			// The index stored here is what the preview listener reads back on click.
			view.setIndex(i);
			view.layout(left, top, right, bottom);
		
		}
	}
}
