/*
 * Tests three utilities: Logger printing only while LmAPI debug mode is on, DataCovertUtils
 * failing on byte lengths it cannot split, and compressString producing single-line Base64 of gzip
 * data. The debug flag is static, so debugOff turns it off after each test.
 */
package com.lm.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.util.Log;

import com.lm.sdk.LmAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @After
    public void debugOff() {
        LmAPI.setDebug(false);
    }

    @Test
    public void loggerPrintsOnlyAfterSetDebug() {
        Logger.show("UtilsTest", "hidden");
        // ShadowLog captures android.util.Log calls, so an empty list means Logger printed
        // nothing.
        assertTrue(ShadowLog.getLogsForTag("UtilsTest").isEmpty());

        LmAPI.setDebug(true);
        Logger.show("UtilsTest", "shown");
        Logger.show("UtilsTest", "failed", Log.ERROR);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UtilsTest");
        assertEquals(2, logs.size());
        assertEquals("shown", logs.get(0).msg);
        // show without a level logs at INFO.
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals(Log.ERROR, logs.get(1).type);
    }

    @Test
    public void oddLengthsAreRejected() {
        // Six and three bytes are refused with IllegalArgumentException, but byteArrayToIntList
        // fails by indexing past the end instead.
        assertThrows(IllegalArgumentException.class, () -> DataCovertUtils.byteArrayToIntArray(new byte[6]));
        assertThrows(IllegalArgumentException.class, () -> DataCovertUtils.convertByteArrayToUShortArray(new byte[3]));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> DataCovertUtils.byteArrayToIntList(new byte[3]));
    }

    @Test
    public void compressStringGzipsToOneBase64Line() throws Exception {
        assertNull(DataCovertUtils.compressString(null));
        assertEquals("", DataCovertUtils.compressString(""));

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            // This makes 300 varied numbers, for example i = 2 gives 15838 % 1000 = 838, so the
            // text is long enough to compress into more than one Base64 line if it were wrapped.
            longText.append(i * 7919 % 1000).append(',');
        }
        String text = longText.toString();
        String packed = DataCovertUtils.compressString(text);
        assertFalse(packed.contains("\n"));
        // Decoding, then gunzipping, must give back the exact input text.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(packed, Base64.DEFAULT)))) {
            assertEquals(text, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
