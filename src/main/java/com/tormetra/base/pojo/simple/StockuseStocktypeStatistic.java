package com.tormetra.base.pojo.simple;

/**
 * Stock use statistic of one stock type.
 */
public class StockuseStocktypeStatistic extends StockuseStatisticBase {

    public StockuseStocktypeStatistic() {
    }
}
