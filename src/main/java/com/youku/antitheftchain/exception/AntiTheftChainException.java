package com.youku.antitheftchain.exception;

/**
 * Raised when no token can be made from a chain context.
 */
public class AntiTheftChainException extends Exception {
	public AntiTheftChainException(String message) {
		super(message);
	}
}
