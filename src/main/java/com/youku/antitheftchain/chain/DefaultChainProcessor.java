/*
 * Turns a chain context into a token: seven of its fields are joined with '|', then the result is
 * Base64-encoded.
 */
package com.youku.antitheftchain.chain;

import android.util.Base64;

import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.ChainContext;

import java.nio.charset.Charset;

/**
 * Makes the token: the context's fields joined by '|' and Base64 encoded (URL-safe, no padding).
 */
public class DefaultChainProcessor implements ChainProcessor {

	@Override
	public String process(ChainContext context) throws AntiTheftChainException {
		if (context == null || context.getVideoId() == null || context.getVideoId().length() == 0) {
			throw new AntiTheftChainException("no video id in chain context");
		}
		// Null fields become the text "null" and the enum becomes its name. For example, vid "v1"
		// and type 2 with every other field null gives "v1|2|null|null|null|null|null".
		String plain = context.getVideoId() + "|" + context.getType() + "|" + context.getClientId() + "|"
				+ context.getClientIp() + "|" + context.getTime() + "|" + context.getClientType() + "|" + context.getUtdid();
		// The output uses - and _ in place of + and /, and has no line breaks and no trailing '='.
		return Base64.encodeToString(plain.getBytes(Charset.forName("UTF-8")),
				Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
