/*
 * Stand-in for the outside numerical library's MaximisationFunction, which no package registry serves.
 */
package flanagan.math;

public interface MaximisationFunction {

    double function(double[] x);
}
