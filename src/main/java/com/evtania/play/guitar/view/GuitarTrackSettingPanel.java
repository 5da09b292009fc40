/*
 * Builds a side panel for the guitar player with two switchable pages, a track list and a settings
 * page, and turns taps on them into calls on a bound GuitarControl. A caller is expected to chain
 * setCurrentTrack, setSelectedTracks and bindGuitarControl before createTrackAdapter, because the
 * adapter is built from those fields and the modulation label reads the control. Until
 * bindGuitarControl runs, onClick ignores every tap. The settings page mirrors static
 * GuitarPlayControl settings through three toggles, steps tempo and modulation, downloads or
 * deletes the piece's music data, and prints image pages one after another. Print state (tested,
 * succeeded, count) persists through SPUtil, and printStaff can also be reached by an EventBus
 * post while the panel is attached.
 */
package com.evtania.play.guitar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.print.PrintHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evtania.adapter.TrackAdapter;
import com.evtania.entity.DBMusicData;
import com.evtania.guitar.R;
import com.evtania.play.guitar.GuitarPlayControl;
import com.evtania.play.guitar.listener.GuitarControl;
import com.evtania.play.guitar.listener.I_PanelToggleable;
import com.evtania.play.guitar.listener.I_ToggleChangeListener;
import com.evtania.util.Logger;
import com.evtania.util.MusicGuiDownAndPlay;
import com.evtania.util.SPUtil;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.ScreenTools;
import lib.tan8.util.TanDebug;
import lib.tan8.vip.UpdateVipDialog;
import lib.tan8.vip.switchp.Switch;
import lib.tan8.vip.switchp.SwitchFactory;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class GuitarTrackSettingPanel extends LinearLayout implements android.view.View.OnClickListener,
                                                                    I_PanelToggleable {
    private Context context;
    private Button clearTracksButton;
    private Button showSettingsButton;
    private Button trackTabButton;
    private Button selectAllButton;
    private ListView trackListView;
    /**
     * Index of the track shown as current; selectTrack compares against it, so tapping the current
     * track again does nothing.
     */
    private int currentTrack;
    /**
     * The caller's list is stored by reference, not copied: the clear and select-all buttons
     * change it in place, so the caller sees those changes. It must be set before either button is
     * tapped.
     */
    private List<Integer> selectedTracks;
    private Button settingTabButton;
    private Button hideSettingsButton;
    private Button resetTogglesButton;
    private Button tempoResetButton;
    private Button tempoSkipButton;
    private LinearLayout settingLayout;
    private LinearLayout trackLayout;
    private I_ToggleChangeListener toggleListener; // 开关点击事件回调
    /**
     * Handed to the toggle listener by show and hide; it starts at 2 and only setPanelState
     * changes it.
     */
    private int panelState = 2;

    TrackAdapter trackAdapter; // 音轨适配器
    private ToggleButton metronomeToggle;
    private ToggleButton countInToggle;
    private Button modulationDownButton;
    private Button modulationUpButton;
    private TextView modulationText;
    private GuitarControl guitarControl;
    /**
     * Taken from the bound control in bindGuitarControl; the click handlers still reach the play
     * control through guitarControl.getPlayControl().
     */
    private GuitarPlayControl playControl;

    private ToggleButton primaryToggle;
    private ToggleButton secondaryToggle;
    private ToggleButton tertiaryToggle;
    private View downloadView;
    private TextView downloadStatusText;
    private RelativeLayout printContainer;
    /**
     * Bitmap of the page being printed; printPage recycles it before decoding the next page, so
     * one page bitmap is held at a time.
     */
    private Bitmap pageBitmap;
    private TextView tempoText;
    private Button tempoDownButton;
    private Button tempoUpButton;

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * panel; it is passed to the download and delete calls in onClick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1001 shows string F, the same text bindGuitarControl shows when the stored
            // music is up to date; 1002 shows G, the not-up-to-date text; other codes are ignored.
            switch (msg.what) {
                case 1001: {
                    downloadStatusText.setText(getContext().getString(R.string.F));
                    break;
                }
                case 1002: {
                    downloadStatusText.setText(getContext().getString(R.string.G));
                    break;
                }
            }
        }
    };

    public GuitarTrackSettingPanel(Context context) {
        super(context);
        this.context = context;
        // context must be stored first, because initViews inflates the layout from it.
        initViews();
    }

    /**
     * 调整ListView高度
     * @param listView
     */
    public static void fitListViewHeight(ListView listView) {
        // Sizes the ListView to the summed height of every row plus the dividers, so all rows fit
        // in the list's own height at once.
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter == null) {
                Logger.logToFileWhenEnabled(logTag, "adapter is null");
                return;
            } else {
                Logger.logToFileWhenEnabled(logTag, "adapter:" + adapter.hashCode());
            }
            int totalHeight = 0;
            Logger.logToFileWhenEnabled(logTag, "count:" + adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row is built afresh with no convertView and measured with a zero spec,
                // which is MeasureSpec.UNSPECIFIED, giving the row's natural height.
                View listItem = adapter.getView(i, null, listView);
                Logger.logToFileWhenEnabled(logTag, "listItem is null:" + String.valueOf(listItem == null));
                if (listItem != null) {
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // n rows need n minus 1 dividers: three rows of 60 px with a 2 px divider give 180 + 2
            // * 2 = 184 px.
            int finalHeight = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            params.height = finalHeight; // 重新设定Height
            listView.setLayoutParams(params);
        }
    }

    /**
     * 设置当前音轨
     * @param currentTrack
     * @return
     */
    public GuitarTrackSettingPanel setCurrentTrack(int currentTrack) {
        // Only stored here; it reaches the list when createTrackAdapter passes it to the adapter,
        // and later changes go through selectTrack.
        this.currentTrack = currentTrack;
        return this;
    }

    public GuitarTrackSettingPanel setModulationLabel(int modulationLabel) {
        if (modulationText != null) {
            modulationText.setText("" + modulationLabel);
        }
        return this;
    }

    public GuitarTrackSettingPanel bindGuitarControl(GuitarControl guitarControl) {
        playControl = guitarControl.getPlayControl();
        this.guitarControl = guitarControl;

        // Without music data the status text keeps whatever the layout gives it.
        DBMusicData dbMusicData = guitarControl.getPlayControl().getMusicData();
        if(dbMusicData != null) {
            // isUpToDateNoTry picks the status text: F when the stored copy is current, G
            // otherwise. The handler uses the same two strings later.
            if (MusicGuiDownAndPlay.isUpToDateNoTry(getContext(), dbMusicData.getId(), null)) {
                downloadStatusText.setText(getContext().getString(R.string.F));
            } else {
                downloadStatusText.setText(getContext().getString(R.string.G));
            }
        }
        return this;
    }

    /**
     * 设置开关变化监听器
     * @param toggleListener
     * @return
     */
    public GuitarTrackSettingPanel setToggleChangeListener(I_ToggleChangeListener toggleListener) {
        this.toggleListener = toggleListener;
        return this;
    }

    /**
     * 设置已选音轨
     * @param selectedTracks
     * @return
     */
    public GuitarTrackSettingPanel setSelectedTracks(List<Integer> selectedTracks) {
        this.selectedTracks = selectedTracks;
        return this;
    }

    public GuitarTrackSettingPanel createTrackAdapter() {
        // The adapter is built from currentTrack, selectedTracks and guitarControl as they stand
        // now, so those setters and bindGuitarControl must run first.
        trackAdapter = new TrackAdapter(guitarControl, context, currentTrack, selectedTracks);
        // Row taps go through selectTrack, the same path any outside caller uses.
        trackAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {  // 设置音轨框点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectTrack(position);
            }
        });
        trackListView.setAdapter(trackAdapter);
        // Height is fitted only after the adapter is attached, since fitListViewHeight reads the
        // adapter from the list and returns early without one.
        fitListViewHeight(trackListView);
        // Reads the control's current modulation, so guitarControl must already be bound.
        modulationText.setText("" + guitarControl.getCurrentModu());
        return this;
    }
//选中一个音轨
    public void selectTrack(int position) {
        //如果不是当前音轨
        if (position != currentTrack && guitarControl != null) {
            // The order keeps adapter and control in step: the highlight moves, the control
            // switches track, then the list redraws. Before bindGuitarControl, row taps change
            // nothing.
            currentTrack = position;
            trackAdapter.setSelectedPosition(position);
            guitarControl.trackChange(position);
            trackAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        // The starting 200 is always overwritten: phones get 250 dp and other screens 350 dp,
        // converted to pixels for the panel width.
        int navigationWidth = 200;
        if (ScreenTools.isPhone) {
            navigationWidth = 250;
        } else {
            navigationWidth = 350;
        }


        // Inflated with no parent, so the layout root's own size attributes are dropped and the
        // explicit width and MATCH_PARENT height below apply instead.
        View panelView = LayoutInflater.from(context).inflate(R.layout.e, null);
        LayoutParams params = new LinearLayout.LayoutParams(ScreenTools.dip2px(navigationWidth),
                                                            LinearLayout.LayoutParams.MATCH_PARENT);
        addView(panelView, params);

        // The lookups run on this panel after addView, so they search the tree inflated just
        // above.
        clearTracksButton = (Button) findViewById(R.id.j);
        showSettingsButton = (Button) findViewById(R.id.m);
        trackTabButton = (Button) findViewById(R.id.J);
        selectAllButton = (Button) findViewById(R.id.k);
        printContainer = (RelativeLayout) findViewById(R.id.ch);

        trackLayout = (LinearLayout) findViewById(R.id.bF);
        settingLayout = (LinearLayout) findViewById(R.id.bE);
        trackListView = (ListView) findViewById(R.id.bK);

        settingTabButton = (Button) findViewById(R.id.o);
        hideSettingsButton = (Button) findViewById(R.id.n);
        resetTogglesButton = (Button) findViewById(R.id.l);
        tempoResetButton = (Button) findViewById(R.id.F);
        tempoSkipButton = (Button) findViewById(R.id.E);

        metronomeToggle = (ToggleButton) findViewById(R.id.cA);
        countInToggle = (ToggleButton) findViewById(R.id.cE);

        primaryToggle = (ToggleButton) findViewById(R.id.cB);
        secondaryToggle = (ToggleButton) findViewById(R.id.cC);
        tertiaryToggle = (ToggleButton) findViewById(R.id.cD);

        modulationDownButton = (Button) findViewById(R.id.y);
        modulationUpButton = (Button) findViewById(R.id.x);
        modulationText = (TextView) findViewById(R.id.cW);

        downloadView = findViewById(R.id.bB);

        downloadStatusText = (TextView) findViewById(R.id.cX);

        // 设置开关监听器
        bindToggleCallbacks();

        // 设置点击事件
        View[] buttons = new View[] {clearTracksButton, selectAllButton, resetTogglesButton,
                                     showSettingsButton, trackTabButton, printContainer,
                                     settingTabButton, hideSettingsButton, tempoResetButton,
                                     tempoSkipButton, modulationDownButton, modulationUpButton,
                                     downloadView, this};
        // The panel itself is in the array, so it becomes clickable and taps on its empty space
        // are consumed here instead of reaching views behind it.
        for (int i = 0; i < buttons.length; ++i) {
            buttons[i].setOnClickListener(this);
        }
        trackTabButton.setSelected(true);
        settingTabButton.setSelected(true);

        // The print entry is removed with GONE where the system cannot print, so it cannot be
        // tapped there.
        if(!PrintHelper.systemSupportsPrint()){
            printContainer.setVisibility(GONE);
        }

        tempoText = (TextView) findViewById(R.id.dd);
        tempoDownButton = (Button) findViewById(R.id.H);
        tempoUpButton = (Button) findViewById(R.id.G);

        tempoDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempoStr = tempoText.getText().toString().trim();
                if (!TextUtils.isEmpty(tempoStr)) {
                    // Steps tempo down by 0.1 while the shown value is above 0.2, e.g. 1.0 becomes
                    // about 0.9; otherwise the unchanged value is still sent. The compound
                    // subtraction with a double converts back to float, so results carry float
                    // rounding. The text is expected to hold a number, as setTempoValue writes it;
                    // an empty text sends nothing.
                    float currentValue = Float.parseFloat(tempoStr);
                    if (currentValue > 0.2) {
                        currentValue -= 0.1;
                    }
                    guitarControl.onChangeTempo(currentValue);
                }
            }
        });
        tempoUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempoStr = tempoText.getText().toString().trim();
                if (!TextUtils.isEmpty(tempoStr)) {
                    float currentValue = Float.parseFloat(tempoStr);
                    // Steps up by 0.1 from any value of at least 0.1, e.g. 1.0 becomes about 1.1;
                    // below 0.1 the value is sent unchanged. No upper limit is applied here.
                    if (currentValue >= 0.1) {
                        currentValue += 0.1;
                    }
                    guitarControl.onChangeTempo(currentValue);
                }
            }
        });
        if (TanDebug.isOverSeas) {
            findViewById(R.id.bW).setVisibility(GONE);
            findViewById(R.id.ac).setVisibility(GONE);
        }
    }

    public void setTempoValue(float tempo) {
        // The tempo buttons parse this text back, so it is their only source for the current
        // value.
        tempoText.setText(String.valueOf(tempo));
    }

    /**
     * 设置开关开关状态
     * @param button
     * @param checked
     */
    public void setToggleChecked(ToggleButton button, boolean checked) {
        // Used both to seed the toggles from saved settings and to reset them.
        if (checked) {
            button.a();
        } else {
            button.b();
        }
    }

//绑定开关的回调函数
    private void bindToggleCallbacks() {
        // States are seeded before any change listener is attached, so seeding these three toggles
        // cannot call the GuitarPlayControl setters.
        setToggleChecked(primaryToggle, GuitarPlayControl.GuitarSetting.downCountEnabled);
        setToggleChecked(secondaryToggle, GuitarPlayControl.GuitarSetting.jpEnabled);
        setToggleChecked(tertiaryToggle, GuitarPlayControl.GuitarSetting.sheetLoopEnabled);
        primaryToggle.a(new ToggleButton.OnToggleChanged() {
            @Override
            public void a(boolean on) {
                GuitarPlayControl.setDownCountEnabled(on);
            }
        });
        secondaryToggle.a(new ToggleButton.OnToggleChanged() {
            @Override
            public void a(boolean on) {
                // guitarControl is read when the toggle changes, not when this listener is made,
                // so the later-bound control is passed even though the field is still null during
                // initViews.
                GuitarPlayControl.setJpEnabled(on, guitarControl);
            }
        });
        tertiaryToggle.a(new ToggleButton.OnToggleChanged() {
            @Override
            public void a(boolean on) {
                GuitarPlayControl.setSheetLoopEnabled(on);
            }
        });

    }

    /**
     * Leaves exactly one of the two views shown: true shows the first and removes the second with
     * GONE, false does the reverse, and each view is touched only if its visibility must change.
     */
    public void switchPanelVisibility(View visibleView, View invisibleView, boolean visible) {
        if (visible) {
            if (visibleView.getVisibility() != View.VISIBLE) {
                visibleView.setVisibility(View.VISIBLE);
            }
            if (invisibleView.getVisibility() == View.VISIBLE) {
                invisibleView.setVisibility(View.GONE);
            }
        } else {
            if (visibleView.getVisibility() == View.VISIBLE) {
                visibleView.setVisibility(View.GONE);
            }
            if (invisibleView.getVisibility() != View.VISIBLE) {
                invisibleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing on the panel responds until bindGuitarControl has run.
        if (guitarControl != null) {
            int id = v.getId();
            if (id == R.id.j) { // 取消所有音轨
                // Empties the caller's shared list in place and hands the empty selection to the
                // adapter before changeMidi; setSelectedTracks and createTrackAdapter must have
                // run.
                selectedTracks.clear();
                trackAdapter.setCheckedPositions(selectedTracks);
                if (guitarControl != null) {
                    guitarControl.changeMidi();
                }
            } else if (id == R.id.m) { // 显示设置
                switchPanelVisibility(settingLayout, trackLayout, true);
            } else if (id == R.id.k) { // 全选音轨
                // Track 0 is made current first, then the list is refilled with every index of the
                // track data held by the GuitarPlayControl instance: three tracks give [0, 1, 2].
                selectTrack(0);
                int size = GuitarPlayControl.getInstance().getGpadEntity().getTrack_data().size();
                selectedTracks.clear();
                for (int i = 0; i < size; ++i) {
                    selectedTracks.add(i);
                }
                trackAdapter.setCheckedPositions(selectedTracks);
                if (guitarControl != null) {
                    guitarControl.changeMidi();
                }
            } else if (id == R.id.l) { // 所有开关重置
                resetToggles();
            }else if(id == R.id.ch){//打印乐谱
                // Printing has three states kept in SPUtil: never tested shows a test dialog,
                // tested without a finished test shows a toast, and a finished test goes on to the
                // print_staff switch.
                if(!SPUtil.getBoolean("PRINTTER_TESTED")){
                    //first print
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.B)) //title
                            .setContentText(getResources().getString(R.string.A))
                            .setCancelText(getResources().getString(R.string.z)) //cancel
                            .setConfirmText(getResources().getString(R.string.C))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // The test prints only the first image path. PRINTTER_TESTED
                                    // is set as the job starts, whatever its outcome, while
                                    // PRINTTER_TESTED_SUCCESS is set only from the finish
                                    // callback.
                                    if(PrintHelper.systemSupportsPrint()){
                                        SPUtil.putBoolean("PRINTTER_TESTED",true);
                                        List<String> pages = GuitarPlayControl.getImagePaths(1);
                                        PrintHelper printHelper = new PrintHelper(context);
                                        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                                        Bitmap bmp = BitmapFactory.decodeFile(pages.get(0));
                                        printHelper.printBitmap("测试", bmp, new PrintHelper.OnPrintFinishCallback() {
                                            @Override
                                            public void onFinish()
                                            {
                                                SPUtil.putBoolean("PRINTTER_TESTED_SUCCESS",true);
                                            }
                                        });
                                    }
                                    sweetAlertDialog.cancel();

                                }
                            })
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                }
                            }).show();
                }else {
                    if(SPUtil.getBoolean("PRINTTER_TESTED_SUCCESS")){
                        // Switch type is TYPE_GUITAR_INT + 1, the same as the download switch
                        // below.
                        Switch printStaffSwitch = SwitchFactory.getSwitch("print_staff", CommonConstant.TYPE_GUITAR_INT + 1);
                        if(PrintHelper.systemSupportsPrint()){
                            if (printStaffSwitch.isAvailable(true)) {
                                printStaff("");
                            } else {
                                // When the switch is not open outright, the stored print count
                                // decides: isAvailable receives whether at least 3 prints were
                                // made, and the dialog gets 3 minus that count, e.g. a count of 1
                                // gives 2.
                                int printCount = SPUtil.getInt("PRINTTER_PRINT_COUNT");
                                if(printStaffSwitch.isAvailable(printCount >= 3)){
                                    int freeTimes = 3-printCount;
                                    // The tag PrintStaffSwitch matches the Subscriber tag on
                                    // printStaff, so an event posted with it reaches that method.
                                    new UpdateVipDialog(context,printStaffSwitch.getRemindParams(),freeTimes,"PrintStaffSwitch").show2();
                                }else {
                                    new UpdateVipDialog(context,printStaffSwitch.getRemindParams());
                                }
                            }
                        }
                    }else {
                        showMessage("亲 您已经测试过了 很遗憾您的手机不支持无线打印。");
                    }
                }

            } else if (id == R.id.o) {
            } else if (id == R.id.n) { // hide setting panel
                switchPanelVisibility(settingLayout, trackLayout, false);
            } else if (id == R.id.F) {

            } else if (id == R.id.E) {

            } else if (id == R.id.y) {
                // 转调按钮
                guitarControl.onModulationChange(-1);
                // The label is reread from the control after each step, so it shows the control's
                // value rather than a local count.
                modulationText.setText("" + guitarControl.getCurrentModu());
            } else if (id == R.id.x) {
                // 转调按钮
                guitarControl.onModulationChange(1);
                modulationText.setText("" + guitarControl.getCurrentModu());
            }else if(id == R.id.bB){
                // Tapping the download area acts on the stored copy: if the download switch allows
                // it, an out-of-date copy is downloaded and played and a current one is deleted,
                // with handler passed along; otherwise a VIP dialog is shown.
                DBMusicData dbMusicData = guitarControl.getPlayControl().getMusicData();
                if(dbMusicData != null) {
                    Switch makeMp3Switch = SwitchFactory.getSwitch("download", CommonConstant.TYPE_GUITAR_INT + 1);
                    if (makeMp3Switch.isAvailable(true)) {
                        if (!MusicGuiDownAndPlay.isUpToDate(getContext(), dbMusicData.getId(), dbMusicData.lastupdate)) {
                            MusicGuiDownAndPlay.downloadAndPlay(getContext(), dbMusicData, handler, false);
                        } else {
                            MusicGuiDownAndPlay.deleteMusic(getContext(), dbMusicData.getId(), handler);
                        }
                    }else{
                        new UpdateVipDialog(context,makeMp3Switch.getRemindParams()).show2();
                    }

                }
            }
        }
    }

    /**
     * Prints pages one at a time: each finish callback starts the next index, so with three paths
     * the chain runs 0, 1, 2 and then stops. i is zero-based, and the toast shows it unchanged.
     */
    public void printPage(final int i, final List<String> pathlists, final PrintHelper printHelper){
        showMessage("正在打印第"+i+"页");
        if(pageBitmap!=null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        pageBitmap = BitmapFactory.decodeFile(pathlists.get(i));
        printHelper.printBitmap("示例应用", pageBitmap, new PrintHelper.OnPrintFinishCallback() {
            @Override
            public void onFinish() {
                // (i+1) <= size-1 is the same as i+1 < size, so the last path ends the chain.
                if((i+1)<=(pathlists.size()-1)){
                    printPage(i+1,pathlists,printHelper);
                }
            }
        });
    }

    public void showMessage(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 所有开关重置
     */
    private void resetToggles() {
        // Resets only the three setting toggles, not tempo or modulation.
        setToggleChecked(primaryToggle, false);
        setToggleChecked(secondaryToggle, false);
        setToggleChecked(tertiaryToggle, false);
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void show() {
        // Does not change this view's visibility itself; the listener receives panelState and acts
        // on it.
        if (toggleListener != null) {
            // 调用开开关回调函数
            toggleListener.onToggleOn(panelState);
        }
    }

    @Override
    public void hide() {
        if (toggleListener != null) {
            // 调用关开关回调函数
            toggleListener.onToggleOff(panelState);
        }
    }

    /**
     * Does nothing until createTrackAdapter has built the adapter.
     */
    public void refreshTrackList() {
        if (trackAdapter != null) {
            trackAdapter.notifyDataSetChanged();
        }
    }

    public void setPanelState(int state) {
        this.panelState = state;
    }

    /**
     * Static, so the static fitListViewHeight can log with it.
     */
    private static String logTag = GuitarTrackSettingPanel.class.getSimpleName();


    /**
     * Registering on attach and unregistering on detach means printStaff receives tagged events
     * only while the panel is attached to a window.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault() .register(this);
    }
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault() .unregister(this);
    }

    @Subscriber(tag = "PrintStaffSwitch")
    public void printStaff(String makeMp3Id ){
        // The count goes up before printing starts, and it is the value the print branch of
        // onClick compares with 3.
        int currentPrintCount = SPUtil.getInt("PRINTTER_PRINT_COUNT");
        SPUtil.putInt("PRINTTER_PRINT_COUNT",currentPrintCount+1);

        // getImagePaths(1) supplies the page files, and printing starts at index 0.
        List<String> pathlists = GuitarPlayControl.getImagePaths(1);
        PrintHelper printHelper = new PrintHelper(context);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printPage(0,pathlists,printHelper);
    }

}
