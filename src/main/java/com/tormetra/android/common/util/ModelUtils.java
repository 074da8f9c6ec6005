/*
 * Pulls the ids out of lists of Identifiable objects as a list of Long, a list of decimal strings
 * or a primitive array, keeping list order.
 */
package com.tormetra.android.common.util;

import com.tormetra.android.common.poji.Identifiable;

import java.util.ArrayList;
import java.util.List;

public final class ModelUtils {

    public static synchronized List<Long> getIds(List<? extends Identifiable> identifiables) {
        List<Long> ids = new ArrayList<>();
        // A null or empty list yields a new empty list, never null.
        if(identifiables!=null && !identifiables.isEmpty()) {
            for (Identifiable i : identifiables) {
                ids.add(i.getId());
            }
        }
        return ids;
    }

    public static synchronized List<String> getIdsAsStrings(List<? extends Identifiable> identifiables) {
        List<String> ids = new ArrayList<>();
        if(identifiables!=null && !identifiables.isEmpty()) {
            for (Identifiable i : identifiables) {
                // String concatenation turns each id into its decimal text, for example 42 becomes
                // "42".
                ids.add(""+i.getId());
            }
        }
        return ids;
    }

    public static synchronized long[] getIdsAsArray(List<? extends Identifiable> identifiables) {
        long[] ids;
        // Null or empty input gives a zero-length array rather than null.
        if(identifiables!=null && !identifiables.isEmpty()) {
            ids = new long[identifiables.size()];
            int i=0;
            for (Identifiable identifiable : identifiables) {
                ids[i] = identifiable.getId();
                i++;
            }
        } else {
            ids = new long[0];
        }
        return ids;
    }

}
