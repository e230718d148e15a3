/*
 * Turns screen, user-present, ringer-mode and volume-changed broadcasts into MainService state and
 * calls. Screen broadcasts only call checkStandby. Ringer broadcasts record the previous and
 * current mode and the time of the change. A volume broadcast goes through call handling, the
 * allow_service mode, a one-step filter and two-broadcast click pairing, and is then sorted into
 * up or down before reaching handleVolumePress. All the pairing fields live on the service and are
 * read and written with service.stateLock held. The lock stays held while checkStandby,
 * handleIncomingCall and handleVolumePress run.
 */
package com.tortevex.quickclickgold;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

	/**
	 * Handles screen, ringer-mode and volume broadcasts for MainService and decides whether a
	 * volume change is a click worth passing on. stateLock is held for the rest of onReceive, so
	 * every early return must unlock it first.
	 */
	public class VolumeReceiver extends BroadcastReceiver {

		final MainService service;

		/**
		 * Every branch of onReceive reads and writes fields on this one service, so receivers
		 * built for the same service share the pairing state.
		 */
		public VolumeReceiver(MainService service) {
			super();
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// Runs before stateLock is taken, so the keyguard is released even while another
			// broadcast holds the lock.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				this.service.releaseKeyguard();
			}

			// Each return below unlocks before leaving, and the last statement of onReceive
			// unlocks after the action branches. The service calls made in between run with the
			// lock held.
			this.service.stateLock.lock();

			AppLog.trace("MainService", "Receive: [" + intent.getAction() + "]");

			PowerManager pm = (PowerManager) this.service
					.getSystemService(Context.POWER_SERVICE);
			// Snapshot used by the explorer check below; the settings checks call isScreenOn
			// again.
			boolean isScreenOn = pm.isScreenOn();

			// ------------------------
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// Turned off
				this.service.checkStandby();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				// Turned on
				this.service.checkStandby();
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// user is present
				this.service.checkStandby();
			} else if (intent.getAction().equals(
					AudioManager.RINGER_MODE_CHANGED_ACTION)) {
				// Mode changed from normal/vibrate/silent

				AudioManager audio = (AudioManager) this.service
						.getSystemService(Context.AUDIO_SERVICE);
				// ringerState changes only when the mode leaves NORMAL: 1 for NORMAL to SILENT, 0
				// for any other change out of NORMAL. Otherwise it keeps its last value.
				this.service.lastRingerChangeTime = System.currentTimeMillis();
				// Copying before overwriting makes the pair describe the latest transition. On the
				// first ringer broadcast, previousRingerMode takes whatever value the service
				// started with.
				this.service.previousRingerMode = this.service.currentRingerMode;
				this.service.currentRingerMode = audio.getRingerMode();

				if (this.service.previousRingerMode == AudioManager.RINGER_MODE_NORMAL) {
					if (this.service.currentRingerMode == AudioManager.RINGER_MODE_SILENT) {
						this.service.ringerState = 1;
					} else {
						this.service.ringerState = 0;
					}
				}

				AppLog.debug("MainService",
						"Ring mode changed from ["
								+ this.service.previousRingerMode + "] to ["
								+ this.service.currentRingerMode + "]");
			} else if (intent.getAction().equals(
					"android.media.VOLUME_CHANGED_ACTION")) {

				// The setting's digit picks the trigger mode checked further down. An empty value
				// picks no mode, so isTriggerable stays false but handling goes on.
				String allowService = MainActivity.getSetting(
						"general:allow_service", service.getApplicationContext());

				// Taken once, so the gap from lastActionTime and the ringer-change window below
				// both use the same instant.
				long currentTime = System.currentTimeMillis();
				AudioManager audioManager = (AudioManager) this.service
						.getApplicationContext().getSystemService(
								Context.AUDIO_SERVICE);

				// If keyguard is on
				KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
				// Only modes 3 and 4 read this.
				boolean isKeyguardOn = myKM.inKeyguardRestrictedInputMode();
				
				// Each extra reads as -1 when it is absent.
				int streamType = intent.getIntExtra(
						"android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
				int stateNow = intent.getIntExtra(
						"android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
				int statePrevious = intent.getIntExtra(
						"android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", -1);
				// Used by the hold check and by the up test. It is queried for whatever streamType
				// arrived, including -1 when the extra is missing.
				int maxLevel = audioManager.getStreamMaxVolume(streamType);

				// If allow to handle calls
				try {
					String handleCalls = MainActivity.getSetting("general:ckballowcall", service.getApplicationContext());

					TelephonyManager tm = (TelephonyManager) this.service
							.getSystemService(Context.TELEPHONY_SERVICE);
					AppLog.info("MainService", "Phone state: ["
							+ tm.getCallState() + "]");

					// handleIncomingCall runs for a ringing or active call whatever the allow-call
					// setting says.
					if ((tm.getCallState() == TelephonyManager.CALL_STATE_RINGING)
							|| (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK)) {
						
						// When calls are allowed, the same broadcast goes on after this call and
						// can still reach handleVolumePress.
						this.service.handleIncomingCall();
					}

					// With the setting unset or containing "false", the volume change is consumed
					// during a call. If reading the phone state throws, this check is skipped and
					// handling goes on.
					if ((handleCalls.isEmpty()) || (handleCalls.contains("false"))) {

						if ((tm.getCallState() == TelephonyManager.CALL_STATE_RINGING)
								|| (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK)) {

							this.service.stateLock.unlock();
							return;
						}
					}
				} catch (Exception ex) {
					AppLog.info("MainService", "FAILED to get phone state");
				}
				
				// Read once. It only matters when a mode from 1 to 4 matches its screen condition;
				// mode 0 or an unset value ignores it.
				boolean hasMusicAction = this.service.hasMusicAction();
				boolean isTriggerable = false;
				
				// Check settings //////////////////////////////////
				if (!allowService.trim().isEmpty()) { // If some setting set
					// The digits are tested in the order 0, 1, 2, 3, 4, so a value with several
					// digits takes the first match. For example "13" acts as mode 1, and "10" acts
					// as mode 0. When a mode's screen condition fails, isTriggerable stays false
					// but the broadcast is still handled.
					if (allowService.contains("0")) {
						// Allow all
					} else if (allowService.contains("1")) {

						// Only when screen on
						if (pm.isScreenOn()) {
							
							if (hasMusicAction == false) {
								this.service.stateLock.unlock();
								AppLog.debug("MainService",
										"VOLUME_CHANGE: Skipping because action song doesnt exist.");
								return;
							}
							isTriggerable = true;
						}

					} else if (allowService.contains("2")) {

						// Only when screen off
						if (pm.isScreenOn() == false) {
							
							if (hasMusicAction == false) {
								this.service.stateLock.unlock();
								AppLog.debug("MainService",
										"VOLUME_CHANGE: Skipping because action song doesnt exist.");
								return;
							}							
							isTriggerable = true;
						}

					} else if (allowService.contains("3")) {

						// When screen off or keyguard not on
						if ((pm.isScreenOn() == false)
								|| (isKeyguardOn == false)) {
							
							if (hasMusicAction == false) {
								this.service.stateLock.unlock();
								AppLog.debug("MainService",
										"VOLUME_CHANGE: Skipping because action song doesnt exist.");
								return;
							}							
							isTriggerable = true;
						}

					} else if (allowService.contains("4")) {

						// When screen off or keyguard on
						if ((pm.isScreenOn() == false)
								|| (isKeyguardOn == true)) {
							
							if (hasMusicAction == false) {
								this.service.stateLock.unlock();
								AppLog.debug("MainService",
										"VOLUME_CHANGE: Skipping because action song doesnt exist.");
								return;
							}

							// Under mode 4 a locked but lit screen returns here, so only a dark
							// screen triggers.
							if (pm.isScreenOn()) {
								this.service.stateLock.unlock();
								return;
							}
							isTriggerable = true;
						}
					}
				}
				
				// Skip jumps of more than one volume step
				if (Math.abs(stateNow - statePrevious) > 1) {
					// Example: previous 3 and now 5 gives 2 and is dropped. A missing previous
					// value of -1 with now 4 gives 5 and is also dropped. This return leaves the
					// stored first broadcast untouched.
					this.service.stateLock.unlock();
					AppLog.debug("MainService",
							"VOLUME_CHANGE: Skipping because volume change is too big.");
					return;
				}

				// While no first broadcast is stored, lastActionTime is 0, so timeBetween equals
				// currentTime itself.
				long timeBetween = currentTime - this.service.lastActionTime;

				AppLog.verbose("MainService", "CURRENT CLICK STATE: [" + stateNow
						+ "] PREV: [" + statePrevious + "] GAP: ["
						+ timeBetween + "]");

				// Check for manual mode
				// (skipped when talkback and touch exploration are enabled)

				AccessibilityManager mgr = (AccessibilityManager) this.service
						.getSystemService(Context.ACCESSIBILITY_SERVICE);

				// Click pairing below runs only with the screen on and touch exploration off;
				// otherwise each step goes straight on.
				boolean blockExplorerCheckMustPass = true;
				
				boolean bManagerEnabled = mgr.isEnabled();
				boolean bTouchExploreEnabled = mgr.isTouchExplorationEnabled();
				
				AppLog.debug("MainService",
						"talkback : [" + bManagerEnabled + ":"
								+ bTouchExploreEnabled + "]");
				
				if (isScreenOn == false) {					
					AppLog.debug("MainService", "Continue! screen is off");
					blockExplorerCheckMustPass = false;
				} else if (bManagerEnabled && bTouchExploreEnabled) {
					AppLog.debug("MainService", "Continue! talkback");
					blockExplorerCheckMustPass = false;
				}
				
				if (blockExplorerCheckMustPass)
				{
					// A click needs two broadcasts. The first is stored. The second counts only if
					// its level did not change, it comes within getMinGap of the first, and the
					// gap before the first was at least getMinGap. Each rejection stores the
					// current broadcast as the new first.
					if (this.service.lastActionTime == 0) {
						// This is first signal
						AppLog.debug("MainService", "RETURN! This is a first signal.");

						// Because lastActionTime was 0, timeBetween is the whole currentTime. That
						// makes lastGapTime very large, so the gap-before-first test passes on the
						// next broadcast.
						this.service.lastActionTime = currentTime;
						this.service.savedStateNow = stateNow;
						this.service.savedStatePrevious = statePrevious;
						this.service.lastGapTime = timeBetween;

						this.service.stateLock.unlock();
						return;

					} else {
						
						// Check if state was same as before
						if (stateNow != statePrevious) {
							AppLog.debug("MainService",
									"RETURN! State is different than previous.");

							this.service.lastActionTime = currentTime;
							this.service.savedStateNow = stateNow;
							this.service.savedStatePrevious = statePrevious;
							this.service.lastGapTime = timeBetween;

							this.service.stateLock.unlock();
							return;
						}
						
						// Check if time between clicks isnt too large
						if (timeBetween > this.service.getMinGap()) 
						{
							// The test is strictly greater, so a gap of exactly getMinGap still
							// pairs.
							AppLog.debug("MainService", "RETURN! Time between clicks is too large: [" + timeBetween + "]");
							this.service.lastActionTime = currentTime;
							this.service.savedStateNow = stateNow;
							this.service.savedStatePrevious = statePrevious;
							this.service.lastGapTime = timeBetween;

							this.service.stateLock.unlock();
							return;								
						}
						
						// Now, check if previous mode condition was
						// meet.
						if (this.service.lastGapTime < this.service.getMinGap()) 
						{
							// A previous gap exactly equal to getMinGap passes.
							AppLog.debug("MainService", "RETURN! Time between previous click was too small: [" + this.service.lastGapTime + "]");
							
							this.service.lastActionTime = currentTime;
							this.service.savedStateNow = stateNow;
							this.service.savedStatePrevious = statePrevious;
							this.service.lastGapTime = timeBetween;

							this.service.stateLock.unlock();
							return;								
						}
						
						// Check if holded
						if (timeBetween > 20 && timeBetween < 80) 
						{
							// The earlier check already ensured lastGapTime is at least getMinGap,
							// so a hold needs a previous gap from getMinGap up to getMinGap+250.
							// Example: a 50 ms gap at level 0 with such a previous gap is
							// rejected.
							if (stateNow == maxLevel || stateNow == 0 || stateNow == 1) 
							{
								if (this.service.lastGapTime < (this.service.getMinGap() + 250))
								{
									AppLog.error("MainService", "RETURN! Button is holded: [" + this.service.lastGapTime + "]");
									
									this.service.lastActionTime = currentTime;
									this.service.savedStateNow = stateNow;
									this.service.savedStatePrevious = statePrevious;
									this.service.lastGapTime = timeBetween;

									this.service.stateLock.unlock();
									return;										
								}
							}
						}
						
						// The click is reported with the levels of the stored first broadcast.
						stateNow = this.service.savedStateNow;
						// lastActionTime is then reset to 0, so the next broadcast starts a new
						// pair. savedStateNow, savedStatePrevious and lastGapTime keep their
						// values until that broadcast overwrites them.
						statePrevious = this.service.savedStatePrevious;
						
					} // End of previous signal check	
					
					// reset time
					this.service.lastActionTime = 0;
					
				}

				// Check for other factors
				// (ringer mode, unknown press, ... )

				AppLog.trace("MainService", "CONTINUE: STATE: [" + stateNow
						+ "] PREV: [" + statePrevious + "] GAP: ["
						+ timeBetween + "]");

				AppLog.trace("MainService", "Rigner mode ["
						+ this.service.currentRingerMode + "], previous: ["
						+ this.service.previousRingerMode + "]");

				// Becomes 1 only for the ring stream at level 0 or 1 with the level unchanged,
				// shortly after a ringer change.
				int triggerOnClick = 0;
				boolean clickUp = false;

				// trigger on click?
				if (streamType == AudioManager.STREAM_RING) {
					if (stateNow < 2) 
					{
						if (stateNow == statePrevious) 
						{
							// currentTime - timeBetween is the lastActionTime read above, so this
							// tests that it lies less than 200 ms after the last ringer change. A
							// lastActionTime of 0 makes the difference negative and also passes.
							if (currentTime - timeBetween
									- this.service.lastRingerChangeTime < 200) {
								// Triggered ringer
								triggerOnClick = 1;
							}
						}
					}
				}

				int ringerMode_now = -1;
				int ringerMode_prev = -1;

				// After NORMAL to SILENT the modes are remapped to VIBRATE 0, SILENT 1, NORMAL 2,
				// so leaving silent compares as an increase. Otherwise the raw AudioManager values
				// are compared.
				if (this.service.ringerState == 1) { // Ringer went from normal to silent
					// Example: with ringerState 1, going from SILENT to VIBRATE maps 1 to 0, which
					// is not an increase. The raw values, SILENT 0 and VIBRATE 1, would have
					// counted it as one.
					if (this.service.currentRingerMode == AudioManager.RINGER_MODE_SILENT) {
						ringerMode_now = 1;
					} else if (this.service.currentRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
						ringerMode_now = 0;
					} else if (this.service.currentRingerMode == AudioManager.RINGER_MODE_NORMAL) {
						ringerMode_now = 2;
					}

					if (this.service.previousRingerMode == AudioManager.RINGER_MODE_SILENT) {
						ringerMode_prev = 1;
					} else if (this.service.previousRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
						ringerMode_prev = 0;
					} else if (this.service.previousRingerMode == AudioManager.RINGER_MODE_NORMAL) {
						ringerMode_prev = 2;
					}
				} else {
					ringerMode_now = this.service.currentRingerMode;
					ringerMode_prev = this.service.previousRingerMode;

				}

				// Up means the level rose, sits at max, or a ringer-triggered click raised the
				// mode. Down means the level fell or stayed at 0 or 1. Anything else is dropped.
				if ((stateNow > statePrevious)
						|| (stateNow == maxLevel)
						|| ((triggerOnClick == 1) && (ringerMode_now > ringerMode_prev))) {

					// The up tests come first, so an unchanged level sitting at maxLevel counts as
					// up even when maxLevel is 0 or 1.
					clickUp = true;
					AppLog.warn("MainService", "******* VOLUME UP! *******");
				} else if ((stateNow < statePrevious)
						|| ((stateNow == statePrevious) && ((stateNow == 0) || (stateNow == 1)))) {
					AppLog.warn("MainService", "******* DOWN CLICKED *******");
				} else {
					// Example: the level stays at 3, below max, with no ringer trigger.
					AppLog.debug("MainService", "RETURN! Unknown signal!");

					this.service.stateLock.unlock();
					return;
				}

				// handleVolumePress gets "U" for up and "D" for down.
				String direction = "U";
				if (clickUp == false)
					direction = "D";

				// statePrevious goes out as the level. isTriggerable is true only for modes 1–4 in
				// their matching state.
				this.service.handleVolumePress(direction, triggerOnClick,
						streamType, statePrevious, isTriggerable);

			} // VOLUME_CHANGED_ACTION
				// -----------------------------------------------------------------------

			this.service.stateLock.unlock();

		}
}
