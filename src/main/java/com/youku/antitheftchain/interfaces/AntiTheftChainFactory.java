/*
 * Lazily creates one DefaultAntiTheftChain on the first getInstance call, logging a version line
 * at that moment, and returns that same object on later calls.
 */
package com.youku.antitheftchain.interfaces;

import android.util.Log;

import com.youku.antitheftchain.DefaultAntiTheftChain;

/**
 * 防盗链工厂类
 */
public class AntiTheftChainFactory {

	private static String TAG = "AntiTheftChainFactory";
	private static AntiTheftChain instance;
	
	public static AntiTheftChain getInstance() {
		if (instance == null) {
		    Log.d(TAG, "AntiTheftChain version 2.0.13");
			instance = new DefaultAntiTheftChain();
		}
		
		return instance;
	}
}
