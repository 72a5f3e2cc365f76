/*
 * Contract for a step that turns a ChainContext into a String, throwing AntiTheftChainException on
 * failure.
 */
package com.youku.antitheftchain.chain;

import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.ChainContext;

/**
 * 处理接口
 */
public interface ChainProcessor {

	public String process(ChainContext context) throws AntiTheftChainException;
}
