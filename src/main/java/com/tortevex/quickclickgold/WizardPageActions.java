/*
 * Shows the list of twelve actions an item can perform and records the chosen one under the
 * setting "itemName:action". Each action is an ItemInfo built once by initActions; refresh and
 * saveAction clear every checked flag and mark the one whose English label the saved value
 * contains, then tell the adapter to redraw. A row click reaches saveAction through
 * ActionItemClickListener with the row's label text, which is mapped from resource strings back to
 * the English label, saved, and followed by moving both wizard and settings pages on. The static
 * instance and itemName are shared with code outside the fragment.
 */
package com.tortevex.quickclickgold;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**************************************************************************
 * Wizard Actions fragment page
 *************************************************************************/
public class WizardPageActions extends Fragment {
	private final static String TAG = "WizardPageActions";
	/**
	 * Set in onCreate and again in onStart, so it points at the fragment created or started most
	 * recently.
	 */
	public static WizardPageActions instance = null;
	/**
	 * Static, so every instance shares it and the last onCreate wins; it prefixes setting keys,
	 * e.g. "A" gives "A:action".
	 */
	public static String itemName = "";
	
	/**
	 * The list and adapter exist only after onCreateView, and refresh and saveAction both call the
	 * adapter, so neither may run before the view is built.
	 */
	private ListView listView;
	private ArrayAdapter adapter;
	
	/**
	 * The same twelve English names used as labels and as stored action values.
	 */
	String actionNames[] = {
		"Flash",
		"Photo",
		"Video",
		"Dictaphone",
		"Call",
		"Message",
		"App",
		"Configuration",
		"Music",
		"Google",
		"Tasker",
		"Sound"
	};
	
	/**
	 * One entry per action; label is the English value saveAction writes to storage and the value
	 * matched when marking a row.
	 */
	ItemInfo flashAction = null;
	ItemInfo photoAction = null;
	ItemInfo videoAction = null;
	ItemInfo dictaphoneAction = null;
	ItemInfo callAction = null;
	ItemInfo messageAction = null;
	ItemInfo appAction = null;
	ItemInfo configurationAction = null;
	ItemInfo musicAction = null;
	ItemInfo googleAction = null;
	ItemInfo taskerAction = null;
	ItemInfo soundAction = null;
	
	/**
	 * Creates each entry only when its field is null, so a second onCreateView keeps the existing
	 * objects. It needs an attached fragment because descriptions come from getResources(); Call,
	 * Message and Sound get "..." appended, while Flash, Photo, Video and Dictaphone get an empty
	 * description.
	 */
	private void initActions() {
		if (flashAction == null) {
			flashAction = new ItemInfo();
			flashAction.imageResource = R.drawable.ic_action_flash;
			flashAction.label = "Flash";
			flashAction.description = "";
			flashAction.checked = false;
			flashAction.enabled = true;
		}
		if (photoAction == null) {
			photoAction = new ItemInfo();
			photoAction.imageResource = R.drawable.ic_action_camera;
			photoAction.label = "Photo";
			photoAction.description = "";
			photoAction.checked = false;
			photoAction.enabled = true;
		}
		if (videoAction == null) {
			videoAction = new ItemInfo();
			videoAction.imageResource = R.drawable.ic_action_video;
			videoAction.label = "Video";
			videoAction.description = "";
			videoAction.checked = false;
			videoAction.enabled = true;
		}
		if (dictaphoneAction == null) {
			dictaphoneAction = new ItemInfo();
			dictaphoneAction.imageResource = R.drawable.ic_action_microphone;
			dictaphoneAction.label = "Dictaphone";
			dictaphoneAction.description = "";
			dictaphoneAction.checked = false;
			dictaphoneAction.enabled = true;
		}
		if (callAction == null) {
			callAction = new ItemInfo();
			callAction.imageResource = R.drawable.ic_action_call;
			callAction.label = "Call";
			callAction.description = getResources().getString(R.string.action_call_desc) + "...";
			callAction.checked = false;
			callAction.enabled = true;
		}
		if (messageAction == null) {
			messageAction = new ItemInfo();
			messageAction.imageResource = R.drawable.ic_action_message;
			messageAction.label = "Message";
			messageAction.description = getResources().getString(R.string.action_message_desc) + "...";
			messageAction.checked = false;
			messageAction.enabled = true;
		}
		if (appAction == null) {
			appAction = new ItemInfo();
			appAction.imageResource = R.drawable.ic_action_app;
			appAction.label = "App";
			appAction.description = getResources().getString(R.string.action_app_desc);
			appAction.checked = false;
			appAction.enabled = true;
		}
		if (configurationAction == null) {
			configurationAction = new ItemInfo();
			configurationAction.imageResource = R.drawable.ic_action_configuration;
			configurationAction.label = "Configuration";
			configurationAction.description = getResources().getString(R.string.action_configuration_desc);
			configurationAction.checked = false;
			configurationAction.enabled = true;
		}
		if (musicAction == null) {
			musicAction = new ItemInfo();
			musicAction.imageResource = R.drawable.ic_action_music;
			musicAction.label = "Music";
			musicAction.description = getResources().getString(R.string.action_music_desc);
			musicAction.checked = false;
			musicAction.enabled = true;
		}
		if (googleAction == null) {
			googleAction = new ItemInfo();
			googleAction.imageResource = R.drawable.ic_action_google;
			googleAction.label = "Google";
			googleAction.description = getResources().getString(R.string.action_google_desc);
			googleAction.checked = false;
			googleAction.enabled = true;
		}
		if (taskerAction == null) {
			taskerAction = new ItemInfo();
			taskerAction.imageResource = R.drawable.ic_action_tasker;
			taskerAction.label = "Tasker";
			taskerAction.description = getResources().getString(R.string.action_tasker_desc);
			taskerAction.checked = false;
			taskerAction.enabled = true;
		}
		if (soundAction == null) {
			soundAction = new ItemInfo();
			soundAction.imageResource = R.drawable.ic_title_volume;
			soundAction.label = "Sound";
			soundAction.description = getResources().getString(R.string.action_sound_desc) + "...";
			soundAction.checked = false;
			soundAction.enabled = true;
		}
	}
	
	/**
	 * Requires initActions to have run, since every field is dereferenced; afterwards no row is
	 * checked.
	 */
	private void clearSelection() {
		flashAction.checked = false;
		photoAction.checked = false;
		videoAction.checked = false;
		dictaphoneAction.checked = false;
		callAction.checked = false;
		messageAction.checked = false;
		appAction.checked = false;
		configurationAction.checked = false;
		musicAction.checked = false;
		googleAction.checked = false;
		taskerAction.checked = false;
		soundAction.checked = false;
	}
	
	/**
	 * The listener holds this fragment and passes it the clicked row's label text.
	 */
	private void attachItemClickListener() {
		ActionItemClickListener listener = new ActionItemClickListener(this);
		listView.setOnItemClickListener(listener);
	}
	
	/**
	 * An empty or unknown saved action leaves every row unchecked; otherwise exactly one row is
	 * marked, the first whose label the value contains.
	 */
	public void refresh() {
		AppLog.debug("WizardPageActions", "Executing refresh.");
		
		clearSelection();
		String action = MainActivity.getSetting(itemName + ":action", getActivity().getApplicationContext());
		
		if (action.contains("Flash")) {
			flashAction.checked = true;
		}
		else if (action.contains("Photo")) {
			photoAction.checked = true;
		}
		else if (action.contains("Video")) {
			videoAction.checked = true;
		}
		else if (action.contains("Dictaphone")) {
			dictaphoneAction.checked = true;
		}
		else if (action.contains("Call")) {
			callAction.checked = true;
		}
		else if (action.contains("Message")) {
			messageAction.checked = true;
		}
		else if (action.contains("App")) {
			appAction.checked = true;
		}
		else if (action.contains("Configuration")) {
			configurationAction.checked = true;
		}
		else if (action.contains("Music")) {
			musicAction.checked = true;
		}
		else if (action.contains("Google")) {
			googleAction.checked = true;
		}
		else if (action.contains("Tasker")) {
			taskerAction.checked = true;
		}
		else if(action.contains("Sound")) {
			soundAction.checked = true;
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Row text is compared against localized resource strings and replaced by the English label of
	 * the first string it contains; if none match, the raw text is saved unchanged.
	 */
	public void saveAction(String action) {
		AppLog.debug("WizardPageActions", "Save action: [" + action + "]");
		
		if (action.contains(getResources().getString(R.string.action_flashlight))) {
			action = flashAction.label;
		}
		else if (action.contains(getResources().getString(R.string.action_photo))) {
			action = photoAction.label;
		}
		else if (action.contains(getResources().getString(R.string.action_video))) {
			action = videoAction.label;
		}
		else if (action.contains(getResources().getString(R.string.action_dictaphone))) {
			action = dictaphoneAction.label;
		}
		else if (action.contains(getResources().getString(R.string.action_call))) {
			action = callAction.label;
		}
		else if (action.contains(getResources().getString(R.string.action_message))) {
			action = messageAction.label;
		}
		else if (action.contains(getResources().getString(R.string.action_app))) {
			action = appAction.label;
		}
		else if (action.contains(getResources().getString(R.string.action_configuration))) {
			action = configurationAction.label;
		}
		else if (action.contains(getResources().getString(R.string.action_music))) {
			action = musicAction.label;
		}
		else if (action.contains(getResources().getString(R.string.action_google))) {
			action = googleAction.label;
		}
		else if (action.contains(getResources().getString(R.string.action_tasker))) {
			action = taskerAction.label;
		}
		else if (action.contains(getResources().getString(R.string.action_sound))) {
			action = soundAction.label;
		}
		
		AppLog.debug("WizardPageActions", "Saving action: [" + action + "]");
		
		// Cleared before marking so that only the newly chosen row ends up checked.
		clearSelection();
		
		// Saved before the Tasker check, so an unavailable Tasker overwrites this with an empty
		// value just after.
		MainActivity.saveSetting(itemName + ":action", action, getActivity().getApplicationContext());
		
		if (action.contains("Flash")) {
			flashAction.checked = true;
		}
		else if (action.contains("Photo")) {
			photoAction.checked = true;
		}
		else if (action.contains("Video")) {
			videoAction.checked = true;
		}
		else if (action.contains("Dictaphone")) {
			dictaphoneAction.checked = true;
		}
		else if (action.contains("Call")) {
			callAction.checked = true;
		}
		else if (action.contains("Message")) {
			messageAction.checked = true;
		}
		else if (action.contains("App")) {
			appAction.checked = true;
		}
		else if (action.contains("Configuration")) {
			configurationAction.checked = true;
		}
		else if (action.contains("Music")) {
			musicAction.checked = true;
		}
		else if (action.contains("Google")) {
			googleAction.checked = true;
		}
		else if (action.contains("Tasker")) {
			// When Tasker is unavailable the action is reset to empty, no row stays checked, a
			// hint is shown, and the method returns without advancing the wizard.
			if (!TaskerIntent.isAvailable(MainActivity.getAppContext())) {
				taskerAction.checked = false;
				MainActivity.saveSetting(itemName + ":action", "", getActivity().getApplicationContext());
				adapter.notifyDataSetChanged();
				MainActivity.showServiceHint();
				return;
			}
			else {
				taskerAction.checked = true;
			}
		}
		else if (action.contains("Sound")) {
			soundAction.checked = true;
		}
		
		// Both page moves below run unconditionally after a successful save.
		adapter.notifyDataSetChanged();
		WizardActivity.nextPage();
		SettingsActivity.showFirstPage();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.debug(TAG, "Executing onCreate");
		
		instance = this;
		// Reads the ITEMNAME argument supplied by WizardAdapter; a fragment created without
		// arguments fails here because getArguments returns null.
		itemName = getArguments().getString("ITEMNAME");
		
		AppLog.info(TAG, "Action list for item : [" + itemName + "]");
		super.onCreate(savedInstanceState);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter is attached before initActions, and refresh runs last because it needs both
		// the ItemInfo objects and the adapter.
		View view = inflater.inflate(R.layout.wizard_page_actions, container, false);
		listView = (ListView)view.findViewById(R.id.wizardpage_list);
		
		adapter = new ItemListAdapter(this); 
		listView.setAdapter(adapter);
		
		initActions();
		attachItemClickListener();
		refresh();
		
		return view;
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
	
	@Override
	public void onStart() {
		AppLog.debug(TAG, "onStart");
		super.onStart();
		// Reclaims the static reference on start, so the visible fragment is current again after
		// another instance was created.
		instance = this;
	}
	
	@Override
	public void onStop() {
		AppLog.debug(TAG, "onStop");
		super.onStop();
	}
}
