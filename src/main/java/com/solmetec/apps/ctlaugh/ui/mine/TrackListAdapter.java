/*
 * Lists Track rows with a number, title, album title and formatted duration, plus a delete button.
 * getView inflates or reuses a row through the holder in its tag. It resets the button and colors
 * the title colorAccent when the track's data id matches AudioPlayer's current track, and white
 * when it does not. bindView then sets the text and the button listener. That listener passes the
 * data id to the download manager and posts an E_DOWN_DELETE NotifyMessage on EventBus.
 * indexOfTrack finds a row position from a data id.
 */
package com.solmetec.apps.ctlaugh.ui.mine;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.model.NotifyType;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.utils.BaseListAdapter;
import com.solmetec.apps.ctlaugh.utils.StringUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 已下载音频Adapter
 */
public class TrackListAdapter extends BaseListAdapter<Track> {
    public TrackListAdapter(Activity context) {
        super(context);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_audio, parent, false);

            holder = new TrackViewHolder();
            holder.titleView = convertView.findViewById(R.id.audio_name);
            holder.artistView = convertView.findViewById(R.id.audio_item_artist);
            holder.durationView = convertView.findViewById(R.id.audio_duration);
            holder.downButton = convertView.findViewById(R.id.audio_down);
            holder.itemView = convertView;

            convertView.setTag(holder);
        } else {
            holder = (TrackViewHolder) convertView.getTag();
        }

        // The icon and enabled flag are reset on every call, so a recycled button always starts as
        // an enabled delete icon.
        holder.downButton.setImageResource(R.mipmap.delete);
        holder.downButton.setEnabled(true);
        Track audio_item = getItem(position);
        // Tracks are compared by data id, not by object, so a different Track instance with the
        // same id is still highlighted; with no current track the title is white.
        Track now_play_track = AudioPlayer.getInstance(null).getCurrentTrack();
        if ((now_play_track != null) && (now_play_track.getDataId() == audio_item.getDataId())) {
            holder.titleView.setTextColor(App.getAppContext().getResources().getColor(R.color.colorAccent));
        } else {
            holder.titleView.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
        }

        bindView(position, holder, audio_item);

        return convertView;
    }

    private void bindView(int position, TrackViewHolder holder, Track audio){
        if (audio == null) {
            return;
        }

        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        // The number shown is one more than the position, so position 2 with title "A" shows "3.
        // A".
        holder.titleView.setText((position+1)+ ". " + audio.getTrackTitle());
        holder.artistView.setText(audio.getAlbum().getAlbumTitle());
        // The duration is formatted by StringUtils.formatDuration before it is shown.
        holder.durationView.setText(StringUtils.formatDuration(audio.getDuration()));

        // The listener is replaced on every bind, so a recycled button acts on this row's track.
        holder.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete
                XmDownloadManager.U().I(audio.getDataId());

                // The message text is the fixed string "DeleteAudio!" and carries no id, so
                // receivers cannot tell from it which track was removed.
                EventBus.getDefault().post(new NotifyMessage(NotifyType.E_DOWN_DELETE, "DeleteAudio!"));
            }
        });
    }

    /**
     * 返回音频在列表中的位置，不在列表中时返回-1
     */
    public final int indexOfTrack(long track_id) {
        // A null or empty list returns -1 without looping.
        if (items == null || items.size() == 0) {
            return -1;
        }

        int n_index = 0;
        // The first matching id wins, so with ids [3, 7, 7] and track_id 7 the result is 1.
        for (; n_index < items.size(); ++n_index) {
            if (track_id == items.get(n_index).getDataId()) {
                return n_index;
            }
        }

        return -1;
    }

    /**
     * Holder for the views found once per inflated row and read back from the row's tag.
     */
    private class TrackViewHolder {
        TextView titleView;
        TextView artistView;
        TextView durationView;
        ImageButton downButton;
        View itemView;
    }
}
