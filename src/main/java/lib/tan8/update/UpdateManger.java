/*
 * Checks the server for a newer app version and offers it to the user. checkVersion builds a
 * request URL carrying the app version, device id, a token and the platform, and runs
 * VersionUpdateCheck with a callback. That callback stores the parsed info, then acts on the
 * status code: 1 shows the update dialog, 2 retries the check, and 3 shows a download-failure
 * toast. The dialog's positive button either opens the store page or starts a download through
 * DownloadService.
 */
package lib.tan8.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alipay.sdk.encrypt.MD5;
import com.evtania.util.DeviceUtils;

import lib.tan8.util.CommonConstant;
import lib.tan8.util.TanDebug;

public class UpdateManger {

	public static final String UPDATE_DEVICE_KEY = "YOUR_UPDATE_DEVICE_KEY";

	/**
	 * The four %s placeholders are filled in order with the version, device id, token and platform
	 * by the String.format call in checkVersion.
	 */
	public static final String URL_UPDATE_VERSION = CommonConstant
			.getDomain()
			+ "/codeindex.php?d=api&c=tan8_config&m=version_update_check&app=tan8Android&version=%s&deviceId=%s&token=%s&platform=%s";
	private Context context;
	/**
	 * Never reset, so across this manager's lifetime the first error triggers one retry and later
	 * errors trigger none.
	 */
	private int retryCount = 0;
	private boolean needUpdate;
	private UpdataInfo info;
	AlertDialog dialog;

	public UpdateManger(Context context) {
		this.context = context;
	}

	public void checkVersion(final boolean isShowToast) {
		// Cleared on each check and set again only when the server reports an update.
		needUpdate = false;
		VersionUpdateCheck task = new VersionUpdateCheck(
				DeviceUtils.getAppVersionName(),
				new ReturnInterface() {
					@Override
					public void sendState(int errCode, UpdataInfo info) {
						UpdateManger.this.info = info;
						// This check runs before the switch, so any code is ignored when the info,
						// its data or its URL is missing.
						if (info == null
								|| info.getData() == null
								|| info.getData().getUrl() == null)
							return;
						switch (errCode) {
						case 0:
							break;
						case 1:
							needUpdate = true;
							showUpdataDialog();
							break;

						case 2:
							retryCount++;
							if (retryCount < 2) {
								new Thread() {
									@Override
									public void run() {
										checkVersion(isShowToast);
									}
								}.start();
							}
							break;
						case 3:
							Toast.makeText(context, "下载新版本失败", Toast.LENGTH_SHORT)
									.show();
							break;
						}
					}
				});

		String deviceId = DeviceUtils.getDeviceId2();
		String md5Value;
		// The token is MD5.a applied to the key, the device id and "android" joined in that order.
		md5Value = MD5.a(UPDATE_DEVICE_KEY
				+ deviceId
				+ 
				"android"
				);

		task.execute(String.format(URL_UPDATE_VERSION,
				DeviceUtils.getAppVersionName(), deviceId, md5Value,
				"android"));

	}

	/**
	 * Reads info saved by the callback, so it needs a successful response first; it starts
	 * DownloadService as soon as the dialog is built, before any button is pressed.
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final UpdataInfo.UpdataData data = info.getData();
		builder.setTitle(data.getTitletxt());
		builder.setMessage(data.getInfo());
		Intent service = new Intent(context, DownloadService.class);
		context.startService(service);

		builder.setPositiveButton(data.getRightbtntxt(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{	if(TanDebug.isOverSeas){
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(String.format("market://details?id=%s", context.getPackageName())));
							context.startActivity(intent);
						}
						else
						{
							DownloadService.downNewFile(context, data.getUrl(), 2, data.getApp());
							Toast.makeText(context, "正在下载请稍候..", Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder.setNegativeButton(data.getLeftbtntxt(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null)
					dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

}
