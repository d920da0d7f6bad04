/*
 * Wraps one row view and its current position; views are looked up by resource name on each call,
 * with no caching.
 */
package com.lanrenia.welfareh5sdk.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * Holds one list row; its views are looked up by id name.
 */
public class BaseListHolder {
    private final View itemView;
    private int position;

    public BaseListHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getView(String idName) {
        return itemView.findViewById(RUtil.id(idName));
    }

    /**
     * The view under idName must be a TextView, or the cast throws.
     */
    public void setText(String idName, CharSequence text) {
        ((TextView) getView(idName)).setText(text);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Package-private; the adapter sets it each time the row is bound.
     */
    void setPosition(int position) {
        this.position = position;
    }
}
