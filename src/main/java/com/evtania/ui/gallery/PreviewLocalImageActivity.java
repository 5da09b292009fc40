/*
 * Shows a full-screen, swipeable preview of the locally selected images and lets the user remove
 * them one at a time. onCreate takes the path list from ImageGalleryUtil and builds one
 * ScaleImageview per path up front into a parallel list. An inner PagerAdapter only attaches and
 * detaches those ready-made views. The page indicator text is refreshed by the page-change
 * listener, and directly after a delete. Every exit (cancel, back, deleting the last image) first
 * sets result code 4, so a caller that used startActivityForResult receives a result.
 */
package com.evtania.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tan.R;
import com.evtania.listener.SetResultable;
import com.evtania.util.ImageGalleryUtil;
import com.evtania.util.Logger;
import com.evtania.view.HackyViewPager;
import com.evtania.view.ScaleImageview;
import com.evtania.view.ViewPager;

import java.util.ArrayList;

public class PreviewLocalImageActivity extends FragmentActivity implements
        View.OnClickListener, SetResultable {

    private TextView pageIndicator;
    private TextView cancelButton;
    private TextView deleteButton;
    private HackyViewPager pager;
    /**
     * Paths of the images being previewed; index i matches imageViews index i, so both lists must
     * be edited together to stay aligned.
     */
    private ArrayList<String> imagePaths;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Page to open on: taken from the intent extra, and replaced by the saved STATE_POSITION after
     * recreation.
     */
    private int currentIndex;
    private String tag = PreviewLocalImageActivity.class.getSimpleName();
    
    private ArrayList<ScaleImageview> imageViews;
    
    public static final String EXTRA_IMAGE_INDEX = "image_index";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.j);
		currentIndex = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		if (savedInstanceState != null) {
			// A saved position wins over the intent extra, so recreation keeps the page the user
			// was on rather than the one first requested.
			currentIndex = savedInstanceState.getInt("STATE_POSITION", currentIndex);
		}
		Logger.debug(tag, "index:" + currentIndex);
		
		ImageGalleryUtil.getInstance();
		imagePaths = ImageGalleryUtil.getSelectedUris();

		pager = (HackyViewPager) findViewById(R.id.fv);
		pager.setOffscreenPageLimit(0);
		imageViews = new ArrayList<ScaleImageview>();
		// All views are created here, one per path; the adapter never builds views itself and only
		// fetches them by position.
		for (int i = 0; i < imagePaths.size(); i++) {
			ScaleImageview imageView = new ScaleImageview(this,
					imagePaths.get(i));
			imageViews.add(imageView);
		}
		pagerAdapter = new ImagePagerAdapter();
		pager.setAdapter(pagerAdapter);

		pageIndicator = (TextView) findViewById(R.id.bz);
		// The initial label always shows position 1 out of the adapter count, whatever
		// currentIndex is.
		String text = getString(
				R.string.cD, 1, pager.getAdapter().getCount());
		pageIndicator.setText(text);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {
				Logger.debug(tag, "onPageSelected");
				String text;
				// A single image is labelled 1 of 1; otherwise the 0-based index is shown 1-based,
				// e.g. index 2 with 5 paths formats 3 and 5.
				if (imagePaths.size() == 1) {
					text = getString(
							R.string.cD, 1, 1);
				} else {
					text = getString(
							R.string.cD, index + 1,
							imagePaths.size());
				}
				pageIndicator.setText(text);
			}

		});
		pager.setCurrentItem(currentIndex);
		cancelButton = (TextView) findViewById(R.id.U);
		deleteButton = (TextView) findViewById(R.id.L);
		
		deleteButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);

		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads back.
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	/**
	 *打开本地图片预览，定位到指定index
	 * */
	public static void goPreviewWithLocalUrls(Activity activity, int index, boolean isForResult) {

        Logger.debug("PreviewImageActivity", "goPreview");
        Intent intent = new Intent(activity, PreviewLocalImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, index);
        if (isForResult) {
        	// Request code 4 is the same number that setResultToReturn uses as its result code.
        	activity.startActivityForResult(intent, 4);
        } else {
        	activity.startActivity(intent);
        }
    }
	
	/**
	 *用点击back的方式离开时，需制定returned结果，保证calling activity能收到resultcode
	 * */
	@Override
	public void onBackPressed() {
		setResultToReturn();
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// user click cancel
		if (id == R.id.U) {
			setResultToReturn();
			this.finish();
		} else if (id == R.id.L) {
			synchronized (PreviewLocalImageActivity.class) {
				// The removal below must use the same index in both lists to keep paths and views
				// aligned.
				int curIndex = pager.getCurrentItem();
				if (imagePaths != null) {
					// Deleting the only image empties both lists and closes the preview instead of
					// leaving an empty pager.
					if (imagePaths.size() == 1) {
						imagePaths.clear();
						imageViews.clear();
						
		                setResultToReturn();
						this.finish();
					} else {
						imageViews.remove(curIndex);
						imagePaths.remove(curIndex);
						int index;
						// Deleting the last page moves one back; otherwise the next image takes
						// the same index. E.g. with 3 images, deleting index 2 leaves 2 and
						// selects index 1, while deleting index 0 keeps index 0.
						if (curIndex >= imagePaths.size()) {
							index = curIndex - 1;
						} else {
							index = curIndex;
						}
						// A fresh adapter is set so the pager rebuilds its pages from the
						// shortened view list rather than keeping pages for removed positions.
						pagerAdapter = new ImagePagerAdapter();
						pager.setAdapter(pagerAdapter);
						pagerAdapter.notifyDataSetChanged();
						pager.setCurrentItem(index);
						if (imagePaths.size() == 1) {
							String text = getString(
									R.string.cD, 1, 1);
							pageIndicator.setText(text);
						} else {
							// Set directly, since staying on page 0 fires no page-selected callback.
							String text = getString(
									R.string.cD, index + 1, imagePaths.size());
							pageIndicator.setText(text);
						}
					}
				}
			}
		}

	}

	/**
	 * 返回result code
	 * */
	@Override
	public void setResultToReturn() {
		Intent resultIntent = new Intent();
        // Result code 4 with an empty intent; the caller receives only the code.
        setResult(4, resultIntent);
	}
	
	/**
	 * Adapter over the prebuilt imageViews list; its count follows imagePaths, so the two lists
	 * must stay the same length.
	 */
	private class ImagePagerAdapter extends PagerAdapter {


        private ViewGroup.LayoutParams mLayoutParams;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in imageViews and can be attached again when the
            // page comes back.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
        	// Returns 0 when there is no path list, otherwise the list's size.
        	if (imagePaths == null) {
				return (imagePaths == null ? 0 : imagePaths.size());
			} else {
				return imagePaths.size();
			}
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One full-size layout-params object is created lazily and shared by every page.
            if (mLayoutParams == null) {
                mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            ScaleImageview scaleImageView = imageViews.get(position);
            scaleImageView.setLayoutParams(mLayoutParams);
            scaleImageView.setScaleType(ImageView.ScaleType.MATRIX);

            container.addView(scaleImageView);
            // loadImage runs each time a page is attached, not only the first time.
            scaleImageView.loadImage();
            return scaleImageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
