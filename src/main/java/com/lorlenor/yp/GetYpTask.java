/*
 * Runs in the background to get one sheet ready by its id: it checks whether the user may open it,
 * gets its info (over the network when on wifi, from a stored file otherwise), downloads or reads
 * the sheet data and page images into a cache, fills sheetEntity, and reports back through the
 * callback. doInBackground runs only when the VIP switch is on, and it first records the locally
 * stored stamp. Mode 1 then goes through downloadWithRetry, canDownloadYp, downloadSheetWithInfo
 * and downloadSheetData. Mode 2 goes through downloadAndVerify, prepareDownload,
 * checkFreeAndDownload or downloadSheet, and loadLocalData. Every step records its failure reason
 * in the shared errorInfo, and the static sheetManager and retryCount are shared by all instances.
 */
package com.lorlenor.yp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dd.ProgressaHelper;
import com.lorlenor.entity.PlayData;
import com.lorlenor.entity.SheetEntity;
import com.lorlenor.entity.UserLmtEntity;
import com.lorlenor.entity.UserLmtEntity.UserLmtDetailEntity;
import com.lorlenor.entity.YpVerModel;
import com.lorlenor.entity.YuepuInfoEntity;
import com.lorlenor.entity.YuepuInfoEntity.YuepuInfo;
import com.lorlenor.listener.PianoSheetManager;
import com.evtania.entity.ErrorInfo;
import com.evtania.util.DeviceUtils;
import com.evtania.util.FileUtil;
import com.evtania.util.Logger;
import com.evtania.util.PianoSheetMaintainer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import lib.tan8.global.TanApplication;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.StringUtil;
import lib.tan8.util.TanDebug;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.util.VipConfig;

import mylib.CLib;

/**
 * A true result means sheetEntity was filled and published to PlayData.getYp; a false result means
 * errorInfo holds the reason, which notifyResult passes to the callback.
 */
public class GetYpTask extends AsyncTask<Void,Integer,Boolean> {

    private String tag = GetYpTask.class.getSimpleName();

    private int ypId;
    private int mode;

    private static int retryCount = 0;

    private OnCompleteCallback callback;

    /**
     * Static, so setSheetManager affects every task, including ones already running. While it is
     * null, canDownloadYp fails with code 5, and the sheetManager notifications in
     * downloadSheetData and loadLocalData are skipped.
     */
    private static PianoSheetManager sheetManager;//由此类持有更新

    private ProgressaHelper progressHelper;

    public String statusText = "";
    /**
     * Created with only the id. downloadSheetData (when updateEntity is true) or loadLocalData
     * copies the fields of the sheet info into it.
     */
    public SheetEntity sheetEntity;

    /**
     * Collects the error code and detail text from whichever step failed. notifyResult sends the
     * code, and sends the detail text only in debug builds.
     */
    private ErrorInfo errorInfo = new ErrorInfo();

    public GetYpTask(int ypId, int mode, OnCompleteCallback callback, ProgressaHelper progressHelper) {
        this.ypId = ypId;
        this.mode = mode;
        this.progressHelper = progressHelper;
        this.callback = callback;

        sheetEntity = new SheetEntity(ypId);
    }

    /**
     * Returns true when the cached bytes for the page can't be read or don't decode to a bitmap,
     * including when an exception is thrown. The overseas build reads the file through FileUtil,
     * and other builds read it through CLib. The bitmap is recycled at once because only the
     * success of the decode matters.
     */
    private boolean isPageImageMissing(int yupId, int pageIdx){
        boolean result = false;

        Bitmap bitmap = null;
        try {
            byte[] img = null;
            if (TanDebug.isOverSeas) {
                img = FileUtil.readCacheFile(yupId, pageIdx);
            } else {
                img = CLib.readImgFile(yupId, pageIdx, CommonConstant.getCachePath());
            }
            if (img != null) {
                InputStream is = new ByteArrayInputStream(img);
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                option.inTargetDensity = TanApplication.getContext().getResources().getDisplayMetrics().densityDpi;
                option.inScaled = true;
                option.inPurgeable = true;
                bitmap = BitmapFactory.decodeStream (is, null, option);
                is.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            if (TanDebug.mIsDebug) {
                Logger.info("setbitmap", new Throwable(ex).toString());
            }
        }

        if (bitmap == null){
            result = true;
        }

        if (bitmap != null) {
            bitmap.recycle();
        }

        return result;
    }

    /**
     * A null info gives false. Otherwise the page count is parsed with StringUtil.toInt and
     * checked against the cached files for this task's ypId, not for an id from the info.
     */
    private boolean arePagesCached(YuepuInfo info){
        boolean result = false;
        if (info != null) {
            int pagecount = StringUtil.toInt(info.getPagecount());
            result = FileUtil.isCacheComplete(ypId, pagecount);
        }
        return result;
    }


    /**
     * Holds [0] the last-update stamp and [1] the page count from the local info file. Both are -1
     * until parsed, so a missing stamp is compared as "-1" in isYpOutdated.
     */
    private int [] yuepuStamp = new int[2];

    /**
     * Reads only the local serialized info, never the network. doInBackground calls it before any
     * fetch, so the stamp reflects the version cached before this run, even after fetchYuepuInfo
     * later overwrites the file. If lastupdate fails to parse, out[1] is never reached and stays
     * -1.
     */
    private void readYuepuStamp(int ypId, int [] out){
        out[0] = -1;
        out[1] = -1;
        YuepuInfo yuepuInfo = readYuepuInfo(ypId);
        if (yuepuInfo == null) {
            //本地也没有乐谱信息，那么退出，无法进行下一步操作了
            errorInfo.setErrorInfo("getyuepu info fail");
        } else {
            try {
                out[0] = Integer.parseInt(yuepuInfo.getLastupdate());
                out[1] = Integer.parseInt(yuepuInfo.getPagecount());
            } catch (Exception ex) {
                errorInfo.setErrorInfo("ypid:" + ypId + "  " + new Throwable(ex).toString());
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = false;

        boolean isWifiConnected = VolleyUtil.isWifiConnected();
        if (LibCrossedLogic.getVipSwitch()) {//开关一
            readYuepuStamp(ypId, yuepuStamp);
            switch (mode){
                case 1:{//开关二
                    result = downloadWithRetry(isWifiConnected, true);//开关三 //第二个参数控制是否重试一次
                    //如果不按暴力模式验证，和上面结果(肯定是false)一致
                    if (!result && CommonConstant.isCheckImgAvailable()) {
                        result = downloadWithRetry(isWifiConnected, false);//开关三
                    }
                    break;
                }
                case 2:{//开关二
                    result = downloadAndVerify(isWifiConnected, true);//开关三 //第二个参数控制是否重试一次
                    //如果不按暴力模式验证，和上面结果(肯定是false)一致
                    if (!result && CommonConstant.isCheckImgAvailable()) {
                        result = downloadAndVerify(isWifiConnected, false);//开关三
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Runs prepareDownload. When image checking is enabled, it then decodes page 0 from the cache.
     * If that page is missing it sets code 8, and with isRetry it deletes this sheet's cache and
     * returns the result of one more prepareDownload without checking the image again. For
     * example, a first pass that succeeds with a broken page 0, followed by a clean second pass,
     * returns true.
     */
    private boolean downloadAndVerify(boolean isWifiConnected, boolean isRetry) {
        boolean result = false;
        result = prepareDownload(isWifiConnected);
        if (result && CommonConstant.isCheckImgAvailable()){
            boolean isMissing = isPageImageMissing(ypId, 0);
            result = !isMissing;
            if (!result) {
                Logger.debug("downYp", "yp:" + ypId);
                errorInfo.setErrorCode(8);
                if(isRetry) {
                    FileUtil.deleteCacheFiles(ypId);
                    result = prepareDownload(isWifiConnected);
                }
            }
        }
        return result;
    }

    /**
     * Same check-and-retry shape as downloadAndVerify, but built on canDownloadYp, and a broken
     * page 0 is also written to the log file.
     */
    private boolean downloadWithRetry(boolean isWifiConnected, boolean isRetry) {
        boolean result = false;
        result = canDownloadYp(isWifiConnected);
        if (result && CommonConstant.isCheckImgAvailable()){
            boolean isMissing = isPageImageMissing(ypId, 0);
            result = !isMissing;
            if (!result) {
                errorInfo.setErrorCode(8);
                Logger.logToFile("downYp", "yp open failed:" + ypId);
                Logger.debug("downYp", "yp:" + ypId);
                if(isRetry) {
                    FileUtil.deleteCacheFiles(ypId);
                    result = canDownloadYp(isWifiConnected);
                }
            }
        }
        return result;
    }

    /**
     * Requires wifi (otherwise code 1). It fetches the user limit, which must have data, and
     * sheetManager.hasSheetAt must accept its offline maximum. A user whose limit status is 1
     * always proceeds. For others, a sheet whose info is missing or whose isfree is "0" needs
     * VipConfig.isPukuEnabled, or else fails with code 2 when logged in and code 6 when not; free
     * sheets proceed.
     */
    private boolean canDownloadYp(boolean isWifiConnected) {
        boolean result = false;
        if (isWifiConnected) {
            UserLmtEntity userLimit = fetchUserLimit();
            UserLmtDetailEntity limitData = userLimit != null ? userLimit.getData() : null;
            if (limitData != null && sheetManager != null && sheetManager.hasSheetAt(limitData.getOfflinemaxcont())) {
                YuepuInfo yuepuInfo = fetchYuepuInfo(isWifiConnected);

                UserLmtDetailEntity detail = getUserLimitDetail();
                if (progressHelper != null) {
                    if (yuepuInfo != null) {
                        progressHelper.b(Integer.parseInt(yuepuInfo.getPagecount()) + 5);
                    }
                    progressHelper.a(1);
                }
                boolean isVip = detail != null && detail.getStatus() == 1;
                if (isVip) {
                    result = downloadSheetWithInfo(ypId, yuepuInfo);
                } else {
                    if (yuepuInfo == null || TextUtils.equals(yuepuInfo.getIsfree(), "0")) {//收费的乐谱
                        if (VipConfig.isPukuEnabled()) {
                            result = downloadSheetWithInfo(ypId, yuepuInfo);
                        } else {
                            errorInfo.setErrorCode(LibCrossedLogic.isLogin() ? 2 : 6);
                        }
                    } else {
                        result = downloadSheetWithInfo(ypId, yuepuInfo);
                    }
                }
            } else {
                // Code 5 covers missing user-limit data, a missing sheetManager and hasSheetAt
                // being false.
                errorInfo.setErrorCode(5);
            }
        } else {
            errorInfo.setErrorCode(1);
        }

        return result;
    }

    /**
     * A null info is fetched again over the network whatever the connection. If it is still null,
     * only the detail text is set and false is returned. A logged-out user gets code 6. A fully
     * cached sheet downloads its data only when isYpOutdated says so; an uncached one always
     * downloads. updateEntity is always true here, so sheetEntity is refilled from the info.
     */
    public boolean downloadSheetWithInfo(int ypId, YuepuInfo yuepuInfo) {
        boolean result = false;
        if (progressHelper != null) {
            progressHelper.a(4);
        }
        if (yuepuInfo == null) {
            yuepuInfo = fetchYuepuInfo(true);
            if (yuepuInfo == null) {
                //本地也没有乐谱信息，那么退出，无法进行下一步操作了
                errorInfo.setErrorInfo("yuepu info fail");
                return result;
            }
        }
        if (!LibCrossedLogic.isLogin()) {
            errorInfo.setErrorCode(6);
        } else {
            boolean ypCached = arePagesCached(yuepuInfo);
            if (ypCached) {
                boolean isOutOfDate = isYpOutdated(this.ypId);
                result = downloadSheetData(isOutOfDate, ypId, yuepuInfo, true);
            } else {
                result = downloadSheetData(true, ypId, yuepuInfo, true);
            }
        }
        return result;
    }

    /**
     * On wifi, a user with limit status 1 and non-null info goes straight to downloadSheet, and
     * every other case goes through the free or paid check. Offline, the info comes only from the
     * stored file, and a missing file ends in code 1 inside checkFreeAndDownload.
     */
    private boolean prepareDownload(boolean isWifiConnected) {
        boolean result = false;
        if (progressHelper != null) {
            progressHelper.b(10);
            progressHelper.a(1);
        }

        if (isWifiConnected) {
            UserLmtDetailEntity detail = getUserLimitDetail();
            boolean isVip = detail != null && detail.getStatus() == 1;
            YuepuInfo yuepuInfo = fetchYuepuInfo(isWifiConnected);
            if (progressHelper != null) {
                if (yuepuInfo != null) {
                    progressHelper.b(StringUtil.toInt(yuepuInfo.getPagecount()) + 7);
                }
                progressHelper.a(1);
            }
            if (isVip && yuepuInfo != null) {
                result = downloadSheet(isWifiConnected, yuepuInfo);
            } else {
                result = checkFreeAndDownload(isWifiConnected, yuepuInfo);
            }
        } else {
            YuepuInfo yuepuInfo = fetchYuepuInfo(isWifiConnected);
            result = checkFreeAndDownload(isWifiConnected, yuepuInfo);
        }

        return result;
    }

    /**
     * Unlike canDownloadYp, this makes no login check. Null info gives code 1, and a paid sheet
     * without puku enabled gives code 2.
     */
    private boolean checkFreeAndDownload(boolean isWifiConnected, YuepuInfo yuepuInfo) {
        boolean result = false;
        if (yuepuInfo != null) {
            if (TextUtils.equals(yuepuInfo.getIsfree(), "0")) {//收费的乐谱
                if (VipConfig.isPukuEnabled()) {
                    result = downloadSheet(isWifiConnected, yuepuInfo);
                } else {
                    errorInfo.setErrorCode(2);
                }
            } else {//免费的乐谱
                result = downloadSheet(isWifiConnected, yuepuInfo);
            }
        } else {
            errorInfo.setErrorCode(1);
        }
        return result;
    }

    /**
     * On wifi, a cached but outdated sheet is downloaded again and then loaded. A cached current
     * sheet, or an uncached one, goes straight to loadLocalSheet; for an uncached sheet this
     * relies on loadLocalData downloading when its data file can't be read. Offline, only a fully
     * cached sheet loads, and otherwise the result is code 1.
     */
    private boolean downloadSheet(boolean isWifiConnected, YuepuInfo yuepuInfo) {
        boolean result = false;
        if (progressHelper != null) {
            progressHelper.a(4);
        }
        boolean ypCached = arePagesCached(yuepuInfo);
        boolean isYuepuOutdated;
        if (isWifiConnected) {
            if (ypCached) {
                isYuepuOutdated = isYpOutdated(ypId);
                if (isYuepuOutdated) {
                    result = downloadSheetData(true, ypId, yuepuInfo, false);
                    if (result) {
                        result = loadLocalSheet(isWifiConnected, yuepuInfo);
                    }
                } else {
                    result = loadLocalSheet(isWifiConnected, yuepuInfo);
                }
            } else {
                result = loadLocalSheet(isWifiConnected, yuepuInfo);
            }
        } else {
            if (ypCached) {
                //本地有
                result = loadLocalSheet(isWifiConnected, yuepuInfo);
            } else {
                errorInfo.setErrorCode(1);
            }
        }
        return result;
    }

    private boolean loadLocalSheet(boolean isWifiConnected, YuepuInfo yuepuInfo) {
        return loadLocalData(isWifiConnected, yuepuInfo);
    }

    /**
     * Makes its own user-limit request, so each call goes to the network; null when the request or
     * its data is missing.
     */
    private UserLmtDetailEntity getUserLimitDetail() {
        UserLmtDetailEntity result = null;
        UserLmtEntity userLimit = fetchUserLimit();
        if (userLimit != null) {
            result = userLimit.getData();
        }
        return result;
    }

    /**
     * Uses the same "ypinfos" folder and "<id>.xpinfo" entry that fetchYuepuInfo writes, e.g. id
     * 42 gives "42.xpinfo".
     */
    private YuepuInfo readYuepuInfo(int ypId) {
        YuepuInfo result = null;
        YuepuInfoEntity entity = (YuepuInfoEntity) FileUtil.readSerializedObject("ypinfos", ypId + ".xpinfo", errorInfo);
        if (entity != null) {
            result = entity.getData();
        }
        return result;
    }

    /**
     * On wifi, a successful request also replaces the stored copy, but a failed one returns null
     * without falling back to that stored copy. Offline, only the stored copy is used.
     */
    private YuepuInfo fetchYuepuInfo(boolean isWifiConnected) {
        YuepuInfo result = null;
        YuepuInfoEntity entity = null;
        String entry = ypId + ".xpinfo";
        if (isWifiConnected) {
            entity = VolleyUtil.readHttpObject(String.format(CommonConstant.URL_REQUEST_YUEPU_LIMIT, ypId, DeviceUtils.getDeviceId2()), YuepuInfoEntity.class, false);
            if (entity != null) {
                FileUtil.writeSerializedObject("ypinfos", entry, entity, errorInfo);
            }
        } else {
            entity = (YuepuInfoEntity) FileUtil.readSerializedObject("ypinfos", entry, errorInfo);
        }

        if (entity != null) {
            result = entity.getData();
        }
        return result;
    }

    private UserLmtEntity fetchUserLimit() {
        return VolleyUtil.readHttpObject(String.format(CommonConstant.URL_REQUEST_USER_LIMIT, DeviceUtils.getDeviceId2()), UserLmtEntity.class, false);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }

    /**
     * Runs on the UI thread through onPostExecute, and does nothing when no callback was given. On
     * failure the message is the detail text in debug builds and "" otherwise.
     */
    protected void notifyResult(Boolean result) {
        if (callback != null) {
            if (result) {
                callback.onComplete();
            } else {
                callback.onNotComplete(errorInfo.getErrorCode(), TanDebug.mIsDebug ? errorInfo.errorDetailInfo.toString() : "");
            }
        }

        super.onPostExecute(result);
    }

    /**
     * Asks the server for the sheet's current lastupdate and compares it as text with
     * yuepuStamp[0]. For example, stamp 1500 against "1500" is current, and against "1600" it is
     * outdated. When the request fails, the sheet counts as current.
     */
    private boolean isYpOutdated(int ypId) {
        boolean result = false;
        YpVerModel yupverResultEntity = VolleyUtil.readHttpObject(CommonConstant.getDomain() + "/codeindex.php?d=ios&c=ios_index&m=yuepudver&yuepu_type=1&yuepuid=" + ypId, YpVerModel.class, true, errorInfo);
        if (yupverResultEntity != null) {
            result = !TextUtils.equals(yupverResultEntity.getData().lastupdate, yuepuStamp[0] + "");//该乐谱过期
        }
        return result;
    }

    /**
     * With updateEntity, the info fields are parsed into sheetEntity (Integer.parseInt throws on
     * non-numeric text) and the sheet is added to PianoSheetMaintainer's cache. Without it, the
     * page loop bound and the ?t= value come from sheetEntity as it stands, not from yuepuInfo.
     * PlayData.getYp is set before any download starts.
     */
    public boolean downloadSheetData(boolean isDownloadBmp, int backupYpId, YuepuInfo yuepuInfo, boolean updateEntity) {
        boolean result = false;
        if (updateEntity) {
            this.sheetEntity.yp_create_time = Integer.parseInt(yuepuInfo.getCreatetime());
            this.sheetEntity.yp_title = yuepuInfo.getSongname();
            this.sheetEntity.yp_page_count = Integer.parseInt(yuepuInfo.getPagecount());
            this.sheetEntity.yp_page_width = Integer.parseInt(yuepuInfo.getPagewidth());
            this.sheetEntity.yp_page_height = Integer.parseInt(yuepuInfo.getPageheight());
            this.sheetEntity.yp_is_dadiao = Integer.parseInt(yuepuInfo.getIsdadiao());
            this.sheetEntity.yp_key_note = Integer.parseInt(yuepuInfo.getKeynote());
            this.sheetEntity.yp_is_yanyin = Integer.parseInt(yuepuInfo.getIsyanyin());
            this.sheetEntity.ypad_url = yuepuInfo.getYpad_url();
            this.sheetEntity.ypad_url2 = yuepuInfo.getYpad_url2();
            this.sheetEntity.yp_key = yuepuInfo.getYp_key();

            PianoSheetMaintainer.getInstance().addToCache("" + backupYpId, sheetEntity.yp_title, yuepuInfo.getPic(), yuepuInfo.getSongname(), yuepuInfo.getViews(), yuepuInfo.getInfo_url());
        }
        PlayData.getYp = sheetEntity;
        if (isDownloadBmp) {
            // The main data is fetched from ypad_url2 with the creation time appended, and it must
            // arrive before any page is fetched.
            sheetEntity.ypadData = VolleyUtil.readHttpByteArray(yuepuInfo.getYpad_url2() + "?t=" + this.sheetEntity.yp_create_time, false, errorInfo);
            // A failed data fetch clears this sheet's cache, so a later arePagesCached check won't
            // see a partial download.
            if(sheetEntity.ypadData == null) {
                FileUtil.deleteCacheFiles(backupYpId);
                errorInfo.setErrorCode(3);
                errorInfo.setErrorInfo("local data is null");
                return result;
            }

            CLib.writeYpFile(backupYpId, sheetEntity.ypadData, CommonConstant.getCachePath());

            if (progressHelper != null) {
                progressHelper.a(5);
            }
            int j;
            // Page j is fetched from ypad_url + "." + j + "." + type + "?t=" + create time. For
            // example, page 2 overseas is "<url>.2.png?t=<time>". The loop stops at the first page
            // that fails to write, and the cached files are then deleted.
            for (j = 0; j < this.sheetEntity.yp_page_count; j++) {
                String type = TanDebug.isOverSeas ? "png" : "px";
                byte[] data = VolleyUtil.readHttpByteArray(yuepuInfo.getYpad_url() + "." + j + "." + type + "?t=" + this.sheetEntity.yp_create_time, false, errorInfo);
                result  = FileUtil.writeCacheFile(backupYpId, j, data, errorInfo);

                if (!result) {
                    //没有写入本地文件中
                    FileUtil.deleteCacheFiles(backupYpId);
                    errorInfo.setErrorCode(3);
                    return result;
                }

                if (progressHelper != null) {
                    progressHelper.a(j + 5);
                }
            }

            // After the loop, j equals the page count, so this reports the final step even when
            // the count is 0.
            if (progressHelper != null) {
                progressHelper.a(j + 5);
            }
        } else {
            // The cached pages are kept, so only the progress helper is updated, with the page
            // count plus 5.
            if (progressHelper != null) {
                progressHelper.a(Integer.parseInt(yuepuInfo.getPagecount()) + 5);
            }
        }
        if (sheetManager != null && updateEntity){
            sheetManager.isSheetLoaded("" + ypId);
        }
        // Reaching here means success even when the page count is 0 and the loop wrote nothing.
        result = true;
        return result;
    }

    /**
     * Fills sheetEntity from the info, then reads the cached data file, which is opened with the
     * bytes of yp_key.
     */
    private boolean loadLocalData(boolean isWifiConnected, YuepuInfo yuepudata) {
        boolean result = false;
        this.sheetEntity.yp_create_time = Integer.parseInt(yuepudata.getCreatetime());
        this.sheetEntity.yp_title = yuepudata.getSongname();
        this.sheetEntity.yp_page_count = Integer.parseInt(yuepudata.getPagecount());
        this.sheetEntity.yp_page_width = Integer.parseInt(yuepudata.getPagewidth());
        this.sheetEntity.yp_page_height = Integer.parseInt(yuepudata.getPageheight());
        this.sheetEntity.yp_is_dadiao = Integer.parseInt(yuepudata.getIsdadiao());
        this.sheetEntity.yp_key_note = Integer.parseInt(yuepudata.getKeynote());
        this.sheetEntity.yp_is_yanyin = Integer.parseInt(yuepudata.getIsyanyin());
        this.sheetEntity.ypad_url = yuepudata.getYpad_url();
        this.sheetEntity.ypad_url2 = yuepudata.getYpad_url2();
        this.sheetEntity.yp_key = yuepudata.getYp_key();
        this.sheetEntity.ypadData = CLib.readYpFile(ypId, this.sheetEntity.yp_key.getBytes(), CommonConstant.getCachePath());


        // A successful download stores the fresh data in sheetEntity.ypadData, so the steps below
        // then run as for a cache hit.
        if (this.sheetEntity.ypadData == null) {
            errorInfo.setErrorInfo("local data is null");
            if (downloadSheetData(true, ypId, yuepudata, false)) {
                result = true;
            } else {
                // retryCount is static, so every task shares it. Counting up from 0, this allows
                // four more attempts (five calls in all). It is reset to 0 when the task succeeds
                // or gives up.
                if(retryCount <= 3) {
                    retryCount ++;
                    return loadLocalData(isWifiConnected, yuepudata);
                } else {
                    retryCount = 0;
                    return result;
                }
            }
        } else {
            result = true;
        }

        if (progressHelper != null) {
            progressHelper.a(Integer.parseInt(yuepudata.getPagecount()) + 7);
        }

        if (sheetManager != null){
            sheetManager.hasSheetNamed("" + ypId);
        }

        // Publishes the entity and resets the shared counter for the next task.
        PlayData.getYp = this.sheetEntity;
        retryCount = 0;
        result = true;
        return result;
    }


    public static void setSheetManager(PianoSheetManager sheetManager) {
        GetYpTask.sheetManager = sheetManager;
    }

    /**
     * onNotComplete receives one of the codes set above: 1 for no wifi or no usable info, 2 for a
     * paid sheet without puku, 3 for a failed data fetch or page write, 5 for a failed limit
     * check, 6 for not logged in, and 8 for an undecodable page 0.
     */
    public interface OnCompleteCallback {
        void onComplete();

        void onNotComplete(int errorCode, String message);
    }
}
