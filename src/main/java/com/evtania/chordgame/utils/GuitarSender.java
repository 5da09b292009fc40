/*
 * Turns a chord fingering and two volume settings into a hex frame and sends it over Bluetooth
 * when BTState reports a connection. sendPositions fills two grids of 32 rows by 6 string columns.
 * In both, rows 25–31 hold the digits of a volume string, and the second grid also sets a 1 at
 * each string's fret row. Each column is read top to bottom as a 32-digit string and converted by
 * Tools.toHex, and the 12 results are joined into one frame. Volumes are read from the
 * "guitarSetting" preferences on every call.
 */
package com.evtania.chordgame.utils;

import android.content.Context;

import com.evtania.guitar.search.component.BTState;
import com.evtania.guitar.solbevik.bluetooth.BluetoothControlPlus;
import com.evtania.guitar.solbevik.lguitar.library.comm.AboutMenuInit;
import com.evtania.guitar.solbevik.lguitar.library.comm.Tools;
import com.evtania.util.DataUtil;

import java.util.Arrays;

public class GuitarSender {

    private int[] lastSent;
    private int[] positions;
    private Context context;

    private int[] levels = new int[2];

    public GuitarSender(Context context) {
        this.context = context;
        levels[0] = getLevelTwo();
        levels[1] = getLevelOne();
    }

    public void sendPositions(int[] positions) {
        this.positions = positions;
        if (BTState.isConnected) {
            int[][] levelsA=new int[32][6];
            // Positions must have at most 6 entries, each below 32, to fit the grid.
            for (int i = 0; i < positions.length; i++) {
                if (positions[i] > 0) {
                    levelsA[positions[i]][i] = 0;
                }
            }

            //第二套音量
            for (int i = 0; i < 6; i++) {

                int levelone = getLevelOne();
                String bCode = DataUtil.toBinaryPadded(levelone, 7);

                for (int j = 25; j < 32; j++) {
                    // Each character must be a digit for Integer.valueOf. Character 0 goes to row
                    // 25 and character 6 to row 31.
                    int level = Integer.valueOf(bCode.substring(j-25, j-25+1));
                    levelsA[j][i] = level;
                }
            }

            String frame = "";
            for (int i = 0; i < 6; i++) {
                StringBuilder sbA = new StringBuilder();
                for (int j = 0; j < 32; j++) {
                    sbA.append(levelsA[j][i]);
                }
                String send = Tools.toHex(sbA.toString());
                frame += send;
            }

            int[][] levelsB = new int[32][6];
            for (int i = 0; i < 6; i++) {

                int leveltwo = getLevelTwo();
                String bCode = DataUtil.toBinaryPadded(leveltwo, 7);

                for (int j = 25; j < 32; j++) {
                    int level = Integer.valueOf(bCode.substring(j-25, j-25+1));
                    levelsB[j][i] = level;
                }
            }

            //第三套音量
            for (int i = 0; i < 6; i++) {
                StringBuilder sbB = new StringBuilder();
                for (int j = 0; j < 32; j++) {
                    // getPosition returns -1 for strings beyond the array, which matches no row,
                    // so those columns keep only volume digits. A position of 0 marks row 0.
                    if (getPosition(i) == j) {
                        levelsB[j][i] = 1;
                    }
                    sbB.append(levelsB[j][i]);
                }
                String send = Tools.toHex(sbB.toString());
                frame += send;
            }

            // 且不与上一次发送的指法相同
            if (BTState.isConnected && !Arrays.equals(lastSent, positions)) {
                BluetoothControlPlus.getInstance().sendData(frame);
                // Keeps the caller's array rather than a copy, so later changes to that array also
                // change what counts as already sent.
                lastSent = positions;
            }
        }
    }

    public int getLevelOne() {
        int volumn_indicator_one = context.getSharedPreferences("guitarSetting", context.MODE_PRIVATE).getInt(AboutMenuInit.fvPowerKey, AboutMenuInit.fvPowerDefault);
        // An indicator n gives 127 - 4n; for example, 5 gives 107. Results stay within 0..127 only
        // for n from 0 to 31.
        return 127 - volumn_indicator_one * 4;
    }


    public int getLevelTwo() {
        int volumn_indicator_two = context.getSharedPreferences("guitarSetting", context.MODE_PRIVATE).getInt(AboutMenuInit.bvPower, AboutMenuInit.bvPowerDefault);
        return 127 - volumn_indicator_two*4;
    }

    public int getPosition(int ch) {
        if (ch < 0 || ch >= positions.length) {
            return -1;
        }
        return positions[ch];
    }
}
