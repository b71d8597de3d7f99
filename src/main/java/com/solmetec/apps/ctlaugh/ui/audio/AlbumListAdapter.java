/*
 * Renders each CtAlbum as a list row with its cover image, name, artist and track count, reusing
 * inflated rows through a holder stored in the row's tag. getView inflates or recycles the row,
 * then bindView sets every field, so a recycled row never shows an earlier album's data.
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

public class AlbumListAdapter extends BaseListAdapter<CtAlbum> {

    public AlbumListAdapter(Activity context){
        super(context);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CtAlbum album = getItem(position);
        View row = convertView;
        AlbumViewHolder holder = null;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // views are looked up once and cached in the holder.
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_album, parent, false);
            holder = new AlbumViewHolder();
            holder.cover = row.findViewById(R.id.img_album_cover);
            holder.name = row.findViewById(R.id.tv_album_name);
            holder.detail = row.findViewById(R.id.tv_album_detail);
            holder.count  = row.findViewById(R.id.tv_album_cnt);
            holder.historyIcon = row.findViewById(R.id.img_icon_history);
            holder.root = row;
            row.setTag(holder);
        } else {
            holder = (AlbumViewHolder) row.getTag();
        }
        bindView(position, holder, album);
        return row;
    }

    private void bindView(int position, AlbumViewHolder holder, CtAlbum album) {
        holder.root.setBackgroundColor(Color.TRANSPARENT);
        // The image loader fetches album.strPic into the cover asynchronously, using the app-wide
        // display options.
        ImageLoader.getInstance().displayImage(album.strPic, holder.cover, App.getDisplayOptions());
        holder.name.setText(album.strName);
        holder.detail.setText(album.strArtist);
        // With nTracks 12 this reads "共12首音频".
        holder.count.setText("共" + album.nTracks + "首音频");

        // The history icon is hidden on every row, whatever the album.
        holder.historyIcon.setVisibility(View.INVISIBLE);
    }

    private static class AlbumViewHolder {
        View root;
        ImageView cover;
        TextView name;
        TextView detail;
        TextView count;
        ImageView historyIcon;
    }
}
