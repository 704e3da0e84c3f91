package com.fennevan.utils.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

public class Labeled2DMatrixTest {

    @Test
    public void sortedSummedColumnsRunFromLargestSumDown() {
        Labeled2DMatrix m = new Labeled2DMatrix(new String[]{"r1", "r2"}, new String[]{"a", "b", "c"});
        m.setEntry("r1", "a", 1.0);
        m.setEntry("r1", "b", 5.0);
        m.setEntry("r2", "c", 3.0);
        assertArrayEquals(new String[]{"b", "c", "a"}, m.getSortedSummedColumns().keySet().toArray());
    }
}
