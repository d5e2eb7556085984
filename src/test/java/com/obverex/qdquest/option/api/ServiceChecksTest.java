/*
 * Feeds each option service one input that breaks a check and asserts the exact ServiceException
 * message, so the wording and spelling of every message, typos included, is pinned by this test.
 */
package com.obverex.qdquest.option.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dev.framework.core.exception.ServiceException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ServiceChecksTest {

    /**
     * Runs the call and requires a ServiceException, or a subclass of it; no throw or another
     * exception type fails the test. It then compares the whole message text, so rewording a
     * service's message breaks this test.
     */
    private static void rejects(String message, Executable call) {
        assertEquals(message, assertThrows(ServiceException.class, call).getMessage());
    }

    @Test
    void badInputComesBackWithTheCheckMessage() {
        // Spot 110 is above the up barrier 105 with type "uo".
        rejects("error: Underlying price must be lower than barrier price when barrier type is 'up'!",
                () -> BarrierOptionService.BarrierOption('s', 'p', 'c', 110, 100, 0.25, 0.5, 0.08, 0.04, 105, "uo", 3, 0, "bsm"));
        // With the argument after "uo" at -1 instead of 3, the spot-barrier message still comes
        // back. Any check on that argument therefore runs later or accepts -1.
        rejects("error: Underlying price must be lower than barrier price when barrier type is 'up'!",
                () -> BarrierOptionService.BarrierOption('s', 'p', 'c', 110, 100, 0.25, 0.5, 0.08, 0.04, 105, "uo", -1, 0, "bsm"));
        // Spot 90 is below the down barrier 95 with "di", so the CNCP service gives the down-side
        // message.
        rejects("error: Underlying price must be upper than barrier price when barrier type is 'down'!",
                () -> BarrierCNCPOptionService.BarrierCNCPOption('s', 'p', 'c', 90, 100, 0.25, 1, 0.05, 0.02, 95, "di", 15, 0, "bsm"));
        // Payoff mode 'h' combined with knock-out type "do" is refused.
        rejects("error: Payoff at hit can't be knocked out!",
                () -> BarrierCNOptionService.BarrierCNOption('s', 'p', 100, 0.25, 1, 0.05, 0.02, 95, "do", 15, 'h', 0, "bsm"));
        // Barriers passed as 120 then 80 are rejected, so the first of the two positions is the
        // one treated as the lower barrier.
        rejects("error: lower barrier price must less than upper barrier!",
                () -> DoubleBarrierOptionService.DoubleBarrierOption('s', 'p', 'c', 100, 100, 0.2, 0.5, 0.05, 0.02, 120, 80, 0, 0, 'o', 0, "bsm"));
        // The letters 'u' and 'e' together don't form a known double-barrier type.
        rejects("error: Fail to identify double barrier type!",
                () -> DoubleBarrierCNOptionService.DoubleBarrierCNParameter('s', 'p', 100, 0.2, 0.5, 0.05, 0.02, 80, 125, 10, 'u', 'e', 0, "bsm"));
        rejects("error: Past average underlying price must be positive!",
                () -> AsianOptionService.AsianOption('s', 'p', 'c', 100, 100, 0.2, 0.5, 0.05, 0.02, 12, 0.5, -1, "bsm"));
        // Time 0 is refused, so pricing on the expiry day is an error rather than an intrinsic
        // value.
        rejects("error: Time remaining must be positve!",
                () -> AmericanOptionService.AmericanOption('s', 'p', 'p', 100, 100, 0.2, 0, 0.05, 0, "bsm"));
    }
}
