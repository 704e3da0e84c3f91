/*
 * Builds a new insertion-ordered map whose iteration follows the input map's values, ascending or
 * descending, and leaves the input map unchanged.
 */
package com.fennevan.utils.math;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Frequency helpers. sortByValue returns a new map that iterates in value order.
 */
public class TermAndDocFrequency {
	public static enum SORT_ORDER {ASCENDING, DESCENDING};

	public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map, SORT_ORDER order) {
		List<Map.Entry<K, V>> entries = new ArrayList<>(map.entrySet());
		Comparator<Map.Entry<K, V>> comparator = Map.Entry.comparingByValue();
		if (order == SORT_ORDER.DESCENDING) {
			comparator = comparator.reversed();
		}
		// List.sort is stable, and reversed() keeps ties equal, so entries with equal values keep
		// the input's order: a=2, b=1, c=2 sorted descending gives a, c, b.
		entries.sort(comparator);
		Map<K, V> sorted = new LinkedHashMap<>();
		for (Map.Entry<K, V> entry : entries) {
			sorted.put(entry.getKey(), entry.getValue());
		}
		return sorted;
	}
}
