package unnamed;

import java.util.Arrays;

/**
 * Helpers for keyboard keys and their key_info entries.
 */
public final class KeyUtils {

    /**
     * Fields 0 to 2 of a key_info entry are code, unused field and alias; the fields from 3 up to
     * length are the parameter descriptions.
     */
    public static String[] extractParameters(String[] keyTerms, int length) {
        return length > 3 ? Arrays.copyOfRange(keyTerms, 3, length) : new String[0];
    }

    /**
     * Reverses the array in place; with two codes this swaps a key's primary and secondary code.
     */
    public static void reverse(int[] array) {
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            int t = array[i];
            array[i] = array[j];
            array[j] = t;
        }
    }

    public static void reverse(Object[] array) {
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            Object t = array[i];
            array[i] = array[j];
            array[j] = t;
        }
    }

    private KeyUtils() {}
}
