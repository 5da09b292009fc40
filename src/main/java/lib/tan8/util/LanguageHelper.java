/*
 * Sets the app's resource locale: getLocale chooses between the system default and simplified
 * Chinese, and chooseLanguageAuto writes that choice into the context's Resources configuration.
 */
package lib.tan8.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.evtania.util.DeviceUtils;

import java.util.Locale;

public class LanguageHelper {

    private Context mContext;

    public LanguageHelper(Context context) {
        mContext = context;

    }

    /**
     * 根据手机系统默认语言自动切换语言
     */
    public void chooseLanguageAuto() {
        Resources resources = mContext.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = getLocale();
        // Changes the configuration object held by these Resources in place, then pushes it, so
        // resources loaded afterwards use the new locale.
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * 海外版用系统默认语言,国内版视设备情况使用简体中文或系统默认语言
     */
    public Locale getLocale() {
        // Overseas builds always use the system default; otherwise simplified Chinese is chosen
        // when DeviceUtils.isEnglishLocale() is true, and the default when it is false.
        return TanDebug.isOverSeas
                ? Locale.getDefault() // 国际版
                : (DeviceUtils.isEnglishLocale()
                ? Locale.SIMPLIFIED_CHINESE
                : Locale.getDefault());
    }

    public static void autoSetLanguage(Context context){
        new LanguageHelper(context).chooseLanguageAuto();
    }

}
