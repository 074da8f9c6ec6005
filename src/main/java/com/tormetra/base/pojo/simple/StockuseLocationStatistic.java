package com.tormetra.base.pojo.simple;

/**
 * Stock use statistic of one location, with its stock types.
 */
public class StockuseLocationStatistic extends StockuseStatistic {

    public StockuseLocationStatistic() {
    }
}
