/*
 * Holds the server address from a licence check; null means the licence was invalid.
 */
package com.fc.lisence;

/**
 * 授权信息<br>
 */
public final class LisenceInfo {

	private String mServer;

	public LisenceInfo(String server) {
		mServer = server;
	}

	/**
	 * 获取授权的服务器地址<br>
	 * 
	 * @return 服务器地址,授权无效时返回null
	 */
	public String getServer() {
		return mServer;
	}
}
