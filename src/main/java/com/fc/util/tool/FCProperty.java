/*
 * Loads a properties file into a Properties object, and updates one key by loading, changing and
 * rewriting the whole file. setPropertyKeyValue depends on getProperties, and both methods log
 * errors instead of throwing.
 */
package com.fc.util.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 提供properties文件的便捷操作<br>
 */
public final class FCProperty {

	private FCProperty() {
	}

	/**
	 * 获取properties文件操作对象<br>
	 * 
	 * @param filePath properties文件路径
	 * @return 阅读分析文件properties文件
	 */
	public static Properties getProperties(String filePath) {
		Properties property = null;
		InputStream in = null;
		try {
			File file = new File(filePath);
			// A missing path or a directory returns null; a load error also returns null after
			// being logged.
			if (file == null || !file.exists() || file.isDirectory()) {
				FCLog.e(new StringBuilder(
						"FCProperty.getProperties(filePath ) error, filePath[ ")
						.append(filePath).append(" ] not exits or directory").toString());
				return null;
			}

			in = new FileInputStream(file);

			Properties prop = new Properties();
			prop.load(in);
			property = prop;
		} catch (Exception e) {
			FCLog.e(e);
		} finally {
			FCCommon.close(in);
		}
		return property;
	}

	/**
	 * 修改properties文件的属性<br>
	 * 
	 * @param filePath properties文件路径
	 * @param key 需要修改的关键字
	 * @param value 以修改的值
	 */
	public static void setPropertyKeyValue(String filePath, String key, String value) {
		OutputStream ops = null;
		try {
			// 先读取原有属性,再打开输出流,避免文件被提前清空
			Properties property = getProperties(filePath);
			if (property == null) {
				FCLog.w("FCProperty.setPropertyKeyValue(filePath,key,value) error");
				return;
			}
			// store writes every entry plus a timestamp line, so the file's original comments and
			// key order are not kept.
			ops = new FileOutputStream(new File(filePath));
			property.setProperty(key, value);
			property.store(ops, null);
		} catch (Exception e) {
			FCLog.e(e);
		} finally {
			FCCommon.close(ops);
		}
	}
}
