/*
 * Draws an editable fretboard grid for guitar (6 strings, 25 fret rows) or ukulele (4 strings, 18
 * rows), where each tap on a cell toggles a mark. initPress derives all geometry from the screen
 * width and builds one hit rectangle per cell, and onTouchEvent searches those rectangles. Marks
 * live in backRecord, indexed [fret][string], and are mirrored into chordImpl. Adding a mark plays
 * its MIDI note. Every toggle runs chord recognition and then refreshes an attached TabView or,
 * when none is set and V3 test mode is off, sends the marked cells as guitar lights. initChrod
 * loads or clears a saved plan through the same two stores.
 */
package com.solbevik.lguitar.music.activity.chord.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.levien.synthesizer.core.midi.MidiListener;
import com.evtania.entity.ResetSolutionEvent;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.library.comm.GDF;
import com.evtania.guitar.solbevik.lguitar.library.comm.windowsHW;
import com.solbevik.lguitar.music.activity.chord.entity.CusFretEntity;
import com.solbevik.lguitar.music.activity.util.ChordRecognizer;
import com.solbevik.lguitar.music.activity.util.TGChordImpl1;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.entity.GuitarLight;
import org.cocos2dx.util.GuitarLightPool;
import org.greenrobot.eventbus.EventBus;

public class CusTabSelectorView extends View{
    private Paint paint;
    private static int LINECOLOR=Color.rgb(70, 70, 70);
    private static int PAINTCOLOR=Color.rgb(102, 177, 231);
    private static int GRAYCOLOR=Color.rgb(190, 190, 190);
    private int PaddingRight =0;//右边框的距离
    private int PaddingTop =0;//上面的距离
    private int PaddingLeft=25;//左边框距离，影响坐标
    private int PinHeight =0;//品的长度
    private float PinWidth = 0;//品宽
    private int dotSize = 0;//按点的大小
    /**
     * Sized for the largest layout; ukulele mode uses only the first four slots.
     */
    private double[] tabPressX = new double[6];//每个弦的x坐标
    /**
     * Holds 25 rows, the guitar fret count, and ukulele mode fills only the first 18. Row 0 is the
     * open-string row above the top line.
     */
    private double[] tabPressY = new double[25];//各个品的y坐标
    /**
     * Built row by row in initPress, so a cell's index is fret * stringCount + screen column; on
     * guitar, index 8 is fret 1, column 2.
     */
    private List<Rect> pressListRect = new ArrayList<Rect>();//各个点的矩形区域
    /**
     * Share of the screen width the view occupies; initPress switches it between 0.75 for guitar
     * and 0.6 for ukulele, and onMeasure uses it for the width.
     */
    private float viewTotalWidthRatio=0.75f;

    /**
     * Recomputes all geometry for the chosen instrument and replaces chordImpl with an empty chord
     * of the new string count; backRecord is left as it is. requestLayout makes onMeasure run
     * again with the new height PinHeight * fretCount.
     */
    public void setUkeliliMode(boolean ukeliliMode) {
        this.isUkeliliMode = ukeliliMode;
        initPress();
        chordImpl = new TGChordImpl1(stringCount);
        chordImpl.setFirstFret(1);
        setMeasuredDimension((int) (windowsHW.getScreenWidth()*viewTotalWidthRatio), PinHeight * fretCount);
        requestLayout();
    }

    private boolean isUkeliliMode = false;//是否画尤克里里

    private ChordRecognizer myChordRecognizer;//识别库
    private Handler sercHandler;
    private MidiListener midiListener_;
    /**
     * Rows are frets 0..31 and columns are string indices 0..5; string index s is drawn in screen
     * column stringCount-1-s, and a cell is 1 when marked, 0 otherwise. It has more rows than any
     * layout draws, so a loaded plan may hold frets that are stored and sent but not shown.
     */
    private int[][] backRecord = new int[32][6];//按动记录
    public  boolean isInV3TestMode=false;//是否处于V3测试模式
    private  static SharedPreferences prefs ;
    private  String tag=CusTabSelectorView.class.getName();
    private TGChordImpl1 chordImpl;//和弦库
    private TabView tabView;
    /**
     * Loads the plan into backRecord and chordImpl through initChrod, which also pushes the
     * lights, then redraws.
     */
    public void setData(CusFretEntity.CusPlan plan) {
        initChrod(plan);
        invalidate();
    }
    public CusTabSelectorView(Context context, AttributeSet attrs) {
        super(context,attrs);
        prefs=PreferenceManager.getDefaultSharedPreferences(context);
        this.init();
    }
    private int stringCount =  6;
    private int fretCount=25;
    /**
     * paint must exist before setUkeliliMode runs, because initPress sets its text size and
     * alignment.
     */
    public void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(LINECOLOR);
        chordImpl = new TGChordImpl1(stringCount);
        chordImpl.setFirstFret(1);
        setUkeliliMode(isUkeliliMode);
    }
    /**
     * Every size comes from the screen width alone. For a 1080-pixel width on guitar: PaddingRight
     * 64, PinHeight 180, PaddingTop 144, PaddingLeft 126, PinWidth (810 - 126 - 64) / 5 = 124,
     * dotSize 124 / 2.5 = 49 after truncation, and text size (int)(180 * 0.4) / 1.2 = 60.
     */
    private void initPress() {
        viewTotalWidthRatio=isUkeliliMode?0.6f:0.75f;
        stringCount =  isUkeliliMode?4:6;
        fretCount=isUkeliliMode?18:25;
        PaddingRight = (int)(windowsHW.getScreenWidth() * 0.06);
        PinHeight = windowsHW.getScreenWidth() / 6;//一个品的高度
        PaddingTop =(int)(PinHeight*0.8);//顶部距离
        PaddingLeft=(int)(PinHeight*0.7);//左边距离
        // The strings span stringCount-1 equal gaps across the width left between the two
        // paddings.
        PinWidth = (windowsHW.getScreenWidth() * viewTotalWidthRatio-PaddingLeft-PaddingRight) / (stringCount -1);//品宽//

        dotSize = (int)(PinWidth/(isUkeliliMode?3:2.5));//实心按点的大小根据品宽确定
        //字体大小
        paint.setTextSize((float) ( (int) (PinHeight*0.4) / 1.2));
        paint.setTextAlign(Paint.Align.CENTER);
        //各弦 x坐标
        for (int i = 0; i < stringCount; i++) {
           float x= (PaddingLeft + PinWidth * i);
            tabPressX[i] = x;
        }
        //品的纵坐标
        for (int i = 0; i < fretCount; i++) {
            paint.setStrokeWidth(2);
            int lineY = PinHeight * i + PaddingTop;
            if (i == 0) {//第一品的y坐标是按着顶部的距离走的
                // Dividing by 1.7 puts the open-string row above the first line, e.g. 144 / 1.7 ≈
                // 84.7.
                tabPressY[i] = (double) PaddingTop / 1.7;
            } else {//品间空格的坐标是根据品的高度走的
                // With PinHeight 180 and PaddingTop 144, fret 1 sits at 324 - 90 = 234, midway
                // between the lines at 144 and 324.
                tabPressY[i] = (double) lineY - PinHeight/2;//y坐标是以空格为中心，所以y－高度/2
            }
        }
        // Cleared first because initPress runs again on every mode change; otherwise old cells
        // would remain and the index arithmetic in onTouchEvent would no longer match.
        pressListRect.clear();
        for (int i = 0; i < fretCount; i++) {
            for (int j = 0; j < stringCount
                    ; j++) {
                // Each cell is one string gap wide and one fret high, centred on its string and
                // row, so neighbouring cells touch. Rect.contains excludes the right and bottom
                // edges, and the touch search stops at the first hit.
                Rect rect = new Rect((int) (tabPressX[j] - PinWidth / 2),
                        (int) (tabPressY[i] - PinHeight / 2),
                        (int) (tabPressX[j] + PinWidth / 2),
                        (int) (tabPressY[i] + PinHeight / 2));
                pressListRect.add(rect);
            }
        }
    }
    /**
     * The parent's measure specs are ignored: width is screen width times viewTotalWidthRatio and
     * height is one PinHeight per fret row, e.g. 180 * 25 = 4500.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int)( windowsHW.getScreenWidth()*viewTotalWidthRatio),  PinHeight * fretCount);
    }
    /**
     * Draws strings, fret lines, row numbers and inlay dots, then one filled circle with its note
     * name for each marked cell. The gray inlay colour is set and reset within each row, so lines
     * and numbers stay in LINECOLOR.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //画竖线
        for (int i = 0; i < stringCount; i++){
            canvas.drawLine((int)tabPressX[i], PaddingTop, (int)tabPressX[i],  PinHeight * fretCount, paint);
        }
        //画横线
        for (int i = 0; i < fretCount; i++) {
            paint.setStrokeWidth(2);
            int lineY = PinHeight * i + PaddingTop;
            canvas.drawLine(PaddingLeft, lineY,getWidth() -PaddingRight , lineY, paint);
            paint.setStyle(Paint.Style.FILL);
            // Row 0 is the open-string row and gets no number.
            if(i!=0)
            canvas.drawText(""+i, PaddingLeft /3, (float) tabPressY[i]+ dotSize / 2, paint);
            paint.setColor(GRAYCOLOR);

            // Inlays sit half a string gap right of a column: ukulele rows 5, 7, 9 and 12 right of
            // column 1; guitar rows 5, 9 and 15 right of column 2, and rows 7 and 12 get two dots,
            // right of columns 1 and 3.
            if(isUkeliliMode){
                if (i == 5 || i == 7|| i == 9|| i == 12) {
                    canvas.drawCircle((float) tabPressX[1] + PinWidth / 2, (float) tabPressY[i], (float) dotSize / 2, paint);
                }
            }else {
                if (i == 5 || i == 9|| i == 15) {
                    canvas.drawCircle((float) tabPressX[2] + PinWidth / 2, (float) tabPressY[i], (float) dotSize / 2, paint);
                }
                if (i == 7 || i == 12 ) {
                    canvas.drawCircle((float) tabPressX[1] + PinWidth / 2, (float) tabPressY[i], (float) dotSize / 2, paint);
                    canvas.drawCircle((float) tabPressX[3] + PinWidth / 2, (float) tabPressY[i], (float) dotSize / 2, paint);
                }
            }
            paint.setColor(LINECOLOR);
        }
        //操作记录
        for (int i = 0; i < fretCount; i++) {
            for (int j = 0; j < stringCount; j++) {
                if (backRecord[i][j] == 1) {
                    paint.setColor(PAINTCOLOR);
                    // String index j maps back to screen column stringCount-1-j, mirroring
                    // onTouchEvent. A marked dot has radius dotSize, twice the inlay radius.
                    canvas.drawCircle((float) tabPressX[ stringCount -1 - j], (float) tabPressY[i], (float) dotSize, paint);
                    paint.setColor(LINECOLOR);
                    canvas.drawText(getNoteName( stringCount -1 - j, i), (float) tabPressX[ stringCount -1 - j], (float) tabPressY[i]+ dotSize / 2, paint);
                }
            }
        }
    }
    /**
     * 获取点的名称
     */
    private String getNoteName(int x, int y) {
        // x is a screen column and y a fret; the column's tuning value plus the fret, taken mod
        // 12, picks the name, e.g. tuning value 40 at fret 3 gives 43 % 12 = 7.
        return isUkeliliMode? GDF.noteNames[(GDF.ukuleleTuning[x] + y) % 12]:GDF.noteNames[(GDF.guitarTuning[x] + y) % 12];
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                EventBus.getDefault().post(new ResetSolutionEvent());
                for (int i = 0; i < pressListRect.size(); i++) {
                    Rect rect1 = pressListRect.get(i);
                    if (rect1.contains((int) event.getX(), (int) event.getY())) {
                        // Cell index i splits into fret i / stringCount and screen column i %
                        // stringCount, whose string index is reversed: on guitar, i = 8 gives fret
                        // 1, column 2, string 3.
                        int x = stringCount -1 - i % stringCount;//x=xian
                        int y=i / stringCount;//y=pin
                       // Tapping a marked cell clears it and sets that string to -1 in chordImpl.
                       // Setting one cell never clears the other cells of its string, so
                       // backRecord can hold several marks on one string.
                       boolean  Cancel= backRecord[y][x]==1;
                        if (Cancel) { //记录点处理
                            //将指定弦取消按点
                            chordImpl.addFretValue(x,-1);
                            backRecord[y][x] = 0;
                        } else {
                            chordImpl.addFretValue(x,y);
                            // The note uses the screen column's tuning, the same index getNoteName
                            // uses, plus the fret.
                            int midiNote =(isUkeliliMode? GDF.ukuleleTuning[i % stringCount]:GDF.guitarTuning[i % stringCount])+ y;
                            // midiListener_ must be set through setMidiListener before the first
                            // added point, or this throws NullPointerException. onNoteOff is called with
                            // every value 0..127 before onNoteOn gets midiNote.
                            for (int c = 0; c < 128; c++)
                                midiListener_.onNoteOff(0, c, 100);
                            midiListener_.onNoteOn(0, midiNote, 100);
                            backRecord[y][x] = 1;
                        }
                        //发送到声蝶病显示
                        (myChordRecognizer).recognize(chordImpl, true, false, sercHandler);
                        if(tabView!=null){ tabView.refresh( chordImpl);
                        }else {
                            sendToGuitar(backRecord);
                        }
                        invalidate();
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * Does nothing in V3 test mode; otherwise it sends every marked cell as a light. getSendList
     * reads the backRecord field, so the lights follow the view's current record.
     */
    public void sendToGuitar(int[][] backRecord) {
        if(!isInV3TestMode){
            BluetoothControlPlus.getInstance().sendLights(getSendList(),null,0,false);
        };

    }

    /**
     * Walks all 32 x 6 cells and takes one pooled GuitarLight per marked cell, with fret as the
     * row and string as the string index, not the screen column. An empty record gives an empty
     * list.
     */
    public ArrayList<GuitarLight> getSendList(){
        ArrayList<GuitarLight> sends = new ArrayList<GuitarLight>();
        for(int i=0;i<backRecord.length;i++){
            for(int j=0;j<backRecord[i].length;j++){
                if(backRecord[i][j]==1){
                    GuitarLight mod=GuitarLightPool.getObject();
                    mod.fret=i;
                    mod.string=j;
                    sends.add(mod);
                }
            }
        }
        return sends;
    }


    public void attachsercHandler(Handler sercHandler) {
        this.sercHandler = sercHandler;
    }

    public void attachChordRecognizer(ChordRecognizer chordRecognizer) {
        myChordRecognizer = chordRecognizer;
    }


    /**
     * A new array replaces backRecord, so an array obtained earlier from getBackRecord no longer
     * follows the view. initChrod(null) then clears the chord and sends an empty light list.
     */
    public void reset() {
        this.backRecord = new int[32][6];
        initChrod(null);
        invalidate();
    }
    /**
     * Both branches start from a new empty chord and a zeroed record. plan.data holds one list per
     * string index, and each entry is a fret number as text. Each entry must parse as an integer
     * in 0..31, and data may hold at most six lists, or parseInt or the array index throws. For
     * example, [["3"], [], ["0", "2"]] marks backRecord[3][0], [0][2] and [2][2].
     */
    public void initChrod(CusFretEntity.CusPlan plan ) {
        chordImpl = new TGChordImpl1(stringCount);
        chordImpl.setFirstFret(1);
        if (plan == null) {
            for (int i = 0; i < 32; i++)
                for (int j = 0; j < 6; j++)
                    backRecord[i][j] = 0;
            sendToGuitar(backRecord);
        } else {
            for (int i = 0; i < 32; i++)
                for (int j = 0; j < 6; j++)
                    backRecord[i][j] = 0;
            for (int i = 0; i < plan.data.size(); i++) {
                ArrayList<String> zhixian = plan.data.get(i);
                for (int j = 0; j < zhixian.size(); j++) {
                    int fret = Integer.parseInt(zhixian.get(j));
                    backRecord[fret][i] = 1;
                    chordImpl.addFretValue(i, fret);
                }
            }
            sendToGuitar(backRecord);
        }
    }

    public void setMidiListener(MidiListener midiListener) {
        midiListener_ = midiListener;
    }

    public float getDotSize() {return dotSize;}

    /**
     * Returns the live array: changes made through it are seen by onDraw and getSendList until
     * reset swaps in a new one.
     */
    public int[][] getBackRecord() {
        return backRecord;
    }
}
