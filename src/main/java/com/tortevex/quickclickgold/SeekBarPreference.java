/*
 * Shows a duration preference as a dialog holding a seek bar. A click on the preference builds a
 * new bar and dialog from the stored progress, and dragging retitles the dialog with the current
 * seconds. OK offers the value to the change listener and keeps it only if the listener accepts.
 * The bar and dialog fields stay set after the dialog closes, so setProgress also moves a bar that
 * is still on screen.
 */
package com.tortevex.quickclickgold;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A duration in seconds, picked on a seek bar in a dialog (android:max, 60 when unset). OK hands
 * the seconds, as a string, to the change listener; 0 means no limit.
 */
public class SeekBarPreference extends Preference implements DialogInterface.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private int maxValue = 60;
	private int progress = 0;
	SeekBar seekBar = null;
	AlertDialog dialog = null;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxValue = attrs.getAttributeIntValue(ANDROID_NS, "max", 60);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		if (seekBar != null) {
			seekBar.setProgress(progress);
		}
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onClick() {
		seekBar = new SeekBar(getContext());
		seekBar.setMax(maxValue);
		seekBar.setProgress(progress);
		// Attached after the initial setProgress, so that call doesn't reach onProgressChanged;
		// the builder sets the first title from progress instead.
		seekBar.setOnSeekBarChangeListener(this);
		dialog = new AlertDialog.Builder(getContext())
				.setTitle(progress + " sec")
				.setView(seekBar)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			int seconds = seekBar.getProgress();
			// progress changes only when the listener returns true, so a rejected value makes the
			// next dialog open at the old number.
			if (callChangeListener(Integer.toString(seconds))) {
				progress = seconds;
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
		// Until the first dialog is shown there is no title to update.
		if (dialog != null) {
			dialog.setTitle(value + " sec");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
