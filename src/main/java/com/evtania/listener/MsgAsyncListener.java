package com.evtania.listener;

import com.evtania.entity.MomentResult;
import com.evtania.entity.MusicDiscussEnitity;

public interface MsgAsyncListener {
    public MomentResult getResult();
    /**
     * Passes the moment id, the deleted flag and the discussion entity to the parent in one call.
     */
    public void changeParentData(int momentid, boolean momentIsDel, MusicDiscussEnitity discussEnitity);
}
