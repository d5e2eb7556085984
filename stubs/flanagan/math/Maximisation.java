/*
 * Stand-in for the outside numerical library's Maximisation, which no package registry serves.
 * Only the members the project calls; the Nelder-Mead search is handed on to commons-math3.
 */
package flanagan.math;

import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.SimplexOptimizer;

public class Maximisation {

    private double maximum;

    /**
     * Maximises fn by the Nelder-Mead simplex from start, with step as the initial simplex sizes.
     * The search stops at convergence or after 100000 evaluations.
     */
    public void nelderMead(MaximisationFunction fn, double[] start, double[] step) {
        maximum = Double.NEGATIVE_INFINITY;
        try {
            new SimplexOptimizer(1e-13, 1e-15).optimize(new MaxEval(100000),
                    new ObjectiveFunction(x -> record(fn.function(x))), GoalType.MAXIMIZE,
                    new InitialGuess(start), new NelderMeadSimplex(step));
        } catch (TooManyEvaluationsException e) {
            // the largest value found so far stands
        }
    }

    private double record(double value) {
        if (value > maximum) {
            maximum = value;
        }
        return value;
    }

    /** The largest value found by the last search. */
    public double getMaximum() {
        return maximum;
    }
}
