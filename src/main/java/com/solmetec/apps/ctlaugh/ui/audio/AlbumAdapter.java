/*
 * Renders each CtAlbum of a list as a row with its cover, name, artist, a track-count label and a
 * history marker. getView inflates a row only when the list supplies no recycled view, and caches
 * the child views in a holder stored as the row's tag. bindView then sets every field on each
 * call, so a recycled row never keeps values from the album it showed before.
 */
package com.solmetec.apps.ctlaugh.ui.audio;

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

public class AlbumAdapter extends BaseListAdapter<CtAlbum> {

    public AlbumAdapter(Activity context) {
        super(context);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CtAlbum album = getItem(position);

        AlbumViewHolder holder;
        View row = convertView;
        // findViewById runs once per inflated row; recycled rows reuse the holder kept in their
        // tag.
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_album, parent, false);
            holder = new AlbumViewHolder();

            holder.coverView = row.findViewById(R.id.img_album_cover);
            holder.nameView = row.findViewById(R.id.tv_album_name);
            holder.detailView = row.findViewById(R.id.tv_album_detail);
            holder.countView = row.findViewById(R.id.tv_album_cnt);
            holder.historyIcon = row.findViewById(R.id.img_icon_history);
            holder.rootView = row;
            row.setTag(holder);
        } else {
            // The cast holds because every row this adapter inflates gets an AlbumViewHolder tag
            // before it is returned.
            holder = (AlbumViewHolder) row.getTag();
        }
        bindView(position, holder, album);
        return row;
    }

    private void bindView(int position, AlbumViewHolder holder, CtAlbum album) {
        // The background is reset on every bind because the row may be a recycled view.
        holder.rootView.setBackgroundColor(Color.TRANSPARENT);

        // Universal Image Loader loads the cover from strPic into the view, using the app-wide
        // display options.
        ImageLoader.getInstance().displayImage(album.strPic, holder.coverView, App.getDisplayOptions());
        holder.nameView.setText(album.strName);
        holder.detailView.setText(album.strArtist);
        // The count text wraps nTracks in a fixed prefix and suffix; for example, nTracks 12 puts
        // 12 between them.
        holder.countView.setText("共" + album.nTracks + "首音频");

        // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the same
        // whether or not AlbumHistory holds the album.
        if(AlbumHistory.getInstance().containsAlbum(album)) {
            holder.historyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.historyIcon.setVisibility(View.INVISIBLE);
        }
    }

    private static class AlbumViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView detailView;
        TextView countView;
        ImageView historyIcon;
        View rootView;
    }
}
