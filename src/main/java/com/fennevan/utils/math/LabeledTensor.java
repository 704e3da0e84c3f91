/*
 * Stores values of any type in an n-dimensional grid whose dimensions each have a name, a size and
 * a numeric range. Dimensions are added one by one, then `initialize` allocates one flat list
 * holding the product of all sizes, filled with one value. `get` and `set` validate an integer
 * index and map it to a flat position, with the first dimension varying fastest.
 * `indexFromLocation` turns real-valued coordinates into the nearest grid index using each
 * dimension's step. `clear` empties both the dimensions and the storage so a new shape can be
 * built on the same object.
 */
package com.fennevan.utils.math;

import com.fennevan.utils.collections.LongArrayList;

import java.util.ArrayList;
import java.util.Arrays;

public class LabeledTensor<T> {
    /**
     * Number of stored elements, the product of all dimension sizes; it is set only by
     * `initialize` and reset by `clear`.
     */
    protected int fullLen;
    protected int degree;

    /**
     * Flat element storage; it is null until `initialize` runs.
     */
    protected LongArrayList<T> rawList;
    protected ArrayList<TensorDimensionInfo> infoList;

    public LabeledTensor() {
        infoList = new ArrayList<>();
    }

    /**
     * Builds a cube: `degree` dimensions named `d_0`, `d_1`, …, each of length `size` over the
     * range 0 to 1. For `degree` 0 it returns before creating `infoList`.
     */
    public LabeledTensor(int degree, int size, T initialVal) {
        if (degree == 0) return;
        this.degree = 0;
        infoList = new ArrayList<>(degree);
        for (int i = 0; i < degree; i++) {
            addDimension("d_" + i, size, 0, 1);
        }
        initialize(initialVal);
    }

    /**
     * Only records the dimension and raises `degree`; the storage is not resized, so `initialize`
     * must be called after the last dimension is added.
     */
    public void addDimension(String name, int size, double mappingLow, double mappingHigh) {
        TensorDimensionInfo di = new TensorDimensionInfo(name, size, mappingLow, mappingHigh);
        infoList.add(di);
        degree++;
    }

    /**
     * Every slot receives the same reference, so a mutable `initialValue` would be shared by all
     * cells.
     */
    public void initialize(T intialValue) {
        fullLen = getLen(degree);
        rawList = new LongArrayList<>(fullLen);
        for (int i = 0; i < fullLen; i++) {
            rawList.add(intialValue);
        }
    }

    public int getDegree() {
        return degree;
    }

    /**
     * Matches the first dimension whose name is equal ignoring case; returns -1 when no dimension
     * matches.
     */
    public int getDimensionSize(String name) {
        for (TensorDimensionInfo di : infoList) {
            if (di.name.equalsIgnoreCase(name)) {
                return di.size;
            }
        }

        return -1;
    }

    public int[] getDimensionSizes() {
        int[] ret = new int[infoList.size()];

        for (int i = 0; i < infoList.size(); i++) {
            TensorDimensionInfo di = infoList.get(i);
            ret[i] = di.size;
        }

        return ret;
    }

    public ArrayList<TensorDimensionInfo> getInfoList() {
        return infoList;
    }

    public String[] getDimensionNames() {
        String[] ret = new String[infoList.size()];

        for (int i = 0; i < infoList.size(); i++) {
            TensorDimensionInfo di = infoList.get(i);
            ret[i] = di.name;
        }

        return ret;
    }

    // Product of the sizes of the first exp dimensions (at least the first one)
    protected int getLen(int exp) {

        // An `exp` of 0 or 1 both yield the first size, e.g. sizes 3, 4, 5 give 3, 3, 12 and 60
        // for `exp` 0, 1, 2 and 3. It throws if no dimension exists.
        TensorDimensionInfo di = infoList.get(0);
        int len = di.size;
        for (int i = 1; i < exp; i++) {
            di = infoList.get(i);
            len *= di.size;
        }
        return len;

    }

    /**
     * An index is valid only when it has exactly one entry per dimension and each entry is within
     * `0..size-1`.
     */
    protected boolean isGoodIndex(int[] index) {
        if (index.length != degree) return false;
        for (int i = 0; i < index.length; i++) {
            TensorDimensionInfo di = infoList.get(i);
            int e = index[i];
            if (e > di.size -1) return false;
            if (e < 0) return false;
        }

        return true;
    }

    protected boolean isGoodLocation(double[] loc) {
        if (loc.length != degree) return false;
        for (int i = 0; i < loc.length; i++) {
            double d = loc[i];
            TensorDimensionInfo di = infoList.get(i);
            if (d < di.mappingLow) return false;
            if (d > di.mappingHigh) return false;
        }

        return true;
    }

    public void set(int[] index, T val) {
        if (!isGoodIndex(index)) throw new ArrayIndexOutOfBoundsException();
        // `getLen(e)` is the stride of dimension `e`. For sizes 3, 4, 5 and index `[1, 2, 3]`: 1 +
        // 2·3 + 3·12 = 43.
        int rawIndex = index[0];
        for (int e = 1; e < degree; e++) {
            rawIndex += index[e] * getLen(e);
        }
        rawList.set(rawIndex, val);
    }

    public T get(int[] index) {
        if (!isGoodIndex(index)) throw new ArrayIndexOutOfBoundsException();
        int rawIndex = index[0];
        for (int e = 1; e < degree; e++) {
            rawIndex += index[e] * getLen(e);
        }
        return rawList.get(rawIndex);
    }

    public int[] indexFromLocation(double[] loc) {
        int[] index = new int[loc.length];
        for (int i = 0; i < loc.length; i++) {
            TensorDimensionInfo di = infoList.get(i);
            // Fractional grid position measured from the low end of the range in units of
            // `mappingStep`.
            double findex = (loc[i] - di.mappingLow) / di.mappingStep;
            double roundDown = Math.floor(findex);
            double roundUp = Math.ceil(findex);
            double lowdiff = findex - roundDown;
            double highdiff = roundUp - findex;
            // Rounds to the nearest integer, with exact halves going up. The result is not
            // range-checked here, so an out-of-range location only fails later in `get` or `set`.
            if (lowdiff < highdiff) {
                index[i] = (int) roundDown;
            } else {
                index[i] = (int) roundUp;
            }
        }
        return index;
    }

    /**
     * Resets the counts to zero as well as emptying the lists, so dimensions can be added again
     * from scratch and `addDimension` counts `degree` up from zero.
     */
    public void clear() {
        fullLen = 0;
        degree = 0;
        if (rawList != null) rawList.clear();
        if (infoList != null) infoList.clear();
    }

    public LongArrayList<T> getRawList() {
        return rawList;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Total elements = " + fullLen + "\n");
        sb.append("Num Dimensions = " + getDegree() + ", sizes = " + Arrays.toString(getDimensionSizes()) + ", names = " + Arrays.toString(getDimensionNames()) + "\n");
        sb.append("Detailed info:\n--------------\n");
        for (TensorDimensionInfo di : infoList) {
            sb.append(di.toString() + "\n--------------\n");
        }

        int[] darray = new int[degree];
        for (int i = 0; i < degree; i++) {
            darray[i] = 0;
        }
        // Recovers each element's multi-index from its flat position by reversing the stride
        // mapping. For example, position 43 with sizes 3, 4, 5 gives `43 % 3 = 1`, `(43 / 3) % 4 =
        // 2` and `(43 / 12) % 5 = 3`.
        for (int i = 0; i < fullLen; i++) {
            TensorDimensionInfo di = infoList.get(0);
            darray[0] = i % di.size;
            for (int e = 1; e < degree; e++) {
                TensorDimensionInfo di2 = infoList.get(e);
                int d = getLen(e);
                if (d > 0) {
                    darray[e] = (i / d) % di2.size;
                }
            }
            sb.append("[");
            for (int j = 0; j < darray.length; j++) {
                TensorDimensionInfo di2 = infoList.get(j);
                sb.append(di2.name + ":" + darray[j] + ", ");
            }
            int l = sb.length();
            // Drops the trailing `", "` left after the last label pair.
            sb.delete(l - 2, l);
            sb.append("]=" + rawList.get(i) + ", ");

            // Starts a new output line each time the first, fastest-varying dimension wraps
            // around.
            if ((i + 1) % di.size == 0) {
                l = sb.length();
                sb.delete(l - 2, l);
                sb.append("\n");
            }

        }



        return sb.toString();
    }

    /**
     * Demonstrates a 3×4×5 tensor with values encoding their own index, then reuses the same
     * object as a 10×10 grid over `[-1, 1]` in both axes.
     */
    public static void main(String[] args) {
        LabeledTensor<Integer> lt = new LabeledTensor<Integer>();
        lt.clear();
        lt.addDimension("X", 3, 0, 1);
        lt.addDimension("Y", 4, 0, 1);
        lt.addDimension("Z", 5, 0, 1);
        lt.initialize(0);

        for (int x = 0; x < lt.getDimensionSize("X"); x++) {
            for (int y = 0; y < lt.getDimensionSize("Y"); y++) {
                for (int z = 0; z < lt.getDimensionSize("Z"); z++) {
                    int val = x * 100 + y * 10 + z;
                    lt.set(new int[]{x, y, z}, val);
                }
            }
        }

        System.out.println(lt.toString());

        System.out.println("\nClear and create a 2D matrix------------------------\n");
        lt.clear();
        lt.addDimension("X", 10, -1, 1);
        lt.addDimension("Y", 10, -1, 1);
        lt.initialize(0);

        for (int x = 0; x < lt.getDimensionSize("X"); x++) {
            for (int y = 0; y < lt.getDimensionSize("Y"); y++) {
                int val = x * 10 + y;
                lt.set(new int[]{x, y}, val);
            }
        }

        System.out.println(lt.toString());

        System.out.println("Retreived values:");
        System.out.println("[0, 1] = " + lt.get(new int[]{0, 1}));
        System.out.println("[3, 3] = " + lt.get(new int[]{3, 3}));

        System.out.println("LabeledTensor: \n" + lt.toString());

        // Steps through locations from -1 toward 1 in increments of 0.2, mapping each through
        // `indexFromLocation` to look up the nearest stored cell.
        for (double i = -1; i < 1; i += 0.2) {
            for (double j = -1; j < 1; j += 0.2) {
                int[] iArray = lt.indexFromLocation(new double[]{i, j});
                int val = lt.get(iArray);
                System.out.printf("[%.2f, %.2f] = %s = %d\n", i, j, Arrays.toString(iArray), val);
            }
        }

        System.out.println("Raw values:");
        LongArrayList<Integer> lal = lt.getRawList();
        for (int i = 0; i < lal.size(); i++) {
            System.out.printf("[%d] = %d\n", i, lal.get(i));
        }
    }
}
