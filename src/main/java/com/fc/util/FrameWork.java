/*
 * Holds the application Context that other code reads through sContext after init has stored it.
 */
package com.fc.util;

import android.content.Context;

public class FrameWork{
	
	public static Context sContext;
	
	public static void init(Context applicationContext){
		sContext = applicationContext;
	}
	
}
