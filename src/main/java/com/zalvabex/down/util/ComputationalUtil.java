/*
 * Turns byte counts into short display strings, using 1024-based units.
 */
package com.zalvabex.down.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 一些需要计算的方法
 *
 */

public class ComputationalUtil {

    /**
     * Picks a unit by range. For example, 3,500,000 gives 3.34 M/S, and 5000 gives 4 K/S because
     * integer division truncates. 500 gives 500 B/S, and zero or a negative value gives the fixed
     * <1 bit/s text. Because the comparisons are strict, exactly 1024 lands in B/S.
     */
    public static String getDownloadSpeed(long data) {
        String speed = "";
        if (data > 1024 * 1024) {
            DecimalFormat df = new DecimalFormat("#####0.00");
            double newData = data * 1.0 / 1024 / 1024;
            speed = df.format(newData) + " M/S";
        } else if (data > 1024) {
            speed = data / 1024 + " K/S";
        } else if (data > 0) {
            speed = data + " B/S";
        } else {
            speed = "<1 bit/s";
        }
        return speed;
    }

    /**
     * Returns an empty string for zero or less. For example, 5000 gives 4.9K, 512 gives .5K with
     * no leading zero, and 2,097,152 divides twice to give 2.00M.
     */
    public static String compuKOrM(double d) {
        String text = "";
        if (d > 0) {
            double num = 1024.0;
            DecimalFormat dFormatter = new DecimalFormat("#.0");

            double result = d / num;
            if (result > num) {
                DecimalFormat dFormatter1 = new DecimalFormat("#.00");
                text = dFormatter1.format(new BigDecimal(result / num)) + "M";
            } else {
                text = dFormatter.format(new BigDecimal(result)) + "K";
            }
        }

        return text;

    }

}
