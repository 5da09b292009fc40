/*
 * Shows emoji sets as one horizontal pager of grid pages, seven cells across and three rows per
 * page, with an optional delete cell in the last slot. Each size change posts a rebuild that reads
 * the sets from EmojiDataBuilder, slices each set into pages, pads short pages with empty cells
 * and wraps each grid in its own layout for the pager adapter. The first set always shows the
 * recently used list, a single list object that addRecentEmoji updates in place. Page changes are
 * mapped back to a set and a page within it for the indicator listener, and item clicks fan out to
 * every registered ItemController.
 */
package com.lantavel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lantavel.adpater.EmojiAdapter;
import com.lantavel.bean.EmojiSetBean;
import com.lantavel.utils.EmojiDataBuilder;
import com.lantavel.utils.LruArrayList;
import com.lantavel.utils.Utils;
import com.lantavel.view.EmojiListeners.ItemController;
import com.rockerhieu.emojicon.EmojiconRecents;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiPageView extends ViewPager implements ItemController ,EmojiconRecents{
	private String tag = EmojiPageView.class.getSimpleName();

	private Context mContext;
	
	/**
	 * Height from the last onSizeChanged; initView divides it by five for the cell height.
	 */
	private int mHeight = 0;
	
	/**
	 * Largest page count of any set seen so far. It is never reset, so it only grows across
	 * rebuilds.
	 */
	private int mMaxEmoticonSetPageCount = 0;
	
	private EmoticonsViewPagerAdapter mEmoticonsViewPagerAdapter;
	
	private OnEmoticonsPageViewListener mOnEmoticonsPageViewListener;
	
	/**
	 * Starts at -1 and is set to 0 on the first page selection, so the cross-set checks below
	 * always compare a real page index.
	 */
	public int mOldPagePosition = -1;
	
	private List<EmojiSetBean> mEmoticonSetBeanList;
	
	
	private ArrayList<View> mEmoticonPageViews = new ArrayList<View>();
	
	//一排7个表情
	public static int GRIDVIEW_ROW = 7;
	//3排表情
	public static int GRIDVIEW_COL = 3;
	/**
	 * These two statics are overwritten by the first initView with sizes derived from the screen,
	 * so every instance sees the changed values afterwards.
	 */
	public static int GRIDVIEW_Horizontal_SPACE = 5;
	public static int GRIDVIEW_VERTICAL_SPACE = 5;
	
	/**
	 * All three stay 0 until the first initView, and row == 0 is what marks the sizes as not yet
	 * computed.
	 */
	private int row,line,del;
	
	private RelativeLayout.LayoutParams gridParams;
	
	private int itemWidth;
	private int itemHeight;


	 public static boolean isShowDelButton=true;//true 显示表情面板的删除键 默认显示
	
	/**
	 * 单页最多显示多少表情
	 */
	private int everyPageMaxSum; 

	/**
	 * Cells per page including the delete cell, 7 * 3 = 21, while everyPageMaxSum counts only the
	 * emoji cells, 20 when the delete key is shown.
	 */
	private int count; //每页的格子数
	/**
	 * The capacity is fixed when the field is created, 20 with the delete key and 21 without, so
	 * changing isShowDelButton later does not resize it.
	 */
	private LruArrayList mRecentEmojis = new LruArrayList().setCAPACITY(EmojiPageView.GRIDVIEW_ROW*EmojiPageView.GRIDVIEW_COL- (EmojiPageView.isShowDelButton ?1:0));
	private EmojiAdapter mRecentAdapter;
	private List<ItemController> mIViewListeners;

	public EmojiPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public EmojiPageView(Context context) {
		this(context, null);
	}
	
	/**
	 * The rebuild is posted rather than run here, so it runs after the current layout pass with
	 * mHeight already stored. Every size change rebuilds all pages.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHeight = h; 
		post(new Runnable() {
			@Override
			public void run() {
				initView();
			}
		});
	}
	/**
	 * Does nothing until EmojiDataBuilder returns a list, and the pager adapter and page listener
	 * are created only on the first successful call.
	 */
	@SuppressLint("NewApi") private void initView() {
		mEmoticonSetBeanList = EmojiDataBuilder.getEmojiSetBeanList();
		if (mEmoticonSetBeanList == null) {
			return;
		}
		
		if (null == mEmoticonsViewPagerAdapter) {
			mEmoticonsViewPagerAdapter = new EmoticonsViewPagerAdapter();
			setAdapter(mEmoticonsViewPagerAdapter);
			setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Worked case with set page counts 1, 3 and 2: position 2 fails at the first
					// set (0 + 1 > 2 is false), then matches the second (1 + 3 > 2), so beanIndex
					// is 1 and the page inside the set is 2 - 1 = 1.
					if (mOldPagePosition < 0) {
						mOldPagePosition = 0;
					}
					
					int setPageStart = 0, setPageCount = 0;
					int beanIndex = 0;
					for (EmojiSetBean emojiSetBean : mEmoticonSetBeanList) {
						setPageCount = getPageCount(emojiSetBean);
						if (setPageStart + setPageCount > position) {		
							if (mOnEmoticonsPageViewListener != null) {
								mOnEmoticonsPageViewListener.emoticonsPageViewCountChanged(setPageCount);
							}
							//判断滑动到的目标页比上一页是不是跨了组处理得逻辑
							if (mOldPagePosition - setPageStart >= setPageCount) {
								if (position - setPageStart >= 0) {
									if (mOnEmoticonsPageViewListener != null) {
										mOnEmoticonsPageViewListener.scrollTo(position - setPageStart);
									}
								}
								if (mIViewListeners != null && !mIViewListeners.isEmpty()) {
									for (ItemController iViewListener : mIViewListeners) {
										iViewListener.onPageChangeTo(beanIndex);

									}
								}
							} else if (mOldPagePosition - setPageStart < 0) {
								if (mOnEmoticonsPageViewListener != null) {
									mOnEmoticonsPageViewListener.scrollTo(0);
								}
								if (mIViewListeners != null && !mIViewListeners.isEmpty()) {
									for (ItemController iViewListener : mIViewListeners) {
										iViewListener.onPageChangeTo(beanIndex);
									}
								}
							} else {
								if (mOnEmoticonsPageViewListener != null) {
									mOnEmoticonsPageViewListener.scrollBy(mOldPagePosition - setPageStart, position - setPageStart);
								}
							}
							break;
						}
						setPageStart += setPageCount;
						beanIndex++;
					}
					mOldPagePosition = position;
				}
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
		int screenWidth=Utils.getDisplayWidthPixels(mContext);
		// Clearing and notifying here leaves the pager with no pages while the list is rebuilt.
		mEmoticonPageViews.clear();
		mEmoticonsViewPagerAdapter.notifyDataSetChanged();
		//只在第一次时计算尺寸
		if (row==0) {
			row=GRIDVIEW_ROW;
			line=GRIDVIEW_COL;
			del=isShowDelButton?1:0;
			everyPageMaxSum = row * line-del; 
			int horizontalSpacing = GRIDVIEW_VERTICAL_SPACE;//顶部边距
			int height=this.getHeight();
			// With a 1080-pixel screen and a 500-pixel view this gives 120 by 100 cells, a
			// horizontal gap of 30 and a vertical grid spacing of 100 * 0.375 = 37. These sizes
			// are kept for later rebuilds even if the height changes.
			itemWidth=screenWidth/9;
			itemHeight=mHeight /5;
			GRIDVIEW_Horizontal_SPACE = (int) (itemWidth * 0.25);
			GRIDVIEW_VERTICAL_SPACE=itemHeight;
			gridParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			gridParams.setMargins(GRIDVIEW_Horizontal_SPACE, horizontalSpacing, GRIDVIEW_Horizontal_SPACE, 0);
			count=GRIDVIEW_COL * GRIDVIEW_ROW;
		}
		//设置最近使用表情的代理
		EmojiAdapter.setRecentDelegate(this);

		/**
		 * 设置数据
		 */
		for (int i=0;i<mEmoticonSetBeanList.size();i++) {
			EmojiSetBean emojiSetBean=mEmoticonSetBeanList.get(i);
			// The first set always shows the recent list in place of its own emojis, and its first
			// page uses that same list object. The empty cells and delete key that the last build
			// padded it with are taken out first, so each build pads the recent emojis alone.
			if(i==0){
				for (int j = mRecentEmojis.size() - 1; j >= 0; j--) {
					if (mRecentEmojis.get(j) == null || mRecentEmojis.get(j).c() == 1L) {
						mRecentEmojis.remove(j);
					}
				}
				emojiSetBean.setEmojiconList(mRecentEmojis);
			}
			List<Emojicon> emoticonList = emojiSetBean.getEmoticonList();
			if (emoticonList == null) {
				continue;
			}
			int emoticonPageCount = getPageCount(emojiSetBean);
			int emoticonList_size = emoticonList.size();
			int start = 0, end = 0;
			mMaxEmoticonSetPageCount = Math.max(mMaxEmoticonSetPageCount, emoticonPageCount);

			start = 0;
			// Pages are cut in runs of everyPageMaxSum; for 45 emojis and 20 per page the ranges
			// are [0,20), [20,40) and [40,45).
			end = everyPageMaxSum > emoticonList_size ? emoticonList_size : everyPageMaxSum;

			for (int k = 0; k < emoticonPageCount; k++) {
				RelativeLayout emoticonPageView = new RelativeLayout(mContext);

				GridView gridView = new GridView(mContext);
				gridView.setMotionEventSplittingEnabled(false);
				gridView.setNumColumns(GRIDVIEW_ROW);
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridView.setCacheColorHint(0);
				gridView.setHorizontalSpacing(GRIDVIEW_Horizontal_SPACE);	
				gridView.setVerticalSpacing((int) (GRIDVIEW_VERTICAL_SPACE*0.375));


				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gridView.setGravity(Gravity.CENTER);
				gridView.setVerticalScrollBarEnabled(false);

				List<Emojicon> cuttentList = new ArrayList<>();
				for (int j = start; j < end; j++) {
					cuttentList.add(emoticonList.get(j));
				}
				// The first page of the first set reuses the recent list itself, so padding below
				// is added to that list and addRecentEmoji changes reach its adapter directly.
				if(i==0&&k==0 ){
					cuttentList=mRecentEmojis;
				}
				// A page with 5 emojis gets 15 null cells to reach 20, then the delete cell makes
				// 21; without the delete key it is padded to 21 with nulls.
				if (isShowDelButton) {
					while(cuttentList.size()<count-1){
						cuttentList.add(null);
					}
					Emojicon emojicon=new Emojicon("");
					emojicon.a(1L);
					cuttentList.add(emojicon);
				} else {
					while(cuttentList.size()<count){
						cuttentList.add(null);
					}
				}
				EmojiAdapter emojiAdapter = new EmojiAdapter(mContext, cuttentList);
				if(i==0 &&k==0){
					mRecentAdapter =emojiAdapter;
				}
				emojiAdapter.setItemSize(itemHeight , itemWidth);
				gridView.setAdapter(emojiAdapter);
				emoticonPageView.addView(gridView, gridParams);
				
				start = everyPageMaxSum * k + everyPageMaxSum;
				end = everyPageMaxSum * k + everyPageMaxSum + everyPageMaxSum;
				end = end >= emoticonList_size ? emoticonList_size : end;
				
				mEmoticonPageViews.add(emoticonPageView);

				// Every grid reports clicks back to this view, which forwards them in onItemClick.
				emojiAdapter.setOnItemListener(this);
			}

		}
		Log.w("pagerView","mEmoticonPageViews:"+mEmoticonPageViews.size()+"  mMaxEmoticonSetPageCount:"+mMaxEmoticonSetPageCount);

		mEmoticonsViewPagerAdapter.notifyDataSetChanged();
		
		if (mOnEmoticonsPageViewListener != null) {
			mOnEmoticonsPageViewListener.emoticonsPageViewInitFinish(mMaxEmoticonSetPageCount);
		}
	}
	

	private class EmoticonsViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
            return mEmoticonPageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes each notifyDataSetChanged drop and recreate every
			// page, which the rebuild needs because mEmoticonPageViews holds all-new views.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mEmoticonPageViews.get(position));
			return mEmoticonPageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
	
	/**
	 * The target page is the sum of the page counts of all earlier sets; with counts 1, 3 and 2,
	 * set 2 opens page 4. The adapter check comes first because the set list is still null until
	 * initView has run.
	 */
	public void setPageSelect(int currentSetIndex){
		
		if(getAdapter() == null || currentSetIndex < 0 || currentSetIndex >= mEmoticonSetBeanList.size())return;
		int currentPage= 0;
		for (int i = 0; i < currentSetIndex; i++) {
			EmojiSetBean emojiSetBean= mEmoticonSetBeanList.get(i);
			currentPage +=getPageCount(emojiSetBean);
		}
		setCurrentItem(currentPage);
	}

	/**
	 * With the delete key each page holds 20 emojis, so 45 emojis give ceil(45 / 20) = 3 pages. A
	 * null set, a null list or an empty list still counts as one page, which keeps the recent set
	 * visible when it has no entries.
	 */
	public int getPageCount(EmojiSetBean emojiSetBean){
		int pageCount=1;

		if (emojiSetBean == null || emojiSetBean.getEmoticonList() == null) {
			return 	pageCount;
		}
		int del=isShowDelButton?1:0;
                pageCount = (int) Math.ceil((double) emojiSetBean.getEmoticonList().size() / (GRIDVIEW_COL * GRIDVIEW_ROW - del));
		if(pageCount==0)pageCount=1;
		return pageCount;
	}

	public static interface OnEmoticonsPageViewListener {
		public void emoticonsPageViewInitFinish(int count);
		public void emoticonsPageViewCountChanged(int count);
		public void scrollTo(int position);
		public void scrollBy(int oldPosition, int currentPosition);
	}

	@Override
	public void onItemClick(Emojicon emojicon) {
		if (mIViewListeners != null && !mIViewListeners.isEmpty()) {
			for (ItemController iViewListener : mIViewListeners) {
				iViewListener.onItemClick(emojicon);

			}
		}
	}

	@Override
	public void onItemDisplay(Emojicon emojicon) {

	}

	@Override
	public void onPageChangeTo(int position) {

	}

	/**
	 * Listeners are appended, never replaced, and the list is created on the first add.
	 */
	public void addIViewListener(ItemController listener) {
		if (mIViewListeners == null) {
			mIViewListeners = new ArrayList<>();
		}
		mIViewListeners.add(listener);
	}


	/**
	 * Despite its name this adds another listener rather than replacing the earlier ones.
	 */
	public void setIViewListener(ItemController iViewListener){
		addIViewListener(iViewListener);
	}
	public void setOnIndicatorListener(OnEmoticonsPageViewListener onIndicatorListener) {
		this.mOnEmoticonsPageViewListener = onIndicatorListener;
	}

	@Override
	public void addRecentEmoji(Emojicon emojicon) {
		// Entries whose c() returns 1L, as the delete cell built in initView does, are not
		// recorded. The refresh works without a rebuild because mRecentAdapter shows mRecentEmojis
		// itself.
		if(emojicon.c()==1L)return;
		mRecentEmojis.put(emojicon);
		if(mRecentAdapter!=null){
			mRecentAdapter.notifyDataSetChanged();
		}
	}
}
