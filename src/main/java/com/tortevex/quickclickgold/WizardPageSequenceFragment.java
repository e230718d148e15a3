/*
 * Runs one wizard page where a user builds a sequence of up to six up/down presses for a stored
 * item named by itemName. Each slot is a pair of selectable Up and Down views. A slot becomes
 * enabled only after the one before it holds a choice, and clearing a slot disables every later
 * one. onStart styles the views, calls loadSequence to rebuild the slots from the saved
 * colon-separated string, then binds click listeners; onStop calls saveSequence to write the slots
 * back. Static fields hold the live fragment and a reused Toast so that static entry points such
 * as onUpClicked and onDownClicked can reach it.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

/**
 * Slot state lives only in the views' selected and enabled flags, with no separate model, so every
 * method reads and writes those flags through getActivity().findViewById.
 */
public class WizardPageSequenceFragment extends Fragment {

	private final static String TAG = "WizardPageSequence";

	/**
	 * Set to the current fragment in onCreate and again in onStart; the static callers dereference
	 * it and rely on their catch blocks when it is null.
	 */
	public static WizardPageSequenceFragment instance = null;
	/**
	 * Prefix of every settings key this page reads or writes, such as itemName + ":sequence"; it
	 * is taken from the ITEMNAME argument in onCreate.
	 */
	public static String itemName = "";
	public static int pageCounter = 0;

	/**
	 * Created once in onCreate and reused by showToast, which only updates its text, duration and
	 * gravity; while it is null, showToast shows nothing.
	 */
	private static Toast toast = null;

	/**
	 * Static entry point that adds an Up choice to the first empty slot of the live fragment. Any
	 * exception is swallowed, including the NullPointerException thrown when instance is null, so
	 * in that case the call does nothing.
	 */
	public static void onUpClicked() {
		AppLog.debug(TAG, "upClicked");
		try {
			instance.moveUp();
		} catch (Exception e) {
		}
	}

	/**
	 * Works the same way as onUpClicked, but adds a Down choice through moveDown.
	 */
	public static void onDownClicked() {
		AppLog.debug(TAG, "downClicked");
		try {
			instance.moveDown();
		} catch (Exception e) {
		}
	}

	// Returns 1 once the first slot has a direction chosen, otherwise 0.
	public static int getFirstRowSelection() {
		// The result stays 0 if instance is null or if a view lookup throws, for example when the
		// fragment is no longer attached to an activity.
		int result = 0;
		if (instance != null) {
			try {
				if (instance.getActivity().findViewById(R.id.ckbSlot1Up)
						.isSelected()
						|| instance.getActivity().findViewById(R.id.ckbSlot1Down)
								.isSelected()) {
					result = 1;
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

	// Only announces the text when touch exploration is active.
	static void showToast(String text, int duration) {
		// The outer catch also covers a failure such as MainActivity.instance being null, so
		// callers never see an exception from this method.
		try {
			AccessibilityManager am = 
					   (AccessibilityManager)MainActivity.instance.getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
			boolean isAccessibilityEnabled = am.isEnabled();
			boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();
			if (isAccessibilityEnabled && isExploreByTouchEnabled) {
				// The single toast is reused rather than recreated, so each new announcement
				// replaces the text of the previous one.
				if (toast != null) {
					try {
						toast.setDuration(duration);
						toast.setText(text);
						toast.setGravity(Gravity.TOP, 0, 0);
						toast.show();
					} catch (Exception e) {
						AppLog.debug(TAG, "WARNING! Failed to show a toast");
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Applies a stored or clicked value to one slot. A value containing U selects Up, one
	 * containing D selects Down, and one containing N clears both. The checks run in that order,
	 * so "UP" and "U" both mean Up, and "DOWN" means Down. A chosen direction enables the next
	 * row; clearing disables all later rows. A row outside 1 to 6, or a value with none of these
	 * letters, such as an empty string, changes nothing.
	 */
	public void applySelection(int row, String value) {
		if (row == 1) {
			if (value.contains("U")) {
				getActivity().findViewById(R.id.ckbSlot1Up)
						.setSelected(true);
				getActivity().findViewById(R.id.ckbSlot1Down)
						.setSelected(false);
				// The selection is set before the next row is enabled because setRowEnabled builds
				// that row's spoken description from the current selections.
				setRowEnabled(2, true);
			} else if (value.contains("D")) {
				getActivity().findViewById(R.id.ckbSlot1Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot1Down)
						.setSelected(true);
				setRowEnabled(2, true);
			} else if (value.contains("N")) {
				getActivity().findViewById(R.id.ckbSlot1Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot1Down)
						.setSelected(false);
				// Disabling rows 2 to 6 also clears their selection through setRowEnabled, so no
				// later slot keeps a choice after an earlier one is cleared.
				setRowEnabled(2, false);
				setRowEnabled(3, false);
				setRowEnabled(4, false);
				setRowEnabled(5, false);
				setRowEnabled(6, false);
			}
		} else if (row == 2) {
			if (value.contains("U")) {
				getActivity().findViewById(R.id.ckbSlot2Up)
						.setSelected(true);
				getActivity().findViewById(R.id.ckbSlot2Down)
						.setSelected(false);
				setRowEnabled(3, true);
			} else if (value.contains("D")) {
				getActivity().findViewById(R.id.ckbSlot2Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot2Down)
						.setSelected(true);
				setRowEnabled(3, true);
			} else if (value.contains("N")) {
				getActivity().findViewById(R.id.ckbSlot2Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot2Down)
						.setSelected(false);
				setRowEnabled(3, false);
				setRowEnabled(4, false);
				setRowEnabled(5, false);
				setRowEnabled(6, false);
			}
		} else if (row == 3) {
			if (value.contains("U")) {
				getActivity().findViewById(R.id.ckbSlot3Up)
						.setSelected(true);
				getActivity().findViewById(R.id.ckbSlot3Down)
						.setSelected(false);
				setRowEnabled(4, true);
			} else if (value.contains("D")) {
				getActivity().findViewById(R.id.ckbSlot3Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot3Down)
						.setSelected(true);
				setRowEnabled(4, true);
			} else if (value.contains("N")) {
				getActivity().findViewById(R.id.ckbSlot3Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot3Down)
						.setSelected(false);
				setRowEnabled(4, false);
				setRowEnabled(5, false);
				setRowEnabled(6, false);
			}
		} else if (row == 4) {
			if (value.contains("U")) {
				getActivity().findViewById(R.id.ckbSlot4Up)
						.setSelected(true);
				getActivity().findViewById(R.id.ckbSlot4Down)
						.setSelected(false);
				setRowEnabled(5, true);
			} else if (value.contains("D")) {
				getActivity().findViewById(R.id.ckbSlot4Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot4Down)
						.setSelected(true);
				setRowEnabled(5, true);
			} else if (value.contains("N")) {
				getActivity().findViewById(R.id.ckbSlot4Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot4Down)
						.setSelected(false);
				setRowEnabled(5, false);
				setRowEnabled(6, false);
			}
		} else if (row == 5) {
			if (value.contains("U")) {
				getActivity().findViewById(R.id.ckbSlot5Up)
						.setSelected(true);
				getActivity().findViewById(R.id.ckbSlot5Down)
						.setSelected(false);
				setRowEnabled(6, true);
			} else if (value.contains("D")) {
				getActivity().findViewById(R.id.ckbSlot5Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot5Down)
						.setSelected(true);
				setRowEnabled(6, true);
			} else if (value.contains("N")) {
				getActivity().findViewById(R.id.ckbSlot5Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot5Down)
						.setSelected(false);
				setRowEnabled(6, false);
			}
		} else if (row == 6) {
			// Row 6 has no next row to enable.
			if (value.contains("U")) {
				getActivity().findViewById(R.id.ckbSlot6Up)
						.setSelected(true);
				getActivity().findViewById(R.id.ckbSlot6Down)
						.setSelected(false);
			} else if (value.contains("D")) {
				getActivity().findViewById(R.id.ckbSlot6Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot6Down)
						.setSelected(true);
			} else if (value.contains("N")) {
				getActivity().findViewById(R.id.ckbSlot6Up)
						.setSelected(false);
				getActivity().findViewById(R.id.ckbSlot6Down)
						.setSelected(false);
			}
		}
	}

	/**
	 * Sets both views of a row enabled or disabled and updates their accessibility content
	 * descriptions. Disabling also deselects both views and sets their description to the empty
	 * string resource. For rows 2 to 6, enabling sets a description made of slot_number, the
	 * current sequence description, then the up or down word. rowShortDesc already ends in a space
	 * and another is added, so two spaces come before that word. Row numbers outside 1 to 6 change
	 * nothing.
	 */
	public void setRowEnabled(int row, boolean enabled) {
		// Computed once before any view changes, so it reflects the selections as they were when
		// the call began. For example, after Up in slot 1 it reads as slot_number, a space, the up
		// word and a trailing space.
		String rowShortDesc = getResources().getString(R.string.slot_number) + " " + getSequenceDescription() + " ";
		if (row == 1) {
			getActivity().findViewById(R.id.ckbSlot1Up)
					.setEnabled(enabled);
			getActivity().findViewById(R.id.ckbSlot1Down)
					.setEnabled(enabled);
			// For row 1, enabling only sets the enabled flags and leaves the content descriptions
			// as they were.
			if (!enabled) {
				getActivity().findViewById(R.id.ckbSlot1Up)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot1Down)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot1Up).setContentDescription(getResources().getString(R.string.empty));
				getActivity().findViewById(R.id.ckbSlot1Down).setContentDescription(getResources().getString(R.string.empty));
			}
		} else if (row == 2) {
			getActivity().findViewById(R.id.ckbSlot2Up)
					.setEnabled(enabled);
			getActivity().findViewById(R.id.ckbSlot2Down)
					.setEnabled(enabled);
			if (!enabled) {
				getActivity().findViewById(R.id.ckbSlot2Up)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot2Down)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot2Up).setContentDescription(getResources().getString(R.string.empty));
				getActivity().findViewById(R.id.ckbSlot2Down).setContentDescription(getResources().getString(R.string.empty));
			} else {
				getActivity().findViewById(R.id.ckbSlot2Up).setContentDescription(rowShortDesc + " " + getResources().getString(R.string.action_up));
				getActivity().findViewById(R.id.ckbSlot2Down).setContentDescription(rowShortDesc + " " + getResources().getString(R.string.action_down));
			}
		} else if (row == 3) {
			getActivity().findViewById(R.id.ckbSlot3Up)
					.setEnabled(enabled);
			getActivity().findViewById(R.id.ckbSlot3Down)
					.setEnabled(enabled);
			if (!enabled) {
				getActivity().findViewById(R.id.ckbSlot3Up)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot3Down)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot3Up).setContentDescription(getResources().getString(R.string.empty));
				getActivity().findViewById(R.id.ckbSlot3Down).setContentDescription(getResources().getString(R.string.empty));
			} else {
				getActivity().findViewById(R.id.ckbSlot3Up).setContentDescription(rowShortDesc + " " + getResources().getString(R.string.action_up));
				getActivity().findViewById(R.id.ckbSlot3Down).setContentDescription(rowShortDesc + " " + getResources().getString(R.string.action_down));
			}
		} else if (row == 4) {
			getActivity().findViewById(R.id.ckbSlot4Up)
					.setEnabled(enabled);
			getActivity().findViewById(R.id.ckbSlot4Down)
					.setEnabled(enabled);
			if (!enabled) {
				getActivity().findViewById(R.id.ckbSlot4Up)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot4Down)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot4Up).setContentDescription(getResources().getString(R.string.empty));
				getActivity().findViewById(R.id.ckbSlot4Down).setContentDescription(getResources().getString(R.string.empty));
			} else {
				getActivity().findViewById(R.id.ckbSlot4Up).setContentDescription(rowShortDesc + " " + getResources().getString(R.string.action_up));
				getActivity().findViewById(R.id.ckbSlot4Down).setContentDescription(rowShortDesc + " " + getResources().getString(R.string.action_down));
			}
		} else if (row == 5) {
			getActivity().findViewById(R.id.ckbSlot5Up)
					.setEnabled(enabled);
			getActivity().findViewById(R.id.ckbSlot5Down)
					.setEnabled(enabled);
			if (!enabled) {
				getActivity().findViewById(R.id.ckbSlot5Up)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot5Down)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot5Up).setContentDescription(getResources().getString(R.string.empty));
				getActivity().findViewById(R.id.ckbSlot5Down).setContentDescription(getResources().getString(R.string.empty));
			} else {
				getActivity().findViewById(R.id.ckbSlot5Up).setContentDescription(rowShortDesc + " " + getResources().getString(R.string.action_up));
				getActivity().findViewById(R.id.ckbSlot5Down).setContentDescription(rowShortDesc + " " + getResources().getString(R.string.action_down));
			}
		} else if (row == 6) {
			getActivity().findViewById(R.id.ckbSlot6Up)
					.setEnabled(enabled);
			getActivity().findViewById(R.id.ckbSlot6Down)
					.setEnabled(enabled);
			if (!enabled) {
				getActivity().findViewById(R.id.ckbSlot6Up)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot6Down)
						.setSelected(enabled);
				getActivity().findViewById(R.id.ckbSlot6Up).setContentDescription(getResources().getString(R.string.empty));
				getActivity().findViewById(R.id.ckbSlot6Down).setContentDescription(getResources().getString(R.string.empty));
			} else {
				getActivity().findViewById(R.id.ckbSlot6Up).setContentDescription(rowShortDesc + " " + getResources().getString(R.string.action_up));
				getActivity().findViewById(R.id.ckbSlot6Down).setContentDescription(rowShortDesc + " " + getResources().getString(R.string.action_down));
			}
		}
	}

	/**
	 * Scans slots 1 to 6 in order and gives Up to the first slot where neither view is selected.
	 * For example, with slots 1 and 2 filled, slot 3 gets Up and row 4 becomes enabled. Only the
	 * selection is checked, not the enabled flag. When all six slots are filled nothing changes,
	 * and in every case the whole sequence is then announced through showToast.
	 */
	public void moveUp() {
		if (!getActivity().findViewById(R.id.ckbSlot1Up).isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot1Down)
						.isSelected()) {
			applySelection(1, "UP");
		} else if (!getActivity().findViewById(R.id.ckbSlot2Up)
				.isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot2Down)
						.isSelected()) {
			applySelection(2, "UP");
		} else if (!getActivity().findViewById(R.id.ckbSlot3Up)
				.isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot3Down)
						.isSelected()) {
			applySelection(3, "UP");
		} else if (!getActivity().findViewById(R.id.ckbSlot4Up)
				.isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot4Down)
						.isSelected()) {
			applySelection(4, "UP");
		} else if (!getActivity().findViewById(R.id.ckbSlot5Up)
				.isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot5Down)
						.isSelected()) {
			applySelection(5, "UP");
		} else if (!getActivity().findViewById(R.id.ckbSlot6Up)
				.isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot6Down)
						.isSelected()) {
			applySelection(6, "UP");
		}
		showToast(getSequenceDescription(), Toast.LENGTH_SHORT);
	}

	/**
	 * Mirror of moveUp that writes Down into the first empty slot, with the same scan order and
	 * the same announcement afterwards.
	 */
	public void moveDown() {
		if (!getActivity().findViewById(R.id.ckbSlot1Up).isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot1Down)
						.isSelected()) {
			applySelection(1, "DOWN");
		} else if (!getActivity().findViewById(R.id.ckbSlot2Up)
				.isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot2Down)
						.isSelected()) {
			applySelection(2, "DOWN");
		} else if (!getActivity().findViewById(R.id.ckbSlot3Up)
				.isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot3Down)
						.isSelected()) {
			applySelection(3, "DOWN");
		} else if (!getActivity().findViewById(R.id.ckbSlot4Up)
				.isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot4Down)
						.isSelected()) {
			applySelection(4, "DOWN");
		} else if (!getActivity().findViewById(R.id.ckbSlot5Up)
				.isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot5Down)
						.isSelected()) {
			applySelection(5, "DOWN");
		} else if (!getActivity().findViewById(R.id.ckbSlot6Up)
				.isSelected()
				&& !getActivity().findViewById(R.id.ckbSlot6Down)
						.isSelected()) {
			applySelection(6, "DOWN");
		}
		showToast(getSequenceDescription(), Toast.LENGTH_SHORT);
	}

	/**
	 * Rebuilds the slots from the saved string. All rows are first reset so only row 1 is enabled;
	 * then each colon-separated entry enables its row and applies its value in order. For example,
	 * "U:D" selects Up in row 1 and Down in row 2, leaving row 3 enabled and empty. Entries past
	 * the sixth reach rows that setRowEnabled and applySelection ignore.
	 */
	public void loadSequence() {
		AppLog.debug(TAG, "Loading buttons sequence.");
		String sequence = MainActivity.getSetting(itemName +":sequence", getActivity().getApplicationContext());
		// If the stored value is an empty string, split yields one empty entry. Row 1 then stays
		// enabled and blank, because applySelection ignores values without U, D or N.
		String[] items = sequence.split(":");
		AppLog.debug(TAG, "Current items size is [" + items.length + "]");
		// The reset runs before the loop so that rows from an earlier, longer sequence do not stay
		// enabled or selected, since disabling also deselects.
		setRowEnabled(1, true);
		setRowEnabled(2, false);
		setRowEnabled(3, false);
		setRowEnabled(4, false);
		setRowEnabled(5, false);
		setRowEnabled(6, false);

		for (int i = 0; i < items.length; i++) {
			// The row is enabled before its value is applied; applySelection then enables the
			// following row when the entry holds U or D.
			setRowEnabled((i + 1), true);
			applySelection((i + 1), items[i]);
		}

		// Both settings are read with the same itemName prefix, and they only decide which Down
		// views stay visible below.
		String itemAction = MainActivity.getSetting(itemName+":action", getActivity().getApplicationContext());
		String itemType = MainActivity.getSetting(itemName+":conf:type", getActivity().getApplicationContext());

		getActivity().findViewById(R.id.ckbSlot1Down).setVisibility(1);
		getActivity().findViewById(R.id.ckbSlot2Down).setVisibility(1);
		getActivity().findViewById(R.id.ckbSlot3Down).setVisibility(1);
		getActivity().findViewById(R.id.ckbSlot4Down).setVisibility(1);
		getActivity().findViewById(R.id.ckbSlot5Down).setVisibility(1);
		getActivity().findViewById(R.id.ckbSlot6Down).setVisibility(1);
		
		// Incoming call accept/reject items only allow "up" presses.
		if (itemAction.contains("Configuration")) {
			// Both tests are substring checks on the stored type. A match hides all six Down views
			// with View.GONE, which also removes them from the layout.
			if (itemType.contains("ckbincomingaccept")) {
				getActivity().findViewById(R.id.ckbSlot1Down).setVisibility(View.GONE);
				getActivity().findViewById(R.id.ckbSlot2Down).setVisibility(View.GONE);
				getActivity().findViewById(R.id.ckbSlot3Down).setVisibility(View.GONE);
				getActivity().findViewById(R.id.ckbSlot4Down).setVisibility(View.GONE);
				getActivity().findViewById(R.id.ckbSlot5Down).setVisibility(View.GONE);
				getActivity().findViewById(R.id.ckbSlot6Down).setVisibility(View.GONE);
			} else if (itemType.contains("ckbincomingreject")) {
				getActivity().findViewById(R.id.ckbSlot1Down).setVisibility(View.GONE);
				getActivity().findViewById(R.id.ckbSlot2Down).setVisibility(View.GONE);
				getActivity().findViewById(R.id.ckbSlot3Down).setVisibility(View.GONE);
				getActivity().findViewById(R.id.ckbSlot4Down).setVisibility(View.GONE);
				getActivity().findViewById(R.id.ckbSlot5Down).setVisibility(View.GONE);
				getActivity().findViewById(R.id.ckbSlot6Down).setVisibility(View.GONE);
			}
		}
	}

	// Stores the chosen directions as colon-separated "U"/"D" entries, stopping at the first empty slot.
	public void saveSequence() {
		AppLog.debug(TAG, "Saving buttons sequence.");

		// Example: Up in slot 1, Down in slot 2 and nothing in slot 3 saves "U:D", and later slots
		// are not read even if selected. With slot 1 empty the empty string is saved, which
		// loadSequence reads back as a blank row 1.
		String sequence = "";

		if (getActivity().findViewById(R.id.ckbSlot1Up)
				.isSelected()) {
			if (sequence.trim().isEmpty()) {
				sequence += "U";
			} else {
				sequence += ":U";
			}
		} else if (getActivity().findViewById(R.id.ckbSlot1Down)
				.isSelected()) {
			if (sequence.trim().isEmpty()) {
				sequence += "D";
			} else {
				sequence += ":D";
			}
		} else {
			// Each early exit writes what has been built so far under the same key, so every call
			// replaces the stored value.
			MainActivity.saveSetting(itemName +":sequence", sequence, getActivity()
					.getApplicationContext());
			return;
		}

		// From slot 2 on, a colon always comes before the letter, because slot 1 has already been
		// written by the time control reaches here.
		if (getActivity().findViewById(R.id.ckbSlot2Up)
				.isSelected()) {
			sequence += ":U";
		} else if (getActivity().findViewById(R.id.ckbSlot2Down)
				.isSelected()) {
			sequence += ":D";
		} else {
			MainActivity.saveSetting(itemName +":sequence", sequence, getActivity()
					.getApplicationContext());
			return;
		}

		if (getActivity().findViewById(R.id.ckbSlot3Up)
				.isSelected()) {
			sequence += ":U";
		} else if (getActivity().findViewById(R.id.ckbSlot3Down)
				.isSelected()) {
			sequence += ":D";
		} else {
			MainActivity.saveSetting(itemName +":sequence", sequence, getActivity()
					.getApplicationContext());
			return;
		}

		if (getActivity().findViewById(R.id.ckbSlot4Up)
				.isSelected()) {
			sequence += ":U";
		} else if (getActivity().findViewById(R.id.ckbSlot4Down)
				.isSelected()) {
			sequence += ":D";
		} else {
			MainActivity.saveSetting(itemName +":sequence", sequence, getActivity()
					.getApplicationContext());
			return;
		}

		if (getActivity().findViewById(R.id.ckbSlot5Up)
				.isSelected()) {
			sequence += ":U";
		} else if (getActivity().findViewById(R.id.ckbSlot5Down)
				.isSelected()) {
			sequence += ":D";
		} else {
			MainActivity.saveSetting(itemName +":sequence", sequence, getActivity()
					.getApplicationContext());
			return;
		}

		if (getActivity().findViewById(R.id.ckbSlot6Up)
				.isSelected()) {
			sequence += ":U";
		} else if (getActivity().findViewById(R.id.ckbSlot6Down)
				.isSelected()) {
			sequence += ":D";
		} else {
			MainActivity.saveSetting(itemName +":sequence", sequence, getActivity()
					.getApplicationContext());
			return;
		}

		MainActivity.saveSetting(itemName + ":sequence", sequence, getActivity().getApplicationContext());
	}

	/**
	 * Attaches one listener object to each of the twelve views, each constructed with this
	 * fragment. It runs on every onStart after loadSequence, and each setOnClickListener call
	 * replaces any listener the view already had.
	 */
	public void bindClickListeners() {
		Slot1UpClickListener slot1UpListener = new Slot1UpClickListener(this);
		getActivity().findViewById(R.id.ckbSlot1Up)
				.setOnClickListener(slot1UpListener);
		Slot1DownClickListener slot1DownListener = new Slot1DownClickListener(
				this);
		getActivity().findViewById(R.id.ckbSlot1Down)
				.setOnClickListener(slot1DownListener);
		Slot2UpClickListener slot2UpListener = new Slot2UpClickListener(this);
		getActivity().findViewById(R.id.ckbSlot2Up)
				.setOnClickListener(slot2UpListener);
		Slot2DownClickListener slot2DownListener = new Slot2DownClickListener(
				this);
		getActivity().findViewById(R.id.ckbSlot2Down)
				.setOnClickListener(slot2DownListener);
		Slot3UpClickListener slot3UpListener = new Slot3UpClickListener(this);
		getActivity().findViewById(R.id.ckbSlot3Up)
				.setOnClickListener(slot3UpListener);
		Slot3DownClickListener slot3DownListener = new Slot3DownClickListener(
				this);
		getActivity().findViewById(R.id.ckbSlot3Down)
				.setOnClickListener(slot3DownListener);
		Slot4UpClickListener slot4UpListener = new Slot4UpClickListener(this);
		getActivity().findViewById(R.id.ckbSlot4Up)
				.setOnClickListener(slot4UpListener);
		Slot4DownClickListener slot4DownListener = new Slot4DownClickListener(this);
		getActivity().findViewById(R.id.ckbSlot4Down)
				.setOnClickListener(slot4DownListener);
		Slot5UpClickListener slot5UpListener = new Slot5UpClickListener(this);
		getActivity().findViewById(R.id.ckbSlot5Up)
				.setOnClickListener(slot5UpListener);
		Slot5DownClickListener slot5DownListener = new Slot5DownClickListener(
				this);
		getActivity().findViewById(R.id.ckbSlot5Down)
				.setOnClickListener(slot5DownListener);
		Slot6UpClickListener slot6UpListener = new Slot6UpClickListener(this);
		getActivity().findViewById(R.id.ckbSlot6Up)
				.setOnClickListener(slot6UpListener);
		Slot6DownClickListener slot6DownListener = new Slot6DownClickListener(
				this);
		getActivity().findViewById(R.id.ckbSlot6Down)
				.setOnClickListener(slot6DownListener);
	}

	/**
	 * Builds the spoken form of the sequence by joining the localized up and down words with
	 * single spaces. It reads slots in order and stops at the first slot with neither view
	 * selected. For example, Up, Down, then an empty slot gives the up word, a space and the down
	 * word; with slot 1 empty the result is the empty string. The result feeds the toast in moveUp
	 * and moveDown and the content descriptions in setRowEnabled.
	 */
	public String getSequenceDescription() {
		AppLog.debug(TAG, "Getting current sequence.");
		String result = "";
		if (getActivity().findViewById(R.id.ckbSlot1Up)
				.isSelected()) {
			if (result.trim().isEmpty()) {
				result += getResources().getString(R.string.action_up);
			} else {
				result += " " + getResources().getString(R.string.action_up);
			}
		} else if (getActivity().findViewById(R.id.ckbSlot1Down)
				.isSelected()) {
			if (result.trim().isEmpty()) {
				result += getResources().getString(R.string.action_down);
			} else {
				result += " " + getResources().getString(R.string.action_down);
			}
		} else {
			return result;
		}

		if (getActivity().findViewById(R.id.ckbSlot2Up)
				.isSelected()) {
			result += " " + getResources().getString(R.string.action_up);
		} else if (getActivity().findViewById(R.id.ckbSlot2Down)
				.isSelected()) {
			result += " " + getResources().getString(R.string.action_down);
		} else {
			return result;
		}

		if (getActivity().findViewById(R.id.ckbSlot3Up)
				.isSelected()) {
			result += " " + getResources().getString(R.string.action_up);
		} else if (getActivity().findViewById(R.id.ckbSlot3Down)
				.isSelected()) {
			result += " " + getResources().getString(R.string.action_down);
		} else {
			return result;
		}

		if (getActivity().findViewById(R.id.ckbSlot4Up)
				.isSelected()) {
			result += " " + getResources().getString(R.string.action_up);
		} else if (getActivity().findViewById(R.id.ckbSlot4Down)
				.isSelected()) {
			result += " " + getResources().getString(R.string.action_down);
		} else {
			return result;
		}

		if (getActivity().findViewById(R.id.ckbSlot5Up)
				.isSelected()) {
			result += " " + getResources().getString(R.string.action_up);
		} else if (getActivity().findViewById(R.id.ckbSlot5Down)
				.isSelected()) {
			result += " " + getResources().getString(R.string.action_down);
		} else {
			return result;
		}

		// Slot 6 is the last, so there is no early return here; the method ends either way.
		if (getActivity().findViewById(R.id.ckbSlot6Up)
				.isSelected()) {
			result += " " + getResources().getString(R.string.action_up);
		} else if (getActivity().findViewById(R.id.ckbSlot6Down)
				.isSelected()) {
			result += " " + getResources().getString(R.string.action_down);
		}

		return result;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Reads the ITEMNAME argument, so the fragment must be created with arguments holding that
	 * key; if getArguments returned null this line would throw. It also creates the shared Toast
	 * before any showToast call needs it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.debug(TAG, "Executing onCreate");
		instance = this;
		itemName = getArguments().getString("ITEMNAME");
		AppLog.info(TAG, "Action sequence for item : [" + itemName + "]");
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		toast.show();
		toast.cancel();
		super.onCreate(savedInstanceState);
	}

	/**
	 * The inflated layout is not attached here (attachToRoot is false) because the fragment
	 * framework adds the returned view to the container itself. The slot views are looked up later
	 * through the activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.debug(TAG, "Executing onCreateView");
		View v = inflater.inflate(R.layout.wizard_page_sequence, container,
				false);
		return v;
	}

	@Override
	public void onDestroy() {
		AppLog.debug(TAG, "Executing onDestroy");
		super.onDestroy();
	}

	@Override
	public void onPause() {
		AppLog.debug(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		AppLog.debug(TAG, "onResume");
		super.onResume();
	}

	/**
	 * Registers this fragment as instance again and picks a checkbox background for all twelve
	 * views from the theme setting. It then loads the saved sequence and binds listeners, loading
	 * first. Both run after the view exists, since every lookup goes through
	 * getActivity().findViewById.
	 */
	@Override
	public void onStart() {
		AppLog.debug(TAG, "onStart");
		super.onStart();
		instance = this;
		String currentTheme = MainActivity.getSetting("general:theme", null);
		// trim is called on the result directly, so this relies on getSetting returning a non-null
		// string for general:theme.
		currentTheme = currentTheme.trim();
		// A non-empty theme that does not contain "black" selects the dark style; an empty theme,
		// or any theme containing "black", selects the black style.
		if (!currentTheme.isEmpty() && (currentTheme.contains("black") == false)) {
			getActivity().findViewById(R.id.ckbSlot1Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));
			getActivity().findViewById(R.id.ckbSlot2Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));
			getActivity().findViewById(R.id.ckbSlot3Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));
			getActivity().findViewById(R.id.ckbSlot4Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));
			getActivity().findViewById(R.id.ckbSlot5Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));
			getActivity().findViewById(R.id.ckbSlot6Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));

			getActivity().findViewById(R.id.ckbSlot1Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));
			getActivity().findViewById(R.id.ckbSlot2Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));
			getActivity().findViewById(R.id.ckbSlot3Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));
			getActivity().findViewById(R.id.ckbSlot4Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));
			getActivity().findViewById(R.id.ckbSlot5Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));
			getActivity().findViewById(R.id.ckbSlot6Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_dark));
		} else {
			getActivity().findViewById(R.id.ckbSlot1Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));
			getActivity().findViewById(R.id.ckbSlot2Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));
			getActivity().findViewById(R.id.ckbSlot3Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));
			getActivity().findViewById(R.id.ckbSlot4Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));
			getActivity().findViewById(R.id.ckbSlot5Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));
			getActivity().findViewById(R.id.ckbSlot6Down).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));

			getActivity().findViewById(R.id.ckbSlot1Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));
			getActivity().findViewById(R.id.ckbSlot2Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));
			getActivity().findViewById(R.id.ckbSlot3Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));
			getActivity().findViewById(R.id.ckbSlot4Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));
			getActivity().findViewById(R.id.ckbSlot5Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));
			getActivity().findViewById(R.id.ckbSlot6Up).setBackgroundDrawable(
					getResources().getDrawable(R.drawable.checkbox_style_black));
		}

		loadSequence();
		bindClickListeners();
	}

	/**
	 * Saves on every stop so that the next onStart, through loadSequence, restores the same slots;
	 * saveSequence runs before super.onStop is called.
	 */
	@Override
	public void onStop() {
		AppLog.debug(TAG, "onStop");
		saveSequence();
		super.onStop();
	}
}
