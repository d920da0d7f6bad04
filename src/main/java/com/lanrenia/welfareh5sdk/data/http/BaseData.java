package com.lanrenia.welfareh5sdk.data.http;

/**
 * @Description: 接口返回的公共外层 {code, msg, data}。code为1表示成功；公告接口的type为公告展示类型
 */
public class BaseData {
    /**
     * Compare with 1 for success; any other value is a failure described by msg.
     */
    public int code;
    public String msg;
    //公告类型 1.落地页公告 2.图文公告 3.图片公告
    public String type;
}
