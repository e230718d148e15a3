/*
 * Builds the rows of a fixed twelve-row action list from the host wizard page's ItemInfo fields,
 * one field per position. getView inflates a row layout or reuses a recycled one. It then fills
 * the icon, label, description and checkbox from the ItemInfo chosen by position, colouring text
 * by the theme setting and by the item's enabled flag. Label texts come from string resources
 * rather than from ItemInfo.label. Each row's checkbox gets an ItemCheckClickListener, which sends
 * that row's label text to the host's saveAction.
 */
package com.tortevex.quickclickgold;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemListAdapter extends ArrayAdapter {
    /**
     * Wizard page that owns the action data: every row reads its ItemInfo fields and resources
     * from it, and the click listener calls back into it.
     */
    final WizardPageActions host;
    public ItemListAdapter(WizardPageActions wizardPageActions) {
        // The host's actionNames list is passed as backing data, but getCount and getView below do
        // not read it, so row count and contents come from the host's ItemInfo fields instead.
        super(wizardPageActions.getActivity().getApplicationContext(), R.layout.action_list_row , wizardPageActions.actionNames);
        this.host = wizardPageActions;
    }

    @Override
    public int getCount() {
        // Fixed at 12 to match the branches for positions 0 to 11 in getView, whatever the size of
        // the list given to the superclass.
        return 12;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new listener on each call; it holds only the adapter and looks up the row's label at
        // click time, so it reads whatever text the row shows when clicked.
        ItemCheckClickListener clickListener = new ItemCheckClickListener(this);

        // ListView hands back a previously built row here when one is free, and only a null leads
        // to inflation, so every property set below must be set on every call or it keeps the
        // value from the position the row showed before.
        if (convertView == null) {
            LayoutInflater inflater = MainActivity.instance.getLayoutInflater();
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it, since the ListView adds the returned view itself.
            convertView = inflater.inflate(R.layout.action_list_row, parent, false);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.cf_icon);
        TextView label = (TextView) convertView.findViewById(R.id.cf_label);
        TextView descr = (TextView) convertView.findViewById(R.id.cf_status);
        CheckBox chk = (CheckBox) convertView.findViewById(R.id.chk_action);
        View sep = convertView.findViewById(R.id.separator1);

        // Theme name from the stored settings, trimmed before testing.
        String theme = MainActivity.getSetting("general:theme", null).trim();
        // Example: an empty value or "black" makes dark true, while "light" makes it false.
        boolean dark = theme.isEmpty() || theme.contains("black");

        // Positions 0 to 3 show the flashAction, photoAction, videoAction and dictaphoneAction
        // fields and keep the label vertically centred; only the label colour is set in these
        // rows, not the description colour.
        if (position == 0) {
            icon.setImageResource(host.flashAction.imageResource);
            // The label text comes from a string resource per position, not from the ItemInfo
            // label field.
            label.setText(host.getResources().getString(R.string.action_cf_label));
            descr.setText(host.flashAction.description);
            label.setEnabled(host.flashAction.enabled);
            // Disabled items get a dark grey label; enabled ones get white when dark is true and
            // black otherwise. Example: enabled false gives DKGRAY for either theme.
            if (host.flashAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);}

            }
            // Description and icon follow the same enabled flag as the label, and the icon's
            // selected state mirrors the checked flag.
            descr.setEnabled(host.flashAction.enabled);
            icon.setEnabled(host.flashAction.enabled);
            icon.setSelected(host.flashAction.checked);
            // The checkbox still receives the checked flag while hidden, so its state matches the
            // item.
            chk.setVisibility(View.INVISIBLE);
            chk.setChecked(host.flashAction.checked);
            // separator1 is hidden in all twelve rows.
            sep.setVisibility(View.GONE);
            // The label's params are changed in place; a recycled row keeps any rule set earlier,
            // which is why each branch sets both CENTER_VERTICAL and BELOW.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.BELOW,RelativeLayout.TRUE);
            label.setLayoutParams(layoutParams);
        }
        else if (position == 1) {
            icon.setImageResource(host.photoAction.imageResource);
            label.setText(host.getResources().getString(R.string.action_cp_label));
            descr.setText(host.photoAction.description);
            label.setEnabled(host.photoAction.enabled);
            if (host.photoAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);}

            }
            descr.setEnabled(host.photoAction.enabled);
            icon.setEnabled(host.photoAction.enabled);
            icon.setSelected(host.photoAction.checked);
            chk.setVisibility(View.INVISIBLE);
            chk.setChecked(host.photoAction.checked);
            sep.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.BELOW,RelativeLayout.TRUE);
            label.setLayoutParams(layoutParams);
        }
        else if (position == 2) {
            icon.setImageResource(host.videoAction.imageResource);
            label.setText(host.getResources().getString(R.string.action_cv_label));
            descr.setText(host.videoAction.description);
            label.setEnabled(host.videoAction.enabled);
            if (host.videoAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);}

            }
            descr.setEnabled(host.videoAction.enabled);
            icon.setEnabled(host.videoAction.enabled);
            icon.setSelected(host.videoAction.checked);
            chk.setVisibility(View.INVISIBLE);
            chk.setChecked(host.videoAction.checked);
            sep.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.BELOW,RelativeLayout.TRUE);
            label.setLayoutParams(layoutParams);
        }
        else if (position == 3) {
            icon.setImageResource(host.dictaphoneAction.imageResource);
            label.setText(host.getResources().getString(R.string.action_cd_label));
            descr.setText(host.dictaphoneAction.description);
            label.setEnabled(host.dictaphoneAction.enabled);
            if (host.dictaphoneAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);}

            }
            descr.setEnabled(host.dictaphoneAction.enabled);
            icon.setEnabled(host.dictaphoneAction.enabled);
            icon.setSelected(host.dictaphoneAction.checked);
            chk.setVisibility(View.INVISIBLE);
            chk.setChecked(host.dictaphoneAction.checked);
            sep.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.BELOW,RelativeLayout.TRUE);
            label.setLayoutParams(layoutParams);
        }
        else if (position == 4) {
            icon.setImageResource(host.callAction.imageResource);
            label.setText(host.getResources().getString(R.string.action_cc_label));
            descr.setText(host.callAction.description);
            label.setEnabled(host.callAction.enabled);
            // Label and description both follow the enabled flag here: dark grey when disabled,
            // else white when dark is true and black otherwise.
            if (host.callAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);descr.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);descr.setTextColor(Color.BLACK);}

            }
            descr.setEnabled(host.callAction.enabled);
            icon.setEnabled(host.callAction.enabled);
            icon.setSelected(host.callAction.checked);
            chk.setChecked(host.callAction.checked);
            chk.setVisibility(View.INVISIBLE);
            sep.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            // A value of 0 removes the CENTER_VERTICAL rule that a row recycled from positions 0
            // to 3 would otherwise still carry.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            // For BELOW, the second argument is the anchor view id; rows 5 to 11 use the same one.
            layoutParams.addRule(RelativeLayout.BELOW,R.id.separator1);
            label.setLayoutParams(layoutParams);
        }
        else if (position == 5) {
            icon.setImageResource(host.messageAction.imageResource);
            label.setText(host.getResources().getString(R.string.action_cm_label));
            descr.setText(host.messageAction.description);
            label.setEnabled(host.messageAction.enabled);
            if (host.messageAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);descr.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);descr.setTextColor(Color.BLACK);}

            }
            descr.setEnabled(host.messageAction.enabled);
            icon.setEnabled(host.messageAction.enabled);
            icon.setSelected(host.messageAction.checked);
            sep.setVisibility(View.GONE);
            chk.setVisibility(View.INVISIBLE);
            chk.setChecked(host.messageAction.checked);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.separator1);
            label.setLayoutParams(layoutParams);
        }
        else if (position == 6) {
            icon.setImageResource(host.appAction.imageResource);
            label.setText(host.getResources().getString(R.string.action_ca_label));
            descr.setText(host.appAction.description);
            label.setEnabled(host.appAction.enabled);
            if (host.appAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);descr.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);descr.setTextColor(Color.BLACK);}

            }
            descr.setEnabled(host.appAction.enabled);
            icon.setEnabled(host.appAction.enabled);
            icon.setSelected(host.appAction.checked);
            chk.setChecked(host.appAction.checked);
            chk.setVisibility(View.INVISIBLE);
            sep.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.separator1);
            label.setLayoutParams(layoutParams);
        }
        else if (position == 7) {
            icon.setImageResource(host.configurationAction.imageResource);
            label.setText(host.getResources().getString(R.string.action_cs_label));
            descr.setText(host.configurationAction.description);
            label.setEnabled(host.configurationAction.enabled);
            if (host.configurationAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);descr.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);descr.setTextColor(Color.BLACK);}

            }
            descr.setEnabled(host.configurationAction.enabled);
            icon.setEnabled(host.configurationAction.enabled);
            icon.setSelected(host.configurationAction.checked);
            sep.setVisibility(View.GONE);
            chk.setVisibility(View.INVISIBLE);
            chk.setChecked(host.configurationAction.checked);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.separator1);
            label.setLayoutParams(layoutParams);
        }
        else if (position == 8) {
            icon.setImageResource(host.musicAction.imageResource);
            label.setText(host.getResources().getString(R.string.action_cis_label));
            descr.setText(host.musicAction.description);
            label.setEnabled(host.musicAction.enabled);
            if (host.musicAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);descr.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);descr.setTextColor(Color.BLACK);}

            }
            descr.setEnabled(host.musicAction.enabled);
            icon.setEnabled(host.musicAction.enabled);
            icon.setSelected(host.musicAction.checked);
            sep.setVisibility(View.GONE);
            chk.setVisibility(View.INVISIBLE);
            chk.setChecked(host.musicAction.checked);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.separator1);
            label.setLayoutParams(layoutParams);
        }
        else if (position == 9) {
            icon.setImageResource(host.googleAction.imageResource);
            label.setText(host.getResources().getString(R.string.action_cgn_label));
            descr.setText(host.googleAction.description);
            label.setEnabled(host.googleAction.enabled);
            if (host.googleAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);descr.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);descr.setTextColor(Color.BLACK);}

            }
            descr.setEnabled(host.googleAction.enabled);
            icon.setEnabled(host.googleAction.enabled);
            icon.setSelected(host.googleAction.checked);
            sep.setVisibility(View.GONE);
            chk.setVisibility(View.INVISIBLE);
            chk.setChecked(host.googleAction.checked);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.separator1);
            label.setLayoutParams(layoutParams);
        }
        else if (position == 10) {
            icon.setImageResource(host.taskerAction.imageResource);
            label.setText(host.getResources().getString(R.string.action_ctt_label));
            descr.setText(host.taskerAction.description);
            label.setEnabled(host.taskerAction.enabled);
            if (host.taskerAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);descr.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);descr.setTextColor(Color.BLACK);}

            }
            descr.setEnabled(host.taskerAction.enabled);
            icon.setEnabled(host.taskerAction.enabled);
            icon.setSelected(host.taskerAction.checked);
            chk.setChecked(host.taskerAction.checked);
            chk.setVisibility(View.INVISIBLE);
            sep.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.separator1);
            label.setLayoutParams(layoutParams);
        }
        else if (position == 11) {
            icon.setImageResource(host.soundAction.imageResource);
            label.setText(host.getResources().getString(R.string.action_acp_label));
            descr.setText(host.soundAction.description);
            label.setEnabled(host.soundAction.enabled);
            if (host.soundAction.enabled == false) {
                if (dark) {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}
                else {label.setTextColor(Color.DKGRAY);descr.setTextColor(Color.DKGRAY);}

            }else {
                if (dark) {label.setTextColor(Color.WHITE);descr.setTextColor(Color.WHITE);}
                else {label.setTextColor(Color.BLACK);descr.setTextColor(Color.BLACK);}

            }
            descr.setEnabled(host.soundAction.enabled);
            icon.setEnabled(host.soundAction.enabled);
            icon.setSelected(host.soundAction.checked);
            sep.setVisibility(View.GONE);
            chk.setVisibility(View.INVISIBLE);
            chk.setChecked(host.soundAction.checked);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.separator1);
            label.setLayoutParams(layoutParams);
        }



        // These run after every branch, so each row's icon ends enabled and unselected whatever
        // the ItemInfo flags set above.
        icon.setEnabled(true);
        icon.setSelected(false);
        // Spoken text for accessibility, built from the texts already set. Example: label "Flash"
        // and description "Off" give "Flash. Off ", then the wizard_clickaccess string, a space
        // and "Flash" again.
        label.setContentDescription(label.getText() + ". " + descr.getText() + " " + host.getResources().getString(R.string.wizard_clickaccess) + " " + label.getText());
        // The checkbox gets the same spoken text as the label.
        chk.setContentDescription(label.getText() + ". " + descr.getText() + " " + host.getResources().getString(R.string.wizard_clickaccess) + " " + label.getText());
        // The description gets a bare period, so its text is read once as part of the label's
        // description and not again on its own.
        descr.setContentDescription(".");

        // Attached on each call, replacing the listener from any earlier binding of this recycled
        // row.
        chk.setOnClickListener(clickListener);
        // Runs last, so the checkbox ends GONE in every row, taking no layout space, in place of
        // the INVISIBLE set in the branches.
        chk.setVisibility(View.GONE);

        return convertView;
    }

}
