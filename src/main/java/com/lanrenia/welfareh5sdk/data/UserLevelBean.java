/*
 * One public string field; no parsing or checking of the level happens here.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 上一次上报的红包等级
 */
public class UserLevelBean {
    public String level;
}
