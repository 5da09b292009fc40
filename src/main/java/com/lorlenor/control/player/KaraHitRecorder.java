/*
 * Scores kara-mode playing by matching expected notes against key presses. recordNoteOn queues a
 * pending Hit and counts it toward totals. recordHit consumes the earliest pending Hit with the
 * same key and scores a hit; otherwise the press is scored as a miss. recordNoteOff scores a miss
 * for a pending Hit that was never consumed. All three do nothing while inactive. Hit objects are
 * pooled through HitCacheManager, and the counts are exposed to StatisticsDialog.
 */
package com.lorlenor.control.player;

import com.lorlenor.kara.dialog.StatisticsDialog;
import com.lorlenor.midi.MidiManager;

import java.util.LinkedList;

public class KaraHitRecorder implements StatisticsDialog.GetHitRecordable {

    private HitRecord record;
    private boolean hitEnabled = true;
    private HitEventListener listener;
    private boolean active = false;
    /**
     * Kept in note-on order, so a forward scan finds the oldest pending note for a key first.
     */
    LinkedList<Hit> pendingHits = new LinkedList<Hit>();

    /**
     * Counts consecutive hits; any miss resets it to 0.
     */
    private int combo = 0;//连击
    private HitCacheManager cacheManager;

    public KaraHitRecorder(HitEventListener l) {
        listener = l;
        cacheManager = new HitCacheManager();
        reset();
    }

    public void setActive(boolean running) {
        active = running;
    }

    public void reset() {
        if (record == null) {
            record = new HitRecord();
        } else {
            // Reuses the existing record and zeroes it, so anything already holding this
            // recorder's counts keeps seeing the live values.
            record.setCounts(0, 0, 0);
        }
        // Also resets every key on the MIDI output device before clearing pending notes.
        MidiManager.getInstance().resetAllKeys(MidiManager.getOutputDevice());
        // Cleared Hits are dropped rather than returned to the pool.
        pendingHits.clear();
        combo = 0;
    }

    public void recordNoteOn(int key,long time) {
        if (!active)return;
        pendingHits.add(cacheManager.obtain(key,time));
        record.totals++;
    }

    public void recordNoteOff(int key,long time) {
        if (!active)return;
        Hit h=null;
        for (int i=0;i<pendingHits.size();i++) {
            Hit pending=pendingHits.get(i);
            // Matching both key and time keeps an earlier note's timeout from removing a later
            // pending note on the same key.
            if (pending.key==key&&pending.time==time) {
                h=pendingHits.remove(i);
                break;
            }
        }
        // If the note was already hit, nothing matches and no miss is scored.
        if (h!=null) {
            registerMiss(h);
        }
    }

    public void recordHit(int key) {
        if (!active)return;
        int min_index = -1;
        //找到最早时间的命中，取消这个note的任务
        for (int i = 0; i < pendingHits.size(); i++) {
            if (pendingHits.get(i).key==key) {
                min_index = i;
                break;
            }
        }
        //没有，这是一次多余的按键
        if (min_index==-1) {
            // An extra press raises misses without touching totals, so misses can exceed totals
            // minus hits.
            registerMiss(null);
            return;
        }
        Hit h=pendingHits.remove(min_index);
        if (h!=null)registerHit(h);
    }

    private void registerHit(Hit h) {
        record.hits++;
        combo++;
        if (listener!=null) {
            listener.onHit(combo);
        }
        cacheManager.recycle(h);
    }

    private void registerMiss(Hit h) {
        record.misses++;
        combo = 0;
        if (h!=null)cacheManager.recycle(h);
        if (listener!=null)listener.onDismiss();
    }

    @Override
    public int getTotals() {
        return record.totals;
    }

    @Override
    public int getMisses() {
        return record.misses;
    }

    @Override
    public int getHits() {
        return record.hits;
    }

    static class HitRecord {
        public int hits = 0;
        public int misses = 0;
        public int totals = 0;

        public void setCounts(int h, int m, int t) {
            hits = h;
            misses = m;
            totals = t;
        }
    }

    public static class Hit {

        public int key;
        public long time;

        public Hit(int k,long t) {
            key=k;
            time=t;
        }
        
        public Hit reuse(int k,long t) {
            key=k;
            time=t;
            return this;
        }

        @Override
        public String toString() {
            return ""+key;
        }
    }

    public static class HitCacheManager {

        /**
         * At most 6 Hits are kept; recycling beyond that lets the object go.
         */
        public int maxSize = 6;
        private LinkedList<Hit> pool = new LinkedList<Hit>();

        public Hit obtain(int k,long t) {
            // Reuses the oldest pooled Hit when there is one, otherwise allocates a new Hit.
            return pool.size()==0?new Hit(k,t):pool.remove(0).reuse(k,t);
        }

        public void recycle(Hit h) {
            if (pool.size()<maxSize) {
                pool.add(h);
            }
        }
    }

    public static interface HitEventListener {

        public void onHit(int combo);

        public void onDismiss();
    }

}
