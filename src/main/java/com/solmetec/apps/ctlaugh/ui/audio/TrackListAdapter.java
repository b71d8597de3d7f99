/*
 * Lists the tracks of an album, numbering them, highlighting the one AudioPlayer is currently
 * playing and showing a download button whose state follows XmDownloadManager. Rows are reused
 * through a holder in the row tag; getView sets the title colour and bindView fills in the rest. A
 * click on an enabled download button first has to pass canDownloadOrPrompt, which may hold the
 * download behind a rewarded video dialog. The manager's callbacks then call notifyDataSetChanged,
 * so every row rebinds with the new state. indexOfTrack lets callers find a track's row by its
 * data id.
 */
package com.solmetec.apps.ctlaugh.ui.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.ui.ads.RewardVideoAdManager;
import com.solmetec.apps.ctlaugh.utils.BaseListAdapter;
import com.solmetec.apps.ctlaugh.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.b_2;
import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException;

public class TrackListAdapter extends BaseListAdapter<Track> {

    public TrackListAdapter(Activity context){
        super(context);
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Track audio_item = getItem(position);
        View row = convertView;
        TrackViewHolder holder = null;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.list_item_audio, parent, false);
            holder = new TrackViewHolder();
            holder.name = row.findViewById(R.id.audio_name);
            holder.artist = row.findViewById(R.id.audio_item_artist);
            holder.duration = row.findViewById(R.id.audio_duration);
            holder.downloadButton = row.findViewById(R.id.audio_down);
            holder.root = row;
            row.setTag(holder);
        } else {
            holder = (TrackViewHolder) row.getTag();
        }

        // The comparison uses the data id and runs on every bind, so a recycled row never keeps
        // the highlight of a track it showed before.
        Track now_play_track = AudioPlayer.getInstance(null).getCurrentTrack();
        if (now_play_track != null && now_play_track.getDataId() == audio_item.getDataId()){
            holder.name.setTextColor(App.getAppContext().getResources().getColor(R.color.colorAccent));
        } else {
            holder.name.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
        }
        bindView(position, holder, audio_item);
        return row;
    }

    private void bindView(int position, final TrackViewHolder holder, Track audio) {
        holder.root.setBackgroundColor(Color.TRANSPARENT);
        // Numbering is 1-based from the position, so position 0 shows "1. " before the title.
        holder.name.setText((position + 1) + ". " + audio.getTrackTitle());
        holder.artist.setText(audio.getAlbum().getAlbumTitle());
        holder.duration.setText(StringUtils.formatDuration(audio.getDuration()));

        if (audio.isCanDownload() == true)
        {
            // This Audio Can Be Downloaded!
            if (XmDownloadManager.U().W(audio.getDataId()) == DownloadState.NOADD){
                // 还没有加入到下载队列
                holder.downloadButton.setImageResource(R.mipmap.download);
                holder.downloadButton.setEnabled(true);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When canDownloadOrPrompt returns false, the dialog has been shown and
                        // nothing is started on this click; the user must tap again.
                        if (canDownloadOrPrompt()) {
                            XmDownloadManager.U().K(audio.getDataId(), new b_2<AddDownloadException>() {
                                @Override
                                public void c() {

                                }

                                @Override
                                public void success() {
                                    Log.i("Audio Down", "Add success");
                                    // Rebinding shows the added track's button disabled, so it is
                                    // not added twice, on whichever row now shows it.
                                    notifyDataSetChanged();

                                }

                                @Override
                                public void a(AddDownloadException e) {
                                    Log.i("Audio Down", "Add Fail");
                                    // Rebinding after a failure shows the track's button as its
                                    // download state now stands.
                                    notifyDataSetChanged();
                                    Toast.makeText(App.getAppContext(),
                                            "网络好像有点问题奥~", Toast.LENGTH_SHORT).show();
                                }
                            });  // end of Download Add
                            // The log line and the "M_Down" analytics event are sent as soon as
                            // the call is made, before either callback runs.
                            System.out.println(audio.getTrackTitle() + " is clicked!");
                            MobclickAgent.onEvent(App.getAppContext(), "M_Down");
                        }
                    }
                });
            } else {
                holder.downloadButton.setImageResource(R.mipmap.download_suc);
                holder.downloadButton.setEnabled(false);
                holder.downloadButton.setVisibility(View.VISIBLE);
            }

        } else {
            // Tracks that cannot be downloaded keep the button's space in the row, but the button
            // is hidden.
            holder.downloadButton.setVisibility(View.INVISIBLE);
        }

    }

    private Boolean canDownloadOrPrompt(){
        // If the ad SDK does not initialise, or ads or video ads are turned off in AppConfig,
        // downloads go ahead with no prompt.
        if (App.getInstance().initAdSdk() == false
                || AppConfig.adEnabled == false
                || AppConfig.videoAdEnabled == false){
            return true;
        }

        // AppConfig.videoCountLimit must not be zero, since the remainder would throw
        // ArithmeticException. Each count that is not a multiple of the limit is raised by one and
        // lets the download through; with a limit of 4, a count of 5 becomes 6 and the download
        // starts, while a count of 8 falls through to the ad check without being raised.
        if (AppConfig.adLoadCount % AppConfig.videoCountLimit != 0) {
            AppConfig.adLoadCount += 1;
            return true;
        }

        // If no rewarded video is ready, the download goes ahead and the count stays where it is.
        if (RewardVideoAdManager.getInstance().isReady() == false) {
            return true;
        }

        // prompt user to watch ad
        AlertDialog.Builder alert = new AlertDialog.Builder(activity)
                .setTitle("完整观看视频，免费下载" + (AppConfig.videoCountLimit - 1) + "首")
                .setPositiveButton("马上观看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RewardVideoAdManager.getInstance().showAd(activity,
                                "完整观看视频，即可免费下载");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setCancelable(false);
        alert.create().show();

        // False tells the caller not to download on this click.
        return false;
    }


    private static class TrackViewHolder {
        View root;
        TextView name;
        TextView artist;
        TextView duration;
        ImageButton downloadButton;
    }

    public final int indexOfTrack(long track_id){
        // Returns the index of the first item whose data id equals track_id, or -1 when the list
        // is null, empty or has no match.
        if (items == null || items.size() == 0){
            return -1;
        }
        for (int n_index = 0; n_index < items.size(); n_index++){
            if (track_id == items.get(n_index).getDataId()){
                return n_index;
            }
        }
        return -1;
    }



}
