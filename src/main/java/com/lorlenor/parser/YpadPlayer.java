/*
 * Drives playback of loaded score data by turning elapsed time into a tick position and firing
 * note-off, note-on and note-display callbacks on the listener as each track's events are reached.
 * Every track keeps its own index into its event arrays; advance() moves these forward, and the
 * seek methods reset or rewind them before calling advance(0) to deliver the events up to the new
 * position. An A/B loop is stored as two ticks, and advance() jumps back to the start tick once
 * playback passes the end tick. loadData() must run first, because it allocates the per-track
 * arrays that every other method reads.
 */
package com.lorlenor.parser;

import com.lorlenor.entity.NoteRect;
import com.lorlenor.entity.Section;
import com.lorlenor.entity.Track;
import com.lorlenor.global.GBtanStatus;
import com.lorlenor.global.PianoConstants;
import com.lorlenor.kara.parser.KaraDataParser;
import com.lorlenor.listener.IKeyboard;
import com.lorlenor.listener.YpadPlayerListener;
import com.evtania.util.Logger;

import jp.selronia.YpadData;

import lib.tan8.util.ConfigUtil;

public class YpadPlayer extends YpadData {
    // 循环练习段开始位置
    public float startX = -1;
    public float startY = -1;
    public int startPage = -1;
    public int startSection = -1;
    /**
     * End point of the loop region, mirroring the start fields; -1 means it is not set.
     */
    public float endX = -1;
    public float endY = -1;
    public int endPage = -1;
    public int endSection = -1;

    /**
     * Added to every raw note number passed to the listener and used for keyboard colouring, which
     * shifts pitch without changing the data.
     */
    public int noteOffset = 0;
    /**
     * Loop bounds in ticks, where -1 means unset; advance() only jumps back when both are set.
     */
    private double startTick = -1;
    private double endTick = -1;
    /**
     * Last visible note rect that was shown; the loop setters do nothing while it is null, since
     * it supplies their screen position.
     */
    private NoteRect currentRect = null;
    /**
     * Index into speedTick and speedTempo_per_minute; it moves forward during playback and
     * updateTempo(true) resets it to zero.
     */
    private int speedIndex = 0;
    private int tempo;

    protected double currentTick = 0; // 当前演奏位置.
    public int currentSection = -1;
    public boolean ended = false;
    public int currentPage = 0;
    protected boolean paused = false;
    public double tempoRatio = 1; // 速度倍率.
    private int[] notePositions; // 各track演奏进度.
    public YpadPlayerListener listener; // 回调对象.
    public boolean hasEvent = false;
    /**
     * Ticks per unit of dt: for example tempo 120, ticks_per_tempo 480 and tempoRatio 1 give 2 *
     * 480 * 1 = 960.
     */
    public double tickStep = 1; // 单位时间的tick步长.

    /**
     * Velocity multipliers per track; a value of 0 mutes the track and also leaves it out of
     * seekToNextNote and findNoteRect.
     */
    public float[] trackVolumes;
    /**
     * Colour per track; seekToPrevNote skips any track whose colour is 0.
     */
    public int[] trackColors;

    /**
     * @return 当前演奏位置(tick).
     */
    public double getCurrentTick() {
        return currentTick;
    }

    /**
     * 设置循环演奏的起点
     */
    public void setLoopStart() {
        if (currentRect != null) {
            // Uses lastEventTick rather than currentTick so the loop start sits on the last event
            // that actually fired.
            startTick = lastEventTick;

            // 不能向前，向后取消结束点
            if (startTick > endTick && endTick != -1) {
                endTick = -1;
                endX = -1;
            }

            this.startPage = this.currentPage;
            this.startSection = currentRect.section;
            this.startX = currentRect.x1;
            // The y value comes from the bottom edge of the note's section, truncated to an int.
            this.startY = (int) sectionRect[currentRect.section].y2;
        }
    }

    public void setLoopEnd() {
        if (currentRect != null) {
            // The end is also taken from lastEventTick; if it falls before the start, the start is
            // cleared, as stated below.
            endTick = lastEventTick;

            // 不能向前，向后取消开始点
            if (startTick > endTick) {
                startTick = -1;
                startX = -1;
            }

            this.endPage = this.currentPage;
            this.endSection = currentRect.section;
            this.endX = currentRect.x2;
            this.endY = (int) sectionRect[currentRect.section].y2;
        }
    }

    public void clearLoop() {
        // Only ticks and x positions are reset; advance() checks only the ticks, so this is enough
        // to stop looping.
        startTick = endTick = -1;
        startX = endX = -1f;
    }

    @Override
    public void loadData(byte[] data) {
        // The parent load runs first, since it fills track_count, tracks and the tempo tables used
        // below.
        super.loadData(data);

        startX = endX = -1f;
        startY = endY = -1f;
        startPage = endPage = -1;
        startSection = endSection = -1;
        noteOffset = 0;
        trackColors = new int[track_count];
        trackVolumes = new float[track_count];
        for (int i = 0; i < track_count; i++) {
            // Colours cycle through the first three entries, so track 3 gets the same colour as
            // track 0.
            trackColors[i] = PianoConstants.colorArr[i % 3];
            trackVolumes[i] = 1;
        }
        startTick = endTick = -1;// 重置循环信息.
        currentRect = null;
        speedIndex = 0;
        notePositions = new int[this.track_count];
        // Playback starts at the first tempo entry; updateTempo() refines this once the position
        // moves.
        tempo = speedTempo_per_minute[0];
        currentTick = 0;
        currentSection = 0;
        ended = false;
        currentPage = 0;
        tempoRatio = 1;
    }

    /**
     * Tick of the most recent note-on or note-off passed to the listener; the loop setters and the
     * loop jump both read it.
     */
    private int lastEventTick = 0;

    public void updateKaraData(boolean haveEffect) {
        KaraDataParser.calcKaraData();
        if (haveEffect) {
            // The filter runs only when requested, with a gap from config that defaults to 80 ms.
            KaraDataParser.filter(ConfigUtil.getInteger("kara", "nearGap_ms", 80));
        }
    }

    /**
     * @return 是否有音符事件
     */
    public boolean advance(double dt) {
        try {
            if (dt == 0) // 发生跳跃
            {
                // A zero step means a seek has just set currentTick, so the karaoke time is
                // resynced to it.
                listener.setKaraPlayTime(currentTick);
            }

            this.tickStep = (tempo / 60.0) * ticks_per_tempo * tempoRatio;
            currentTick += tickStep * dt;

            // The bantan offset time is turned into ticks at the same rate as tickStep and added
            // to the play position.
            final double totalBantanTIck = currentTick + GBtanStatus.getInstance().m_bantanOffsetTime
                    * (tempo / 60.0 * ticks_per_tempo) * tempoRatio;
            GBtanStatus.getInstance().setBanTanNowTick(totalBantanTIck);

            // Passing false lets the tempo index move only forward from where it is.
            updateTempo(false);

            ended = false;
            // Counts tracks already parked on their last index before this call, which is what
            // triggers completion.
            int endCount = 0;

            for (int i = 0; i < track_count; i++) {
                Track track = tracks[i];
                int ni = this.notePositions[i]; // 当前位置
                if (track.rawNotes == null) {
                    // A track with no notes ends the call early, skipping the later tracks, the
                    // completion check and the loop jump.
                    return true;
                }
                if (ni == track.rawNotes.length - 1) {
                    endCount++;
                }

                GBtanStatus.getInstance().gentanBantan(i, track, ni, paused);

                // Events are handled in tick order until one lies beyond currentTick; cmd 0 is
                // note-off, 1 or 2 is note-on, and any other value is passed over without a
                // callback.
                while (ni < track.tick.length && track.tick[ni] <= currentTick) { // 处理所有已到达的事件
                    int sectionIndex = track.rect_index[ni];
                    if (sectionIndex >= 0) {
                        this.currentSection = track.note_rect[sectionIndex].section;
                        this.currentPage = track.note_rect[sectionIndex].page;
                    }

                    if (track.cmd[ni] == 0) {
                        hasEvent = true;
                        listener.onNoteOff(track.rawNotes[ni] + noteOffset, i);
                        lastEventTick = track.tick[ni];

                    } else if (track.cmd[ni] == 1 || track.cmd[ni] == 2) {

                        // A muted track sends no note-on and shows no rect, but hasEvent is still
                        // set below.
                        if (trackVolumes[i] != 0) {
                            listener.onNoteOn(track.rawNotes[ni] + noteOffset, i,
                                    (int) (track.velocity[ni] * trackVolumes[i]), track.kara_press_ms6[ni]);
                            lastEventTick = track.tick[ni];
                            // Like the check above, note-on events with rect_index < 0 have no
                            // rect and show no note.
                            int rectIndex = track.rect_index[ni];
                            NoteRect rect = rectIndex >= 0 ? track.note_rect[rectIndex] : null;
                            if (rect != null && rect.visible) {
                                hasEvent = true;
                                listener.onShowNote(rect, track.tick[ni]);
                                this.currentRect = rect;
                            }
                        }

                        hasEvent = true;
                    }
                    ni++;
                }

                // Clamping to the last index lets the next call count this track in endCount;
                // ended is true if any track ran out during this call.
                if (ni >= track.rawNotes.length) {
                    ni = track.rawNotes.length - 1;
                    ended = true;
                }
                notePositions[i] = ni;
            }

            if (endCount == track_count) { // 全部track到达末尾.
                // This fires on every advance() while all tracks stay on their last index, not
                // just once.
                listener.onPlayComplete();
            }

            // 是否跳回A点
            if (startTick != -1 && endTick != -1 && !seeking) {
                // Both the clock and the last fired event must be past the end; with endTick 1920,
                // the jump happens only once an event after tick 1920 has fired.
                if (currentTick > endTick && lastEventTick > endTick) {
                    jumpToLoopStart((int) startTick);
                }
            }

        } catch (Exception e) {
            // Any exception is logged and the call still returns the current hasEvent value.
            Logger.debug("advance", "advance failed: " + e);
        }
        return hasEvent;
    }

    /**
     * True while a seek runs its corrective advance(0), which blocks the loop jump.
     */
    private boolean seeking = false;

    /**
     * 跳转到某百分比位置.(0~1)
     */
    public void seekToRatio(double percent) {
        GBtanStatus.getInstance().resetBantanPos();

        // The two end values set the indices directly and fire no events; anything in between goes
        // through a full tick seek.
        if (percent == 0) {
            for (int i = 0; i < track_count; i++) {
                this.notePositions[i] = 0; // 从头开始播放.
            }
            currentTick = 0;
            currentPage = 0;
            currentSection = 0;

        } else if (percent == 1) { // 到达末尾.
            for (int i = 0; i < track_count; i++) {
                notePositions[i] = tracks[i].rawNotes.length - 1;
            }
            currentTick = total_ticks;
            currentPage = page_count - 1;
            currentSection = sectionRect.length - 1;

        } else { // 跳转到指定位置.
            // The fraction is scaled to a tick, so percent 0.25 with total_ticks 10000 seeks to
            // tick 2500.
            seekToTick((int) (total_ticks * percent), true);
        }

        refreshTempo();
    }

    /**
     * 跳转到指定点
     */
    public void jumpToLoopStart(int start) {
        Logger.debug("return", "return:" + start);
        // Each track is rescanned from index 0 to the first event at or after start, and the
        // section and page follow the rect of each index passed.
        this.currentTick = start;

        for (int i = 0; i < track_count; i++) {
            Track track = tracks[i];
            notePositions[i] = 0;
            int noteIndex = notePositions[i];
            while (track.tick[noteIndex] < currentTick) {
                noteIndex++;

                int sectionIndex = track.rect_index[noteIndex];
                if (sectionIndex >= 0) {
                    this.currentSection = track.note_rect[sectionIndex].section;
                    this.currentPage = track.note_rect[sectionIndex].page;
                }

                if (noteIndex >= track.rawNotes.length - 1) {
                    // Stops at the last index so the tick array is never read past its end.
                    break;
                }
            }
            notePositions[i] = noteIndex;
        }

        refreshTempo();
        seeking = true;
        // This runs with seeking already set, so it cannot trigger another loop jump.
        advance(0); // 以修正位置信息.
        listener.setKaraPlayTime(start);
        // Rewinds each track to its last drawn event before the position and replays from there,
        // so the note at the loop start is shown again.
        seekBackTo(-1);
        listener.on_repeatA();
        seeking = false;

        GBtanStatus.getInstance().resetBantanPos();
    }

    /**
     * 跳转到指定点
     */
    public void seekToTick(int tick, boolean isP) {
        this.currentTick = tick;

        for (int i = 0; i < track_count; i++) {
            Track track = tracks[i];
            notePositions[i] = 0;
            int noteIndex = notePositions[i];
            // Same forward scan as jumpToLoopStart; when every event is earlier than tick, the
            // index stops at the last one.
            while (track.tick[noteIndex] < currentTick) {
                noteIndex++;

                int sectionIndex = track.rect_index[noteIndex];
                if (sectionIndex >= 0) {
                    this.currentSection = track.note_rect[sectionIndex].section;
                    this.currentPage = track.note_rect[sectionIndex].page;
                }

                if (noteIndex >= track.rawNotes.length - 1) {
                    break;
                }
            }
            notePositions[i] = noteIndex;
        }
        refreshTempo();
        seeking = true;

        advance(0); // 以修正位置信息.
        // Only when isP is true is the karaoke time set to the requested tick.
        if (isP) {
            listener.setKaraPlayTime(tick);
        }

        seekBackTo(-1);
        seeking = false;

        GBtanStatus.getInstance().resetBantanPos();
    }

    /**
     * 跳到上一个可见音符
     */
    public void seekToPrevNote() {
        int tick = -1;
        for (int i = 0; i < track_count; i++) {

            if (trackColors[i] == 0) { // 跳过不可见音轨.
                continue;
            }

            Track track = tracks[i];
            int ni = notePositions[i];
            // Index 0 is never examined, and notes with no rect or a hidden rect are skipped.
            while (ni > 0) {
                int sectionIndex = track.rect_index[ni];
                if (sectionIndex == -1 || !track.note_rect[sectionIndex].visible) {
                    ni--;
                    continue;
                }

                if (track.tick[ni] >= currentTick) {
                    ni--;
                    continue;
                }

                // Across tracks the latest earlier tick wins: if track 0 gives 900 and track 1
                // gives 1100, the seek goes to 1100. With no candidate, tick stays -1 and
                // seekBackTo() keeps the current position.
                if (tick != -1 && tick >= track.tick[ni]) {
                    break;
                }
                tick = track.tick[ni];
                break;
            }
        }
        seekBackTo(tick);
    }

    /**
     * 回跳到指定点
     */
    public void seekBackTo(int tick) {
        if (tick == -1) {
            tick = (int) currentTick;
        }

        for (int i = 0; i < track_count; i++) {
            Track track = tracks[i];
            int ni = notePositions[i];
            while (ni > 0) {
                // Moves back past events at or after the target and past events without a rect,
                // stopping at the last drawn event before the target.
                if (track.tick[ni] >= tick || track.rect_index[ni] == -1) {
                    ni--;
                } else {
                    break;
                }
            }
            notePositions[i] = ni;
        }
        this.currentTick = tick;
        refreshTempo();
        // The corrective advance(0) replays events from the rewound indices up to the target,
        // which refreshes the shown notes and the section.
        advance(0); // 以修正位置信息.

        GBtanStatus.getInstance().resetBantanPos();
    }

    /**
     * 跳到下一个可见音符.
     */
    public void seekToNextNote() {
        int tick = -1;
        for (int i = 0; i < track_count; i++) {

            if (trackVolumes[i] == 0) { // 跳过静音音轨.
                continue;
            }

            // 弹弹系统开启时只检测对应的音轨.
            if (GBtanStatus.getInstance().m_gentanEnable) {
                if (GBtanStatus.getInstance().m_gbantanType == GBtanStatus.Gentan_type_left) {
                    if (i != 1) {
                        continue;
                    }
                } else if (GBtanStatus.getInstance().m_gbantanType == GBtanStatus.Gentan_type_right) {
                    if (i != 0) {
                        continue;
                    }

                }
            }

            Track track = tracks[i];
            int ni = notePositions[i];
            while (ni < track.rect_index.length) {
                int sectionIndex = track.rect_index[ni];
                if (sectionIndex == -1 || !track.note_rect[sectionIndex].visible) {
                    ni++;
                    continue;
                }

                if (track.tick[ni] <= currentTick) // 位置不满足
                {
                    ni++;
                    continue;
                }

                // Only cmd 1 counts as a next note; cmd 2 onsets are passed over here.
                if (track.cmd[ni] != 1) {
                    ni++;
                    continue;
                }

                // The earliest later tick across tracks wins, in contrast to seekToPrevNote.
                if (tick != -1 && tick <= track.tick[ni]) {
                    break;
                }
                tick = track.tick[ni];
                break;
            }
        }

        if (tick == -1) // 已到达结尾.
        {
            currentTick = total_ticks;
        } else {
            // The indices are not reset here; advance(0) walks each track forward from its stored
            // index, so every event in between reaches the listener.
            currentTick = tick;
        }

        advance(0);
        GBtanStatus.getInstance().resetBantanPos();
    }

    /**
     * @return 演奏进度. (0~1)
     */
    public double getProgress() {
        // Returns 0 when total_ticks is 0, which avoids dividing by zero; otherwise 2500 of 10000
        // gives 0.25.
        return total_ticks != 0 ? (currentTick / total_ticks) : total_ticks;
    }

    public Section getCurrentSection() {
        // Returns null when the section index is outside sectionRect.
        return (currentSection >= 0 && currentSection < sectionRect.length) ? sectionRect[currentSection] : null;
    }

    private void refreshTempo() {
        updateTempo(true);
    }

    /**
     * 根据当前位置更新速度. isSeek为true时从头查找.
     */
    private void updateTempo(boolean isSeek) {
        if (isSeek) {
            speedIndex = 0;
        }

        // Steps past every tempo-change tick that is strictly below currentTick and then backs up
        // one. With speedTick [0, 960], tick 960 keeps index 0 and tick 1000 gives index 1.
        while (speedTick != null && speedIndex < speedTick.length && currentTick > speedTick[speedIndex]) {
            speedIndex++;
        }
        if (speedTempo_per_minute != null) {
            int length = speedTempo_per_minute.length;
            speedIndex = speedIndex > 0 ? speedIndex - 1 : 0;
            // Clamps the index so it always names a valid entry in the tempo array.
            speedIndex = speedIndex >= length ? length - 1 : speedIndex;
            tempo = speedTempo_per_minute[speedIndex];
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void updateKeyboardColors(IKeyboard keyboard) {

        if (this.paused) {
            // While paused the keyboard colours are left as they are.
            return;
        }

        int rSIdx, lEIdx;

        // 更新当前小节的键盘颜色.
        for (int trackIdx = 0; trackIdx < track_count; trackIdx++) {
            Track track = tracks[trackIdx];

            if (currentSection < 0 || currentSection >= track.rectSectionEndIndex.length)
                continue;

            rSIdx = 0;
            if (currentSection > 0) {
                // rectSectionEndIndex holds the last note_rect index of each section, so a section
                // spans from the previous end plus one to its own end.
                rSIdx = track.rectSectionEndIndex[currentSection - 1] + 1;
            }
            lEIdx = track.rectSectionEndIndex[currentSection];

            for (int i = rSIdx; i <= lEIdx; i++) {
                int[] notes = track.note_rect[i].note;
                int[] ticks = track.note_rect[i].tick;

                for (int j = 0; j < notes.length; j++) {
                    // The note number has 21 subtracted, so note 21 maps to keyboard index 0, and
                    // noteOffset is added as in playback.
                    keyboard.redyColor(notes[j] - 21 + noteOffset,
                            ticks[j], trackColors[trackIdx]);
                }
            }
        }
    }

    /**
     * 寻找指定坐标(x,y)上距离最近的触控点.
     */
    public NoteRect findNoteRect(int section, double x, double y) {
        int rSIdx = 0, lEIdx = 0;
        boolean found;
        NoteRect nearestPoint = null;

        if (section > 0) {
            // The argument indexes sectionPageEndIndex, so the loop covers every section between
            // the previous entry's end and this entry's end.
            rSIdx = sectionPageEndIndex[section - 1] + 1;
        }
        lEIdx = sectionPageEndIndex[section];

        double nearestDistance = 0;
        for (int i = rSIdx; i <= lEIdx; i++) {

            // 判断坐标是否在该小节区域内
            found = sectionRect[i].x1 < x && sectionRect[i].x2 > x && sectionRect[i].y1 < y && sectionRect[i].y2 > y;
            if (!found) {
                continue;
            }

            for (int j = 0; j < track_count; j++) {

                // 跳过静音音轨.
                if (trackVolumes[j] == 0) {
                    continue;
                }

                if (i < 0 || i >= tracks[j].rectSectionEndIndex.length) {
                    continue;
                }

                int rSIdx2 = i > 0 ? tracks[j].rectSectionEndIndex[i - 1] + 1 : 0;
                int lEIdx2 = tracks[j].rectSectionEndIndex[i];

                for (int k = rSIdx2; k <= lEIdx2; k++) {
                    if (nearestPoint == null) {
                        nearestPoint = tracks[j].note_rect[k];
                        double px = (nearestPoint.x1 + nearestPoint.x2) / 2;
                        double py = (nearestPoint.y1 + nearestPoint.y2) / 2;
                        // The first candidate seeds the best distance; later rects replace it only
                        // when strictly closer, so ties keep the earlier rect. Returns null if no
                        // section contains the point.
                        nearestDistance = Math.sqrt((px - x) * (px - x) + (py - y) * (py - y));
                        continue;
                    }
                    NoteRect point = tracks[j].note_rect[k];
                    double px = (point.x1 + point.x2) / 2;
                    double py = (point.y1 + point.y2) / 2;

                    double distance = Math.sqrt((px - x) * (px - x) + (py - y) * (py - y));
                    if (distance < nearestDistance) {
                        nearestPoint = point;
                        nearestDistance = distance;
                    }
                }
            }
        }

        return nearestPoint;
    }

    /**
     * @return 相对currentTick最近的tick.
     */
    public int nearestTick(NoteRect point) {
        // Picks the entry of point.tick closest to currentTick, keeping the first on ties. With
        // currentTick 1000 and ticks [900, 1080], the distances are 100 and 80, so 1080 is
        // returned.
        int tick = (int) Math.abs(currentTick - point.tick[0]);
        int idx = 0;
        for (int i = 0; i < point.tick.length; i++) {
            int tick2 = (int) Math.abs(currentTick - point.tick[i]);
            if (tick > tick2) {
                tick = tick2;
                idx = i;
            }
        }
        return point.tick[idx];
    }
}
