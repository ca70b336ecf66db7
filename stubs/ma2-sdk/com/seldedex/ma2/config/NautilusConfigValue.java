// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: one remote-config value. A Java
// class with getters, so that Kotlin callers may read it both as .stringValue and .getStringValue().
package com.seldedex.ma2.config;

import java.util.ArrayList;
import java.util.List;

public final class NautilusConfigValue {
    private final Object value;

    NautilusConfigValue(Object value) {
        this.value = value;
    }

    /** The value as text; a list is joined with commas. */
    public String getStringValue() {
        if (value == null) return null;
        if (value instanceof List) {
            StringBuilder text = new StringBuilder();
            for (Object item : (List<?>) value) {
                if (text.length() > 0) text.append(',');
                text.append(item);
            }
            return text.toString();
        }
        return value.toString();
    }

    /** The value as a boolean: a JSON boolean or the text true/false; null for anything else. */
    public Boolean getBoolean() {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.equalsIgnoreCase("true")) return Boolean.TRUE;
            if (text.equalsIgnoreCase("false")) return Boolean.FALSE;
        }
        return null;
    }

    /** The value as a list of texts; a single value is a list of one, null stays null. */
    public List<String> getStringArrayValue() {
        if (value == null) return null;
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) list.add(String.valueOf(item));
        } else {
            list.add(value.toString());
        }
        return list;
    }
}
