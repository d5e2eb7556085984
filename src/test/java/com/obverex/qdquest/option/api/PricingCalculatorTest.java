/*
 * Checks that the PricingCalculator singleton dispatches on its last string argument. "E" must
 * give Reference.put, "A" must give exactly what AmericanOptionService returns, and an unknown
 * mode such as "Asian", or null, must give 0. The overload that also takes the three grids must
 * return the same numbers for these modes.
 */
package com.obverex.qdquest.option.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dev.framework.core.exception.ServiceException;
import com.obverex.qdquest.Reference;

import org.junit.jupiter.api.Test;

class PricingCalculatorTest {

    @Test
    void routesAmericanAndEuropeanModesAndGivesZeroOtherwise() throws ServiceException {
        PricingCalculator calculator = PricingCalculator.getInstance();
        double european = calculator.pricingRequest('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, "bsm", "E");
        assertEquals(Reference.put(100, 100, 0.2, 1, 0.05, 0), european, 1e-9);
        double american = calculator.pricingRequest('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, "bsm", "A");
        assertEquals(AmericanOptionService.AmericanOption('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, "bsm"), american);
        // The American price must top the European one by more than 0.3, so mode "A" cannot simply
        // reuse the European path.
        assertTrue(american > european + 0.3);
        assertEquals(0, calculator.pricingRequest('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, "bsm", "Asian"));

        // Every grid volatility is 0.2, the same as the scalar vol, so the grid overload must
        // reproduce the prices above exactly.
        double[] k0 = {0.8, 1.2};
        double[] t0 = {1};
        double[][] vs = {{0.2, 0.2}};
        assertEquals(american, calculator.pricingRequest('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, "bsm", "A", k0, t0, vs));
        assertEquals(european, calculator.pricingRequest('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, "bsm", "E", k0, t0, vs));
        // A null mode gives 0 in the grid overload rather than throwing.
        assertEquals(0, calculator.pricingRequest('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, "bsm", null, k0, t0, vs));
    }
}
