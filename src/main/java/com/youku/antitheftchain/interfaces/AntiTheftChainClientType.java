package com.youku.antitheftchain.interfaces;

/**
 * Kind of client asking for a token.
 */
public enum AntiTheftChainClientType {
	Internal
}
