/*
 * Builds list rows for Song items. getView inflates the video row layout only when it is given no
 * recycled row, and caches the cover and title views in a holder kept as the row's tag. bindView
 * then loads the song's picture through the shared ImageLoader and shows its name.
 */
package com.solmetec.apps.ctlaugh.ui.video;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.Song;
import com.solmetec.apps.ctlaugh.utils.BaseListAdapter;

public class VideoAdapter extends BaseListAdapter<Song> {

	public VideoAdapter(Activity context) {
		super(context);
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Song song_info = getItem(position);

		View row = convertView;
		VideoViewHolder holder;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.list_item_video, parent, false);
			holder = new VideoViewHolder();

			holder.cover = row.findViewById(R.id.img_video_item);
			holder.title = row.findViewById(R.id.tv_video_name);

			holder.root = row;

			row.setTag(holder);
		} else {
			// A row handed back for reuse already carries the holder that was set when it was
			// first inflated.
			holder = (VideoViewHolder) row.getTag();
		}

		bindView(position, holder, song_info);

		return row;
	}

	private void bindView(int position, VideoViewHolder holder, Song song_info) {
		holder.root.setBackgroundColor(Color.TRANSPARENT);


		// The image goes into the row's cover view through the ImageLoader singleton, using the
		// app-wide display options from App.
		ImageLoader.getInstance()
				.displayImage(song_info.pic, holder.cover, App.getDisplayOptions());
		holder.title.setText(song_info.strName);

	}

	private static class VideoViewHolder {

		View root;
		ImageView cover;// 封面
		TextView title;
	}

}
