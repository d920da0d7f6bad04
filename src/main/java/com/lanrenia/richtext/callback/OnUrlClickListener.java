package com.lanrenia.richtext.callback;

/**
 * 链接点击回调；返回 true 表示已处理，不再打开链接
 */
public interface OnUrlClickListener {
    /**
     * Return false to let the link open as usual after the callback.
     */
    boolean urlClicked(String url);
}
