/*
 * Stand-in for the outside numerical library's Integration, which no package registry serves.
 * Only the members util/Heston calls: the composite trapezium rule on [a, b].
 */
package flanagan.integration;

public class Integration {

    private final IntegralFunction function;
    private double lowerLimit;
    private double upperLimit;

    public Integration(IntegralFunction function) {
        this.function = function;
    }

    public void setLimits(double lowerLimit, double upperLimit) {
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
    }

    /** The composite trapezium rule with n intervals of equal width. */
    public double trapezium(int n) {
        double h = (upperLimit - lowerLimit) / n;
        double sum = 0.5 * (function.function(lowerLimit) + function.function(upperLimit));
        for (int i = 1; i < n; i++) {
            sum += function.function(lowerLimit + i * h);
        }
        return sum * h;
    }
}
