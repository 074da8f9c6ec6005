package com.tormetra.base.pojo.simple;

/**
 * Stock use statistic of one person, with its stock types.
 */
public class StockusePersonStatistic extends StockuseStatistic {

    public StockusePersonStatistic() {
    }
}
