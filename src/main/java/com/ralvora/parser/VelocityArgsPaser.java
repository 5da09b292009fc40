/*
 * Deserializes the JSON string into a VelocityArsEntity with a fresh Gson and wraps it as the data
 * of a new ReturnResult.
 */
package com.ralvora.parser;

import com.google.gson.Gson;
import com.evtania.entity.ReturnResult;
import com.ralvora.model.VelocityArsEntity;

public class VelocityArgsPaser implements BaseJsonParser {

	@Override
	public ReturnResult parse(String result) {
		Gson gson = new Gson();
		ReturnResult rt = new ReturnResult();
		rt.setData(gson.fromJson(result, VelocityArsEntity.class));
		return rt;
	}

}
