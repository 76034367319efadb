package com.obvadex.renren.android.newsfeed.monitor.utils;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The report key of each rule is made from all three values, the first identifier included.
 */
public class MCUtilsTest {

    private static byte[] key(long timestamp, String uuid1) throws Exception {
        Method m = MCUtils.class.getDeclaredMethod("getMCKey", long.class, String.class, String.class);
        m.setAccessible(true);
        return (byte[]) m.invoke(null, timestamp, uuid1, "1.0");
    }

    @Test
    public void xorKeyTakesTheFirstIdentifier() throws Exception {
        // 1700000002 % 5 == 2, the XOR rule
        assertFalse(Arrays.equals(key(1700000002L, "ab12"), key(1700000002L, "cd34")));
    }
}
