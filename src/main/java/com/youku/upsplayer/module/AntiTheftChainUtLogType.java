package com.youku.upsplayer.module;

/**
 * Events logged about the anti-theft token.
 */
public enum AntiTheftChainUtLogType {
    CKEYERROR, VODSTART
}
