/*
 * Base for the wallet dialog's native pages. The constructor inflates a shared frame with a title
 * and a back button, inflates the subclass layout into its content area, and then calls initView.
 * Because all of this runs inside the superclass constructor, subclass field initializers have not
 * run yet when getTitleName, getLayoutName and initView are called.
 */
package com.lanrenia.welfareh5sdk.ui.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.utils.RUtil;

/**
 * A native page of the wallet dialog: a title bar with a back button above the content layout
 * named by getLayoutName. The views are built, and initView run, in the constructor.
 */
public abstract class BaseView {
    protected Context context;
    private final View view;
    private OnBackClickListener onBackClickListener;

    public BaseView(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's layout attributes in the XML are ignored until
        // the caller adds the view to a container.
        view = LayoutInflater.from(context).inflate(RUtil.layout("sdk7477_base_view"), null);
        ((TextView) view.findViewById(RUtil.id("sdk7477_base_view_title"))).setText(getTitleName());
        view.findViewById(RUtil.id("sdk7477_base_view_back")).setOnClickListener(v -> {
            // Back does nothing until setBackClickListener is called; the listener is read at
            // click time, so it can be set after construction.
            if (onBackClickListener != null) {
                onBackClickListener.onClick(v);
            }
        });
        // attachToRoot is true, so the content is added directly into the frame's content area.
        LayoutInflater.from(context).inflate(RUtil.layout(getLayoutName()),
                (ViewGroup) view.findViewById(RUtil.id("sdk7477_base_view_content")), true);
        initView();
    }

    protected abstract String getLayoutName();

    protected abstract String getTitleName();

    protected abstract void initView();

    protected View findViewByIdStr(String idName) {
        return view.findViewById(RUtil.id(idName));
    }

    public View getView() {
        return view;
    }

    public void setBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public interface OnBackClickListener {
        void onClick(View view);
    }
}
