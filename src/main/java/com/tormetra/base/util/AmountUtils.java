/*
 * Static helpers over SimpleAmount lists that collect distinct tags and group amounts by
 * processing id; being static synchronized, calls lock on the class and run one at a time.
 */
package com.tormetra.base.util;

import com.tormetra.base.pojo.simple.SimpleAmount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AmountUtils {

	public static synchronized List<String> getSimpleAmountTags(List<SimpleAmount> simpleAmounts){
		List<String> tags = new ArrayList<String>();
		if(simpleAmounts != null){
			for(SimpleAmount sam : simpleAmounts){
				String tag = sam.getTag();
				// The linear contains check keeps first-seen order without duplicates, and a null
				// tag is kept once.
				if(!tags.contains(tag)){
					tags.add(tag);
				}
			}
		}
		return tags;
	}

	public static synchronized Map<Long, List<SimpleAmount>> groupSimpleAmountsByProcessingId(List<SimpleAmount> amounts){
		Map<Long, List<SimpleAmount>> amountsGrouped = new HashMap<Long, List<SimpleAmount>>();
		if(amounts != null){
			for(SimpleAmount sam : amounts){
				Long pid = sam.getProcessing_id();
				// Example: processing ids 5, 7, 5 give {5=[first, third], 7=[second]}; order
				// inside a group follows the input.
				List<SimpleAmount> amountsForPid = amountsGrouped.get(pid);
				if(amountsForPid == null){
					amountsForPid = new ArrayList<SimpleAmount>();
					amountsGrouped.put(pid, amountsForPid);
				}
				amountsForPid.add(sam);
			}
		}
		return amountsGrouped;
	}
}
