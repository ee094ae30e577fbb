/*
 * Turns a login reply into a UserInfo by Gson-mapping the JSON string under loginresult.
 */
package com.obvalin.cqbys.parser;

import com.obvalin.cqbys.common.BaseParser;
import com.obvalin.cqbys.common.ResponseBody;
import com.obvalin.cqbys.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class LoginParser extends BaseParser<ResponseBody> {
	/**
	 * Has no initializer, so the value parserData sets during the super constructor call is not
	 * reset afterwards.
	 */
	public  MyResponseBody body;
	public LoginParser(JSONObject data) {
		super(data);
	}
	
	@Override
	public MyResponseBody parserData(JSONObject data) {
		if(data!=null){
			try {
				Gson gson=new Gson();
				body=new MyResponseBody();
				body.userInfo=gson.fromJson(data.getString("loginresult"),new TypeToken<UserInfo>(){}.getType());
			} catch (Exception  e) {
				// If the key is missing or the JSON is bad, body already exists with a null
				// userInfo.
				e.printStackTrace();
			}
		}
		return body;
	}

	public static final class MyResponseBody extends ResponseBody{
		public UserInfo userInfo;
	}

}
