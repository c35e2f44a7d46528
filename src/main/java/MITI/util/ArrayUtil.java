package MITI.util;

import java.util.Collection;

/**
 * Utility class which contains Array utility methods.
 */
public class ArrayUtil {
	/**
	 * Checks if array contains specified value.
	 * @param array array
	 * @param value value
	 * @return <code>true</code> if 'array' contains 'value'; <code>false</code> otherwise
	 */
	public static boolean containsObject(short[] array, short value) {
		// A null array holds nothing, so the answer is false rather than an exception.
		if (array == null) {
			return false;
		}
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if array contains specified value.
	 * @param array array
	 * @param value value
	 * @return <code>true</code> if 'array' contains 'value'; <code>false</code> otherwise
	 */
	public static boolean containsObject(int[] array, int value) {
		if (array == null) {
			return false;
		}
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Converts <code>Collection</code> of <code>Short</code> values to short array.
	 * @param collection collection
	 * @return short array
	 */
	public static short[] toShortArray(Collection<Short> collection) {
		if (collection == null) {
			// Null in gives null out, not an empty array.
			return null;
		}
		short[] array = new short[collection.size()];
		int i = 0;
		for (Short value : collection) {
			// A null element throws NullPointerException on unboxing.
			array[i++] = value.shortValue();
		}
		return array;
	}

	/**
	 * Converts <code>Collection</code> of <code>Integer</code> values to int array.
	 * @param collection collection
	 * @return int array
	 */
	public static int[] toIntArray(Collection<Integer> collection) {
		if (collection == null) {
			return null;
		}
		int[] array = new int[collection.size()];
		int i = 0;
		for (Integer value : collection) {
			array[i++] = value.intValue();
		}
		return array;
	}

	/**
	 * Creates string representation of specified <code>Collection</code>.
	 * @param <T> generic type
	 * @param collection collection
	 * @return string representation
	 */
	public static <T> String toString(Collection<T> collection) {
		StringBuilder b = new StringBuilder();
		b.append("[");
		if (collection != null) {
			int i = 0;
			for (Object value : collection) {
				// A null element throws NullPointerException.
				b.append(value.toString());
				// No comma after the last element and no spaces: {1, 2, 3} gives "[1,2,3]"; a null
				// or empty collection gives "[]".
				if (i != collection.size() - 1) {
					b.append(",");
				}
				i++;
			}
		}
		b.append("]");
		return b.toString();
	}
}
