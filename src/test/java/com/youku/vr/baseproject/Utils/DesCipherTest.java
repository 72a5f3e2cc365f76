/*
 * Checks that DesCipher's encryption changes a JSON body and that decryption restores it exactly.
 */
package com.youku.vr.baseproject.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DesCipherTest {
    @Test
    public void encryptedBodyDecryptsBackToTheSameText() {
        // The message holds non-ASCII characters, so the round trip must keep multibyte text
        // intact.
        String json = "{\"code\":1,\"msg\":\"成功\"}";
        String sealed = DesCipher.encryptDes(json);
        assertNotEquals(json, sealed);
        assertEquals(json, DesCipher.decryptDes(sealed));
    }
}
