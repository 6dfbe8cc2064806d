package com.lorvilor.util;

public class EscapeUtil {
    /**
     * Makes text safe inside a double-quoted JSON string: backslash, double quote and control
     * characters are escaped. null gives "", since the push service passes null custom content.
     */
    public static String escape(String str) {
        if (str == null) {
            return "";
        }
        // Sized to the input; escaping only ever makes the output longer.
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
