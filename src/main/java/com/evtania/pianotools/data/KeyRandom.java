/*
 * Builds random note drills off the calling thread. generate stores the requested note range,
 * clears the current holder, increments a generation counter and starts a new thread running task.
 * The task picks one checked key, builds candidate notes for it, draws up to pickCount distinct
 * notes inside the range, sorts them, and publishes a StaffHolder on EventBus. The generation and
 * claimed counters are guarded by the instance lock and let only the newest request publish, so
 * when calls overlap, all but the latest are dropped.
 */
package com.evtania.pianotools.data;

import com.lorlenor.entity.DataEntity;
import com.lorlenor.util.NoteLineUtil;
import com.evtania.util.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.tan8.util.IndexGetter;

import org.simple.eventbus.EventBus;

public class KeyRandom {

    private StaffHolder holder;

    private int[] noteRange;
    /**
     * Target number of notes per drill; pickRandom lowers it for one call when fewer candidates
     * qualify.
     */
    private int pickCount = 1;

    /**
     * generation counts generate calls; claimed is the last generation that a task has started
     * serving.
     */
    private int generation;
    private int claimed;

    private IndexGetter indexGetter = new IndexGetter(IndexGetter.Impl.R);

    private KeyRandom() {

    }

    public KeyRandom(int pickCount) {
        this.pickCount = pickCount;
    }

    /**
     * Runs on a fresh thread per generate call and publishes the StaffHolder of the latest call on
     * EventBus with tag "NOTE_POST".
     */
    Runnable task = new Runnable() {
        @Override
        public void run() {
            final DiaohaoConfig diaohao;
            final DataEntity[] array;
            final int id;
            synchronized (KeyRandom.this) {
                id = generation;
                // Example: two generate calls before either thread runs leave generation at 2; the
                // first thread to run claims 2 and does the work, and the second finds claimed
                // equal to 2 and exits.
                if (id == claimed) {
                    return;
                }
                claimed = id;
                ArrayList<DiaohaoConfig> checkedDiaohaos = ConfigSelector.getCheckedDiaohaoConfigs();

                // Picks one key among the checked ones; the list is never empty because
                // ConfigSelector falls back to C.
                diaohao = checkedDiaohaos.get(indexGetter.setLimits(checkedDiaohaos.size()).next());

                List<DataEntity> entities = loadEntities(diaohao.getKey());
                List<DataEntity> randomEntities = pickRandom(entities);
                array = randomEntities.toArray(new DataEntity[randomEntities.size()]);
                Arrays.sort(array, new DataEntity.UserComparator());
            }

            // The building above runs under the lock, so a concurrent generate waits for it. This
            // 100 ms pause runs outside the lock, which leaves time for a newer generate to
            // supersede the result.
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            final StaffHolder published;
            synchronized (KeyRandom.this) {
                // A generate call during the pause incremented generation, so this result is
                // dropped and holder is not set.
                if (id != generation) {
                    return;
                }
                published = new StaffHolder(diaohao, Arrays.asList(array));
                holder = published;
            }
            // Posted outside the lock on this worker thread; NOTE_POST subscribers receive the
            // same object now stored in holder.
            EventBus.getDefault().post(published, "NOTE_POST");
        }
    };

    private synchronized void startGeneration() {
        // getHolder returns null from here until the new task publishes.
        clearHolder();
        generation++;
        new Thread(task).start();
    }

    /**
     * noteRange must hold at least two entries, low then high, both inclusive; the worker thread
     * reads the stored array later.
     */
    public synchronized void generate(int[] noteRange) {
        this.noteRange = noteRange;
        startGeneration();
    }

    /**
     * Tries 82 note numbers, 21 through 102, for the given key and the ordinal of the checked
     * staff, and keeps only entities whose symbol is 0.
     */
    public List<DataEntity> loadEntities(int key) {
        List<DataEntity> entities = new ArrayList<>(82);
        int staffType = ConfigSelector.getCheckedStaffConfig().ordinal();
        for (int note = 0; note < 82; note++) {
            DataEntity entity = NoteLineUtil.buildNoteEntity(key, note + 21, staffType);
            if (entity.getSymbol() == 0) {
                entities.add(entity);
            }
        }
        return entities;
    }

    public List<DataEntity> pickRandom(List<DataEntity> entities) {
        // The clamp applies to this call only: no more than the candidates that fall inside
        // noteRange with line above -12. An empty list picks nothing.
        int matching = 0;
        for (DataEntity entity : entities) {
            if (entity.getNote() >= noteRange[0] && entity.getNote() <= noteRange[1] && entity.getLine() > -12) {
                matching++;
            }
        }
        // Example: pickCount 10 with 4 qualifying candidates draws 4; with 0 qualifying candidates
        // the loop below never runs.
        int count = pickCount > matching ? matching : pickCount;

        List<DataEntity> result = new ArrayList<>();
        if (ListUtil.isNotEmpty(entities)) {
            // Calls setLimits on the same IndexGetter field that the task used for the key pick,
            // now with the candidate count as the limit.
            IndexGetter indexGetter = this.indexGetter.setLimits(entities.size());
            // Draws until count distinct entities fall inside noteRange with line above -12.
            while (result.size() < count) {
                int i = indexGetter.next();
                DataEntity entity = entities.get(i);
                if (!result.contains(entity)
                        && entity.getNote() >= noteRange[0] && entity.getNote() <= noteRange[1]
                        && entity.getLine() > -12) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * Clears only the stored result; a task that is already running still sets holder and
     * publishes unless a newer generate supersedes it.
     */
    public void clearHolder() {
        setHolder(null);
    }

    public StaffHolder getHolder() {
        return holder;
    }

    public void setHolder(StaffHolder holder) {
        this.holder = holder;
    }
}
