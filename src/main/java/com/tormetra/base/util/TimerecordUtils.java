/*
 * Reduces raw time records to the latest record per identity, and filters or lists them by tag.
 * filterToLast puts each record into one group by the first identity it carries: a positive person
 * id, else a non-empty tag, else a non-empty barcode. Each group goes to the matching
 * filterToLastBy method, which keeps per key the record with the greatest start. Every method is
 * static and synchronized, so concurrent calls run one at a time on the class lock although they
 * share no data.
 */
package com.tormetra.base.util;

import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TimerecordUtils {

    /**
     * nur den letzten Eintrag je employee zurückliefern
     * @param timerecordsRaw
     * @return
     */
    public static synchronized List<TimerecordRaw> filterToLast(List<TimerecordRaw> timerecordsRaw) {

        // A null input gives a new empty list, never null. The result holds the person-id winners
        // first, then the tag winners, then the barcode winners; within each group the order is
        // that of HashMap values, not the input order.
        if (timerecordsRaw != null) {

            List<TimerecordRaw> trrsWithPersonId = new ArrayList<>();
            List<TimerecordRaw> trrsWithTagOnly = new ArrayList<>();
            List<TimerecordRaw> trrsWithBarcodeOnly = new ArrayList<>();

            for (TimerecordRaw trr : timerecordsRaw) {

                // A person id takes precedence over tag and barcode: a record with person id 5 and
                // tag "X" is compared only with other person-id records. Ids of zero or below fall
                // through to the tag check.
                if (trr.getPerson_id() > 0) {
                    trrsWithPersonId.add(trr);
                }
                else {
                    String tag = trr.getTag();
                    if (tag != null && ! tag.isEmpty()) {
                        trrsWithTagOnly.add(trr);
                    }
                    else {
                        // A record with no positive person id, no non-empty tag and no non-empty
                        // barcode lands in no group and is dropped from the result.
                        String barcode = trr.getBarcode();
                        if (barcode != null && ! barcode.isEmpty()) {
                            trrsWithBarcodeOnly.add(trr);
                        }
                    }
                }
            }

            List<TimerecordRaw> trrsToReturn = new ArrayList<>();

            trrsToReturn.addAll(filterToLastByPersonId(trrsWithPersonId));
            trrsToReturn.addAll(filterToLastByTag(trrsWithTagOnly));
            trrsToReturn.addAll(filterToLastByBarcode(trrsWithBarcodeOnly));

            return trrsToReturn;
        }
        return new ArrayList<>();
    }

    /**
     * Keeps, per person id, the record with the greatest start. Example: starts 100, 300, 200 for
     * person 7 store 100, then 300 replaces it, then 200 is not greater so 300 stays. Because the
     * test is strict, of two records with equal start the earlier one in the list is kept.
     */
    public static synchronized List<TimerecordRaw> filterToLastByPersonId(List<TimerecordRaw> timerecordsRaw) {
        if (timerecordsRaw != null) {
            Map<Long, TimerecordRaw> trrsFiltered = new HashMap<>();
            for (TimerecordRaw trr : timerecordsRaw) {

                boolean putIt = false;

                TimerecordRaw trrFiltered = trrsFiltered.get(trr.getPerson_id());
                if (trrFiltered != null) {
                    if (trrFiltered.getStart() < trr.getStart()) {
                        putIt = true;
                    }
                }
                else {
                    putIt = true;
                }

                if (putIt) {
                    trrsFiltered.put(trr.getPerson_id(), trr);
                }
            }

            if (! trrsFiltered.isEmpty()) {
                List<TimerecordRaw> trrsToReturn = new ArrayList<>();
                trrsToReturn.addAll(trrsFiltered.values());
                return trrsToReturn;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Applies the same latest-by-start rule keyed by tag; a null tag is a valid HashMap key, so
     * when this is called directly all records without a tag collapse into one entry.
     */
    public static synchronized List<TimerecordRaw> filterToLastByTag(List<TimerecordRaw> timerecordsRaw) {
        if (timerecordsRaw != null) {
            Map<String, TimerecordRaw> trrsFiltered = new HashMap<>();
            for (TimerecordRaw trr : timerecordsRaw) {

                boolean putIt = false;

                TimerecordRaw trrFiltered = trrsFiltered.get(trr.getTag());
                if (trrFiltered != null) {
                    if (trrFiltered.getStart() < trr.getStart()) {
                        putIt = true;
                    }
                }
                else {
                    putIt = true;
                }

                if (putIt) {
                    trrsFiltered.put(trr.getTag(), trr);
                }
            }

            if (! trrsFiltered.isEmpty()) {
                List<TimerecordRaw> trrsToReturn = new ArrayList<>();
                trrsToReturn.addAll(trrsFiltered.values());
                return trrsToReturn;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Applies the same latest-by-start rule keyed by barcode, with null barcodes grouped together
     * under one key.
     */
    public static synchronized List<TimerecordRaw> filterToLastByBarcode(List<TimerecordRaw> timerecordsRaw) {
        if (timerecordsRaw != null) {
            Map<String, TimerecordRaw> trrsFiltered = new HashMap<>();
            for (TimerecordRaw trr : timerecordsRaw) {

                boolean putIt = false;

                TimerecordRaw trrFiltered = trrsFiltered.get(trr.getBarcode());
                if (trrFiltered != null) {
                    if (trrFiltered.getStart() < trr.getStart()) {
                        putIt = true;
                    }
                }
                else {
                    putIt = true;
                }

                if (putIt) {
                    trrsFiltered.put(trr.getBarcode(), trr);
                }
            }

            if (! trrsFiltered.isEmpty()) {
                List<TimerecordRaw> trrsToReturn = new ArrayList<>();
                trrsToReturn.addAll(trrsFiltered.values());
                return trrsToReturn;
            }
        }
        return new ArrayList<>();
    }

    public static synchronized List<TimerecordRaw> filterByNotInTags(List<TimerecordRaw> timerecords, List<String> notInTags) {
        // With no exclusions the same list instance is returned, not a copy, so later changes to
        // the result reach the caller's list. Otherwise a new list keeps the input order, and a
        // null entry in notInTags removes records whose tag is null, since contains matches with
        // equals.
        if (notInTags == null || notInTags.isEmpty()) {
            return timerecords;
        }
        List<TimerecordRaw> trrsToRet = new ArrayList<>();
        for (TimerecordRaw trr : timerecords) {
            if (! notInTags.contains(trr.getTag())) {
                trrsToRet.add(trr);
            }
        }
        return trrsToRet;
    }

    /**
     * liste aller vorhandenen tags (distinct)
     * @param timerecordRaws
     * @return
     */
    public static synchronized List<String> getTimerecordTags(List<TimerecordRaw> timerecordRaws) {
        // Collects distinct tags in first-seen order, with null included once if any record has no
        // tag: tags A, B, A, null give [A, B, null]. A null list gives an empty list.
        List<String> tags = new ArrayList<>();
        if (timerecordRaws != null) {
            for (TimerecordRaw trr : timerecordRaws) {
                String tag = trr.getTag();
                if (! tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }
}
