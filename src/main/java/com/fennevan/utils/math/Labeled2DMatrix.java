package com.fennevan.utils.math;

import com.fennevan.utils.xmlParsing.Dom4jUtils;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.MatrixDimensionMismatchException;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealMatrixChangingVisitor;
import org.apache.commons.math3.linear.RealVector;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class Labeled2DMatrix extends Array2DRowRealMatrix
{
	public static enum MAT_DOT_MODE {ROW_COL, ROW_ROW, COL_COL, COL_ROW};

    public static String XML_ATTR_NAME = "name";
    public static String XML_ATTR_KEY = "key";
    public static String XML_ATTR_VALUE = "value";
    public static String XML_ATTR_TYPE = "type";
    public static String XML_TYPE_STRING = "string";
    public static String XML_TYPE_NUMBER = "number";

    public static String ROW_NAME = "RowName";
    public static String ROW_SUM_NAME = "RowSum";
    public static String COL_SUM_NAME = "ColumnSum";

    protected String[] columnHeaders = null;
    protected HashMap<String,Integer> headerMap;

    protected String[] rowNames = null;
    protected HashMap<String, Integer> rowNameMap;

    protected Array2DRowRealMatrix eigenMatrix;
    protected Array2DRowRealMatrix squaredMatrix;
    protected int eigenColumn;
    protected ArrayList<TreeMap<String,String>> rowStringVals;

    protected Random random;

	public Labeled2DMatrix() {super();}
	
	public Labeled2DMatrix(final Labeled2DMatrix toCopy)
	{
		super(toCopy.getData(), true);
		if(toCopy.getColumnHeaders() != null)
		{
			setColumnHeaders(toCopy.getColumnHeaders());
		}
		if(toCopy.getRowNames() != null)
		{
			setRowNames(toCopy.getRowNames());
		}
		eigenColumn = toCopy.getEigenColumn();
	}
	
	public Labeled2DMatrix(RealMatrix toCopy)
	{
		super(toCopy.getData(), true);
	}

    public Labeled2DMatrix(int rowDimension, int columnDimension) { super(rowDimension, columnDimension); }

    public Labeled2DMatrix(double[] v) {super(v);}

    public Labeled2DMatrix(double[][] d) {super(d);}

    public Labeled2DMatrix(double[][] d, boolean copyArray) {super(d, copyArray);}

    public Labeled2DMatrix(String[] rowLabels, String[] columnLabels)
    {
        super(rowLabels.length, columnLabels.length);
        setColumnHeaders(columnLabels);
        setRowNames(rowLabels);
    }


    public void setColumnHeaders(String[] headerArray) throws ArrayStoreException
    {
        if(headerArray==null)
        {
            return;
        }
        if(headerArray.length > 0)
        {
            if((getDataRef() != null) && (getColumnDimension() != headerArray.length))
            {
                throw new ArrayStoreException("Column name array length mismatch");
            }
            int numHeaders = getColumnDimension();
            columnHeaders = new String[numHeaders];
            System.arraycopy(headerArray, 0, columnHeaders, 0, numHeaders);
            headerMap = new HashMap<>(numHeaders);
            for(int i=0; i<numHeaders; i++)
            {
                headerMap.put(columnHeaders[i], i);
            }
        }
    }

    public void setColumnHeaders(ArrayList<String> headerList) throws ArrayStoreException
    {
        if(headerList==null)
        {
            return;
        }
        if (headerList.size() > 0)
        {
            if(getDataRef() != null)
            {
                if(getColumnDimension() != headerList.size())
                {
                    throw new ArrayStoreException("Column name array length mismatch");
                }
            }
            int numHeaders = headerList.size();
            columnHeaders = new String[numHeaders];
            headerMap = new HashMap<>(numHeaders);
            for(int i=0; i<numHeaders; i++)
            {
                String n = headerList.get(i);
                columnHeaders[i] = n;
                headerMap.put(n, i);
            }
        }
    }

    public void setRowNames(String[] rowNameArray) throws ArrayStoreException
    {
        if(rowNameArray==null)
        {
            return;
        }
        if (rowNameArray.length > 0)
        {
            if(getDataRef() != null)
            {
                if(rowNameArray.length != getRowDimension())
                {
                    throw new ArrayStoreException("Row name array length mismatch");
                }
            }
            rowNames = new String[rowNameArray.length];
            System.arraycopy(rowNameArray, 0, rowNames, 0, rowNames.length);
            rowNameMap = new HashMap<>(rowNames.length);
            rowStringVals = new ArrayList<>(rowNames.length);
            for(int i=0; i<rowNames.length; i++)
            {
                rowNameMap.put(rowNames[i], i);
                rowStringVals.add(new TreeMap<>());
            }
        }
    }

    public void setRowNames(ArrayList<String> rowNameList)
    {
        if(rowNameList==null)
        {
            return;
        }
        if (rowNameList.size() > 0)
        {
            if(getDataRef() != null)
            {
                if(rowNameList.size() != getRowDimension())
                {
                    throw new ArrayStoreException("Row name array length mismatch");
                }
            }
            int size = rowNameList.size();
            rowNames = new String[size];
            rowNameMap = new HashMap<>(size);
            for(int i=0; i<size; i++)
            {
                String n = rowNameList.get(i);
                rowNames[i] = n;
                rowNameMap.put(n, i);
            }
            if(rowStringVals == null)
            {
                rowStringVals = new ArrayList<>(rowNames.length);
                for (int i = 0; i < size; i++) {
                    rowStringVals.add(new TreeMap<>());
                }
            }
        }
    }

    public int getRowIndex(String rowName)
    {
        if(rowNameMap.containsKey(rowName))
        {
            int rowIndex = rowNameMap.get(rowName);
            return rowIndex;
        }
        return -1;
    }

    public int getColIndex(String colName)
    {
        if(headerMap.containsKey(colName))
        {
            int colIndex = headerMap.get(colName);
            return colIndex;
        }
        return -1;
    }

    public double getRowVal(String rowName, int colIndex)
    {
        if(rowNameMap.containsKey(rowName))
        {
            int rowIndex = rowNameMap.get(rowName);
            return getEntry(rowIndex, colIndex);
        }
        return -1;
    }

    public String[] getColumnHeaders()
    {
        return columnHeaders;
    }

    public String[] getRowNames()
    {
        return rowNames;
    }


    private void dedupeStringArray(String[] strArray)
    {
        if(strArray != null )
        {
            int arrayLen = strArray.length;
            String master = strArray[0];
            int matchLength = master.length();
            for(int col=1; col < arrayLen; col++)
            {
                String compare = strArray[col];
                int maxLength = Math.min(master.length(), compare.length());
                maxLength = Math.min(matchLength, maxLength) + 1;
                for(int i=1; i<maxLength; i++)
                {
                    String s1 = master.substring(0, i);
                    String s2 = compare.substring(0, i);
                    if(!s1.equals(s2))
                    {
                        matchLength = i-1;
                        break;
                    }
                }
            }
            if(matchLength > 0)
            {
                for(int i=0; i<arrayLen; i++)
                {
                    int len = strArray[i].length();
                    strArray[i] = strArray[i].substring(matchLength, len);
                }
            }
        }
    }


    public void cleanRowNames()
    {
        dedupeStringArray(rowNames);
    }

    public void cleanColumnHeaders()
    {
        dedupeStringArray(columnHeaders);
    }

    public void cleanHeadersAndNames()
    {
        dedupeStringArray(rowNames);
        dedupeStringArray(columnHeaders);
    }


    public void randomize() {randomize(0.0d, 1.0d);}

    public void randomize(double min, double max)
    {
        if(random == null)
        {
            random = new Random();
        }
        double scalar = max - min;
        for (int r = 0; r < getRowDimension(); r++)
        {
            for (int c = 0; c < getColumnDimension(); c++)
            {
                double v = (random.nextDouble() * scalar) + min;
                setEntry(r, c, v);
            }
        }
    }

    public void fillRowWith(double val, int r)
    {
        for(int c=0; c<getColumnDimension(); c++)
        {
            setEntry(r, c, val);
        }
    }

    public void fillColumnWith(double val, int c)
    {
        for(int r=0; r<getRowDimension(); r++)
        {
            setEntry(r, c, val);
        }
    }

    public void fillWith(double val)
    {
        for(int r=0; r<getRowDimension(); r++)
        {
            for(int c=0; c<getColumnDimension(); c++)
            {
                setEntry(r, c, val);
            }
        }
    }

	public void fillWith(RealMatrix mat)
	{
		if(mat.getRowDimension() != getRowDimension())
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		if(mat.getColumnDimension() != getColumnDimension())
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		for(int r=0; r<getRowDimension(); r++)
		{
			for(int c=0; c<getColumnDimension(); c++)
			{
				setEntry(r, c, mat.getEntry(r, c));
			}
		}
	}

    // calculate dot product with another matrix
    // this depends on what you are comparing
	public Labeled2DMatrix dotProduct(Labeled2DMatrix mat, MAT_DOT_MODE mode)
    {
        return dotProduct(this, mat, mode);
    }

	// static method whose mode determines which vectors from each matrix you are dot-ing
    public static Labeled2DMatrix dotProduct(Labeled2DMatrix rowMat, Labeled2DMatrix colMat, MAT_DOT_MODE mode)
    {
        Labeled2DMatrix mat = null;
        switch(mode)
        {
            case ROW_COL:
            {
                int rd = rowMat.getRowDimension();
                int cd = colMat.getColumnDimension();
                mat = new Labeled2DMatrix(rd, cd);
                if (rowMat.getRowNames() != null)
                {
                    mat.setRowNames(rowMat.getRowNames());
                }
                if (colMat.getColumnHeaders() != null)
                {
                    mat.setColumnHeaders(colMat.getColumnHeaders());
                }
                for(int r=0; r<rd; r++)
                {
                    for(int c=0; c<cd; c++)
                    {
                        RealVector rv = rowMat.getRowVector(r);
                        RealVector cv = colMat.getColumnVector(c);
                        double val = rv.dotProduct(cv);
                        mat.setEntry(r,c,val);
                    }
                }
                break;
            }

            case ROW_ROW:
            {
                int rd = rowMat.getRowDimension();
                int cd = colMat.getRowDimension();
                mat = new Labeled2DMatrix(rd, cd);
                if (rowMat.getRowNames() != null)
                {
                    mat.setRowNames(rowMat.getRowNames());
                }
                if (colMat.getRowNames() != null)
                {
                    mat.setColumnHeaders(colMat.getRowNames());
                }
                for(int r=0; r<rd; r++)
                {
                    for(int c=0; c<cd; c++)
                    {
                        RealVector rv = rowMat.getRowVector(r);
                        RealVector cv = colMat.getRowVector(c);
                        double val = rv.dotProduct(cv);
                        mat.setEntry(r,c,val);
                    }
                }
                break;
            }

			case COL_COL:
			{
				int rd = rowMat.getColumnDimension();
				int cd = colMat.getColumnDimension();
				mat = new Labeled2DMatrix(rd, cd);
				if (rowMat.getColumnHeaders()!= null)
				{
					mat.setRowNames(rowMat.getColumnHeaders());
				}
				if (colMat.getColumnHeaders() != null)
				{
					mat.setColumnHeaders(colMat.getColumnHeaders());
				}
				for(int r=0; r<rd; r++)
				{
					for(int c=0; c<cd; c++)
					{
						RealVector rv = rowMat.getColumnVector(r);
						RealVector cv = colMat.getColumnVector(c);
						double val = rv.dotProduct(cv);
						mat.setEntry(r,c,val);
					}
				}
				break;
			}

			case COL_ROW:
			{
				int rd = rowMat.getColumnDimension();
				int cd = colMat.getRowDimension();
				mat = new Labeled2DMatrix(rd, cd);
				if (rowMat.getColumnHeaders()!= null)
				{
					mat.setRowNames(rowMat.getColumnHeaders());
				}
				if (colMat.getRowNames() != null)
				{
					mat.setColumnHeaders(colMat.getRowNames());
				}
				for(int r=0; r<rd; r++)
				{
					for(int c=0; c<cd; c++)
					{
						RealVector rv = rowMat.getColumnVector(r);
						RealVector cv = colMat.getRowVector(c);
						double val = rv.dotProduct(cv);
						mat.setEntry(r,c,val);
					}
				}
				break;
			}
        }
		return mat;
    }

	// multiply a row by a scaler
	public void multiplyRow(int index, double scalar)
    {
        if(scalar == 1)
            return;
        for(int c=0; c<this.getColumnDimension(); c++)
        {
            double val = getEntry(index, c) * scalar;
            setEntry(index, c, val);
        }
    }

	// multiply a column by a scaler
    public void multiplyCol(int index, double scalar)
    {
		if(scalar == 1)
			return;
		for(int r=0; r<this.getRowDimension(); r++)
		{
			double val = getEntry(r, index) * scalar;
			setEntry(r, index, val);
		}
	}

	// add a constant to a row
	public void addToRow(int index, double delta)
    {
        for(int c=0; c<this.getColumnDimension(); c++)
        {
            double val = getEntry(index, c) + delta;
            setEntry(index, c, val);
        }
    }

	// add a constant to a column
    public void addToCol(int index, double delta)
    {
        for(int r=0; r<this.getRowDimension(); r++)
        {
            double val = getEntry(r, index) + delta;
            setEntry(r, index, val);
        }
    }

	public void setZero()
    {
        for(int r=0; r<this.getRowDimension(); r++)
        {
            for(int c=0; c<this.getColumnDimension(); c++)
            {
                setEntry(r, c, 0.0d);
            }
        }
    }

    public void setIdentity()
    {
	    if(isSquare())
        {
            for(int i=0; i<this.getColumnDimension(); i++)
            {
                setEntry(i, i, 1.0);
            }
        }
    }

    // set a matrix value given row and column names
    public boolean setEntry(String rowName, String columnName, double value)
    {
        if(!rowNameMap.containsKey(rowName))
            return false;
        int r = rowNameMap.get(rowName);
        if(!headerMap.containsKey(columnName))
            return false;
        int c = headerMap.get(columnName);
        setEntry(r, c, value);
        return true;
    }

    public boolean setStringValue(String rowName, String key, String val)
    {
        int rowIndex = getRowIndex(rowName);
        return setStringValue(rowIndex, key, val);
    }

    public boolean setStringValue(int row, String key, String val)
    {
        if(this.getRowNames()[row].equals(val))
            return false;
        TreeMap<String, String> sshm = rowStringVals.get(row);
        sshm.put(key, val);
        return true;
    }



	// return the string map of a row if the row exists
    public TreeMap<String, String> getRowStringMap(String rowName)
    {
        int rowIndex = getRowIndex(rowName);
        if(rowIndex == -1)
            return null;
        return getRowStringMap(rowIndex);
    }

    public TreeMap<String, String> getRowStringMap(int rowIndex)
    {
        return rowStringVals.get(rowIndex);
    }

    public Map<String, Object> getRowMap(int rowIndex, boolean includeRowName)
    {
        HashMap<String, Object> rowMap = new HashMap<>();
        for(int col=0; col<this.getColumnDimension(); col++)
        {
            String key = "val_"+col;
            if(columnHeaders != null)
                key = columnHeaders[col];
            rowMap.put(key, getEntry(rowIndex, col));
        }
        if(rowStringVals != null)
        {
            Map<String, String> stringRow = rowStringVals.get(rowIndex);
            for(String key : stringRow.keySet())
            {
                rowMap.put(key, stringRow.get(key));
            }
        }
        if(includeRowName)
        {
            if(rowNames != null)
            {
                rowMap.put(ROW_NAME, rowNames[rowIndex]);
            }
        }
        return rowMap;
    }


    public Map<String, Object> getColumnSumMap()
    {
        if(columnHeaders == null)
            return null;
        HashMap<String, Object> map = new HashMap<>();
        for(int i=0; i<this.getColumnDimension(); i++)
        {
            double sum = getColumnSum(i);
            map.put(columnHeaders[i], sum);
        }
        return map;
    }


    public Map<String, Object> getRowSumMap()
    {
        if(rowNames == null)
            return null;
        HashMap<String, Object> map = new HashMap<>();
        for(int i=0; i<this.getRowDimension(); i++)
        {
            double sum = getRowSum(i);
            map.put(rowNames[i], sum);
        }
        return map;
    }


    public void sortByRowSum(boolean increasing)
    {
        Integer[] order = sortOrder(getRowDimension(), increasing, true);
        double[][] data = getData();
        String[] names = rowNames;
        ArrayList<TreeMap<String,String>> stringVals = rowStringVals;
        for(int r=0; r<order.length; r++)
        {
            setRow(r, data[order[r]]);
        }
        if(names != null)
        {
            String[] sortedNames = new String[order.length];
            for(int r=0; r<order.length; r++)
            {
                sortedNames[r] = names[order[r]];
            }
            setRowNames(sortedNames);
        }
        if(stringVals != null)
        {
            rowStringVals = new ArrayList<>(order.length);
            for(int r=0; r<order.length; r++)
            {
                rowStringVals.add(stringVals.get(order[r]));
            }
        }
    }

    public void sortByColumnSum(boolean increasing)
    {
        Integer[] order = sortOrder(getColumnDimension(), increasing, false);
        double[][] data = getData();
        String[] headers = columnHeaders;
        for(int c=0; c<order.length; c++)
        {
            for(int r=0; r<getRowDimension(); r++)
            {
                setEntry(r, c, data[r][order[c]]);
            }
        }
        if(headers != null)
        {
            String[] sortedHeaders = new String[order.length];
            for(int c=0; c<order.length; c++)
            {
                sortedHeaders[c] = headers[order[c]];
            }
            setColumnHeaders(sortedHeaders);
        }
    }

    // indexes of the rows (or columns) in the order of their sums
    private Integer[] sortOrder(int size, boolean increasing, boolean rows)
    {
        Integer[] order = new Integer[size];
        double[] sums = new double[size];
        for(int i=0; i<size; i++)
        {
            order[i] = i;
            sums[i] = rows ? getRowSum(i) : getColumnSum(i);
        }
        Comparator<Integer> bySum = Comparator.comparingDouble(i -> sums[i]);
        Arrays.sort(order, increasing ? bySum : bySum.reversed());
        return order;
    }


    public Set<String> getHeaderSet(boolean includeRowName)
    {
        if(columnHeaders == null)
            return null;
        HashSet<String> hSet = new HashSet<>();
        for(int c=0; c<this.getColumnDimension(); c++)
        {
            hSet.add(columnHeaders[c]);
        }
        for(int r=0; r<this.getRowDimension(); r++)
        {
            Map<String, String> stringRow = rowStringVals.get(r);
            hSet.addAll(stringRow.keySet());
        }
        if(includeRowName)
        {
            hSet.add(ROW_NAME);
        }
        return hSet;
    }


	// return an entry using the names instead of the index numbers
    public double getEntry(String rowName, String columnName, double errorVal)
    {
        if(!rowNameMap.containsKey(rowName))
            return errorVal;
        int r = rowNameMap.get(rowName);
        if(!headerMap.containsKey(columnName))
            return errorVal;
        int c = headerMap.get(columnName);
        return getEntry(r, c);
    }

    public String getStringEntry(String rowName, String key)
    {
        TreeMap<String, String> sshm = getRowStringMap(rowName);
        if(sshm.containsKey(key))
            return sshm.get(key);
        return null;
    }

    // multiply by this matrix repeat times, saving the chosen column of each successive power
    public void square(int repeat, int eigenColumnIndex)
    {
        eigenMatrix = new Array2DRowRealMatrix(getRowDimension(), repeat);
        squaredMatrix = new Array2DRowRealMatrix(getDataRef());
        for(int i=0; i<repeat; i++)
        {
            squaredMatrix = multiply(squaredMatrix);
            eigenMatrix.setColumn(i, squaredMatrix.getColumn(eigenColumnIndex));
        }
    }


    public double getSum()
    {
        double result = 0.0;
        for(int r=0; r< this.getRowDimension(); r++)
        {
            for(int c=0; c< this.getColumnDimension(); c++)
            {
                result += this.getEntry(r,c);
            }
        }
        return result;
    }

    public double getRowSum(int rowNum)
    {
        double result = 0.0;
        for(int c=0; c< this.getColumnDimension(); c++)
        {
            result += this.getEntry(rowNum, c);
        }
        return result;
    }

	public int getNumRowConnections(int rowNum)
	{
		int result = 0;
		for(int c=0; c< this.getColumnDimension(); c++)
		{
			if(this.getEntry(rowNum, c) != 0.0)
				result++;
		}
		return result;
	}

    public double getColumnSum(int colNum)
    {
        double result = 0.0;
        for(int r=0; r< this.getRowDimension(); r++)
        {
            result += this.getEntry(r, colNum);
        }
        return result;
    }

	public int getNumColumnConnections(int colNum)
	{
		int result = 0;
		for(int r=0; r< this.getRowDimension(); r++)
		{
			if(this.getEntry(r, colNum) != 0.0)
				result++;
		}
		return result;
	}


    public Map<String, Double> getSortedSummedColumns()
    {
        Map<String, Double> map = new HashMap<>();
        for (int i = 0; i < getColumnDimension(); i++)
        {
            String key = columnHeaders[i];
            double val = getColumnSum(i);
            map.put(key, val);
        }
        map = TermAndDocFrequency.sortByValue(map, TermAndDocFrequency.SORT_ORDER.DESCENDING);
        return map;
    }


    public Map<String, Double> getSortedSummedRows()
    {
        Map<String, Double> map = new HashMap<>();
        for (int i = 0; i < getRowDimension(); i++)
        {
            String key = rowNames[i];
            double val = getRowSum(i);
            map.put(key, val);
        }
        map = TermAndDocFrequency.sortByValue(map, TermAndDocFrequency.SORT_ORDER.DESCENDING);
        return map;
    }


    public Map<String, Double> getSortedCells()
    {
        Map<String, Double> map = new HashMap<>();
        for(int r=0; r< this.getRowDimension(); r++)
        {
            for(int c=0; c<this.getColumnDimension(); c++)
            {
                String key = rowNames[r]+"-"+columnHeaders[c];
                double val = this.getEntry(r,c);
                map.put(key, val);
            }
        }
        map = TermAndDocFrequency.sortByValue(map, TermAndDocFrequency.SORT_ORDER.DESCENDING);
        return map;
    }


	// multiply that returns a labeled matrix instead of a plain Array2DRowRealMatrix
    public Labeled2DMatrix multiply(Labeled2DMatrix lm)
    {
        Array2DRowRealMatrix a2m = lm;
        Array2DRowRealMatrix a2m2 = multiply(a2m);
        Labeled2DMatrix lm2 = new Labeled2DMatrix(a2m2.getDataRef());
        lm2.setRowNames(rowNames);
        lm2.setColumnHeaders(lm.columnHeaders);
        return lm2;
    }

    public void normaliseByMatrix()
    {
        double sum = 0.0;
        double val = 0.0;
        int rd = getRowDimension();
        int cd = getColumnDimension();
        for (int r = 0; r < rd; r++)
        {
            for (int c = 0; c < cd; c++)
            {
                sum = Math.max(sum, getEntry(r, c));
            }
        }
        sum = 1.0d / sum;
        for (int r = 0; r < rd; r++)
        {
            for (int c = 0; c < cd; c++)
            {
                val = getEntry(r, c);
                setEntry(r, c, val * sum);
            }
        }
    }


	// sum the rows equals 1
    public void normalizeByRows()
    {
		double sum = 0.0;
		double val = 0.0;
		for(int r=0; r<getRowDimension(); r++)
		{
			sum = 0.0;
			for(int c=0; c<getColumnDimension(); c++)
			{
				sum += getEntry(r, c);
			}
			sum = 1.0 / sum;
			for(int c=0; c<getColumnDimension(); c++)
			{
				val = getEntry(r, c);
				setEntry(r, c, val * sum);
			}
		}
	}

	// sum the columns equals 1
	public void normalizeByColumns()
	{
		double sum = 0.0;
		double val = 0.0;
		for(int c=0; c<getColumnDimension(); c++)
		{
			sum = 0.0;
			for(int r=0; r<getRowDimension(); r++)
			{
				sum += getEntry(r, c);
			}
			sum = 1.0 / sum;
			for(int r=0; r<getRowDimension(); r++)
			{
				val = getEntry(r, c);
				setEntry(r, c, val * sum);
			}
		}
	}


	// static method to impose weighting on one matrix by matrix of weights
	public static void applyWeights(Labeled2DMatrix targetMat, Labeled2DMatrix weightMat) throws MatrixDimensionMismatchException
	{
		if(targetMat.getColumnDimension() != weightMat.getColumnDimension())
			throw new MatrixDimensionMismatchException(weightMat.getRowDimension(),weightMat.getColumnDimension(), targetMat.getRowDimension(),targetMat.getColumnDimension());
		if(targetMat.getRowDimension() != weightMat.getRowDimension())
			throw new MatrixDimensionMismatchException(weightMat.getRowDimension(),weightMat.getColumnDimension(), targetMat.getRowDimension(),targetMat.getColumnDimension());
		for(int c=0; c<targetMat.getColumnDimension(); c++)
		{
			for(int r=0; r<targetMat.getRowDimension(); r++)
			{
				double val = targetMat.getEntry(r, c);
				double scalar = weightMat.getEntry(r, c);
				targetMat.setEntry(r, c, val * scalar);
			}
		}
	}


	public Labeled2DMatrix applyWeights(Labeled2DMatrix weightMat) throws MatrixDimensionMismatchException
	{
		Labeled2DMatrix lm = new Labeled2DMatrix(this);
		applyWeights(lm, weightMat);
		return lm;
	}

	// reassign the weights
	public void reWeight(Labeled2DMatrix weightMat) throws MatrixDimensionMismatchException
	{
		applyWeights(this, weightMat);
	}


	public void equalizeByRow()
	{
		double average = getSum() / getRowDimension();
		for(int r=0; r<getRowDimension(); r++)
		{
			double rowSum = getRowSum(r);
			double scalar = average / rowSum;
			for(int c=0; c<getColumnDimension(); c++)
			{
				double val = getEntry(r, c) * scalar;
				setEntry(r, c, val);
			}
		}
	}


	public void equalizeByColumn()
	{
		double average = getSum() / getColumnDimension();
		for(int c=0; c<getColumnDimension(); c++)
		{
			double colSum = getColumnSum(c);
			double scalar = average / colSum;
			for(int r=0; r<getRowDimension(); r++)
			{
				double val = getEntry(r, c) * scalar;
				setEntry(r, c, val);
			}
		}
	}

    public Labeled2DMatrix getSquaredMatrix()
    {
        Labeled2DMatrix lm = new Labeled2DMatrix(this.squaredMatrix.getDataRef());
        lm.setColumnHeaders(columnHeaders);
        lm.setRowNames(rowNames);
        return lm;
    }

    public Labeled2DMatrix getEigenMatrix()
    {
        Labeled2DMatrix lm = new Labeled2DMatrix(this.eigenMatrix.getDataRef());
        lm.setRowNames(rowNames);
        lm.eigenColumn = this.eigenColumn;
        return lm;
    }

    public int getEigenColumn()
    {
        int safeIndex = Math.min(getColumnDimension()-1, eigenColumn);
        return safeIndex;
    }

    // repeatedly square a copy normalised on the whole matrix until the sum of column 0 settles,
    // recording column 0 of every pass in the eigen matrix
    public Labeled2DMatrix calcRankMatrix(double threshold, int maxIterations)
    {
        Labeled2DMatrix multipliedMat = new Labeled2DMatrix (this.getDataRef());
        multipliedMat.setColumnHeaders(this.columnHeaders);
        multipliedMat.setRowNames(this.rowNames);
        multipliedMat.normaliseByMatrix();

        eigenMatrix = new Array2DRowRealMatrix(getRowDimension(), maxIterations);
        int eigenColumnIndex = 0;
        double oldSum = 0.0;
        for(eigenColumn=0; eigenColumn<maxIterations; eigenColumn++)
        {
            eigenMatrix.setColumn(eigenColumn, multipliedMat.getColumn(eigenColumnIndex));
            double newSum = multipliedMat.getColumnSum(eigenColumnIndex);
            if(Math.abs(newSum - oldSum) < threshold)
            {
                break;
            }
            oldSum = newSum;
            multipliedMat = multipliedMat.multiply(multipliedMat);
            multipliedMat.normaliseByMatrix();
        }
        multipliedMat.normaliseByMatrix();
        return multipliedMat;
    }

	public Labeled2DMatrix getConnectionMatrix()
	{
		Labeled2DMatrix multipliedMat = new Labeled2DMatrix (this.getDataRef());
		multipliedMat.setColumnHeaders(this.columnHeaders);
		multipliedMat.setRowNames(this.rowNames);

		Labeled2DMatrix connectionMat = new Labeled2DMatrix(this.getDataRef());
		connectionMat.setColumnHeaders(this.columnHeaders);
		connectionMat.setRowNames(this.rowNames);
		RealMatrixChangingVisitor rmcv = new RealMatrixChangingVisitor() {
			@Override
			public void start(int rows, int columns, int startRow, int endRow, int startColumn, int endColumn) {

			}

			@Override
			public double visit(int row, int column, double value) {
				if(value > 0.0)
					return 1.0;
				return 0.0;
			}

			@Override
			public double end() {
				return 0;
			}
		};
		connectionMat.walkInOptimizedOrder(rmcv);
		int repeat = 0;
		double prevSum = -1.0;
		double sum = 0.0;
		while(sum != prevSum)
		{
			prevSum = sum;
			repeat++;
			multipliedMat = this.multiply(multipliedMat);
			for(int r=0; r<getRowDimension(); r++)
			{
				for(int c=0; c<getColumnDimension(); c++)
				{
					double mme = multipliedMat.getEntry(r, c);
					double cme = connectionMat.getEntry(r, c);
					if((mme != 0.0d) && (cme == 0.0d))
					{
						connectionMat.setEntry(r, c, repeat + 1);
					}
				}
			}
			sum = connectionMat.getSum();
		}
		return connectionMat;
	}


	public Labeled2DMatrix returnSymmetricMatrix()
	{
		ArrayList<String> nameList = new ArrayList<>();
		for(String s : rowNames)
			nameList.add(s);
		for(String s : columnHeaders)
			nameList.add(s);
		int size = nameList.size();
		double[][] mat = new double[size][size];
		int rd = getRowDimension();
		int cd = getColumnDimension();
		for(int r=0; r<rd; r++)
		{
			for(int c=0;c<cd; c++)
			{
				double val = this.getEntry(r, c);
				int col = c + rd;
				mat[r][col] = val;
				mat[col][r] = val;
			}
		}
		Labeled2DMatrix lm = new Labeled2DMatrix(mat);
		lm.setRowNames(nameList);
		lm.setColumnHeaders(nameList);
		return lm;
	}


    public void replaceNonZeroValsWith(double newVal)
    {
        RealMatrixChangingVisitor rmcv = new RealMatrixChangingVisitor() {
            @Override
            public void start(int rows, int columns, int startRow, int endRow, int startColumn, int endColumn) {

            }

            @Override
            public double visit(int row, int column, double value) {
                if(value != 0.0d)
                    return newVal;
                return 0.0;
            }

            @Override
            public double end() {
                return 0;
            }
        };
        walkInOptimizedOrder(rmcv);
    }

    public Map<String, Map<String, Object>> toMap()
    {
        HashMap<String, Map<String, Object>> rowsMap = new HashMap<>();
        for(int row=0; row<getRowDimension(); row++)
        {
            String rowName = "row_"+row;
            if(rowNames!=null)
            {
                rowName = rowNames[row];
            }
            rowsMap.put(rowName, getRowMap(row, false));
        }
        return rowsMap;
    }

    public void toCSV(String filename)
    {
        Path p = Paths.get(filename);
        try
        {
            BufferedWriter writer = Files.newBufferedWriter(p);
            toWriter(writer);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    public String toString()
    {
        StringWriter sw = new StringWriter();
        try
        {
            toWriter(sw);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return sw.toString();
    }


    public void toWriter(Writer writer) throws IOException
    {
        DecimalFormat df = new DecimalFormat("###.##");
        TreeMap<String, HashSet<String>> allStrValMap = new TreeMap<>();
        HashSet<String> shs;
        if(rowStringVals != null)
        {
            for (TreeMap<String, String> sshm : rowStringVals)
            {
                for(String key: sshm.keySet())
                {
                    String val = sshm.get(key);
                    if(allStrValMap.containsKey(key))
                    {
                        shs = allStrValMap.get(key);
                    }
                    else
                    {
                        shs = new HashSet<>();
                    }
                    shs.add(val);
                    allStrValMap.put(key, shs);
                }
            }
        }

        String matStr = "";
        if(columnHeaders != null)
        {
            if(rowNames != null)
                matStr = matStr + " , ";
            for(String key: allStrValMap.keySet())
                matStr += key +", ";
            for(int i=0; i<columnHeaders.length; i++)
            {
                matStr += columnHeaders[i] + ", ";
            }
        }

        for(int r=0; r<this.getRowDimension(); r++)
        {
            matStr += "\n";
            writer.write(matStr);
            matStr = "";
            if(this.rowNames != null)
            {
                matStr += this.rowNames[r] + ", ";
            }
            if(rowStringVals != null)
            {
                TreeMap<String, String> sshs = getRowStringMap(r);
                for (String key : allStrValMap.keySet())
                {
                    if(sshs.containsKey(key))
                    {
                        matStr += sshs.get(key);
                    }
                    matStr += ", ";
                }
            }
            for(int c=0; c<this.getColumnDimension(); c++)
            {
                matStr += df.format(this.getEntry(r,c)) + ", ";
            }
        }
        writer.write(matStr);
        writer.flush();
        writer.close();
    }


    public void toArff(String fileName, String relationName)
    {
        Pattern removeSpecialCharacters = Pattern.compile("[^0-9\\-@./:;()<>_?a-zA-Z]+");

        StringBuilder sb = new StringBuilder();
        sb.append("@relation "+relationName+"\n\n");
        if(rowNames == null)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            int timeIndex = -1;
            if(columnHeaders != null)
            {
                for(int i=0; i<columnHeaders.length; i++)
                {
                    String name = columnHeaders[i];
                    String cleaned = removeSpecialCharacters.matcher(name).replaceAll("_");
                    if((cleaned.contains("time")) || (cleaned.contains("date")))
                    {
                        timeIndex = i;
                        sb.append("@attribute " + cleaned + " date\n");
                    }
                    else
                    {
                        sb.append("@attribute " + cleaned + " numeric\n");
                    }
                }

                sb.append("\n@data\n");
                for(int i=0; i<getRowDimension(); i++)
                {
                    for(int j=0; j<getColumnDimension(); j++)
                    {
                        if(j==timeIndex)
                        {
                            Date d = new Date((long)getRow(i)[j]);
                            sb.append(sdf.format(d)+", ");
                        }
                        else
                        {
                            sb.append(String.format("%.10f, ", getRow(i)[j]));
                        }
                    }
                    int len = sb.length();
                    sb.delete(len-2, len);
                    sb.append("\n");
                }
            }
        }
        else
        {
            sb.append("@attribute name_ {");
            for(int i=0; i<rowNames.length; i++)
            {
                String name = rowNames[i];
                String cleaned = removeSpecialCharacters.matcher(name).replaceAll("_");
                sb.append(cleaned + ", ");
            }
            int len = sb.length();
            sb.delete(len-2, len);
            sb.append("}\n");
            TreeMap<String, HashSet<String>> allStrValMap = new TreeMap<>();
            HashSet<String> shs;
            if(rowStringVals != null)
            {
                for (TreeMap<String, String> sshm : rowStringVals)
                {
                    for(String key: sshm.keySet())
                    {
                        String val = sshm.get(key);
                        if(allStrValMap.containsKey(key))
                        {
                            shs = allStrValMap.get(key);
                        }
                        else
                        {
                            shs = new HashSet<>();
                        }
                        shs.add(val);
                        allStrValMap.put(key, shs);
                    }
                }
            }

            for(String key : allStrValMap.keySet())
            {
                shs = allStrValMap.get(key);
                if(shs.size() > 0)
                {
                    String cleaned = removeSpecialCharacters.matcher(key).replaceAll("_");
                    sb.append("@attribute " + cleaned + "_ {");
                    for (String val : shs)
                    {
                        cleaned = removeSpecialCharacters.matcher(val).replaceAll("_");
                        sb.append(cleaned + ", ");
                    }
                }
                len = sb.length();
                sb.delete(len - 2, len);
                sb.append("}\n");
            }
            if(columnHeaders != null)
            {
                for(int i=0; i<columnHeaders.length; i++)
                {
                    String name = columnHeaders[i];
                    String cleaned = removeSpecialCharacters.matcher(name).replaceAll("_");
                    sb.append("@attribute " + cleaned + " numeric\n");
                }
                if(rowNames != null)
                {
                    sb.append("\n@data\n");
                    for(int i=0; i<getRowDimension(); i++)
                    {
                        String cleaned = removeSpecialCharacters.matcher(rowNames[i]).replaceAll("_");
                        sb.append(cleaned);
                        TreeMap<String,String> sshs = getRowStringMap(i);
                        for (String key : allStrValMap.keySet())
                        {
                            if(sshs.containsKey(key))
                            {
                                cleaned = removeSpecialCharacters.matcher(sshs.get(key)).replaceAll("_");
                                sb.append(", "+cleaned);
                            }
                            else
                            {
                                sb.append(", ?");
                            }
                        }

                        for(int j=0; j<getColumnDimension(); j++)
                        {
                            sb.append(String.format(", %.10f", getRow(i)[j]));
                        }
                        sb.append("\n");
                    }
                }
            }
        }
        Path p = Paths.get(fileName);
        try
        {
            Files.write(p, sb.toString().getBytes());
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    // start of convenience functions
	public Sheet toExcel(Workbook wb, String sheetName)
	{
        Sheet sheet;
		int columnOffset = 0;
        int rowOffset = 0;
		int numColumns = Math.min(getColumnDimension(), SpreadsheetVersion.EXCEL2007.getMaxColumns()-8);

        TreeMap<String, HashSet<String>> allStrValMap = new TreeMap<>();
        HashSet<String> shs;
        if(rowStringVals != null)
        {
            for (TreeMap<String, String> sshm : rowStringVals)
            {
                for(String key: sshm.keySet())
                {
                    String val = sshm.get(key);
                    if(allStrValMap.containsKey(key))
                    {
                        shs = allStrValMap.get(key);
                    }
                    else
                    {
                        shs = new HashSet<>();
                    }
                    shs.add(val);
                    allStrValMap.put(key, shs);
                }
            }
        }

        sheet = wb.createSheet(sheetName);
        Row exRow;
		if(columnHeaders != null)
		{
			exRow = sheet.createRow(rowOffset);
			if(this.rowNames != null)
				columnOffset = 1;
            for (String key : allStrValMap.keySet()) {
                exRow.createCell(columnOffset).setCellValue(key);
                columnOffset++;
            }
			for(int i=0; i<numColumns; i++)
			{
				exRow.createCell(i+columnOffset).setCellValue(columnHeaders[i]);
			}
			rowOffset = 1;
		}
		for(int r=0; r<getRowDimension(); r++)
		{
			exRow = sheet.createRow(r+rowOffset);
			if(this.rowNames != null)
			{
				exRow.createCell(0).setCellValue(this.rowNames[r]);
				columnOffset=1;
			}
            if(rowStringVals != null)
            {
                TreeMap<String, String> sshs = getRowStringMap(r);
                for (String key : allStrValMap.keySet())
                {
                    if(sshs.containsKey(key))
                    {
                        exRow.createCell(columnOffset).setCellValue(sshs.get(key));
                    }
                    columnOffset++;
                }
            }
			for(int c=0; c<numColumns; c++)
			{
				exRow.createCell(c+columnOffset).setCellValue(this.getEntry(r,c));
			}
		}
        return sheet;
	}

    // get a whole workbook and convert all the sheets to a hashmap of <name, Labeled2DMatrix>
	public static Map<String, Labeled2DMatrix> mapFromExcel(String filename)
	{
		HashMap<String, Labeled2DMatrix> map = new HashMap<>();
        try
        {
            InputStream inp = new FileInputStream(filename);
            Workbook wb = WorkbookFactory.create(inp);
            inp.close();
            for(int i=0; i<wb.getNumberOfSheets(); i++)
            {
                Labeled2DMatrix lm = new Labeled2DMatrix();
                Sheet s = wb.getSheetAt(i);
                lm.fromExcelSheet(s);
                map.put(s.getSheetName(), lm);
            }
        } catch (InvalidFormatException e)
        {
            e.printStackTrace();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
		return map;
	}

	public boolean fromExcel(String filename)
	{
        return fromExcel(filename, 0);
	}

	public boolean fromExcel(String filename, String sheetName)
    {
        if(filename == null)
            return false;
        InputStream inp;
        try {
            inp = new FileInputStream(filename);
            Workbook wb = WorkbookFactory.create(inp);
            inp.close();
            for(int i=0; i<wb.getNumberOfSheets(); i++)
            {
                String sn = wb.getSheetName(i);
                if(sn.equals(sheetName))
                {
                    Sheet sheet = wb.getSheet(sheetName);
                    fromExcelSheet(sheet);
                    return true;
                }
            }
            return false;
        } catch (InvalidFormatException e)
        {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return false;
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean fromExcel(String filename, int sheetNum)
	{
		InputStream inp = null;
		if(filename == null)
			return false;
		try
		{
			inp = new FileInputStream(filename);
			Workbook wb = WorkbookFactory.create(inp);
			inp.close();
            int numSheets = wb.getNumberOfSheets();
            if(numSheets <= sheetNum)
                return false;
			Sheet sheet = wb.getSheetAt(sheetNum);
            fromExcelSheet(sheet);
			return true;
		} catch (FileNotFoundException fnfe)
		{
			fnfe.printStackTrace();
			return false;
		} catch (InvalidFormatException e)
		{
			e.printStackTrace();
			return false;
		} catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}


	protected void fromExcelSheet(Sheet sheet)
	{
		ArrayList<String> allColHeaderList = new ArrayList<>();
        HashSet<String> strColHeaderSet = new HashSet<>();
		ArrayList<String> rowLabelList = new ArrayList<>();
		ArrayList<ArrayList<Double>> matAlist = new ArrayList<>();
		String str;
		int rowNum = 0;
		int colMax = 0;
		Row firstRow = sheet.getRow(0);
		boolean hasHeaders = true;
		// first THE COLUMN HEADERS
		for(Cell cell : firstRow)
		{
			int ct = cell.getCellType();
			if(ct != Cell.CELL_TYPE_STRING)
			{
				allColHeaderList.clear();
				hasHeaders = false;
				break;
			}
			str = cell.getRichStringCellValue().getString();
			allColHeaderList.add(str);
		}
        String parseErrorString = "";
		for (Row row : sheet)
		{
			if(hasHeaders && (rowNum == 0))
			{
				rowNum++;
				continue;
			}
			int colNum = 0;
			ArrayList<Double> rowList = new ArrayList<>();
			TreeMap<String, String> stringMap = new TreeMap<>();
			for (Cell cell : row)
			{
				int ct = cell.getCellType();
				switch (ct) {
					case Cell.CELL_TYPE_NUMERIC:
						double d = cell.getNumericCellValue();
						rowList.add(d);
						colMax = Math.max(colMax, rowList.size());
						break;
					case Cell.CELL_TYPE_STRING:
						str = cell.getRichStringCellValue().getString();
						if(colNum == 0) // first cell is the row label
						{
							rowLabelList.add(str);
						}
						else
						{
							String label = String.format("%05d", cell.getColumnIndex());
                            if(hasHeaders)
                            {
                                label = allColHeaderList.get(cell.getColumnIndex() - 1);
                                strColHeaderSet.add(label);
                            }
							stringMap.put(label, str);
						}
						break;
					default:
                        String s = "Labeled2DMatrix.fromExcelSheet() " + sheet.getSheetName() + " [" + colNum + "][" + rowNum + "] Not handling type: " + ct;
                        if(!s.equals(parseErrorString))
                        {
							System.out.println(s);
                        }
						break;
				}
				colNum++;
			}
			rowNum++;
            if(rowList.size() > 0)
            {
                matAlist.add(rowList);
	            if(rowStringVals == null)
	            {
		            rowStringVals = new ArrayList<>();
	            }
                rowStringVals.add(stringMap);
            }
		}

        for(String s : strColHeaderSet)
        {
            allColHeaderList.remove(s);
        }
		int rowMax = matAlist.size();
		double[][] newMat = new double[rowMax][colMax];
		for (int row = 0; row < rowMax; row++)
		{
			ArrayList<Double> rowList = matAlist.get(row);
			for (int col = 0; col < rowList.size(); col++)
			{
				double d = rowList.get(col);
				newMat[row][col] = d;
			}
		}
		this.setRowNames(rowLabelList);
		this.setColumnHeaders(allColHeaderList);
		this.setSubMatrix(newMat, 0, 0);

	}


    // escape the characters that would break an XML attribute value
    private static String escapeXml(String s)
    {
        if(s == null)
            return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void toXML(String fileName) throws IOException
    {
        int columnOffset = 0;
        int rowOffset = 0;
        int numColumns = getColumnDimension();

        TreeMap<String, HashSet<String>> allStrValMap = new TreeMap<>();
        HashSet<String> shs;
        if(rowStringVals != null)
        {
            for (TreeMap<String, String> sshm : rowStringVals)
            {
                for (String key : sshm.keySet())
                {
                    String val = sshm.get(key);
                    if (allStrValMap.containsKey(key))
                    {
                        shs = allStrValMap.get(key);
                    } else
                    {
                        shs = new HashSet<>();
                    }
                    shs.add(val);
                    allStrValMap.put(key, shs);
                }
            }
        }
        Path p = Paths.get(fileName);
        BufferedWriter bw = Files.newBufferedWriter(p, StandardCharsets.UTF_8);
        bw.write("<xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\">\n");
        bw.write("<termDocument>\n");
        for(int r=0; r<getRowDimension(); r++)
        {
            StringBuilder rowSb = new StringBuilder("\t<document ");
            if (this.rowNames != null)
            {
                rowSb.append(XML_ATTR_NAME+"=\"" + escapeXml(this.rowNames[r]) + "\"");
                columnOffset = 1;
            }
            rowSb.append(">\n");
            TreeMap<String, String> sshs = (rowStringVals != null) ? getRowStringMap(r) : null;
            for (String key : allStrValMap.keySet())
            {
                if(sshs.containsKey(key))
                {
                    rowSb.append("\t\t<term "+XML_ATTR_KEY+"=\"" + escapeXml(key) + "\" "+XML_ATTR_TYPE+"= \""+XML_TYPE_STRING+"\" "+XML_ATTR_VALUE+" =\"" + escapeXml(sshs.get(key)) + "\"/>\n");
                }
                columnOffset++;
            }
            for (int c = 0; c < numColumns; c++)
            {
                rowSb.append("\t\t<term "+XML_ATTR_KEY+"=\"" + escapeXml(getColumnHeaders()[c]) + "\" "+XML_ATTR_TYPE+" = \""+XML_TYPE_NUMBER+"\" "+XML_ATTR_VALUE+" =\"" + getEntry(r, c) + "\"/>\n");
            }
            rowSb.append("\t</document>\n");
            bw.write(rowSb.toString());
        }
        bw.write("</termDocument>\n</xml>");
        bw.flush();
        bw.close();
    }


    public boolean fromXML(String filename)
    {
        if(filename == null)
            return false;
        try {
            Path p = Paths.get(filename);
            Dom4jUtils d4j = new Dom4jUtils();
            d4j.create(p.toFile());
            Element root = d4j.findNodeByFullName("xml.termDocument");
            List<Element> docList = new ArrayList<>();
            Dom4jUtils.selectNodes(root, "document", docList);
            ArrayList<String> colHeaderList = new ArrayList<>();
            ArrayList<String> rowLabelList = new ArrayList<>();
            ArrayList<ArrayList<Double>> matAlist = new ArrayList<>();
            int rowNum = 0;
            int colMax = 0;
            ArrayList<TreeMap<String,String>> rowStringVals = new ArrayList<>();
            for(Element rowElement : docList)
            {
                String docName = rowElement.attributeValue(XML_ATTR_NAME);
                List<Element> termList = new ArrayList<>();
                rowLabelList.add(docName);
                Dom4jUtils.selectNodes(rowElement, "term", termList);
                ArrayList<Double> rowList = new ArrayList<>();
                TreeMap<String, String> stringValMap = new TreeMap<>();
                int colNum = 0;
                for(Element termElement : termList)
                {
                    String key = termElement.attributeValue(XML_ATTR_KEY);
                    String type = termElement.attributeValue(XML_ATTR_TYPE);
                    String val = termElement.attributeValue(XML_ATTR_VALUE);
                    if(type.equals(XML_TYPE_NUMBER))
                    {
                        if(rowNum == 0)
                        {
                            colHeaderList.add(key);
                        }
                        double d = Double.parseDouble(val);
                        rowList.add(d);
                        colNum++;
                        colMax = Math.max(colNum, colMax);
                    }
                    else
                    {
                        stringValMap.put(key, val);
                    }
                }
                rowStringVals.add(stringValMap);
                rowNum++;
                if(rowList.size() > 0)
                {
                    matAlist.add(rowList);
                }
            }
            int rowMax = matAlist.size();
            double[][] newMat = new double[rowMax][colMax];
            for (int row = 0; row < rowMax; row++)
            {
                ArrayList<Double> rowList = matAlist.get(row);
                for (int col = 0; col < rowList.size(); col++)
                {
                    double d = rowList.get(col);
                    newMat[row][col] = d;
                }
            }
            this.setRowNames(rowLabelList);
            this.setColumnHeaders(colHeaderList);
            this.setSubMatrix(newMat, 0, 0);
            rowNum=0;
            for(Map<String, String> map : rowStringVals)
            {
                for(String key : map.keySet())
                {
                    String val = map.get(key);
                    this.setStringValue(rowNum, key, val);
                }
                rowNum++;
            }
        } catch (DocumentException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public static void saveWorkbook(String filename, Workbook wb)
    {
        try
        {
            FileOutputStream fileOut = new FileOutputStream(filename);
            wb.write(fileOut);
            fileOut.close();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }


    public boolean equals(Labeled2DMatrix mat)
    {
        return this.toString().equals(mat.toString());
    }


	public static void main(String[] args)
	{
		String[] rowNames = {"r1","r2","r3"};
		String[] colNames = {"c1","c2","c3"};
		Labeled2DMatrix lm1 = new Labeled2DMatrix(2, 3);
		lm1.setColumnHeaders(colNames);
		lm1.fillWith(1.0d);
		System.out.println("\nTwo rows, three columns:\n"+lm1.toString());

		Labeled2DMatrix lm2 = new Labeled2DMatrix(3, 2);
		lm2.setRowNames(rowNames);
		lm2.fillWith(1.0d);
		System.out.println("\nThree rows, two columns:\n"+lm2.toString());

		RealMatrix m1 = lm2.multiply(lm1);
		Labeled2DMatrix lm3 = new Labeled2DMatrix(m1);
		lm3.setRowNames(rowNames);
		lm3.setColumnHeaders(colNames);
		System.out.println("\nmultiplied\n"+lm3.toString());
        lm3.cleanHeadersAndNames();
        System.out.println("\nmultiplied with rows and headers deduped\n"+lm3.toString());

		Random rand = new Random();
		String names[] = {"p1", "p2", "p3", "p4", "s1", "s2", "s3", "s4"};
        String strValCols[] = {"sv1", "sv2", "sv3"};
		Labeled2DMatrix lm = new Labeled2DMatrix(names,names);
		lm.setIdentity();

		lm.addToEntry(4, 0, 1.0d);
        lm.addToEntry(4, 1, 1.0d);
        lm.addToEntry(4, 2, 1.0d);
        lm.addToEntry(4, 3, 1.0d);
        lm.addToEntry(0, 4, 1.0d);
        lm.addToEntry(1, 4, 1.0d);
        lm.addToEntry(2, 4, 1.0d);
        lm.addToEntry(3, 4, 1.0d);
        lm.addToEntry(5, 0, 1.0d);
        lm.addToEntry(0, 5, 1.0d);
        lm.addToEntry(6, 1, 1.0d);
        lm.addToEntry(1, 6, 1.0d);
        lm.addToEntry(7, 2, 1.0d);
        lm.addToEntry(2, 7, 1.0d);
        lm.addToEntry(7, 3, 1.0d);
        lm.addToEntry(3, 7, 1.0d);

        for(String rowName : names) {
            for (String colName : strValCols)
            {
                if(rand.nextDouble() > 0.2d)
                    lm.setStringValue(rowName, colName, rowName+"-"+colName);
            }
        }
		System.out.println("\ninitial matrix\n"+lm.toString());
        System.out.println("\ninitial matrix as map\n"+lm.toMap().toString());
		Labeled2DMatrix cm = lm.getConnectionMatrix();
		System.out.println("\nconnection matrix\n"+cm.toString());
        System.out.println("\nconnection mat getSortedSummedColumns\n"+cm.getSortedSummedColumns().toString());
        System.out.println("\nconnection mat getSortedSummedRows\n"+cm.getSortedSummedRows().toString());
        System.out.println("\nconnection mat getSortedCells\n"+cm.getSortedCells().toString());
		cm.equalizeByRow();
		System.out.println("\nconnection matrix equalized by row\n"+cm.toString());
		cm.equalizeByColumn();
		System.out.println("\nconnection matrix equalized by column\n"+cm.toString());
		lm.square(10, 0);
        Labeled2DMatrix sq = lm.getSquaredMatrix();
        Labeled2DMatrix eig = lm.getEigenMatrix();
        System.out.println("\nSquare\n"+sq.toString());
        System.out.println("\nEigen\n"+eig.toString());
        Workbook wb = new XSSFWorkbook();
        sq.normalizeByColumns();
        eig.normalizeByColumns();
        System.out.println("\nSquare\n"+sq.toString());
        System.out.println("\nEigen\n"+eig.toString());
        lm.toExcel(wb,"initial");
        sq.toExcel(wb, "squared");
        eig.toExcel(wb, "eigenmatrix");

        Labeled2DMatrix.saveWorkbook("L2D.xlsx", wb);
        lm.toArff("L2D.arff","testdata");

        Labeled2DMatrix noRows = new Labeled2DMatrix(3,3);
        noRows.randomize();
        noRows.setColumnHeaders(colNames);
        noRows.toArff("L2D_noRowNames.arff","testData");
        System.out.println(noRows.toString());

		Map<String, Labeled2DMatrix> l2Map = Labeled2DMatrix.mapFromExcel("L2D.xlsx");
        for(String name : l2Map.keySet())
        {
            Labeled2DMatrix newL2M = l2Map.get(name);
            System.out.println("\nFrom Excel "+name+"\n"+newL2M.toString());
        }
        try {
            lm.toCSV("testCSV.csv");
            lm.toXML("testXML.xml");
            cm = new Labeled2DMatrix();
            cm.fromXML("testXML.xml");
            String lmXMLStr = lm.toString();
            String cmXMLStr = cm.toString();
            System.out.println("\ntoXML\n"+lmXMLStr);
            System.out.println("\nfromXML\n"+cmXMLStr);
            System.out.println("\nfromXML.equal(toXML): "+(cmXMLStr.equals(lmXMLStr)));
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
}
