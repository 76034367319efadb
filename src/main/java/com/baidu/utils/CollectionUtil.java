package com.baidu.utils;

import java.util.Collection;

/**
 * Collection checks used by the music SDK models.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
