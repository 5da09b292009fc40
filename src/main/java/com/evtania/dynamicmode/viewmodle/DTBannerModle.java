/*
 * Builds an auto-advancing image carousel with a row of dot indicators from an ItemClickEntity
 * result list. createContentView creates one ImageView and one dot per item in the shared
 * imageViews and indicatorViews lists, which the inner pager adapter and page listener read by
 * index. A background scheduler ticks every two seconds and posts to a Handler bound to the
 * building thread, which moves the pager one page on. onPageSelected then swaps the dot
 * backgrounds and records pageIndex for the next tick. With two or more images the adapter reports
 * a huge page count, so scrolling appears endless.
 */
package com.evtania.dynamicmode.viewmodle;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tan.R;
import com.evtania.entity.ItemClickEntity;
import com.evtania.util.BannerImageEventHandler;
import com.evtania.util.WindowSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.tan8.util.TanDebug;
import lib.tan8.util.UILUtil;

public class DTBannerModle<T> extends DTFactory<T> {
    /**
     * Page views in data order; the adapter and page listener map any pager position onto this
     * list with a modulo.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private DTBannerModle<T>.GTRecommandPageAdapter adapter;

    /**
     * One dot per image, at the same indices as imageViews.
     */
    private ArrayList<View> indicatorViews = new ArrayList<View>();
    /**
     * Shared by every view this instance builds; each build shuts down the previous executor and
     * installs its own.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Dot currently highlighted, reset to 0 on each build to match the first dot being drawn
     * highlighted.
     */
    private int lastIndicatorIndex = 0;
    /**
     * Raw pager position of the selected page, not reduced by the modulo; each tick moves to
     * pageIndex + 1.
     */
    private int pageIndex = 0;

    @Override
    public View createContentView(boolean isScrollView) {
        List<ItemClickEntity.ItemClickResultEntity> result = null;
        RelativeLayout rLayout = null;
        try {
            result = ((ItemClickEntity) data).getData().getResult();
            rLayout = new RelativeLayout(context);
            RelativeLayout viewPagerContainer = new RelativeLayout(context);
            final ViewPager viewPager = new ViewPager(context);
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Banner height is the screen width times this scale, e.g. 1080 px × 0.35 = 378 px.
            float scale = Float.parseFloat(config.getString("baner_scal", "0.35"));
            int height = (int) (WindowSize.getWidth() * scale);
            params.height = height;
            viewPagerContainer.addView(viewPager, params);


            RelativeLayout docContainer = new RelativeLayout(context);
            LinearLayout docLayout = new LinearLayout(context);

            // With a null or empty result nothing is added, so the method returns an empty
            // RelativeLayout and starts no timer.
            if (result != null && result.size() > 0) {
                Map configMap = config.getSection("docView", config.getValues());
                RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dotParams.addRule(relativeRules[6], RelativeLayout.TRUE);
                String colorStr = config.getStringIn("background", "255,255,255,255", configMap);
                String[] colors = colorStr.split(",");
                docContainer.setBackgroundColor(Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]), Integer.parseInt(colors[3])));
                docContainer.addView(docLayout, dotParams);
                // Height of the dot strip overlaid on the pager; if the value can't be parsed,
                // getIntIn yields -2, which as a layout size means WRAP_CONTENT.
                int docHeight = config.getIntIn("height", "40", configMap);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, docHeight);
                layoutParams.addRule(relativeRules[1], RelativeLayout.TRUE);
                viewPagerContainer.addView(docContainer, layoutParams);

                adapter = new GTRecommandPageAdapter();
                viewPager.setAdapter(adapter);
                ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                rLayout.addView(viewPagerContainer, containerParams);

                if (result != null && result.size() > 0) {
                    //删除原来的
                    imageViews.clear();
                    indicatorViews.clear();
                    lastIndicatorIndex = 0;
                    pageIndex = 0;
                    docLayout.removeAllViews();
                    for (int i = 0; i < result.size(); i++) {
                        ImageView view = new ImageView(context);
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        //            下载图片
                        final ItemClickEntity.ItemClickResultEntity imageData = result.get(i);
                        // The placeholder drawable depends on the region flag.
                        UILUtil.setImage(view, imageData.getImage_url(), TanDebug.isOverSeas ? R.drawable.I : R.drawable.H);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BannerImageEventHandler.handleBannerJump(context, imageData.getJumpEvent());
                            }
                        });
                        imageViews.add(view);

                        // radius is used as both the width and the height of the dot, in pixels.
                        int radius = config.getIntIn("radius", "15", configMap);
                        View docsView = new View(context);
                        // Only the first dot starts highlighted, matching lastIndicatorIndex = 0.
                        if (i == 0) {
                            docsView.setBackgroundResource(R.drawable.Z);
                        } else {
                            docsView.setBackgroundResource(R.drawable.K);
                        }
                        String marginStr = config.getStringIn("margin", "0,0,0,0", configMap);
                        String[] margins = marginStr.split(",");
                        LinearLayout.LayoutParams dotSizeParams = new LinearLayout.LayoutParams(radius, radius);
                        // Only the left and right parts of the "l,t,r,b" margin string are
                        // applied; top and bottom stay 0.
                        dotSizeParams.setMargins(Integer.parseInt(margins[0]), 0, Integer.parseInt(margins[2]), 0);
                        indicatorViews.add(docsView);
                        docLayout.addView(docsView, dotSizeParams);
                    }
                }

                // The adapter was attached while imageViews was still empty, so the pager is told
                // the filled page count here.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Stops the timer of an earlier build so only one scheduler advances pages.
                if (scheduler != null) {
                    scheduler.shutdown();
                }

                // Created during the build, so it runs on that thread's looper and setCurrentItem
                // never runs on the scheduler thread.
                final Handler handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        viewPager.setCurrentItem(pageIndex + 1);

                    }
                };
                // Ticks every 2 seconds after an initial 2-second delay. The timer stops itself
                // once the pager has no child views or is detached from its window, and starts
                // again when the pager is attached again.
                final Runnable tick = new Runnable() {
                    @Override
                    public void run() {
                        if (viewPager != null && viewPager.getChildCount() > 0) {
                            Message msg = handler.obtainMessage();
                            msg.sendToTarget();
                        } else {
                            scheduler.shutdown();
                        }
                    }
                };
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleWithFixedDelay(tick, 2, 2, TimeUnit.SECONDS);
                viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    // Captures the executor created just above, so detaching this pager stops only
                    // that timer.
                    private ScheduledExecutorService timer = scheduler;

                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // Only the newest pager owns the shared scheduler.
                        if (timer.isShutdown() && timer == scheduler) {
                            // Restarts the same tick on a new executor and makes it the shared one
                            // again.
                            scheduler = timer = Executors.newSingleThreadScheduledExecutor();
                            timer.scheduleWithFixedDelay(tick, 2, 2, TimeUnit.SECONDS);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Shutting down lets a later attach see isShutdown and restart the timer.
                        timer.shutdown();
                    }
                });

            }
        } catch (Exception ex) {
            if (TanDebug.mIsDebug) {
                throw new RuntimeException(ex);
            }
        }
        return rLayout;
    }


    public DTBannerModle(String template, Class<T> cls, Context ctx, DTConfig config) {
        super(template, cls, ctx, config);
    }

    @Override
    public String getTemplateName() {
        return templateNames[0];
    }


    /**
     * Pages are the reused objects in imageViews rather than views created per position.
     */
    private class GTRecommandPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero or one image gives the real count, so a single banner doesn't scroll; two or
            // more give Integer.MAX_VALUE positions cycling through the list.
            return imageViews.size() < 2 ? imageViews.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: with 3 images, position 7 gives index 1.
            int index = Math.abs(position) % imageViews.size();
            // Several positions map to the same view, so it may already sit in this container or
            // in another parent; a view can have only one parent, so it is detached before being
            // added.
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) == imageViews.get(index)) {
                    container.removeView(imageViews.get(index));
                    break;
                }
            }
            //            为了避免Attached to window once要先移除
            ViewGroup parent = (ViewGroup) imageViews.get(index).getParent();
            if (parent != null) {
                parent.removeView(imageViews.get(index));
            }
            container.addView(imageViews.get(index));
            return imageViews.get(index);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example: with 3 images, position 5 highlights dot 2 and resets the previously
            // highlighted dot.
            int index = Math.abs(position) % imageViews.size();
            indicatorViews.get(index).setBackgroundResource(R.drawable.Z);
            indicatorViews.get(lastIndicatorIndex).setBackgroundResource(R.drawable.K);
            // Stored unreduced so the next tick moves to the adjacent raw position instead of
            // jumping back.
            pageIndex = position;
            lastIndicatorIndex = index;
        }

    }
}
