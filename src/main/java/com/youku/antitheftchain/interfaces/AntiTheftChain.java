package com.youku.antitheftchain.interfaces;

import com.youku.antitheftchain.exception.AntiTheftChainException;

/**
 * 防盗链接口
 */
public interface AntiTheftChain {
	
	/**
	 * Processes the given chain context.
	 */
	public String process(ChainContext context) throws AntiTheftChainException;
}
