/*
 * Groups numbers into sorted runs of consecutive values, each run kept as an inclusive min/max
 * LongRange.
 */
package com.tormetra.android.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class MathUtils {

    /**
     * Gibt eine sortierte Liste von disjunkten Ranges zurück, die alles enthalten,
     * was in numbers enthalten war.
     */
    public static synchronized List<LongRange> calcLongRanges(Collection<Long> numbers) {
        long[] longs = new long[numbers.size()];
        int i=0;
        for(Long l : numbers) {
            longs[i] = l;
            i++;
        }
        return calcLongRanges(longs);
    }

    /**
     * Gibt eine sortierte Liste von disjunkten Ranges zurück, die alles enthalten,
     * was in numbers enthalten war.
     */
    public static synchronized List<LongRange> calcLongRanges(long[] numbers) {
        // Empty input gives an empty list, and a single number gives one range of itself and skips
        // the loop. Example: {5,1,2,3,7} sorts to {1,2,3,5,7} and yields [1,3], [5,5], [7,7].
        // Duplicates differ by zero and stay in one range.
        List<LongRange> ranges = new ArrayList<>();

        if(numbers.length==1) {
            ranges.add(new LongRange(numbers[0], numbers[0]));
        }

        // Sorts in place, so the caller's array is reordered.
        Arrays.sort(numbers);
        int offset = 0;
        for (int i = 0; i < numbers.length - 1; i++) {
            long crt = numbers[i];
            long next = numbers[i + 1];

            if (next - crt > 1) {
                LongRange range = new LongRange(numbers[offset], numbers[i]);
                ranges.add(range);
                offset = i+1;
            }

            // The last pair closes the run still open from offset, whether or not a gap was just
            // found there.
            if(i==numbers.length-2) {
                LongRange range = new LongRange(numbers[offset], numbers[i+1]);
                ranges.add(range);
            }
        }

        return ranges;
    }

    public static class LongRange {
        private long min;
        private long max;

        public LongRange(long min, long max) {
            this.min = min;
            this.max = max;
        }

        public long getMax() {
            return max;
        }

        public long getMin() {
            return min;
        }
    }
}
