/*
 * Tests Labeled2DMatrix, a double matrix with named rows and columns whose rows can also hold
 * named string values. The tests cover lookups by name, sums and sorted sums, the four dot product
 * modes, normalising and weighting, path counting, and sorts that must carry names and strings
 * along. They also cover round trips through XML, Excel, CSV and ARFF.
 */
package com.fennevan.utils.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.commons.math3.linear.MatrixDimensionMismatchException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class Labeled2DMatrixTest {

    @TempDir
    Path dir;

    /**
     * Builds the matrix from raw data and then attaches the names, which are expected to match the
     * data's shape.
     */
    private static Labeled2DMatrix mat(String[] rows, String[] cols, double[][] data) {
        Labeled2DMatrix m = new Labeled2DMatrix(data);
        m.setRowNames(rows);
        m.setColumnHeaders(cols);
        return m;
    }

    // rows a, b, c; a holds both string values, b only s2, c none
    private static Labeled2DMatrix withStrings() {
        Labeled2DMatrix m = mat(new String[]{"a", "b", "c"}, new String[]{"x", "y"},
                new double[][]{{1, 2}, {3, 4}, {5, 6}});
        m.setStringValue("a", "s1", "a1");
        m.setStringValue("a", "s2", "a2");
        m.setStringValue("b", "s2", "b2");
        return m;
    }

    @Test
    public void entriesAndStringValuesByName() {
        // Sized from the names alone. A missing row name makes setEntry return false, and a
        // missing row or column name makes getEntry return the caller's default.
        Labeled2DMatrix m = new Labeled2DMatrix(new String[]{"r1", "r2"}, new String[]{"a", "b"});
        assertTrue(m.setEntry("r2", "b", 7.0));
        assertFalse(m.setEntry("r3", "b", 7.0));
        assertEquals(7.0, m.getEntry("r2", "b", -1));
        assertEquals(-1, m.getEntry("r2", "zz", -1));
        assertEquals(-1, m.getEntry("zz", "b", -1));
        m.setStringValue("r1", "author", "ann");
        assertEquals("ann", m.getStringEntry("r1", "author"));
        assertNull(m.getStringEntry("r2", "author"));
        // getRowMap with true is expected to include the row's string values and its name under
        // ROW_NAME.
        assertEquals("ann", m.getRowMap(0, true).get("author"));
        assertEquals("r1", m.getRowMap(0, true).get(Labeled2DMatrix.ROW_NAME));
    }

    @Test
    public void sumsAndSortedSums() {
        Labeled2DMatrix m = mat(new String[]{"r1", "r2"}, new String[]{"a", "b", "c"},
                new double[][]{{1, 5, 0}, {0, 0, 3}});
        // Row sums are 6 and 3, column sums 1, 5 and 3, and the total is 9. Sorted sums put the
        // largest first: columns b, c, a and rows r1, r2. The largest cell is r1-b with 5, keyed
        // as row-column.
        assertEquals(6.0, m.getRowSum(0));
        assertEquals(3.0, m.getColumnSum(2));
        assertEquals(9.0, m.getSum());
        assertArrayEquals(new String[]{"b", "c", "a"}, m.getSortedSummedColumns().keySet().toArray());
        assertArrayEquals(new String[]{"r1", "r2"}, m.getSortedSummedRows().keySet().toArray());
        assertEquals("r1-b", m.getSortedCells().keySet().iterator().next());
    }

    @Test
    public void dotProductModesAndMultiply() {
        Labeled2DMatrix a = mat(new String[]{"r1", "r2"}, new String[]{"c1", "c2"}, new double[][]{{1, 2}, {3, 4}});
        Labeled2DMatrix b = mat(new String[]{"q1", "q2"}, new String[]{"d1", "d2"}, new double[][]{{5, 6}, {7, 8}});

        // ROW_COL is the ordinary product, for example 1*5 + 2*7 = 19, with rows named from a and
        // columns from b.
        Labeled2DMatrix rc = a.dotProduct(b, Labeled2DMatrix.MAT_DOT_MODE.ROW_COL);
        assertArrayEquals(new double[][]{{19, 22}, {43, 50}}, rc.getData());
        assertArrayEquals(new String[]{"r1", "r2"}, rc.getRowNames());
        assertArrayEquals(new String[]{"d1", "d2"}, rc.getColumnHeaders());

        // ROW_ROW pairs a's rows with b's rows, for example r1 with q2 gives 1*7 + 2*8 = 23, so
        // the columns take b's row names.
        Labeled2DMatrix rr = a.dotProduct(b, Labeled2DMatrix.MAT_DOT_MODE.ROW_ROW);
        assertArrayEquals(new double[][]{{17, 23}, {39, 53}}, rr.getData());
        assertArrayEquals(new String[]{"q1", "q2"}, rr.getColumnHeaders());

        // COL_COL pairs a's columns with b's columns, for example c1 with d2 gives 1*6 + 3*8 = 30.
        Labeled2DMatrix cc = a.dotProduct(b, Labeled2DMatrix.MAT_DOT_MODE.COL_COL);
        assertArrayEquals(new double[][]{{26, 30}, {38, 44}}, cc.getData());
        assertArrayEquals(new String[]{"c1", "c2"}, cc.getRowNames());

        // COL_ROW pairs a's columns with b's rows, for example c2 with q1 gives 2*5 + 4*6 = 34.
        Labeled2DMatrix cr = a.dotProduct(b, Labeled2DMatrix.MAT_DOT_MODE.COL_ROW);
        assertArrayEquals(new double[][]{{23, 31}, {34, 46}}, cr.getData());
        assertArrayEquals(new String[]{"c1", "c2"}, cr.getRowNames());
        assertArrayEquals(new String[]{"q1", "q2"}, cr.getColumnHeaders());

        Labeled2DMatrix product = a.multiply(b);
        assertArrayEquals(rc.getData(), product.getData());
        assertArrayEquals(new String[]{"r1", "r2"}, product.getRowNames());
        assertArrayEquals(new String[]{"d1", "d2"}, product.getColumnHeaders());
    }

    @Test
    public void normaliseAndEqualize() {
        Labeled2DMatrix m = new Labeled2DMatrix(new double[][]{{1, 3}, {2, 2}});
        // Row 0 becomes 1/3 and 1, which fits dividing by the largest cell, 3.
        m.normaliseByMatrix();
        assertArrayEquals(new double[]{1.0 / 3, 1.0}, m.getRow(0), 1e-12);

        m = new Labeled2DMatrix(new double[][]{{1, 3}, {2, 2}});
        // Each row is divided by its sum, here 4 for both rows.
        m.normalizeByRows();
        assertArrayEquals(new double[][]{{0.25, 0.75}, {0.5, 0.5}}, m.getData());

        m = new Labeled2DMatrix(new double[][]{{1, 3}, {2, 2}});
        // Each column is divided by its sum, 3 and 5, so row 0 becomes 1/3 and 0.6.
        m.normalizeByColumns();
        assertArrayEquals(new double[]{1.0 / 3, 0.6}, m.getRow(0), 1e-12);

        m = new Labeled2DMatrix(new double[][]{{1, 1}, {2, 4}});
        // Row sums 2 and 6 both become 4, their mean. Below, column sums 3 and 5 likewise become
        // 4.
        m.equalizeByRow();
        assertEquals(4.0, m.getRowSum(0), 1e-12);
        assertEquals(4.0, m.getRowSum(1), 1e-12);

        m = new Labeled2DMatrix(new double[][]{{1, 1}, {2, 4}});
        m.equalizeByColumn();
        assertEquals(4.0, m.getColumnSum(0), 1e-12);
        assertEquals(4.0, m.getColumnSum(1), 1e-12);
    }

    @Test
    public void applyWeightsScalesACopyCellByCell() {
        Labeled2DMatrix m = new Labeled2DMatrix(new double[][]{{1, 2}, {3, 4}});
        // Weights multiply cell by cell into a new matrix, and m keeps its values. A weight matrix
        // whose shape differs in either dimension throws.
        Labeled2DMatrix weighted = m.applyWeights(new Labeled2DMatrix(new double[][]{{2, 0}, {1, 0.5}}));
        assertArrayEquals(new double[][]{{2, 0}, {3, 2}}, weighted.getData());
        assertArrayEquals(new double[][]{{1, 2}, {3, 4}}, m.getData());
        assertThrows(MatrixDimensionMismatchException.class, () -> m.applyWeights(new Labeled2DMatrix(2, 3)));
        assertThrows(MatrixDimensionMismatchException.class, () -> m.applyWeights(new Labeled2DMatrix(3, 2)));
    }

    @Test
    public void connectionMatrixCountsStepsBetweenNodes() {
        // a -> b -> c: a reaches c in two steps
        Labeled2DMatrix chain = mat(new String[]{"a", "b", "c"}, new String[]{"a", "b", "c"},
                new double[][]{{0, 1, 0}, {0, 0, 1}, {0, 0, 0}});
        // Each cell holds the number of steps from the row node to the column node. Unreachable
        // pairs, including a node and itself, stay 0.
        assertArrayEquals(new double[][]{{0, 1, 2}, {0, 0, 1}, {0, 0, 0}}, chain.getConnectionMatrix().getData());
    }

    @Test
    public void sortsCarryNamesAndStringValues() {
        Labeled2DMatrix m = withStrings();
        // Row sums are a 3, b 7 and c 11, and false sorts them largest first. Lookups by name
        // afterwards must still find each row's numbers and strings, with c still holding none.
        m.sortByRowSum(false);
        assertArrayEquals(new String[]{"c", "b", "a"}, m.getRowNames());
        assertEquals(4.0, m.getEntry("b", "y", -1));
        assertEquals(1.0, m.getEntry("a", "x", -1));
        assertEquals("a1", m.getStringEntry("a", "s1"));
        assertEquals("b2", m.getStringEntry("b", "s2"));
        assertTrue(m.getRowStringMap("c").isEmpty());

        m.sortByRowSum(true);
        assertArrayEquals(new String[]{"a", "b", "c"}, m.getRowNames());

        // Column sums 2, 9 and 1 sort to z, x, y with true, and each column's values move with its
        // header.
        m = mat(new String[]{"r"}, new String[]{"x", "y", "z"}, new double[][]{{2, 9, 1}});
        m.sortByColumnSum(true);
        assertArrayEquals(new String[]{"z", "x", "y"}, m.getColumnHeaders());
        assertEquals(9.0, m.getEntry("r", "y", -1));
        m.sortByColumnSum(false);
        assertArrayEquals(new double[]{9, 2, 1}, m.getRow(0));
    }

    @Test
    public void xmlRoundTripKeepsNamesNumbersAndStrings() throws Exception {
        Labeled2DMatrix m = withStrings();
        String file = dir.resolve("m.xml").toString();
        m.toXML(file);
        Labeled2DMatrix read = new Labeled2DMatrix();
        assertTrue(read.fromXML(file));
        // Equal toString output means the names, numbers and strings all survived the write and
        // read.
        assertEquals(m.toString(), read.toString());
        assertEquals("b2", read.getStringEntry("b", "s2"));
        assertEquals(6.0, read.getEntry("c", "y", -1));
    }

    @Test
    public void excelRoundTripKeepsStringsUnderTheirHeaders() {
        Labeled2DMatrix m = withStrings();
        Workbook wb = new XSSFWorkbook();
        // toExcel only fills a sheet in the given workbook, and saveWorkbook writes the file.
        // After reading back, b has only s2 and c has no strings, so empty cells must not become
        // values. Sheet index 1 and an unknown sheet name fail because the file holds only sheet
        // m.
        m.toExcel(wb, "m");
        String file = dir.resolve("m.xlsx").toString();
        Labeled2DMatrix.saveWorkbook(file, wb);

        Labeled2DMatrix read = new Labeled2DMatrix();
        assertTrue(read.fromExcel(file));
        assertEquals("b2", read.getStringEntry("b", "s2"));
        assertNull(read.getStringEntry("b", "s1"));
        assertTrue(read.getRowStringMap("c").isEmpty());
        assertEquals(m.toString(), read.toString());
        assertEquals(m.toString(), Labeled2DMatrix.mapFromExcel(file).get("m").toString());
        assertFalse(read.fromExcel(file, 1));
        assertFalse(read.fromExcel(file, "nosuchsheet"));
    }

    @Test
    public void csvAndArffWriteTheMatrix() throws Exception {
        Labeled2DMatrix m = mat(new String[]{"r1", "r2"}, new String[]{"a", "b"}, new double[][]{{1, 2}, {3, 4}});
        m.setStringValue("r1", "k", "v");
        Path csv = dir.resolve("m.csv");
        m.toCSV(csv.toString());
        // A blank corner leads the header, string columns come before number columns, every cell
        // ends with a comma and a space, and whole numbers have no decimal part.
        assertEquals(" , k, a, b, \nr1, v, 1, 2, \nr2, , 3, 4, ", Files.readString(csv));

        Path arff = dir.resolve("m.arff");
        m.toArff(arff.toString(), "rel");
        // Row names and string keys become nominal attributes ending in an underscore. Numbers
        // take ten decimals, and a missing string is written as ?.
        assertEquals("@relation rel\n\n@attribute name_ {r1, r2}\n@attribute k_ {v}\n"
                + "@attribute a numeric\n@attribute b numeric\n\n@data\n"
                + "r1, v, 1.0000000000, 2.0000000000\nr2, ?, 3.0000000000, 4.0000000000\n", Files.readString(arff));

        // With no row names, only the numeric attributes are written.
        Labeled2DMatrix noRows = new Labeled2DMatrix(new double[][]{{1, 2}});
        noRows.setColumnHeaders(new String[]{"a", "b"});
        noRows.toArff(arff.toString(), "rel");
        assertEquals("@relation rel\n\n@attribute a numeric\n@attribute b numeric\n\n@data\n"
                + "1.0000000000, 2.0000000000\n", Files.readString(arff));
    }

    @Test
    public void matrixWithoutRowNamesExports() throws Exception {
        // With no row names, Excel has no name column: the headers sit in sheet row 0, so matrix
        // row 1 lands in sheet row 2. toMap names the rows row_0 and row_1, with one value per
        // column.
        Labeled2DMatrix m = new Labeled2DMatrix(2, 2);
        m.setColumnHeaders(new String[]{"a", "b"});
        m.setEntry(1, 0, 5.0);

        Sheet sheet = m.toExcel(new XSSFWorkbook(), "s");
        assertEquals("a", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals(5.0, sheet.getRow(2).getCell(0).getNumericCellValue());

        Path xml = dir.resolve("n.xml");
        m.toXML(xml.toString());
        assertTrue(Files.readString(xml).contains("key=\"a\" type = \"number\" value =\"5.0\""));

        Map<String, Map<String, Object>> map = m.toMap();
        assertEquals(5.0, map.get("row_1").get("a"));
        assertEquals(2, map.get("row_0").size());
    }
}
