package mylib.synth;

import java.util.Vector;

/**
 * One key's state: queued on and off events, a read position in its sample block, and a fading
 * volume.
 */
public class Note {
    private final static double SQRT_1_12 = 1.05946309;
    private int note;
    private Vector<PositionVolume> events = new Vector<PositionVolume>();
    private boolean keyIsDown;
    private float pos;
    private float stored;
    private float volume;
    private int length;

    public Note(int note, int length) {
        this.length = length;
        this.note = note;
        this.keyIsDown = false;
        // Step per output sample is 2^(1/12) raised to note%11-10, plus 10 for notes 77..87. Note
        // 0 gives about 0.561, note 10 gives 1.0, and note 87 about 1.78.
        this.stored = (float) Math.pow(SQRT_1_12, note % 11 + ((note >= 77) ? 10 : 0) - 10);
    }

    public void noteOn(float vol, int nn) {
        PositionVolume pv = new PositionVolume();
        pv.pos = nn;
        pv.volume = vol;
        events.add(pv);
    }

    public void noteOff(int nn) {
        PositionVolume pv = new PositionVolume();
        pv.pos = nn;
        pv.volume = -1;
        events.add(pv);
    }

    public void getData(short[] buffer, boolean pedal) {
        // A silent note with no queued events adds nothing.
        if (volume <= 0 && events.size() == 0)
            return;
        int pI = 0;
        float dv;
        int es = events.size();
        for (int i = 0; i < length; i++) {
            // Events apply only when pos equals the current index, so they must arrive in
            // non-decreasing pos order.
            while (es > pI && events.get(pI).pos == i) {
                dv = events.get(pI).volume;
                if (dv < 0) {
                    keyIsDown = false;
                } else {
                    keyIsDown = true;
                    pos = 0;
                    volume = dv;
                }
                pI++;
            }

            if (!keyIsDown)
                volume -= (pedal) ? 0.000001D : 0.00005D; //踏板音长

            if (volume > 0) {
                buffer[i] += (short) (int) (MidiSynth.dataArr[note / 11][(int) (0.5 + pos)] * volume * 32767.0F * 0.35);
            } else if (pI >= es) {
                break;
            }
            pos += stored;
            // Reaching the end of the sample block stops the note.
            if (pos >= MidiSynth.dataArrLength[note / 11] - 1) {
                keyIsDown = false;
                volume = 0;
            }
        }
        events.clear();
    }
}
