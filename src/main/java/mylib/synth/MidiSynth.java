/*
 * Plays a sampled piano through a mono 16-bit AudioTrack at 44100 Hz, with 88 Note voices. Eight
 * float sample tables are loaded from a raw resource on a background thread. A second thread loops
 * forever, mixing one buffer at a time. noteOn, noteOff and allNoteOff queue timed events on the
 * voices, and getData mixes all voices under the same lock. The inited flag keeps output silent
 * until the tables are loaded.
 */
package mylib.synth;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.lorlenor.control.sound.SoundManager;
import com.lorlenor.midi.MidiManager;
import com.ralvora.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import lib.tan8.util.ScreenTools;

public class MidiSynth implements Runnable {

    /**
     * Reset at the start of every mixed buffer, so getSampleOffset measures event times from that
     * moment.
     */
    private long startTime = 0;  //开始播放的时间
    private static final int SAMPLE_RATE = 44100;
    private int arrLength;
    private short samples[];
    private Note synthNoteArr[];
    public boolean pedal;
    private AudioTrack track;
    private Thread thread;
    volatile boolean inited = false;
    /**
     * Shared by all Notes; a voice reads table note / 11, so notes 0..87 use tables 0..7.
     */
    public static float dataArr[][] = new float[8][];
    public static int dataArrLength[] = new int[8];

    public MidiSynth() {
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // minSize is in bytes and each sample is 2 bytes, so 3528 bytes gives 1764 samples per
        // buffer.
        arrLength = minSize / 2;
        samples = new short[arrLength];
        Synth(ScreenTools.getRawResInputById(R.raw.sound));
        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minSize,
                AudioTrack.MODE_STREAM);
        track.play();
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        // In stream mode, write blocks until the track has room, which paces the loop to the
        // playback rate.
        while (true) {
            getData(samples);
            track.write(samples, 0, samples.length);
        }
    }

    public void Synth(final InputStream stream) {
        synthNoteArr = new Note[88];
        for (int i = 0; i < 88; i++) {
            synthNoteArr[i] = new Note(i, arrLength);
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    DataInputStream dis = new DataInputStream(stream);
                    // The stream holds eight blocks, each an int count followed by that many
                    // floats.
                    for (int i = 0; i < 8; i++) {
                        int count = dis.readInt();
                        dataArrLength[i] = count;
                        dataArr[i] = new float[count];
                        for (int j = 0; j < count; j++) {
                            dataArr[i][j] = dis.readFloat();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                pedal = false;
                // Volatile, so the audio thread sees the tables once this is set.
                inited = true;
            }
        }.start();
    }

    //音符on时间
    public synchronized void noteOn(int note, int velocity, float vol) {
        // While an external MIDI connection and the sound manager are both active, local synthesis
        // is skipped.
        if (MidiManager.getInstance().connected && SoundManager.getInstance().enabled) {
            return; //不合成
        }
        if (note >= 0 && note <= 87) {
            synthNoteArr[note].noteOn(vol, getSampleOffset());
        }
    }

    //音符off时间
    public synchronized void noteOff(int note, int velocity) {
        if (MidiManager.getInstance().connected && SoundManager.getInstance().enabled) {
            return; //不合成
        }
        if (note >= 0 && note <= 87) {
            synthNoteArr[note].noteOff(getSampleOffset());
        }
    }

    public synchronized void allNoteOff() {
        int offset = getSampleOffset();
        for (int i = 0; i < 88; i++) {
            synthNoteArr[i].noteOff(offset);
        }
    }

    /**
     * Converts elapsed time since the buffer began into a sample index: 10 ms gives 0.01 × 44100 =
     * 441, clamped to 0..arrLength-1.
     */
    private int getSampleOffset() {
        int offset = (int) ((System.nanoTime() - startTime) / 1000000000. * SAMPLE_RATE);
        if (offset < 0) {
            offset = 0;
        }
        if (offset > arrLength - 1) {
            offset = arrLength - 1;
        }
        return offset;
    }

    public synchronized void getData(short[] samples) {
        if (inited) {
            startTime = System.nanoTime();
            for (int j = 0; j < arrLength; j++) {
                samples[j] = 0;
            }
            for (int i = 0; i < 88; i++) {
                synthNoteArr[i].getData(samples, pedal);
            }
        }
    }

}
