/*
 * Turns a list of CtAlbum items into grid rows for search results. getView reuses a recycled row
 * when one is offered and keeps that row's child views in a holder stored as its tag. bindView
 * then fills the row from the item at that position.
 */
package com.solmetec.apps.ctlaugh.ui.search;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.CtAlbum;
import com.solmetec.apps.ctlaugh.utils.BaseListAdapter;

public class AlbumListAdapter extends BaseListAdapter<CtAlbum> {

    public AlbumListAdapter(Activity context)
    {
        super(context);
    }

    /**
     * Returning true for every position lets item clicks reach the grid's listener for every row.
     */
    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        CtAlbum album_info = getItem(position);

        View row = convertView;
        AlbumViewHolder holder;
        // Inflation and findViewById run only for new rows, because a recycled row already carries
        // its holder in its tag.
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_search_result, parent, false);
            holder = new AlbumViewHolder();
            holder.cover = row.findViewById(R.id.search_album_cover);
            holder.title = row.findViewById(R.id.tv_search_title);
            holder.detail = row.findViewById(R.id.tv_search_detail);
            holder.row = row;
            row.setTag(holder);
        } else {
            holder = (AlbumViewHolder)row.getTag();
        }

        bindView(position, holder, album_info);

        return row;
    }

    private void bindView(final int position, AlbumViewHolder holder, final CtAlbum album_info)
    {
        // The background is reset on each bind because a recycled row may have been shown for
        // another item.
        holder.row.setBackgroundColor(Color.TRANSPARENT);
        ImageLoader.getInstance().displayImage(album_info.strPic, holder.cover, App.getDisplayOptions());

        // Titles are numbered from one, so position 0 shows as "1. " followed by the album name.
        holder.title.setText((position + 1) + ". " + album_info.strName);
        holder.detail.setText(album_info.strArtist + "  共" + album_info.nTracks + "首");
    }

    private static class AlbumViewHolder {

        View row;
        ImageView cover;
        TextView title;
        TextView detail;
    }
}
