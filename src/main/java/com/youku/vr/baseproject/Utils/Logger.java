/*
 * Gates android.util.Log calls behind a numeric level. Each *Enabled flag is true when logLevel is
 * above its threshold, and every method checks its flag before writing. A null message is replaced
 * with an empty string. The flags are computed once from the initial level of 5 and recomputed
 * only by setDebugMode, so assigning logLevel directly leaves them unchanged.
 */
package com.youku.vr.baseproject.Utils;

import android.util.Log;

public class Logger {
	public static String TAG = "LiteVR";
	/**
	 * Levels 5 down to 1 enable verbose, debug, info, warn and error in turn; 0 turns all of them
	 * off.
	 */
	public static int logLevel = 5;
	
	public static boolean verboseEnabled = logLevel > 4;
    public static boolean debugEnabled = logLevel > 3;
    public static boolean infoEnabled = logLevel > 2;
    public static boolean warnEnabled = logLevel > 1;
    public static boolean errorEnabled = logLevel > 0;
    
    /**
     * true gives level 5 with every flag on, false gives 0 with every flag off; no level in
     * between is ever produced here.
     */
    public static void setDebugMode(boolean _enable){
    	logLevel = _enable ? 5 : 0;
		verboseEnabled = logLevel > 4;
	    debugEnabled = logLevel > 3;
	    infoEnabled = logLevel > 2;
	    warnEnabled = logLevel > 1;
	    errorEnabled = logLevel > 0;
    }
    
    /**
     * The overloads that take a tag log under the caller's tag, and the single-argument ones use
     * the shared TAG.
     */
    public static void verbose(String tag, String message){
    	if(verboseEnabled){
    		Log.v(tag, message == null ? "" : message);
    	}
    }
    
    public static void verbose(String message){
    	if(verboseEnabled){
    		Log.v(TAG, message == null ? "" : message);
    	}
    }
    
	/** *******************************************************************
     *  LOG-LEVEL 4 [DEBUG]
     ** ****************************************************************** */
    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message == null ? "" : message);
        }
    }

    /**
     * Launch at the debug level
     * @param	message		The message you would like logged.
     */
    public static void debug(String message) {
        if (debugEnabled) {
            Log.d(TAG, message == null ? "" : message);
        }
    }
    
    /** *******************************************************************
     *  LOG-LEVEL 0 [ERROR]
     ** ****************************************************************** */
    public static void error(String tag, String message) {
        if (errorEnabled) {
            Log.e(tag, message == null ? "" : message);
        }
    }

    /**
     * Launch at the error level
     * @param	message		The message you would like logged.
     */
    public static void error(String message) {
        if (errorEnabled) {
            Log.e(TAG, message == null ? "" : message);
        }
    }

    /**
     * Launch at the error level
     * @param	message		The message you would like logged.
     * @param   error       The exception.
     */
    public static void error(String message, Throwable error) {
        // The throwable is passed to Log.e so its stack trace is logged with the message.
        if (errorEnabled) {
            Log.e(TAG, message == null ? "" : message, error);
        }
    }

    public static void warn(String message) {
        if (warnEnabled) {
            Log.e(TAG, message == null ? "" : message);
        }
    }
}
