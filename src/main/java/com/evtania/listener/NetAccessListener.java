/*
 * Fixes BaseListener's type parameter to BackEntity and declares no methods of its own.
 */
package com.evtania.listener;

import lib.tan8.entity.BackEntity;

public interface NetAccessListener extends BaseListener<BackEntity> {
}
