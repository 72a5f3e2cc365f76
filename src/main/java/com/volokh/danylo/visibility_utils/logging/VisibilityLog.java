package com.volokh.danylo.visibility_utils.logging;

/**
 * Callers still build their message strings even though nothing is written.
 */
public class VisibilityLog {

    // Logging is disabled in this build; always reports 0.
    public static int log(String tag, String message){
        return 0;
    }

}
