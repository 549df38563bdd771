/*
 * Computes hex digests of a file's contents with a chosen MessageDigest algorithm, and
 * Base64-encodes strings. Each public getter passes an index into ALGORITHMS to getEncryptStr.
 * That method streams the file through encryptStrFromFile and turns the digest into lowercase hex
 * with bytesToHexStr. Failures such as a missing file give an empty string instead of an
 * exception.
 */
package com.fc.util.tool;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 提供计算文件hash值<br>
 */
public final class FCHashUtil {

	/**
	 * Lowercase hex digits, indexed by a 4-bit value from 0 to 15.
	 */
	private static final char[] HEXCHAR = { '0', '1', '2', '3', '4', '5', '6','7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	/**
	 * 支持多种哈希算法
	 */
	private static final String[] ALGORITHMS ={"MD5", "SHA1", "SHA-256", "SHA-384", "SHA-512"} ;
	
	private FCHashUtil(){}
	
	/**
	 * 获取文件的MD5码
	 * @param filePath
	 * @return 返回16进制的应答
	 */
	public static String getMD5StrFromFile(String filePath) {
		return getEncryptStr(filePath, 0);
	}
	
	/**
	 * 获取文件的sha1码
	 * @param filePath
	 * @return 返回16进制的应答
	 */
	public static String getSHA1StrFromFile(String filePath) {
		return getEncryptStr(filePath, 1);
	}
	
	/**
	 * 获取文件的sha256码
	 * @param filePath
	 * @return 返回16进制的应答
	 */
	public static String getSHA256StrFromFile(String filePath) {
		return getEncryptStr(filePath, 2);
	}
	
	/**
	 * 获取文件的sha384码
	 * @param filePath
	 * @return 返回16进制的应答
	 */
	public static String getSHA384StrFromFile(String filePath) {
		return getEncryptStr(filePath, 3);
	}
	
	/**
	 * 获取文件的sha512码
	 * @param filePath
	 * @return 返回16进制的应答
	 */
	public static String getSHA512StrFromFile(String filePath) {
		return getEncryptStr(filePath, 4);
	}
	
	/**
	 * 获取加密字符串
	 * @param filePath 加密文件路径
	 * @param flag 加密算法参数
	 * @return 加密后的字符串
	 */
	private static String getEncryptStr(String filePath, int flag) {
		String returnValue = "";
		// Indexes outside 0..4 return the empty string without reading the file; the getters pass
		// 0 for MD5 through 4 for SHA-512.
		if(flag >= 0 && flag < ALGORITHMS.length ){
			String algorithm = ALGORITHMS[flag];
			try{
				returnValue = encryptStrFromFile(filePath, algorithm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnValue;
	}
	
	/**
	 * <p>计算文件的加密值</p>
	 * 
	 * @param filePath 待检验文件路径
	 * @param algorithm 检验算法
	 * @return 返回hash检验码
	 */
	private static String encryptStrFromFile(String filePath, String algorithm) throws Exception {
		// Reads the file in 1024-byte chunks, so its content never has to fit in memory at once;
		// the stream is closed even when digesting fails.
		InputStream fis = new FileInputStream(filePath);
		try {
			byte[] buffer = new byte[1024];
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			int numRead = 0;
			// read returns -1 at end of file, which ends the loop.
			while ((numRead = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, numRead);
			}
			return bytesToHexStr(digest.digest());
		} finally {
			fis.close();
		}
	}

	/**
	 * 字节数组转换成16进制的字符串<br>
	 * 
	 * @param data 数据
	 * @return 返回字符串形式的16进制数据
	 */
	private static String bytesToHexStr(byte[] data) {
		// Each byte gives two characters, high nibble first. E.g. byte 0x3A gives "3a", and byte
		// -1 gives "ff" because the masks drop the sign extension.
		StringBuilder r = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			r.append(HEXCHAR[(data[i] & 0xF0) >>> 4]);
			r.append(HEXCHAR[data[i] & 0x0F]);
		}
		return r.toString();
	}
	
	/**
	 * 将字符串转换成base64<br>
	 * 
	 * @param data 未做格式化的数据
	 * @return 格式化后的数据
	 */
	public static String parseStr2Base64(String data){
		String retStr = null;
		byte[] buffer ;
		try {
			// Null input returns null. Text is encoded as UTF-8, with the platform charset as a
			// fallback. Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
			if(null != data){
				
				try {
					buffer = data.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					buffer = data.getBytes();
				}
				retStr = Base64.encodeToString(buffer, Base64.DEFAULT);
			}
		} catch (Exception e) {
			FCLog.w(e);
		}
		return retStr;
	}

}
