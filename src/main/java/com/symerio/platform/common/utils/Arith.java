package com.symerio.platform.common.utils;

/**
 * The exact subtraction of PriceUtils under the name SubmitOrderAdapter uses.
 */
public class Arith {

    public static double sub(double v1, double v2) {
        return PriceUtils.subtract(v1, v2);
    }
}
