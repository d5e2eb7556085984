/*
 * Prices an option and its Greeks on recombining lattices: a binary and a trinary tree, each in a
 * plain form and an early-exercise form. Each method gets the node underlying prices and branch
 * probabilities from NumericMethods, asks the OptionParameter for node option values, then rolls
 * values back from the last level to the root. The early-exercise forms also keep, at each node,
 * the larger of the stored value and the rolled-back one. The calculation type held in op picks
 * what is returned. Price, delta and gamma are read off the rolled-back lattice. Rho, theta and
 * vega re-run the same method twice with type 'p' and one input shifted, so op is mutated and then
 * restored, and one OptionParameter cannot be shared by concurrent calls.
 */
package com.obverex.qdquest.util;

import com.obverex.qdquest.option.OptionParameter;

import java.util.ArrayList;

//整理版树形结构类
public class Tree {

    // BT:binary tree
    // TT:trinary tree
    // BTEE:early execution of binary tree
    // TTEE:early execution of trinary tree
    public static double BT(OptionParameter op) { // Binary Tree

        // The tree is built twice from the same op, once for node prices and once for
        // probabilities, so both calls must describe the same lattice. In "prob", entry 0 holds
        // the branch weights and element 0 of entry 1 holds the multiplier applied at every
        // roll-back step.
        ArrayList<double[]> underPrice = (ArrayList) NumericMethods
                .binaryTree(op).get("underlyingPrice");
        ArrayList<double[]> probo = (ArrayList) NumericMethods.binaryTree(op)
                .get("prob");

        // price has one array per level, matching underPrice. Only its last level survives the
        // plain roll-back below, because each earlier level is overwritten.
        ArrayList<double[]> price = op.optionPrice(underPrice);

        int trDays = ParameterConstant.getTradeDays();
        char t = op.getCalType();
        double error = ParameterConstant.getErrorOfGreeks();
        // For 'r', 't' and 'v' the method calls itself with type 'p', which ends the recursion
        // after one level.
        switch (t) {
        case 'p':
            // Price
            double[] prob = probo.get(0);
            double gamma = probo.get(1)[0];
            // Backward induction: a level of n nodes yields a level of n-1 nodes. If price has a
            // single level the loop does not run, and the root is that level's value.
            for (int i = price.size() - 2; i >= 0; i--) {
                double[] price1 = price.get(i + 1);
                double[] price2 = new double[price1.length - 1];
                for (int t1 = 0; t1 < price1.length - 1; t1++) {
                    // Example: prob {0.5, 0.5}, gamma 0.99, next level [10, 4, 0] gives
                    // [0.99*(5+2), 0.99*(2+0)] = [6.93, 1.98].
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1]);
                    price2[t1] = sum;
                }
                price.set(i, price2);
            }
            double[] result = price.get(0);
            // After the roll-back, level 0 has exactly one node, and that node is the returned
            // price.
            return result[0];
        case 'd':
            // Greek:Delta
            prob = probo.get(0);
            gamma = probo.get(1)[0];
            for (int i = price.size() - 2; i >= 0; i--) {
                double[] price1 = price.get(i + 1);
                double[] price2 = new double[price1.length - 1];
                for (int t1 = 0; t1 < price1.length - 1; t1++) {
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1]);
                    price2[t1] = sum;
                }
                price.set(i, price2);
            }

            // Delta is taken from level 2, which has three nodes in a binary lattice, so the tree
            // needs at least three levels or get(2) throws. The outer nodes 0 and 2 give a centred
            // difference.
            double[] price1 = price.get(2);
            double[] underPrice1 = underPrice.get(2);
            double a1 = price1[0];
            double a2 = price1[2];
            double b1 = underPrice1[0];
            double b2 = underPrice1[2];
            // Example: option values 8 and 0 at underlying values 110 and 90 give 8/20 = 0.4.
            return (a1 - a2) / (b1 - b2);
        case 'g':
            // Greek:Gamma
            prob = probo.get(0);
            gamma = probo.get(1)[0];
            for (int i = price.size() - 2; i >= 0; i--) {
                price1 = price.get(i + 1);
                double[] price2 = new double[price1.length - 1];
                for (int t1 = 0; t1 < price1.length - 1; t1++) {
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1]);
                    price2[t1] = sum;
                }
                price.set(i, price2);
            }
            price1 = price.get(2);
            underPrice1 = underPrice.get(2);
            double a0 = price1[0];
            a1 = price1[1];
            a2 = price1[2];
            double b0 = underPrice1[0];
            b1 = underPrice1[1];
            b2 = underPrice1[2];

            // c0 and c1 are the one-sided deltas between neighbouring nodes of level 2. Their
            // difference over half the outer price span is the gamma estimate.
            double c0 = (a0 - a1) / (b0 - b1);
            double c1 = (a1 - a2) / (b1 - b2);
            // Example: a = [8, 3, 0] and b = [110, 100, 90] give c0 = 0.5, c1 = 0.3, and 2*0.2/20
            // = 0.02.
            return 2 * (c0 - c1) / (b0 - b2);

        case 'r':
            // Greek:Rho
            double rfrate = op.getRiskFreeRate();
            // var pairs the bump size with the base rate for getDiff, and change holds the two
            // shifted rates from numeratorOfGreeks.
            double[] var = { error, rfrate };
            double[] change = CalculateUtil.numeratorOfGreeks(error, rfrate);
            // Type 'p' must be set before the nested calls so that they return prices instead of
            // recursing into rho again.
            op.setCalType('p');
            op.setRiskFreeRate(change[0]);
            double r1 = BT(op);
            op.setRiskFreeRate(change[1]);
            double r2 = BT(op);
            double[] rho = { r1, r2 };
            // Restoring the type and rate lets the caller reuse op unchanged. No try/finally is
            // used, so an exception in a nested call leaves op with 'p' and the shifted rate.
            op.setCalType('r');
            op.setRiskFreeRate(rfrate);
            // The finite difference from getDiff is divided by 100 before it is returned.
            return CalculateUtil.getDiff(rho, var) / 100;
        case 't':
            // Greek:Theta
            double t1 = op.getTimeRemaining();
            // Here getDiff receives half the error together with the base time, not the full error
            // as in rho and vega.
            double[] ta = { error / 2, t1 };
            double[] change1 = CalculateUtil.numeratorOfGreeks(error, t1);
            op.setCalType('p');
            // The first price is taken at the unshifted time remaining t1, and only the second
            // uses change1[1].
            op.setTimeRemaining(t1);
            double theta1 = BT(op);
            op.setTimeRemaining(change1[1]);
            double theta2 = BT(op);
            double[] theta = { theta1, theta2 };
            op.setCalType('t');
            op.setTimeRemaining(t1);
            // The difference is negated and divided by the trading-day count from
            // ParameterConstant.
            return -CalculateUtil.getDiff(theta, ta) / trDays;
        case 'v':
            // Greek:Vega
            double vol = op.getVol();
            double[] var2 = { error, vol };
            double[] change2 = CalculateUtil.numeratorOfGreeks(error, vol);
            op.setCalType('p');
            // Vega follows the same pattern as rho: two prices at the shifted volatilities, then
            // the original vol and type 'v' are restored.
            op.setVol(change2[0]);
            double vega1 = BT(op);
            op.setVol(change2[1]);
            double vega2 = BT(op);
            double[] vega = { vega1, vega2 };
            op.setCalType('v');
            op.setVol(vol);
            return CalculateUtil.getDiff(vega, var2) / 100;
        default:
            // Any type other than p, d, g, r, t or v ends up here, including a type left over from
            // an earlier call.
            throw new IllegalArgumentException("Can't identify calculation type '"
                                               + t + "' !");
        }

    }

    public static double TT(OptionParameter op) { // Trinary Tree

        // The trinary lattice comes from NumericMethods.trinaryTree and has the same
        // "underlyingPrice" and "prob" layout as the binary one, except that the weight array has
        // three entries.
        ArrayList<double[]> underPrice = (ArrayList) NumericMethods
                .trinaryTree(op).get("underlyingPrice");
        ArrayList<double[]> probo = (ArrayList) NumericMethods.trinaryTree(op)
                .get("prob");
        ArrayList<double[]> price = op.optionPrice(underPrice);
        int trDays = ParameterConstant.getTradeDays();
        char t = op.getCalType();
        double error = ParameterConstant.getErrorOfGreeks();
        switch (t) {
        case 'p':
            // Price
            double[] prob = probo.get(0);
            double gamma = probo.get(1)[0];
            for (int i = price.size() - 2; i >= 0; i--) {
                double[] price1 = price.get(i + 1);
                // Each trinary step shrinks a level by two nodes, because every parent reads three
                // consecutive children.
                double[] price2 = new double[price1.length - 2];
                for (int t1 = 0; t1 < price1.length - 2; t1++) {
                    // Example: prob {0.25, 0.5, 0.25}, gamma 1, next [12, 6, 2, 0, 0] gives [6.5,
                    // 2.5, 0.5].
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1] + prob[2] * price1[t1 + 2]);
                    price2[t1] = sum;
                }
                price.set(i, price2);
            }
            double[] result = price.get(0);
            return result[0];
        case 'd':
            // Greek:Delta
            prob = probo.get(0);
            gamma = probo.get(1)[0];
            for (int i = price.size() - 2; i >= 0; i--) {
                double[] price1 = price.get(i + 1);
                double[] price2 = new double[price1.length - 2];
                for (int t1 = 0; t1 < price1.length - 2; t1++) {
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1] + prob[2] * price1[t1 + 2]);
                    price2[t1] = sum;
                }
                price.set(i, price2);
            }
            // Level 1 of a trinary lattice already has three nodes, so delta and gamma read level
            // 1 here rather than level 2.
            double[] price1 = price.get(1);
            double[] underPrice1 = underPrice.get(1);
            double a1 = price1[0];
            double a2 = price1[2];
            double b1 = underPrice1[0];
            double b2 = underPrice1[2];
            // The same centred difference as the binary delta, using outer nodes 0 and 2 of level
            // 1.
            return (a1 - a2) / (b1 - b2);
        case 'g':
            // Greek:Gamma
            prob = probo.get(0);
            gamma = probo.get(1)[0];
            for (int i = price.size() - 2; i >= 0; i--) {
                price1 = price.get(i + 1);
                double[] price2 = new double[price1.length - 2];
                for (int t1 = 0; t1 < price1.length - 2; t1++) {
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1] + prob[2] * price1[t1 + 2]);
                    price2[t1] = sum;
                }
                price.set(i, price2);
            }
            price1 = price.get(1);
            underPrice1 = underPrice.get(1);
            double a0 = price1[0];
            a1 = price1[1];
            a2 = price1[2];
            double b0 = underPrice1[0];
            b1 = underPrice1[1];
            b2 = underPrice1[2];

            double c0 = (a0 - a1) / (b0 - b1);
            double c1 = (a1 - a2) / (b1 - b2);
            // Gamma uses the same three-node formula as the binary tree, with node values from
            // level 1.
            return 2 * (c0 - c1) / (b0 - b2);

        case 'r':
            // Greek:Rho
            double rfrate = op.getRiskFreeRate();
            double[] var = { error, rfrate };
            double[] change = CalculateUtil.numeratorOfGreeks(error, rfrate);
            op.setCalType('p');
            op.setRiskFreeRate(change[0]);
            double r1 = TT(op);
            op.setRiskFreeRate(change[1]);
            double r2 = TT(op);
            double[] rho = { r1, r2 };
            op.setCalType('r');
            op.setRiskFreeRate(rfrate);
            return CalculateUtil.getDiff(rho, var) / 100;
        case 't':
            // Greek:Theta
            double t1 = op.getTimeRemaining();
            // Theta sets the time to t1, prices, then prices again at change1[1], before restoring
            // time and type.
            double[] ta = { (error / 2), t1 };
            double[] change1 = CalculateUtil.numeratorOfGreeks(error, t1);
            op.setCalType('p');
            op.setTimeRemaining(t1);
            double theta1 = TT(op);
            op.setTimeRemaining(change1[1]);
            double theta2 = TT(op);
            double[] theta = { theta1, theta2 };
            op.setCalType('t');
            op.setTimeRemaining(t1);
            return -CalculateUtil.getDiff(theta, ta) / trDays;
        case 'v':
            // Greek:Vega
            double vol = op.getVol();
            double[] var2 = { error, vol };
            double[] change2 = CalculateUtil.numeratorOfGreeks(error, vol);
            op.setCalType('p');
            op.setVol(change2[0]);
            double vega1 = TT(op);
            op.setVol(change2[1]);
            double vega2 = TT(op);
            double[] vega = { vega1, vega2 };
            op.setCalType('v');
            op.setVol(vol);
            // Vega is divided by 100, like rho. The nested TT calls use type 'p', so each call
            // builds a fresh lattice.
            return CalculateUtil.getDiff(vega, var2) / 100;
        default:
            throw new IllegalArgumentException("Can't identify calculation type '"
                                               + t + "' !");
        }

    }

    /**
     * The binary lattice with early exercise: it is identical to BT, except that each rolled-back
     * level is floored by the values optionPrice stored for that level.
     */
    public static double BTEE(OptionParameter op) { // Binary Tree

        ArrayList<double[]> underPrice = (ArrayList) NumericMethods
                .binaryTree(op).get("underlyingPrice");
        ArrayList<double[]> probo = (ArrayList) NumericMethods.binaryTree(op)
                .get("prob");

        ArrayList<double[]> price = op.optionPrice(underPrice);

        int trDays = ParameterConstant.getTradeDays();
        char t = op.getCalType();
        double error = ParameterConstant.getErrorOfGreeks();
        switch (t) {
        case 'p':
            // Price
            double[] prob = probo.get(0);
            double gamma = probo.get(1)[0];
            for (int i = price.size() - 2; i >= 0; i--) {
                double[] price1 = price.get(i + 1);
                // price2 is the continuation value of level i, which has one node fewer than level
                // i+1.
                double[] price2 = new double[price1.length - 1];
                for (int t1 = 0; t1 < price1.length - 1; t1++) {
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1]);
                    price2[t1] = sum;
                }
                // keep the larger of exercise value and continuation value
                double[] price3 = price.get(i);
                // The loop bound comes from the stored level i but indexes price2, so optionPrice
                // must give level i no more nodes than price2 has. The array is updated in place,
                // so optionPrice's values for that level are lost.
                for (int t2 = 0; t2 < price3.length; t2++) {
                    price3[t2] = Math.max(price3[t2], price2[t2]);
                }
                // Example: stored [5, 0] and continuation [4.2, 1.1] become [5, 1.1].
                price.set(i, price3);
            }
            double[] result = price.get(0);
            return result[0];
        case 'd':
            // Greek:Delta
            prob = probo.get(0);
            gamma = probo.get(1)[0];
            for (int i = price.size() - 2; i >= 0; i--) {
                double[] price1 = price.get(i + 1);
                double[] price2 = new double[price1.length - 1];
                for (int t1 = 0; t1 < price1.length - 1; t1++) {
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1]);
                    price2[t1] = sum;
                }
                double[] price3 = price.get(i);
                for (int t2 = 0; t2 < price3.length; t2++) {
                    price3[t2] = Math.max(price3[t2], price2[t2]);
                }
                price.set(i, price3);
            }

            // Delta and gamma read the exercise-adjusted values on level 2, so they reflect the
            // max step above.
            double[] price1 = price.get(2);
            double[] underPrice1 = underPrice.get(2);
            double a1 = price1[0];
            double a2 = price1[2];
            double b1 = underPrice1[0];
            double b2 = underPrice1[2];
            return (a1 - a2) / (b1 - b2);
        case 'g':
            // Greek:Gamma
            prob = probo.get(0);
            gamma = probo.get(1)[0];
            for (int i = price.size() - 2; i >= 0; i--) {
                price1 = price.get(i + 1);
                double[] price2 = new double[price1.length - 1];
                for (int t1 = 0; t1 < price1.length - 1; t1++) {
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1]);
                    price2[t1] = sum;
                }
                double[] price3 = price.get(i);
                for (int t2 = 0; t2 < price3.length; t2++) {
                    price3[t2] = Math.max(price3[t2], price2[t2]);
                }
                price.set(i, price3);
            }
            price1 = price.get(2);
            underPrice1 = underPrice.get(2);
            double a0 = price1[0];
            a1 = price1[1];
            a2 = price1[2];
            double b0 = underPrice1[0];
            b1 = underPrice1[1];
            b2 = underPrice1[2];

            double c0 = (a0 - a1) / (b0 - b1);
            double c1 = (a1 - a2) / (b1 - b2);
            return 2 * (c0 - c1) / (b0 - b2);

        case 'r':
            // Greek:Rho
            double rfrate = op.getRiskFreeRate();
            double[] var = { error, rfrate };
            double[] change = CalculateUtil.numeratorOfGreeks(error, rfrate);
            op.setCalType('p');
            op.setRiskFreeRate(change[0]);
            // Nested calls go to BTEE, not BT, so the rho bumps are priced with early exercise
            // too.
            double r1 = BTEE(op);
            op.setRiskFreeRate(change[1]);
            double r2 = BTEE(op);
            double[] rho = { r1, r2 };
            op.setCalType('r');
            op.setRiskFreeRate(rfrate);
            return CalculateUtil.getDiff(rho, var) / 100;
        case 't':
            // Greek:Theta
            double t1 = op.getTimeRemaining();
            // The theta inputs and the restore order match BT: half the error is passed with the
            // base time, and the first price is taken at t1.
            double[] ta = { (error / 2), t1 };
            double[] change1 = CalculateUtil.numeratorOfGreeks(error, t1);
            op.setCalType('p');
            op.setTimeRemaining(t1);
            double theta1 = BTEE(op);
            op.setTimeRemaining(change1[1]);
            double theta2 = BTEE(op);
            double[] theta = { theta1, theta2 };
            op.setCalType('t');
            op.setTimeRemaining(t1);
            return -CalculateUtil.getDiff(theta, ta) / trDays;
        case 'v':
            // Greek:Vega
            double vol = op.getVol();
            double[] var2 = { error, vol };
            double[] change2 = CalculateUtil.numeratorOfGreeks(error, vol);
            op.setCalType('p');
            op.setVol(change2[0]);
            double vega1 = BTEE(op);
            op.setVol(change2[1]);
            double vega2 = BTEE(op);
            double[] vega = { vega1, vega2 };
            op.setCalType('v');
            op.setVol(vol);
            return CalculateUtil.getDiff(vega, var2) / 100;
        default:
            throw new IllegalArgumentException("Can't identify calculation type '"
                                               + t + "' !");
        }

    }

    /**
     * The trinary lattice with early exercise: TT's three-child roll-back, followed by the
     * node-wise max against optionPrice's level values.
     */
    public static double TTEE(OptionParameter op) { // Trinary Tree

        ArrayList<double[]> underPrice = (ArrayList) NumericMethods
                .trinaryTree(op).get("underlyingPrice");
        ArrayList<double[]> probo = (ArrayList) NumericMethods.trinaryTree(op)
                .get("prob");
        ArrayList<double[]> price = op.optionPrice(underPrice);
        int trDays = ParameterConstant.getTradeDays();
        char t = op.getCalType();
        double error = ParameterConstant.getErrorOfGreeks();
        switch (t) {
        case 'p':
            // Price
            double[] prob = probo.get(0);
            double gamma = probo.get(1)[0];
            for (int i = price.size() - 2; i >= 0; i--) {
                double[] price1 = price.get(i + 1);
                // Continuation values for level i, two nodes shorter than level i+1. The max loop
                // below requires the stored level i to fit within this length.
                double[] price2 = new double[price1.length - 2];
                for (int t1 = 0; t1 < price1.length - 2; t1++) {
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1] + prob[2] * price1[t1 + 2]);
                    price2[t1] = sum;
                }
                // keep the larger of exercise value and continuation value
                double[] price3 = price.get(i);
                // In-place max between the stored value and the rolled-back value, as in BTEE.
                for (int t2 = 0; t2 < price3.length; t2++) {
                    price3[t2] = Math.max(price3[t2], price2[t2]);
                }
                price.set(i, price3);
            }
            double[] result = price.get(0);
            return result[0];
        case 'd':
            // Greek:Delta
            prob = probo.get(0);
            gamma = probo.get(1)[0];
            for (int i = price.size() - 2; i >= 0; i--) {
                double[] price1 = price.get(i + 1);
                double[] price2 = new double[price1.length - 2];
                for (int t1 = 0; t1 < price1.length - 2; t1++) {
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1] + prob[2] * price1[t1 + 2]);
                    price2[t1] = sum;
                }
                double[] price3 = price.get(i);
                for (int t2 = 0; t2 < price3.length; t2++) {
                    price3[t2] = Math.max(price3[t2], price2[t2]);
                }
                price.set(i, price3);
            }
            // Delta reads level 1 of the exercise-adjusted trinary lattice. The tree needs at
            // least two levels, and level 1 needs three nodes.
            double[] price1 = price.get(1);
            double[] underPrice1 = underPrice.get(1);
            double a1 = price1[0];
            double a2 = price1[2];
            double b1 = underPrice1[0];
            double b2 = underPrice1[2];
            return (a1 - a2) / (b1 - b2);
        case 'g':
            // Greek:Gamma
            prob = probo.get(0);
            gamma = probo.get(1)[0];
            for (int i = price.size() - 2; i >= 0; i--) {
                price1 = price.get(i + 1);
                double[] price2 = new double[price1.length - 2];
                for (int t1 = 0; t1 < price1.length - 2; t1++) {
                    double sum = gamma * (prob[0] * price1[t1] + prob[1]
                            * price1[t1 + 1] + prob[2] * price1[t1 + 2]);
                    price2[t1] = sum;
                }
                double[] price3 = price.get(i);
                for (int t2 = 0; t2 < price3.length; t2++) {
                    price3[t2] = Math.max(price3[t2], price2[t2]);
                }
                price.set(i, price3);
            }
            // Gamma uses level 1's three nodes with the same neighbour-slope formula as the other
            // methods.
            price1 = price.get(1);
            underPrice1 = underPrice.get(1);
            double a0 = price1[0];
            a1 = price1[1];
            a2 = price1[2];
            double b0 = underPrice1[0];
            b1 = underPrice1[1];
            b2 = underPrice1[2];

            double c0 = (a0 - a1) / (b0 - b1);
            double c1 = (a1 - a2) / (b1 - b2);
            return 2 * (c0 - c1) / (b0 - b2);

        case 'r':
            // Greek:Rho
            double rfrate = op.getRiskFreeRate();
            double[] var = { error, rfrate };
            double[] change = CalculateUtil.numeratorOfGreeks(error, rfrate);
            op.setCalType('p');
            op.setRiskFreeRate(change[0]);
            // Each bumped price recurses into TTEE with type 'p', so the whole lattice is rebuilt
            // twice for every Greek.
            double r1 = TTEE(op);
            op.setRiskFreeRate(change[1]);
            double r2 = TTEE(op);
            double[] rho = { r1, r2 };
            op.setCalType('r');
            op.setRiskFreeRate(rfrate);
            return CalculateUtil.getDiff(rho, var) / 100;
        case 't':
            // Greek:Theta
            double t1 = op.getTimeRemaining();
            double[] ta = { error / 2, t1 };
            double[] change1 = CalculateUtil.numeratorOfGreeks(error, t1);
            op.setCalType('p');
            op.setTimeRemaining(t1);
            double theta1 = TTEE(op);
            op.setTimeRemaining(change1[1]);
            double theta2 = TTEE(op);
            double[] theta = { theta1, theta2 };
            op.setCalType('t');
            op.setTimeRemaining(t1);
            // The theta result is negated and scaled per trading day, as in the other three
            // methods.
            return -CalculateUtil.getDiff(theta, ta) / trDays;
        case 'v':
            // Greek:Vega
            double vol = op.getVol();
            double[] var2 = { error, vol };
            double[] change2 = CalculateUtil.numeratorOfGreeks(error, vol);
            op.setCalType('p');
            op.setVol(change2[0]);
            double vega1 = TTEE(op);
            op.setVol(change2[1]);
            double vega2 = TTEE(op);
            double[] vega = { vega1, vega2 };
            op.setCalType('v');
            op.setVol(vol);
            return CalculateUtil.getDiff(vega, var2) / 100;
        default:
            // An unrecognised calculation type throws before any node of op is changed.
            throw new IllegalArgumentException("Can't identify calculation type '"
                                               + t + "' !");
        }

    }

}
