/*
 * Round-trips a Log model through JsonMapper. It writes the model to a JSON string, reads it back
 * by class name, ignores JSON keys the model lacks, and expects JsonMappingException for malformed
 * text, a mistyped value or an unknown class name. The message holds umlauts and quotes to check
 * that escaping survives the round trip.
 */
package com.tormetra.android.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.tormetra.android.log.pojo.Log;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * JSON mapping of models as the sync uses it, under a plain Application, without the app's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonMapperTest {

    @Test
    public void writesAModelAndReadsItBackByClassName() throws Exception {
        Log log = new Log();
        log.setId(5);
        log.setLevel(3);
        log.setTag("sync");
        log.setMessage("äöü \"quoted\"");
        // The millisecond timestamp is beyond int range, so it matches on read only if the long
        // survives without truncation.
        log.setCreated(1700000000000L);

        String json = JsonMapper.toJsonString(log);
        Log read = (Log) JsonMapper.toObject(json, Log.class.getName());

        assertEquals("sync", new JSONObject(json).getString("tag"));
        assertEquals(5, read.getId());
        assertEquals(3, read.getLevel());
        assertEquals("sync", read.getTag());
        assertEquals("äöü \"quoted\"", read.getMessage());
        assertEquals(1700000000000L, read.getCreated());
    }

    @Test
    public void skipsPropertiesTheModelDoesNotHave() throws Exception {
        // lastAction has no matching property in Log; the read must still succeed and fill the
        // known fields.
        Log read = JsonMapper.toObject("{\"id\":9,\"tag\":\"t\",\"lastAction\":\"I\"}", Log.class);

        assertEquals(9, read.getId());
        assertEquals("t", read.getTag());
    }

    @Test
    public void failsWithJsonMappingExceptionOnBadInput() {
        // Truncated JSON, a string where id needs a number, and a class name that cannot be loaded
        // must each surface as the same exception type.
        assertThrows(JsonMappingException.class, () -> JsonMapper.toObject("{\"id\":", Log.class));
        assertThrows(JsonMappingException.class, () -> JsonMapper.toObject("{\"id\":\"x\"}", Log.class));
        assertThrows(JsonMappingException.class, () -> JsonMapper.toObject("{}", "com.tormetra.NoSuchModel"));
    }
}
