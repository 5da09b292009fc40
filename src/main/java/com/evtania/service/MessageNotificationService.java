/*
 * An Android service that supports no binding, since onBind always returns null.
 */
package com.evtania.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageNotificationService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
