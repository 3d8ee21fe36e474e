/*
 * Stand-in for the Renren SDK's answer to a request.
 */
package com.renn.rennsdk;

import org.json.JSONException;
import org.json.JSONObject;

public class RennResponse {
	private final JSONObject object;

	RennResponse(JSONObject object) {
		this.object = object;
	}

	public JSONObject getResponseObject() throws JSONException {
		return object;
	}

	@Override
	public String toString() {
		return object.toString();
	}
}
