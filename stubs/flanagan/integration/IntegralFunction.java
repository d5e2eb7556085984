/*
 * Stand-in for the outside numerical library's IntegralFunction, which no package registry serves.
 */
package flanagan.integration;

public interface IntegralFunction {

    double function(double x);
}
