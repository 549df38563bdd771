/*
 * Contract for sending one log entry; FCNetwokLogReporterImpl implements it with an HTTP GET.
 */
package com.fc.util.logreport;

public interface IFCLogReporter {
	/**
	 * 上报日志
	 * @param log 日志内容
	 */
	void reportLog(String log);
}
