/*
 * Produces a token from a chain context by handing it to the processor field the superclass
 * provides.
 */
package com.youku.antitheftchain;

import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.ChainContext;

public class DefaultAntiTheftChain extends AbstractAntiTheftChain {

	@Override
	public String process(ChainContext context) throws AntiTheftChainException {
		return processor.process(context);
	}
}
