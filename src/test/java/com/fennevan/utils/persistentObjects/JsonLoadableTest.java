/*
 * Tests JsonLoadable, which copies JSON keys onto a subclass's matching public fields, converting
 * strings to numbers, booleans and dates. Keys with no matching field become named optional
 * string, number or date values, and objects inside arrays are read as children. Objects are equal
 * only when their guids match.
 */
package com.fennevan.utils.persistentObjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.simple.JSONValue;
import org.junit.jupiter.api.Test;

public class JsonLoadableTest {

    /**
     * These public fields are the targets, and any key without a field goes to the optional sets.
     */
    public static class Flag extends JsonLoadable {
        public int colors;
        public boolean striped;
        public Date adopted;
        public String name;
        public double ratio;

        public Flag(Object obj) {
            super(obj);
        }
    }

    /**
     * Includes a padded name, a number and a boolean given as strings, two date formats, an
     * unmatched key, and an array mixing an object with a number.
     */
    private static final String JSON = "{\"name\": \" Denmark \", \"colors\": \"2\", \"striped\": \"TRUE\","
            + " \"adopted\": \"1625-06-01T10:20:30\", \"motto\": \"none\", \"population\": 5.9,"
            + " \"founded\": \"1219-06-15 12:00:00\", \"members\": [{\"url\": \"http://x/child\"}, 3]}";

    @Test
    public void fillsDeclaredFieldsAndKeepsTheRestAsOptionals() throws Exception {
        Flag flag = new Flag(JSONValue.parse(JSON));
        // The name is trimmed, "TRUE" counts as true, and the T-separated date parses to the same
        // instant as the space-separated form.
        assertEquals("Denmark", flag.name);
        assertEquals(2, flag.colors);
        assertTrue(flag.striped);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1625-06-01 10:20:30"), flag.adopted);

        assertEquals("none", flag.getStringByName("motto"));
        assertEquals(5.9, flag.getDoubleByName("population"));
        // colors can also be read by name as a number, while motto, which is not numeric, gives
        // null.
        assertEquals(2.0, flag.getDoubleByName("colors"));
        assertNull(flag.getDoubleByName("motto"));
        // founded matches no field, so it is the only optional date, and population is the only
        // optional number.
        assertEquals(1, flag.getOptDateSet().size());
        assertEquals("founded", flag.getOptDateSet().iterator().next().getName());
        assertEquals(1, flag.getOptNumberSet().size());
        // only the object in the array becomes a child
        assertEquals("http://x/child", flag.getStringByName("url"));
        assertNull(flag.getStringByName("nothing"));

        HashMap<String, String> map = flag.toHashMap();
        assertEquals("Denmark", map.get("name"));
        assertEquals("2", map.get("colors"));
        assertEquals("none", map.get("motto"));
        assertEquals("5.9", map.get("population"));
        assertTrue(flag.toString().contains("motto: none"));
    }

    @Test
    public void valuesThatDoNotFitTheirFieldLeaveOnlyThatFieldUnset() {
        Flag flag = new Flag(JSONValue.parse("{\"colors\": \"2.5\", \"ratio\": \"1.5\", \"motto\": \"none\","
                + " \"members\": [{\"name\": \"child\"}]}"));
        // Both colors and ratio are expected to stay at their defaults, while the other keys still
        // load.
        assertEquals(0, flag.colors);
        assertEquals(0.0, flag.ratio);
        assertEquals("none", flag.getStringByName("motto"));
        // the public name field is null, so the child's name is found
        assertEquals("child", flag.getStringByName("name"));
        assertNull(flag.getDoubleByName("name"));
    }

    @Test
    public void equalOnlyByGuid() {
        // The two objects have the same content but different guids, so they become equal, with
        // equal hash codes, only once b takes a's guid.
        JsonLoadable a = new JsonLoadable(JSONValue.parse("{\"k\": \"v\"}"));
        JsonLoadable b = new JsonLoadable(JSONValue.parse("{\"k\": \"v\"}"));
        assertNotEquals(a, b);
        b.guid = a.guid;
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }
}
