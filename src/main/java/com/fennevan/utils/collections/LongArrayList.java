/*
 * Keeps elements in a list of ArrayList segments so the element count can be held as a long. A
 * long index splits into a segment number (index / segmentLen) and an offset (index % segmentLen).
 * lastIndex is both the element count and the next write position: add appends to the segment it
 * selects and creates segments as needed, while get, set and subList read through the same split.
 */
package com.fennevan.utils.collections;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * An ArrayList that can hold more than MAX_INT number of elements.
 *
 *
 */
public class LongArrayList<T> {

    /**
     * Segment size; with Integer.MAX_VALUE, index 2147483650 maps to segment 1, offset 3.
     */
    protected int segmentLen = Integer.MAX_VALUE;
    /**
     * Number of elements added so far, which is also the index the next add writes to.
     */
    protected long lastIndex = 0l;
    protected int curCapacity = 0;
    protected ArrayList<ArrayList<T>> listList;

    public LongArrayList() {
        listList = new ArrayList<ArrayList<T>>();
    }

    public LongArrayList(long initialCapacity) {
        // Integer division plus one, so an initial capacity of 0 still creates one empty segment.
        int numLists = ((int) (initialCapacity / segmentLen)) + 1;
        listList = new ArrayList<ArrayList<T>>(numLists);

        for (int i = 0; i < numLists; i++) {
            ArrayList<T> l = new ArrayList<T>();
            listList.add(l);
        }
        curCapacity = numLists * segmentLen;
    }


    // ========================================================================
    // List Functions
    // ========================================================================

    public long size() {
        return lastIndex;
    }

    public boolean isEmpty() {
        return lastIndex == 0;
    }

    /**
     * Compares by reference (==), not equals, so an equal but distinct object is not found.
     */
    public boolean contains(Object o) {
        for (List<T> l : listList) {
            for (T t : l) {
                if (t == o) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean add(T t) {
        // lastIndex grows by exactly one per add, so listId can be past the last segment by at
        // most one, and appending a single segment is enough.
        int listId = (int) Math.floorDiv(lastIndex, segmentLen);

        if (listId > listList.size() -1) {
            // need to add a new node;
            listList.add(new ArrayList<T>());
        }
        ArrayList<T> l = listList.get(listId);
        l.add(t);
        lastIndex++;
        return true;
    }

    public void clear() {
        // Drops all segments rather than emptying them, so the next add finds no segments and
        // creates the first one.
        listList = new ArrayList<ArrayList<T>>();
        lastIndex = 0l;
        curCapacity = 0;
    }

    public T get(long index) {
        int listId = (int) Math.floorDiv(index, segmentLen);
        int listIndex = (int) (index % segmentLen);
        if (listId > listList.size() || index < 0) {
            throw new IndexOutOfBoundsException();
        }
        ArrayList<T> l = listList.get(listId);
        return l.get(listIndex);
    }

    public T set(long index, T element) {
        int listId = (int) Math.floorDiv(index, segmentLen);
        int listIndex = (int) (index % segmentLen);
        if (index > lastIndex && (listId > listList.size() || index < 0)) {
            throw new IndexOutOfBoundsException();
        }
        ArrayList<T> l = listList.get(listId);
        T toReturn = l.get(listIndex);
        l.set(listIndex, element);

        return toReturn;
    }

    public LongArrayList<T> subList(long fromIndex, long toIndex) {
        // Copies elements from fromIndex inclusive to toIndex exclusive into a new, independent
        // list; for example, 2 to 5 copies elements 2, 3 and 4.
        LongArrayList<T> toReturn = new LongArrayList<>(toIndex - fromIndex);
        for (long i = fromIndex; i < toIndex; i++) {
            T t = get(i);
            toReturn.add(t);
        }
        return toReturn;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");

        for (List<T> l : listList) {
            for (T t : l) {
                sb.append(t.toString() + ", ");
            }
        }
        // A length above 1 means at least one element was appended, so the trailing comma and
        // space are removed before the closing bracket.
        if (sb.length() > 1) {
            sb.delete(sb.length()-2, sb.length());
        }
        sb.append("]");

        return sb.toString();
    }

    // ========================================================================
    // Main routine just for testing...
    // ========================================================================

    public static void main(String[] args) {

        LongArrayList<Integer> lal = new LongArrayList<>();
        for (int i = 0; i < 100; i++) {
            lal.add(i);
        }
        System.out.println(lal.toString());
        // Prints 0 to 99 while overwriting each slot with 99 - i, so the second toString shows the
        // values reversed.
        for (int i = 0; i < 100; i++) {
            System.out.print(lal.get(i) +", ");
            lal.set(i,  99-i);
        }
        System.out.println("\n" + lal.toString());
    }
}
