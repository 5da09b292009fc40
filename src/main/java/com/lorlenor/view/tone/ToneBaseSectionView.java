/*
 * Shows a two-tone selection panel with a left and a right tone tile, each with a chooser button,
 * plus an optional middle button that restores the defaults. Each side's tone is a (big class, sub
 * class) index pair kept in SPUtil under keys that end with the subclass's flag. updateUIData
 * resolves a pair, draws it through ToneMapping.getNewData and stores it. updateAndMidiToneMessage
 * then reads both pairs back, maps them through ToneMapping.toneData to command bytes and sends
 * them to MidiManager. Static flags, shared by every instance, pick double or triple MIDI mode and
 * record which side was tapped before a TonePopupView switches to its single-tone section.
 */
package com.lorlenor.view.tone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lorlenor.entity.ToneSubClassEntity;
import com.lorlenor.global.ToneMapping;
import com.lorlenor.midi.MidiManager;
import com.ralvora.R;
import com.evtania.util.SPUtil;

public abstract class ToneBaseSectionView extends FrameLayout{




    public String tag = "ToneDoubleSectionView";

    private ToneItemInGV m_gvItem_left;
    private ToneItemInGV m_gvItem_right;


    private Button m_btn_left;
    private Button m_btn_middle;
    private Button m_btn_right;



    private ToneSubClassEntity leftData,rightData;

    public Context mContext;

    /**
     * These are static, so every instance shares them. updateAndMidiToneMessage sends
     * playDoubleTone when is_double_enabled is set, otherwise playTripleTone when
     * is_resize_enabled is set, and nothing when both are false. enableSection keeps at most one
     * of them true.
     */
    public static boolean is_double_enabled = false;
    public static boolean is_resize_enabled = false;

    /**
     * They record which side opened the single-tone section. goToSingleSection sets exactly one of
     * the two and also raises is_back_to_section, and resetSectionState clears all of them.
     */
    public static boolean is_left_button_clicked = false;
    public static boolean is_right_button_clicked = false;

    public static boolean is_back_to_section = false;


    /**
     * updateCommandsFromSp refreshes these: leftCommand from the left pair and rightCommand from the right
     * pair.
     */
    public byte leftCommand;
    public byte rightCommand;

    /**
     * The private constructors inflate R.layout.section_double_tone via init(Context). Subclasses
     * can only reach the public (Context, int) constructor.
     */
    private ToneBaseSectionView(Context context) {
        super(context);
        init(context);

    }

    /**
     * sectionFlag is a layout resource id that is inflated into this view; it is not one of the
     * section constants.
     */
    public ToneBaseSectionView(Context context, int sectionFlag) {
        super(context);
        init(context,sectionFlag);
    }


    private ToneBaseSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }


    private ToneBaseSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * These are the section numbers taken by enableSection: RESIZE_SECTION selects triple-tone
     * MIDI and DOUBLE_SECTION selects double-tone MIDI.
     */
    public static final int RESIZE_SECTION = 0;
    //双音色
    protected static final int DOUBLE_SECTION = 1;
    /**
     * Each key gets the subclass's flag appended, so sections keep separate pairs; for
     * ToneDoubleSection the left big index is stored under "left_bigClassIndexDouble".
     */
    private static final String LEFT_BIG_CLASS_INDEX = "left_bigClassIndex";
    private static final String LEFT_SUB_CLASS_INDEX = "left_subClassIndex";
    private static final String RIGHT_BIG_CLASS_INDEX = "right_bigClassIndex";
    private static final String RIGHT_SUB_CLASS_INDEX = "right_subClassIndex";


    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    public static final int LEFT_SUP_INDEX = 0;
    public static final int LEFT_SUB_INDEX = 1;
    public static final int RIGHT_SUP_INDEX = 7;
    public static final int RIGHT_SUB_INDEX = 1;

    /**
     * Every SPUtil key built here ends with this value, which setFlag fills in during init.
     */
    protected String flag = "";

    private void init(Context context, int sectionFlag){
        mContext = context;

        LayoutInflater.from(mContext).inflate(sectionFlag,this);
        // setFlag must run before the updateUIData calls below, otherwise the pairs would be read
        // and written under keys without the section suffix.
        setFlag();
        // The two tiles and the left and right buttons are used without null checks, so the
        // inflated layout must contain them; only the middle button is optional.
        m_gvItem_left = (ToneItemInGV) findViewById(R.id.merge_piano_left);
        m_gvItem_right = (ToneItemInGV) findViewById(R.id.merge_piano_right);
        m_btn_left = (Button) findViewById(R.id.merge_button_left);
        m_btn_middle = (Button) findViewById(R.id.merge_button_middle);
        m_btn_right  = (Button) findViewById(R.id.merge_button_right);

        m_btn_left.setText("选择音色1");
        m_btn_right.setText("选择音色2");

        // Passing -1 takes each side's indices from SPUtil.getIntWithDefault under its keys. Each call also ends
        // in updateAndMidiToneMessage, so construction already goes through the MIDI path.
        updateUIData(true,-1,-1);
        updateUIData(false,-1,-1);
        updateCommandsFromSp();

        // One listener serves all five views and dispatches on the clicked view's id.
        ButtonClickListener listener = new ButtonClickListener();
        m_gvItem_left.setOnClickListener(listener);
        m_gvItem_right.setOnClickListener(listener);
        m_btn_left.setOnClickListener(listener);
        m_btn_right.setOnClickListener(listener);
        if(m_btn_middle!=null)m_btn_middle.setOnClickListener(listener);

        initAdditional(context);
    }

    private void init(Context context){
        int sectionFlag = R.layout.section_double_tone ;
        mContext = context;
        init(mContext,sectionFlag);
    }

    /**
     * 设置标签 需要在子View里重写本方法
     */
    public abstract void setFlag() ;

    public abstract void initAdditional(Context context);


    /**
     *根据传入的左右音色 更新选择按钮的UI
     * @param isLeft 是否是左边的按钮
     * @param bigClassIndex 大类index
     * @param subClassIndex 子类的index
     */
    public void updateUIData(Boolean isLeft,int bigClassIndex, int subClassIndex) {
        // A bigClassIndex of -1 picks the stored pair. When nothing is stored, the left side
        // defaults to (1, 0) and the right side to (7, 1).
        int sub_default = isLeft ? 0 : RIGHT_SUB_INDEX;

        if(bigClassIndex== -1){
            if(isLeft){
                bigClassIndex = SPUtil.getIntWithDefault(LEFT_BIG_CLASS_INDEX + flag, 1);
                subClassIndex = SPUtil.getIntWithDefault(LEFT_SUB_CLASS_INDEX + flag, sub_default);
            }
            else{
                bigClassIndex = SPUtil.getIntWithDefault(RIGHT_BIG_CLASS_INDEX + flag, RIGHT_SUP_INDEX);
                subClassIndex = SPUtil.getIntWithDefault(RIGHT_SUB_CLASS_INDEX + flag, sub_default);
            }
        }

        // getNewData supplies the entity whose image and names fill the tile; passing size 0 to
        // the label setters keeps their current text size.
        if(isLeft){
            leftData = ToneMapping.getNewData(bigClassIndex,subClassIndex);
            m_gvItem_left.setIcon(leftData.classifiedImgSrc).setDesc_en(leftData.classifiedEnName,0).setDesc_zh(leftData.classifiedName,0);
        }
        else{
            rightData = ToneMapping.getNewData(bigClassIndex,subClassIndex);
            m_gvItem_right.setIcon(rightData.classifiedImgSrc).setDesc_en(rightData.classifiedEnName,0).setDesc_zh(rightData.classifiedName,0);
        }

        // The pair goes to SPUtil.putInt under the same keys that updateCommandsFromSp passes to
        // SPUtil.getIntWithDefault, and this happens before the MIDI update below.
        if(isLeft){
            SPUtil.putInt(LEFT_BIG_CLASS_INDEX+flag,bigClassIndex);
            SPUtil.putInt(LEFT_SUB_CLASS_INDEX+flag,subClassIndex);
        } else {
            SPUtil.putInt(RIGHT_BIG_CLASS_INDEX+flag,bigClassIndex);
            SPUtil.putInt(RIGHT_SUB_CLASS_INDEX+flag,subClassIndex);
        }

        updateAndMidiToneMessage();
    }


    /**
     * 更新Midi信息
     */
    public void updateAndMidiToneMessage(){
        // Commands are re-read from storage on every call, so they reflect the pair updateUIData
        // just saved. If both flags were true, double mode wins.
        updateCommandsFromSp();
        if(is_double_enabled)MidiManager.getInstance().playDoubleTone(leftCommand,rightCommand);
        else if(is_resize_enabled)MidiManager.getInstance().playTripleTone(leftCommand,rightCommand);
    }

    /**
     * 根据储存的Sp信息，更新音色指令
     */
    private void updateCommandsFromSp(){
        int leftBigClassIndex  = SPUtil.getIntWithDefault(LEFT_BIG_CLASS_INDEX + flag, 1 );
        int leftSubClassIndex  = SPUtil.getIntWithDefault(LEFT_SUB_CLASS_INDEX + flag, 0 );

        int rightBigClassIndex = SPUtil.getIntWithDefault(RIGHT_BIG_CLASS_INDEX + flag, RIGHT_SUP_INDEX );
        int rightSubClassIndex = SPUtil.getIntWithDefault(RIGHT_SUB_CLASS_INDEX + flag, RIGHT_SUB_INDEX );

        // Stored indices go straight into ToneMapping.toneData, so a pair outside its bounds
        // throws ArrayIndexOutOfBoundsException; each entry is then narrowed to a byte.
        leftCommand = (byte)ToneMapping.toneData[leftBigClassIndex][leftSubClassIndex];
        rightCommand= (byte)ToneMapping.toneData[rightBigClassIndex][rightSubClassIndex];
    }


    /**
     * 启用板块
     * @param flag 板块的编号
     */
    public void enableSection(boolean isActive,int flag) {

        // Deactivating clears only the matching flag; for example, enableSection(false,
        // DOUBLE_SECTION) while resize is active leaves resize active.
        if (!isActive) {
            if (flag == DOUBLE_SECTION) is_double_enabled = false;
            if (flag == RESIZE_SECTION) is_resize_enabled = false;
            return;
        }
        // Activating is exclusive: enableSection(true, RESIZE_SECTION) leaves is_resize_enabled
        // true and is_double_enabled false, and any unknown number clears both.
        switch (flag) {
            case DOUBLE_SECTION:
                is_double_enabled = true;
                is_resize_enabled = false;
                break;
            case RESIZE_SECTION:
                is_double_enabled = false;
                is_resize_enabled = true;
                break;

            default:
                is_double_enabled = false;
                is_resize_enabled = false;
                break;
        }
    }

    /**
     * 发送相应的MIDI信息
     */
    public abstract void sendMidiMessage();


    class ButtonClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The tile and the button on the same side lead to the same place; the middle button
            // restores the default pair on both sides.
            switch (v.getId()) {
                case R.id.merge_button_left:
                    goToSingleSection(LEFT);
                    break;
                case R.id.merge_piano_left:
                    goToSingleSection(LEFT);
                    break;
                case R.id.merge_button_right:
                    goToSingleSection(RIGHT);
                    break;
                case R.id.merge_piano_right:
                    goToSingleSection(RIGHT);
                    break;
                case R.id.merge_button_middle:
                    ToneBaseSectionView.this.reStore();
                    break;
            }
        }

        /**
         * 进入到单个音色的板块
         * @param flag
         */
        private void goToSingleSection(int flag) {
            // The subclass marks its own section active before the side flags are set; navigation
            // happens only after setParent has supplied a popup.
            setSectionEnabled();

            if(flag == LEFT){
                is_left_button_clicked = true;
                is_right_button_clicked = false;
            } else {
                is_left_button_clicked = false;
                is_right_button_clicked = true;
            }
            is_back_to_section = true;

            if(popView!=null) popView.displayLayout(popView.singleSection);
        }
    }

    public abstract void setSectionEnabled();

    public abstract void setSectionDisabled();

    private  TonePopupView popView;

    /**
     * This must be called before tile and button taps can switch the popup to its single-tone
     * section.
     */
    public void setParent(TonePopupView tonePopupView) {

        this.popView = tonePopupView;
    }


    //还原
    public void reStore() {
        // Each call stores its pair and sends a MIDI update, so a restore sends two messages; the
        // first pairs the new left tone with the right pair still in storage.
        updateUIData(true,  1, 0 );
        updateUIData(false, RIGHT_SUP_INDEX, RIGHT_SUB_INDEX );

    }

    /**
     * Clears every static flag, which affects all instances at once.
     */
    public static void resetSectionState() {
        is_double_enabled=false;
        is_resize_enabled =false;
        is_back_to_section =false;
        is_left_button_clicked = false;
        is_right_button_clicked =false;
    }
}
