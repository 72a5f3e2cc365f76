/*
 * Backs Fresco's native memory chunks with Java byte arrays kept in a sorted map keyed by made-up
 * addresses. Allocation hands out growing addresses. Every access maps an address to the block
 * with the nearest lower base and to an offset within that block.
 */
package com.youku.vr.lite;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;
import java.util.TreeMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part for Fresco under Robolectric: its native memory chunks kept in Java arrays. */
@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {
    private static final TreeMap<Long, byte[]> MEM = new TreeMap<>();
    /**
     * Addresses only grow from here; freed ones are never handed out again.
     */
    private static long next = 0x1000;

    /**
     * The entry with the greatest base not above addr is the block that holds addr.
     */
    private static synchronized byte[] block(long addr) { return MEM.floorEntry(addr).getValue(); }
    private static synchronized long base(long addr) { return MEM.floorKey(addr); }

    @Implementation protected static synchronized long nativeAllocate(int size) {
        // allocate(100) at 4096 returns 4096 and moves next to 4212, leaving a 16-byte gap before
        // the next block.
        long a = next; next += size + 16; MEM.put(a, new byte[size]); return a;
    }
    @Implementation protected static synchronized void nativeFree(long addr) { MEM.remove(addr); }
    @Implementation protected static void nativeCopyToByteArray(long addr, byte[] dst, int off, int n) {
        // The offset inside the block is addr minus its base; base + 10 copies from index 10.
        System.arraycopy(block(addr), (int) (addr - base(addr)), dst, off, n);
    }
    @Implementation protected static void nativeCopyFromByteArray(long addr, byte[] src, int off, int n) {
        System.arraycopy(src, off, block(addr), (int) (addr - base(addr)), n);
    }
    @Implementation protected static void nativeMemcpy(long dst, long src, int n) {
        System.arraycopy(block(src), (int) (src - base(src)), block(dst), (int) (dst - base(dst)), n);
    }
    @Implementation protected static byte nativeReadByte(long addr) { return block(addr)[(int) (addr - base(addr))]; }
}
