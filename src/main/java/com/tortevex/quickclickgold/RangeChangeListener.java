/*
 * Range bar listener that saves each new range as gapmin and gapmax settings under
 * PreferenceSlider's static sectionName, then updates the static label, e.g. 120~480(ms).
 */
package com.tortevex.quickclickgold;

/**
 * Stores the gap range picked on the bar and shows it in the slider's label.
 */
class RangeChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener {
	final PreferenceSlider slider;

	RangeChangeListener(final PreferenceSlider sliderArg) {
		this.slider = sliderArg;
	}

	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue) {
		AppLog.debug("PreferenceSlider", "Range changed to [" + minValue + "~" + maxValue + "]");

		MainActivity.saveSetting(PreferenceSlider.sectionName + ":gapmin", String.valueOf(minValue), null);
		MainActivity.saveSetting(PreferenceSlider.sectionName + ":gapmax", String.valueOf(maxValue), null);

		// The label may not exist yet, so the text update is skipped while it is null.
		if ( PreferenceSlider.rangeLabel != null ) {
			PreferenceSlider.rangeLabel.setText(String.format("%s~%s(ms)", minValue, maxValue));
		}
	}
}
