/*
 * Base adapter for ListView-style lists. Rows use a layout resource looked up by name once in the
 * constructor, and are inflated only when no recycled view is offered. Each row is filled by the
 * subclass through convert, using the holder stored on the row. The list passed in is kept by
 * reference, and getData returns that same object.
 */
package com.lanrenia.welfareh5sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are inflated from a layout given by name. Each row keeps its
 * BaseListHolder as the view's tag; subclasses fill the row in convert.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    private final int layoutId;
    private final List<T> data;

    public BaseListAdapter(Context context, String layoutName) {
        this(context, layoutName, new ArrayList<>());
    }

    public BaseListAdapter(Context context, String layoutName, List<T> data) {
        this.context = context;
        this.layoutId = RUtil.layout(layoutName);
        this.data = data;
    }

    protected abstract void convert(BaseListHolder helper, T item);

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows already carry their holder, so only new rows are inflated; attachToRoot is
        // false because the list adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            convertView.setTag(new BaseListHolder(convertView));
        }
        BaseListHolder holder = (BaseListHolder) convertView.getTag();
        // Reset on every bind, since a recycled holder still holds the position of the row it
        // showed before.
        holder.setPosition(position);
        convert(holder, getItem(position));
        return convertView;
    }
}
