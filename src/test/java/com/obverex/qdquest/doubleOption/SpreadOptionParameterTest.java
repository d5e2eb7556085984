/*
 * Tests a two-asset spread option. Both legs share spot 105, time 1 and rate 0.05 and differ only
 * in vol and dividend yield, with a call at strike 15 and correlation 0.3. The one spread object
 * is priced through CalculatePrice and then, with calType switched to 'd', gives its leg deltas
 * through CalculateGreeks. Further cases check that the base DoubleOptionParameter refuses bsm and
 * that SpreadOptionParameter.main prints the first leg's delta.
 */
package com.obverex.qdquest.doubleOption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obverex.qdquest.option.OptionParameter;
import com.obverex.qdquest.util.CalculateGreeks;
import com.obverex.qdquest.util.CalculatePrice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SpreadOptionParameterTest {

    private static OptionParameter leg(double vol, double q) {
        OptionParameter leg = new OptionParameter();
        leg.setUnderlyingPrice(105);
        leg.setTimeRemaining(1);
        leg.setRiskFreeRate(0.05);
        leg.setDividendRate(q);
        leg.setVol(vol);
        return leg;
    }

    // Exact values by integrating the conditional Black-Scholes price over the second asset.
    @Test
    void priceAndLegDeltasMatchTheIntegratedSpread() {
        SpreadOptionParameter spread = new SpreadOptionParameter();
        spread.setOption1(leg(0.1, 0.03));
        spread.setOption2(leg(0.06, 0.02));
        spread.setOptType('c');
        spread.setStrike(15);
        spread.setRho(0.3);
        spread.setMethod("bsm");
        assertEquals(0.370377, CalculatePrice.getPrice(spread), 2e-4);
        // The priced object is reused, so the greeks run on the same inputs. The second leg's
        // delta is negative because the spread falls as the second asset rises.
        spread.setCalType('d');
        double[] delta = CalculateGreeks.getGreeks(spread);
        assertEquals(0.081833, delta[0], 2e-4);
        assertEquals(-0.068544, delta[1], 2e-4);
    }

    @Test
    void theBaseClassHasNoFormulaToRecurseInto() {
        assertThrows(UnsupportedOperationException.class, () -> new DoubleOptionParameter().bsm());
    }

    @Test
    void mainPrintsTheFirstLegDelta() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so a failing main cannot
        // leave later tests printing into it.
        System.setOut(new PrintStream(printed));
        try {
            SpreadOptionParameter.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The output is trimmed and parsed as a single number, so main must print only the delta,
        // and it must match delta[0] above.
        assertEquals(0.081833, Double.parseDouble(printed.toString().trim()), 2e-4);
    }
}
