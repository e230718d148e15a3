/*
 * Builds each row of the main screen's action list from stored settings keyed by the row's
 * position tag. The row's name, action, tap sequence and status are read through
 * MainActivity.getSetting and turned into an icon, a title, a tap description, a radio button
 * state and text colours. The row's tag is kept in a hidden text view. The CheckboxClickListener
 * attached to the radio button reads that tag back, toggles the status and refreshes the list. A
 * blank name is filled from QuickClickUtility and saved the first time the row is drawn.
 */
package com.tortevex.quickclickgold;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Responsible for displaying the item list in main application screen.
 */
class ActionListAdapter extends ArrayAdapter {
    final MainActivity activity;

    /**
     * Create new action list adapter.
     *
     * @param activityArg Main activity object
     */
    public ActionListAdapter(final MainActivity activityArg) {
        super(activityArg.getApplicationContext(), R.layout.actionlist_row,
                activityArg.positionLabels);
        this.activity = activityArg;
    }

    @Override
    public int getCount() {
        // The count comes from MainActivity, not from the positionLabels array given to super, so
        // positions passed to getView follow MainActivity.getItemAt.
        return MainActivity.getItemsCount();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new listener is made on each call; it holds only this adapter and reads the row's tag
        // at click time, so recycled rows need no per-row state in it.
        final CheckboxClickListener checkboxClickListener = new CheckboxClickListener(this);

        View row = convertView;

        // A new row is inflated only when no recycled row is offered.
        if (row == null) {
            final LayoutInflater inflater = MainActivity.instance.getLayoutInflater();
            row = inflater.inflate(R.layout.actionlist_row, parent, false);
        }

        //direct references to UI widgets
        final ImageView imgViewIcon = (ImageView) row
                .findViewById(R.id.imageViewItemIcon);
        final TextView txtViewTitle = (TextView) row
                .findViewById(R.id.textViewItemTitle);
        final TextView txtViewCategory = (TextView) row
                .findViewById(R.id.textViewItemCategory);
        final RadioButton itemCheckbox = (RadioButton) row
                .findViewById(R.id.checkBoxItemSelected);
        final TextView textViewIndex = (TextView) row
                .findViewById(R.id.textViewItemIndex);

        String position_tag = MainActivity.getItemAt(position);

        String action = MainActivity.getSetting(position_tag + ":action", activity.getApplicationContext());
        String sequence = MainActivity.getSetting(position_tag + ":sequence", activity.getApplicationContext());

        // Integer.parseInt throws NumberFormatException on an empty or non-numeric value, so each
        // tag needs a numeric status stored.
        int status = Integer.parseInt(MainActivity.getSetting(position_tag + ":status", activity.getApplicationContext()));

        String row_title = MainActivity.getSetting(position_tag + ":name", activity);

        // A blank stored name is replaced by the action description and saved, so later calls read
        // it straight from settings.
        if (row_title.trim().isEmpty()) {
            row_title = QuickClickUtility.getActionDescription(position_tag);
            MainActivity.saveSetting(position_tag + ":name", row_title, activity);
        }

        txtViewTitle.setText(row_title);
        txtViewTitle.setMaxLines(1);
        txtViewTitle.setLines(1);

        // Here getSetting is given null instead of a context; an empty result is treated like the
        // black theme below.
        String theme = MainActivity.getSetting("general:theme", null).trim();

        AppLog.debug("MainActivity", "Current theme is  [" + theme + "] status [" + status + "]");

        //highlight state of the row, inverted on non-black themes
        int highlight = status;
        // On black or unset themes highlight equals status; on any other theme it is inverted. For
        // example, status 1 on a white theme gives highlight 0, so the row is drawn in dark grey.
        if (theme.isEmpty() || theme.contains("black")) {
            //default theme is black, keep the status as it is
        } else if (status == 1) {
            highlight = 0;
        } else {
            highlight = 1;
        }

        // The hidden tag is how CheckboxClickListener learns which setting key the clicked row
        // belongs to.
        textViewIndex.setText(position_tag);
        textViewIndex.setVisibility(View.GONE);

        // Branches use substring matches in this order, so the first match wins. For example, an
        // action containing both Configuration and App gets the Configuration icon.
        if (action.contains("Flash")) {
            imgViewIcon.setImageResource(R.drawable.action_flash_light);
        } else if (action.contains("Photo")) {
            imgViewIcon.setImageResource(R.drawable.action_camera_light);
        } else if (action.contains("Video")) {
            imgViewIcon.setImageResource(R.drawable.action_video_light);
        } else if (action.contains("Dictaphone")) {
            imgViewIcon.setImageResource(R.drawable.action_mike_light);
        } else if (action.contains("Call")) {
            imgViewIcon.setImageResource(R.drawable.action_call_light);
        } else if (action.contains("Message")) {
            imgViewIcon.setImageResource(R.drawable.action_message_light);
        } else if (action.contains("Sound")) {
            imgViewIcon.setImageResource(R.drawable.action_speaker_light);
        } else if (action.contains("Configuration")) {
            imgViewIcon.setImageResource(R.drawable.action_app_light);
        } else if (action.contains("Music")) {
            imgViewIcon.setImageResource(R.drawable.action_mplayer_light);
        } else if (action.contains("Google")) {
            imgViewIcon.setImageResource(R.drawable.action_google_light);
        } else if (action.contains("Tasker")) {
            imgViewIcon.setImageResource(R.drawable.action_tasker_light);
        } else if (action.contains("App")) {
            imgViewIcon.setImageResource(R.drawable.action_gridsmall_light);

            // For application actions the generic grid icon is replaced, where possible, by the
            // installed package's own icon.
            String preApp = MainActivity.getSetting(position_tag + ":application:preapp", activity.getApplicationContext());
            String application_package = MainActivity.getSetting(position_tag + ":application:run", activity.getApplicationContext());
            String application_activity = MainActivity.getSetting(position_tag + ":application:activity", activity.getApplicationContext());

            boolean applicationSet = false;

            // The activity icon is tried only when an activity name is stored and preapp contains
            // pactivity. applicationSet is set before the lookup, so an exception clears it and
            // the package icon is tried instead.
            if (!application_activity.trim().isEmpty() && (preApp.contains("pactivity"))) {
                try {
                    ComponentName componentName = new ComponentName(application_package, application_activity);
                    PackageManager packageManager = activity.getPackageManager();
                    applicationSet = true;
                    if (packageManager.getActivityIcon(componentName) != null) {
                        imgViewIcon.setImageDrawable(packageManager.getActivityIcon(componentName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    applicationSet = false;
                }
            }

            // If the package lookup throws, the exception is only printed and the grid icon stays.
            if (!applicationSet) {
                try {
                    PackageManager packageManager = activity.getPackageManager();
                    if (packageManager.getApplicationIcon(application_package) != null) {
                        imgViewIcon.setImageDrawable(packageManager.getApplicationIcon(application_package));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only application icons get a colour filter, and the mode passed is the opposite of
            // highlight: highlight 1 passes 0.
            if (highlight == 1) {
                activity.applyColorFilter(imgViewIcon, 0);
            } else {
                activity.applyColorFilter(imgViewIcon, 1);
            }
        }

        String tapSequence = "";

        // Each colon-separated code adds one entry: a code containing U adds the double-tap text,
        // one containing D the single-tap text, and others add nothing. For example, D:U:D becomes
        // the single, double and single texts joined by commas.
        String[] tapCodes = sequence.split(":");
        for (int i = 0; i < tapCodes.length; i++) {
            if (tapCodes[i].contains("U")) {
                if (tapSequence.isEmpty()) {
                    tapSequence = MainActivity.instance.getResources().getString(R.string.tdbltap);
                } else {
                    tapSequence += ", " + MainActivity.instance.getResources().getString(R.string.tdbltap);
                }
            } else if (tapCodes[i].contains("D")) {
                if (tapSequence.isEmpty()) {
                    tapSequence = MainActivity.instance.getResources().getString(R.string.tsingletap);
                } else {
                    tapSequence += ", " + MainActivity.instance.getResources().getString(R.string.tsingletap);
                }
            }
        }

        txtViewCategory.setText(tapSequence);

        // The radio button follows the stored status, not the theme-adjusted highlight.
        if (status == 1) {
            itemCheckbox.setChecked(true);
        } else {
            itemCheckbox.setChecked(false);
        }

        // Highlighted rows use white with its brightness value scaled to 80 percent; others get
        // dark grey text and a disabled icon.
        if (highlight == 1) {
            float[] hsv = new float[3];
            Color.colorToHSV(Color.WHITE, hsv);
            hsv[2] *= 0.8f;
            int semiLight = Color.HSVToColor(hsv);
            txtViewTitle.setTextColor(semiLight);
            txtViewCategory.setTextColor(semiLight);
            imgViewIcon.setEnabled(true);
        } else {
            txtViewTitle.setTextColor(Color.DKGRAY);
            txtViewCategory.setTextColor(Color.DKGRAY);
            imgViewIcon.setEnabled(false);
        }

        txtViewTitle.setContentDescription(txtViewTitle.getText());

        // Content descriptions give screen readers the title with its selected state, and the tap
        // sequence wrapped in the scheduling texts.
        if (status == 1) {
            itemCheckbox.setContentDescription(txtViewTitle.getText() + " " + activity.getResources().getString(R.string.I_tisselected));
        } else {
            itemCheckbox.setContentDescription( txtViewTitle.getText() + " " + activity.getResources().getString(R.string.I_tisnotselected));
        }

        txtViewCategory.setContentDescription(activity.getResources().getString(R.string.I_isscheduled) + " " + txtViewCategory.getText() + " " + activity.getResources().getString(R.string.I_actionbrackets));

        itemCheckbox.setOnClickListener(checkboxClickListener);

        return row;
    }
}
