package com.symerio.platform.common.utils;

import java.math.BigDecimal;

/**
 * 金额计算. Goes through BigDecimal built from each value's decimal string, so 0.1 + 0.2 gives 0.3
 * and not 0.30000000000000004.
 */
public class PriceUtils {

    public static double add(double v1, double v2) {
        return toDecimal(v1).add(toDecimal(v2)).doubleValue();
    }

    public static double subtract(double v1, double v2) {
        return toDecimal(v1).subtract(toDecimal(v2)).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        return toDecimal(v1).multiply(toDecimal(v2)).doubleValue();
    }

    private static BigDecimal toDecimal(double value) {
        return new BigDecimal(Double.toString(value));
    }
}
