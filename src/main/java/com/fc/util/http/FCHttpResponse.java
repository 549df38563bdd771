/*
 * Holds a return code and a message, either set directly or parsed from a JSON object with ret and
 * msg fields, such as the error strings FCHttp produces; FCDownload also returns its results in
 * this type.
 */
package com.fc.util.http;

import com.fc.util.tool.FCLog;

import org.json.JSONObject;

public final class FCHttpResponse {

	public int mRet;
	public String mMsg;

	public FCHttpResponse() {
		super();
	}

	public FCHttpResponse(int ret, String msg) {
		mRet = ret;
		mMsg = msg;
	}

	/**
	 * 通过json序列化创建Response<br>
	 * @param json json串
	 */
	public FCHttpResponse(String json) {
		// Missing fields default to 0 and empty text; unparseable JSON sets ret to -1 and leaves
		// msg null.
		try {
			JSONObject jsonObj = new JSONObject(json);
			mRet = jsonObj.optInt("ret");
			mMsg = jsonObj.optString("msg");
		} catch (Exception e) {
			mRet = -1;
			FCLog.e(e);
		}
	}

	/**
	 * 获取返回码<br>
	 * 
	 * @return 返回码
	 */
	public int getRet() {
		return mRet;
	}

	/**
	 * 设置返回码<br>
	 * 
	 * @param ret 返回码
	 */
	public void setRet(int ret) {
		this.mRet = ret;
	}

	/**
	 * 获取返回消息<br>
	 * 
	 * @return 返回消息
	 */
	public String getMsg() {
		return mMsg;
	}

	/**
	 * 设置返回消息<br>
	 * 
	 * @param msg
	 *            返回消息
	 */
	public void setMsg(String msg) {
		this.mMsg = msg;
	}
}
