/*
 * Adapts Heston.heston to the integrator's one-argument callback by pairing each point x with the
 * parameter array stored through setP.
 */
package com.obverex.qdquest.util;

import flanagan.integration.IntegralFunction;

class Quad implements IntegralFunction {

  private double[] params = null;
  /**
   * Keeps the caller's array reference rather than a copy, so later changes to that array affect
   * subsequent integrand evaluations.
   */
  public void setP(double[] params) {
    this.params = params;
  }

  private String method = "heston";
  public void setMethod(String method) {
    this.method = method;
  }

  // Integrand evaluated by the numerical integrator
  public double function(double x) {
    return Heston.heston(params, x);
  }
}
