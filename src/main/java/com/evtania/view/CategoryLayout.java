/*
 * A two-column grid of category cells that positions its children with direct layout calls instead
 * of onLayout. setData computes the row count, creates or removes CategoryDetailItemView children
 * to match the item count, then calls layoutChildrenView. That method sets the grid's own height,
 * lays out each cell, sets its text and attaches a click handler. A click reports the tapped
 * entity to the hosting Context when that Context implements OnSetResultListener. The click
 * handlers read the shared data field at click time.
 */
package com.evtania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tan.R;
import com.evtania.entity.TopicEntity;
import com.evtania.listener.OnSetResultListener;

import lib.tan8.util.ScreenTools;

/**
 * 种类布局<br/>
 * 不过实际上也可以当成九宫格到处使用<br/>
 * 氮8 首页的种类布局
 * 暂时是两列的布局
 */
public class CategoryLayout extends ViewGroup {
	private Context mContext;
	private int columns;
	private int rows;
	private String tag = CategoryLayout.class.getSimpleName();

	int textSize=-1;
	/**单个view之间的间距*/
	int gapVertical=(int) getResources().getDimension(R.dimen.h);
	int gapHorizontal=(int) getResources().getDimension(R.dimen.g);
	/**单个view视图的高度*/
	int singleHeight=(int) getResources().getDimension(R.dimen.i);
	/**整个视图中间距*/
	int paddingLeftRight=(int) getResources().getDimension(R.dimen.j);

	public CategoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCommon(context);
	}

	public CategoryLayout(Context context) {
		super(context);
		initCommon(context);
	}

	private void initCommon(Context context) {
		this.mContext=context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	/**
	 * 根据index值获取它的第几行，第几列。
	 */
	private int[] findPosition(int index){
		int[] position=new int[2];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				int currentIndex=i*columns+j;
				if(currentIndex==index){
					position[0]=i;//第几行
					position[1]=j;//第几列
					return position;
				}
			}
		}
		return position;
	}

	/**
	 * 加载数据
	 */
	TopicEntity.EntityData.TopicResult.TopicRealEntity[] data;
	public void setData(TopicEntity.EntityData.TopicResult.TopicRealEntity[] data){
		// Null or empty input returns before anything changes, so the previous children and data
		// stay in place.
		if(data==null||data.length==0){
			return;
		}
		generateChildrenLayout(data.length);//计算布局行数和列数
		//① 一开始初始化时，创建控件。
		if(this.data==null){
			for (int i = 0; i < data.length; i++) {
				addView(generateBorderTextView());
			}
		}else {
			//② 非一开始初始化时，重新调整子视图的个数
			int messageCount = this.data.length;
			int newDataLength = data.length;
			//删数据
			if (messageCount > newDataLength) {
				removeViews(newDataLength - 1, messageCount - newDataLength);//newDataLength-1以前的保留
			} else if (messageCount < newDataLength) {//增加数据的布局或者填入数据
				for (int i = 0; i < newDataLength - messageCount; i++) {
					addView(generateBorderTextView());
				}
			}
		}
		this.data=data;
		//去确定视图布局
		layoutChildrenView();
	}

	/**
	 * 种类有多少种，就要生成几个方块。同时计算出行数和列数
	 */
	private void generateChildrenLayout(int blendSize){
		// Example: 5 items give 3 rows (5/2+1), and 4 items give 2 rows.
		columns=2;
		if(blendSize%2!=0){
			rows=blendSize/2+1;
		}else{
			rows=blendSize/2;
		}
	}

	private CategoryDetailItemView generateBorderTextView(){
		CategoryDetailItemView mCategoryDetailItemView=new CategoryDetailItemView(mContext);
		return mCategoryDetailItemView;
	}

	@SuppressLint("NewApi")
	private void layoutChildrenView() {
		int message_item_count = data.length;
		// Cell width comes from the screen width, not this view's measured width, so cells line up
		// only when the grid spans the screen. Example: a 1080px screen, a 20px gap and 30px side
		// padding give (1080-20-60)/2 = 500px per cell.
		int screenWidth=ScreenTools.getScreenWidth();
		int singleWidth=(screenWidth-gapHorizontal-paddingLeftRight*2)/2;
		//设置整个viewGroup的高度为各个方块的高度和间距高度之和，不然viewGroup会撑满整个屏幕
		LayoutParams params_outer = getLayoutParams();
		params_outer.height=singleHeight*rows+gapVertical*(rows-1);
		this.setLayoutParams(params_outer);

		for (int i = 0; i < message_item_count; i++) {
			CategoryDetailItemView mCategoryDetailItemView= (CategoryDetailItemView) getChildAt(i);
			// Example: item 4 is in row 2, column 0, so its top is 2*(singleHeight+gapVertical)
			// and its left is paddingLeftRight.
			int[] position=findPosition(i);

			//左
			int leftView=paddingLeftRight+position[1]*(singleWidth+gapHorizontal);
			//右
			int rightView=leftView+singleWidth;
			//上
			int topView=position[0]*(singleHeight+gapVertical);
			//下
			int bottomView=topView+singleHeight;

			//设置视图的布局
			mCategoryDetailItemView.layout(leftView, topView, rightView, bottomView);
			//设置视图的高度和宽度
			ViewGroup.LayoutParams params_inner = mCategoryDetailItemView.getLayoutParams();
			// Stores the cell size in the child's layout params as well as its bounds.
			params_inner.height = bottomView - topView;
			params_inner.width = rightView - leftView;
			mCategoryDetailItemView.setLayoutParams(params_inner);

			// setText runs after layout because it reads the cell's current size.
			mCategoryDetailItemView.setText(data[i].getName());
			// The listener reads the data field when clicked, so after a later setData it reports
			// the entry at this index in the newer array.
			final int index = i;
			mCategoryDetailItemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext instanceof OnSetResultListener) {
						((OnSetResultListener) mContext).onSetResult(data[index]);
					}
				}
			});
		}
	}
}
