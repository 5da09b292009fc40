/*
 * Creating an instance sets BTState.isConnected to false and logs a debug line.
 */
package com.evtania.entity;

import com.evtania.guitar.search.component.BTState;
import com.evtania.util.Logger;

public class OnConnectPipBroken {
    public OnConnectPipBroken(){
        BTState.isConnected=false;
        Logger.debug("OnConnectPipBroken", "连接断开");
    }

}
