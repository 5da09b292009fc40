/*
 * Lets the user mark frets on a guitar or ukulele fingerboard, recognise the chord they form, play
 * notes through a bound synthesizer service, and keep named fret-marking plans. Plans come from
 * preferences keyed by instrument mode, or from a bundled asset when none are stored. They are
 * parsed with Gson into a CusFretEntity whose list backs the LightSolutionAdapter. The adapter and
 * the activity talk over EventBus: each selection, or a long-press deletion marked by index -1, is
 * posted as a CusPlan and handled in onMessageEvent, which loads it into the tab selector and
 * writes the whole entity back to preferences. The synthesizer is bound in onStart and unbound in
 * onStop, and the wake lock is held from onResume to onPause.
 */
package com.solbevik.lguitar.music.activity.chord;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.levien.synthesizer.android.SynthesizerService;
import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.adapter.UILListAdapter2;
import com.evtania.entity.ResetSolutionEvent;
import com.evtania.guitar.R;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.evtania.ui.base.BaseGuiToolActivity;
import com.evtania.util.DataUtil;
import com.evtania.util.SPUtil;
import com.solbevik.lguitar.music.activity.chord.entity.CusFretEntity;
import com.solbevik.lguitar.music.activity.chord.view.ChordListenView;
import com.solbevik.lguitar.music.activity.chord.view.CusTabSelectorView;
import com.solbevik.lguitar.music.activity.util.ChordCreatorUtil;
import com.solbevik.lguitar.music.activity.util.ChordRecognizer;

import java.util.ArrayList;
import java.util.List;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.VolleyUtil;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

public class GuiToolCustomFingerboardActivity extends BaseGuiToolActivity implements OnClickListener {


    //界面控件
    private TextView btn_protocol_test;
    private ChordListenView chordListenView;
    private CusTabSelectorView tabSelectorView;
    private RelativeLayout mRl_solution;
    private ListView mLv_solution;
    private TextView mTv_save;
    //数据变量
    public static final int SEARCHBY_CHORDTAB_DONE = 2;
    /**
     * Handed to the tab selector in init, and read by the handler below for its parameter sets and
     * chord names.
     */
    private ChordRecognizer myChordRecognizer = new ChordRecognizer();
    private List<String> chordNameList_ByTab;
    /**
     * Holds the recognizer's first parameter set from the most recent completed recognition.
     */
    private int params[];
    /**
     * Handles SEARCHBY_CHORDTAB_DONE; it is also handed to the tab selector and to
     * ChordCreatorUtil.searchChords, so both post back to it.
     */
    private Handler sercHandler;

    /**
     * Null if the config failed to parse, in which case no adapter is built and the plan list
     * stays empty.
     */
    private CusFretEntity fretEntity;

    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    /**
     * When set, the test button starts this activity class; otherwise the button shows a toast.
     */
    public static Class clazzTest;

    @Override
    public View setBodyView() {
        //保持屏幕常亮：
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //屏幕相关参数要等视图出来后才生效，在onStart中刷新:
        windowsHW.getInstance(this);

        // The full wake lock is only created here; onResume acquires it and onPause releases it,
        // so those two calls must stay paired.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        return inflater.inflate(R.layout.i, null);
    }

    @Override
    public void init() {
        setBaseToolTitle(R.string.y);
        sercHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SEARCHBY_CHORDTAB_DONE: // 查找和弦完毕
                        // An empty parameter list means nothing was recognized, so no search runs
                        // and the chord names are left as they were.
                        if(myChordRecognizer.getChordParamsList().size()!=0) {
                            params = myChordRecognizer.getChordParamsList().get(0);
                            // Only the first parameter set is used; its elements are passed in a
                            // different order, element 5 becomes a boolean by comparing it with 1,
                            // and this same handler is passed along.
                            ChordCreatorUtil.searchChords(
                                    GDF.guitarTuning,
                                    params[1],
                                    params[2],
                                    params[3],
                                    params[5] == 1,
                                    params[6],
                                    params[7],
                                    params[8],
                                    params[4],
                                    params[0],
                                    true,
                                    sercHandler);

                            // Refreshes chordNameList_ByTab from the recognizer after the search
                            // call.
                            updateChord_ByTab();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // The selector must be found first, because the handler, the recognizer, the ukulele mode
        // and the stored plan are all attached to it further down.
        tabSelectorView = (CusTabSelectorView) findViewById(R.id.Y);
        tabSelectorView.attachsercHandler(sercHandler);
        tabSelectorView.attachChordRecognizer(myChordRecognizer);
        this.findViewById(R.id.s).setOnClickListener(this);
        btn_protocol_test = (TextView) findViewById(R.id.B);
        btn_protocol_test.setOnClickListener(this);
        findViewById(R.id.aP).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.da).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 撤销
                if (tabSelectorView != null) {
                    tabSelectorView.reset();
                }
            }
        });

        /**lightSolutin*/
        mRl_solution = (RelativeLayout) findViewById(R.id.cl);
        mLv_solution = (ListView) findViewById(R.id.bL);
        mTv_save = (TextView) findViewById(R.id.db);
        if (isInTestMode == false) {
            btn_protocol_test.setVisibility(View.GONE);
        }
        // Tapping the panel itself hides it at once, without the fade used by closeSolution.
        mRl_solution.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRl_solution.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.dc).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the plan panel: it fades out when shown; otherwise it fades in, and the
                // callback makes it visible.
                if (mRl_solution.getVisibility() == View.VISIBLE) {
                    closeSolution();
                } else {
                    YoYo.with(Techniques.FadeIn).a(300L).a(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            mRl_solution.setVisibility(View.VISIBLE);
                        }
                    }).playOn(mRl_solution);
                }
            }
        });
        // Instrument mode picks the preference key for stored plans, the bundled asset used as a
        // fallback, and the key for the selected position.
        boolean isModeUkelili = CommonConstant.isCurrentUkelili();
        tabSelectorView.setUkeliliMode(isModeUkelili);
        fretEntity = null;
        String fretChordStr = SPUtil.getStringWithDefault(isModeUkelili ? "cusFretuKelili.config" : "cusFret.config", "");
        // The literal "null" is what Gson writes for a null entity, which onDestroy stores when
        // parsing failed, so it counts as no stored config and the asset is read instead.
        if (TextUtils.isEmpty(fretChordStr)||TextUtils.equals(fretChordStr,"null")) {
            fretChordStr = DataUtil.readAssetText(isModeUkelili ? "cusfret_ukl.config" : "cusfret.config", "utf-8");
        }
        // A parse failure is swallowed and leaves fretEntity null, so the screen runs without a
        // plan list.
        try {
            fretEntity = VolleyUtil.strToObjByGson(CusFretEntity.class, fretChordStr, "fretconfig");
        } catch (Exception e) {

        }
        if (fretEntity != null) {
            ArrayList<CusFretEntity.CusPlan> list = fretEntity.customFretSelectView_config;
            mLightSolutionAdapter = new LightSolutionAdapter(this, list);
            mLv_solution.setAdapter(mLightSolutionAdapter);
            // The selected position is stored apart from the plan list, and -1 means none. With a
            // stored 2, plan 2 gets isClicked and is loaded into the selector, and every other
            // plan is cleared.
            int clickedIndex = SPUtil.getIntWithDefault(CommonConstant.isCurrentUkelili() ? "cusFretuKeliliClick.config" : "cusFretClick.config", -1);
            for (int i = 0; i < list.size(); i++) {
                CusFretEntity.CusPlan plan = list.get(i);
                // index is reassigned from list position on each load, because onMessageEvent also
                // reads it as a deletion marker.
                plan.index = i;
                plan.isClicked = (i == clickedIndex);
                if (plan.isClicked) {
                    tabSelectorView.setData(plan);
                }
            }
        }


        mTv_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mMaterialDialog = new MaterialDialog(GuiToolCustomFingerboardActivity.this)
                        .a((CharSequence) "请输入方案的名称")
                        .a("保存", new OnClickListener() {


                            @Override
                            public void onClick(View v) {
                                String title = mMaterialDialog.c();
                                // An empty name closes the dialog without saving.
                                if (!TextUtils.isEmpty(title)) {
                                    // The record is read as fretz[fret][string] for frets 0 to 24
                                    // and six strings. Each string gets the fret numbers, as
                                    // strings, whose cell is 1. For example, marks at frets 0 and
                                    // 3 of string 0 give data[0] = ["0","3"].
                                    int[][] fretz = tabSelectorView.getBackRecord();

                                    CusFretEntity.CusPlan cusPlan = new CusFretEntity.CusPlan();
                                    cusPlan.title = title;
                                    cusPlan.data = new ArrayList<>();
                                    for (int i = 0; i < 6; i++) {

                                        ArrayList list = new ArrayList();
                                        for (int j = 0; j < 25; j++) {
                                            if (fretz[j][i] == 1) {
                                                list.add(String.valueOf(j));
                                            }
                                        }
                                        cusPlan.data.add(list);
                                    }
                                    // The new plan is only added in memory here; it reaches
                                    // preferences when onMessageEvent or onDestroy serializes
                                    // fretEntity. Without a parsed entity the plan is dropped.
                                    if (fretEntity != null) {
                                        fretEntity.customFretSelectView_config.add(cusPlan);
                                        mLightSolutionAdapter.notifyDataSetChanged();
                                    }

                                }

                                // The dialog closes whether or not a plan was saved.
                                mMaterialDialog.b();
                            }
                        })
                        .b("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.b();
                            }
                        });
                mMaterialDialog.a("在这里输入");

            }
        });


    }

    /**
     * Fades the plan panel out and sets it GONE in the callback; the toggle button and the back
     * key both use it.
     */
    private void closeSolution() {
        YoYo.with(Techniques.FadeOut).a(300L).b(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                mRl_solution.setVisibility(View.GONE);
            }
        }).playOn(mRl_solution);
    }

    @Override
    protected void onStart() {
        super.onStart();
        windowsHW.refresh();
        // The selector is re-initialized on every start, after the screen metrics are refreshed.
        tabSelectorView.init();


        Intent intent = new Intent(GuiToolCustomFingerboardActivity.this, SynthesizerService.class);
        // Binding happens on every start and is undone in onStop; the selector only gets a MIDI
        // listener once the connection callback fires.
        bindService(intent, synthesizerConnection_, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(synthesizerConnection_);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Acquired on each resume and released on each pause, so the lock is held only while the
        // screen is in the foreground.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    protected void updateChord_ByTab() {
        //更新和弦:
        chordNameList_ByTab = myChordRecognizer.getChordNames();
    }

    protected SynthesizerService synthesizerService_;

    private ServiceConnection synthesizerConnection_ = new ServiceConnection() {

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast expects the service to return its LocalBinder, that is, to run in this
            // process.
            SynthesizerService.LocalBinder binder = (SynthesizerService.LocalBinder) service;
            synthesizerService_ = binder.getService();
            GuiToolCustomFingerboardActivity.this.onSynthConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // onSynthDisconnected dereferences synthesizerService_, so it must run before the
            // field is cleared.
            onSynthDisconnected();
            synthesizerService_ = null;
        }
    };

    private void onSynthConnected() {
        MidiListener midiListener = synthesizerService_.getMidiListener();
        // Sends a MIDI program change on channel 0 to program 11 before the selector gets the
        // listener.
        synthesizerService_.getMidiListener().onProgramChange(0, 11);
        tabSelectorView.setMidiListener(midiListener);
    }

    private void onSynthDisconnected() {
        synthesizerService_.setMidiListener(null);
    }

    private boolean isModeUkelili = false;
    private boolean isInTestMode = true;
    MaterialDialog mMaterialDialog;
    private LightSolutionAdapter mLightSolutionAdapter;

    //---------------------------------------------------------------
    static class LightSolutionAdapter extends UILListAdapter2<CusFretEntity.CusPlan> {
        /**
         * Selected position, read from the same per-instrument preference key that init uses; -1
         * means no selection. Only the click handler and resetClicked write it back.
         */
        private int mClicked = SPUtil.getIntWithDefault(CommonConstant.isCurrentUkelili() ? "cusFretuKeliliClick.config" : "cusFretClick.config", -1);

        public LightSolutionAdapter(Context context, ArrayList<CusFretEntity.CusPlan> list) {
            super(context, list);
        }

        @Override
        public View newView(ViewGroup parent) {
            // Each row is inflated with a ViewHolder tag so that bindView can reach its two views
            // without another lookup.
            View view = LayoutInflater.from(mContext).inflate(R.layout.s, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.iv_selected = (ImageView) view.findViewById(R.id.aT);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.cY);
            view.setTag(viewHolder);
            return view;
        }

        @Override
        public void bindView(View view, final int position) {
            final CusFretEntity.CusPlan cusPlan = list.get(position);
            cusPlan.index = position;
            ViewHolder vh = (ViewHolder) view.getTag();

            // isClicked is recomputed from mClicked on every bind, so mClicked decides which row
            // is shown as selected.
            cusPlan.isClicked = position == mClicked;

            // Each bind of the selected row posts it again, so onMessageEvent reloads that plan
            // into the selector and saves the config whenever that row is redrawn.
            if (cusPlan.isClicked) {
                EventBus.getDefault().post(cusPlan);
            }
            vh.iv_selected.setVisibility(cusPlan.isClicked ? View.VISIBLE : View.GONE);
            vh.tv_name.setText(cusPlan.title);

            // A long press posts the plan with index -1, which onMessageEvent treats as a delete
            // request.
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //删除
                    cusPlan.index = -1;
                    EventBus.getDefault().post(cusPlan);
                    // Returning true consumes the long press, so the click handler does not run
                    // on release.
                    return true;
                }
            });
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a different row clears the old flag, selects and redraws, and posts
                    // the plan; clicking the row already selected posts nothing. The position is
                    // persisted in both cases.
                    if (mClicked != -1) {
                        list.get(mClicked).isClicked = false;
                    }
                    if (position != mClicked) {
                        list.get(position).isClicked = true;
                        mClicked = position;

                        //点击选择
                        notifyDataSetChanged();
                        cusPlan.index = position;
                        EventBus.getDefault().post(cusPlan);
                    }

                    SPUtil.putInt(CommonConstant.isCurrentUkelili() ? "cusFretuKeliliClick.config" : "cusFretClick.config", mClicked);
                }
            });
        }

        /**
         * Clears the selection and persists -1, so the next launch starts with no plan selected.
         */
        public void resetClicked() {
            if (mClicked != -1) {
                list.get(mClicked).isClicked = false;
            }
            mClicked = -1;
            SPUtil.putInt(CommonConstant.isCurrentUkelili() ? "cusFretuKeliliClick.config" : "cusFretClick.config", mClicked);
            notifyDataSetChanged();
        }

        /**
         * Unlike resetClicked, this changes the selection without writing it to preferences or
         * posting an event; clicked must be -1 or a valid position.
         */
        public void setClicked(int clicked) {
            if (mClicked != -1) {
                list.get(mClicked).isClicked = false;
            }
            mClicked = clicked;
            if (mClicked != -1) {
                list.get(mClicked).isClicked = true;
            }
            notifyDataSetChanged();
        }

        class ViewHolder {
            public ImageView iv_selected;
            public TextView tv_name;
        }
    }

    //---------------------------------------------------------------

    @Override
    public void onMessageEvent(Object event) {
        super.onMessageEvent(event);
        if (event instanceof CusFretEntity.CusPlan) {
            //选择之后, 改变tabselectview 的类型, 并且存入到本地config
            CusFretEntity.CusPlan realPlan = (CusFretEntity.CusPlan) event;
            // deleted is captured now because realPlan may be replaced below.
            boolean deleted = realPlan.index == -1;
            if (realPlan.index == -1) {
                //删除
                int index = fretEntity.customFretSelectView_config.indexOf(realPlan);
                // indexOf gives -1 when the plan is absent. Only plans at position 2 or later are
                // removed, and the marker plan itself goes on to setData otherwise. For example,
                // deleting position 3 of four plans removes it and loads position 2 into the
                // selector.
                if (index > 1) {
                    // A selection at or after the removed plan would go stale; it is cleared.
                    if (mLightSolutionAdapter.mClicked >= index) {
                        mLightSolutionAdapter.resetClicked();
                    }
                    fretEntity.customFretSelectView_config.remove(realPlan);
                    realPlan = fretEntity.customFretSelectView_config.get(index - 1);
                }
            }
            tabSelectorView.setData(realPlan);
            //存入到本地数据
            SPUtil.putString(CommonConstant.isCurrentUkelili() ? "cusFretuKelili.config" : "cusFret.config", VolleyUtil.getGson().toJson(fretEntity));
            if (deleted) {
                // Only a deletion changes the list, so only then is it redrawn; that redraw
                // rebinds the selected row, which posts an ordinary selection event.
                mLightSolutionAdapter.notifyDataSetChanged();
            }
        } else if (event instanceof ResetSolutionEvent) {
            // The adapter is null when the config failed to parse.
            if (mLightSolutionAdapter != null) {
                mLightSolutionAdapter.resetClicked();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open plan panel, and only leaves the screen once the panel is
        // hidden.
        if (mRl_solution.getVisibility() == View.VISIBLE) {
            closeSolution();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button is registered but its click does nothing.
            case R.id.s:

                break;
            case R.id.B:
                if (clazzTest != null) {
                    startActivity(new Intent(this, clazzTest));
                } else {
                    Toast.makeText(this, "你还没有设置事件", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The selection flags are cleared before saving, so the stored JSON carries no selection;
        // the selected position is kept under its own key.
        boolean isUko = CommonConstant.isCurrentUkelili();
        // 配置解析失败时没有方案列表
        if (fretEntity != null) {
            ArrayList<CusFretEntity.CusPlan> list = fretEntity.customFretSelectView_config;
            for (int i = 0; i < list.size(); i++) {
                list.get(i).isClicked = false;
            }
        }


        // With a null entity Gson writes "null", which init treats as a missing config.
        SPUtil.putString(isUko ? "cusFretuKelili.config" : "cusFret.config", VolleyUtil.getGson().toJson(fretEntity));
        super.onDestroy();
    }
}
