/*
 * Inflates the XueXiJi connection panel and wires its three buttons, two connect dialogs and a
 * light-level seek bar, with connection status shown in textV1. The connect dialogs write a
 * request string and a mode number into the shared XueXiJi instance taken from Player, and the
 * router dialog also saves its Wi-Fi fields to PrefsUtil. As the XueXiJi delegate, the class
 * receives message and IP callbacks and forwards them through xxjHandler, which updates the status
 * text. Seek-bar changes and the reset link send light codes to AppBootstrap and then ask the
 * handler to refresh the status.
 */
package com.ralvora.piano.view.gongneng;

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

import com.lorlenor.device.AppBootstrap;
import com.ralvora.R;
import com.ralvora.piano.control.player.Player;
import com.ralvora.piano.xxjapi.XueXiJi;
import com.ralvora.piano.xxjapi.XueXiJiDelegate;
import com.evtania.util.PrefsUtil;

public class XXJView implements XueXiJiDelegate {

	/**
	 * Five label colours that setTextsColor picks in bands of 16 progress units; the last one
	 * covers everything above 64.
	 */
	private int[] colors = {0xFFF4B7FA,0xFFF750DA,0xFFF41F5D,0xFFF41F3F,0xFFF4241F};


	Dialog dialog1;
	Dialog dialog2;
	public View view;
	private View mode_online;
    TextView textV1;
    EditText wifiName;
	EditText wifiPass;
	Spinner spinner;
    private TextView tv_name,tv_light,tv_restore;
    /**
     * Static, so every XXJView shares it; it is only ever set to true, when a refresh finds
     * AppBootstrap connected with deviceType 3.
     */
    public static boolean isModeGeek = false;
    SeekBar sb_xxj_deng;

    XueXiJi xxjInstance;
	Context mContext;
	
	/**
	 * Both dialogs' connect buttons share this listener, so it tells them apart by the dialog
	 * object: dialog1 uses a fixed ssid, and any other dialog is treated as the router dialog and
	 * reads the form.
	 */
	private DialogInterface.OnClickListener dialogInterface_OnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (dialog == dialog1) { // 要连接模式一的结果
				// Mode one takes no input from the form; the ssid and port are fixed.
				xxjInstance.mode1String = "req_set:nt=1,ssid=" + "77music"
						+ ",et=0,dhcp=1,ct=1,cm=0,srvp=" + "5000" + ",";
				xxjInstance.mode = 1;
			} else {
				xxjInstance.ssid = wifiName.getText().toString();
				xxjInstance.pass = wifiPass.getText().toString();
				String encryptType = spinner.getSelectedItem().toString();
				// The spinner holds only AES and TKIP, so AES gives et=4 and TKIP stays at 3.
				int et = 3;
				if (encryptType.equals("AES")) {
					et = 4;
				}
				// The form is saved before the request is built, so the constructor refills it the
				// next time the panel is created.
				PrefsUtil.putString("wifi_name", xxjInstance.ssid);
				PrefsUtil.putString("wifi_pass", xxjInstance.pass);
				PrefsUtil.putString("wifi_type", encryptType);

				// With an empty password the request carries et=0 and no pass field; otherwise it
				// carries the chosen et and the password.
				if (xxjInstance.pass.equals("")) {
					xxjInstance.mode2String = "req_set:nt=0,ssid=" + xxjInstance.ssid
							+ ",et=0,dhcp=1,ct=1,cm=0,srvp=" + "5000" + ",";

				} else {

					xxjInstance.mode2String = "req_set:nt=0,ssid="
							+ xxjInstance.ssid + ",et=" + et + ",pass="
							+ xxjInstance.pass + ",dhcp=1,ct=1,cm=0,srvp="
							+ "5000" + ",";

				}
				xxjInstance.mode = 2;

			}

		}
	};

	/**
	 * Dispatches the panel's three buttons by view id; help asks Player to open a web page with an
	 * empty address.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {// 点击学习机的连接方式
		@Override
		public void onClick(View v) {

			int info = v.getId();

			if (info == R.id.mode1) {
				dialog1.show();

			} else if (info == R.id.mode2) {
				dialog2.show();

			} else if (info == R.id.help) {
				Player.getInstance().on_openWebPage("");
			}
		}
	};

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates XXJView. what=3 refreshes device status, 1 shows a toast, and 2 shows the connection
	 * mode for an IP.
	 */
	public Handler xxjHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				// deviceType 3 is shown as Geek 2.0; any other state, including a connected device
				// of another type, shows not connected.
				if(AppBootstrap.getInstance().connected && AppBootstrap.getInstance().deviceType==3){
					isModeGeek = true;
					textV1.setText("Geek 2.0 已连接");
					textV1.setTextColor(0xff00b200);
					
				}else{
					textV1.setText("未连接");
	                textV1.setTextColor(0xffff0000);
				}

			} else if (msg.what == 1) { // setmsg
				String inputStr = (String) msg.obj;
				Toast.makeText(mContext, inputStr, Toast.LENGTH_LONG).show();

			} else if (msg.what == 2) {// setip

				String inputStr = (String) msg.obj;
				// Only this exact address counts as mode one; the empty string shows not
				// connected, and any other value counts as mode two.
				if (inputStr.equals("192.168.2.3")) { // 模式一：直接连接学习机
					textV1.setText("模式一 已连接");
	                textV1.setTextColor(0xff00b200);
				} else if (inputStr.equals("")) {
					textV1.setText("未连接");
	                textV1.setTextColor(0xffff0000);
				} else {
					textV1.setText("模式二 已连接");
	                textV1.setTextColor(0xff00b200);
				}
			}
		}
	};


	public XXJView(Context _context) {
		xxjInstance = Player.getInstance().xueXiJi;
		xxjInstance.delegate = this;
		mContext = _context;

		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.layout_xxj, null);

		mode_online = inflater.inflate(R.layout.mode2, null);

		textV1 = (TextView) view.findViewById(R.id.testshowTextView);
		// All three ids must exist in layout_xxj as Buttons, or the cast or the listener call
		// fails.
		int ids[] = new int[] { R.id.mode1, R.id.mode2, R.id.help };
		for (int i = 0; i < ids.length; i++) {
			Button button1 = (Button) view.findViewById(ids[i]);
			button1.setOnClickListener(onClickListener);
		}

		wifiName = (EditText) mode_online.findViewById(R.id.editText1);
		wifiPass = (EditText) mode_online.findViewById(R.id.editText2);
		spinner = (Spinner) mode_online.findViewById(R.id.spinner1);
		wifiName.setText("123");
		wifiPass.setText("456");

		// Order matters: index 1 is TKIP, which the saved-type check below relies on.
		String[] m = { "AES", "TKIP" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(_context,
				android.R.layout.simple_spinner_item, m);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Cancel sits on the positive button with no listener and connect on the negative one, so
		// the shared listener runs only for connect.
		AlertDialog.Builder ad1 = new AlertDialog.Builder(_context);
		ad1.setTitle("直接连接到学习机:");
		ad1.setIcon(android.R.drawable.ic_dialog_alert);
		ad1.setMessage("直接连接到 wifi " + "77music");
		ad1.setPositiveButton("取消", null);
		ad1.setNegativeButton("连接", dialogInterface_OnClickListener);
		dialog1 = ad1.create();
		
		AlertDialog.Builder ad2 = new AlertDialog.Builder(_context);
		ad2.setTitle("通过路由器连接到学习机:");
		ad2.setIcon(android.R.drawable.ic_dialog_alert);
		// The router dialog embeds the mode2 form, so wifiName, wifiPass and spinner live inside
		// this dialog.
		ad2.setView(mode_online);
		ad2.setPositiveButton("取消", null);
		ad2.setNegativeButton("连接", dialogInterface_OnClickListener);
		dialog2 = ad2.create();
		
		// Saved values replace the placeholder text set above; with nothing saved, the fields end
		// up empty.
		wifiName.setText(PrefsUtil.getString("wifi_name", ""));
		wifiPass.setText(PrefsUtil.getString("wifi_pass", ""));
		String type = PrefsUtil.getString("wifi_type", "AES");
		// Any saved type other than TKIP, including the AES default, leaves the spinner at index
		// 0.
		if (type.equals("TKIP")) {
			spinner.setSelection(1);
		}
		textV1.setText("未连接");
        textV1.setTextColor(0xffff0000);
        
        // Runs last because setTextsColor needs tv_light and the setup sends a status refresh that
        // writes textV1.
        initXxjColorLightCodeSeekbar(view);
	}

	private void initXxjColorLightCodeSeekbar(View view) {
		tv_name = (TextView) this.view.findViewById(R.id.tv_name);
        tv_light = (TextView) this.view.findViewById(R.id.tv_light);
        tv_restore = (TextView) this.view.findViewById(R.id.tv_restore);
        tv_restore.setClickable(true);
        // Reset moves the bar to 15. If that changes the value, the change listener fires at once
        // and sends code 16, so the calls after it override that with 0x0B for both codes and a
        // label built from 10 (10/6 = 1).
        tv_restore.setOnClickListener(new View.OnClickListener() {//重置
            @Override
            public void onClick(View v) {
            	// sb_xxj_deng is null until the seek bar is looked up below.
            	if (sb_xxj_deng != null) {
            		sb_xxj_deng.setProgress(15);
                    setTextsColor(10);
                    //重置
                    AppBootstrap.getInstance().setLightCodes(AppBootstrap.getDevice(), (byte) 0x0B, (byte) 0x0B);
                    xxjHandler.sendEmptyMessage(3);
                    	
				}
                
            }

        });
        
        // The label uses the saved blue code, while the bar position uses the saved red code.
        setTextsColor(PrefsUtil.getInt("mBlueLightCode"));
        sb_xxj_deng = (SeekBar) this.view.findViewById(R.id.sb_xxj_deng);
        // setProgress runs before the change listener is attached, so restoring the saved value
        // sends no extra light codes.
        sb_xxj_deng.setProgress(PrefsUtil.getInt("mRedLightCode"));
        AppBootstrap.getInstance().setLightCodes(AppBootstrap.getDevice(), (byte)PrefsUtil.getInt("mRedLightCode"), (byte)PrefsUtil.getInt("mBlueLightCode"));
        xxjHandler.sendEmptyMessage(3);
        
        sb_xxj_deng.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// Light control is initialised lazily on the first change; the static flag keeps
            	// it from running again, even across instances.
            	if (!AppBootstrap.lightControlReady) {
                	AppBootstrap.getInstance().initLightControl(AppBootstrap.getDevice(), 0);
            		AppBootstrap.lightControlReady = true;
				}
                
            	// The bar is 0-based and the codes are not, so progress 0 sends 1; both codes
            	// always get the same value here.
            	AppBootstrap.getInstance().setLightCodes(AppBootstrap.getDevice(), (byte)(seekBar.getProgress()+1), (byte)(seekBar.getProgress()+1));
            	
            	setTextsColor(seekBar.getProgress()+1);
            	xxjHandler.sendEmptyMessage(3);
                
            }
        });
        
	}

	/**
	 * 根据传入的亮度值设置亮度文本及其颜色
	 * @param progress
	 */
	public void setTextsColor(int progress){
		// Example: progress 40 falls in the third band and gets colors[2]. The label uses integer
		// division by 6, so 40 shows "6" and 64 shows "10".
		int color = colors[0];
		if(progress <= 16) {
            color = colors[0];
        }else if(progress <= 32){
            color = colors[1];
        }else if (progress <= 48) {
            color = colors[2];
        }else if (progress <= 64) {
            color = colors[3];
        }else{
            color = colors[4];
        }
		tv_light.setTextColor(color);
        tv_light.setText(progress/6+"");
        
        
	}
	
	@Override
	public void xueXiJi_setMsg(String msg) {
		// Both delegate callbacks only wrap their argument in a Message and post it, so the toast
		// or status change happens on xxjHandler's thread.
		Message msgRet = new Message();
		msgRet.what = 1;
		msgRet.obj = msg;
		xxjHandler.sendMessage(msgRet);
	}

	@Override
	public void xueXiJi_setIP(String ip) {
		Message msgRet = new Message();
		msgRet.what = 2;
		msgRet.obj = ip;
		xxjHandler.sendMessage(msgRet);
	}

}
