/**
 * Stand-in for the Play billing helper's IabBroadcastReceiver (Google Play in-app billing): passes the Play
 * Store's "purchases updated" broadcast on to its listener; no store sends it here.
 */
package lib.tan8.vip.googleplaypay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }
}
