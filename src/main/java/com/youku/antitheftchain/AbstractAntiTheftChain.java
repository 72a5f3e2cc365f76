/*
 * Base for anti-theft chain implementations, giving each instance its own DefaultChainProcessor in
 * a protected field that subclasses use.
 */
package com.youku.antitheftchain;

import com.youku.antitheftchain.chain.ChainProcessor;
import com.youku.antitheftchain.chain.DefaultChainProcessor;
import com.youku.antitheftchain.interfaces.AntiTheftChain;

public abstract class AbstractAntiTheftChain implements AntiTheftChain{
	protected ChainProcessor processor = new DefaultChainProcessor();
}
