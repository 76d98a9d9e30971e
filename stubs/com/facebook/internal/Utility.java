// Stand-in for the Facebook SDK's internal utilities.
package com.facebook.internal;

import java.util.Collection;

public class Utility {
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
