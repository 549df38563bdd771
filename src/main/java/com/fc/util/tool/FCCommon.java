/*
 * Static helpers for closing streams quietly, parsing numbers with -1 on failure, checking for
 * blank strings, and writing and deleting files. randomAccessWriteFile writes into the file named
 * with FCDownload.TEMP_FILE_SUFFIX at a given offset, which is how FCDownload resumes a partial
 * download.
 */
package com.fc.util.tool;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class FCCommon {
	
	private static final String EMPTY_STRING = "";
	/**
	 * 64 KiB, used for both the copy buffer and the output stream buffer.
	 */
	private static int buf=64*1024;

	private FCCommon() {
	}

	/**
	 * 安全关闭io <br>
	 * 
	 * @param obj 需要被关闭的io实现类对象
	 */
	public static void close(Closeable obj) {
		// Null is ignored and close errors are only logged as warnings; setting obj to null only
		// clears the local parameter.
		if (obj != null) {
			try {
				obj.close();
			} catch (IOException e) {
				FCLog.w(e);
			}
			obj = null;
		}
	}

	/**
	 * 安全转换字符串为int型数据<br>
	 * 
	 * @param str
	 * @return 如果转换发生异常,则返回-1
	 */
	public static int parseInt(String str) {
		// Any failure, including null or out-of-range text, returns -1, so a real -1 in the text
		// looks the same as an error.
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * 安全转换字符串为long型数据<br>
	 * 
	 * @param str
	 * @return 如果转换发生异常,则返回-1
	 */
	public static long parseLong(String str) {
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * 检测字符串是否为空<br>
	 * @param str
	 * @return 如果str为null或者str为空，则返回true
	 */
	public static boolean isNull(String str){
		// Whitespace-only text counts as empty; e.g. "  " returns true.
		if(str == null || "".equals(str.trim())){
			return true;
		}
		return false;
	}

	/**
	 * 随机访问写文件<br>
	 * 
	 * @param inputStream 需要写到文件的输入流
	 * @param descFile 目标文件
	 * @param start 需要开始写入的绝对位置
	 */
	public static void randomAccessWriteFile(InputStream inputStream,
			String descFile, long start) throws Exception {
		RandomAccessFile randomAccessFile = null;
		// Bytes go to descFile plus the .temp suffix, not to descFile itself. Mode rwd writes
		// content to the device synchronously. Null arguments log a warning and then throw a
		// RuntimeException.
		if (inputStream != null && descFile != null) {
			try {
				File tFile = new File(new StringBuilder(descFile).append(
						FCDownload.TEMP_FILE_SUFFIX).toString());
				randomAccessFile = new RandomAccessFile(tFile, "rwd");
				// Seeking to the resume offset places new bytes after those already on disk; e.g.
				// start 1000 writes the first byte read at position 1000.
				randomAccessFile.seek(start);
				byte[] buffer = new byte[buf];
				int len = -1;
				// Copies until end of stream; the file is closed in finally even if a read fails,
				// and that exception propagates to the caller.
				while ((len = inputStream.read(buffer)) != -1) {
					randomAccessFile.write(buffer, 0, len);
				}
			} finally {
				close(randomAccessFile);
			}
		} else {
			FCLog.w("inputStream is null or dest is null");
			throw new RuntimeException(new StringBuilder(
					"error param inputStream is null. descFile=").append(
					descFile).toString());
		}
	}
	
	/** <p>将String类型的数据写到文件中</p>
	 * 
	 * @param tmpStr 写入文件的字符串
	 * @param descFile 写入的文件路径
	 */
	public static void writeFile(String tmpStr, String descFile) throws Exception {
		// Null or empty text or path only logs an error and writes nothing; an existing file at
		// descFile is overwritten.
		if (tmpStr == null || EMPTY_STRING.equals(tmpStr) || descFile == null || EMPTY_STRING.equals(descFile)) {
			FCLog.e(new StringBuilder("param is null tmpStr=").append(tmpStr).append(" ,descFile=").append(descFile).toString());
			return;
		}

		BufferedOutputStream outStm = null;
		try {
			byte[] src = tmpStr.getBytes("UTF-8");
			outStm = new BufferedOutputStream(new FileOutputStream(descFile), buf);
			outStm.write(src);
			outStm.flush();
		} finally {
			if (outStm != null) {
				try {
					outStm.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				outStm = null;
			}
		}
	}

	/**
	 * 删除指定目录下所有文件
	 * 
	 * @param filePath
	 */
	public static void clearFile(String filePath) {
		// Deletes everything inside the directory but keeps the directory itself; a path that is
		// not a directory only logs a warning.
		if (null == filePath || EMPTY_STRING.equals(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null on an I/O error or when access is denied.
			if (null == files) {
				return;
			}
			for (File tempFile : files) {
				deleteFile(tempFile);
			}
		}else{
			FCLog.w(new StringBuilder("file not directory!").append(file.getAbsolutePath()).toString());
		}
		
	}

	/**
	 * Deletes children before their directory because File.delete fails on a non-empty directory;
	 * the results of delete are ignored.
	 */
	private static void deleteFile(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (null == files || files.length == 0) {
				file.delete();
				return;
			} else {
				for (File fileChild : files) {
					deleteFile(fileChild);
				}
			}
			file.delete();
		}
	}

}
