/*
 * Lays out instrument tool buttons in three sections (guitar, piano, ukulele) and shows only the
 * one matching Constants.getMusicType. initWidget binds the title view's instrument selector,
 * wires every tool button to onWidgetClick and, on tablets, resizes the buttons. Instrument
 * changes arrive three ways: through the selector's OnUpdateListener callback, through
 * setMenuVisibility when the fragment becomes visible, and through an event-bus subscriber. The
 * first two refresh the selector and the visible section, and the third updates the selector and
 * the title text. onWidgetClick maps button ids to tool activities, and any id without a mapping
 * shows a toast.
 */
package com.evtania.ui.learn;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tan.R;
import com.evtania.chordgame.activity.ChordListActivity;
import com.evtania.entity.EventErrorEntity;
import com.evtania.guitar.ui.activity.EQUtilActivity2;
import com.evtania.guitar.ui.activity.GuiToolChordDictionaryActivity;
import com.evtania.guitar.ui.activity.GuiToolCommonChord;
import com.evtania.guitar.ui.activity.GuiToolJiePaiActivity;
import com.evtania.guitar.ui.activity.GuiToolTeachingMaterialActivity;
import com.evtania.listener.OnUpdateListener;
import com.evtania.pianotools.data.ConfigSelector;
import com.evtania.pianotools.ui.activity.ConfigContainerActivity;
import com.evtania.ui.base.BSFragment;
import com.evtania.util.Constants;
import com.evtania.util.DialogUtil;
import com.evtania.view.TitleView;
import com.solbevik.lguitar.music.activity.chord.GuiToolCustomFingerboardActivity;
import com.solbevik.lguitar.music.activity.scale.Scale_MainActivity;
import com.solbevik.lguitar.music.activity.tuner.Tuner_MainActivity;

import java.util.ArrayList;

import lib.tan8.util.ConfigUtil;
import lib.tan8.util.ScreenTools;
import lib.tan8.view.XListView;

import org.simple.eventbus.Subscriber;

/**
 * 工具
 */
public class LearnToolFragment extends BSFragment  implements  OnUpdateListener, XListView.IXListViewListener {

    public static String tag = LearnToolFragment.class.getSimpleName();
    private View rootLayout;     //根视图

    /**
     * Activity captured in createView; used as the context of every launch intent.
     */
    private Context activityContext;
    private TitleView titleView;
    protected String logTag = "LearnToolFragment";
    private boolean refreshing = false;

    private LinearLayout guitarLayout;
    private LinearLayout pianoLayout;
    private LinearLayout ukuleleLayout;

    @Override
    protected void initData() {
    }

    public static BSFragment newInstance() {
        LearnToolFragment fragment = new LearnToolFragment();

        return fragment;
    }

    @Override
    public View createView(LayoutInflater pInflater) {
        activityContext = getActivity();
        // Tablets get a separate layout, and the same ConfigUtil.isPad check drives
        // adjustItemHeight.
        return pInflater.inflate(ConfigUtil.isPad() ? R.layout.ac : R.layout.ab, null, false);
    }

    @Override
    protected void initWidget(View rootView) {
        this.rootLayout = rootView;

        // The title view is found through the rootView field, not the rootView argument.
        titleView = (TitleView) this.rootView.findViewById(R.id.hd);
        setupTitleView(titleView);
        titleView.switchToInstrMode();

        guitarLayout = (LinearLayout) rootView.findViewById(R.id.cT);
        pianoLayout = (LinearLayout) rootView.findViewById(R.id.da);
        ukuleleLayout = (LinearLayout) rootView.findViewById(R.id.cU);

        // The groups only share the listener and height setup; a button's group does not decide
        // what it opens.
        ArrayList<View> allTopButton = new ArrayList<View>();
        ArrayList<View> pianoButton = new ArrayList<View>();
        ArrayList<View> guitarButton = new ArrayList<View>();

        allTopButton.add(rootView.findViewById(R.id.bZ));
        allTopButton.add(rootView.findViewById(R.id.ca));
        allTopButton.add(rootView.findViewById(R.id.iB));
        allTopButton.add(rootView.findViewById(R.id.az));
        allTopButton.add(rootView.findViewById(R.id.aG));
        allTopButton.add(rootView.findViewById(R.id.iD));
        allTopButton.add(rootView.findViewById(R.id.aJ));
        allTopButton.add(rootView.findViewById(R.id.gV));
        allTopButton.add(rootView.findViewById(R.id.hg));
        allTopButton.add(rootView.findViewById(R.id.gX));

        pianoButton.add(rootView.findViewById(R.id.gY));
        pianoButton.add(rootView.findViewById(R.id.gZ));
        pianoButton.add(rootView.findViewById(R.id.ha));
        pianoButton.add(rootView.findViewById(R.id.fB));

        guitarButton.add(rootView.findViewById(R.id.cb));
        guitarButton.add(rootView.findViewById(R.id.gW));
        guitarButton.add(rootView.findViewById(R.id.iC));
        guitarButton.add(rootView.findViewById(R.id.hh));
        guitarButton.add(rootView.findViewById(R.id.aA));
        guitarButton.add(rootView.findViewById(R.id.ij)); 

        for (int i = 0; i < allTopButton.size(); i++) {
            allTopButton.get(i).setOnClickListener(this);
            adjustItemHeight(allTopButton.get(i));
        }

        // The chord button gets the listener but is added after the height loop, so it is never
        // resized.
        View chordButton = rootView.findViewById(R.id.ai);
        chordButton.setOnClickListener(this);
        allTopButton.add(chordButton);

        for (int i = 0; i < pianoButton.size(); i++) {
            pianoButton.get(i).setOnClickListener(this);
            adjustItemHeight(pianoButton.get(i));
        }

        for (int i = 0; i < guitarButton.size(); i++) {
            guitarButton.get(i).setOnClickListener(this);
            adjustItemHeight(guitarButton.get(i));
        }

        titleView.setTitleDesc(Constants.getMusicTypeName() + getString(R.string.cp) );
        
        // Applies the current instrument once at setup; later changes come through onUpdate.
        updateLayoutVisibility();
    }
    /**
     * 平板上调整按钮高度
     */
    public void adjustItemHeight(View view) {

        if (ConfigUtil.isPad() ) {  //平板
            // Division binds first, so this is screen width minus half of dip2px(90). E.g. a width
            // of 1080 px with dip2px(90)=270 gives 1080-135=945, and a height of 945/5=189.
            int screen = ScreenTools.getScreenWidth() - ScreenTools.dip2px(90) / 2;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = screen / 5;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onWidgetClick(View view) {

        Intent intent = null;
        int id = view.getId();

        // Several ids share a target: Tuner_MainActivity for hg/hh, GuiToolCommonChord for gV/gW,
        // GuiToolCustomFingerboardActivity for az/aA, GuiToolJiePaiActivity for ca/cb/ha,
        // GuiToolTeachingMaterialActivity for bZ/fB, Scale_MainActivity for iD/ij and
        // EQUtilActivity2 for iB/iC.
        if (id == R.id.ai) {
            intent = new Intent(activityContext, ChordListActivity.class);
        } else if (id == R.id.hg || id == R.id.hh) {
            intent = new Intent(activityContext, Tuner_MainActivity.class);
        } else if (id == R.id.aJ) {
            intent = new Intent(activityContext, GuiToolChordDictionaryActivity.class);
            // aJ and aG open the same dictionary activity and are told apart by the type extra, 0
            // or 1.
            intent.putExtra("type", 0);
        } else if (id == R.id.gV || id == R.id.gW) {
            intent = new Intent(activityContext, GuiToolCommonChord.class);
        } else if (id == R.id.iD) {
            intent = new Intent(activityContext, Scale_MainActivity.class);
        } else if (id == R.id.aG) {
            intent = new Intent(activityContext, GuiToolChordDictionaryActivity.class);
            intent.putExtra("type", 1);
        } else if (id == R.id.az || id == R.id.aA) {
            intent = new Intent(activityContext, GuiToolCustomFingerboardActivity.class);
        } else if (id == R.id.ca || id == R.id.cb) {
            intent = new Intent(activityContext, GuiToolJiePaiActivity.class);
        } else if (id == R.id.bZ) {
            intent = new Intent(activityContext, GuiToolTeachingMaterialActivity.class);
        } else if (id == R.id.gY) {
            intent = new Intent(activityContext, ConfigContainerActivity.class);
            // The two piano config screens are chosen by an int extra, 0 or 1, keyed by
            // PianoToolType's simple class name.
            intent.putExtra(ConfigSelector.PianoToolType.class.getSimpleName(), 0);
        } else if (id == R.id.gZ) {
            intent = new Intent(activityContext, ConfigContainerActivity.class);
            intent.putExtra(ConfigSelector.PianoToolType.class.getSimpleName(), 1);
        } else if (id == R.id.ha) {
            intent = new Intent(activityContext, GuiToolJiePaiActivity.class);
        } else if (id == R.id.fB) {
            intent = new Intent(activityContext, GuiToolTeachingMaterialActivity.class);
        } else if (id == R.id.ij) {
            intent = new Intent(activityContext, Scale_MainActivity.class);
        } else if ( id == R.id.iB || id == R.id.iC) {
        	intent = new Intent(activityContext, EQUtilActivity2.class);
        }
        if (intent != null) {
            startActivity(intent);
        } else {
            // Reached for any clicked id that no branch above matches.
            DialogUtil.showToast(context, "亲  该功能正在努力开发中 ");
        }
    }

    @Override
    public void onRefresh() {
        Log.w(logTag, "onRefresh");
        // Clears the refreshing flag and reruns initData.
        refreshing = false;
        initData();
    }

    @Override
    public void onLoadMore() {
        Log.w(logTag, "onLoadMore");
    }
    
    /**
     * Shows the error text of an EventErrorEntity as a short toast.
     */
    public void onEventMainThread(EventErrorEntity event) {
		Toast.makeText(context, event.getError(), Toast.LENGTH_SHORT).show();
	}

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Becoming visible re-syncs the selector and sections before the super call.
        if (menuVisible) {
            onUpdate();
        }
        super.setMenuVisibility(menuVisible);
    }

    public void setupTitleView(TitleView titleView) {
        // Enables the instrument selector and registers this fragment as its OnUpdateListener, so
        // a selection calls onUpdate.
        titleView.setSelectVisible(true)
                .setHandlerByTitle(null)
                .setOnUpdateListener(this)
                .changeSelecteState();
        titleView.setTitleCenterVisible(false);
        titleView.setTitleRightVisible(false);
    }

    @Override
    public void onUpdate() {
        // Both guards mean a call that arrives before initWidget has bound the views leaves them
        // untouched.
        if (titleView != null) {
            titleView.changeSelecteState();
        }
        Log.w(logTag, "重新设置数据");
        if (guitarLayout != null) {
            updateLayoutVisibility();
        }
    }
    
    private void updateLayoutVisibility() {
    	// Exactly one section is shown for piano, guitar or ukulele; any other type leaves all
    	// three as they were.
    	if (Constants.getMusicType().equals(Constants.TYPE_PIANO)) {
            guitarLayout.setVisibility(View.GONE);
            ukuleleLayout.setVisibility(View.GONE);
            pianoLayout.setVisibility(View.VISIBLE);
        } else if (Constants.getMusicType().equals(Constants.TYPE_GUITAR)) {
            guitarLayout.setVisibility(View.VISIBLE);
            pianoLayout.setVisibility(View.GONE);
            ukuleleLayout.setVisibility(View.GONE);
        } else if( Constants.getMusicType().equals(Constants.TYPE_UKELILI)){
            
            ukuleleLayout.setVisibility(View.VISIBLE);
            guitarLayout.setVisibility(View.GONE);
            pianoLayout.setVisibility(View.GONE);
            
        }
    	
    }

    
	/**
	 * Runs for events posted under this tag: the position goes to the selector and the title text
	 * is rebuilt from the current music type name.
	 */
	@Subscriber(tag = "com.evtania.util.Tan8EventBusTag.ON_INSTRUMENT_TYPE_CHANGE")
	public void onInstrumentChange(Integer position) {
		titleView.onItemClick(position);
		titleView.setTitleDesc(Constants.getMusicTypeName() + getString(R.string.cp) );
	}
	
	@Override
	protected boolean useEventBus() {
		// Opts the fragment into event-bus use, which the tagged subscriber relies on.
		return true;
	}

    @Override
    public String toString() {
        // Returns the simple class name held in tag.
        return tag;
    }
}
