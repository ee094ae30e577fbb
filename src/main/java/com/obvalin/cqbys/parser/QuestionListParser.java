/*
 * Reads the security question list from a reply in which keyvaluemodels holds a keyvaluemodel
 * array. It Gson-maps that array into QuestionInfo items.
 */
package com.obvalin.cqbys.parser;

import com.obvalin.cqbys.common.BaseParser;
import com.obvalin.cqbys.common.ResponseBody;
import com.obvalin.cqbys.model.QuestionInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class QuestionListParser extends BaseParser<ResponseBody> {
	/**
	 * Left uninitialized so the value parserData assigns during the super constructor call stays.
	 */
	public  MyResponseBody body;
	public QuestionListParser(JSONObject data) {
		super(data);
	}
	
	@Override
	public MyResponseBody parserData(JSONObject data) {
		try {
			if(data!=null){
				if(data.has("keyvaluemodels")&&!data.isNull("keyvaluemodels")){
					// The parameter is reassigned so the next check looks one level down.
					data=data.getJSONObject("keyvaluemodels");
					if(data!=null&&data.has("keyvaluemodel")&&!data.isNull("keyvaluemodel")){
							Gson gson=new Gson();
							body=new MyResponseBody();
							body.mList=gson.fromJson(data.getString("keyvaluemodel"), new TypeToken<List<QuestionInfo>>(){}.getType());
						}
					}
				}
		} catch (Exception  e) {
			e.printStackTrace();
		}
		// Null when either key is missing or null. If Gson fails, body exists with a null mList.
		return body;
	}
	public static final class MyResponseBody extends ResponseBody{
		public List<QuestionInfo> mList;
	}

}
