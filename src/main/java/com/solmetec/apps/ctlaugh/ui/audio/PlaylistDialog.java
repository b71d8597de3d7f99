/*
 * Shows the AudioPlayer's current playlist in a dialog, highlights the playing track, lets the
 * user jump to another track and lets the user queue a track for download. The inner adapter keeps
 * no list of its own: it reads the count and the items from AudioPlayer on every call, so
 * notifyDataSetChanged alone reflects a change. While the dialog is started it is registered on
 * EventBus. Play ready and play start events redraw the list. So does the download-added event
 * that a row's own download button posts, and after that redraw the button shows its disabled
 * state.
 */
package com.solmetec.apps.ctlaugh.ui.audio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.model.NotifyMessage;
import com.solmetec.apps.ctlaugh.model.NotifyType;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.utils.LogReporter;
import com.solmetec.apps.ctlaugh.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadState;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.b_2;
import com.ximalaya.ting.android.sdkdownloader.exception.AddDownloadException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistDialog extends Dialog implements AdapterView.OnItemClickListener {

    private ListView listView;
    private PlaylistAdapter adapter;
    private ImageButton closeButton;
    private TextView titleView;

    public PlaylistDialog(Context context) {
        // The dialog is built with the QQXDialogAnimation style.
        super(context, R.style.QQXDialogAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside does not cancel the dialog, so it is closed through the close button's
        // dismiss.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.playlist_dialog);
        listView = findViewById(R.id.list_playlist);
        titleView = findViewById(R.id.playlist_title);
        closeButton = findViewById(R.id.btn_plist_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With an empty playlist this returns early, so adapter stays null and the list's
        // listeners below are not attached; onStart and Event check adapter for null.
        if(AudioPlayer.getInstance(null).getPlaylistSize() == 0) {
            return;
        }
        adapter = new PlaylistAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        listView.setDividerHeight(0);
        // The list starts at the current track's index, and the title adds the current album's
        // strName to a fixed prefix.
        listView.setSelection(AudioPlayer.getInstance(null).getCurrentIndex());
        titleView.setText("播放列表：" + AudioPlayer.getInstance(null).getAlbum().strName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the time the
        // dialog is started, and the notify below redraws anything that changed while it was
        // stopped.
        EventBus.getDefault().register(this);

        if(null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NotifyMessage event) {
        // A null adapter means the playlist was empty when the dialog was created, so there is no
        // list to redraw.
        if(null == adapter) {
            return;
        }
        switch (event.getType()) {
            case E_PLAY_READY:
            case E_PLAY_START:
                adapter.notifyDataSetChanged();
                break;

            // This event is posted by the download button's success callback in getView, and the
            // redraw turns that button into its disabled state.
            case E_DOWN_ADD:
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A track is played only when a current track exists and the tapped item's data id differs
        // from it, so tapping the playing track does nothing.
        Track cur_item = AudioPlayer.getInstance(null).getCurrentTrack();
        if(null != cur_item && cur_item.getDataId() != ((Track)adapter.getItem(position)).getDataId()) {
            AudioPlayer.getInstance(null).playAt(position);
        }
    }

    /**
     * Positions map straight to AudioPlayer's playlist, and each item id is its position.
     */
    private class PlaylistAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AudioPlayer.getInstance(null).getPlaylistSize();
        }

        @Override
        public Object getItem(int position) {
            return AudioPlayer.getInstance(null).getPlayList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and ignores convertView, so every row starts with fresh
            // views and no click listener is left over from another position.
            View view = LayoutInflater.from(App.getAppContext()).inflate(R.layout.list_item_audio, null);

            TextView ATitle = view.findViewById(R.id.audio_name);
            final ImageButton BtnDown = view.findViewById(R.id.audio_down);
            TextView aArtist = view.findViewById(R.id.audio_item_artist);
            TextView tvDuration = view.findViewById(R.id.audio_duration);

            final Track media = (Track) getItem(position);
            Track cur_media = AudioPlayer.getInstance(null).getCurrentTrack();

            // The current track is matched by data id and gets the accent color; every other row
            // is white.
            if (null != cur_media && cur_media.getDataId() == media.getDataId()) {
                ATitle.setTextColor(App.getAppContext().getResources().getColor(R.color.colorAccent));
            } else {
                ATitle.setTextColor(App.getAppContext().getResources().getColor(R.color.white));
            }

            // Numbering starts at 1, so position 0 shows as "1. " followed by the title.
            ATitle.setText((position + 1) + ". " + media.getTrackTitle());
            aArtist.setText(media.getAlbum().getAlbumTitle());
            tvDuration.setText(StringUtils.formatDuration(media.getDuration()));

            // The button is GONE when the track cannot be downloaded. It is visible and enabled
            // with the download icon when W gives NOADD for the track's id. In any other state it
            // is visible and disabled with the download_suc icon.
            if (media.isCanDownload()) {
                if(XmDownloadManager.U().W(media.getDataId()) == DownloadState.NOADD) {
                    BtnDown.setImageResource(R.mipmap.download);
                    BtnDown.setEnabled(true);
                    BtnDown.setVisibility(View.VISIBLE);

                    BtnDown.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击音频下载按钮触发添加下载任务的回调
                            XmDownloadManager.U()
                                    .K(media.getDataId(), new b_2<AddDownloadException>() {
                                        @Override
                                        public void c() {

                                        }

                                        @Override
                                        public void success() {
                                            Log.i("Audio Down", "Add success");

                                            EventBus.getDefault().post(new NotifyMessage(NotifyType.E_DOWN_ADD, "" + media.getDataId()));
                                        }

                                        @Override
                                        public void a(AddDownloadException e) {
                                            Log.i("Audio Down", "Add Fail");
                                            Toast.makeText(App.getAppContext(), "网络好像有点问题奥~", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                            // Each click is also written to stdout, reported with the album id
                            // through LogReporter and recorded as the M_Down analytics event.
                            System.out.println(media.getTrackTitle() + " is clicked!");

                            LogReporter.logDown(media.getAlbum().getAlbumId());
                            MobclickAgent.onEvent(App.getAppContext(), "M_Down");
                        }
                    });
                } else {
                    BtnDown.setImageResource(R.mipmap.download_suc);
                    BtnDown.setEnabled(false);
                    BtnDown.setVisibility(View.VISIBLE);
                }
            } else {
                BtnDown.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
