/*
 * Shows the common-chord screen: a two-image banner above seven chord list views, each filled with
 * one group of chords and played through a bound synthesizer service. getConfig fetches the chord
 * list. A response with a new nonzero addtime is stored and rendered, while errors and unchanged
 * data fall back to showDefault, which parses cached JSON or the bundled asset. Both paths set
 * grouplist and call initView, which builds listChordAll and strChordTitle from the groups, sizes
 * the banner and fills the list views once. Taps in a list view reach handler as a group index and
 * chord index and swap the banner to that chord's two pictures.
 */
package com.evtania.guitar.ui.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.entity.ChordData;
import com.evtania.entity.ChordDataDetail;
import com.evtania.entity.Chordlist;
import com.evtania.entity.Grouplist;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.DataUtil;
import com.evtania.util.Logger;
import com.evtania.util.SPUtil;
import com.evtania.util.WindowSize;
import com.solbevik.lguitar.music.activity.chord.Chord_MainActivity;
import com.solbevik.lguitar.music.activity.chord.view.ChordListView;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.ObjectCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.UILUtil;
import lib.tan8.util.VolleyUtil;

import okhttp3.Call;

//常用和弦
public class GuiToolCommonChord extends BaseGuiToolActivity implements View.OnClickListener {

    /**
     * Public message constant; no code in this class reads it.
     */
    public static final int SEARCHBY_CHORDSELECTOR_DONE = 1;

    /**
     * Dot index highlighted before the latest page change; onPageSelected resets this dot to the
     * unselected drawable.
     */
    private int mb_oldPosition = 0;        //上一次选中图片位置

    private RelativeLayout mLayoutGuiToolChordTitle;
    private ViewPager mViewpager;// 轮播图
    private LinearLayout mLlDots;// 标签点

    /**
     * Last page position reported by onPageSelected; it is only written here.
     */
    private int currentItem = 0;// 当前被选中图片位置

    private AssetManager mb_assetManager;

    private ChordListView mb_chordListView1, mb_chordListView2, mb_chordListView3, mb_chordListView4,
            mb_chordListView5, mb_chordListView6, mb_chordListView7;

    /**
     * The seven list views in layout order, so index i here matches group i in listChordAll and
     * title i in strChordTitle.
     */
    private List<ChordListView> listChord = new ArrayList<>();

    private ImageView mIvChordType;
    private List<ImageView> mb_tabList = new ArrayList<>();
    private ArrayList<View> mb_dots = new ArrayList<>();
    protected SynthesizerService synthesizerService_;

    /**
     * Play mode toggled by the chord-type image: 1 pairs with setPlayTime(300) and 2 with
     * setPlayTime(30).
     */
    private int mb_plaType = 1;    //播放类型

    /**
     * One inner list per Grouplist, holding a TGChordImpl1 for each of that group's chords; the
     * handler indexes it as [group][chord].
     */
    private List<List<TGChordImpl1>> listChordAll = new ArrayList<>();
    /**
     * Group names, parallel to listChordAll and used as each list view's single title.
     */
    private ArrayList<String> strChordTitle = new ArrayList<>();

    /**
     * SharedPreferences key holding the addtime of the last accepted server response.
     */
    String last_chord_update_time = "last_chord_update_time";
    /**
     * SharedPreferences key holding the last accepted ChordDataDetail as JSON, which showDefault
     * reads first.
     */
    String last_chord_detaildata = "last_chord_detaildata";

    /**
     * 绑定服务
     */
    private ServiceConnection synthesizerConnection_ = new ServiceConnection() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        public void onServiceConnected(ComponentName className, IBinder service) {
            SynthesizerService.LocalBinder binder = (SynthesizerService.LocalBinder) service;
            // The service is only reachable through this field, so onSynthConnected must run after
            // it is set.
            synthesizerService_ = binder.getService();

            onSynthConnected();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Runs before the field is cleared because onSynthDisconnected reads
            // synthesizerService_.
            onSynthDisconnected();
            synthesizerService_ = null;
        }
    };

    @Override
    public View setBodyView() {
        // Keeps the display on while this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        windowsHW.getInstance(this);
        mb_assetManager = this.getAssets();

        // Tablets get a forced landscape layout and phones a forced portrait one; initView later
        // sizes the banner differently for the same split.
        if (!ScreenTools.isPhone) {
            // 平板模式强制横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 横屏
            return inflater.inflate(R.layout.h, null);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 竖屏
            return inflater.inflate(R.layout.g, null);
        }

    }

    /**
     * 初始化控件
     */
    @Override
    public void init() {
        mLayoutGuiToolChordTitle = (RelativeLayout) findViewById(R.id.aY);//banner图
        mViewpager = (ViewPager) findViewById(R.id.bU);//banner viewpager
        mIvChordType = (ImageView) findViewById(R.id.az);
        mLlDots = (LinearLayout) findViewById(R.id.aZ);     //  底部标签
        mIvChordType.setOnClickListener(this);

        mb_chordListView1 = (ChordListView) findViewById(R.id.O);
        mb_chordListView2 = (ChordListView) findViewById(R.id.P);
        mb_chordListView3 = (ChordListView) findViewById(R.id.Q);
        mb_chordListView4 = (ChordListView) findViewById(R.id.R);
        mb_chordListView5 = (ChordListView) findViewById(R.id.S);
        mb_chordListView6 = (ChordListView) findViewById(R.id.T);
        mb_chordListView7 = (ChordListView) findViewById(R.id.U);

        listChord.add(mb_chordListView1);
        listChord.add(mb_chordListView2);
        listChord.add(mb_chordListView3);
        listChord.add(mb_chordListView4);
        listChord.add(mb_chordListView5);
        listChord.add(mb_chordListView6);
        listChord.add(mb_chordListView7);

        // All seven views show four rows.
        for (ChordListView mb_chordListView : listChord) {
            mb_chordListView.setRowNum(4);
        }

        setBaseToolTitle(R.string.b);

        // Only starts the request; the chord views are filled later from its callback or from the
        // fallback.
        getConfig();
    }

    private void getConfig() {
        final String url = CommonConstant.getDomain() + "/codeindex.php?d=admin&c=app_tool_manage&m=get_common_chord_list_new";
        // 0 means no response has been accepted yet, so the first nonzero addtime always counts as
        // new.
        final long oldTime = SPUtil.getLong(last_chord_update_time, 0l);
        OkHttpUtils
                .d()
                .a(url)
                .a()
                .b(new ObjectCallback<ChordData>(ChordData.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        Logger.debug(url, new Throwable(e).toString());
                        showDefault();
                    }

                    @Override
                    public void onResponse(ChordData response) {
                        // Accepts only a successful payload whose addtime is nonzero and differs
                        // from the stored one. For example, stored 1000 with response 1000 goes to
                        // showDefault, which renders the cached copy of that same data.
                        if (response != null && response.data != null && response.data.code == 1 && response.data.addtime != 0l && (oldTime == 0 || oldTime != response.data.addtime)) {
                            // The timestamp is saved before rendering, and the JSON copy after it.
                            SPUtil.putLong(last_chord_update_time, response.data.addtime);
                            ChordDataDetail data = response.data;
                            if (CommonConstant.isCurrentUkelili()) {
                                // The ukulele or guitar group list is chosen by the current
                                // instrument, the same way showDefault chooses.
                                grouplist = data.ukulele_grouplist;
                            } else {
                                grouplist = data.guitar_grouplist;
                            }
                            initView();
                            // Caches the whole detail, both instrument lists included, so
                            // showDefault can rebuild offline.
                            String str = VolleyUtil.objToGson(data);
                            SPUtil.putString(last_chord_detaildata, str);
                        } else {
                            showDefault();
                        }

                    }
                });
    }

    private void initView() {
        // Builds listChordAll and strChordTitle before anything reads them; initTitleBanner and
        // the update loop both index into them.
        setMidiList();
        setChordListView();

        initTitleBanner();

        //获得宽度
        int measuredWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        // Banner height follows screen width: a 1080 px phone gets 1080*2/3 = 720, and a 1920 px
        // tablet gets (1920*3/5)*2/3 = 1152*2/3 = 768.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutGuiToolChordTitle.getLayoutParams();
        if (!ScreenTools.isPhone) {
            layoutParams.height = ((measuredWidth * 3 / 5) * 2 / 3);
        } else {
            layoutParams.height = measuredWidth * 2 / 3;
        }
        mLayoutGuiToolChordTitle.setLayoutParams(layoutParams);

        // The listener is attached before the adapter, so page changes from the start update the
        // dots.
        mViewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewpager.setAdapter(new TitlePageAdapter());


        //只运行一次
        if (isInto) {
            // isInto is cleared before the loop, so later initView calls skip refilling the list
            // views.
            isInto = false;
            // Uses the smaller count, so with only five groups the last two views stay empty, and
            // any group beyond seven is not shown.
            int indexLen = Math.min(listChord.size(), listChordAll.size());
            for (int i = 0; i < indexLen; i++) {
                updateChord_BySelector(listChord.get(i), listChordAll.get(i), i);
            }
        }
    }

    private void showDefault() {
        // Fallback order: last cached server JSON first, then the bundled asset chord.cus.
        String fetch = SPUtil.getString(last_chord_detaildata);
        if (TextUtils.isEmpty(fetch)) {
            fetch = DataUtil.readAssetText("chord.cus", "utf-8"); //1 获取字符串
        }
        try {
            // A parse failure is only printed, which leaves grouplist and the screen unfilled.
            ChordDataDetail d = VolleyUtil.strToObjByGson(ChordDataDetail.class, fetch, last_chord_detaildata);
            if (CommonConstant.isCurrentUkelili()) {
                grouplist = d.ukulele_grouplist;
            } else {
                grouplist = d.guitar_grouplist;
            }
            initView();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each view posts taps to handler tagged with its own index, which arrives as element 0 of the
     * message array.
     */
    private void setChordListView() {
        for (int i = 0; i < listChord.size(); i++) {
            listChord.get(i).setHandlerForCusChord(handler);
            listChord.get(i).setIndexCusChord(i);
        }
    }

    /**
     * Forwards the same value to all seven views.
     */
    private void setChordTime(int type) {
        for (int i = 0; i < listChord.size(); i++) {
            listChord.get(i).setPlayTime(type);
        }
    }

    /**
     * Builds the two banner pages and shows the pictures of the first chord in the first group, so
     * at least one group with one chord must exist.
     */
    private void initTitleBanner() {
        mb_tabList.add(new ImageView(this));
        mb_tabList.add(new ImageView(this));

        /**
         * 装载显示第一个和弦图
         */
        setBannerViewList(listChordAll.get(0).get(0).labels);

        addDoc();
    }

    /**
     * Adds one dot per banner page (two), with the first drawn as selected to match page 0.
     */
    private void addDoc() {
        for (int i = 0; i < 2; i++) {
            // 循环加小点点
            View mView = new View(this);
            // 设置点的大小
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(WindowSize.dipToPx(8.0F),
                    WindowSize.dipToPx(8.0F));
            // 设置每个小点之间的间隔
            mParams.setMargins(WindowSize.dipToPx(2.0F), 0, WindowSize.dipToPx(2.0F), 0);
            if (i == 0) {
                // 默认第一个选中
                mView.setBackgroundResource(R.drawable.al);
            } else {
                mView.setBackgroundResource(R.drawable.g);
            }
            // 添加方块到集合
            mb_dots.add(mView);
            mLlDots.addView(mView, mParams);
        }
    }

    /**
     * 设置轮播图片
     */
    private void setBannerViewList(ArrayList<String> listPic) {
        // Both pages must already be in mb_tabList; initTitleBanner adds them before the first
        // call.
        ImageView iv1 = mb_tabList.get(0);
        ImageView iv2 = mb_tabList.get(1);
        // A label list of any length other than two leaves both images as they were.
        if (listPic.size() == 2) {
            UILUtil.setImage(iv1, listPic.get(0));
            UILUtil.setImage(iv2, listPic.get(1));
        }
        //默认显示第一张图
        mViewpager.setCurrentItem(0);
    }

    /**
     * Group list for the current instrument, set by the network callback or showDefault before
     * initView runs.
     */
    private List<Grouplist> grouplist;

    /**
     * 初始化CusMidi音符列表
     */
    private void setMidiList() {

        // A null grouplist leaves both lists empty.
        if (grouplist != null) {
            for (Grouplist list : grouplist) {
                List<Chordlist> chordlist = list.chordlist;
                String groupname = list.groupname;
                List<TGChordImpl1> listTGCI = new ArrayList<>();
                for (Chordlist chordlist1 : chordlist) {
                    // chord_notes is a string parsed into one int per string; the two picture
                    // fields become the chord's banner labels.
                    listTGCI.add(getChordImpl(chordlist1.chord_name, DataUtil.parseIntList(chordlist1.chord_notes),
                            chordlist1.chord_pic1, chordlist1.chord_pic2, chordlist1.chord_shoulder));
                }
                // Group and title are appended together, so the two lists stay index-aligned.
                listChordAll.add(listTGCI);
                strChordTitle.add(groupname);
            }
        }


    }

    private TGChordImpl1 getChordImpl(String chord_name, int[] chord_notes, String chord_pic1, String chord_pic2, String chord_shoulder) {
        // Sized by the number of parsed note values, one per string.
        TGChordImpl1 tgci = new TGChordImpl1(chord_notes.length);
        tgci.setName(chord_name); // 名称

        ArrayList<String> list = new ArrayList<String>();
        list.add(chord_pic1);
        list.add(chord_pic2);

        // Fret i holds note value i, so the string order follows the order in chord_notes.
        for (int i = 0; i < chord_notes.length; i++) {
            tgci.addFretValue(i, chord_notes[i]);
        }

        tgci.labels = list;

        // chord_shoulder is passed through unchanged.
        tgci.setParsedValue(chord_shoulder); // 增加标识符
        return tgci;
    }

    /**
     * 绑定合成器服务
     */
    @Override
    protected void onStart() {
        super.onStart();
        windowsHW.refresh();
        // Static flag shared with Chord_MainActivity, set here before binding and cleared in
        // onStop.
        Chord_MainActivity.midiRunning = true;
        bindService(new Intent(this, SynthesizerService.class),
                synthesizerConnection_, Context.BIND_AUTO_CREATE);
    }

    /**
     * True until the first initView fills the list views.
     */
    private boolean isInto = true;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message payload is {listIndex, chordIndex}: the tapped list view and the chord
            // within its group.
            int[] obj = (int[]) msg.obj;
            int indexChord = obj[0];

            // Clears the highlight only on a different, previously tapped view; a repeat tap on
            // the same view keeps its own state.
            if (tappedViewIndex != -1 && tappedViewIndex != indexChord) {
                //取消点击样式
                listChord.get(tappedViewIndex).setNowClick(-1);
                listChord.get(tappedViewIndex).invalidate();
            }
            // Recorded before the banner update, so the next tap can clear this view.
            tappedViewIndex = indexChord;
            //修改banner图
            int indexBanner = obj[1];
            // obj[0] doubles as the group index because list view i shows group i.
            TGChordImpl1 tgCI = listChordAll.get(obj[0]).get(indexBanner);
            setBannerViewList(tgCI.labels);
            super.handleMessage(msg);
        }
    };

    /**
     * -1 means no list view has been tapped yet.
     */
    private int tappedViewIndex = -1;

    private void updateChord_BySelector(ChordListView chordView, List<TGChordImpl1> listTab, int index) {
        // Six strings for guitar, four for ukulele; this count is passed to setMAX_FRETS.
        int stringCount = 6;
        if (CommonConstant.isCurrentUkelili()) {
            stringCount = 4;
        }


        List<String> list = new ArrayList<>();
        list.add(strChordTitle.get(index));
        chordView.setMAX_FRETS(stringCount);
        // The last argument is always true here.
        chordView.refesh(listTab, list, true);


    }

    /**
     * 解绑合成器服务
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Cleared before unbinding; onStop pairs with the bind in onStart.
        Chord_MainActivity.midiRunning = false;
        unbindService(synthesizerConnection_);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared BluetoothControlPlus singleton when this screen is destroyed.
        BluetoothControlPlus.getInstance().release();
    }

    /**
     * One listener from the service is shared by all seven views, after a program change of (0,
     * 11) is sent on it.
     */
    private void onSynthConnected() {
        MidiListener midiListener_ = synthesizerService_.getMidiListener();
        synthesizerService_.getMidiListener().onProgramChange(0, 11);
        mb_chordListView1.setMidiListener(midiListener_);
        mb_chordListView2.setMidiListener(midiListener_);
        mb_chordListView3.setMidiListener(midiListener_);
        mb_chordListView4.setMidiListener(midiListener_);
        mb_chordListView5.setMidiListener(midiListener_);
        mb_chordListView6.setMidiListener(midiListener_);
        mb_chordListView7.setMidiListener(midiListener_);
    }

    private void onSynthDisconnected() {
        // Clears the service's listener; the list views keep the reference they were given.
        synthesizerService_.setMidiListener(null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.az:
                // Each tap flips between the two modes, updating every list view's play time and
                // the button image.
                if (mb_plaType == 1) {
                    mb_plaType = 2;
                    setChordTime(30);
                    mIvChordType.setImageResource(R.drawable.M);
                } else {
                    mb_plaType = 1;
                    setChordTime(300);
                    mIvChordType.setImageResource(R.drawable.L);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置滚动图适配器
     */
    private class TitlePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always two once initTitleBanner has run.
            return mb_tabList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returns the same ImageView it adds, which isViewFromObject then matches by identity.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mb_tabList.get(position));
            return mb_tabList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mb_tabList.get(position));
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageSelected(int position) {
            // 根据ViewPager当前的位置设置底部小点选中状态
            // ViewPager当前页面位置与小点长度取模就是当前小点需要改变的位置
            int dotIndex = position % mb_tabList.size();
            // With two pages, position 1 gives dot 1 (1 % 2); the new dot is set before the old
            // one is reset, so a reselected page ends up with its dot unselected.
            mb_dots.get(dotIndex).setBackgroundResource(R.drawable.al);
            mb_dots.get(mb_oldPosition).setBackgroundResource(R.drawable.g);
            currentItem = position;
            mb_oldPosition = dotIndex;
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
