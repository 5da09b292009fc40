/*
 * Pools KaraViewData objects in one process-wide instance. obtainOject takes the oldest cached
 * object or makes a new one, and addToCache puts objects back. getLinkList hands out one shared
 * list and empties it on every call, so a caller must finish with its contents before the next
 * call.
 */
package com.lorlenor.kara;

import com.lorlenor.kara.listener.ObjectRecycler;
import com.lorlenor.kara.model.KaraViewData;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * kara 界面所有对象复用管理类
 * 单例模式
 *
 */
public class KaraObjectRecycler implements ObjectRecycler<KaraViewData>, Serializable {


    private static final long serialVersionUID = -6807576931154851604L;



    private static KaraObjectRecycler instance;
    //每次使用 都需要.clear 一次
    private LinkedList<KaraViewData> mKaraViewDatas = new LinkedList<>();

    private LinkedList<KaraViewData> mKaraViewCacheDatas = new LinkedList<>();

    public static KaraObjectRecycler getInstance(){
        if(instance==null){
            instance = new KaraObjectRecycler();
        }

        return instance;
    }

    public LinkedList<KaraViewData> getLinkList(){
        mKaraViewDatas.clear();
        return mKaraViewDatas;
    }
    @Override
    public void addToCache(KaraViewData karaviewData) {
        mKaraViewCacheDatas.add(karaviewData);
    }

    @Override
    public KaraViewData obtainOject() {
        KaraViewData karaviewData;
        synchronized (KaraObjectRecycler.class){
        if(mKaraViewCacheDatas.size()==0){
        	karaviewData = new KaraViewData();
        }else {
        	karaviewData = mKaraViewCacheDatas.remove(0);
        	// addToCache accepts null and LinkedList stores it, so a null taken from the pool is
        	// replaced by a new object.
        	if(karaviewData==null){
        		karaviewData =  new KaraViewData();
        	}
        }
        return  karaviewData;
        }
    }
    
}
