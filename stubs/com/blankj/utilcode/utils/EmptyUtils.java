// Small stand-in for utilcode, written for this app.
package com.blankj.utilcode.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class EmptyUtils {
    /**
     * An empty SparseArray counts as not empty here, unlike utilcode, which treats it as empty.
     */
    public static boolean isNotEmpty(Object o) {
        if (o instanceof CharSequence) return ((CharSequence) o).length() > 0;
        if (o instanceof Collection) return !((Collection<?>) o).isEmpty();
        if (o instanceof Map) return !((Map<?, ?>) o).isEmpty();
        return o != null && (!o.getClass().isArray() || Array.getLength(o) > 0);
    }
}
