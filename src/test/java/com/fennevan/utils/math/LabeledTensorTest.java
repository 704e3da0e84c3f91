/*
 * Tests LabeledTensor, a flat list addressed by one index per named dimension with the first
 * dimension varying fastest, and its rounding of real coordinates to the nearest index step.
 */
package com.fennevan.utils.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class LabeledTensorTest {

    @Test
    public void setAndGetGoThroughTheOffsetFormula() {
        LabeledTensor<Integer> lt = new LabeledTensor<>();
        lt.addDimension("X", 3, 0, 1);
        lt.addDimension("Y", 4, 0, 1);
        lt.addDimension("Z", 5, 0, 1);
        lt.initialize(0);
        // 3 x 4 x 5 gives 60 cells, all filled with 0.
        assertEquals(60, lt.getRawList().size());
        lt.set(new int[]{2, 1, 3}, 7);
        assertEquals(7, lt.get(new int[]{2, 1, 3}));
        // 2 + 1*3 + 3*12
        assertEquals(7, lt.getRawList().get(41));
        // Dimension names are matched ignoring case, so Y is found as y.
        assertEquals(4, lt.getDimensionSize("y"));
        // Out-of-range or missing indices must throw rather than reach another cell through the
        // offset formula.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> lt.get(new int[]{3, 0, 0}));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> lt.set(new int[]{0, -1, 0}, 1));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> lt.get(new int[]{0, 0}));
    }

    @Test
    public void indexFromLocationRoundsToTheNearestStep() {
        // step 0.25 over 0..1
        LabeledTensor<Integer> lt = new LabeledTensor<>(1, 4, 0);
        assertEquals(0.25, lt.getInfoList().get(0).getMappingStep());
        assertArrayEquals(new int[]{0}, lt.indexFromLocation(new double[]{0.1}));
        // 0.1 is 0.4 of a step and rounds to 0, while 0.2 is 0.8 of a step and rounds to 1.
        assertArrayEquals(new int[]{1}, lt.indexFromLocation(new double[]{0.2}));
        // an exact half rounds up
        assertArrayEquals(new int[]{1}, lt.indexFromLocation(new double[]{0.125}));
        assertArrayEquals(new int[]{3}, lt.indexFromLocation(new double[]{0.75}));
    }
}
