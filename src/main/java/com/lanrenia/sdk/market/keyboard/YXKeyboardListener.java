/*
 * Callback pair a custom keyboard uses to report key presses.
 */
package com.lanrenia.sdk.market.keyboard;

/**
 * 键盘按键回调：数字键给出键上的文字，删除键单独回调
 */
public interface YXKeyboardListener {
    void onClickWord(String content);

    void onClickDelete();
}
