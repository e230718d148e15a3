/*
 * Preference row that casts the base preference view to a GridLayout of one column and three rows
 * holding a title, a "min~max(ms)" label and a RangeSeekBar spanning 200 to 2500. The selected
 * range is stored as general:gapmin and general:gapmax, defaulting to 300 and 1000, which are
 * saved back when the stored value is blank. The bar and label are kept in static fields so
 * loadRange() can refresh them from storage after a view exists; RangeChangeListener receives
 * slider changes.
 */
package com.tortevex.quickclickgold;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

public class PreferenceSlider extends Preference {

	//class variables
	private static final String TAG = "PreferenceSlider";
	/**
	 * The bar from the most recent onCreateView; loadRange uses it, so it stays null until a view
	 * has been created.
	 */
	public static RangeSeekBar rangeSeekBar;
	static String sectionName = "general";
	public static TextView rangeLabel = null;

	public PreferenceSlider(Context context) {
		super(context);

	}

	public PreferenceSlider(final Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public PreferenceSlider(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public static void loadRange() {

		// Reloads the stored bounds into the static bar and label, writing defaults back first
		// when blank; if no view exists yet or a value is not an integer, the exception is caught
		// and only logged.
		try	{
			String minSelection = MainActivity.getSetting(sectionName + ":gapmin", null);
			String maxSelection = MainActivity.getSetting(sectionName + ":gapmax", null);

			if ( minSelection.isEmpty() ) {
				minSelection = "300";
				MainActivity.saveSetting(sectionName + ":gapmin", "300", null);
			} 

			if ( maxSelection.isEmpty() ) {
				maxSelection = "1000";
				MainActivity.saveSetting(sectionName + ":gapmax", "1000", null);
			}	
			
			RangeSeekBar bar = PreferenceSlider.rangeSeekBar;
			
			// e.g. blank stored values give a selection of 300 to 1000 and the label
			// "300~1000(ms)".
			bar.setSelectedMinValue(Integer.parseInt(minSelection));
			bar.setSelectedMaxValue(Integer.parseInt(maxSelection));

			rangeLabel.setText(String.format("%s~%s(ms)",minSelection,maxSelection));		

		} catch ( Exception ex ) {

			AppLog.debug(TAG, "WARNING!");
		}
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {

		View layout = super.onCreateView(parent);

		try	{
			// Padding values are raw pixels: 20 left and right, 30 top and bottom.
			layout.setPadding(20, 30, 20, 30);
			((GridLayout)layout).setColumnCount(1);
			((GridLayout)layout).setRowCount(3);		

			TextView name = new TextView(getContext());

			String nameText = getContext().getResources().getString(R.string.gapRange);
			name.setText(nameText);
			name.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
			// Layout: row 0 holds the title, row 1 the range label, row 2 the seek bar, all in
			// column 0.
			GridLayout.LayoutParams param = new GridLayout.LayoutParams(GridLayout.spec(0),
					GridLayout.spec(0));


			((GridLayout)layout).addView(name,param);

			String minSelection = MainActivity.getSetting(sectionName + ":gapmin", null);
			String maxSelection = MainActivity.getSetting(sectionName + ":gapmax", null);

			if ( minSelection.isEmpty() ) {
				minSelection = "300";
				MainActivity.saveSetting(sectionName + ":gapmin", "300", null);
			} 

			if ( maxSelection.isEmpty() ) {
				maxSelection = "1000";
				MainActivity.saveSetting(sectionName + ":gapmax", "1000", null);
			}	
			
			rangeLabel = new TextView(getContext());
			rangeLabel.setText(String.format("%s~%s(ms)",minSelection,maxSelection));
			param = new GridLayout.LayoutParams(GridLayout.spec(1),
					GridLayout.spec(0));
			((GridLayout)layout).addView(rangeLabel,param);	


			// A non-integer stored value is caught in the inner try, so the listener is still
			// attached and the bar still added.
			rangeSeekBar = new RangeSeekBar(200,2500,getContext());
			
			// apply stored selection
			try {
				rangeSeekBar.setSelectedMinValue(Integer.parseInt(minSelection));
				rangeSeekBar.setSelectedMaxValue(Integer.parseInt(maxSelection));
				
			} catch ( Exception ex ) {
				AppLog.debug(TAG, "WARNING!");
			}

			rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeChangeListener(this));

			param = new GridLayout.LayoutParams(GridLayout.spec(2),
					GridLayout.spec(0));
			((GridLayout)layout).addView(rangeSeekBar,param);		

		} catch ( Exception ex ) {

			AppLog.debug(TAG, "WARNING!");
		}

		return layout;
	}
}
