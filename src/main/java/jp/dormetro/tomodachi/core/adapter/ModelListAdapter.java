/*
 * Abstract list adapter for ActiveAndroid Model rows. It passes the context, row layout and list
 * straight to BindingArrayAdapter, and each subclass supplies its own reload through refresh().
 */
package jp.dormetro.tomodachi.core.adapter;

import android.content.Context;

import com.activeandroid.Model;

import java.util.List;

import jp.dormetro.common.android.adapter.BindingArrayAdapter;

/**
 * Model用の一覧リストアダプタ
 *
 */
public abstract class ModelListAdapter<T extends Model>
        extends BindingArrayAdapter<T> {

    public ModelListAdapter(Context context, int layoutResourceId, List<T> objects) {
        super(context, layoutResourceId, objects);
    }

    public abstract void refresh();
}
