/*
 * Shows the tracks that are still downloading, one row each, with title, a state label, a pause or
 * resume button, a delete button and a progress bar. getView inflates a row or reuses a recycled
 * one through the holder kept in its tag, then bindView fills the row. bindView reads the track's
 * DownloadState from XmDownloadManager.U() by data id. The delete button passes that id to the
 * manager and posts an E_DOWN_CANCEL NotifyMessage on the default EventBus so other screens can
 * react. indexOfTrack maps a data id back to a row position.
 */
package com.solmetec.apps.ctlaugh.ui.mine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.model.NotifyType;
import com.solmetec.apps.ctlaugh.utils.BaseListAdapter;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;

import org.greenrobot.eventbus.EventBus;

/**
 * 正在下载Adapter
 */
public class DownloadingAdapter extends BaseListAdapter<Track> {
    public DownloadingAdapter(Activity context) {
        super(context);
    }

    /**
     * Always true, so every row can be tapped and selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadingViewHolder holder;

        Track audio_item = getItem(position);

        // A new row is inflated with attachToRoot false so the ListView attaches it, and its views
        // are found once and cached; a recycled row skips all findViewById calls.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_dowing_audio, parent, false);

            holder = new DownloadingViewHolder();
            holder.controlButton = convertView.findViewById(R.id.downing_ctr_btn);
            holder.deleteButton = convertView.findViewById(R.id.downing_delete_btn);
            holder.nameView = convertView.findViewById(R.id.downing_audio_name);
            holder.stateView = convertView.findViewById(R.id.downing_audio_state);
            holder.progressBar = convertView.findViewById(R.id.downing_audio_progress);
            holder.itemView = convertView;

            convertView.setTag(holder);
        } else {
            holder = (DownloadingViewHolder) convertView.getTag();
        }

        bindView(position, holder, audio_item);

        return convertView;
    }

    private void bindView(int position, DownloadingViewHolder holder, Track audio_info){
        // A null item skips binding, so the row keeps the text, icons and listeners from its last
        // bind.
        if (audio_info == null) {
            return;
        }

        holder.nameView.setText(audio_info.getTrackTitle());
        // STARTED and WAITING show the downloading icon, and STOPPED and ERROR show the paused
        // one. Any other state shows as waiting, not as the row's previous use.
        DownloadState state = XmDownloadManager.U().W(audio_info.getDataId());
        switch (state) {
            case STARTED:
                holder.stateView.setText(R.string.state_down);
                holder.controlButton.setImageResource(R.mipmap.a_downing);
                break;
            case WAITING:
            default:
                holder.stateView.setText(R.string.state_wait);
                holder.controlButton.setImageResource(R.mipmap.a_downing);
                break;
            case STOPPED:
                holder.stateView.setText(R.string.state_pause);
                holder.controlButton.setImageResource(R.mipmap.a_pause);
                break;
            case ERROR:
                holder.stateView.setText(R.string.state_error);
                holder.controlButton.setImageResource(R.mipmap.a_pause);
                break;
        }

        // Both listeners are rebuilt on each bind and capture this call's audio_info and state, so
        // a recycled row acts on the track now shown in it.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel download
                XmDownloadManager.U().G(audio_info.getDataId());

                // Joining with "" turns the long id into text, so id 12345 is sent as "12345".
                EventBus.getDefault().post(new NotifyMessage(NotifyType.E_DOWN_CANCEL, "" + audio_info.getDataId()));
            }
        });

        holder.controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButton btnDown = (ImageButton)v;
                // The click uses the state read when the row was bound. STARTED or WAITING calls
                // i0 and shows the pause icon, and STOPPED or ERROR calls k0 and shows the
                // downloading icon. Any other state does nothing. Only the icon changes here; the
                // state label stays until the next bind.
                switch (state) {
                    case STARTED:
                    case WAITING:
                        XmDownloadManager.U().i0(audio_info.getDataId());
                        btnDown.setImageResource(R.mipmap.a_pause);
                        break;
                    case STOPPED:
                    case ERROR:
                        XmDownloadManager.U().k0(audio_info.getDataId());
                        btnDown.setImageResource(R.mipmap.a_downing);
                        break;
                }
            }
        });
        // The bar is set to 0 on every bind.
        holder.progressBar.setProgress(0);
    }

    /**
     * 返回音频在列表中的位置，不在列表中时返回-1
     */
    public final int indexOfTrack(long track_id) {
        // A null or empty list returns -1 at once, without a loop.
        if (items == null || items.size() == 0) {
            return -1;
        }
        int n_index = 0;
        // A linear scan returns the first match, so the lowest index wins for duplicate ids; for
        // ids [5, 9, 9] and track_id 9 the result is 1.
        for (; n_index < items.size(); ++n_index) {
            if (track_id == items.get(n_index).getDataId()) {
                return n_index;
            }
        }
        return -1;
    }

    /**
     * Plain field holder filled once in getView and read back from the row's tag.
     */
    private class DownloadingViewHolder {
        TextView nameView;
        TextView stateView;
        ImageButton controlButton;
        ImageButton deleteButton;
        ProgressBar progressBar;
        View itemView;
    }
}
