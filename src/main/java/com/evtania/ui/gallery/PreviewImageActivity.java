/*
 * Full-screen image pager whose pages come from a thumbnail URL list and an HD URL list. The lists
 * are taken from intent extras, or, for the gallery source type, from ImageGalleryUtil's selected
 * URIs. onCreate restores the start index and builds ImagePagerAdapter, which makes one
 * ImageDetailFragment per position. It also keeps a "current of total" counter in step with page
 * changes. When a goPreview method launches it as operational, it shows confirm and delete
 * buttons. Deletions trim the lists in place and are reported to the caller with result code 4
 * through setResultToReturn.
 */
package com.evtania.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tan.R;
import com.evtania.listener.SetResultable;
import com.evtania.ui.fragment.ImageDetailFragment;
import com.evtania.util.ImageGalleryUtil;
import com.evtania.util.ImmersiveTitle;
import com.evtania.util.Logger;
import com.evtania.view.HackyViewPager;
import com.evtania.view.ViewPager;

import java.util.ArrayList;

public class PreviewImageActivity extends FragmentActivity implements View.OnClickListener, SetResultable{

    public static final String EXTRA_IMAGE_THUMURLS = "image_thumurls";
    public static final String EXTRA_IMAGE_HDURLS = "image_hdurls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS_TYPE = "IMG_SRC_TYPE";

    /**
     * Values sent under EXTRA_IMAGE_URLS_TYPE; onCreate treats only IMG_SRC_TYPE_GALLERYUTIL
     * specially, and the chosen value is passed on to every page fragment.
     */
    public static final int IMG_SRC_TYPE_NET = 1;
    public static final int IMG_SRC_TYPE_LOCAL = 2;
    public static final int IMG_SRC_TYPE_GALLERYUTIL = 3;

    private HackyViewPager viewPager;
    private int index;
    private TextView counterView;
    private TextView confirmView, deleteView;
    private ArrayList<String> thumbUrls, hdUrls;

    private ImagePagerAdapter pagerAdapter;

    /**
     * Defaults to the network type when the extra is absent; ImagePagerAdapter.getItem reads it
     * for each page.
     */
    public int IMG_SRC_TYPE = IMG_SRC_TYPE_NET;

    /**
     * Read from the "mIsOperational" extra; it decides whether the buttons are set up and whether
     * a result is returned.
     */
    private boolean isOperational = false;
    private String tag = PreviewImageActivity.class.getSimpleName();

    /**
     * Set by any delete tap, including one that empties the list; setResultToReturn reports a
     * result only when this flag and isOperational are both true.
     */
    public boolean mIsDeleted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ImmersiveTitle.setContentView(this,R.layout.j, R.color.a);

        isOperational = getIntent().getBooleanExtra("mIsOperational", false);

        index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        if (savedInstanceState != null) {
            // A position saved by onSaveInstanceState takes priority over the extra, so a
            // recreated screen reopens on the page that was showing.
            index = savedInstanceState.getInt("STATE_POSITION", index);
        }

        IMG_SRC_TYPE = getIntent().getIntExtra(EXTRA_IMAGE_URLS_TYPE, IMG_SRC_TYPE_NET);
        Logger.debug(tag, "index:" + index);

        if (IMG_SRC_TYPE == IMG_SRC_TYPE_GALLERYUTIL) {
            ImageGalleryUtil.getInstance();
            // Both lists come from the same call, so thumbnail and HD positions match; they may
            // even be one object, which is why the delete path checks identity before trimming
            // hdUrls.
            hdUrls = ImageGalleryUtil.getSelectedUris();
            thumbUrls = ImageGalleryUtil.getSelectedUris();
        } else {
            hdUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_HDURLS);
            thumbUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_THUMURLS);
        }
        viewPager = (HackyViewPager) findViewById(R.id.fv);
        if (IMG_SRC_TYPE == IMG_SRC_TYPE_GALLERYUTIL) {
            viewPager.setOffscreenPageLimit(0);
        }

        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), thumbUrls, hdUrls);
        viewPager.setAdapter(pagerAdapter);

        counterView = (TextView) findViewById(R.id.bz);

        // The counter is 1-based, so position p shows as p + 1 out of getCount. It starts at 1
        // here, and the listener below refreshes it whenever the selected page changes.
        String text = getString(R.string.cD, 1, viewPager.getAdapter().getCount());
        counterView.setText(text);

        // Update the text counter when swiping between images
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                String text = getString(R.string.cD, index + 1, viewPager.getAdapter().getCount());
                counterView.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(index);

        if (isOperational) {
            // Only operational launches reveal these two views and attach their click listener.
            confirmView = (TextView) findViewById(R.id.U);
            deleteView = (TextView) findViewById(R.id.L);
            deleteView.setVisibility(View.VISIBLE);
            confirmView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back.
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> thumbUrls;
        public ArrayList<String> hdUrls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> thumbUrls, ArrayList<String> hdUrls) {
            super(fm);
            this.thumbUrls = thumbUrls;
            this.hdUrls = hdUrls;
        }

        @Override
        public int getCount() {
            // The count comes from the thumbnail list when present, otherwise from the HD list,
            // otherwise 0; so a missing thumbnail list still yields pages from the HD URLs.
            return thumbUrls == null ? (hdUrls == null ? 0 : hdUrls.size()) : thumbUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the thumbnail and the HD URL at the same index, plus the source type;
            // a null list passes null for its URL.
            String url = thumbUrls == null ? null : thumbUrls.get(position);
            Logger.debug(tag, "getItem " + position + " thumNail:" + url);
            return ImageDetailFragment.newInstance(url, hdUrls == null ? null : hdUrls.get(position), IMG_SRC_TYPE);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, which a
            // delete needs because the later images shift down by one index.
            return POSITION_NONE;
        }

        /**
         * After a delete the thumbnail field points at the trimmed list; the HD list is trimmed at
         * the same position, which keeps thumbnail and HD positions in step.
         */
        public void setUrls(ArrayList<String> urls) {
            this.thumbUrls = urls;
        }
    }

    /**
     * Opens the preview with separate thumbnail and HD image URLs.
     */
    public static void goPreview(Activity context, int index, ArrayList<String> thumbUrls, ArrayList<String> hdUrls, boolean isOperational) {
        Logger.debug("PreviewImageActivity", "goPreview");
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_THUMURLS, thumbUrls);
        intent.putExtra(EXTRA_IMAGE_HDURLS, hdUrls);
        intent.putExtra(EXTRA_IMAGE_INDEX, index);
        intent.putExtra("mIsOperational", isOperational);
        if (isOperational) {
            // Operational launches use request code 4, the same number setResultToReturn sends as
            // the result code; read-only launches expect no result.
            context.startActivityForResult(intent, 4);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Single-list variant: the same URLs are sent as both the thumbnail and the HD extra.
     */
    public static void goPreview(Activity context, int index, ArrayList<String> urls, boolean isOperational) {
        Logger.debug("PreviewImageActivity", "goPreview");
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_THUMURLS, urls);
        intent.putExtra(EXTRA_IMAGE_HDURLS, urls);
        intent.putExtra(EXTRA_IMAGE_INDEX, index);
        intent.putExtra("mIsOperational", isOperational);
        if (isOperational) {
            context.startActivityForResult(intent, 4);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * No URL extras are sent; onCreate reads the selected URIs from ImageGalleryUtil instead.
     */
    public static void goPreviewWithLocalUrls(Activity context, int index, boolean isOperational) {
        Logger.debug("PreviewImageActivity", "goPreview");
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, index);
        intent.putExtra("mIsOperational", isOperational);
        intent.putExtra(EXTRA_IMAGE_URLS_TYPE, IMG_SRC_TYPE_GALLERYUTIL);
        if (isOperational) {
            context.startActivityForResult(intent, 4);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResultToReturn, so only the confirm and delete paths report
        // deletions to the caller.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.U:
                setResultToReturn();
                finish();
                break;
            case R.id.L:
                // The lock is the class object, so delete taps are serialized across all
                // instances. Deleting the last image clears the list and closes with the result,
                // and an already empty list closes the same way.
                synchronized (PreviewImageActivity.class) {
                    if (thumbUrls == null) break;
                    mIsDeleted = true;
                    if (thumbUrls.size() == 1) {
                        thumbUrls.clear();
                        setResultToReturn();
                        finish();
                        return;
                    }
                    if (thumbUrls.size() == 0) {
                        setResultToReturn();
                        finish();
                        return;
                    }

                    int currentIndex = viewPager.getCurrentItem();
                    // Picks the position that shows the neighbour after removing: the next image,
                    // which shifts into the current index, if one exists, otherwise the previous
                    // one. Example: with 3 images at index 2, the pager moves to 1, index 2 is
                    // removed, and the counter reads "2 of 2".
                    int newIndex = currentIndex + 1 < thumbUrls.size() ? currentIndex : currentIndex - 1;
                    viewPager.setCurrentItem(newIndex);
                    thumbUrls.remove(currentIndex);
                    // The identity check keeps a list held by both fields from losing two entries
                    // for a single delete.
                    if (hdUrls != null && hdUrls != thumbUrls) hdUrls.remove(currentIndex);
                    pagerAdapter.setUrls(thumbUrls);
                    // Pages are rebuilt through POSITION_NONE, and then the counter is recomputed
                    // from the pager's position and the new count.
                    pagerAdapter.notifyDataSetChanged();
                    String text = getString(R.string.cD, viewPager.getCurrentItem() + 1, viewPager.getAdapter().getCount());
                    counterView.setText(text);
                    break;
                }
        }
    }

    @Override
    public void setResultToReturn() {
        // When nothing was deleted, no result is set, so the caller receives the default canceled
        // result.
        if (isOperational && mIsDeleted) {
            setResult(4, new Intent());
        }
    }
}
