/*
 * Holds a list of DataEntity objects set after construction; getEntities returns null until
 * setEntities is called.
 */
package com.evtania.pianotools.EventBusData;

import com.lorlenor.entity.DataEntity;

import java.util.List;

public class EB3data {
    private List<DataEntity> entities;
    public EB3data() {

    }

    public void setEntities(List<DataEntity> entities)
    {
        this.entities = entities;
    }

    public List<DataEntity> getEntities()
    {
        return entities;
    }
}
