/*
 * A mini player bar. Once it has been inflated from XML, it pulls in its own child layout and
 * wires its play/pause, next, timer and playlist buttons to the AudioPlayer singleton. It also
 * drives a 0–100 seek bar. Callers push the playback position through updateProgress and track
 * changes through refreshTitle, and both of these also set the play/pause icon from isPlaying. The
 * tracking flag is shared between the seek bar listener and updateProgress, so that periodic
 * updates do not move the bar while the user is dragging it.
 */
package com.solmetec.apps.ctlaugh.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.player.AudioPlayer;
import com.solmetec.apps.ctlaugh.ui.audio.PlaylistDialog;
import com.solmetec.apps.ctlaugh.utils.ScreenUtils;
import com.solmetec.apps.ctlaugh.utils.StringUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;
import java.util.Timer;

public class AudioPlayerControl extends LinearLayout {

	private static String TAG = AudioPlayerControl.class.getSimpleName();

	private SeekBar progressBar;
	private TextView titleView;
	private TextView timeView;
	private ImageButton playPauseButton;
	private ImageButton nextButton;
	private ImageButton timerButton;
	private ImageButton playListButton;

	/**
	 * While this is true, updateProgress leaves the seek bar position alone. It is set from touch
	 * start until touch stop.
	 */
	private boolean tracking = false;
	private Timer timer = null;

	/**
	 * The only constructor is the XML-inflation one, so the control is built from a layout, and
	 * that inflation is what triggers onFinishInflate.
	 */
	public AudioPlayerControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Attaching to this adds the layout's children under this LinearLayout, so the
		// findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.audio_play_control,
				this);

		progressBar = findViewById(R.id.progress_audio_play);
		titleView = findViewById(R.id.tv_apc_title);
		timeView = findViewById(R.id.tv_apc_time);
		playListButton = findViewById(R.id.btn_audio_play_list);
		playPauseButton = findViewById(R.id.btn_audio_play_pause);
		nextButton = findViewById(R.id.btn_audio_play_next);
		timerButton = findViewById(R.id.btn_audio_play_timmer);

		// This must come after the lookups, because the listeners are set on the buttons found
		// above.
		bindListeners();

		playPauseButton.setImageResource(R.mipmap.pause);
		progressBar.setProgress(0);
		progressBar.setPadding(0, 0, 0, 0);
		progressBar.setThumbOffset(0);
		progressBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(
							SeekBar seekBar,
							int progress, boolean fromUser) {

						// While the user drags, the time text previews the target position.
						// Progress is a percent of the track duration, so a duration of 200 at
						// progress 25 shows formatTime(50)|formatTime(200). The text only changes
						// while playing or when a current track is set.
						if (AudioPlayer.getInstance(null).isPlaying()) {
							int duration = (int) AudioPlayer.getInstance(null)
									.getCurrentTrack().getDuration();
							String str_time = StringUtils
									.formatTime((int) (duration * progress / 100.0))
									+ "|"
									+ StringUtils.formatTime(duration);
							timeView.setText(str_time);
						} else if(AudioPlayer.getInstance(null).getCurrentTrack() != null) {
							int duration = (int) AudioPlayer.getInstance(null)
									.getCurrentTrack().getDuration();
							String str_time = StringUtils
									.formatTime((int) (duration * progress / 100.0))
									+ "|"
									+ StringUtils.formatTime(duration);
							timeView.setText(str_time);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// 移动进度条时用户不更新进度条
						tracking = true;
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Resume interface updating
						tracking = false;

						// Notify the track that we want it to execute a seek
						// operation
						if (AudioPlayer.getInstance(null).isPlaying()) {
							// The seek bar's 0–100 value is passed as a percent.
							AudioPlayer.getInstance(null).seekToPercent(
									seekBar.getProgress());
						}else if((AudioPlayer.getInstance(null).getCurrentTrack() != null)){
							// A track that is loaded but not playing is resumed before the seek.
							// With no track at all, the bar snaps back to 0.
							AudioPlayer.getInstance(null).resume();
							AudioPlayer.getInstance(null).seekToPercent(seekBar.getProgress());
						} else {
							seekBar.setProgress(0);
						}
					}
				});
		tracking = false;
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		// 点击播放或停止
		playPauseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// After toggling, the icon is chosen from the new playing state.
				AudioPlayer.getInstance(null).togglePlay();
				if (AudioPlayer.getInstance(null).isPlaying())
					((ImageButton) v).setImageResource(R.mipmap.play);
				else
					((ImageButton) v).setImageResource(R.mipmap.pause);

			}
		});

		// 点击下一首
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioPlayer.getInstance(null).playNext();
			}
		});

		// 点击定时
		final Context context = getContext();
		timerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "play audio timmer btn click");

				final TimerDialog dialog = new TimerDialog(context);

				final Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
				window.setWindowAnimations(R.style.QQXDialogAnimation); // 添加动画

				// 以下代码可以直接设置窗口大小
				WindowManager.LayoutParams p = dialog.getWindow()
						.getAttributes();
				// The width is the full screen width and the height a fixed 880 pixels. A
				// dimAmount of 0.5 together with FLAG_DIM_BEHIND darkens the screen behind the
				// dialog by half.
				p.width = ScreenUtils.getScreenWidth(App
						.getAppContext()); // 设置dialog的宽度
				p.height = 880; // 设置dialog的高度
				p.dimAmount = 0.5f;

				dialog.getWindow().setAttributes(p);
				dialog.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.show();
			}
		});

		// 点击播放列表
		playListButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "play list btn click");

				List<Track> playlist = AudioPlayer.getInstance(null)
						.getPlayList();

				// A null or empty playlist shows a centered toast instead of opening the playlist
				// dialog.
				if (playlist == null || playlist.size() == 0) {
					Toast toast = Toast.makeText(App
							.getAppContext(), "还没有播放喜欢的声音奥~",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					final PlaylistDialog dialog = new PlaylistDialog(
							context);

					final Window window = dialog.getWindow();
					window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
					window.setWindowAnimations(R.style.QQXDialogAnimation); // 添加动画

					// 以下代码可以直接设置窗口大小
					WindowManager.LayoutParams p = dialog.getWindow()
							.getAttributes();
					p.width = ScreenUtils.getScreenWidth(App.getAppContext()); // 设置dialog的宽度
					// The height is 60% of the screen height; for example, a 1920-pixel screen
					// gives 1152.
					p.height = (int) (ScreenUtils.getScreenHeight(App.getAppContext())*0.6) ; // 设置dialog的高度
					p.dimAmount = 0.5f;

					dialog.getWindow().setAttributes(p);
					dialog.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					dialog.show();

				}
			}
		});
	}

	/**
	 * 更新播放标题
	 */
	public void refreshTitle() {
		// When no track is loaded, a fixed default title is used, and the regex below is still
		// applied to it.
		Track media = AudioPlayer.getInstance(null).getCurrentTrack();

		String str_title;
		if (media != null)
			str_title = media.getTrackTitle(); // ximalaya track title
		else
			str_title = "评书相声戏曲大全";
		
		// Removes text from an opening ASCII or full-width parenthesis, or a space, through a
		// closing one, when it contains the 喜马拉雅 marker. No space or opening parenthesis may
		// stand between the start and the marker, so earlier title words stay.
		str_title = StringUtils.replaceRegex(str_title, "[\\( \\（][^ \\(\\（]*喜马拉雅.*[\\) \\）]", "");

		titleView.setText(str_title);

		// Requesting a layout lets the text view resize when the new title's length differs from
		// the old one.
		titleView.requestLayout();
		titleView.invalidate();

		if (AudioPlayer.getInstance(null).isPlaying()) {
			playPauseButton.setImageResource(R.mipmap.play);
		} else {
			playPauseButton.setImageResource(R.mipmap.pause);
		}
	}

	/**
	 * 更新进度条
	 * 
	 * @param time
	 * @param millis
	 *            param msec in millis
	 */
	public void updateProgress(int time, int millis) {

		// time and millis are the position and the duration in milliseconds, so 30000 of 120000
		// gives progress 25. A zero duration sets 0 instead of dividing by it. The bar is not
		// touched while the user is dragging.
		if (!tracking) {
			if (millis != 0)
				progressBar.setProgress((int) (time * 100 / (float) millis));
			else
				progressBar.setProgress(0);
		}

		if (AudioPlayer.getInstance(null).isPlaying()) {
			playPauseButton.setImageResource(R.mipmap.play);
		} else {
			playPauseButton.setImageResource(R.mipmap.pause);
		}

		// update progress text view
		String str_time = StringUtils.formatTime((int) (time / 1000.0))
				+ "|" + StringUtils.formatTime((int) (millis / 1000.0));
		// Both values are cut to whole seconds before formatting, so 30000 and 120000 become
		// formatTime(30)|formatTime(120).
		timeView.setText(str_time);
	}
}
