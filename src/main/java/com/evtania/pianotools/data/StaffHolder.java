/*
 * Pairs the key chosen by a KeyRandom task with the notes it drew, in sorted order; the list is
 * kept exactly as passed.
 */
package com.evtania.pianotools.data;

import com.lorlenor.entity.DataEntity;

import java.util.List;

public class StaffHolder {

    private DiaohaoConfig diaohao;

    private int index = 0;

    private List<DataEntity> entities;

    public StaffHolder(DiaohaoConfig diaohao, List<DataEntity> entities) {
        this.diaohao = diaohao;
        this.entities = entities;
    }

    public DiaohaoConfig getDiaohao() {
        return diaohao;
    }

    public List<DataEntity> getEntities() {
        return entities;
    }
}
