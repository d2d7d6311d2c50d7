/*
 * Gives a varargs list helper and bit-string checks in which position id - 1 holds '0' or '1' for
 * that id.
 */
package vlad.games.vlibs.myui;

import java.util.Arrays;
import java.util.List;

public final class MyArrays {
    private MyArrays() {}

    @SafeVarargs
    public static <T> List<T> asList(T... values) {
        return Arrays.asList(values);
    }

    /** The IABTCF strings hold one '0'/'1' per id, the first character for id 1. */
    public static boolean hasAttribute(int id, String tc) {
        // For id 3, "0010" reads charAt(2) == '1' and gives true. Ids below 1 or past the end
        // count as absent.
        return id >= 1 && tc.length() >= id && tc.charAt(id - 1) == '1';
    }

    public static boolean hasAttribute(List<Integer> ids, String tc) {
        // An empty list passes.
        for (int id : ids) {
            if (!hasAttribute(id, tc)) return false;
        }
        return true;
    }
}
