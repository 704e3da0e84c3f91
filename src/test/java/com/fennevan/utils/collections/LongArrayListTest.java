/*
 * Exercises LongArrayList as a plain List of strings: adding, reading, replacing, sublist views,
 * membership, bounds checks and clearing, with toString checked when empty and when filled.
 */
package com.fennevan.utils.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class LongArrayListTest {

    @Test
    public void listOperations() {
        LongArrayList<String> list = new LongArrayList<>();
        assertEquals("[]", list.toString());
        String a = "a";
        list.add(a);
        list.add("b");
        list.add("c");
        assertEquals(3, list.size());
        assertEquals("b", list.get(1));
        // set returns the element it replaced, here c.
        assertEquals("c", list.set(2, "d"));
        assertEquals("[a, b, d]", list.toString());
        assertEquals("[b, d]", list.subList(1, 3).toString());
        assertTrue(list.contains(a));
        // The test expects contains to match a by identity, so an equal but distinct String is not
        // found.
        assertFalse(list.contains(new String("a")));
        // Index 3 equals the size, so it is out of range just as -1 is.
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(3));
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(-1));
        list.clear();
        assertTrue(list.isEmpty());
        assertEquals("[]", list.toString());
    }
}
