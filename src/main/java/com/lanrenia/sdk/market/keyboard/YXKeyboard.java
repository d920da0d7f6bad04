/*
 * Drives one shared on-screen digit keyboard that stands in for the system soft keyboard on any
 * number of bound EditText fields. Binding adds focus and click listeners to a field. When a field
 * gains focus or is clicked, it becomes mEditText, the view is rebuilt or moved to that field's
 * Activity, the system soft input is hidden, and the view is shown after a delay on the main
 * looper. Key presses return through the listener built in init and edit mEditText at its cursor,
 * while losing focus cancels a pending show and dismisses the view.
 */
package com.lanrenia.sdk.market.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class YXKeyboard {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile YXKeyboard instance = null;

    private Activity mContext;
    private EditText mEditText; // 绑定的输入框
    private YXKeyboardView keyboardView;
    private OnKeyboardShowListener onKeyboardShowListener;
    private boolean keyboardViewPortrait = true;
    /**
     * WeakHashMap keys mean membership here does not keep a field alive after its screen is gone.
     */
    private final Set<EditText> noXEditTexts = Collections.newSetFromMap(new WeakHashMap<>()); // 不显示叉的输入框
    /**
     * Bound to the main looper so delayed shows run on the UI thread; it carries only those shows,
     * so clearing all its messages cancels just them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private YXKeyboard() {

    }

    public interface OnKeyboardShowListener {
        void onKeyboardShow();

        void onKeyboardDismiss();
    }


    public static YXKeyboard getInstance() {
        if (instance == null) {
            synchronized (YXKeyboard.class) {
                if (instance == null) {
                    instance = new YXKeyboard();
                }
            }
        }
        return instance;
    }

    private void init(Activity context) {
        mContext = context;
        // Rebuilt when no view exists or the orientation differs from the one it was inflated in,
        // so a view inflated in one orientation is not reused in the other; otherwise the existing
        // view is just moved to this Activity.
        if (keyboardView == null || isPortrait(context) != keyboardViewPortrait) {
            // 键盘的点击事件回调监听 点击数字、点击删除
            keyboardViewPortrait = isPortrait(context);
            keyboardView = new YXKeyboardView(mContext, new YXKeyboardListener() {
                @Override
                public void onClickWord(String content) {
                    keyboardAdd(content);
                }

                @Override
                public void onClickDelete() {
                    keyboardRemove();
                }
            });
        } else {
            keyboardView.setContext(mContext);
        }

        // A null listener leaves the view's current one in place, and a freshly built view starts
        // with none.
        if (onKeyboardShowListener != null) {
            keyboardView.setOnKeyboardShowListener(onKeyboardShowListener);
        }
    }


    /**
     * A plain bind removes the field from noXEditTexts, so it undoes an earlier noX bind of the
     * same field.
     */
    public void bindEditText(Activity context, EditText editText) {
        mEditText = editText;
        noXEditTexts.remove(editText);
        init(context);

        // Keeps the system soft keyboard from opening on focus, so only this keyboard appears.
        mEditText.setShowSoftInputOnFocus(false);

        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // One instance serves many fields, so the target field and its Activity (which a
                // later screen's bind may have replaced) are re-read each time.
                mEditText = (EditText) v;
                if (mContext != context) {
                    init(context);
                }
                hideSoftKeyboard();
                showKeyboard();
            } else {
                dismissKeyboard();
            }
        });

        // A click on a field that already has focus fires no focus change, so this reopens the
        // keyboard, for example after its close icon dismissed it.
        mEditText.setOnClickListener(v -> {
            mEditText = (EditText) v;
            if (mContext != context) {
                init(context);
            }
            showKeyboard();
        });

    }

    /**
     * The listener is stored on the shared instance, so it applies to every field, not only this
     * one.
     */
    public void bindEditText(Activity context, EditText editText, OnKeyboardShowListener listener) {
        onKeyboardShowListener = listener;
        bindEditText(context, editText);
    }

    public void noXBindEditText(Activity context, EditText editText) {
        // The field is added only after bindEditText, which would otherwise remove it again;
        // showKeyboard re-applies the blank x each time this field is served.
        bindEditText(context, editText);

        // 不显示叉的键盘
        noXEditTexts.add(editText);
        keyboardView.removeX();
    }

    public void noXBindEditText(Activity context, EditText editText, OnKeyboardShowListener listener) {
        bindEditText(context, editText, listener);

        // 不显示叉的键盘
        noXEditTexts.add(editText);
        keyboardView.removeX();
    }

    private void hideSoftKeyboard() {
        // getCurrentFocus is null when nothing in the window has focus, and then nothing is
        // hidden.
        View view = mContext.getCurrentFocus();
        if (view != null) { //隐藏系统软键盘
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 删除
     */
    private synchronized void keyboardRemove() {
        // Deletes the character before the cursor: text 1234 with the cursor at 2 becomes 134 with
        // the cursor at 1, while empty text or a cursor at 0 changes nothing.
        StringBuilder content = new StringBuilder(mEditText.getText().toString());
        int current = mEditText.getSelectionStart();
        if (TextUtils.isEmpty(content) || current == 0) {
            return;
        }
        content.deleteCharAt(current - 1);
        // Replacing the whole text moves the cursor, so it is set again afterwards.
        mEditText.setText(Editable.Factory.getInstance().newEditable(content));
        mEditText.setSelection(current - 1);
    }

    /**
     * 加入字符
     */
    private synchronized void keyboardAdd(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        StringBuilder editContent = new StringBuilder(mEditText.getText().toString());
        // Inserts at the cursor: text 12, cursor 1 and key 5 give 152 with the cursor at 2.
        int current = mEditText.getSelectionStart();
        editContent.insert(current, content);

        // Compared after setText: an unchanged length means the field's input filters rejected the
        // insert, so the cursor stays where it was.
        int length = mEditText.getText().toString().length();

        mEditText.setText(Editable.Factory.getInstance().newEditable(editContent));

        if (mEditText.getText().toString().length() == length) {
            mEditText.setSelection(current);
        } else {
            mEditText.setSelection(current + 1);
        }

    }


    private void showKeyboard() {
        // The x key is shown or blanked for the field now served, since all fields share the view.
        if (noXEditTexts.contains(mEditText)) {
            keyboardView.removeX();
        } else {
            keyboardView.showX();
        }
        // YXKeyboardView.show ignores calls while visible, so a focus change and a click together
        // add the view once.
        handler.postDelayed(() -> {
            keyboardView.show();
        }, 100);
    }


    private void dismissKeyboard() {
        // A show still waiting out its delay is dropped, so it cannot open after this dismiss.
        handler.removeCallbacksAndMessages(null);
        keyboardView.dismiss();
    }


    /**
     * Any orientation other than portrait, including undefined, returns false.
     */
    public static boolean isPortrait(Activity activity) {
        final Configuration config = activity.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
