/*
 * Holds one row for a stock type in a processing. totalamount and totalweight are stored as given,
 * and nothing in the class adds to them or recomputes them.
 */
package com.tormetra.base.pojo.simple;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A row of the stock use statistic query: total amount and weight of one stock type (key, name) in
 * a processing.
 */
public class SimpleStockuseStatistic extends IdentityBase {

    /**
     * key and name are separate strings, both null until set, and neither setter derives one from
     * the other.
     */
    private String key;
    private String name;
    private long processing_id;
    /**
     * The row has a long total and a double total, which read 0 and 0.0 until the row is filled.
     */
    private long totalamount;
    private double totalweight;

    public SimpleStockuseStatistic() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getProcessing_id() {
        return processing_id;
    }

    public void setProcessing_id(long processing_id) {
        this.processing_id = processing_id;
    }

    public long getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(long totalamount) {
        this.totalamount = totalamount;
    }

    public double getTotalweight() {
        return totalweight;
    }

    public void setTotalweight(double totalweight) {
        this.totalweight = totalweight;
    }
}
