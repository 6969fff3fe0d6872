/*
 * Formats byte counts as short strings with units, one method for transfer speeds and one for file
 * sizes.
 */
package com.veldatia.mylockscreen.util.tool;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Describe:计算工具类 把数值转化成String
 */
public class ComputationalUtil {
    /**
     * 将下载速度转化成String
     *
     * @param Speed  下载速度
     * @return 下载速度
     */
    public static String getDownloadSpeed(long Speed){
        String str;
        // The thresholds are strict. 2097152 gives "2.00 M/S", and 1536 gives "1 K/S" because
        // kilobytes use integer division. Exactly 1024 stays "1024 B/S", and 0 or a negative value
        // gives "<1 bit/s".
        if(Speed > 1048576){
            DecimalFormat format=new DecimalFormat("#####0.00");
            double temp=Speed*1.0/1024/1024;
            str= format.format(temp)+" M/S";
        } else if(Speed > 1024){
            str=Speed/1024+" K/S";

        } else if(Speed>0){
            str=Speed+" B/S";
        } else {
            str="<1 bit/s";
        }
        return str;
    }


    /**
     * 将文件大小转换成K 或者M ，并加上单位
     *
     * @param size  文件大小
     * @return 文件大小字符串
     */
    public static String compuKOrM(double size) {
        String bString="";
        // Zero or negative sizes return the empty string. 1536 becomes 1.5 KB and prints "1.5K",
        // while above 1024 KB the value switches to megabytes with two decimals.
        if(size>0) {
            DecimalFormat dFormatter = new DecimalFormat("#.0");
            double kb = size / 1024 ;
            if (kb > 1024) {
                DecimalFormat dFormatter1 = new DecimalFormat("#.00");
                double m = kb / 1024 ;
                bString = dFormatter1.format(new BigDecimal(m)) + "M";
            } else {
                bString = dFormatter.format(new BigDecimal(kb)) + "K";
            }
        }
        return bString;

    }
}
