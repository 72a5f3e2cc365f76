package com.youku.upsplayer.a;

/**
 * Outcome of a play-info request.
 */
public class a_2 {
    /** HTTP status, or -1 when no answer came */
    public int b;
    /** true when an answer came and was parsed */
    public boolean c;
    /** error text when c is false */
    public String f;
    /** the token the request carried */
    public Ckey h;

    public static class Ckey {
        public final String vid;
        public final String ckey;
        /** true when the request went out without a token */
        public final boolean l;

        public Ckey(String vid, String ckey) {
            this.vid = vid;
            this.ckey = ckey;
            this.l = ckey == null || ckey.length() == 0;
        }
    }
}
