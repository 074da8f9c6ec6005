/*
 * Orders Presence objects by last name or first name, ignoring case, according to the attribute
 * passed to the constructor, which always replaces the field default. When either name is null,
 * the order comes from compareNulls in ComparatorBase, and every result goes through
 * handleAscending.
 */
package com.tormetra.android.common.widget;

import com.tormetra.android.common.pojo.Presence;

public class PresenceComparator extends ComparatorBase<Presence> {
	
	public static final int ATTR_LASTNAME = 1;
	public static final int ATTR_FIRSTNAME = 2;
	
	private int attribute = ATTR_LASTNAME;

	
	public PresenceComparator(int attribute) {
		this.attribute = attribute;
	}


	@Override
	public int compare(Presence o1, Presence o2) {

		int result = 0;
		// Any other attribute value leaves result at 0, so all items count as equal.
		switch(attribute) {
			case ATTR_LASTNAME:
				result = compareLastname(o1, o2);
				break;
			case ATTR_FIRSTNAME:
				result = compareFirstname(o1, o2);
				break;
		}

		return handleAscending(result);
	}
	
	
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
