/*
 * Single shared entry point that passes log text to the network reporter it creates along with the
 * instance; getInstance creates the instance on first use.
 */
package com.fc.util.logreport;

public final class FCLogReportService {
	private static FCLogReportService sInstance;
	
	private IFCLogReporter mReporter;
	private FCLogReportService(){
		mReporter = new FCNetwokLogReporterImpl();
	}

	/**
	 * 获取 FCLogReportService 对象<br>
	 * 
	 * @return 返回对象
	 */
	public static FCLogReportService getInstance() {
		if (sInstance == null) {
			sInstance = new FCLogReportService();
		}
		return sInstance;
	}
	
	/**
	 * 上报日志
	 * @param log 日志内容
	 */
	public void reportLog(String log){
		mReporter.reportLog(log);
	}
}
