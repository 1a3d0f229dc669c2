/*
 * Prints a millisecond timestamp before, between and after two million-iteration loops, so the
 * gaps between timestamps show how long each parsing approach takes.
 */
package com.drarotor.utilities.java;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 比较 Integer.parseInt 与 new BigInteger 的耗时。
 */
public class TestLabor {
    public static void main(String[] args) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");// 设置日期格式
        Date now = new Date(); // 当前日期
        String strDate = sdfDate.format(now); // 格式化日期
        System.out.println(strDate);
        // The parse result is discarded, so each iteration only costs the toString and the parse.
        for (Integer i = 0; i < 1000000; i++) {
            String number = i.toString();

            Integer.parseInt(number);
        }

        now = new Date(); // 当前日期
        strDate = sdfDate.format(now); // 格式化日期
        System.out.println(strDate);
        // Uses the same inputs, 0 to 999999, as the first loop, so the two timings compare like
        // for like.
        for (Integer i = 0; i < 1000000; i++) {
            String number = i.toString();

            new BigInteger(number);
        }
        now = new Date(); // 当前日期
        strDate = sdfDate.format(now); // 格式化日期
        System.out.println(strDate);
    }
}
