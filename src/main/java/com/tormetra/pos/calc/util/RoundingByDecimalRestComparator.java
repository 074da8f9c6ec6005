/*
 * Orders distributed amounts by the int that numberUtil.getLastThreeDecimalPlacesAsInt yields from
 * each five-digit amount, ascending or descending as fixed at construction. A null item or a null
 * amount counts as 0, so it ties with any amount whose value yields 0.
 */
package com.tormetra.pos.calc.util;

import com.tormetra.pos.calc.NumberUtil;
import com.tormetra.pos.calc.pojo.DistributedAmountPerVatDefinitionImpl;

import java.math.BigDecimal;
import java.util.Comparator;

public class RoundingByDecimalRestComparator implements Comparator<DistributedAmountPerVatDefinitionImpl>{

	private NumberUtil numberUtil = new NumberUtil();
	private boolean ascending;
	
	public RoundingByDecimalRestComparator(boolean ascending) {
		this.ascending = ascending;
	}

    @Override
    public int compare(DistributedAmountPerVatDefinitionImpl o1, DistributedAmountPerVatDefinitionImpl o2) {
        BigDecimal amount1 = null;
        BigDecimal amount2 = null;
        if(o1 != null) {
            amount1 = o1.getAmountFiveDigit();
        }
        if(o2 != null) {
            amount2 = o2.getAmountFiveDigit();
        }
        int digits1 = 0;
        int digits2 = 0;
        if(amount1 != null) {
            digits1 = numberUtil.getLastThreeDecimalPlacesAsInt(amount1);
        }
        if(amount2 != null) {
            digits2 = numberUtil.getLastThreeDecimalPlacesAsInt(amount2);
        }
        int c = Integer.valueOf(digits1).compareTo(Integer.valueOf(digits2));
        // Descending flips the sign of the result: values 250 and 700 compare as negative when
        // ascending and positive when descending.
        return ascending ? c : c * -1;
    }
}
