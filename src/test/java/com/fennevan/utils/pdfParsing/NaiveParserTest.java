/*
 * Checks that NaiveParser reads a PDF's text when constructed, and that a failed parse returns
 * false and clears the text instead of keeping the earlier one.
 */
package com.fennevan.utils.pdfParsing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class NaiveParserTest {

    @Test
    public void readsThePdfsTextAndClearsItOnAMissingFile() {
        NaiveParser np = new NaiveParser("testFiles/p687-lin.pdf");
        assertTrue(np.getText().startsWith("Sorting Labeled Matrices by Their Sums"));
        assertTrue(np.getText().contains("each name must travel with its row."));

        assertFalse(np.parse("testFiles/no-such.pdf"));
        assertNull(np.getText());
    }
}
