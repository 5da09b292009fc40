/*
 * Drives the screen that connects to a XueXiJi device and sets the key light level. Two dialogs
 * collect either a direct connection or a router connection; their shared connect handler writes a
 * request string and a pendingAction code onto the shared XueXiJi instance. The instance reports
 * back through the delegate methods, which post messages to xxjHandler. Message 1 shows a toast,
 * message 2 updates the status from an IP string, and message 3 shows the MIDI connection state. A
 * seekbar maps its progress to a MidiManager key light code. The host must call release to detach
 * the delegate and stop queued messages.
 */
package com.lorlenor.view.gongneng;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlenor.listener.I_PianoPlayerView;
import com.lorlenor.midi.MidiManager;
import com.lorlenor.xxjapi.XueXiJi;
import com.lorlenor.xxjapi.XueXiJiDelegate;
import com.ralvora.R;
import com.evtania.util.SPUtil;

/**
 * 连接到学习机的界面
 */
public class XXJView implements XueXiJiDelegate {

    /**
     * The inflated root layout, exposed so the host can place it.
     */
    public View view;
    // 模式2
    private View mode_online;
    private TextView connectionText;
    private Dialog dialog1;
    private Dialog dialog2;
    private Context mContext;
    private EditText wifiName;
    private EditText wifiPass;
    private Spinner spinner;
    /**
     * Static and shared by all instances; it is set to true when the handler sees a connected MIDI
     * device of type 3, and nothing here resets it.
     */
    public static boolean isModeGeek = false;

    /**
     * Both dialogs share this listener and it tells them apart by dialog identity. It only runs
     * for the connect button, because the cancel button has a null listener.
     */
    private DialogInterface.OnClickListener dialogInterface_OnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 连接到学习机wifi按钮
            if (dialog == dialog1) {
                // The direct mode uses a fixed request string and flags action 1 on the shared
                // instance.
                xxjInstance.hostName = "req_set:nt=1,ssid=77music,et=0,"
                        + "dhcp=1,ct=1,cm=0,srvp=5000,";
                xxjInstance.pendingAction = 1;
            } else {
                xxjInstance.ssid = wifiName.getText().toString();
                xxjInstance.password = wifiPass.getText().toString();
                String t = spinner.getSelectedItem().toString();
                // AES maps to encryption code 4, and any other spinner choice, which in practice
                // is TKIP, maps to 3.
                int et = 4;
                if (t.equals("AES")) {
                    et = 4;
                } else {
                    et = 3;
                }
                // These values are saved so the constructor can prefill the dialog next time.
                SPUtil.putStringValue("wifi_name", xxjInstance.ssid);
                SPUtil.putStringValue("wifi_pass", xxjInstance.password);
                SPUtil.putStringValue("wifi_type", t);
                // With an empty password, the request leaves out the pass field and sends
                // encryption code 0 instead of the spinner's code.
                if (xxjInstance.password.equals("")) {
                    xxjInstance.backupName = "req_set:nt=0,ssid=" + xxjInstance.ssid
                            + ",et=0,dhcp=1,ct=1,cm=0,srvp=5000," + "";
                } else {
                    xxjInstance.backupName = "req_set:nt=0,ssid=" + xxjInstance.ssid + ",et=" + et
                            + ",pass=" + xxjInstance.password + ",dhcp=1,ct=1,cm=0,srvp=5000," + "";
                }
                xxjInstance.pendingAction = 2;
            }

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 选择模式一的按钮
            int id = v.getId();
            if (id == R.id.mode1) {
                dialog1.show();
                // 选择模式二的按钮
            } else if (id == R.id.mode2) {
                dialog2.show();
            } else if (id == R.id.help) {
                // The help button opens a web page through the player, passing an empty string.
                mPlayer.on_openWebPage("");
            }

        }
    };

    /**
     * Five text colors that setTextsColor picks from by light code range.
     */
    private int[] colors = new int[]{-739334, -569126, -778403, -778433, -777185};

    /**
     * Chooses a color by bands of 16: up to 16 uses colors[0], up to 32 uses colors[1], and so on,
     * with anything above 64 using colors[4]. The label shows idx / 6 with integer division; for
     * example, idx 20 gives colors[1] and the text "3".
     */
    public void setTextsColor(int idx) {
        int color;
        if (idx <= 16) {
            color = colors[0];
        } else if (idx <= 32) {
            color = colors[1];
        } else if (idx <= 48) {
            color = colors[2];
        } else if (idx <= 64) {
            color = colors[3];
        } else {
            color = colors[4];
        }
        tv_light.setTextColor(color);
        tv_light.setText(idx / 6 + "");
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that built this view, so delegate
     * callbacks reach the views through that thread's queue.
     */
    public Handler xxjHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // After release this flag is false, so messages still queued are dropped instead of
            // touching released state.
            if (!mIsHandlerEnabled) // 如果handler hook disable了
                return;
            // 刷新连接状态
            if (msg.what == 3) {
                // Message 3 reports connected only when MidiManager is connected and its device
                // type is 3; anything else shows not connected.
                if (MidiManager.getInstance().connected
                        && MidiManager.getInstance().deviceType == 3) {
                    isModeGeek = true;
                    connectionText.setText("Geek 2.0 已连接");
                    connectionText.setTextColor(0xff00b200);
                } else {
                    connectionText.setText("未连接");
                    connectionText.setTextColor(0xffff0000);
                }
            } else if (msg.what == 1) {
                String messages = (String) msg.obj;
                Toast.makeText(mContext, messages, Toast.LENGTH_LONG).show();
            } else if (msg.what == 2) {
                String messages = (String) msg.obj;
                // A fixed address means mode one, an empty string means disconnected, and any
                // other value means mode two.
                if (messages.equals("192.168.2.3")) {
                    connectionText.setText("模式一 已连接");
                    connectionText.setTextColor(0xff00b200);
                } else if (messages.equals("")) {
                    connectionText.setText("未连接");
                    connectionText.setTextColor(0xffff0000);
                } else {
                    connectionText.setText("模式二 已连接");
                    connectionText.setTextColor(0xff00b200);
                }
            }

        }

    };

    private TextView tv_light, tv_restore;
    private SeekBar sb_xxj_deng;
    // 这里需要考虑handler执行消息的问题(当xxjview被释放并且xxjHandler消息队列后面还剩余xxjview引用的情况),可以通过这个变量来屏蔽xxjHandler
    private boolean mIsHandlerEnabled = true;

    /**
     * Loads the stored light code into the seekbar and label, pushes it to the keyboard with
     * applyLightCode, and requests a status refresh. The listener is attached only afterwards, so
     * the setProgress here does not fire it.
     */
    private void initXxjColorLightCodeSeekbar(final View view) {
        tv_light = (TextView) this.view.findViewById(R.id.tv_light);
        tv_restore = (TextView) this.view.findViewById(R.id.tv_restore);
        tv_restore.setClickable(true);
        tv_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sb_xxj_deng != null) {
                    // When the value changes, setProgress fires onProgressChanged, which writes
                    // progress + 1 as the code; the setLightCode call below then overrides that
                    // with the default code.
                    sb_xxj_deng.setProgress(15);
                    setTextsColor(MidiManager.PianoKeyLight.getDefaultLightCode());
                    MidiManager.PianoKeyLight
                            .setLightCode(MidiManager.PianoKeyLight.getDefaultLightCode(),
                                    MidiManager.PianoKeyLight.getDefaultLightCode());
                    xxjHandler.sendEmptyMessage(3);
                }
            }
        });

        sb_xxj_deng = (SeekBar) this.view.findViewById(R.id.sb_xxj_deng);

        sb_xxj_deng.setProgress(MidiManager.PianoKeyLight.getLightCode());
        setTextsColor(MidiManager.PianoKeyLight.getLightCode());
        MidiManager.PianoKeyLight.applyLightCode();
        xxjHandler.sendEmptyMessage(3); // let the handler check the device type and update the connection text

        sb_xxj_deng.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!MidiManager.needsReset) { // sent only once, guarded by needsReset
                    MidiManager.getInstance().sendAftertouchAll(MidiManager.getOutputDevice(), 0);
                    MidiManager.needsReset = true;
                }
                // Progress maps to code progress + 1, so progress 0 sends code 1; the same value
                // goes into both arguments.
                MidiManager.PianoKeyLight.setLightCode((byte) (seekBar.getProgress() + 1),
                        (byte) (seekBar.getProgress() + 1));
                // set the color of text_light
                setTextsColor(seekBar.getProgress() + 1);
                // Each change also re-checks the MIDI connection so the status text stays current.
                xxjHandler.sendEmptyMessage(3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shared instance obtained from the player; its delegate is set to this view so that
     * connection callbacks arrive here.
     */
    private XueXiJi xxjInstance;
    private I_PianoPlayerView mPlayer;

    public XXJView(Context ct, I_PianoPlayerView mPlayer) {

        this.mContext = ct;
        this.mPlayer = mPlayer;
        xxjInstance = mPlayer.getXXJ();
        xxjInstance.delegate = this;

        LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_xxj, null);
        mode_online = inflater.inflate(R.layout.mode2, null);
        connectionText = (TextView) view.findViewById(R.id.testshowTextView);

        int[] id = {R.id.mode1, R.id.mode2, R.id.help};

        for (int i = 0; i < id.length; i++) {
            ((Button) view.findViewById(id[i])).setOnClickListener(onClickListener);
        }

        wifiName = (EditText) mode_online.findViewById(R.id.editText1);
        wifiPass = (EditText) mode_online.findViewById(R.id.editText2);
        spinner = (Spinner) mode_online.findViewById(R.id.spinner1);


        // These placeholders are replaced further down by the saved values, or by empty strings
        // when nothing is saved.
        wifiName.setText("123");
        wifiPass.setText("456");

        String[] types = {"AES", "TKIP"};
        // 将可选内容与ArrayAdapter连接起来
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ct,
                android.R.layout.simple_spinner_item, types);

        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 将adapter 添加到spinner中
        spinner.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        builder.setTitle("直接连接到学习机:");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("直接连接到 wifi 77music");
        // The positive button is labelled cancel and only dismisses the dialog; the negative
        // button is labelled connect and runs the shared listener.
        builder.setPositiveButton("取消", null);
        builder.setNegativeButton("连接", dialogInterface_OnClickListener);

        dialog1 = builder.create();

        AlertDialog.Builder builder2 = new AlertDialog.Builder(ct);
        builder2.setTitle("通过路由器连接到学习机:");
        builder2.setIcon(android.R.drawable.ic_dialog_alert);
        builder2.setView(mode_online);

        builder2.setPositiveButton("取消", null);
        builder2.setNegativeButton("连接", dialogInterface_OnClickListener);

        dialog2 = builder2.create();

        wifiName.setText(SPUtil.getStringWithDefault("wifi_name", ""));
        wifiPass.setText(SPUtil.getStringWithDefault("wifi_pass", ""));
        String type = SPUtil.getStringWithDefault("wifi_type", "AES");
        // Index 1 is TKIP in the types array; otherwise the spinner keeps its first item, AES.
        if (type.equals("TKIP")) {
            spinner.setSelection(1);
        }

        connectionText.setText("未连接");
        connectionText.setTextColor(0xffff0000);
        // This runs last because it reads from view and posts a status message.
        initXxjColorLightCodeSeekbar(view);
    }

    /**
     * Forwards a text message from the device as message 1, which the handler shows as a toast.
     */
    @Override
    public void xueXiJi_setMsg(String msg) {
        if (!mIsHandlerEnabled) // hook disable xxjHandler handlemessage behaviour
            return;
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        xxjHandler.sendMessage(message);
    }


    /**
     * Forwards the reported IP as message 2; an empty string shows as not connected.
     */
    @Override
    public void xueXiJi_setIP(String ip) {
        if (!mIsHandlerEnabled) // hook disable xxjHandler handlemessage behaviour
            return;
        Message message = new Message();
        message.what = 2;
        message.obj = ip;
        xxjHandler.sendMessage(message);

    }

    /**
     * The flag is cleared before the handler is nulled, and both delegate methods check the flag
     * first, so late callbacks return before touching the null handler. Detaching the delegate
     * stops the shared instance from calling back into this view.
     */
    public void release() {
        mContext = null;
        mPlayer.getXXJ().delegate = null;
        mIsHandlerEnabled = false;
        xxjHandler.removeCallbacksAndMessages(null);
        xxjHandler = null;
    }
}
