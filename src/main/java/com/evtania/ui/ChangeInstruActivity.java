/*
 * Lets the user choose an instrument from a swipeable pager of pictures, with one indicator dot
 * per page, the instrument's name below it and a looping sound sample for the page in view.
 * initData fills three parallel arrays (pictures, names, sounds) indexed by page. initWidget
 * builds the pages and dots from them and wires up the pager. Each page change, and the delayed
 * start in onPostCreate, resets the single shared MediaPlayer onto the sound at that index.
 * Tapping a page saves the choice, announces it on the EventBus when it differs from the saved
 * one, and closes the screen, while the lifecycle overrides pause, resume and release the player.
 */
package com.evtania.ui;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenor.view.viewpager.effect.AccordionTransformer;
import com.lorlenor.view.viewpager.effect.BackgroundToForegroundTransformer;
import com.lorlenor.view.viewpager.effect.CubeInTransformer;
import com.lorlenor.view.viewpager.effect.CubeOutTransformer;
import com.lorlenor.view.viewpager.effect.CubeTransformer;
import com.lorlenor.view.viewpager.effect.DefaultTransformer;
import com.lorlenor.view.viewpager.effect.DepthPageTransformer;
import com.lorlenor.view.viewpager.effect.FlipHorizontalTransformer;
import com.lorlenor.view.viewpager.effect.FlipVerticalTransformer;
import com.lorlenor.view.viewpager.effect.ForegroundToBackgroundTransformer;
import com.lorlenor.view.viewpager.effect.InRightDownTransformer;
import com.lorlenor.view.viewpager.effect.InRightUpTransformer;
import com.lorlenor.view.viewpager.effect.RotateDownTransformer;
import com.lorlenor.view.viewpager.effect.RotateTransformer;
import com.lorlenor.view.viewpager.effect.RotateUpTransformer;
import com.lorlenor.view.viewpager.effect.ScaleInOutTransformer;
import com.lorlenor.view.viewpager.effect.StackTransformer;
import com.lorlenor.view.viewpager.effect.TabletTransformer;
import com.lorlenor.view.viewpager.effect.ZoomInTransformer;
import com.lorlenor.view.viewpager.effect.ZoomOutPageTransformer;
import com.lorlenor.view.viewpager.effect.ZoomOutSlideTransformer;
import com.tan.R;
import com.evtania.adapter.InstruChooseAdapter;
import com.evtania.ui.base.BSActivity;
import com.evtania.util.Constants;
import com.evtania.util.UIBeautify;
import com.evtania.view.AutoZoomInImageView;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import java.util.ArrayList;

import lib.tan8.util.TanDebug;

import org.simple.eventbus.EventBus;

public class ChangeInstruActivity extends BSActivity
{
    private ViewPager instruPager;
    private LinearLayout containerLayout;
    private LinearLayout dotsLayout, backgroundLayout;
    private LinearLayout footerLayout;
    private TextView instruNameText, effectButton;
    /**
     * Page images, one per instrument, built by createItems and handed to the pager adapter, so
     * they must exist before setupPager runs.
     */
    private ArrayList<ImageView> pageViews;
    /**
     * Indicator dots in the same order as pageViews; the code marks the page in currentIndex by
     * enabling its dot and disabling the others it leaves.
     */
    private ArrayList<ImageView> dotViews;
    private InstruChooseAdapter adapter;
    /**
     * Picture ids, names and sound ids are parallel arrays: entry i of each belongs to page i, so
     * all three must keep the same length.
     */
    private int[] instruImageIds;
    private String[] instruNames;
    /**
     * One player reused for every page: each switch resets it and loads a new data source instead
     * of creating another instance.
     */
    private MediaPlayer player;
    private int[] soundResIds;
    /**
     * Page whose dot is on and whose sound plays; it is seeded from Constants.getMusicTypeNew() in
     * initData, so the saved value must be a valid page index or the dot lookup throws.
     */
    private int currentIndex = 0;
    private TextView titleText;
    private RelativeLayout rootLayout;
    private ImageView backButton;
    /** Intent extra: open the home screen once an instrument has been chosen. */
    public final static String FIRST_START_UP  = "FIRST_START_UP";

    @Override
    public void setRootView()
    {
        setContentView(R.layout.aI);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // After a 500 ms delay, does for the starting page what onPageSelected does for later
        // ones: turns its dot on, shows its name and starts its sound, so the saved instrument is
        // heard when the screen opens.
        mHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                dotViews.get(currentIndex).setEnabled(true);
                instruNameText.setText(instruNames[currentIndex]);
                // reset() returns the player to the idle state, the only state in which
                // setDataSource may be called again; without it a second load would throw
                // IllegalStateException.
                if (player != null)
                {
                    player.pause();
                    player.stop();
                    player.seekTo(0);
                    player.reset();
                }
                try
                {
                    // openRawResourceFd gives the sound's offset and length inside the packaged
                    // resource file, and both are passed on so only that slice is played.
                    AssetFileDescriptor afd = InnerAPI.context.getResources().openRawResourceFd(soundResIds[currentIndex]);
                    if (afd != null)
                    {
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        // The descriptor may be closed as soon as setDataSource returns; the
                        // player keeps its own reference for prepare and playback.
                        afd.close();
                        player.setLooping(true);
                        // prepare() loads synchronously on the main thread and must finish before
                        // start().
                        player.prepare();
                        player.start();
                    }
                }
                catch (Exception ex)
                {
                    // Any failure while loading or starting the sound is shown to the user as a
                    // message instead of ending the screen.
                    showMsg(new Throwable(ex).toString());
                }
            }
        }, 500);
    }

    @Override
    public void initData()
    {
        // The same flag chooses each of the three arrays, so they always come out the same length:
        // two entries when TanDebug.isOverSeas is set, three otherwise.
        if(TanDebug.isOverSeas){
            instruImageIds = new int[] { R.drawable.aJ, R.drawable.aL};
        }else{
            instruImageIds = new int[] { R.drawable.aI, R.drawable.aK, R.drawable.aM};
        }
        if(TanDebug.isOverSeas){
            instruNames = new String[] { getResources().getString(R.string.D), getResources().getString(R.string.B), };
        }else{
            instruNames = new String[] { getResources().getString(R.string.C), getResources().getString(R.string.B),getResources().getString(R.string.E), };
        }

        if(TanDebug.isOverSeas){
            soundResIds = new int[] { R.raw.h , R.raw.e };
        }else{
            soundResIds = new int[] { R.raw.g , R.raw.e, R.raw.p };
        }
        currentIndex = Constants.getMusicTypeNew();
    }

    @Override
    public void initWidget()
    {
        rootLayout = (RelativeLayout) findViewById(R.id.gg);
        backButton = (ImageView)findViewById(R.id.G);
        titleText = (TextView)findViewById(R.id.hR);

        effectButton = (TextView)findViewById(R.id.hH);
        instruPager = (ViewPager) findViewById(R.id.iv);
        containerLayout = (LinearLayout) findViewById(R.id.el);
        backgroundLayout = (LinearLayout) findViewById(R.id.ei);
        dotsLayout = (LinearLayout) findViewById(R.id.ek);
        footerLayout = (LinearLayout) findViewById(R.id.ej);
        instruNameText = (TextView) findViewById(R.id.hs);

        rootLayout.setBackgroundColor(UIBeautify.COLOR_PAGE_BG);
        backgroundLayout.setBackgroundColor(UIBeautify.COLOR_PAGE_BG_WHITE);
        titleText.setTextColor(UIBeautify.COLOR_TITLE);
        instruNameText.setTextColor(UIBeautify.COLOR_TEXT_NORMAL);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeInstruActivity.this.finish();
            }
        });

        // Pages and dots must exist before setupPager builds the adapter from pageViews, and the
        // player must exist before any page selection tries to load a sound.
        createItems(instruImageIds.length);
        player = new MediaPlayer();
        // The effect button is shown only when TanDebug.mIsDebug is set; it takes this activity as
        // its click listener, and widgetClick handles its id.
        if(TanDebug.mIsDebug){
            effectButton.setVisibility(View.VISIBLE);
            effectButton.setOnClickListener(this);
        }else{
            effectButton.setVisibility(View.GONE);
        }

        setupPager();
        // Effect 6 matches the initial value of effectIndex, so the first debug click moves to 7.
        setEffect(6);
    }

    private void setupPager()
    {
        // The height is whatever the pager has measured at this point, and it is passed to the
        // adapter along with the page views and picture ids.
        int pagerHeight = instruPager.getMeasuredHeight();
        adapter = new InstruChooseAdapter(pageViews, instruImageIds, pagerHeight);
        instruPager.setAdapter(adapter);
        instruPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            // An index below zero or above the page count is ignored. Otherwise the previous
            // page's dot is switched off first, while currentIndex still names that page, and then
            // the new dot, name and looping sound follow the new index.
            public void onPageSelected(int index)
            {
                if (index < 0 || index > pageViews.size())
                {
                    return;
                }
                dotViews.get(currentIndex).setEnabled(false);
                dotViews.get(index).setEnabled(true);
                instruNameText.setText(instruNames[index]);
                if (player != null)
                {
                    player.pause();
                    player.stop();
                    player.seekTo(0);
                    player.reset();
                }
                try
                {
                    AssetFileDescriptor afd = InnerAPI.context.getResources().openRawResourceFd(soundResIds[index]);
                    // With no descriptor the method returns here, leaving the player idle and
                    // currentIndex on the previous page.
                    if (afd == null)
                    {
                        return;
                    }
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    player.setLooping(true);
                    player.prepare();
                    player.start();
                }
                catch (Exception ex)
                {
                	showMsg(new Throwable(ex).toString());
                }
                // Stored for the next page change, which uses it to switch off this page's dot; it
                // is also set when loading failed and the exception was caught.
                currentIndex = index;
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            public void onPageScrollStateChanged(int state)
            {
            }
        });
        // Opens the pager on the saved instrument's page.
        instruPager.setCurrentItem(currentIndex);
    }

    @Override
    public void widgetClick(View view)
    {
        // Debug only: cycle through the page transition effects
        switch (view.getId())
        {
        case R.id.hH:
            // Advances through effects 0 to 22 and wraps: from 22 the next click gives 23, which
            // is reset to 0.
            effectIndex++;
            if (effectIndex > 22)
            {
                effectIndex = 0;
            }
            setEffect(effectIndex);
            break;
        default:
            break;
        }
    }

    /**
     * Builds one page image and one disabled dot per instrument, in the same order, so page i and
     * dot i share index i.
     */
    private void createItems(int count)
    {
        pageViews = new ArrayList<ImageView>();
        dotViews = new ArrayList<ImageView>();
        for (int i = 0; i < count; i++)
        {
            ImageView imageView = new AutoZoomInImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            pageViews.add(imageView);
            ImageView dot = createDot();
            dot.setEnabled(false);
            dotViews.add(dot);
            dotsLayout.addView(dot);
            // The loop index is copied into a final local so each click listener keeps its own
            // page number.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // The choice is broadcast and saved only when it differs from the stored type,
                    // with the event carrying the index as an Integer and posted before the new
                    // value is stored; tapping the current instrument just closes the screen.
                    if(Constants.getMusicTypeNew() != index) {
                        EventBus.getDefault().post(new Integer(index), "com.evtania.util.Tan8EventBusTag.ON_INSTRUMENT_TYPE_CHANGE");
                        Constants.setMusicTypeNew(index);
                    }
                    // When launched with FIRST_START_UP set to true, the home screen is opened as
                    // well; in every case this screen then finishes.
                    if(getIntent().getBooleanExtra(FIRST_START_UP,false))
                    {
                        skipActivity(ChangeInstruActivity.this, HomeActivity.class);
                    }
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        // release() frees the player's native resources, and the player cannot be used after it.
        if (player != null)
        {
            player.pause();
            player.stop();
            player.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Pausing keeps the loaded sound and its position, so onRestart can carry on with start().
        if (player != null)
        {
            player.pause();
        }
        super.onPause();
    }

    private ImageView createDot()
    {
        ImageView mDot = new ImageView(this);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, 15 on each side, not scaled by screen density.
        lParams.setMargins(15, 0, 15, 0);
        mDot.setLayoutParams(lParams);
        mDot.setBackgroundResource(R.drawable.aH);
        mDot.setClickable(true);
        return mDot;
    }

    @Override
    protected void onRestart()
    {
        // Resumes the sample paused in onPause when the activity returns after being stopped.
        if (player != null)
        {
            player.start();
        }
        super.onRestart();
    }

    /**
     * Maps an effect number from 0 to 22 to a page transformer; any other number leaves the
     * current transformer in place. Some numbers share a transformer: 6 and 11 both give
     * ZoomOutPageTransformer, and 4 and 18 both give InRightUpTransformer.
     */
    public void setEffect(int effect)
    {
        switch (effect)
        {
        case 0:
            applyTransformer(true, new CubeTransformer());
            break;
        case 1:
            applyTransformer(true, new DefaultTransformer());
            break;
        case 2:
            applyTransformer(true, new DepthPageTransformer());
            break;
        case 3:
            applyTransformer(true, new InRightDownTransformer());
            break;
        case 4:
            applyTransformer(true, new InRightUpTransformer());
            break;
        case 5:
            applyTransformer(true, new RotateTransformer());
            break;
        case 6:
            applyTransformer(true, new ZoomOutPageTransformer());
            break;
        case 7:
            applyTransformer(true, new AccordionTransformer());
            break;
        case 8:
            applyTransformer(true, new CubeInTransformer());
            break;
        case 9:
            applyTransformer(true, new CubeOutTransformer());
            break;
        case 10:
            applyTransformer(true, new ZoomOutSlideTransformer());
            break;
        case 11:
            applyTransformer(true, new ZoomOutPageTransformer());
            break;
        case 12:
            applyTransformer(true, new ZoomInTransformer());
            break;
        case 13:
            applyTransformer(true, new TabletTransformer());
            break;
        case 14:
            applyTransformer(true, new StackTransformer());
            break;
        case 15:
            applyTransformer(true, new ScaleInOutTransformer());
            break;
        case 16:
            applyTransformer(true, new RotateUpTransformer());
            break;
        case 17:
            applyTransformer(true, new RotateDownTransformer());
            break;
        case 18:
            applyTransformer(true, new InRightUpTransformer());
            break;
        case 19:
            applyTransformer(true, new ForegroundToBackgroundTransformer());
            break;
        case 20:
            applyTransformer(true, new FlipVerticalTransformer());
            break;
        case 21:
            applyTransformer(true, new FlipHorizontalTransformer());
            break;
        case 22:
            applyTransformer(true, new BackgroundToForegroundTransformer());
            break;
        }
    }

    /**
     * Debug-only position in the effect cycle, advanced by widgetClick.
     */
    private int effectIndex = 6;

    /**
     * Every effect passes true here, so the pager always draws its pages in reverse order, last to
     * first.
     */
    private void applyTransformer(boolean reverse, ViewPager.PageTransformer transformer)
    {
        instruPager.setPageTransformer(reverse, transformer);
    }
}
