/*
 * Callback interface that hands back one ReturnResult through onResult.
 */
package com.evtania.db;

import com.evtania.entity.ReturnResult;

/**
 * 结果回调
 *
 */
public interface DbListener {
	public void onResult(ReturnResult returnResult);
}
