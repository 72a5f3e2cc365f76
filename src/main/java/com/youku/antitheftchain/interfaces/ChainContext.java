/*
 * Mutable holder for the values DefaultChainProcessor joins into a token; it does no checking, so
 * any field may be null.
 */
package com.youku.antitheftchain.interfaces;

import android.content.Context;

/**
 * What the anti-theft chain encodes into a token: the video, the client and the moment of the
 * request.
 */
public class ChainContext {
	/**
	 * The only required field: the processor rejects a null or empty video id.
	 */
	private String videoId;
	/**
	 * Left unset it is 0, which the token then carries as "0".
	 */
	private int type;
	private String clientId;
	private String clientIp;
	/**
	 * Kept as text and copied into the token unchanged, in whatever format the caller uses.
	 */
	private String time;
	private Context context;
	private AntiTheftChainClientType clientType;
	private String utdid;

	public String getVideoId() { return videoId; }
	public void setVideoId(String videoId) { this.videoId = videoId; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getClientId() { return clientId; }
	public void setClientId(String clientId) { this.clientId = clientId; }
	public String getClientIp() { return clientIp; }
	public void setClientIp(String clientIp) { this.clientIp = clientIp; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public void setContext(Context context) { this.context = context; }
	public AntiTheftChainClientType getClientType() { return clientType; }
	public void setClientType(AntiTheftChainClientType clientType) { this.clientType = clientType; }
	public String getUtdid() { return utdid; }
	public void setUtdid(String utdid) { this.utdid = utdid; }
}
