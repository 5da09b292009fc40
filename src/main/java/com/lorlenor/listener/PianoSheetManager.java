package com.lorlenor.listener;

// 管理界面中的sheet
public interface PianoSheetManager {
    // 某一页有yp
    boolean hasSheetAt(int index);

    // 页中的曲谱是否已加载
    boolean isSheetLoaded(String sheetFFID);

    // 是否管理该yp
    boolean hasSheetNamed(String sheetFFID);



}
