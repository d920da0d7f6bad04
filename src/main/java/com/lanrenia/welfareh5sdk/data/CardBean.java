package com.lanrenia.welfareh5sdk.data;

/**
 * @Description: 网页传来的会员卡信息；读取它的开卡界面不在本工程中，所以没有字段
 */
public class CardBean {
}
