/*
 * Supplies the wizard's single ViewPager page, picking the fragment from the static
 * WizardActivity.currentPage rather than from the position passed in. With a count of 1 and
 * POSITION_NONE from getItemPosition, the pager drops the old fragment when its data set is
 * reported changed and asks getItem again, which then builds a fresh fragment for the current
 * page. Each fragment receives a Bundle holding the item name under "ITEMNAME", and the fields
 * keep the most recently built fragment of each kind.
 */
package com.tortevex.quickclickgold;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class WizardAdapter extends android.support.v13.app.FragmentStatePagerAdapter {
	private static String TAG = "WizardAdapter";
	
	/**
	 * Each of these fields holds the last fragment of that kind made by getItem; a new one is
	 * created on every call and never reused.
	 */
	WizardPageActions actionsFragment = null;
	
	EmptySettingsFragment emptyFragment = null;
	
	FlashSettingsFragment flashFragment = null;
	PhotoSettingsFragment photoFragment = null;
	VideoSettingsFragment videoFragment = null;
	DictaphoneSettingsFragment dictaphoneFragment = null;
	PreAppSettingsFragment appFragment = null;
	WizardSettingsFragment configurationFragment = null;
	MusicSettingsFragment musicFragment = null;
	MusicAppSettingsFragment musicAppFragment = null;
	SoundSettingsFragment soundFragment = null;
	GoogleSettingsFragment googleFragment = null;
	
	AppListFragment appListFragment = null;
	ShortcutSettingsFragment shortcutFragment = null;
	ActivityListFragment activityListFragment = null;
	AppExtraSettingsFragment appExtraFragment = null;
	
	WizardPageSequenceFragment sequenceFragment = null;
	OverallSettingsFragment overallFragment = null;
	ServiceSettingsFragment serviceFragment = null;
	
	public WizardAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}
	
	// Position unknown, so every page gets recreated.
	@Override
	public int getItemPosition(Object item) {
		return POSITION_NONE;
	}
	
	@Override
	public Fragment getItem(int i) {
		// Stays null for page numbers not handled below, and null is then returned.
		Fragment fragment = null;
		
		AppLog.debug(TAG, "Executing getItem at [" + WizardActivity.currentPage + "]");
		
		Bundle bundle = new Bundle();
		// Fragments read this key in onCreate; WizardPageActions takes its static itemName from
		// it.
		bundle.putString("ITEMNAME", WizardActivity.itemName);
		
		// Switches on currentPage and ignores i, which is always 0 because getCount is 1.
		switch (WizardActivity.currentPage) {
			case 0:{
				actionsFragment = new WizardPageActions();
				actionsFragment.setArguments(bundle);
				fragment = actionsFragment;
				break;
			}
			case 1:{
				// Substring match on the saved action where the first match wins, so branch order
				// matters. Call, Message and Tasker share EmptySettingsFragment, all kept in
				// emptyFragment. An empty or unknown action matches nothing.
				String action = MainActivity.getSetting(WizardActivity.itemName + ":action", WizardActivity.getInstance());
				
				// With the twelve labels saved by WizardPageActions no label contains another's
				// test string, so this order and the one used there give the same choice; "Photo",
				// for example, picks PhotoSettingsFragment.
				if (action.contains("Flash")) {
					flashFragment = new FlashSettingsFragment();
					flashFragment.setArguments(bundle);
					fragment = flashFragment;
				}
				else if (action.contains("Photo")) {
					photoFragment = new PhotoSettingsFragment();
					photoFragment.setArguments(bundle);
					fragment = photoFragment;
				}
				else if (action.contains("Video")) {
					videoFragment = new VideoSettingsFragment();
					videoFragment.setArguments(bundle);
					fragment = videoFragment;
				}
				else if (action.contains("Dictaphone")) {
					dictaphoneFragment = new DictaphoneSettingsFragment();
					dictaphoneFragment.setArguments(bundle);
					fragment = dictaphoneFragment;
				}
				else if (action.contains("Call")) {
					emptyFragment = new EmptySettingsFragment();
					emptyFragment.setArguments(bundle);
					fragment = emptyFragment;
				}
				else if (action.contains("Message")) {
					emptyFragment = new EmptySettingsFragment();
					emptyFragment.setArguments(bundle);
					fragment = emptyFragment;
				}
				else if (action.contains("Sound")) {
					soundFragment = new SoundSettingsFragment();
					soundFragment.setArguments(bundle);
					fragment = soundFragment;
				}
				else if (action.contains("Configuration")) {
					configurationFragment = new WizardSettingsFragment();
					configurationFragment.setArguments(bundle);
					fragment = configurationFragment;
				}
				else if (action.contains("Music")) {
					musicFragment = new MusicSettingsFragment();
					musicFragment.setArguments(bundle);
					fragment = musicFragment;
				}
				else if (action.contains("Google")) {
					googleFragment = new GoogleSettingsFragment();
					googleFragment.setArguments(bundle);
					fragment = googleFragment;
				}
				else if (action.contains("Tasker")) {
					emptyFragment = new EmptySettingsFragment();
					emptyFragment.setArguments(bundle);
					fragment = emptyFragment;
				}
				else if (action.contains("App")) {
					appFragment = new PreAppSettingsFragment();
					appFragment.setArguments(bundle);
					fragment = appFragment;
				}
				if (fragment != null) {
					break;
				}
				// No settings page for this action: fall through to the sequence page.
			}
			// Also reached from case 1 when no settings page matched, so page 1 then shows the
			// sequence fragment.
			case 2:{
				sequenceFragment = new WizardPageSequenceFragment();
				sequenceFragment.setArguments(bundle);
				fragment = sequenceFragment;
				break;
			}
			case 3:{
				overallFragment = new OverallSettingsFragment();
				overallFragment.setArguments(bundle);
				fragment = overallFragment;
				break;
			}
			// Pages 24 to 27, 31 and 41 lie outside the 0 to 3 run and appear only when showPage
			// is given those numbers directly.
			case 24:{
				appListFragment = new AppListFragment();
				appListFragment.setArguments(bundle);
				fragment = appListFragment;
				break;
			}
			case 25:{
				shortcutFragment = new ShortcutSettingsFragment();
				shortcutFragment.setArguments(bundle);
				fragment = shortcutFragment;
				break;
			}
			case 26:{
				activityListFragment = new ActivityListFragment();
				activityListFragment.setArguments(bundle);
				fragment = activityListFragment;
				break;
			}
			case 27:{
				appExtraFragment = new AppExtraSettingsFragment();
				appExtraFragment.setArguments(bundle);
				fragment = appExtraFragment;
				break;
			}
			case 41:{
				musicAppFragment = new MusicAppSettingsFragment();
				musicAppFragment.setArguments(bundle);
				fragment = musicAppFragment;
				break;
			}
			case 31:{
				serviceFragment = new ServiceSettingsFragment();
				serviceFragment.setArguments(bundle);
				fragment = serviceFragment;
				break;
			}
			// Any unlisted page number leaves fragment null.
			default:
				break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		// A single slot, so the pager only ever asks for position 0.
		return 1;
	}
}
