/*
 * Checks that keys in the shared CalculatorConfig properties change what getResult gives for a
 * European call. useAnalysisGreeks switches to the closed-form delta, useVS false ignores a set
 * surface, and a different document key scales vega. The Properties object is shared state, so it
 * is cleared between cases and after each test.
 */
package com.obverex.qdquest.option;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obverex.qdquest.Reference;
import com.obverex.qdquest.util.CalculatorConfig;

import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigurationTest {

    private final Properties configure = CalculatorConfig.getInstanceConfig();

    @AfterEach
    void clear() {
        configure.clear();
    }

    private static EuropeanParameter call(char calType) {
        return new EuropeanParameter('s', calType, 'c', 100, 100, 0.2, 1, 0.05, 0.02, "bsm");
    }

    @Test
    void keysChangeHowGetResultGivesGreeks() {
        double closedFormDelta = Math.exp(-0.02) * Reference.cdf(Reference.d1(100, 100, 0.2, 1, 0.05, 0.02));
        // Read before any key is set, so this is the default numeric delta that the surface case
        // is compared with.
        double numericDelta = call('d').getResult();
        configure.setProperty("useAnalysisGreeks", "true");
        assertEquals(closedFormDelta, call('d').getResult(), 1e-12);
        configure.clear();

        EuropeanParameter tilted = call('d');
        // Moneyness 0.8 to 1.2 with vols 0.25 to 0.15 would change the delta if the surface were
        // used.
        tilted.setkVector(new double[] {0.8, 1.2});
        tilted.settVector(new double[] {1});
        tilted.setVs(new double[][] {{0.25, 0.15}});
        configure.setProperty("useVS", "false");
        assertEquals(numericDelta, tilted.getResult(), 1e-12);
        configure.clear();

        double vega = call('v').getResult();
        configure.setProperty("generate.doc.company", "another");
        assertEquals(vega / 100, call('v').getResult(), 1e-12);
    }
}
