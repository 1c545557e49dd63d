/*
 * Reflows a JSON string in one pass. It copies quoted text as is and drops whitespace outside
 * strings. It breaks lines after opening brackets and commas and before closing brackets,
 * indenting four spaces per nesting level. For example, {"a":[]} becomes three lines: {, then "a":
 * [] indented one level, then }.
 */
package com.veltetia.app.utils.okgoUtils;

/**
 * Pretty-prints a JSON reply for the HTTP log. Works on the raw text (quotes and escapes are
 * respected), so a body that is not JSON comes back unchanged apart from whitespace handling.
 */
public class LoggingJsonUtil {
    private static final String INDENT = "    ";

    public static String formatJson(String json) {
        if (json == null || json.trim().length() == 0) {
            return json;
        }
        String text = json.trim();
        // Early exits return the original argument, not the trimmed copy, so surrounding
        // whitespace survives.
        if (!(text.startsWith("{") || text.startsWith("["))) {
            return json;
        }
        StringBuilder sb = new StringBuilder();
        int level = 0;
        boolean inString = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                sb.append(c);
                // A backslash copies the next character too, so an escaped quote does not end the
                // string.
                if (c == '\\' && i + 1 < text.length()) {
                    sb.append(text.charAt(++i));
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            switch (c) {
                case '"':
                    inString = true;
                    sb.append(c);
                    break;
                case '{':
                case '[':
                    sb.append(c);
                    // keep empty {} and [] on one line
                    int next = nextNonSpace(text, i + 1);
                    // A closer found after only whitespace is copied at once and i jumps to it.
                    // That whitespace is dropped and level stays unchanged.
                    if (next < text.length() && (text.charAt(next) == '}' || text.charAt(next) == ']')) {
                        sb.append(text.charAt(next));
                        i = next;
                    } else {
                        level++;
                        newLine(sb, level);
                    }
                    break;
                case '}':
                case ']':
                    // Math.max stops an extra closer from driving level negative, so the output
                    // then stays at column zero.
                    level = Math.max(0, level - 1);
                    newLine(sb, level);
                    sb.append(c);
                    break;
                case ',':
                    sb.append(c);
                    newLine(sb, level);
                    break;
                case ':':
                    // The colon gets one space after it. Any whitespace the input had around it is
                    // dropped by the default branch.
                    sb.append(": ");
                    break;
                default:
                    if (!Character.isWhitespace(c)) {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    private static int nextNonSpace(String text, int from) {
        int i = from;
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    private static void newLine(StringBuilder sb, int level) {
        sb.append('\n');
        for (int i = 0; i < level; i++) {
            sb.append(INDENT);
        }
    }
}
