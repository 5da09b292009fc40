package com.evtania.listener;

import com.evtania.entity.MomentResult;
import com.evtania.entity.MusicDiscussEnitity;

public interface MsgAsyncListener {
    public MomentResult getResult();
    /**
     * Passes the change kind, the isAdd flag and the discussion entity to the parent in one call.
     */
    public void changeParentData(int spId, boolean isAdd, MusicDiscussEnitity data);
}
