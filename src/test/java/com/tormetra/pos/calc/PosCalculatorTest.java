/*
 * Checks PosCalculator on order totals and on splitting amounts by VAT rate. item() builds an
 * order item from unit price, quantity, VAT rate and an optional discount percentage. total()
 * wraps a fixed total under a VatDefinition, as order items hand their totals to the subtotal
 * step. The tests check that calculate fills item totals, discounts, VAT amounts and the order's
 * calcversion. They check that a distribution across two rates takes back the cent that rounding
 * adds. They also check that an order carrying a calcversion above the current one is rejected.
 */
package com.tormetra.pos.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.tormetra.pos.calc.pojo.DistributionPerVatDefinition;
import com.tormetra.pos.calc.pojo.SimpleProductorderCalculable;
import com.tormetra.pos.calc.pojo.SimpleProductorderitemCalculable;
import com.tormetra.pos.calc.pojo.SubtotalsPerVatDefinition;
import com.tormetra.pos.calc.pojo.TotalPerVatDefinition;
import com.tormetra.pos.calc.pojo.VatDefinition;

import java.util.List;

import org.junit.Test;

/**
 * Order totals and VAT per rate as PosCalculator works them out.
 */
public class PosCalculatorTest {

    /**
     * A VatDefinition pairs an id with a rate in percent.
     */
    private static final VatDefinition VAT_19 = new VatDefinition(1, 19.0);
    private static final VatDefinition VAT_7 = new VatDefinition(2, 7.0);

    private final PosCalculator calculator = new PosCalculator();

    /**
     * A null discount percentage means the item has no discount.
     */
    private static SimpleProductorderitemCalculable item(double unitprice, double quantity, double vat, Double discountPercentage) {
        SimpleProductorderitemCalculable item = new SimpleProductorderitemCalculable();
        item.setUnitprice(unitprice);
        item.setQuantity(quantity);
        item.setVatvalue(vat);
        item.setDiscountPercentage(discountPercentage);
        return item;
    }

    /** An item total booked under a VAT rate, as an order item hands it in. */
    private static TotalPerVatDefinition total(VatDefinition vd, double total) {
        return new TotalPerVatDefinition() {
            @Override
            public VatDefinition getVatDefinition() {
                return vd;
            }

            @Override
            public double getTotal() {
                return total;
            }
        };
    }

    @Test
    public void calculateFillsItemsAndOrderTotals() throws PosCalculationException {
        SimpleProductorderCalculable order = new SimpleProductorderCalculable();
        order.setNormalSale(true);
        SimpleProductorderitemCalculable coffee = item(2.99, 3, 19.0, null);
        SimpleProductorderitemCalculable cup = item(1.49, 1, 19.0, null);
        SimpleProductorderitemCalculable rolls = item(1.19, 2, 7.0, null);
        SimpleProductorderitemCalculable cake = item(5.00, 1, 7.0, 10.0);
        order.setOrderItems(List.of(coffee, cup, rolls, cake));

        calculator.calculate(order);

        assertEquals(Integer.valueOf(PosCalculator.CURRENT_PRODUCTORDER_CALCVERSION), order.getCalcversion());
        // 2.99 × 3 = 8.97; the VAT is contained in the gross amount: 8.97 × 19 / 119 = 1.432,
        // which rounds to 1.43.
        assertEquals(8.97, coffee.getTotal(), 0.0);
        assertEquals(1.43, coffee.getVatamount(), 0.0);
        // 1.49 × 19 / 119 = 0.238, which rounds to 0.24; rolls: 2.38 × 7 / 107 = 0.156, which
        // rounds to 0.16.
        assertEquals(0.24, cup.getVatamount(), 0.0);
        assertEquals(0.16, rolls.getVatamount(), 0.0);
        // A 10% discount on 5.00 takes off 0.50, leaving 4.50; 4.50 × 7 / 107 = 0.294, which
        // rounds to 0.29.
        assertEquals(0.5, cake.getDiscountvalue(), 0.0);
        assertEquals(4.5, cake.getTotal(), 0.0);
        assertEquals(0.29, cake.getVatamount(), 0.0);
        // The order sums its items: 8.97 + 1.49 + 2.38 + 4.50 = 17.34, and VAT 1.43 + 0.24 + 0.16
        // + 0.29 = 2.12.
        assertEquals(17.34, order.getTotal(), 0.0);
        assertEquals(2.12, order.getVatamount(), 0.0);
    }

    @Test
    public void amountSplitOverTwoVatRatesLosesTheRoundingCent() throws PosCalculationException {
        // Totals are summed per rate: 4.99 + 5.01 = 10.00 at 19% and 2.50 + 7.50 = 10.00 at 7%, so
        // each rate holds 50% of 20.00.
        SubtotalsPerVatDefinition subtotals = calculator.calculateSubtotalsPerVatDefinition(List.of(
                total(VAT_19, 4.99), total(VAT_7, 2.50), total(VAT_19, 5.01), total(VAT_7, 7.50)));
        assertEquals(20.0, subtotals.getTotal(), 0.0);
        assertEquals(50.0, subtotals.get(VAT_19).getPercentage().doubleValue(), 0.0);

        // 10.05 split 50/50 gives 5.025 twice, both rounded up to 5.03: one cent must come off
        DistributionPerVatDefinition distribution = calculator.calculateDistributionPerVatDefinition(subtotals, 10.05);

        // The cent comes off the 19% share: 5.02 × 19 / 119 = 0.80, while the 7% share keeps 5.03
        // with 5.03 × 7 / 107 = 0.33.
        assertEquals(5.02, distribution.get(VAT_19).getAmount(), 0.0);
        assertEquals(0.80, distribution.get(VAT_19).getVatamount(), 0.0);
        assertEquals(5.03, distribution.get(VAT_7).getAmount(), 0.0);
        assertEquals(0.33, distribution.get(VAT_7).getVatamount(), 0.0);
    }

    @Test
    public void unknownCalcversionIsRejected() {
        SimpleProductorderCalculable order = new SimpleProductorderCalculable();
        // One above the newest calcversion the calculator knows.
        order.setCalcversion(PosCalculator.CURRENT_PRODUCTORDER_CALCVERSION + 1);
        order.addOrderItem(item(1.00, 1, 19.0, null));

        assertThrows(PosCalculationException.class, () -> calculator.calculate(order));
    }
}
