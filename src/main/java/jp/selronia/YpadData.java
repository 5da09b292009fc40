/*
 * Decodes a ypad byte buffer into tracks, note rectangles, sections and tempo changes. loadData
 * skips a 12-byte header, gunzips the rest and splits the text into segments, then reads header
 * values from the first eight segments. It parses each later segment into a column-major int table
 * and hands it to a decoder chosen by the segment's leading key. Note rectangles go to the track
 * created by the latest event segment, so that segment must come first. Four passes then restore
 * ticks and notes, widen section heights, group events by rectangle and fill unset end indices;
 * tracks and tempo arrays are static, so all instances share them.
 */
package jp.selronia;

import com.lorlenor.entity.NoteRect;
import com.lorlenor.entity.Section;
import com.lorlenor.entity.Track;
import com.evtania.util.FileUtil;
import com.evtania.util.Logger;

import lib.tan8.util.TanDebug;

/**
 * 解析ypad数据：文件头之后为压缩数据，
 * 解压后按段落分隔，每段第一行为标题，其余行以制表符分隔各列
 */
public class YpadData
{

    /**
     * Gates the per-segment logging in initIntArrFromStr.
     */
    protected boolean mIsInTest = TanDebug.mIsDebug;
    /**
     * Static, so each loadData call replaces the tracks seen by every instance.
     */
    public static Track[] tracks;//根据track_count决定多少个
    public static int[] speedTick;
    public static int[] speedTempo_per_minute;
    public static int[] speedTickTime;
    public static int ticks_per_tempo;
    protected int page_count;
    protected int page_width;
    protected int page_height;
    protected int total_ticks;
    public int track_count;
    public Section[] sectionRect;
    /**
     * Index of the last section on each row, so row i spans from the previous row's end plus one
     * through this value.
     */
    public int[] sectionRowEndIndex;
    /**
     * Index of the last section on each page; a page with no section holds -1 until updateEnd
     * copies the previous value.
     */
    public int[] sectionPageEndIndex;
    @Deprecated
    protected int ypad_version;
    /**
     * Table of the segment being decoded, indexed as intArr[column][row], with intArrLength data
     * rows.
     */
    private int[][] intArr;
    private int intArrLength;
    /**
     * Track most recently created from an event segment; decodeNoteRect attaches rectangles to it.
     */
    private Track track;

    public void loadData(byte[] data)
    {

        // Resets header values and shared arrays so a header key missing from this buffer leaves
        // zero or null rather than data from an earlier load.
        ypad_version =0;
        page_count =0;
        page_width =0;
        page_height =0;
        total_ticks =0;
        ticks_per_tempo=0;
        track_count =0;
        tracks=null;
        sectionRect = null;
        speedTick = null;
        speedTempo_per_minute = null;

        // The first 12 bytes stay out of decompression; the rest is gzip data.
        byte[] gDataZip = new byte[data.length - 12];
        System.arraycopy(data, 12, gDataZip, 0, data.length - 12);

        byte[] gData = FileUtil.gunzip(gDataZip);
        String dataStr = new String(gData);
        // Splitting on a line break plus one letter removes that letter from the start of each
        // following segment, which is why keys below are matched without their first character.
        String[] dataStrArr = dataStr.split("\r\n[a-zA-z]");
        int time_interval = 0;
        // The first eight segments are tab-separated key and value pairs; a key that matches none
        // of the checks is ignored.
        for (int i = 0; i < 8; i++)
        {
            String[] lineSplit = dataStrArr[i].split("\t");
            if (lineSplit[0].equals("pad_version"))
            {
                ypad_version = Integer.parseInt(lineSplit[1]);
            }
            if (lineSplit[0].equals("age_count"))
            {
                page_count = Integer.parseInt(lineSplit[1]);
            }
            if (lineSplit[0].equals("age_width"))
            {
                page_width = Integer.parseInt(lineSplit[1]);
            }
            if (lineSplit[0].equals("age_height"))
            {
                page_height = Integer.parseInt(lineSplit[1]);
            }
            if (lineSplit[0].equals("otal_ticks"))
            {
                total_ticks = Integer.parseInt(lineSplit[1]);
            }
            if (lineSplit[0].equals("icks_per_tempo"))
            {
                ticks_per_tempo = Integer.parseInt(lineSplit[1]);
            }
            if (lineSplit[0].equals("rack_count"))
            {
                track_count = Integer.parseInt(lineSplit[1]);
            }
            if (lineSplit[0].equals("ime"))
            {
                time_interval = Integer.parseInt(lineSplit[1]);
            }
        }
        // Sized by the header's track count; each event segment fills the next slot in order.
        tracks = new Track[track_count];

        int rectListIndex = 0;
        int trackArrIndex = 0;
        for (int i = 8; i < dataStrArr.length; i++)
        {
            // Parsed before dispatch so each decoder reads this segment's table; segments with
            // other keys are parsed and then ignored.
            initIntArrFromStr(dataStrArr[i]);
            if (dataStrArr[i].indexOf("vent_count") == 0)
            {
                track = new Track();
                tracks[trackArrIndex++] = track;
                decodeTrack();
            }
            else if (dataStrArr[i].indexOf("ontainer_count") == 0)
            {
                // rectListIndex counts note-rectangle segments and is stored as each rectangle's
                // track number.
                decodeNoteRect(rectListIndex++);
            }
            else if (dataStrArr[i].indexOf("rigin_measure_count") == 0)
            {
                decodeSectionRect();
            }
            else if (dataStrArr[i].indexOf("empo_change_event_count") == 0)
            {
                decodeSpeed();
            }
        }
       // Order matters: ticks and notes are restored before updateNoteRect copies them into
       // rectangles, and updateY1 reads the section indices set by the decoders above.
       updateTickAndNote(time_interval);
       updateY1();
       updateNoteRect();
       updateEnd();

    }

    private void updateTickAndNote(int time_interval) {
          //还原 tick 和音符
        for (int i = 0; i < track_count; i++)
        {
            int tickCount = tracks[i].tick.length;
            for (int j = 0; j < tickCount; j++)
            {
                // Tick entries are offset using the track's event count as data length, note
                // entries using total_ticks.
                tracks[i].tick[j] = rev_num(tracks[i].tick[j], j, time_interval, tickCount);
                tracks[i].rawNotes[j] = rev_num(tracks[i].rawNotes[j], j, time_interval, total_ticks);
            }
        }

    }

    /**
     * 根据位置、time值和数据长度计算偏移量，还原原始数值
     */
    public int rev_num(int original, int note_num, int time_interval, int data_length)
    {
        // Example: time_interval 3, note_num 0, data_length 5 gives 8 * -2 = -16; the remainder by
        // 10000 is still -16, which is even, so the offset becomes 16 and the result is original +
        // 16.
        int tmpValue = (time_interval + note_num + data_length) * (time_interval - note_num - data_length);
        int tmpValue2 = tmpValue - (tmpValue / 10000 * 10000);
        // An even remainder has its sign flipped, while an odd one is added as it is.
        if (tmpValue2 - (tmpValue2 / 2 * 2) == 0)
        {
            tmpValue2 = -tmpValue2;
        }
        return original + tmpValue2;
    }

    /**
     * Widens each section's vertical span to cover its visible note rectangles, then gives every
     * section in a row the row's smallest y1 and largest y2.
     */
    private void updateY1() {
        for (int i = 0; i < track_count; i++)
        {
            int nrCount = tracks[i].note_rect.length;//note_rect_count
            for (int j = 0; j < nrCount; j++)
            {
                int sIndex = tracks[i].note_rect[j].section;
                double rectY1 = tracks[i].note_rect[j].y1;
                double rectY2 = tracks[i].note_rect[j].y2;

                // Hidden rectangles never change section bounds.
                if (sectionRect[sIndex].y1 > rectY1 && tracks[i].note_rect[j].visible)
                {
                    sectionRect[sIndex].y1 = rectY1;
                }
                if (sectionRect[sIndex].y2 < rectY2 && tracks[i].note_rect[j].visible)
                {
                    sectionRect[sIndex].y2 = rectY2;
                }
            }
        }

        //同一行要重新设置一下矩形的y坐标（上下的y）即行的矩形最高点和最低点
        for (int i = 0; i < sectionRowEndIndex.length; i++)
        {
            //遍历每一行
            int startIndex = 0;
            if (i > 0)
            {
                // Row 0 starts at section 0; with row ends [1, 2], row 1 covers only section 2.
                startIndex = sectionRowEndIndex[i - 1] + 1;
            }
            int endIndex = sectionRowEndIndex[i];
            //记录同一行中最高和最低的坐标
            double min_y = sectionRect[startIndex].y1;
            double max_y = sectionRect[startIndex].y2;
            //设置 行矩形 整行最高和最低的点
            for (int j = startIndex; j <= endIndex; j++)
            {
                if (min_y > sectionRect[j].y1)
                {
                    min_y = sectionRect[j].y1;
                }

                if (max_y < sectionRect[j].y2)
                {
                    max_y = sectionRect[j].y2;
                }
            }
            // The second pass writes the row extremes back so every section in the row shares one
            // height.
            for (int j = startIndex; j <= endIndex; j++)
            {
                sectionRect[j].y1 = min_y;
                sectionRect[j].y2 = max_y;
            }

        }
    }

    /**
     * Groups events by the rectangle named in rect_index: the first pass counts events per
     * rectangle, and the second sizes each rectangle's tick and note arrays by that count on first
     * use, then fills them in event order through the pos cursor.
     */
    private void updateNoteRect()
    {
        //统计每个record 的数量
        for (int i = 0; i < track_count; i++)
        {
            for (int j = 0; j < tracks[i].rect_index.length; j++)
            {
                int index = tracks[i].rect_index[j];
                // A negative index marks an event that belongs to no rectangle.
                if (index < 0)
                {
                    continue;
                }

                tracks[i].note_rect[index].count++;
            }
        }
        //初始化每个record 的tick 和 note 数组
        for (int i = 0; i < track_count; i++)
        {
            for (int j = 0; j < tracks[i].rect_index.length; j++)
            {
                int index = tracks[i].rect_index[j];
                if(index < 0)
                {
                    continue;
                }

                if(tracks[i].note_rect[index].tick == null)
                {
                    int pos_count = tracks[i].note_rect[index].count;
                    tracks[i].note_rect[index].tick = new int[pos_count];
                    tracks[i].note_rect[index].note = new int[pos_count];
                }
                int pos = tracks[i].note_rect[index].pos;
                tracks[i].note_rect[index].tick[pos] = tracks[i].tick[j];
                tracks[i].note_rect[index].note[pos] =  tracks[i].rawNotes[j];
                tracks[i].note_rect[index].pos++;
            }
        }
    }

    /**
     * 未设置（-1）的结束索引沿用前一个的值
     */
    private void updateEnd()
    {
        // Example: [2, -1, 5] becomes [2, 2, 5] and a leading -1 becomes 0; because it runs left
        // to right, a run of -1 values all take the last set value.
        for (int i = 0; i < track_count; i++)
        {
            for (int j = 0; j < tracks[i].rectSectionEndIndex.length; j++)
            {
                if (tracks[i].rectSectionEndIndex[j] == -1)
                {
                    tracks[i].rectSectionEndIndex[j] = j > 0 ? tracks[i].rectSectionEndIndex[j - 1] : 0;
                }
            }
        }

        // The same back-fill applies to pages and rows, so an empty index maps to the previous
        // non-empty one.
        for (int i = 0; i < sectionPageEndIndex.length; i++)
        {
            if (sectionPageEndIndex[i] == -1)
            {
                sectionPageEndIndex[i] = i > 0 ? sectionPageEndIndex[i - 1] : 0;
            }
        }

        for (int i = 0; i < sectionRowEndIndex.length; i++)
        {
            if (sectionRowEndIndex[i] == -1)
            {
                sectionRowEndIndex[i] = i > 0 ? sectionRowEndIndex[i - 1] : 0;
            }
        }
    }

    /**
     * set the intArr from the str
     * 初始化矩阵
     * ypadDataStr以换行符分隔各行，以制表符分隔各列，第一行为标题
     */
    private void initIntArrFromStr(String ypadDataStr)
    {
        if (mIsInTest)
        {
            Logger.logToFileWhenEnabled("initIntArrFromStr:", ypadDataStr);
        }
        int columnsLength = 0;
        int rowsLength = 0;

        // The first row is the segment's title and is skipped; each later row is one record.
        String[] strRows = ypadDataStr.split("\r\n");//rows 行 line
        intArr = null;
        for (int i = 1; i < strRows.length; i++)
        {
            String[] strColumns = strRows[i].split("\t");//columns 列
            if (intArr == null)
            {
                // The column count comes from the first data row and the row count from all lines
                // after the title.
                columnsLength = strColumns.length;
                rowsLength = strRows.length - 1;
                intArr = new int[columnsLength][];

                for (int j = 0; j < columnsLength; j++)
                {
                    intArr[j] = new int[rowsLength];
                }

            }

            for (int m = 0; m < strColumns.length; m++)
            {
                // Stored transposed, so intArr[m] holds column m across all records.
                intArr[m][i - 1] = Integer.parseInt(strColumns[m]);
            }
        }
        // A segment with only a title leaves intArr null and zero rows.
        if (intArr == null)
        {
            intArrLength = 0;
        }
        else
        {
            intArrLength = intArr[0] != null ? intArr[0].length : 0;//用第一行而以
        }
    }

    private void decodeTrack()
    {
        // Column 0 is not kept; columns 1 to 5 become the track's event arrays by reference, and
        // the next parse allocates fresh arrays.
        track.tick = intArr[1];
        track.cmd = intArr[2];
        track.rawNotes = intArr[3];
        track.velocity = intArr[4];
        track.rect_index = intArr[5];
    }

    /**
     * 解析decodeNoteRect
     */
    private void decodeNoteRect(int rectListIndex)
    {
        // Replaces any rectangles already on the current track.
        track.note_rect = new NoteRect[intArrLength];
        int maxPageIndex = 0;
        for (int i = 0; i < intArrLength; i++)
        {
            NoteRect note_rect = new NoteRect();
            note_rect.x1 = intArr[3][i];
            note_rect.y1 = intArr[4][i];
            note_rect.x2 = intArr[5][i];
            note_rect.y2 = intArr[6][i];
            note_rect.visible = intArr[7][i] != 0;
            note_rect.page = intArr[1][i];
            note_rect.section = intArr[2][i];
            note_rect.track = rectListIndex;
            // maxPageIndex here tracks the largest section number, which sizes
            // rectSectionEndIndex.
            if (maxPageIndex < note_rect.section)
            {
                maxPageIndex = note_rect.section;
            }
            track.note_rect[i] = note_rect;
        }
        track.rectSectionEndIndex = new int[maxPageIndex + 1];

        for (int i = 0; i < track.rectSectionEndIndex.length; i++)
        {
            track.rectSectionEndIndex[i] = -1;
        }

        // Records the last rectangle index for each section; a section with no rectangle stays -1
        // until updateEnd.
        for (int i = 0; i < intArrLength; i++)
        {
            track.rectSectionEndIndex[intArr[2][i]] = i;
        }
    }

    /**
     * 解析sectionRect
     */
    private void decodeSectionRect()
    {
        // Each record is one section: columns 6 to 9 give its box, column 1 its page and column 2
        // its row.
        sectionRect = new Section[intArrLength];
        int maxRowIndex = 0;
        int maxPageIndex = 0;
        for (int i = 0; i < intArrLength; i++)
        {
            sectionRect[i] = new Section();
            sectionRect[i].x1 = intArr[6][i];
            sectionRect[i].y1 = intArr[7][i];
            sectionRect[i].x2 = intArr[8][i];
            sectionRect[i].y2 = intArr[9][i];
            sectionRect[i].page = intArr[1][i];

            int sectionRowIndex = intArr[2][i];
            if (maxRowIndex < sectionRowIndex)
            {
                maxRowIndex = sectionRowIndex;
            }

            int sectionPageIndex = intArr[1][i];//页ID
            if (maxPageIndex < sectionPageIndex)
            {
                maxPageIndex = sectionPageIndex;
            }
        }

        // Example: a row column of [0, 0, 1] gives sectionRowEndIndex [1, 2].
        sectionRowEndIndex = new int[maxRowIndex + 1];
        sectionPageEndIndex = new int[maxPageIndex + 1];
        for (int i = 0; i < maxRowIndex + 1; i++)
        {
            sectionRowEndIndex[i] = -1;
        }
        for (int i = 0; i < maxPageIndex + 1; i++)
        {
            sectionPageEndIndex[i] = -1;
        }
        for (int i = 0; i < intArrLength; i++)
        {
            int sectionRowIndex = intArr[2][i];
            sectionRowEndIndex[sectionRowIndex] = i;
            int sectionPageIndex = intArr[1][i];//页ID
            sectionPageEndIndex[sectionPageIndex] = i;
        }
    }

    /**
     * 解析速度变化：第一列为tick，第二列为每分钟节拍数
     */
    private void decodeSpeed()
    {

        Logger.debug("decodeSpeed", "intArrLength:" + intArrLength);

        // One entry per tempo-change record.
        speedTick = new int[intArrLength];
        speedTickTime = new int[intArrLength];
        speedTempo_per_minute = new int[intArrLength];

        for (int i = 0; i < intArrLength; i++)
        {
            speedTick[i] = intArr[0][i];
            speedTempo_per_minute[i] = intArr[1][i];
        }
    }
}
