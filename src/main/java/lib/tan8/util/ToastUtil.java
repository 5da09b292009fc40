/*
 * Shows short or long toasts from text or a string resource, replacing null or empty text with an
 * empty string. Both the text lookup and the toast use TanApplication's context, while mContext is
 * only stored.
 */
package lib.tan8.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import lib.tan8.global.TanApplication;

public class ToastUtil {

  private static Context mContext;

  public static void init(Context context) {
    mContext = context;
  }

  public static void show(CharSequence text) {
    mContext = mContext != null ? mContext : TanApplication.getContext();
    text = TextUtils.isEmpty(text) ? "" : text;
    Toast.makeText(TanApplication.getContext(), text, Toast.LENGTH_SHORT).show();
  }

  /**
   * The resource is resolved here and passed to the text overload.
   */
  public static void show(int resId) {
    show(TanApplication.getContext().getString(resId));
  }

  public static void showLong(CharSequence text) {
    mContext = mContext != null ? mContext : TanApplication.getContext();
    text = TextUtils.isEmpty(text) ? "" : text;
    Toast.makeText(TanApplication.getContext(), text, Toast.LENGTH_LONG).show();
  }

  public static void showLong(int resId) {
    showLong(TanApplication.getContext().getString(resId));
  }
}
