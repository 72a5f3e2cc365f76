package com.youku.upsplayer.module;

/**
 * One playable stream of a video: its quality name (mp4hd3, mp4hd2, mp4hd, flvhd, 3gphd) and URL.
 */
public class Stream {
    public String stream_type;
    public String m3u8_url;
}
