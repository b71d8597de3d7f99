/*
 * A sleep-timer picker dialog with seven mode buttons and a close button. Each mode button writes
 * its mode into the shared static AppConfig.audioPlayMode, resets AppConfig.adCounter and calls
 * App.scheduleStop. It passes true for E_10M, E_20M and E_40M, and false for the others.
 * updateSelection then highlights the single button that matches the current mode. Because the
 * mode lives in AppConfig rather than in the dialog, a new dialog opens already showing the
 * earlier choice. updateSelection runs at creation, at start and at stop to keep the highlight in
 * step.
 */
package com.solmetec.apps.ctlaugh.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.solmetec.apps.ctlaugh.App;
import com.solmetec.apps.ctlaugh.R;
import com.solmetec.apps.ctlaugh.config.AppConfig;
import com.solmetec.apps.ctlaugh.config.AudioPlayMode;

public class TimerDialog extends Dialog {

	private Button noRuleButton;
	private Button button10m;
	private Button button20m;
	private Button button40m;
	private Button button2s;
	private Button button5s;
	private Button button10s;
	private ImageButton closeButton;

	public TimerDialog(Context context) {
		// The style resource is passed here as the dialog's theme.
		super(context, R.style.QQXDialogAnimation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside do not close the dialog, so it is dismissed through the close button or
		// the back key.
		setCanceledOnTouchOutside(false); // 外边点击无效
		setContentView(R.layout.audio_timer_layout);

		noRuleButton = findViewById(R.id.btn_at_norule);
		button10m = findViewById(R.id.btn_at_10m);
		button20m = findViewById(R.id.btn_at_20m);
		button40m = findViewById(R.id.btn_at_40m);
		button2s = findViewById(R.id.btn_at_2a);
		button5s = findViewById(R.id.btn_at_5a);
		button10s = findViewById(R.id.btn_at_10a);
		closeButton = findViewById(R.id.btn_at_close);

		noRuleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the mode that is already selected does nothing, so scheduleStop is not
				// called again and adCounter keeps its value.
				if (AppConfig.audioPlayMode != AudioPlayMode.E_NO_RULE) {
					AppConfig.audioPlayMode = AudioPlayMode.E_NO_RULE;
					AppConfig.adCounter = 0;
					updateSelection();
					// This button passes false, as do E_2S, E_5S and E_10S; only the E_10M, E_20M
					// and E_40M buttons pass true.
					App.scheduleStop(false);
				}
			}
		});

		button10m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.audioPlayMode != AudioPlayMode.E_10M) {
					AppConfig.audioPlayMode = AudioPlayMode.E_10M;
					AppConfig.adCounter = 0;
					updateSelection();
					App.scheduleStop(true);
				}
			}
		});

		button20m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.audioPlayMode != AudioPlayMode.E_20M) {
					AppConfig.audioPlayMode = AudioPlayMode.E_20M;
					AppConfig.adCounter = 0;
					updateSelection();
					App.scheduleStop(true);
				}
			}
		});

		button40m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.audioPlayMode != AudioPlayMode.E_40M) {
					AppConfig.audioPlayMode = AudioPlayMode.E_40M;
					AppConfig.adCounter = 0;
					updateSelection();
					App.scheduleStop(true);
				}
			}
		});

		button2s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.audioPlayMode != AudioPlayMode.E_2S) {
					AppConfig.audioPlayMode = AudioPlayMode.E_2S;
					AppConfig.adCounter = 0;
					updateSelection();
					App.scheduleStop(false);
				}
			}
		});

		button5s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.audioPlayMode != AudioPlayMode.E_5S) {
					AppConfig.audioPlayMode = AudioPlayMode.E_5S;
					AppConfig.adCounter = 0;
					updateSelection();
					App.scheduleStop(false);
				}
			}
		});

		button10s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.audioPlayMode != AudioPlayMode.E_10S) {
					AppConfig.audioPlayMode = AudioPlayMode.E_10S;
					AppConfig.adCounter = 0;
					updateSelection();
					App.scheduleStop(false);
				}
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimerDialog.this.dismiss();
			}
		});

		// This sets the first highlight at creation, so it reflects a mode picked earlier in
		// another dialog.
		updateSelection();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The highlight is refreshed each time the dialog is shown, because the mode is shared
		// static state rather than a field of this dialog.
		updateSelection();
	}

	@Override
	protected void onStop() {
		super.onStop();
		updateSelection();
	}

	/**
	 * For each of the seven listed modes, exactly one button is highlighted and the other six are
	 * cleared. Any other mode value leaves the buttons as they were.
	 */
	private void updateSelection() {
		// refresh ui according AppConfig.audioPlaymode
		switch (AppConfig.audioPlayMode) {
		case E_NO_RULE:
			setButtonHighlight(noRuleButton, true);
			setButtonHighlight(button10m, false);
			setButtonHighlight(button20m, false);
			setButtonHighlight(button40m, false);
			setButtonHighlight(button2s, false);
			setButtonHighlight(button5s, false);
			setButtonHighlight(button10s, false);
			break;
		case E_10M:
			setButtonHighlight(noRuleButton, false);
			setButtonHighlight(button10m, true);
			setButtonHighlight(button20m, false);
			setButtonHighlight(button40m, false);
			setButtonHighlight(button2s, false);
			setButtonHighlight(button5s, false);
			setButtonHighlight(button10s, false);
			break;
		case E_20M:
			setButtonHighlight(noRuleButton, false);
			setButtonHighlight(button10m, false);
			setButtonHighlight(button20m, true);
			setButtonHighlight(button40m, false);
			setButtonHighlight(button2s, false);
			setButtonHighlight(button5s, false);
			setButtonHighlight(button10s, false);
			break;
		case E_40M:
			setButtonHighlight(noRuleButton, false);
			setButtonHighlight(button10m, false);
			setButtonHighlight(button20m, false);
			setButtonHighlight(button40m, true);
			setButtonHighlight(button2s, false);
			setButtonHighlight(button5s, false);
			setButtonHighlight(button10s, false);
			break;
		case E_2S:
			setButtonHighlight(noRuleButton, false);
			setButtonHighlight(button10m, false);
			setButtonHighlight(button20m, false);
			setButtonHighlight(button40m, false);
			setButtonHighlight(button2s, true);
			setButtonHighlight(button5s, false);
			setButtonHighlight(button10s, false);
			break;
		case E_5S:
			setButtonHighlight(noRuleButton, false);
			setButtonHighlight(button10m, false);
			setButtonHighlight(button20m, false);
			setButtonHighlight(button40m, false);
			setButtonHighlight(button2s, false);
			setButtonHighlight(button5s, true);
			setButtonHighlight(button10s, false);
			break;
		case E_10S:
			setButtonHighlight(noRuleButton, false);
			setButtonHighlight(button10m, false);
			setButtonHighlight(button20m, false);
			setButtonHighlight(button40m, false);
			setButtonHighlight(button2s, false);
			setButtonHighlight(button5s, false);
			setButtonHighlight(button10s, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Text color and background always change together, so switching a button between states
	 * replaces both. Colors are read through the application context's resources.
	 */
	private void setButtonHighlight(Button btn, boolean set) {
		if (set) {
			btn.setTextColor(App.getAppContext().getResources()
					.getColor(R.color.colorAccent));
			btn.setBackgroundResource(R.drawable.btn_audiotimmer_high);
		} else {
			btn.setTextColor(App.getAppContext().getResources()
					.getColor(R.color.album_item_sub_title));
			btn.setBackgroundResource(R.drawable.btn_audiotimmer_setting);
		}
	}

}
