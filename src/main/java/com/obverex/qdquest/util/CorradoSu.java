/*
 * Holds a skew and kurtosis pair and prices an option by adding skew and kurtosis correction terms
 * to a base price. corradoSu reaches the option only through reflection. It copies the option
 * through a public constructor taking its own class, sets the copy to a call and takes the copy's
 * bsm value. It reads the other inputs from the original through getters declared on the option's
 * direct superclass. A put is then derived from the call by put–call parity, and any reflection
 * failure prints a stack trace and returns 0.
 */
package com.obverex.qdquest.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CorradoSu {
    double skew; // 偏度
    double kurtosis; // 峰度
    
    /**
     * Package-private; leaves skew and kurtosis at 0.
     */
    CorradoSu() {
        
    }
    
    public CorradoSu(double mu3, double mu4) {
        skew = mu3;
        kurtosis = mu4;
    }
    
    /**
     * Copies both values, so later setters on either object leave the other unchanged.
     */
    public CorradoSu(CorradoSu p) {
        skew = p.skew;
        kurtosis = p.kurtosis;
    }

    /**
     * @return the skew
     */
    public double getSkew() {
        return skew;
    }

    /**
     * @param skew the skew to set
     */
    public void setSkew(double skew) {
        this.skew = skew;
    }

    /**
     * @return the kurtosis
     */
    public double getKurtosis() {
        return kurtosis;
    }

    /**
     * @param kurtosis the kurtosis to set
     */
    public void setKurtosis(double kurtosis) {
        this.kurtosis = kurtosis;
    }
    
    // 标准正态分布概率密度函数
    private static double ND(double x) {
        return CalculateUtil.chi(x);
    }
    
    
    // Corrado-Su 期权定价模型
    public static double corradoSu(Object option, CorradoSu p) {
        double price = 0;
        // 首先反射获取相关属性满足公式定价使用
        Class<?> c = option.getClass(); // 获取类定义
        Class<?> cs = c.getSuperclass(); // 获取父类信息
        try {
            Constructor<?> ctr = c.getConstructor(c); // 获取构造函数实例          
            
            Method getOptType = cs.getDeclaredMethod("getOptType");
            Method getUnderlyingPrice = cs.getDeclaredMethod("getUnderlyingPrice");
            Method getStrike =  cs.getDeclaredMethod("getStrike");
            Method getVol = cs.getDeclaredMethod("getVol");
            
            Method getR = cs.getDeclaredMethod("getRiskFreeRate");
            Method getT = cs.getDeclaredMethod("getTimeRemaining");
            Method getQ = cs.getDeclaredMethod("getDividendRate");
            Method setOptType = cs.getDeclaredMethod("setOptType", new Class[]{char.class});
            Method bsm = cs.getDeclaredMethod("bsm");
            try {
                // Only the copy is switched to a call, so bsm gives a call price whatever type the
                // original has, and setOptType is never invoked on option.
                Object opt = ctr.newInstance(option);
                setOptType.invoke(opt, 'c');// 先设定call
                // invoke获取参数属性
                char optType = (char)getOptType.invoke(option);
                double s = (double)getUnderlyingPrice.invoke(option);
                double k = (double)getStrike.invoke(option);
                double vol = (double)getVol.invoke(option);
                
                double t = (double)getT.invoke(option);
                double r = (double)getR.invoke(option);
                double q = (double)getQ.invoke(option);
                double b = r - q;// 持有成本b = r -q ;
                
                double mu3 = p.getSkew();// 偏度
                double mu4 = p.getKurtosis();// 峰度
                
                double sigmaT = vol * Math.sqrt(t);
                
                // w(x,T)
                double w = mu3 * Math.pow(sigmaT, 3) / 6 + mu4 * Math.pow(sigmaT, 4) / 24;
                
                // d(x2,T)
                double d = (Math.log(s / k)  + (b + vol * vol / 2) * t - Math.log(1 + w)) / (sigmaT);
                
                // 红利贴现后的标的价格
                double sq = s * Math.exp(-q * t);
                
                // q3
                double q3 = sq * (sigmaT) * (2 * sigmaT - d) * ND(d) / 6 / (1 + w) ;
                
                // q4
                double q4 = sq * (sigmaT) * (d * d - 3 * d * sigmaT + 3 * sigmaT * sigmaT - 1) * ND(d) / 24 / (1 + w);
                
                // 看涨期权价格
                double call = (double)bsm.invoke(opt) + mu3 * q3 + (mu4 - 3) * q4;
                
                // Any type other than 'c' is treated as a put: call − s·e^(−qt) + k·e^(−rt).
                price = (optType == 'c') ? call : (call - s * Math.exp(-q * t) + k * Math.exp(-r * t)); 
                
            }  catch (IllegalAccessException| InvocationTargetException | IllegalArgumentException | InstantiationException e) {
                // On failure price keeps its initial 0.
                e.printStackTrace();
            }            
            
        } catch (NoSuchMethodException | SecurityException e) {
            e.printStackTrace();
        }           
        return price; 

    }
}
