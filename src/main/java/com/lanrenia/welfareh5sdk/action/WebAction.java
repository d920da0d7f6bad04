package com.lanrenia.welfareh5sdk.action;

/**
 * @Description: 网页界面的动作；类名用作Intent参数的键，值为1时页面加载后刷新用户信息并关闭
 */
public class WebAction {
}
