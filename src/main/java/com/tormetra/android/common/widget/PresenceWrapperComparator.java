package com.tormetra.android.common.widget;

import com.tormetra.android.common.poji.Wrapper;
import com.tormetra.android.common.pojo.Presence;

/**
 * Comparator for {@link Wrapper} objects holding a {@link Presence}. The comparator
 * looks at the object attribute of the Wrapper object and checks for Presence. If
 * both are Presence objects, they are compared, otherwise they count as equal.
 */
public class PresenceWrapperComparator extends ComparatorBase<Wrapper> {
	
	public static final int ATTR_LASTNAME = 1;
	public static final int ATTR_FIRSTNAME = 2;
	
	private int attribute = ATTR_LASTNAME;
	
	
	/**
	 * The constructor always replaces the ATTR_LASTNAME default.
	 */
	public PresenceWrapperComparator(int attribute) {
		this.attribute = attribute;
	}


	@Override
	public int compare(Wrapper w1, Wrapper w2) {

		int result = 0;
		Object o1 = w1.getObject();
		Object o2 = w2.getObject();
		// If either wrapped object is not a Presence, including null, result stays 0. The pair
		// then counts as equal, and the stable Collections.sort keeps their current order.
		if (o1 instanceof Presence && o2 instanceof Presence) {

			switch (attribute) {
			case ATTR_LASTNAME:
				result = compareLastname((Presence) o1, (Presence) o2);
				break;
			case ATTR_FIRSTNAME:
				result = compareFirstname((Presence) o1, (Presence) o2);
				break;
			}
		}
		return handleAscending(result);
	}
	
	
	/**
	 * Same rules as PresenceComparator: case-insensitive, with compareNulls deciding when either
	 * name is null.
	 */
	protected int compareLastname(Presence o1, Presence o2) {
		String lastname1 = o1.getLastname();
		String lastname2 = o2.getLastname();
		if(lastname1 != null && lastname2 != null) {
			return lastname1.compareToIgnoreCase(lastname2);
		}
		else {
			return compareNulls(lastname1, lastname2);
		}
	}
	
	
	protected int compareFirstname(Presence o1, Presence o2) {
		String firstname1 = o1.getFirstname();
		String firstname2 = o2.getFirstname();
		if(firstname1 != null && firstname2 != null) {
			return firstname1.compareToIgnoreCase(firstname2);
		}
		else {
			return compareNulls(firstname1, firstname2);
		}
	}
}
