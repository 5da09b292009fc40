/*
 * Overlay panel for choosing a gentan or bantan mode and a sound setting, which also shows whether
 * the piano link is up. The constructor inflates the layout and starts a Timer whose thread posts
 * message 1 to mHandler every 2000 ms after a 1000 ms delay. The handler refreshes the connection
 * icon and the button highlights from the shared MidiManager and GBtanStatus singletons, but only
 * while the panel is visible. A button click writes the chosen mode into GBtanStatus, drives
 * Player, reports text to the delegate, then hides the panel; detaching cancels the timer.
 */
package com.ralvora.piano.view.gentanbantan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.global.GBtanStatus;
import com.lorlenor.midi.MidiManager;
import com.ralvora.R;
import com.ralvora.piano.control.player.Player;

import java.util.Timer;
import java.util.TimerTask;

public class GengtanBantanView extends ViewGroup implements View.OnClickListener {
    /* Constant */
    public static final int Status_show_select_view = 1;
    public static final int Status_show_close_view  = 2;

    /* Controls */
    private LayoutInflater inflater;
    /**
     * Root of the inflated layout and the only child, sized to this view in onLayout.
     */
    View mView;

    Button mGentanAllHandButton;
    Button mGentanLeftButton;
    Button mGentanRightButton;
    ImageView mConnectImageView;
    TextView mConnectTextView;
    Button mSilentOnButton;
    Button mSilentOffButton;
    Button mBantanLeftButton;
    Button mBantanRightButton;
    
    public int mStatus;
    /**
     * Built in the constructor on the constructing thread's Looper, so the view must be created on
     * a thread with a Looper, normally the UI thread, for updateConnectStatus to run where the
     * views live.
     */
    Handler mHandler;

    private int width;
    private int height;
    /**
     * Polls on its own background thread; it is created only in the constructor, and a cancelled
     * Timer cannot be scheduled again.
     */
    private Timer timer_connect;

    /**
     * Replacement view ids set on the buttons in initViews so the shared listener's switch can
     * tell them apart; each value must stay distinct.
     */
    private final int btn_id_gentan_left = 1;
    private final int btn_id_gentan_right = 2;
    private final int btn_id_gentan_all_hand = 3;
    private final int btn_id_bantan_left = 4;
    private final int btn_id_bantan_right = 5;
    private final int btn_id_close = 6;
    private final int btn_id_silentOn = 7;
    private final int btn_id_silentOff = 8;
    
    /* Context */
    Context mContext;
    /**
     * Receives status text after each choice; it must be set before any button is clicked, since
     * every case calls it without a null check.
     */
    GentanBantanViewDelegate mGentanBantanDelegate;

    public GengtanBantanView(Context context) {
        super(context);
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 comes from the timer; while the panel is hidden the refresh is
                    // skipped, and the next tick after it becomes visible, at most 2000 ms later,
                    // catches up.
                    case 1:
                        if (GengtanBantanView.this.getVisibility() == View.VISIBLE) {
                            updateConnectStatus();
                        }
                    default:
                        break;
                }
            }
        };

        mContext = context;
        mStatus = Status_show_select_view;
        // Views must exist before the timer starts, because the first tick calls
        // updateConnectStatus on them.
        initViews(mContext);

        timer_connect = new Timer();
        // run executes on the Timer thread, so it only posts a message instead of touching views.
        timer_connect.schedule(new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 1000, 2000);
    }

    private void initViews(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params on the XML root are not applied; onLayout
        // sizes it explicitly instead.
        mView = inflater.inflate(R.layout.gangqin_gongneng, null);
        // Touches are discarded while another visible window covers this one.
        mView.setFilterTouchesWhenObscured(true);
        addView(mView);
        // Registering a listener makes this view clickable, so taps on empty parts of the panel
        // are consumed here and do not reach views underneath.
        this.setOnClickListener(this);

        mGentanAllHandButton = (Button) mView.findViewById(R.id.button_gentan_all_hand);
        // Overwrites the XML id, so findViewById with R.id.button_gentan_all_hand no longer finds
        // this button; the same holds for each button below.
        mGentanAllHandButton.setId(btn_id_gentan_all_hand);
        mGentanAllHandButton.setOnClickListener(mButtonClickListener);

        mGentanLeftButton = (Button) mView.findViewById(R.id.button_gentan_left);
        mGentanLeftButton.setId(btn_id_gentan_left);
        mGentanLeftButton.setOnClickListener(mButtonClickListener);

        mGentanRightButton = (Button) mView.findViewById(R.id.button_gentan_right);
        mGentanRightButton.setId(btn_id_gentan_right);
        mGentanRightButton.setOnClickListener(mButtonClickListener);
        
        mBantanLeftButton = (Button) mView.findViewById(R.id.button_bantan_left);
        mBantanLeftButton.setId(btn_id_bantan_left);
        mBantanLeftButton.setOnClickListener(mButtonClickListener);
        
        mBantanRightButton = (Button) mView.findViewById(R.id.button_bantan_right);
        mBantanRightButton.setId(btn_id_bantan_right);
        mBantanRightButton.setOnClickListener(mButtonClickListener);

        // The connection image and text keep their XML ids and get no listener; only
        // updateConnectStatus changes them.
        mConnectImageView = (ImageView) mView
                .findViewById(R.id.gangqin_connect_imageview);
        mConnectTextView = (TextView) mView
                .findViewById(R.id.gangqin_connect_textview);
        
        mSilentOnButton = (Button) mView.findViewById(R.id.button_silent_left);
        mSilentOnButton.setId(btn_id_silentOn);
        mSilentOnButton.setOnClickListener(mButtonClickListener);
        
        mSilentOffButton = (Button) mView.findViewById(R.id.button_silent_right);
        mSilentOffButton.setId(btn_id_silentOff);
        mSilentOffButton.setOnClickListener(mButtonClickListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child is measured EXACTLY at this view's size and placed at the origin, so bounds
        // 0,100,720,1380 give a 720 by 1280 panel.
        width = r - l;
        height = b - t;
        mView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mView.layout(0, 0, width, height);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removed or its screen destroyed: the timer thread stops, so it no longer holds this view.
        timer_connect.cancel();
    }

    /**
     * Shared by the button listeners set in initViews; it switches on the ids assigned there, and
     * an unmatched id falls to default so only the closing hide-and-refresh steps run.
     */
    private OnClickListener mButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 跟弹点击事件
                case btn_id_gentan_left:
                    Toast.makeText(mContext, "左手跟弹已开始", Toast.LENGTH_SHORT).show();
                    // Writes the shared GBtanStatus state that updateConnectStatus reads; type 1,
                    // 2 and 3 select the left, right and both-hands button highlight.
                    GBtanStatus.getInstance().m_gentanEnable = true;
                    GBtanStatus.getInstance().m_bantanEnable = false;
                    GBtanStatus.getInstance().m_gbantanType = 1;
                    mGentanBantanDelegate.gangqinGongnengViewShowClose("跟弹中");

                    // Stops all notes first, then calls on_seekLeft and on_seekRight; the three
                    // gentan cases differ only in toast text and type value.
                    Player.getInstance().all_off();
                    Player.getInstance().on_seekLeft();
                    Player.getInstance().on_seekRight();
                    break;
                case btn_id_gentan_right:
                    Toast.makeText(mContext, "右手跟弹已开始", Toast.LENGTH_SHORT).show();
                    GBtanStatus.getInstance().m_gentanEnable = true;
                    GBtanStatus.getInstance().m_bantanEnable = false;
                    GBtanStatus.getInstance().m_gbantanType = 2;
                    mGentanBantanDelegate.gangqinGongnengViewShowClose("跟弹中");

                    Player.getInstance().all_off();
                    Player.getInstance().on_seekLeft();
                    Player.getInstance().on_seekRight();
                    break;
                case btn_id_gentan_all_hand:
                    Toast.makeText(mContext, "双手跟弹已开始", Toast.LENGTH_SHORT).show();
                    GBtanStatus.getInstance().m_gentanEnable = true;
                    GBtanStatus.getInstance().m_bantanEnable = false;
                    GBtanStatus.getInstance().m_gbantanType = 3;
                    mGentanBantanDelegate.gangqinGongnengViewShowClose("跟弹中");

                    Player.getInstance().all_off();
                    Player.getInstance().on_seekLeft();
                    Player.getInstance().on_seekRight();
                    break;
                    
                case btn_id_bantan_left:
                    Toast.makeText(mContext, "左手伴弹已开始", Toast.LENGTH_SHORT).show();
                    // Bantan clears the gentan flag, so at most one of the two flags is set after
                    // any mode click.
                    GBtanStatus.getInstance().m_gentanEnable = false;
                    GBtanStatus.getInstance().m_bantanEnable = true;
                    GBtanStatus.getInstance().m_bantanType = GBtanStatus.Bantan_type_left;
                    mGentanBantanDelegate.gangqinGongnengViewShowClose("伴弹中");

                    // Unlike gentan, playback starts with on_play(true) after all notes are
                    // stopped.
                    Player.getInstance().all_off();
                    Player.getInstance().on_play(true);
                    break;
                case btn_id_bantan_right:
                    Toast.makeText(mContext, "右手伴弹已开始", Toast.LENGTH_SHORT).show();
                    GBtanStatus.getInstance().m_gentanEnable = false;
                    GBtanStatus.getInstance().m_bantanEnable = true;
                    GBtanStatus.getInstance().m_bantanType = GBtanStatus.Bantan_type_right;
                    mGentanBantanDelegate.gangqinGongnengViewShowClose("伴弹中");

                    Player.getInstance().all_off();
                    Player.getInstance().on_play(true);
                    break;
                case btn_id_silentOn:
                    Toast.makeText(mContext, GengtanBantanView.this.getResources().getString(R.string.silentWhenConnectToPiano), Toast.LENGTH_LONG).show();
                    // Stores true in SoundManager.enabled and restyles the two sound buttons; null
                    // goes to the delegate since there is no mode text.
                    setIsSilent(true);
                    mGentanBantanDelegate.gangqinGongnengViewShowClose(null);

                    break;
                case btn_id_silentOff:
                    Toast.makeText(mContext, GengtanBantanView.this.getResources().getString(R.string.notSilentWhenConnectToPiano), Toast.LENGTH_LONG).show();
                    setIsSilent(false);
                    mGentanBantanDelegate.gangqinGongnengViewShowClose(null);
                    break;
                default:
                    break;
            }
            // Every click hides the panel; passing SoundManager.enabled back in writes the same
            // value and only redraws the sound buttons to match it.
            setVisibility(View.GONE);
            setIsSilent(SoundManager.getInstance().enabled);
        }
    };

    protected void setIsSilent(boolean px) {
        // The flag is written before restyling, so the backgrounds always reflect the value just
        // stored; true and false swap which button gets which drawable.
        SoundManager.getInstance().enabled = px;
        
        if (px) {
            mSilentOnButton.setBackgroundResource(R.drawable.phone_yi_xuan_ze_zuo);
            mSilentOffButton.setBackgroundResource(R.drawable.phone_wei_xuan_ze_you);
        } else {
            mSilentOnButton.setBackgroundResource(R.drawable.phone_wei_xuan_ze_zuo);
            mSilentOffButton.setBackgroundResource(R.drawable.phone_yi_xuan_ze_you);
        }
    }

    public void updateConnectStatus() {
        // 琴连接情况显示
        if (MidiManager.getInstance().connected) {
            mConnectImageView.setImageResource(R.drawable.gangqin_connect);
            mConnectTextView.setText("已连接");
        } else {
            mConnectImageView.setImageResource(R.drawable.gangqin_disconnect);
            mConnectTextView.setText("未连接");
        }
        
        // 初始化按钮为不选中
        mGentanAllHandButton.setBackgroundResource(R.drawable.phone_gong_neng_she_zhi);
        mGentanLeftButton.setBackgroundResource(R.drawable.phone_gong_neng_she_zhi);
        mGentanRightButton.setBackgroundResource(R.drawable.phone_gong_neng_she_zhi);
        // 设置选中按钮样式 (1: 左手, 2: 右手, 3: 双手)
        if (GBtanStatus.getInstance().m_gentanEnable) {
            if (GBtanStatus.getInstance().m_gbantanType == 1) {
                mGentanLeftButton.setBackgroundResource(R.drawable.btn2xuanzhong);
            } else if (GBtanStatus.getInstance().m_gbantanType == 2) {
                mGentanRightButton.setBackgroundResource(R.drawable.btn2xuanzhong);
            } else if (GBtanStatus.getInstance().m_gbantanType == 3) {
                mGentanAllHandButton.setBackgroundResource(R.drawable.btn2xuanzhong);
            }
        }

        // 初始化按钮为不选中
        mBantanLeftButton.setBackgroundResource(R.drawable.btn3weixuan);
        mBantanRightButton.setBackgroundResource(R.drawable.btn3weixuan);
        // 设置选中按钮样式 (1: 左手, 2: 右手)
        if (GBtanStatus.getInstance().m_bantanEnable) {
            if (GBtanStatus.getInstance().m_bantanType == GBtanStatus.Bantan_type_left) {
                mBantanLeftButton.setBackgroundResource(R.drawable.btn3xuanzhong);
            } else if (GBtanStatus.getInstance().m_bantanType == GBtanStatus.Bantan_type_right) {
                mBantanRightButton.setBackgroundResource(R.drawable.btn3xuanzhong);
            }
        }
    }

    /**
     * Target of this view's own click listener, which exists so taps on the background are
     * consumed.
     */
    @Override
    public void onClick(View v) {
    }

}
