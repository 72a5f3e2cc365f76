package com.youku.upsplayer.module;

/**
 * Part of the play-info reply that the player keeps but does not read.
 */
public class Album {
}
