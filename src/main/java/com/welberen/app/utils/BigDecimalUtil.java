package com.welberen.app.utils;

import java.math.BigDecimal;

/**
 * add, sub and mul build their operands with new BigDecimal(double), so each one is the exact
 * binary value of the double, not its decimal text; div and getPrice round the decimal text.
 */
public class BigDecimalUtil {
    //加法
    public static double add(double a, double b){
        BigDecimal decimalA = new BigDecimal(a);
        BigDecimal decimalB = new BigDecimal(b);
        return decimalA.add(decimalB).doubleValue();
    }

    //减法
    public static double sub(double a, double b){
        BigDecimal decimalA = new BigDecimal(a);
        BigDecimal decimalB = new BigDecimal(b);
        return decimalA.subtract(decimalB).doubleValue();
    }

    //乘法
    public static double mul(double a, double b){
        BigDecimal decimalA = new BigDecimal(a);
        BigDecimal decimalB = new BigDecimal(b);
        return decimalA.multiply(decimalB).doubleValue();
    }

    //除法
    public static double div(double a, double b, int scale) throws IllegalAccessException {
        if(scale < 0){
            throw new IllegalAccessException("精确度不能小于0");
        }
        BigDecimal decimalA = BigDecimal.valueOf(a);
        BigDecimal decimalB = BigDecimal.valueOf(b);
        return decimalA.divide(decimalB,scale,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 格式化后的四舍五入
     * @param price
     * @return
     */
    public static double getPrice(double price){
        // Rounds half-up to two places; for example, 12.3456 gives 12.35. Rounding applies to the
        // decimal text of the double, so 1.005 gives 1.01.
        BigDecimal priceBD = BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP);
        return priceBD.doubleValue();
    }
}
