/*
 * Sends one log line as the log query parameter of a GET to the logReport path under the server
 * address from the license info, then logs the response text.
 */
package com.fc.util.logreport;

import com.fc.lisence.LisenceInfo;
import com.fc.lisence.LisenceMgr;
import com.fc.util.FrameWork;
import com.fc.util.http.FCHttp;
import com.fc.util.tool.FCLog;

import java.util.HashMap;
import java.util.Map;

public class FCNetwokLogReporterImpl implements IFCLogReporter {
	
	@Override
	public void reportLog(String log) {
		// The server base URL comes from the license check, run with the context stored by
		// FrameWork.init.
		LisenceInfo lisenceInfo = LisenceMgr.checkLisence(FrameWork.sContext);
		String url = lisenceInfo.getServer();
		// The API path is appended only when a non-empty server address is present.
		if(url != null && !"".equals(url)){
			url = new StringBuilder(url).append("/api/system/logReport").toString();
		}
		Map<String,String> param = new HashMap<String,String>();
		param.put("log", log);
		
		try{
			String respone = FCHttp.httpForGetMethod(url, param);
			FCLog.d(respone);
		}catch(Exception e){
			FCLog.e(e);
		}
	}

}
