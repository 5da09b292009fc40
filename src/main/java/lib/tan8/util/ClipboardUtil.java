/*
 * Fetches the system clipboard service through the given activity and returns it cast to
 * ClipboardManager.
 */
package lib.tan8.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Access to the system clipboard.
 */
public class ClipboardUtil {

    public static ClipboardManager getManagerInstance(Activity activity) {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
