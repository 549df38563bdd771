/*
 * Reads lisence.properties from the app's files directory and turns it into a LisenceInfo whose
 * server is set only when the file exists, its package key equals the running app's package name,
 * and its expire date is not before today. Every failed check logs a warning through FCLog and
 * returns LisenceInfo(null), so callers test getServer() for null instead of catching exceptions.
 */
package com.fc.lisence;

import android.content.Context;

import com.fc.util.tool.FCLog;
import com.fc.util.tool.FCProperty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 授权检测,授权文件为应用files目录下的lisence.properties<br>
 */
public final class LisenceMgr {

	private static final String LISENCE_FILE = "lisence.properties";
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private LisenceMgr() {
	}

	/**
	 * 检测应用的授权<br>
	 * 
	 * @param context 上下文
	 * @return 授权信息,授权无效时其服务器地址为null
	 */
	public static LisenceInfo checkLisence(Context context) {
		String filePath = new File(context.getFilesDir(), LISENCE_FILE).getAbsolutePath();
		Properties lisence = FCProperty.getProperties(filePath);
		// FCProperty.getProperties gives null for a missing file, as FCFileToolsTest shows, so an
		// absent licence ends here.
		if (lisence == null) {
			FCLog.w(new StringBuilder("lisence not found[ ").append(filePath).append(" ]").toString());
			return new LisenceInfo(null);
		}
		String packageName = lisence.getProperty("package");
		// Calling equals on the app's own name means a missing package key (null) fails the check
		// instead of throwing.
		if (!context.getPackageName().equals(packageName)) {
			FCLog.w(new StringBuilder("lisence is not for package[ ").append(context.getPackageName()).append(" ]").toString());
			return new LisenceInfo(null);
		}
		String expire = lisence.getProperty("expire");
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			// Non-lenient parsing rejects out-of-range values such as a 13th month instead of
			// rolling them into the next year.
			format.setLenient(false);
			// Formatting and re-parsing today drops the time of day, so both sides are midnight:
			// an expire equal to today still passes and only the next day fails.
			Date today = format.parse(format.format(new Date()));
			if (today.after(format.parse(expire))) {
				FCLog.w(new StringBuilder("lisence expired[ ").append(expire).append(" ]").toString());
				return new LisenceInfo(null);
			}
		} catch (Exception e) {
			// An unparseable or absent expire value lands here and voids the licence as well.
			FCLog.w(new StringBuilder("lisence expire error[ ").append(expire).append(" ]").toString());
			return new LisenceInfo(null);
		}
		return new LisenceInfo(lisence.getProperty("server"));
	}
}
