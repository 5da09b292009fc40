package com.ralvora.parser;

import com.ralvora.model.ReturnResult;

public interface BaseJsonParser {
	/**
	 * Turns a raw response string into a ReturnResult.
	 */
	ReturnResult parse(String result);
}
