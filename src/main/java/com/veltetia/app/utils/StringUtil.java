package com.veltetia.app.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers; the server stores image/file/tag lists as one comma-separated string.
 */
public class StringUtil {

    /**
     * True for null, "" or text made only of whitespace.
     */
    public static boolean isEmpty(CharSequence str) {
        // The trim makes text of only spaces count as empty.
        return str == null || str.toString().trim().length() == 0;
    }

    /**
     * Splits "a,b,,c" into [a, b, c]: items are trimmed and empty ones skipped. Always returns a
     * new mutable list (empty for null/"").
     */
    public static List<String> StringToList(String str) {
        List<String> list = new ArrayList<>();
        if (str == null) {
            return list;
        }
        // split drops trailing empty items, and the check below drops the rest. An item that
        // itself contains a comma comes back as two items.
        for (String item : str.split(",")) {
            String s = item.trim();
            if (s.length() > 0) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Joins the items with commas, skipping null/empty ones; "" for a null or empty list.
     */
    public static String ListToString(List<?> list) {
        StringBuilder sb = new StringBuilder();
        if (list == null) {
            return "";
        }
        for (Object item : list) {
            // Null, empty and blank items are skipped, so no double or trailing commas appear.
            if (item == null || item.toString().trim().length() == 0) {
                continue;
            }
            // A comma goes only between kept items. For example, [a, "", b] gives "a,b".
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(item.toString().trim());
        }
        return sb.toString();
    }
}
