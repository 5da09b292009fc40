/*
 * Switches the tone, voice or program of an attached MIDI instrument. sendTone, sendVoice and
 * sendProgram each call allNotesOff, send a pair of program changes through getOutput, then send a
 * sequence picked by MidiManager.deviceType: types 1, 2 and 4 get their own framing, and other
 * types get nothing more. The static outputDevice is reread from PianoInterfaceManager by
 * refreshOutput. The message buffers are instance fields that calls write into and resend, so
 * bytes a call leaves alone keep earlier values.
 */
package com.lorlenor.control.sound;

import com.lorlenor.global.PianoInterfaceManager;
import com.lorlenor.midi.MidiManager;
import com.evtania.util.Logger;

import jp.selronia.driver.midi.device.MidiOutputDevice;

import lib.tan8.util.TanDebug;

/**
 * 音色切换类
 *
 */
public class ToneMessageManager
{


    /**
     * Set in the constructor; sendTone fetches it again if null, while sendVoice and sendProgram
     * use it as is.
     */
    private MidiManager midiManager;

    public ToneMessageManager()
    {
        outputDevice = PianoInterfaceManager.getOutputDevice();
        midiManager = MidiManager.getInstance();
    }

    static MidiOutputDevice outputDevice;

    /**
     * template copied by buildMessage
     */
    private static final byte[] template = new byte[]{};

    private static int modeOne = 1;

    private static int modeTwo = 2;

    private static int modeThree = 3;

    /**
     * SysEx end byte
     */
    public byte sysexEnd = (byte) 0xF7;

    /**
     * a quick method for build message bytes
     */
    public static byte[] buildMessage(int mode)
    {
        byte[] buffer = template.clone();
        switch (mode)
        {
            case 1:
                buffer[1] = 0x06;
                buffer[2] = 0x2E;
                buffer[3] = 0x00;
                break;
            case 2:
                buffer[1] = 0X4D;
                buffer[2] = 0X4C;
                buffer[3] = 0X4C;
                break;
            case 4:
                buffer[1] = 0X4D;
                buffer[2] = 0X4F;
                buffer[3] = 0X4F;
                break;
            default:

                break;
        }
        return buffer;
    }

    public void sendTone(byte lsb, byte msb)
    {

        if (midiManager == null)
            midiManager = MidiManager.getInstance();

        // Sent before the bank pair on every device type; type 1 sends it a second time below.
        allNotesOff();

        sendBankPair(lsb, msb);

        switch (midiManager.deviceType)
        {
            case 1:
                allNotesOff();
                messageBuffer[5] = lsb;
                messageBuffer[6] = msb;

                outputDevice.sendMidiSystemExclusive(0, messageBuffer);
                break;
            case 2:

                byte[] openSingle = new byte[]{};
                byte[] closeReize = new byte[]{};
                byte[] openDouble = new byte[]{};
                // Starts with 0xF0 and ends with the 0xF7 end byte; lsb and msb sit at indexes 5
                // and 6.
                byte[] open = new byte[]{(byte) 0xF0, (byte) 0x4D, (byte) 0x4C, (byte) 0x4C, (byte) 0x4E, lsb, msb, (byte) 0xF7};
                if (null != outputDevice)
                {
                    // Sent in the order openSingle, closeReize, openDouble, then open; nothing is
                    // sent when there is no output device.
                    outputDevice.sendMidiSystemExclusive(0, openSingle);
                    outputDevice.sendMidiSystemExclusive(0, closeReize);
                    outputDevice.sendMidiSystemExclusive(0, openDouble);
                    outputDevice.sendMidiSystemExclusive(0, open);
                }

                break;
            case 4:
                byte[] closeMJSingle = new byte[]{};
                byte[] closeMjResize = new byte[]{};
                byte[] openDouble2 = new byte[]{};

                // 0xCE and 0xCF equal the 206 and 207 used in sendBankPair, here carrying lsb and
                // msb as the second byte.
                byte[] left = new byte[]{(byte) 0xCE, lsb};
                byte[] right = new byte[]{(byte) 0xCF, msb};

                if (TanDebug.mIsDebug)
                {

                    Logger.debug("d closeMJSingle", Logger.formatBytes(closeMJSingle));
                    Logger.debug("d closeMjResize", Logger.formatBytes(closeMjResize));
                    Logger.debug("d openDouble", Logger.formatBytes(openDouble2));
                    Logger.debug("d left", Logger.formatBytes(left));
                    Logger.debug("d right", Logger.formatBytes(right));

                }

                if (null != outputDevice)
                {
                    outputDevice.sendMidiSystemExclusive(0, closeMJSingle);
                    outputDevice.sendMidiSystemExclusive(0, closeMjResize);
                    outputDevice.sendMidiSystemExclusive(0, openDouble2);
                    outputDevice.sendMidiProgramChange(0, left[0], left[1]);
                    outputDevice.sendMidiProgramChange(0, right[0], right[1]);
                }

                break;

            default:
                break;
        }
    }

    /**
     * tone message buffer
     */
    byte[] messageBuffer = new byte[]{};

    /**
     * program message buffer
     */
    byte[] programBuffer = new byte[]{};

    public void allNotesOff()
    {
        refreshOutput();

        if (null != outputDevice)
        {
            // Sends control change 120 with value 0 twice, once with 0x0E and once with 0x0F, and
            // only when a device is present.
            outputDevice.sendMidiControlChange(0, 0X0E, 120, 0);
            outputDevice.sendMidiControlChange(0, 0X0F, 120, 0);
        }

    }

    public void sendVoice(byte voice, byte lsb, byte msb)
    {
        allNotesOff();
        // The bank pair here carries voice and lsb, not lsb and msb; msb is used only by type 1.
        sendBankPair(voice, lsb);
        switch (midiManager.deviceType)
        {
            case 1:
                programBuffer[3] = msb;
                programBuffer[5] = voice;
                programBuffer[6] = lsb;
                outputDevice.sendMidiSystemExclusive(0, programBuffer);
                break;
            case 2:
                // Type 2 switches to mode three through amsBuffer, then sends three AMS messages:
                // 0x47 with resizeDivide and 1, 0x48 with voice, and 0x49 with lsb.
                switchMode(modeThree, true);
                sendAms(0x47, MidiManager.resizeDivide, 1, amsBuffer);
                sendAms(0x48, voice, 0, amsBuffer);
                sendAms(0x49, lsb, 0, amsBuffer);

                break;
            case 4:
                // Type 4 uses amsBufferOff and sends only the 0x47 message, then the 0xCE and 0xCF
                // program changes with voice and lsb.
                switchMode(modeThree, false);
                sendAms(0x47, MidiManager.resizeDivide, 1, amsBufferOff);
                byte[] openSingle2 = new byte[]{};
                byte[] left = new byte[]{(byte) 0xCE, voice};
                byte[] right = new byte[]{(byte) 0xCF, lsb};

                outputDevice.sendMidiSystemExclusive(0, openSingle2);
                outputDevice.sendMidiProgramChange(0, left[0], left[1]);
                outputDevice.sendMidiProgramChange(0, right[0], right[1]);
                break;
            default:
                break;
        }
    }

    public void sendProgram(byte program)
    {
        allNotesOff();
        // sendBank sends the same program byte for both 206 and 207.
        sendBank(program);
        switch (midiManager.deviceType)
        {
            case 1:
                byte[] buffer = buildMessage(modeOne);
                buffer[4] = (byte) 0X00;
                buffer[5] = program;
                outputDevice.sendMidiSystemExclusive(0, buffer);

                break;
            case 2:
                switchMode(modeOne, true);
                sendAms(0X46, program, 1, amsBuffer);
                break;
            case 4:
                switchMode(modeOne, false);
                sendAms(0x46, program, 1, amsBufferOff);
                break;
            default:
                break;
        }
    }

    /**
     * With mj, each mode sends two of the 0x46, 0x47 and 0x4F messages through amsBuffer and
     * leaves one out: mode one skips 0x46, which sendProgram then sends, and mode three skips
     * 0x47, which sendVoice then sends.
     */
    public void switchMode(int mode, boolean mj)
    {
        byte[] buffer = null;
        if (mj)
        {
            buffer = amsBuffer;
        } else
        {
            buffer = amsBufferOff;
        }
        if (mj)
        {
            if (mode == modeOne)
            {
                this.sendAms(0X47, MidiManager.resizeDivide, 0, buffer);
                this.sendAms(0X4F, 0, 0, buffer);
            } else if (mode == modeTwo)
            {
                this.sendAms(0X46, 0, 0, buffer);
                this.sendAms(0X47, MidiManager.resizeDivide, 0, buffer);
            } else if (mode == modeThree)
            {
                this.sendAms(0X46, 0, 0, buffer);
                this.sendAms(0X4F, 0, 0, buffer);
            }
        } else
        {
            // Without mj, nothing is sent when there is no output device; modes two and three
            // follow their frame with a 0x46 message through amsBufferOff.
            if (null != outputDevice)
            {
                byte[] openSingle2 = new byte[]{};
                byte[] openDouble2 = new byte[]{};

                if (mode == modeOne)
                {
                    outputDevice.sendMidiSystemExclusive(0, openSingle2);
                    outputDevice.sendMidiSystemExclusive(0, openDouble2);
                } else if (mode == modeTwo)
                {
                    outputDevice.sendMidiSystemExclusive(0, openSingle2);
                    this.sendAms(0X46, 0, 0, buffer);
                } else if (mode == modeThree)
                {
                    outputDevice.sendMidiSystemExclusive(0, openDouble2);
                    this.sendAms(0X46, 0, 0, buffer);
                }
            }
        }
    }

    /**
     * AMS message buffers, used by switchMode depending on its mj flag
     */
    byte[] amsBuffer = new byte[]{};

    byte[] amsBufferOff = new byte[]{};

    /**
     * Writes command, dataOne and dataTwo into indexes 4, 5 and 6 of the given buffer, keeping the
     * low 8 bits, so 0x147 is stored as 0x47; -1 leaves that byte as it was. The frame is logged
     * on every call but sent only when a device is present.
     */
    private void sendAms(int command, int dataOne, int dataTwo, byte[] buffer)
    {
        if (command != -1)
            buffer[4] = (byte) command;
        if (dataOne != -1)
            buffer[5] = (byte) dataOne;
        if (dataTwo != -1)
            buffer[6] = (byte) dataTwo;
        Logger.debug("sendAmsMjMessage", Logger.formatBytes(buffer));
        if (null != outputDevice)
        {
            outputDevice.sendMidiSystemExclusive(0, buffer);
        }
    }

    void sendBank(byte program)
    {
        MidiOutputDevice outputDevice = getOutput();
        // Both sendBank and sendBankPair reread the device first and send nothing without one.
        if (outputDevice == null)
            return;
        outputDevice.sendMidiProgramChange(0, 206, program);
        outputDevice.sendMidiProgramChange(0, 207, program);
    }

    /**
     * send bank pair
     */
    void sendBankPair(byte lsb, byte msb)
    {
        MidiOutputDevice outputDevice = getOutput();
        if (outputDevice == null)
            return;
        outputDevice.sendMidiProgramChange(0, 206, lsb);
        outputDevice.sendMidiProgramChange(0, 207, msb);
    }

    /**
     * Reads the device again on every call, so a device attached or removed since the last call is
     * picked up.
     */
    public void refreshOutput()
    {
        outputDevice = PianoInterfaceManager.getOutputDevice();
        if (outputDevice == null)
            return;
        else
            return;
    }

    public MidiOutputDevice getOutput()
    {
        refreshOutput();
        if (outputDevice != null)
            return outputDevice;
        else
            return null;
    }

}
