/*
 * Holds the coin reward of a beginner task as a string, with no parsing here.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 新手任务奖励
 */
public class MinTaskBean {
    public String coin;
}
