/*
 * Writes one debug log line per anti-theft token event.
 */
package com.youku.upsplayer.util;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;

/**
 * Logs anti-theft token events.
 */
public class a_2 {
    public static void a(AntiTheftChainClientType clientType, AntiTheftChainUtLogType logType,
                         com.youku.upsplayer.a.a_2.Ckey ckey) {
        // A null token record leaves out the vid and ckey part, giving for example "Internal
        // VODSTART".
        UpsPlayerLog.debug("AntiTheftChain", clientType + " " + logType
                + (ckey != null ? " vid=" + ckey.vid + " ckey=" + ckey.ckey : ""));
    }
}
