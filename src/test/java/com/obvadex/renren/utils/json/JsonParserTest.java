/*
 * Exercises the JSON classes. JsonParser.parse and the parseObject/parseArray helpers turn text
 * into JsonObject, JsonArray, JsonNum and JsonString values, the typed getters read them back with
 * fallbacks, and toJsonString writes them out again. Malformed or mismatched text yields null
 * rather than an exception. The last test runs under RenrenApplication, saves an array into
 * JasonFileUtil's short-video history cache and reads it back.
 */
package com.obvadex.renren.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.JasonFileUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonParserTest {

    @Test
    public void parsesAndWritesBackTheSameDocument() {
        String text = "{\"error_code\":0,\"uid\":123456789012,\"score\":4.5,\"name\":\"a \\\"b\\\"\\n\u4e2d\","
                + "\"ok\":true,\"none\":null,\"list\":[1,\"x\",{\"k\":[]}]}";
        JsonObject o = JsonObject.parseObject(text);
        // 123456789012 is beyond int range, so getNum must return a long for the value to survive.
        assertEquals(123456789012L, o.getNum("uid"));
        // getNum drops the fraction of 4.5 and gives 4, while getNumDouble keeps 4.5.
        assertEquals(4, o.getNum("score"));
        assertEquals(4.5, o.getNumDouble("score"), 0);
        assertEquals("a \"b\"\n\u4e2d", o.getString("name"));
        assertTrue(o.getBool("ok"));
        assertTrue(o.containsKey("none"));
        // A JSON null still counts as a present key, but getString gives null for it.
        assertNull(o.getString("none"));
        JsonArray list = o.getJsonArray("list");
        assertEquals(3, list.size());
        // Numbers in an array keep their source text, so JsonNum.getValue is the string "1".
        assertEquals("1", ((JsonNum) list.get(0)).getValue());
        assertEquals("x", ((JsonString) list.get(1)).getValue());
        assertEquals(0, ((JsonObject) list.get(2)).getJsonArray("k").size());
        assertEquals(text, o.toJsonString());
        // Parsing the written text and writing it once more gives the same string again.
        assertEquals(text, JsonParser.parse(o.toJsonString()).toJsonString());
    }

    @Test
    public void missingKeysGiveNeutralValues() {
        JsonObject o = JsonObject.parseObject("{\"n\":\"12\",\"s\":\"x\"}");
        // A missing key gives 0, or the given default when there is one. The numeric string "12"
        // is converted to 12, while the non-numeric "x" falls back to the default 7.
        assertEquals(0, o.getNum("missing"));
        assertEquals(-1, o.getNum("missing", -1));
        assertEquals(12, o.getNum("n"));
        assertEquals(7, o.getNum("s", 7));
        assertNull(o.getString("missing"));
        // A value of another type gives null from getJsonObject rather than a cast failure.
        assertNull(o.getJsonObject("s"));
        assertNull(o.getJsonArray("missing"));
        assertFalse(o.getBool("missing"));
    }

    @Test
    public void malformedTextGivesNull() {
        assertEquals("\u4e2d", JsonObject.parseObject("{\"s\":\"\\u4e2d\"}").getString("s"));
        // Each case is malformed: a trailing comma, text after the closing brace, an unclosed
        // array, an unclosed string, empty input and null input. Each one gives null.
        assertNull(JsonParser.parse("{\"a\":1,}"));
        assertNull(JsonParser.parse("{\"a\":1} trailing"));
        assertNull(JsonParser.parse("[1,2"));
        assertNull(JsonParser.parse("\"unterminated"));
        assertNull(JsonParser.parse(""));
        assertNull(JsonParser.parse(null));
        // The typed entry points also give null for valid JSON of the other kind.
        assertNull(JsonObject.parseObject("[1]"));
        assertNull(JsonArray.parseArray("{}"));
    }

    @Test
    public void objectsOfAnArrayAndInsertion() {
        JsonObject o = JsonObject.parseObject("{\"feed_list\":[{\"id\":1},{\"id\":2}]}");
        // The array's elements come back as JsonObjects in their order, and a missing key gives
        // null, as the last assertion checks.
        JsonObject[] feeds = JsonParser.getJsonObjects(o, "feed_list");
        assertEquals(2, feeds.length);
        assertEquals(2, feeds[1].getNum("id"));
        JsonArray a = o.getJsonArray("feed_list");
        JsonObject first = new JsonObject();
        first.put("id", 0L);
        // Index 0 inserts ahead of the existing elements and shifts them right, as the written
        // text shows.
        a.add(first, 0);
        assertEquals("[{\"id\":0},{\"id\":1},{\"id\":2}]", a.toJsonString());
        assertNull(JsonParser.getJsonObjects(o, "missing"));
    }

    /** The visitor's watch history: the JSON file cache is read back as the history screen reads it. */
    @Test
    @Config(application = RenrenApplication.class)
    public void shortVideoHistoryCacheReadsBackAsTheHistoryScreenReadsIt() throws InterruptedException {
        // The program's first start empties the cache folders on a thread of its own (RenrenApplication.clearCache):
        // the cache is written once that thread has ended.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A thread counts as the cleaner when any of its frames belongs to a nested or
            // anonymous class of RenrenApplication. Each such thread is joined for at most 20
            // seconds.
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(RenrenApplication.class.getName() + "$")) {
                    thread.join(20000);
                    // Once a thread has been joined, the remaining frames are skipped so it is not
                    // joined twice.
                    break;
                }
            }
        }
        String type = JasonFileUtil.JASONCACHETYPE.SHORT_VIDEO_HISTORY;
        JasonFileUtil.deleteCache(type, null);
        assertTrue(JasonFileUtil.saveJasonIntoCache(type,
                "[{\"id\":2,\"title\":\"\u65b0\"},{\"id\":1,\"title\":\"\u65e7\"}]"));
        JsonValue value = JasonFileUtil.getJasonValueFromCache(type);
        JsonArray array = JsonArray.parseArray(value.toJsonString().substring(1, value.toJsonString().length()));
        assertEquals(2, array.size());
        // The elements keep the order of the saved text, so id 2 comes first.
        assertEquals(2, ((JsonObject) array.get(0)).getNum("id"));
        assertEquals("\u65e7", ((JsonObject) array.get(1)).getString("title"));
        assertEquals(2, JsonArray.parseArray(value.toJsonString()).size());
        // Comma-separated values without brackets are not an array, so parseArray gives null.
        assertNull(JsonArray.parseArray("1,2"));
    }
}
