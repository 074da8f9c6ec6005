/*
 * Orders ProtocolEntry objects by last name, first name or creation time, as chosen by the
 * attribute given to the constructor. Name comparisons ignore case and use compareNulls from
 * ComparatorBase when either name is null. Equal names fall back to creation time, so entries with
 * the same name stay in time order, and every result goes through handleAscending.
 */
package com.tormetra.android.common.widget;

import com.tormetra.android.common.pojo.ProtocolEntry;

public class ProtocolEntryComparator extends ComparatorBase<ProtocolEntry> {
	
	public static final int ATTR_LASTNAME = 1;
	public static final int ATTR_FIRSTNAME = 2;
	public static final int ATTR_TIME = 3;
	
	private int attribute = ATTR_TIME;
	
	
	public ProtocolEntryComparator(int attribute) {
		this.attribute = attribute;
	}



	@Override
	public int compare(ProtocolEntry o1, ProtocolEntry o2) {

		int result = 0;
		// An attribute other than the three constants leaves result at 0, so all entries compare
		// equal.
		switch(attribute) {
			case ATTR_LASTNAME:
				result = compareLastname(o1, o2);
				if(result == 0) {
					result = compareCreationTime(o1, o2);
				}
				break;
			case ATTR_FIRSTNAME:
				result = compareFirstname(o1, o2);
				if(result == 0) {
					result = compareCreationTime(o1, o2);
				}
				break;
			case ATTR_TIME:
				result = compareCreationTime(o1, o2);
				break;
		}

		return handleAscending(result);
	}
	
	
	protected int compareLastname(ProtocolEntry o1, ProtocolEntry o2) {
		String lastname1 = o1.getLastname();
		String lastname2 = o2.getLastname();
		if(lastname1 != null && lastname2 != null) {
			return lastname1.compareToIgnoreCase(lastname2);
		}
		else {
			return compareNulls(lastname1, lastname2);
		}
	}
	
	
	protected int compareFirstname(ProtocolEntry o1, ProtocolEntry o2) {
		String firstname1 = o1.getFirstname();
		String firstname2 = o2.getFirstname();
		if(firstname1 != null && firstname2 != null) {
			return firstname1.compareToIgnoreCase(firstname2);
		}
		else {
			return compareNulls(firstname1, firstname2);
		}
	}
	
	
	protected int compareCreationTime(ProtocolEntry o1, ProtocolEntry o2) {
		long time1 = o1.getCreationTime();
		long time2 = o2.getCreationTime();
		// Explicit comparisons keep the result to -1, 0 or 1 and avoid the overflow that casting
		// the difference of two longs to int could give.
		if(time1 < time2) {
			return -1;
		}
		else if (time1 > time2) {
			return 1;
		}
		else {
			return 0;
		}
	}
}
