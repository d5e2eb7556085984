/*
 * Prices options on a log-price grid by stepping an implicit finite-difference scheme backward in
 * time. The grid z, the time grid and the steps dt and dz come from
 * NumericMethods.finiteDifference. Terminal values come from the option's own optionPriceFD(z),
 * and rates and volatility from its superclass getters, all through reflection. Each step solves
 * one constant-coefficient tridiagonal system with solve, and FDEE also floors every step at the
 * terminal values using max. The price is read at the node equal to log(s), and -9999.0 is
 * returned if reflection fails.
 */
package com.obverex.qdquest.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FiniteDifference {
    // 追赶法求解常系数三对角方程组，结果写回 y
    private static double[] solve(double[] y, double a, double b, double g) {
        int n = y.length;
        double[] c = new double[n];
        double m = 0;
        c[0] = g / b;
        y[0] = y[0] / b;
        for (int i = 1; i < n; i++) {
            m = 1 / (b - a * c[i - 1]);
            c[i] = g * m;
            y[i] = (y[i] - a * y[i - 1]) * m;
        }

        for (int i = n - 2; i >= 0; i--) {
            y[i] = y[i] - c[i] * y[i + 1];
        }
        return y;
    }

    // 逐元素比较两个数组， 返回每个位置上较大的值
    private static double[] max(double[] x, double[] y) {
        int n = x.length;
        double[] z = new double[n];
        for (int i = 0; i < n; i++) {
            z[i] = Math.max(x[i], y[i]);
        }
        return z;
    }

    /* 欧式期权定价 -- 隐式差分法 */
    public static double FD(Object option) {
        // -9999.0 is returned when a reflective lookup or call throws.
        double price = -9999.0;
        Class<?> c = option.getClass(); // 获取类定义
        Class<?> cs = c.getSuperclass(); // 获取父类信息
        Log log = LogFactory.getLog(c);
        double[] z = (double[]) NumericMethods.finiteDifference(option).get("z");
        int step = ((double[]) NumericMethods.finiteDifference(option).get("t")).length;
        double[] diff = (double[]) NumericMethods.finiteDifference(option).get("d");
        double dt = diff[0];
        double dz = diff[1];

        try {
            // optionPriceFD is looked up on the concrete class and the getters on its direct
            // superclass; neither search climbs further.
            Method getOptionPrice = c.getDeclaredMethod("optionPriceFD", new Class[] { double[].class }); // 获取到期期权价格
            Method getVol = cs.getDeclaredMethod("getVol"); // 波动率

            Method getRiskFreeRate = cs.getDeclaredMethod("getRiskFreeRate");
            Method getDividendRate = cs.getDeclaredMethod("getDividendRate");
            Method getUnderlyingPrice = cs.getDeclaredMethod("getUnderlyingPrice");
            try {
                double[] optionPrice = (double[]) getOptionPrice.invoke(option, new Object[] { z });
                double s = (double) getUnderlyingPrice.invoke(option);
                double vol = (double) getVol.invoke(option);
                double r = (double) getRiskFreeRate.invoke(option);
                double q = (double) getDividendRate.invoke(option);

                // With m = r − q − vol²/2, the off-diagonal diffusion parts cancel the diagonal
                // one, so a + b + g = 1 + r·dt. A constant interior row is therefore divided by 1
                // + r·dt on each step.
                double a = dt / (2 * dz) * (r - q - vol * vol / 2) - dt / (2 * dz * dz) * vol * vol;
                double b = 1 + dt / (dz * dz) * (vol * vol) + r * dt;
                double g = -dt / (2 * dz) * (r - q - vol * vol / 2) - dt / (2 * dz * dz) * vol * vol;
                // Runs step − 1 times, one implicit step for each interval between the time
                // points.
                for (int i = 1; i < step; i++) {
                    optionPrice = solve(optionPrice, a, b, g);
                }
                // binarySearch needs z ascending and log(s) present exactly. Otherwise it returns
                // a negative value, and the lookup throws ArrayIndexOutOfBoundsException, which is
                // not among the caught exceptions.
                int pos = Arrays.binarySearch(z, Math.log(s)); // 查找对应的s的索引值

                price = optionPrice[pos]; // 该位置的价格就是对应定价的期权

            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                log.info("调用方法异常: " + e.getMessage(), e);
            }
        } catch (NoSuchMethodException | SecurityException e) {
            log.info("调用构造函数异常: " + e.getMessage(), e);
        }

        return price;
    }

    /* 美式期权定价 --- 隐式差分法 */
    public static double FDEE(Object option) {
        double price = -9999.0;
        Class<?> c = option.getClass(); // 获取类定义
        Class<?> cs = c.getSuperclass(); // 获取父类信息
        Log log = LogFactory.getLog(c);
        double[] z = (double[]) NumericMethods.finiteDifference(option).get("z");
        int step = ((double[]) NumericMethods.finiteDifference(option).get("t")).length;
        double[] diff = (double[]) NumericMethods.finiteDifference(option).get("d");
        double dt = diff[0];
        double dz = diff[1];

        try {
            Method getOptionPrice = c.getDeclaredMethod("optionPriceFD", new Class[] { double[].class }); // 获取到期期权价格
            Method getVol = cs.getDeclaredMethod("getVol"); // 波动率

            Method getRiskFreeRate = cs.getDeclaredMethod("getRiskFreeRate");
            Method getDividendRate = cs.getDeclaredMethod("getDividendRate");
            Method getUnderlyingPrice = cs.getDeclaredMethod("getUnderlyingPrice");
            try {
                double[] optionPrice = (double[]) getOptionPrice.invoke(option, new Object[] { z });
                double s = (double) getUnderlyingPrice.invoke(option);
                double vol = (double) getVol.invoke(option);
                double r = (double) getRiskFreeRate.invoke(option);
                double q = (double) getDividendRate.invoke(option);

                double a = dt / (2 * dz) * (r - q - vol * vol / 2) - dt / (2 * dz * dz) * vol * vol;
                double b = 1 + dt / (dz * dz) * (vol * vol) + r * dt;
                double g = -dt / (2 * dz) * (r - q - vol * vol / 2) - dt / (2 * dz * dz) * vol * vol;
                double[] optionPrice1 = optionPrice.clone(); // 继续持有的价格，到期价格保留作提前行权下限
                for (int i = 1; i < step; i++) {
                    // solve overwrites optionPrice1 in place, then max builds a new array floored
                    // by the untouched terminal values. As a result, no node's value falls below
                    // its terminal value after any step.
                    optionPrice1 = max(optionPrice, solve(optionPrice1, a, b, g));
                }
                int pos = Arrays.binarySearch(z, Math.log(s)); // 查找对应的s的索引值

                price = optionPrice1[pos]; // 该位置的价格就是对应定价的期权

            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                log.info("调用方法异常: " + e.getMessage(), e);
            }
        } catch (NoSuchMethodException | SecurityException e) {
            log.info("调用构造函数异常: " + e.getMessage(), e);
        }

        return price;
    }
}
