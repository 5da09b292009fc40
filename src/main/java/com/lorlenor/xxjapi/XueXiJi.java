package com.lorlenor.xxjapi;

import android.os.SystemClock;

import com.lorlenor.global.GBtanStatus;
import com.lorlenor.view.gongneng.XXJView;
import com.lorlenor.xxj.net.Wifi;
import com.ralvora.R;

import lib.tan8.global.TanApplication;

/**
 * {@link XueXiJiData}是用于传递数据给控制器
 *
 */
public class XueXiJi {
	public String hostName;
	public String ip = "";
	public String backupName;
	public String message;

	public XueXiJiData data = new XueXiJiData();// 生成数据

	public String ssid;// 需要连接到的wifi名字
	public String password;// 需要连接到的wifi密码
	public XueXiJiDelegate delegate;// 用于向界面提交一些数据

	public static boolean isMode1 = false;// 当前是否是模式1
	public static boolean isDeviceFound = false;// 当前是否找到外设
	public String serverIp = "";// 搜索到的外设IP

	/**
	 * System property that replaces the address the machine is searched at (the broadcast
	 * 255.255.255.255, port 25002), as "host:port", e.g. 127.0.0.1:25002.
	 */
	public static final String SEARCH_PROPERTY = "tan.xxj.search";

	/**
	 * System property that replaces the port the found machine takes the key lights on (5000,
	 * the srvp its settings give it, see XXJView).
	 */
	public static final String PORT_PROPERTY = "tan.xxj.port";

	/**
	 * 是否需要搜索外设
	 */
	private static boolean searchEnabled = true;

	/** Set by reset() when data has changed; the mode thread then sends it. */
	private volatile boolean dataChanged = false;

	private volatile boolean running = true;// 是否在运行

	/**
	 * Starts two threads that run until stop(): device search and mode switching.
	 */
	public XueXiJi() {

		new Thread() {
			public void run() {
				// 用于搜索智能学习机
				int errorCount = 0;
				UdpClient udpClient = null;

				try {
					// If this fails, udpClient stays null and every search round throws and is
					// counted as a failure.
					udpClient = new UdpClient();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// This loop ends once stop() clears running; searchEnabled and geek mode only pause it.
				while (running) {
					if (searchEnabled && running && !XXJView.isModeGeek) {
						try {

							String searchHost = System.getProperty(SEARCH_PROPERTY, "255.255.255.255:25002");
							String host = searchHost.substring(0, searchHost.lastIndexOf(':'));
							int port = Integer.parseInt(searchHost.substring(searchHost.lastIndexOf(':') + 1));
							udpClient.sendPacket(host, port,
									"req_search:".getBytes());
							// 启动广播包

							serverIp = udpClient.receiveHostAddress(
									host, port);
							// Mode 1 is recognised only by the responding device having exactly
							// this address.
							isMode1 = serverIp.equals("192.168.2.3");//判断是是否是模式1

							isDeviceFound = true;
							ip = serverIp;

							if (delegate != null) {
								delegate.xueXiJi_setIP(ip);
							}

							errorCount = 0;// 收到回应后清零错误计数

						} catch (Exception e) {
							// The device is dropped only after three failures in a row. Each
							// failure takes up to the 5 second timeout plus the 1 second sleep.
							if (++errorCount > 2) { // 短期内偶发的排除
								isMode1 = false;
								isDeviceFound = false;
								ip = "";
								XueXiJiDelegate current = delegate;
								if (current != null) {
									current.xueXiJi_setIP(ip);
								}
							}

						}
					}

					SystemClock.sleep(1000);

				}
			}
		}.start();

		// Polls pendingAction every 30 ms, or every second in geek mode. Ends once stop() clears
		// running.
		new Thread() {// 切换学习机模式的线程
			public void run() {
				UdpClient sender = null;

				while (running) {

					if (XXJView.isModeGeek) {
						SystemClock.sleep(1000);
						continue;
					}

					try {

						int action = pendingAction;
						try {
							if (action != 0) {
								if (action == 1) {
									applyMode1();
								} else if (action == 2) {
									applyMode2();
								}
							}
						} finally {
							// Cleared after every pass, so values other than 1 and 2 are dropped as
							// well. A request made during the pass is kept.
							if (pendingAction == action) {
								pendingAction = 0;
							}
						}
						// The key lights changed since the last pass go to the found machine.
						if (dataChanged && ip.length() > 0) {
							dataChanged = false;
							if (sender == null) {
								sender = new UdpClient();
							}
							sender.sendPacket(ip, Integer.getInteger(PORT_PROPERTY, 5000), data.packedData.clone());
						}
						Thread.sleep(30);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}.start();
	}

	/**
	 * 是否启动搜索
	 * 
	 * @param searchEnabled
	 *            true启动搜索，否则，停止搜索
	 */
	public static void setSearchEnabled(boolean searchEnabled) {
		XueXiJi.searchEnabled = searchEnabled;
	}

	/**
	 * The success message is shown after the connect call returns true; otherwise the failure
	 * message appears.
	 */
	private void applyMode1() {

		if (isMode1==true) {
			showMessage(TanApplication.getContext().getResources()
					.getString(R.string.ismode1));
		} else {
			if (isDeviceFound == true) {// 找到了外设
				showMessage(TanApplication.getContext().getResources()
						.getString(R.string.changeToMode1));
				try {
					if (Wifi.connectOpenNetwork("77music")) {
						showMessage(getStringRes(R.string.changeToModeSuccess));
					} else {
						showMessage(getStringRes(R.string.changeToMode1Failed));
					}

				} catch (Exception e) {
					showMessage(getStringRes(R.string.changeToMode1Failed));
				}

			} else {
				showMessage(getStringRes(R.string.connectToMode1));
				Wifi.connectOpenNetwork("77music");
			}

		}
	}
	
	private String getStringRes(int resId){
		return TanApplication.getContext().getResources().getString(resId);
	}

	/**
	 * Needs ssid and password set before pendingAction is set to 2.
	 */
	private void applyMode2() {

		if (isMode1 == true) { // mode1则转模式2
			showMessage(getStringRes(R.string.changeToMode2));
			try {
				if (Wifi.connectWpaNetwork(ssid, password)) {
					showMessage(getStringRes(R.string.changeToModeSuccess));
				} else {
					showMessage(getStringRes(R.string.changeToMode2Failed));
				}
			} catch (Exception e) {
				showMessage(getStringRes(R.string.changeToMode2Failed));
			}
		} else {
			if (isDeviceFound) {
				showMessage(TanApplication.getContext().getResources()
						.getString(R.string.ismode2));
			} else {

					showMessage("\ufffd\ufffd\ufffd\u04f5\ufffd  '"+ssid+"'");
					Wifi.connectWpaNetwork(ssid, password);
					
			}
		}

	}

	/**
	 * 1 asks for mode 1, 2 for mode 2; the mode thread sets it back to 0.
	 */
	public volatile int pendingAction = 0;// 当前设置学习机的模式

	/**
	 * Sends the key lights (data.packedData) to the machine, once it is found: the mode thread
	 * sends them on its next pass (within 30 ms).
	 */
	public void reset() {
		dataChanged = true;
	}

	private void showMessage(String msg) {
		message = msg;

		if (delegate != null) {
			delegate.xueXiJi_setMsg(msg);
		}
	}

	/**
	 * 接受智能琴，枫琴的半碰tan事件
	 * 
	 * @param type the note's hand (track): 0 right, 1 left
	 * @param id the key index (0 is A0)
	 */
	public void onBanTanEvent(int type, int id) {
		// Applies only while m_bantanEnable is false. With m_gentanEnable set, type 1 passes only
		// type 1 keys, type 2 only type 0 keys, and type 3 all keys. Any other type passes none.
		if (data != null) {
			if (!GBtanStatus.getInstance().m_bantanEnable) {
				if (GBtanStatus.getInstance().m_gentanEnable) {
					if (GBtanStatus.getInstance().m_gbantanType == GBtanStatus.Gentan_type_left) {
						if (type == 1) {
							data.clearBitA(id, type);
						}
					} else if (GBtanStatus.getInstance().m_gbantanType == GBtanStatus.Gentan_type_right) {
						if (type == 0) {
							data.clearBitA(id, type);
						}

					} else if (GBtanStatus.getInstance().m_gbantanType == GBtanStatus.Gentan_type_all_hand) {
						data.clearBitA(id, type);
					}

				} else {
					data.clearBitA(id, type);
				}

			}
		}
	}

	/**
	 * Unlike onBanTanEvent, this ignores the gentan filter and always sets the bit back.
	 */
	public void onBanTanClear(int type, int id) {
		if (data != null) {
			if (!GBtanStatus.getInstance().m_bantanEnable) {
				data.setBitA(id, type);
			}

		}
	}

	/**
	 * Both the search thread and the mode thread end. Later delegate callbacks are
	 * skipped.
	 */
	public void stop() {
		running = false;
		this.delegate = null;
	}
}
