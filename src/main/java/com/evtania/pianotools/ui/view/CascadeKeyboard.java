/*
 * Shows two piano keyboards with a preview window and turns the keys pressed on the scrolling
 * keyboard into sorted note entities. After its first layout, the fixed keyboard supplies key
 * offsets to the previewer, and an indicator event scrolls the second keyboard to match.
 * setStaffData should run before any key presses, because it sets the clefType used to build each
 * note and the preset keys that keyboard shows. Key changes are posted on the greenrobot EventBus
 * as an EB3data, while indicator and restart events go through the simple event bus.
 */
package com.evtania.pianotools.ui.view;

import android.view.View;
import android.view.ViewTreeObserver;

import com.lorlenor.entity.DataEntity;
import com.lorlenor.keyboard.PianoKeyView;
import com.lorlenor.util.NoteLineUtil;
import com.evtania.pianotools.EventBusData.EB3data;
import com.evtania.pianotools.R;
import com.evtania.pianotools.base.BaseFragment;
import com.evtania.pianotools.data.ConfigSelector;
import com.evtania.pianotools.data.StaffHolder;
import com.evtania.util.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.tan8.util.IndexGetter;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CascadeKeyboard extends BaseFragment implements
        ViewTreeObserver.OnGlobalLayoutListener, PianoKeyBoardView.OnKeyChangeListener {

    private ShadowPreviewer previewer;
    private PianoKeyBoardView keyBoard;
    private ArrayList<DataEntity> entities = new ArrayList<>();
    private ArrayList<Integer> noteIndices = new ArrayList<>();
    private int keyType;
    private int clefType;
    private PianoKeyBoardView scrollKeyBoard;

    public CascadeKeyboard(){
        super();
        // Read once, when the fragment is created, from the staff option checked at that moment.
        // Later changes to that option do not reach this instance.
        keyType = ConfigSelector.getCheckedStaffConfig().ordinal();
    }

    @Override public View createView(){
        return inflate(R.layout.n);
    }

    @Override
    protected void initView(View contentView){
        previewer = (ShadowPreviewer) findViewById(R.id.L);
        keyBoard = (PianoKeyBoardView) findViewById(R.id.w);

        scrollKeyBoard = (PianoKeyBoardView) findViewById(R.id.v);
    }

    @Override
    public void initData() {
        super.initData();
        keyBoard.getViewTreeObserver().addOnGlobalLayoutListener(this);
        scrollKeyBoard.setKeyChangeListener(this);
        // The keyboard view itself is registered, not this fragment, so events on the simple bus
        // reach the keyboard view. onDestroy unregisters it.
        EventBus.getDefault().register(keyBoard);
        previewer.setSpan(PianoKeyBoardView.getVisibleKeyCount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(keyBoard);
    }

    @Override public void onGlobalLayout() { //键盘大小固定后，进行初始化
        keyBoard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        previewer.setKeyPositions(keyBoard.getKeyOffsets());
        // The event is posted under the "RE_START" tag only after the previewer has its key
        // offsets.
        EventBus.getDefault().post(TAG,"RE_START");
    }

    @Subscriber(tag = "PIANO_INDICATOR_CHANGE")
    public void onPianoIndicatorScroll(int keyIndex){
        Object tag = scrollKeyBoard.getTag();
        // The last scrolled index is kept in the view's tag, so a repeat of the same index does
        // nothing. While the tag is null, the first event always scrolls.
        if(tag == null || (Integer)tag != keyIndex) {
            int[] keyOffsets = scrollKeyBoard.getKeyOffsets();
            // The key's offset becomes the horizontal scroll position, which brings that key to
            // the left edge.
            scrollKeyBoard.scrollTo(keyOffsets[keyIndex], (int) scrollKeyBoard.getY());
            scrollKeyBoard.setTag(keyIndex);
        }
    }

    @Override
    protected boolean openEventBus() {
        return true;
    }

    @Override
    public void onKeysChanged(List<Integer> keyCodes){
        // entities is reused across calls, so it is cleared first. The posted list wraps a fresh
        // sorted array, so later calls do not change it.
        entities.clear();
        for (int keyCode : keyCodes) {
            // Until setStaffData runs, clefType is 0.
            DataEntity entity = NoteLineUtil.buildNoteEntity(clefType,keyCode, keyType);
            entities.add(entity);
        }
        DataEntity[] array = new DataEntity[entities.size()];
        array = entities.toArray(array);
        // Sorting with DataEntity.UserComparator makes the result independent of the order of
        // keyCodes.
        Arrays.sort(array, new DataEntity.UserComparator());
        List<DataEntity> entityList = Arrays.asList(array);
        EB3data eb3data = new EB3data();
        eb3data.setEntities(entityList);
        org.greenrobot.eventbus.EventBus.getDefault().post(eb3data);
    }

    public void setKeyboardEnabled(boolean enabled) {
        scrollKeyBoard.setMultiTouch(enabled);
    }

    public void resetIfNotEmpty(){
        // With no preset notes, neither the keys nor the previewer change.
        if(ListUtil.isNotEmpty(noteIndices)){
            scrollKeyBoard.showPresetKeys();
            previewer.postCenterIndicator();
        }
    }

    public void setStaffData(StaffHolder holder) {
        entities.clear();
        noteIndices.clear();
        clefType = holder.getDiaohao().getKey();
        for(DataEntity entity : holder.getEntities()){
            noteIndices.add(entity.getNote());
        }
        // noteIndices stays filled after this call, and that is what lets resetIfNotEmpty act
        // later.
        scrollKeyBoard.setPresetKeys(noteIndices);
    }

    public void setPreviewerScroll(int keyIndex){
        previewer.selectKey(keyIndex);
    }

    /**
     * 清空已选中的音符
     */
    public void clearKeyboardSelection(){
        scrollKeyBoard.reset();
    }

    public int[] getMiddleKeyIds(){
        int keyOffset = IndexGetter.Impl.S.getIndex(46);
        int keyCount = PianoKeyBoardView.getVisibleKeyCount();
        // Math.abs keeps the start index non-negative. For example, 14 visible keys and an offset
        // of 3 give start 4. The start is capped so the range ends on the last of the 52 white keys.
        return getKeyRangeIds(Math.min(Math.abs(keyCount/2-keyOffset), 52-keyCount),keyCount);
    }

    // 返回区间首尾两键内侧相邻的 id，并把预览框移到起始键
    public int[] getKeyRangeIds(int startIndex,int length){
        int[] keyRange = new int[2];
        // Uses the fixed keyboard's views. startIndex + length must not exceed the key count, or
        // the array reads below fail.
        PianoKeyView[] keys = keyBoard.getKeyViews();
        keyRange[0] = keys[startIndex].getId()+1;
        keyRange[1] = keys[startIndex+length-1].getId()-1;
        setPreviewerCenter(startIndex);
        return keyRange;
    }

    public View getTenthKey(){
        // Array index 10, which is the eleventh view of the scrolling keyboard. This fails if that
        // keyboard has ten or fewer keys.
        return scrollKeyBoard.getKeyViews()[10];
    }

    public void setPreviewerCenter(int startIndex) {
        previewer.selectKey(startIndex);
    }
}
