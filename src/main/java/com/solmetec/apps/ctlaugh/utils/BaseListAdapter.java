/*
 * Abstract Android list adapter that holds a List of items and leaves row views to subclasses.
 * setData, addData and clearData change the list and then call refresh, which runs
 * notifyDataSetChanged so the attached list view redraws.
 */
package com.solmetec.apps.ctlaugh.utils;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Null until setData is called; getCount and getItem treat null as an empty list.
     */
    protected List<T> items;
    protected Activity activity;

    public BaseListAdapter(Activity context) {
        super();
        activity = context;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public final T getItem(final int position) {
        if (items == null) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {

        return position;
    }

	/**
	 * Hook that does nothing by default, called by setData with the new item count before refresh.
	 */
	public void onDataSizeChanged(int size) {
		
	}
    
    /**
     * Keeps the caller's list itself, so later changes to that list show here; a null list throws
     * at list.size().
     */
    public void setData(List<T> list){
    	items = list;
    	//通知数据数量变化
    	onDataSizeChanged(list.size());
        refresh();
    }

    /**
     * Needs setData to have run first, because items.addAll throws when items is null.
     */
    public void addData(List<T> list) {
        if (list != null) {
            items.addAll(list);
            refresh();
        }
    }

    public void clearData() {
        if (items != null && items.size() != 0)
            items.clear();
        refresh();
    }

    public final List<T> getData() {
        return items;
    }
    
    public void refresh() {
        notifyDataSetChanged();
    }
}
