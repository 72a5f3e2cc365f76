package com.youku.upsplayer.c;

/**
 * Connection settings of a play-info request.
 */
public class a_2 {
    /** User-Agent header */
    public String b;
    /** read timeout, ms */
    public int c;
    /** connect timeout, ms */
    public int d;
}
