/*
 * Checks the util pricing models against Reference prices and fixed numbers. CorradoSu and
 * HullWhite must reduce to Reference.call when their extra parameters vanish, and JumpDiffusion
 * must match a separately summed series without changing its input. The 32-point Laguerre table
 * must integrate x^40 e^-x exactly. ParameterConstant settings must alter results until resetAll
 * restores them.
 */
package com.obverex.qdquest.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obverex.qdquest.Reference;
import com.obverex.qdquest.option.EuropeanParameter;

import org.junit.jupiter.api.Test;

class ModelsTest {

    /**
     * Builds an at-the-money one-year call with strike 100, vol 0.2 and rate 0.05 under "bsm";
     * only the spot and the yield vary between tests.
     */
    private static EuropeanParameter call(double s, double q) {
        return new EuropeanParameter('s', 'p', 'c', s, 100, 0.2, 1, 0.05, q, "bsm");
    }

    @Test
    void corradoSuReducesToBlackScholesAndTreatsYieldAsForward() {
        // The arguments 0 and 3, the skew and kurtosis of a normal law, must give Reference.call
        // to 1e-9.
        assertEquals(Reference.call(100, 100, 0.2, 1, 0.05, 0.03), CorradoSu.corradoSu(call(100, 0.03), new CorradoSu(0, 3)), 1e-9);
        CorradoSu skewed = new CorradoSu(-0.5, 4);
        double withYield = CorradoSu.corradoSu(call(100, 0.03), skewed);
        // A yield of 0.03 must act like a spot discounted to 100·e^-0.03 ≈ 97.045 with no yield,
        // under the same skewed parameters.
        assertEquals(CorradoSu.corradoSu(call(100 * Math.exp(-0.03), 0), skewed), withYield, 1e-9);
        assertEquals(8.2236, withYield, 1e-4);
    }

    // Reference 10.373: Monte Carlo of E[BS(average variance)] for dV = 0.1 sqrt(V) dW, V0 = 0.04.
    @Test
    void hullWhiteAtZeroCorrelationIsFinite() {
        // With only the second argument set, to 0.2, HullWhite must equal Reference.call at vol
        // 0.2.
        assertEquals(Reference.call(100, 100, 0.2, 1, 0.05, 0), HullWhite.hullWhite(call(100, 0), new HullWhite(0, 0.2, 0, 0)), 1e-9);
        // The second argument 0.2 squared gives the reference V0 of 0.04, and the third argument
        // 0.1 matches its coefficient; the price must land within 0.01.
        assertEquals(10.373, HullWhite.hullWhite(call(100, 0), new HullWhite(0, 0.2, 0.1, 0)), 0.01);
        // a mean reversion of 1e-5 moves the price by about 2e-5 from the limit at 0
        assertEquals(HullWhite.hullWhite(call(100, 0), new HullWhite(0, 0.25, 0.3, -0.5)),
                HullWhite.hullWhite(call(100, 0), new HullWhite(1e-5, 0.25, 0.3, -0.5)), 1e-4);
    }

    // 32 nodes integrate x^40 e^(-x) exactly: 40!.
    @Test
    void laguerreTableIntegratesPolynomialsExactly() {
        // Row 0 is used as nodes and row 1 as weights. Because the sum multiplies by e^-x itself,
        // the row 1 weights must apply to the whole integrand, i.e. e^x times the classic Laguerre
        // weights.
        double[][] table = CalculateUtil.GLaIntegration32Points();
        double sum = 0;
        for (int i = 0; i < 32; i++) {
            sum += table[1][i] * Math.exp(-table[0][i]) * Math.pow(table[0][i], 40);
        }
        // Dividing by 40!, about 8.16e47, turns the check into a relative one at 1e-9.
        assertEquals(1, sum / CalculateUtil.factorial(40), 1e-9);
    }

    // Reference 13.96829: Merton's series summed apart from the library.
    @Test
    void jumpDiffusionLeavesTheOptionAsItCame() {
        EuropeanParameter option = call(100, 0);
        // A jump rate of 0 must give Reference.call to 1e-9.
        assertEquals(Reference.call(100, 100, 0.2, 1, 0.05, 0), JumpDiffusion.jumpDiffusion(option, new JumpDiffusion(0, -0.1, 0.2)), 1e-9);
        JumpDiffusion jumps = new JumpDiffusion(1, -0.1, 0.2);
        assertEquals(13.96829, JumpDiffusion.jumpDiffusion(option, jumps), 1e-5);
        // The repeated call must give the same value, and the option's vol and rate must still be
        // 0.2 and 0.05 afterwards. So jumpDiffusion cannot leave adjusted values in the option it
        // is given.
        assertEquals(13.96829, JumpDiffusion.jumpDiffusion(option, jumps), 1e-5);
        assertEquals(0.2, option.getVol());
        assertEquals(0.05, option.getRiskFreeRate());
        // Reference 11.7543576: the same series with 30 small jumps a year, whose first terms are tiny
        assertEquals(11.7543576, JumpDiffusion.jumpDiffusion(option, new JumpDiffusion(30, -0.01, 0.02)), 1e-6);
    }

    @Test
    void settingsChangeResultsAndResetAllRestoresThem() {
        // A put priced by "binaryTree". Its price changes after setBTStep, so getResult recomputes
        // from the current settings instead of caching.
        EuropeanParameter tree = new EuropeanParameter('s', 'p', 'p', 100, 100, 0.2, 1, 0.05, 0, "binaryTree");
        double defaultPrice = tree.getResult();
        // Five tree steps must move the price more than 0.05 away from the price at the default
        // step count.
        ParameterConstant.setBTStep(5);
        double coarse = tree.getResult();
        // With the iteration count at 0 and the minimum underlying price at 0.5, the jump price
        // becomes 0.
        ParameterConstant.setJumpDiffIter(0);
        ParameterConstant.setMinUnderlyingPrice(0.5);
        assertEquals(0, JumpDiffusion.jumpDiffusion(call(100, 0), new JumpDiffusion(1, -0.1, 0.2)));
        // ParameterConstant is changed through static setters, so resetAll restores the defaults
        // for other tests. Afterwards the tree price, the jump price and the minimum of 1e-4 must
        // all be back.
        ParameterConstant.resetAll();
        assertEquals(Reference.put(100, 100, 0.2, 1, 0.05, 0), defaultPrice, 0.01);
        assertTrue(Math.abs(coarse - defaultPrice) > 0.05);
        assertEquals(defaultPrice, tree.getResult());
        assertEquals(13.96829, JumpDiffusion.jumpDiffusion(call(100, 0), new JumpDiffusion(1, -0.1, 0.2)), 1e-5);
        assertEquals(1e-4, ParameterConstant.getMinUnderlyingPrice());
    }
}
