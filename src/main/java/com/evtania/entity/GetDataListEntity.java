/*
 * Abstract base that joins BaseEntity with GetListListener and adds only a fixed serialVersionUID.
 */
package com.evtania.entity;

import com.evtania.listener.GetListListener;

import lib.tan8.entity.BaseEntity;

/**
 * 返回列表实体类基类
 */
public abstract class GetDataListEntity extends BaseEntity implements GetListListener {
    private static final long serialVersionUID = -3901977369385426495L;
}
