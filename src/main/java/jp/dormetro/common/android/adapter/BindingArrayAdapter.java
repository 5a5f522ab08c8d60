package jp.dormetro.common.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter that inflates rows through newView() and fills them through bindView().
 */
public abstract class BindingArrayAdapter<T> extends ArrayAdapter<T> {
    private final LayoutInflater inflater;
    private final int layoutId;
    private final List<T> items;

    public BindingArrayAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.items = items;
    }

    protected abstract View newView();

    public abstract void bindView(View view, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView();
        bindView(view, position);
        return view;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * The list the adapter shows; add, remove and insert change this same list.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the contents of the shown list; the caller calls notifyDataSetChanged().
     */
    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
    }
}
