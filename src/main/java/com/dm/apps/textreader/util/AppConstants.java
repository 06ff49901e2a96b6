/*
 * Holds string constants for two SharedPreferences files, PREFS_NAME and PREFS_NAME_VOICE, along
 * with a default language code for each. Each _VOICE key carries the same string as its unsuffixed
 * partner, so PREFERENCES_KEY_RATE_VOICE is "PREFERENCES_KEY_RATE". Storing both under one
 * preferences name would therefore make them share entries.
 */
package com.dm.apps.textreader.util;

/**
 * Preference names, keys and default values.
 */

public class AppConstants {


	/**
	 * This is a BCP 47 language-region tag, the same value as DEFAULT_LANGUAGE_CODE_VOICE.
	 */
	public static final String DEFAULT_LANGUAGE_CODE = "en-US";


	/*
	 * PREFERENCES - SAVED INFO - USED BY SHAREDPREFERENCES
	 */
	public static final String PREFS_NAME = "user-preferences";

	/**
	 * Key strings come in two styles, either the constant's own name or a lowercase hyphenated
	 * phrase. Changing a string means values stored under the old one are no longer found.
	 */
	public static final String PREFERENCES_KEY_LANGUAGE_CODE = "PREFERENCES_KEY_LANGUAGE_CODE";

	// Saved info by the user related to the settings
	public static final String PREFERENCES_KEY_SESSION_COUNTER = "PREFERENCES_KEY_SESSION_COUNTER";


	// MODES
	public static final String PREFERENCES_KEY_LAST_SESSION_CONTENT = "PREFERENCES_KEY_LAST_SESSION_CONTENT";
	public static final String PREFERENCES_KEY_LAST_SESSION_NAME = "PREFERENCES_KEY_LAST_SESSION_NAME";

	/**
	 * These keys use the lowercase hyphenated style, and the five _VOICE keys further down reuse
	 * exactly these strings.
	 */
	public static final String PREFERENCES_KEY_CARET_POSITION = "caret-position";
	public static final String PREFERENCES_KEY_AUTO_SAVE_MODE = "auto-save-mode";
	public static final String PREFERENCES_KEY_BEEP_MODE = "beep-mode";
	public static final String PREFERENCES_KEY_WAS_LAST_ACTIVITY_MAIN = "was-last-activity-main";
	public static final String PREFERENCES_KEY_OPEN_LAST_SESSION_MODE = "open-last-session-mode";

	public static final String PREFERENCES_KEY_ENABLE_AUTO_STOP = "PREFERENCES_KEY_ENABLE_AUTO_STOP";

	public static final String PREFERENCES_KEY_RATE = "PREFERENCES_KEY_RATE";


	public static final String DEFAULT_LANGUAGE_CODE_VOICE = "en-US";


	/*
	 * PREFERENCES - SAVED INFO - USED BY SHAREDPREFERENCES
	 */
	public static final String PREFS_NAME_VOICE = "user-preferences-voice";

	public static final String PREFERENCES_KEY_VOICE_NAME = "PREFERENCES_KEY_VOICE_NAME";

	/**
	 * This string drops the _VOICE suffix, so it matches PREFERENCES_KEY_LANGUAGE_CODE exactly.
	 */
	public static final String PREFERENCES_KEY_LANGUAGE_CODE_VOICE = "PREFERENCES_KEY_LANGUAGE_CODE";

	// Saved info by the user related to the settings
	public static final String PREFERENCES_KEY_SESSION_COUNTER_VOICE = "PREFERENCES_KEY_SESSION_COUNTER";


	// MODES
	public static final String PREFERENCES_KEY_LAST_SESSION_CONTENT_VOICE = "PREFERENCES_KEY_LAST_SESSION_CONTENT";
	public static final String PREFERENCES_KEY_LAST_SESSION_NAME_VOICE = "PREFERENCES_KEY_LAST_SESSION_NAME";

	public static final String PREFERENCES_KEY_CARET_POSITION_VOICE = "caret-position";
	public static final String PREFERENCES_KEY_AUTO_SAVE_MODE_VOICE = "auto-save-mode";
	public static final String PREFERENCES_KEY_BEEP_MODE_VOICE = "beep-mode";
	public static final String PREFERENCES_KEY_WAS_LAST_ACTIVITY_MAIN_VOICE = "was-last-activity-main";
	public static final String PREFERENCES_KEY_OPEN_LAST_SESSION_MODE_VOICE = "open-last-session-mode";

	public static final String PREFERENCES_KEY_ENABLE_AUTO_STOP_VOICE = "PREFERENCES_KEY_ENABLE_AUTO_STOP";


	public static final String PREFERENCES_KEY_RATE_VOICE = "PREFERENCES_KEY_RATE";


}
