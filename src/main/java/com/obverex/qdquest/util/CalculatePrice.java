/*
 * Prices an option object reflectively: the superclass of its runtime class reports, through
 * getMethod, the name of its no-argument pricing method, which is then invoked on the object.
 * Reflection failures are logged and produce -9999.
 */
package com.obverex.qdquest.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @Title CalculatePrice
 * @Description 期权计价类
 */
public class CalculatePrice {

	/**
	 * 计算期权价格
	 * 
	 * @Title getPrice
	 * @Return double
	 * @param option
	 */
	public static double getPrice(Object option) {
		double price = 0;
		Class<?> c = option.getClass();
		Class<?> cs = c.getSuperclass();

		Log log = LogFactory.getLog(c);

		try {
			// 父类的 getMethod 返回实际计价方法的名称
			Method getMethod = cs.getDeclaredMethod("getMethod");
			// getDeclaredMethod looks only at the superclass's own declarations, so the pricing
			// method must be declared there.
			Method m = cs.getDeclaredMethod((String) getMethod.invoke(option));
			price = (double) m.invoke(option);

		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			log.info("调用方法异常 ", e);
			price = -9999;
		}

		return price;
	}

}
