/*
 * Fills list rows from a_2 items, each showing a cover image, a numbered title and a detail line.
 * getView inflates a row or reuses a recycled one, keeping its views in a static holder stored in
 * the view tag, and then calls bindView. bindView passes the value of d() to Universal Image
 * Loader's displayImage with the app's shared display options, which loads the cover in the
 * background. The title and detail text are built from c() and f().
 */
package com.solmetec.apps.ctlaugh.ui.mine;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.utils.BaseListAdapter;
import com.ximalaya.ting.android.sdkdownloader.c.a_2;

/**
 * 已下载专辑Adapter
 */
public class SearchResultAdapter extends BaseListAdapter<a_2> {
    public SearchResultAdapter(Activity context) {
        super(context);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        a_2 album_info = getItem(position);
        SearchResultHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_search_result, parent, false);

            holder = new SearchResultHolder();
            holder.coverImage = convertView.findViewById(R.id.search_album_cover);
            holder.titleView = convertView.findViewById(R.id.tv_search_title);
            holder.detailView = convertView.findViewById(R.id.tv_search_detail);
            holder.itemView = convertView;

            convertView.setTag(holder);
        } else {
            holder = (SearchResultHolder) convertView.getTag();
        }

        bindView(position, holder, album_info);

        return convertView;
    }

    /**
     * The background and detail text color are set on every bind, not once at inflate, so fresh
     * and recycled rows end up looking the same.
     */
    private void bindView(int position, SearchResultHolder holder, a_2 album_info){
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        ImageLoader.getInstance().displayImage(album_info.d(), holder.coverImage, App.getDisplayOptions());
        // Positions start at 0 and the shown numbers start at 1: position 0 gives "1. " followed
        // by c().
        holder.titleView.setText((position+1)+ ". " + album_info.c());
        // The detail line joins "下载成功: ", the value of f() and "首".
        holder.detailView.setText("下载成功: " + album_info.f() + "首");
        holder.detailView.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
    }

    /**
     * Static holder, so it keeps no reference to the adapter; it is filled once per inflated row.
     */
    private static class SearchResultHolder {
        ImageView coverImage;
        TextView titleView;
        TextView detailView;
        View itemView;
    }
}
