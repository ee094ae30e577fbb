/*
 * Runs the subclass parserData on construction. Its return value is dropped, so results live in
 * subclass fields.
 */
package com.obvalin.cqbys.common;

import org.json.JSONObject;

public abstract  class BaseParser <T extends ResponseBody> {
	public BaseParser(JSONObject data) {
		parserData(data);
	}

	public abstract T parserData(JSONObject data);
}
