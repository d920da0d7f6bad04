package com.lanrenia.welfareh5sdk.data.http;

/**
 * @Description: 奖励；读取它的功能（WelfareH5SDK.reward）为空，所以没有字段
 */
public class RewardBean {
}
