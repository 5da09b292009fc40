/*
 * Record whose type is ITEM (0) or SECTION (1), with text, sectionPosition, listPosition and an
 * optional TopicRealEntity; the constructor sets only type and text, so both positions start at 0.
 */
package com.evtania.entity;

import lib.tan8.entity.BaseEntity;

public class PinnedListViewItem extends BaseEntity {


    private static final long serialVersionUID = -7562106191967379304L;

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type;
    public String text;
    public int sectionPosition;
    public int listPosition;

    public TopicEntity.EntityData.TopicResult.TopicRealEntity entity;


    public PinnedListViewItem(int type, String text) {
        this.type = type;
        this.text = text;
    }


    /**
     * Returns only text, so printing an item shows that text, or null when it was built with null.
     */
    @Override
    public String toString() {
        return text;
    }


    public TopicEntity.EntityData.TopicResult.TopicRealEntity getEntity() {
        return entity;
    }


    public void setEntity(TopicEntity.EntityData.TopicResult.TopicRealEntity entity) {
        this.entity = entity;
    }


}
