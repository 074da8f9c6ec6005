/*
 * Computes the money values of a product order and splits amounts across VAT rates. calculate
 * walks the order items and prices each through getPrice. It applies the item's rounding factor
 * and discount in an order set by the order's calcversion, writes the results back onto the item,
 * and sums the basket total and VAT onto the order. The other methods are building blocks:
 * rounding at 3 (weight) or 2 (currency) places, VAT extraction from gross amounts, and
 * distribution of an amount over VAT subtotals with a cent correction.
 */
package com.tormetra.pos.calc;

import com.tormetra.pos.calc.pojo.DistributedAmountPerVatDefinitionImpl;
import com.tormetra.pos.calc.pojo.DistributionPerVatDefinition;
import com.tormetra.pos.calc.pojo.DistributionPerVatDefinitionImpl;
import com.tormetra.pos.calc.pojo.ProductorderCalculable;
import com.tormetra.pos.calc.pojo.ProductorderitemCalculable;
import com.tormetra.pos.calc.pojo.SubtotalPerVatDefinition;
import com.tormetra.pos.calc.pojo.SubtotalsPerVatDefinition;
import com.tormetra.pos.calc.pojo.SubtotalsPerVatDefinitionImpl;
import com.tormetra.pos.calc.pojo.TotalPerVatDefinition;
import com.tormetra.pos.calc.pojo.VatDefinition;
import com.tormetra.pos.calc.util.RoundingByDecimalRestComparator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PosCalculator {

    public static final int WEIGHT_SCALE = 3;
    public static final int CURRENCY_SCALE = 2;

    /**
     * This is the newest calculation scheme; calculate stamps it on orders that carry none and
     * rejects higher values.
     */
    public static final int CURRENT_PRODUCTORDER_CALCVERSION = 3;

    public BigDecimal createBigDecimal(double d) {
        return BigDecimal.valueOf(d);
    }

    public BigDecimal roundWeightUp(double d) {
        return roundUp(createBigDecimal(d), WEIGHT_SCALE);
    }

    public BigDecimal roundWeightDown(double d) {
        return roundDown(createBigDecimal(d), WEIGHT_SCALE);
    }

    public BigDecimal roundCurrencyUp(double d) {
        return roundUp(createBigDecimal(d), CURRENCY_SCALE);
    }

    public BigDecimal roundCurrencyDown(double d) {
        return roundDown(createBigDecimal(d), CURRENCY_SCALE);
    }

    /**
     * HALF_UP and HALF_DOWN differ only on an exact tie: at scale 3, 1.0005 becomes 1.001 here and
     * 1.000 in roundDown, while 1.0006 becomes 1.001 in both.
     */
    public BigDecimal roundUp(BigDecimal bd, int scale) {
        return bd.setScale(scale, RoundingMode.HALF_UP);
    }

    public BigDecimal roundDown(BigDecimal bd, int scale) {
        return bd.setScale(scale, RoundingMode.HALF_DOWN);
    }

    /**
     * The double overloads round to 3 places but the BigDecimal overloads round to 2:
     * roundUp(1.2345) gives 1.235, while roundUp on a BigDecimal of 1.2345 gives 1.23. Double
     * arguments pick the double overload, which matters in getPrice, calculatePpu and
     * calculateVatamount(double, double).
     */
    public BigDecimal roundUp(double d) {
        return roundUp(createBigDecimal(d), WEIGHT_SCALE);
    }

    public BigDecimal roundDown(double d) {
        return roundDown(createBigDecimal(d), WEIGHT_SCALE);
    }

    public BigDecimal roundUp(BigDecimal bd) {
        return bd.setScale(CURRENCY_SCALE, RoundingMode.HALF_UP);
    }

    public BigDecimal roundDown(BigDecimal bd) {
        return bd.setScale(CURRENCY_SCALE, RoundingMode.HALF_DOWN);
    }

    /**
     * Throws PosCalculationException for a null order, a calcversion outside 1..3 or a null item
     * list, before any item is changed. A null calcversion is replaced by
     * CURRENT_PRODUCTORDER_CALCVERSION and written back to the order. An empty item list sets
     * total and VAT to 0.
     */
    public void calculate(ProductorderCalculable order) throws PosCalculationException {

        if (order == null) {
            throw new PosCalculationException("order must not be null");
        }

        Integer calcversion = order.getCalcversion();
        if (calcversion == null) {
            calcversion = CURRENT_PRODUCTORDER_CALCVERSION;
            order.setCalcversion(calcversion);
        }
        else {
            if (calcversion < 1 || calcversion > CURRENT_PRODUCTORDER_CALCVERSION) {
                throw new PosCalculationException("invalid calcversion");
            }
        }

        List<? extends ProductorderitemCalculable> productorderitemList = order.getOrderItems();
        if (productorderitemList == null) {
            throw new PosCalculationException("productorderitemList must not be null");
        }

        BigDecimal basketSum = createBigDecimal(0d);
        double basketVatamount = 0d;

        for (ProductorderitemCalculable orderItem : productorderitemList) {

            // In a normal sale a canceled item with negative quantity is still priced and gets its
            // VAT, and that VAT still goes into the basket VAT, but its sum stays out of the
            // basket total.
            boolean addToBasketSum = true;
            if (order.isNormalSale()) {
                if ( orderItem.is_canceled() && orderItem.getQuantity() < 0) {
                    addToBasketSum = false;
                }
            }

            BigDecimal orderItemSum = getPrice(orderItem);

            // The versions differ in the order of rounding and discount. Versions 1 and 2 round
            // first, so calculateDiscount subtracts the rounding value just set; version 1 stores
            // the price net of discount, version 2 the rounded price before discount. Version 3
            // stores the unrounded price and discounts it using whatever rounding value the item
            // already held, then rounds the discounted sum and stores it as total.
            switch (calcversion) {
                case 1:
                    orderItemSum = rounding(orderItem, orderItemSum);
                    calculateDiscount(orderItem);
                    orderItemSum = orderItemSum.subtract(roundUp(orderItem.getDiscountvalue()));
                    orderItem.setPrice(orderItemSum.doubleValue());
                    break;
                case 2:
                    orderItemSum = rounding(orderItem, orderItemSum);
                    orderItem.setPrice(orderItemSum.doubleValue());
                    calculateDiscount(orderItem);
                    orderItemSum = orderItemSum.subtract(roundUp(orderItem.getDiscountvalue()));
                    break;
                case 3:
                    orderItem.setPrice(orderItemSum.doubleValue());
                    calculateDiscount(orderItem);
                    orderItemSum = orderItemSum.subtract(roundUp(orderItem.getDiscountvalue()));
                    orderItemSum = rounding(orderItem, orderItemSum);
                    orderItem.setTotal(orderItemSum.doubleValue());
                    break;
                default:
                    throw new PosCalculationException("invalid calcversion");
            }

            // VAT is computed only for items with a VAT rate and is taken out of the final item
            // sum as a gross amount; the running basket VAT is re-rounded to 2 places after each
            // item.
            if (orderItem.getVatvalue() != null) {
                double orderItemVatAmount = calculateVatamount(orderItemSum, orderItem.getVatvalue());
                orderItem.setVatamount(orderItemVatAmount);
                basketVatamount = roundUp(createBigDecimal(basketVatamount).add(createBigDecimal(orderItemVatAmount))).doubleValue();
            }

            if (addToBasketSum) {
                basketSum = basketSum.add(orderItemSum);
            }
        }

        order.setVatamount(basketVatamount);
        if (basketSum == null) {
            order.setTotal(null);
        }
        else {
            order.setTotal(basketSum.doubleValue());
        }
    }


    /***
     * summiert vatamount aus allen poi im po
     * @param po
     * @return
     */
    public double calculateVatamountSum(ProductorderCalculable po) {
        // Each item's VAT is rounded to 2 places before adding, so 0.125 and 0.125 sum to 0.26,
        // not 0.25. A null order, a null item list or null item VAT values add nothing.
        BigDecimal sum = PosCalculator.this.createBigDecimal(0d).setScale(CURRENCY_SCALE, RoundingMode.HALF_UP);
        List<? extends ProductorderitemCalculable> poiList = null;
        if (po != null) {
            poiList = po.getOrderItems();
        }
        if (poiList != null) {
            for (ProductorderitemCalculable poi : poiList) {
                Double vv = poi.getVatamount();
                if (vv != null) {
                    sum = sum.add(PosCalculator.this.createBigDecimal(vv).setScale(CURRENCY_SCALE, RoundingMode.HALF_UP))
                            .setScale(CURRENCY_SCALE, RoundingMode.HALF_UP);
                }
            }
        }
        return sum.doubleValue();
    }

    /**
     * Treats the amount as gross: the rate becomes the factor 1 + rate/100 at 4 places, the net is
     * the gross divided by it at 2 places, and the VAT is the remainder. Example: 10.00 at 7 gives
     * factor 1.0700, net 9.35 and VAT 0.65.
     */
    public Double calculateVatamount(BigDecimal grossItemSum, double vatvalue) {
        BigDecimal percentage = createBigDecimal(vatvalue).divide(new BigDecimal(100), 4, RoundingMode.HALF_UP)
                .add(new BigDecimal(1));
        BigDecimal netOrderitemSum = grossItemSum.divide(percentage, 2, RoundingMode.HALF_UP);
        BigDecimal vatamount = grossItemSum.subtract(netOrderitemSum);
        return vatamount.doubleValue();
    }


    public Double calculateVatamount(double grossItemSum, double vatvalue) {
        return calculateVatamount(roundUp(grossItemSum), vatvalue);
    }

    /**
     * Rebuilds an item's gross amount in the same order as calculate: version 1 uses only the
     * 2-place price, version 2 also subtracts the discount, and version 3 also subtracts the
     * rounding value, so 10.00 minus 1.00 minus 0.04 gives 8.96. Any other number takes the
     * version 1 path.
     */
    public BigDecimal calculateGrossPrice(int calcversion, double price, Double discountValue, Double roundingValue) {
        BigDecimal grossPrice = roundUp(createBigDecimal(price));
        if (calcversion == 2 || calcversion == 3) {
            if (discountValue != null) {
                grossPrice = roundUp(grossPrice.subtract(createBigDecimal(discountValue)));
            }
            if (calcversion == 3) {
                if (roundingValue != null) {
                    grossPrice = roundUp(grossPrice.subtract(createBigDecimal(roundingValue)));
                }
            }
        }
        return grossPrice;
    }

    /**
     * A special price is taken as the whole line amount at 3 places and is not multiplied by
     * quantity. Otherwise unit price times quantity is rounded to 2 places, so 2.49 × 0.750 =
     * 1.8675 gives 1.87. A missing unit price yields 0.
     */
    public BigDecimal getPrice(ProductorderitemCalculable orderItem) {
        if (orderItem.getSpecialprice() != null) {
            return roundUp(orderItem.getSpecialprice());
        }
        else {
            if (orderItem.getUnitprice() == null) {
                return createBigDecimal(0d);
            }
            else {
                return roundUp(createBigDecimal(orderItem.getUnitprice()).multiply(createBigDecimal(orderItem.getQuantity())));
            }
        }
    }

    /**
     * With a rounding factor, the difference between the input and the rounded value is stored on
     * the item as its rounding value. Without one, the input is returned and the stored rounding
     * value is left as it was.
     */
    public BigDecimal rounding(ProductorderitemCalculable orderItem, BigDecimal valueToRound) {
        Double rf = orderItem.getRoundingfactor();
        if (rf != null) {
            BigDecimal valueAfterRounding = rounding(valueToRound, orderItem.getRoundingfactor());
            BigDecimal roundingValue = roundUp(valueToRound.subtract(valueAfterRounding));
            orderItem.setRoundingvalue(roundingValue.doubleValue());
            return valueAfterRounding;
        }
        return valueToRound;
    }

    /**
     * Snaps to steps of 1/factor by multiplying, truncating toward zero with intValue and dividing
     * back at 2 places. With factor 20, 3.57 × 20 = 71.4 truncates to 71, and 71/20 = 3.55, for a
     * rounding value of 0.02; -3.57 gives -3.55. A null value, a null factor or a factor of 0 or
     * less returns the input unchanged.
     */
    public BigDecimal rounding(BigDecimal valueToRound, Double factor) {
        if (valueToRound != null && factor != null && factor > 0.0d) {
            BigDecimal unrounded = valueToRound.multiply(createBigDecimal(factor));
            int temp = unrounded.intValue();
            return new BigDecimal(temp).divide(createBigDecimal(factor), 2, RoundingMode.HALF_DOWN);
        }
        return valueToRound;
    }

    public BigDecimal rounding(double valueToRound, Double factor) {
        return rounding(createBigDecimal(valueToRound), factor);
    }

    /**
     * Always overwrites the discount value, with 0 when no percentage is set. The percentage is
     * first turned into a 2-place fraction, so 12.5% becomes 0.13 and a price of 10.00 yields a
     * discount of 1.30, not 1.25.
     */
    public void calculateDiscount(ProductorderitemCalculable orderItem) {
        BigDecimal discountValue = createBigDecimal(0d);
        Double discountPercentage = orderItem.getDiscountPercentage();
        if (discountPercentage != null) {
            // The base is recomputed from getPrice minus the stored rounding value, not taken from
            // the sum calculate is holding.
            BigDecimal itemPrice = getPrice(orderItem);
            Double roundingvalue = orderItem.getRoundingvalue();
            if (roundingvalue != null) {
                itemPrice = roundUp(itemPrice.subtract(createBigDecimal(roundingvalue)));
            }

            discountValue = roundUp(
                    itemPrice.multiply(
                            createBigDecimal(discountPercentage)
                                    .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP)));

        }
        orderItem.setDiscountvalue(discountValue.doubleValue());
    }

    /**
     * BigDecimal.valueOf uses the shortest decimal text of each double, so 0.1 + 0.2 gives 0.3
     * rather than 0.30000000000000004; no rounding is applied.
     */
    public double addDoubles(Double d1, Double d2) throws PosCalculationException {
        if (d1 == null) {
            throw new PosCalculationException("Input Value null not allowed: d1 is null");
        }
        else if (d2 == null) {
            throw new PosCalculationException("Input Value null not allowed: d2 is null");
        }

        return createBigDecimal(d1).add( createBigDecimal(d2) ).doubleValue();
    }

    /**
     * The product is rounded to 2 places HALF_UP, so 1.5 × 0.333 = 0.4995 gives 0.50.
     */
    public double multiplyDoubles(Double d1, Double d2) throws PosCalculationException {
        if (d1 == null) {
            throw new PosCalculationException("Input Value null not allowed: d1 is null");
        }
        else if (d2 == null) {
            throw new PosCalculationException("Input Value null not allowed: d2 is null");
        }

        return roundUp(
                createBigDecimal(d1).multiply( createBigDecimal(d2) )
        ).doubleValue();
    }



    /**
     * Gives the price per unit. With a special price, both it and the quantity are rounded to 3
     * places and divided keeping 3 places, then rounded to 2, so 5.00 over 3 gives 1.667 and then
     * 1.67. A zero quantity makes divide throw ArithmeticException. Without a special price the
     * unit price is returned at 3 places, and a missing value gives null.
     */
    public BigDecimal calculatePpu(ProductorderitemCalculable poi) {
        if (poi.getSpecialprice() != null) {
            Double sp = poi.getSpecialprice();
            Double q = poi.getQuantity();
            if (sp == null || q == null) {
                return null;
            }
            else {
                return roundUp(roundUp(sp).divide(roundUp(q), RoundingMode.HALF_UP));
            }
        }
        else {
            Double up = poi.getUnitprice();
            if (up == null) {
                return null;
            }
            else {
                return roundUp(up);
            }
        }
    }

    /***
     * Liste der Beträge für jeden Ust.-Satz und Summe incl. Ust aller für den angegebenen Eingabe.-Betrags verteilten Sub-Beträge
     * @param totalPerVatvalueList
     * @return
     * @throws PosCalculationException
     */
    public SubtotalsPerVatDefinition calculateSubtotalsPerVatDefinition(List<? extends TotalPerVatDefinition> totalPerVatvalueList) throws PosCalculationException {
        SubtotalsPerVatDefinitionImpl stImpl = new SubtotalsPerVatDefinitionImpl();
        if (totalPerVatvalueList != null) {
            for (TotalPerVatDefinition t : totalPerVatvalueList) {
                stImpl.add(t);
            }
        }
        return stImpl.finish();
    }

    /**
     * Splits the amount by each subtotal's percentage: amount/100 at 5 places times that
     * percentage, kept unrounded, while the running sum is re-rounded to 2 places after each
     * share. Example: 10.00 over 33.33, 33.33 and 33.34 gives shares 3.333, 3.333 and 3.334 and a
     * sum of 9.99, so one cent is handed out. A null subtotal set gives a distribution with the
     * amount and no entries.
     */
    public DistributionPerVatDefinition calculateDistributionPerVatDefinition(SubtotalsPerVatDefinition subtotalsPerVatDefinition, double amountToDistribute) {
        DistributionPerVatDefinitionImpl dImpl = new DistributionPerVatDefinitionImpl(amountToDistribute);
        if (subtotalsPerVatDefinition != null) {

            BigDecimal atd = createBigDecimal(amountToDistribute).setScale(5, RoundingMode.HALF_UP);
            BigDecimal amountsSum = createBigDecimal(0d).setScale(CURRENCY_SCALE, RoundingMode.HALF_UP);
            List<DistributedAmountPerVatDefinitionImpl> daList = new ArrayList<>();
            for (SubtotalPerVatDefinition stImpl : subtotalsPerVatDefinition.values()) {

                VatDefinition vd = stImpl.getVatDefinition();

                BigDecimal h = PosCalculator.this.createBigDecimal(100d).setScale(5, RoundingMode.HALF_UP);
                BigDecimal p = stImpl.getPercentage();
                BigDecimal a = atd.divide(h, 5, RoundingMode.HALF_UP).multiply(p);

                daList.add(new DistributedAmountPerVatDefinitionImpl(vd, a));

                amountsSum = amountsSum.add(a).setScale(CURRENCY_SCALE, RoundingMode.HALF_UP);
            }

            // The correction runs before VAT, so each VAT amount is taken from the corrected share
            // using the VAT definition's own percentage.
            correctRoundingDifferences(atd, amountsSum, daList);

            for(DistributedAmountPerVatDefinitionImpl da : daList) {
                VatDefinition vd = da.getVatDefinition();
                double va = calculateVatamount(da.getAmount(), vd.getPercentage().doubleValue());
                da.setVatamount(va);
                dImpl.put(vd, da);
            }
        }
        return dImpl;
    }

    /**
     * Rounds the gap between target and summed shares to 2 places and removes it one cent at a
     * time. A positive gap adds cents to shares sorted by RoundingByDecimalRestComparator(false);
     * a negative gap subtracts cents from shares sorted with true. When the gap exceeds one cent
     * per share the pass repeats from the first share, so 0.03 over two shares adds a cent to the
     * first, the second, then the first again. An empty or null list leaves the shares untouched.
     */
    private void correctRoundingDifferences(BigDecimal atd, BigDecimal amountsSum, List<DistributedAmountPerVatDefinitionImpl> daList) {
        BigDecimal diff = atd.subtract(amountsSum).setScale(CURRENCY_SCALE, RoundingMode.HALF_UP);
        double diffAsDouble = diff.doubleValue();
        System.out.println("correctRoundingDifferences: diff = " + diffAsDouble);
        if ( daList != null && !daList.isEmpty() ) {
            if (diffAsDouble > 0.0) {
                Collections.sort(daList, new RoundingByDecimalRestComparator(false));
                while (diffAsDouble > 0.0) {

                    for (DistributedAmountPerVatDefinitionImpl da : daList) {
                        da.addCent();
                        diff = diff.subtract(createBigDecimal(0.01d).setScale(CURRENCY_SCALE, RoundingMode.HALF_UP));
                        diffAsDouble = diff.doubleValue();
                        if (diffAsDouble <= 0.0) {
                            break;
                        }
                    }
                }
            }
            else if (diffAsDouble < 0.0) {
                Collections.sort(daList, new RoundingByDecimalRestComparator(true));
                while (diffAsDouble < 0.0) {
                    for (DistributedAmountPerVatDefinitionImpl da : daList) {
                        da.subtractCent();
                        diff = diff.add(createBigDecimal(0.01d).setScale(CURRENCY_SCALE, RoundingMode.HALF_UP));
                        diffAsDouble = diff.doubleValue();
                        if (diffAsDouble >= 0.0) {
                            break;
                        }
                    }
                }
            }
        }
    }
}
