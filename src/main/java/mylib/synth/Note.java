/*
 * One piano key voice: it resamples a shared table at a pitch-dependent rate and applies queued on
 * and off events at their sample offsets. Volume decays after release, faster without the pedal.
 */
package mylib.synth;

import java.util.Vector;

public class Note {
    /**
     * Semitone frequency ratio, about 2^(1/12).
     */
    private final static double SQRT_1_12 = 1.05946309;
    private int note;
    private Vector<PositionVolume> events = new Vector<PositionVolume>();
    private boolean keyIsDown;
    private float pos;
    private float step;
    private float volume;
    private int length;

    public Note(int note, int length) {
        this.length = length;
        this.note = note;
        this.keyIsDown = false;
        // Each table spans 11 keys, with key 10 of each group played at step 1. Note 0 gets
        // 1.0595^-10 ≈ 0.56, and note 87 gets 1.0595^10 ≈ 1.78.
        this.step = (float) Math.pow(SQRT_1_12, note % 11 + ((note >= 77) ? 10 : 0) - 10);
    }

    public void noteOn(float vol, int offset) {
        PositionVolume pv = new PositionVolume();
        pv.pos = offset;
        pv.volume = vol;
        events.add(pv);
    }

    public void noteOff(int offset) {
        PositionVolume pv = new PositionVolume();
        pv.pos = offset;
        pv.volume = -1;
        events.add(pv);
    }

    /**
     * Adds this voice into buffer, applying each event in insertion order when the sample index
     * reaches its pos, then drops all events.
     */
    public void getData(short[] buffer, boolean pedal) {
        if (volume <= 0 && events.size() == 0)
            return;
        int eventIndex = 0;
        float eventVolume;
        int eventCount = events.size();
        for (int i = 0; i < length; i++) {
            while (eventCount > eventIndex && events.get(eventIndex).pos == i) {
                eventVolume = events.get(eventIndex).volume;
                if (eventVolume < 0) {
                    keyIsDown = false;
                } else {
                    keyIsDown = true;
                    pos = 0;
                    volume = eventVolume;
                }
                eventIndex++;
            }

            if (!keyIsDown)
                volume -= (pedal) ? 0.000001D : 0.00005D; //踏板音长

            if (volume > 0) {
                // Reads the nearest table sample and scales it to 16-bit at 35% of full scale.
                buffer[i] += (short) (int) (MidiSynth.dataArr[note / 11][(int) (0.5 + pos)] * volume * 32767.0F * 0.35);
            } else if (eventIndex >= eventCount) {
                break;
            }
            pos += step;
            // Running past the table's end silences the voice.
            if (pos >= MidiSynth.dataArrLength[note / 11] - 1) {
                keyIsDown = false;
                volume = 0;
            }
        }
        events.clear();
    }
}
