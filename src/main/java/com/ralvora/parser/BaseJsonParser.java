/*
 * Common contract for turning a raw response string into a ReturnResult.
 */
package com.ralvora.parser;

import com.evtania.entity.ReturnResult;

public interface BaseJsonParser {
	ReturnResult parse(String result);
}
