/*
 * Static helpers over raw collections, synchronized on the class. They add elements only when
 * absent, group objects by runtime class name, copy a value or collection into a new list, and
 * turn elements into their toString values.
 */
package com.tormetra.android.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CollectionUtils {
	public synchronized static void maybeAdd(final Collection c, final Object o) {
		// contains relies on equals, so equal values are added once; for lists, maybeAddAll costs
		// one scan per added element.
		if (!(c.contains(o))) {
			c.add(o);
		}
	}

	public synchronized static void maybeAddAll(final Collection c,
			final Collection toAdd) {
		if (c == null || toAdd == null)
			return;
		Iterator it = toAdd.iterator();

		while (it.hasNext()) {
			Object o = it.next();
			maybeAdd(c, o);
		}
	}

	public synchronized static Map<String, List<Object>> groupByClassName(
			final Collection<Object> c) {
		Map<String, List<Object>> m = new HashMap<String, List<Object>>();
		if (c != null) {
			for (Object o : c) {
				// Keys are fully qualified runtime class names, e.g. a String and an Integer give
				// two groups; a null element throws NullPointerException here.
				final String className = o.getClass().getName();
				List<Object> ol = m.get(className);
				if (ol == null) {
					ol = new ArrayList<Object>();
					m.put(className, ol);
				}
				ol.add(o);
			}
		}
		return m;
	}

	public synchronized static List getAsList(final Object data) {
		final List dataList = new ArrayList();
		if (data instanceof Collection) {
			Collection c = (Collection) data;
			dataList.addAll(c);
		} else {
			dataList.add(data);
		}
		return dataList;
	}
	
	public static synchronized String[] getAsStringArray(final Collection c) {
		if(c == null)
			return null;
		String[] result = new String[c.size()];
		int index = 0;
		for(Object o : c) {
			// A null element throws NullPointerException here; a null collection returns null
			// instead of an empty array.
			result[index] = o.toString();
			index++;
		}
		return result;
	}
}
