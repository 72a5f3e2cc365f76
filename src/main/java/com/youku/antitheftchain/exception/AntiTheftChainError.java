package com.youku.antitheftchain.exception;

/**
 * Pairs a numeric code with a readable message for each failure kind.
 */
public interface AntiTheftChainError {
	/**get error code*/
	int getErrorCode();
	
	/**get error message*/
	String getMessage();
}
