/*
 * Static helpers that read and write the recorder's settings in Android SharedPreferences; nothing
 * is instantiated, and sDCardsPath is the only field this code assigns. Each getter opens a store
 * and returns the saved value or a fixed default. Each setter opens the same store through an
 * Editor, writes one key and saves with commit(), which writes synchronously, or apply(), which
 * writes asynchronously. Settings are spread over five stores: the default preferences and the
 * files named by Preference_Recorder, PATH_LOCATION_RECORDER, TYPE_FILE and PREF_NAME, so a getter
 * sees a setter's value only when both use the same store and key. Sample rate, mode, record type
 * and quality are saved as strings and parsed into numbers when read.
 */
package com.android.misoundrecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import unnamed.SdCardUtils;

import vr.audio.voicerecorder.R;

public class SoundRecorderPreferenceActivity {
    /**
     * These constants are entry keys, not values; the methods that use a key decide which store it
     * lives in, and RECORD_TYPE is used in two different stores with two different value types.
     */
    public static final String QUALITY = "pref_key_quality";
    public static final String SAMPLE_RATE = "pref_key_sample_rate";
    public static final String MODE = "pref_key_mode";
    public static final String RECORD_TYPE = "pref_key_record_type";
    public static final String LOCALIZATION = "pref_key_localization";
    public static final String SAVE_LOCATION = "pref_key_save_location";
    public static final String KEY_SAVE_PATH_OLD_1 = "path_recorder_old_1";
    public static final String KEY_SAVE_PATH_OLD_2 = "path_recorder_old_2";
    public static final String KEY_SAVE_PATH_OLD_3 = "path_recorder_old_3";
    /**
     * Holds the turn number last passed to setPathRecorderOld, stored exactly as given, even when
     * it is outside 1 to 3.
     */
    public static final String KEY_TURN_PATH_OLD = "int_turn_path_old";
    public static final String SORT_TYPE = "pref_soft_type";
    public static final String PREF_KEY_SORT_DIRECTION = "pref_key_sort_direction";
    public static final String SORT_ASCENDING = "sort_ascending";

    public static final String PREF_SPEED_PLAYBACK = "pref_speed_playback";
    public static final String PREF_TYPE_REPEAT = "PREF_TYPE_REPEAT";
    public static final String PREF_USE_SDCARD = "PREF_USE_SDCARD";
    public static final String PREFIX_FILE_RECORDER = "pref_key_prefix_file";

    public static final String COUNT_PREFIX_FILE = "pref_key_count_prefix_file";
    public static final String KEY_REMOVE_ADS = "pref_key_remove_ads";
    public static final String KEY_REMOVE_ADS_24H = "pref_key_remove_ads_24h";
    public static final String KEY_DBGAIN = "pref_key_dbgain";
    public static final String KEY_IS_PREFIX = "pref_key_is_prefix_file";
    public static final String KEY_IS_HANDLER_DBGAIN = "pref_key_is_handler_dbgain";
    public static final String KEY_REPEAT_ONE = "pref_key_repeat_one";
    public static final String KEY_REPEAT_ALL = "pref_key_repeat_all";
    public static final String KEY_AUTO_NEXT = "pref_key_auto_next";
    public static final String KEY_COUNT_SHOW_ADS_LISTVIEW = "pref_key_show_ads_listview";

    /**
     * getRemoveAdsState returns STATE_REMOVE_ADS_UNDEFINE (-1) when the key was never written, so
     * -1 means nothing was stored, while 0 means unpaid was stored.
     */
    public static final int STATE_REMOVE_ADS_UNDEFINE = -1;
    public static final int STATE_REMOVE_ADS_UNPAID = 0;
    public static final int STATE_REMOVE_ADS_PAID = 1;
    public static final String SAVE_FOLDER_NAME = "pref_key_save_path";
    /**
     * Values saved under SORT_TYPE; getSortType returns SORT_TYPE_DATE when nothing has been
     * saved.
     */
    public static final int SORT_TYPE_DATE = 1;
    public static final int SORT_TYPE_NAME = 2;
    public static final int SORT_TYPE_DURATION = 3;
    public static final int SORT_TYPE_SIZE = 4;
    /**
     * Used as the file name of a preferences store by the save-path methods, not as a key inside a
     * store.
     */
    public static final String PATH_LOCATION_RECORDER = "location_recorder";
    /**
     * File name passed to getSharedPreferences; many playback, prefix and gain settings are kept
     * in this store rather than the default one.
     */
    public static final String Preference_Recorder = "recorder_preference";
    /**
     * Values that setExtension writes under RECORD_TYPE in the TYPE_FILE store; any other input is
     * saved as EXTENSION_MP3.
     */
    public static final int EXTENSION_MP3 = 0;
    public static final int EXTENSION_WAV = 1;
    public static final String PREF_KEEP_SCREEN_ALWAY_ON = "pref_keep_screen_alway_on";
    public static final String PREF_KEEP_NOTIFICATION = "pref_keep_notification";
    /**
     * These auto-record keys are not final, so reassigning one would send both its getter and its
     * setter to the new key.
     */
    public static String PREF_ENABLE_AUTO_RECORD =
            "pref_enable_auto_record";
    public static String PREF_AUTO_RECORD_START_HOUR =
            "pref_auto_record_start_hour";
    public static String PREF_AUTO_RECORD_END_HOUR =
            "pref_auto_record_end_hour";
    public static String PREF_AUTO_RECORD_START_MINUTE =
            "pref_auto_record_start_minute";
    public static String PREF_AUTO_RECORD_END_MINUTE =
            "pref_auto_record_end_minute";
    /**
     * Returned by the auto-record time getters and by getPass when no value is stored, so callers
     * compare against this string rather than against null.
     */
    public static String PREF_NULL_VALUE = "NULL_VALUE";

    public static final String TYPE_FILE = "pref_key_type_file";

    public static final String PREF_PAUSE_DURING = "pref_pause_during";
    /**
     * File name of the store that holds the password and its enabled flag.
     */
    public static final String PREF_NAME = "toh_pref";

    public static final String PREF_KEY_PASS = "pref_key_pass";
    public static final String PREF_KEY_PASS_ENABLE = "pref_key_pass_enable";

    /**
     * Written by getSavePath on each call; it holds the latest SD card path result, or null.
     */
    public static String sDCardsPath = null;
    /**
     * Reads the default preferences and returns false when the flag was never saved.
     */
    public static boolean getKeepScreenOn(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        return shared.getBoolean(PREF_KEEP_SCREEN_ALWAY_ON, false);

    }

    public static boolean getKeepNotification(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        return shared.getBoolean(PREF_KEEP_NOTIFICATION, false);
    }

    public static void setKeepNotification(Context c, boolean pause) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putBoolean(PREF_KEEP_NOTIFICATION, pause);
        // commit() writes to disk before it returns; its boolean result is ignored here and in the
        // other setters that use it.
        editor.commit();
    }

    public static void setKeepScreenOn(Context c, boolean pause) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putBoolean(PREF_KEEP_SCREEN_ALWAY_ON, pause);
        editor.commit();
    }

    public static boolean isEnableAutoRecord(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        return shared.getBoolean(PREF_ENABLE_AUTO_RECORD, false);
    }

    public static void setAutoRecordEnable(Context c, boolean enable) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putBoolean(PREF_ENABLE_AUTO_RECORD, enable);
        editor.commit();
    }


    /**
     * Hour and minute values are stored as strings and returned unparsed; callers must handle
     * PREF_NULL_VALUE when nothing was saved.
     */
    public static String getAutoRecordStartHour(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        return shared.getString(PREF_AUTO_RECORD_START_HOUR,
                PREF_NULL_VALUE);
    }

    /**
     * The string is stored as given; no range check is made, so "25" would be kept unchanged.
     */
    public static void setAutoRecordStartHour(Context c, String time) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString(PREF_AUTO_RECORD_START_HOUR, time);
        editor.commit();
    }


    public static String getAutoRecordEndHour(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        return shared.getString(PREF_AUTO_RECORD_END_HOUR,
                PREF_NULL_VALUE);
    }

    public static void setAutoRecordEndHour(Context c, String time) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString(PREF_AUTO_RECORD_END_HOUR, time);
        editor.commit();
    }


    public static String getAutoRecordStartMinute(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        return shared.getString(PREF_AUTO_RECORD_START_MINUTE,
                PREF_NULL_VALUE);
    }

    public static void setAutoRecordStartMinute(Context c, String time) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString(PREF_AUTO_RECORD_START_MINUTE, time);
        editor.commit();
    }


    public static String getAutoRecordEndMinute(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        return shared.getString(PREF_AUTO_RECORD_END_MINUTE,
                PREF_NULL_VALUE);
    }

    public static void setAutoRecordEndMinute(Context c, String time) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString(PREF_AUTO_RECORD_END_MINUTE, time);
        editor.commit();
    }

    /**
     * Reads from the Preference_Recorder store and returns 1 when no count was saved.
     */
    public static int getCountPrefixFile(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, Context.MODE_PRIVATE);

        return shared.getInt(COUNT_PREFIX_FILE,
                1);
    }

    public static void setCountPrefixFile(Context c, int prefix) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, Context.MODE_PRIVATE).edit();
        editor.putInt(COUNT_PREFIX_FILE, prefix);
        editor.commit();
    }

    /**
     * The fallback is read from the string resource default_prefix on each call, so nothing is
     * saved until setPrefixFile runs.
     */
    public static String getPrefixFile(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, Context.MODE_PRIVATE);

        return shared.getString(PREFIX_FILE_RECORDER,
                c.getString(R.string.default_prefix));
    }

    public static void setPrefixFile(Context c, String prefix) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, Context.MODE_PRIVATE).edit();
        editor.putString(PREFIX_FILE_RECORDER, prefix);
        editor.commit();
    }

    public static boolean getIsPrefix(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, Context.MODE_PRIVATE);

        return shared.getBoolean(KEY_IS_PREFIX, false);
    }

    public static void setIsPrefix(Context c, boolean prefix) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_IS_PREFIX, prefix);
        editor.commit();
    }

    /**
     * c.MODE_PRIVATE is the static Context constant reached through an instance, so it is the same
     * as Context.MODE_PRIVATE.
     */
    public static boolean getUseSDCard(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE);

        return (shared.getBoolean(PREF_USE_SDCARD, false));
    }

    public static void setUseSDCard(Context c, boolean useSDCard) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE).edit();
        editor.putBoolean(PREF_USE_SDCARD, useSDCard);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read through getUseSDCard right after sees the new value.
        editor.apply();
    }

    /**
     * Returns 1 when no repeat type was saved.
     */
    public static int getTypeRepeat(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE);

        return (shared.getInt(PREF_TYPE_REPEAT, 1));
    }

    public static void setTypeRepeat(Context c, int type) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE).edit();
        editor.putInt(PREF_TYPE_REPEAT, type);
        editor.apply();
    }

    /**
     * Returns 1.0f when no speed was saved; the stored float is returned without clamping.
     */
    public static float getSpeedPlayback(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE);

        return (shared.getFloat(PREF_SPEED_PLAYBACK, 1.0f));
    }

    public static void setSpeedPlayback(Context c, float speed) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE).edit();
        editor.putFloat(PREF_SPEED_PLAYBACK, speed);
        editor.apply();
    }

    /**
     * Returns 0 when unset; setCountShowAdsListView stores any int it is given, so the count is
     * neither capped nor wrapped here.
     */
    public static int getCountShowAdsListView(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE);

        return (shared.getInt(KEY_COUNT_SHOW_ADS_LISTVIEW,
                0));
    }

    public static void setCountShowAdsListView(Context c, int count) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE).edit();
        editor.putInt(KEY_COUNT_SHOW_ADS_LISTVIEW, count);
        editor.commit();
    }

    /**
     * Gain defaults to 0 when unset.
     */
    public static int getDbGain(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE);

        return (shared.getInt(KEY_DBGAIN,
                0));
    }

    public static void setDbGain(Context c, int dbgain) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE).edit();
        editor.putInt(KEY_DBGAIN, dbgain);
        editor.commit();
    }

    public static boolean isHandler(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE);

        return (shared.getBoolean(KEY_IS_HANDLER_DBGAIN, false));
    }

    public static void setIsHandler(Context c, boolean dbgain) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_IS_HANDLER_DBGAIN, dbgain);
        editor.commit();
    }

    public static boolean isRepeatOne(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE);

        return (shared.getBoolean(KEY_REPEAT_ONE, false));
    }

    public static void setRepeatOne(Context c, boolean one) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_REPEAT_ONE, one);
        editor.commit();
    }

    /**
     * Unlike the repeat flags, auto-next defaults to true when nothing was saved.
     */
    public static boolean isAutoNext(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE);

        return (shared.getBoolean(KEY_AUTO_NEXT, true));
    }

    public static void setAutoNext(Context c, boolean one) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_AUTO_NEXT, one);
        editor.commit();
    }

    public static boolean isRepeatAll(Context c) {
        SharedPreferences shared = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE);

        return (shared.getBoolean(KEY_REPEAT_ALL, false));
    }

    public static void setRepeatAll(Context c, boolean one) {
        Editor editor = c.getSharedPreferences(Preference_Recorder, c.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_REPEAT_ALL, one);
        editor.commit();
    }

    /**
     * The rate is stored as a decimal string by setSampleRate and parsed here; the default "44100"
     * gives 44100, and a stored non-numeric string would make parseInt throw
     * NumberFormatException.
     */
    public static int getSampleRate(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        return Integer.parseInt(shared.
                getString(SoundRecorderPreferenceActivity.SAMPLE_RATE, "44100"));
    }

    /**
     * True only when RECORD_TYPE is exactly "2"; the default "0" and the value "1" both give
     * false.
     */
    public static boolean getIs3gp(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        return shared.getString(SoundRecorderPreferenceActivity.RECORD_TYPE, "0").equals("2");
    }

    public static boolean getSortDirection(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        return prefs.getBoolean(SoundRecorderPreferenceActivity.PREF_KEY_SORT_DIRECTION, false);
    }

    public static void setSortDirection(Context c, boolean pref_key_sort_direction) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putBoolean(SoundRecorderPreferenceActivity.PREF_KEY_SORT_DIRECTION, pref_key_sort_direction);
        editor.commit();
    }

    /**
     * Read from the default preferences with -1 as the fallback; see STATE_REMOVE_ADS_UNDEFINE.
     */
    public static int getRemoveAdsState(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);

        return shared.getInt(KEY_REMOVE_ADS, STATE_REMOVE_ADS_UNDEFINE);
    }

    public static void setRemoveAdsState(Context c, int value) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putInt(KEY_REMOVE_ADS, value);
        editor.apply();
    }

    /**
     * Returns 0 when no expiry was ever saved, so a comparison with the current time treats it as
     * already past.
     */
    public static long getRemoveAds24hExptime(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        return shared.getLong(KEY_REMOVE_ADS_24H, 0);
    }

    public static void setRemoveAds24hExpTime(Context c) {
        // The expiry is now plus one day, for example 1,000,000 ms plus 86,400,000 gives
        // 87,400,000 ms.
        long value = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putLong(KEY_REMOVE_ADS_24H, value);
        editor.apply();
    }

    public static String showQuality(Context c) {
        getMode(c);
        // Only four rates map to a label, for example 22050 gives "22 kHz"; any other rate, such
        // as 48000, returns the empty string.
        int sampleRate = getSampleRate(c);
        String result = "";
        if (sampleRate == 11025) {
            result = "11 kHz";
        } else if (sampleRate == 16000) {
            result = "16 kHz";
        } else if (sampleRate == 22050) {
            result = "22 kHz";
        } else if (sampleRate == 44100) {
            result = "44 kHz";
        }
        return result;
    }

    public static boolean getIsOgg(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        // True for any stored value other than "0", so "1" and "2" both count; whenever getIs3gp
        // returns true, this also returns true.
        return !shared.getString(RECORD_TYPE, "0").equals("0");
    }

    public static void setIsOgg(Context c, int value) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        // "" + value turns the int into a decimal string, for example 2 becomes "2", which matches
        // the getString reads in getIsOgg and getIs3gp; an int stored under this key would make
        // those reads throw ClassCastException.
        editor.putString(RECORD_TYPE, "" + value);
        editor.commit();
    }

    /**
     * Parsed from a string with "16" as the default; a non-numeric stored value makes parseInt
     * throw.
     */
    public static int getMode(Context c) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(c);
        return Integer.parseInt(shared.
                getString(SoundRecorderPreferenceActivity.MODE, "16"));
    }

    public static void setChanelConfig(Context c, int value) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        // Stored as a decimal string under MODE so getMode can parse it back.
        editor.putString(MODE, "" + value);
        editor.commit();
    }

    public static void setSampleRate(Context c, int value) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putString(SAMPLE_RATE, "" + value);
        editor.commit();
    }

    public static String getPathDefault(Context c) {
        // Builds the external storage root, a slash and the default_name_rec resource; nothing is
        // read from preferences.
        String path = Environment.getExternalStorageDirectory().toString() + "/" + c.getResources().getString(R.string.default_name_rec);

        return path;
    }

    public static String getV9pathDefault(Context c) {
        // Same construction as getPathDefault but uses the default_name_marilia resource.
        String path = Environment.getExternalStorageDirectory().toString() + "/" + c.getResources().getString(R.string.default_name_marilia);

        return path;
    }

    public static void setChangSavePath(Context c, String path) {
        Editor editor = c.getSharedPreferences(PATH_LOCATION_RECORDER, c.MODE_PRIVATE).edit();
        String pathDefault = c.getResources().getString(R.string.default_name_rec);
        // Takes the text after the last slash; with no slash, lastIndexOf gives -1, so the whole
        // string is compared.
        String nameCheck = path.substring(path.lastIndexOf("/") + 1);
        // Appends the default folder name unless the path already ends with it, for example
        // "/sdcard/Music" becomes "/sdcard/Music/" plus the name, while a path that already ends
        // in that name is stored unchanged.
        if (!nameCheck.equals(pathDefault)) {
            path = path + "/" + pathDefault;
        }
        // The literal key "location_recoder" is the one getChangSavePath reads, so the two stay
        // paired; PATH_LOCATION_RECORDER names the file, not this key.
        editor.putString("location_recoder", path);
        editor.commit();
    }

    public static String getChangSavePath(Context c) {
        // The fallback, external storage root plus the default folder name, is rebuilt on each
        // call and is returned only when no path was saved.
        String path = Environment.getExternalStorageDirectory().toString();
        String pathDefault = c.getResources().getString(R.string.default_name_rec);
        path = path + "/" + pathDefault;
        SharedPreferences prefs = c.getSharedPreferences(PATH_LOCATION_RECORDER, c.MODE_PRIVATE);

        return prefs.getString("location_recoder", path);
    }

    /**
     * Stores an old save path in slot 1, 2 or 3 given by turn (any other turn uses slot 1)
     * and remembers the turn.
     * @param context
     * @param pathOld
     * @param turn
     */
    public static void setPathRecorderOld(Context context, String pathOld, int turn) {
        Editor editor = context.getSharedPreferences(PATH_LOCATION_RECORDER, context.MODE_PRIVATE).edit();
        String key;

        switch (turn) {
            case 1: {
                key = KEY_SAVE_PATH_OLD_1;
                break;
            }
            case 2: {
                key = KEY_SAVE_PATH_OLD_2;
                break;
            }
            case 3: {
                key = KEY_SAVE_PATH_OLD_3;
                break;
            }
            default: {
                key = KEY_SAVE_PATH_OLD_1;
                break;
            }
        }
        // The turn is saved as passed, so turn 7 writes its path into slot 1 yet records 7 as the
        // turn.
        editor.putInt(KEY_TURN_PATH_OLD, turn);
        editor.putString(key, pathOld);

        editor.commit();

    }

    public static int getQuality(Context c) {
        // Returns 5 on every call and never reads the QUALITY preference.
        return 5;
    }

    public static int getBitrate(Context c) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(c);
        int result;
        // The stored quality string maps "0" to 160, "2" to 128, "5" to 64, "7" to 32 and "9" to
        // 16; any other number, such as "3", falls to 128, the same as the default "2", and a
        // non-numeric value throws NumberFormatException.
        switch (Integer.parseInt(pre.getString(QUALITY, "2"))) {
            case 0: {
                result = 160;
                break;
            }
            case 2: {
                result = 128;
                break;
            }
            case 5: {
                result = 64;
                break;
            }
            case 7: {
                result = 32;
                break;
            }
            case 9: {
                result = 16;
                break;
            }
            default: {
                result = 128;
                break;
            }
        }
        return result;
    }

    public static String getSaveLocation(Context c) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(c);
        // Returns "0" when unset; getSavePath treats "0" as the device's external storage.
        return pre.getString(SoundRecorderPreferenceActivity.SAVE_LOCATION,
                "0");
    }

    public static String getSavePath(Context c) {
        // sDCardsPath is overwritten on every call with the result of SdCardUtils.getSdCardPath(), so
        // the static field holds the latest result, null included.
        sDCardsPath = SdCardUtils.getSdCardPath();
        String path;
        String modePath = getSaveLocation(c);
        // Uses external storage when the location is "0" or no SD card path was found; any other
        // value, such as "1", uses the SD card only when its path is not null.
        if (modePath.equals("0") || sDCardsPath == null) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            path = sDCardsPath;
        }
        // The default folder name is always appended, for example "/storage/emulated/0" becomes
        // "/storage/emulated/0/" plus the resource name.
        path = path + "/" + c.getResources().getString(R.string.default_name_rec);
        return path;
    }

    public static int getSortType(Context c) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(c);
        return prefs.getInt(
                SoundRecorderPreferenceActivity.SORT_TYPE,
                SoundRecorderPreferenceActivity.SORT_TYPE_DATE);
    }

    /**
     * SORT_ASCENDING and PREF_KEY_SORT_DIRECTION are separate boolean keys in the default store;
     * each has its own getter and setter, and neither updates the other.
     */
    public static boolean getSortAscending(Context c) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(c);
        return prefs.getBoolean(SORT_ASCENDING, false);
    }

    public static void setSortType(Context c, int type) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putInt(SoundRecorderPreferenceActivity.SORT_TYPE, type);
        editor.commit();
    }

    public static void setSortAscending(Context c, boolean type) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.putBoolean(SORT_ASCENDING, type);
        editor.commit();
    }

    public static float getScale(Context c) {
        // Returns 1 on every call without reading any preference.
        return 1;
    }

    public static int getExtension(Context c) {
        // Reads from the TYPE_FILE store, where RECORD_TYPE holds an int; the default store keeps
        // RECORD_TYPE as a string, and the two files never share values.
        SharedPreferences shared = c.getSharedPreferences(TYPE_FILE, Context.MODE_PRIVATE);

        return shared.getInt(RECORD_TYPE, EXTENSION_MP3);
    }

    public static void setExtension(Context c, int value) {
        SharedPreferences.Editor editor = c.getSharedPreferences(TYPE_FILE, Context.MODE_PRIVATE).edit();
        // Only EXTENSION_WAV is stored as given; any other input, including negative numbers, is
        // saved as EXTENSION_MP3.
        if (value == EXTENSION_WAV) {
            editor.putInt(RECORD_TYPE, EXTENSION_WAV);
        } else {
            editor.putInt(RECORD_TYPE, EXTENSION_MP3);
        }
        editor.commit();
    }

    public static boolean getPauseDuring( Context context )
    {
        // Lives in the Preference_Recorder store and defaults to false.
        SharedPreferences shared = context.getSharedPreferences(
                Preference_Recorder, Context.MODE_PRIVATE);
        return shared.getBoolean(PREF_PAUSE_DURING, false);
    }

    public static void setPauseDuring(Context context, boolean pause) {
        Editor editor = context.getSharedPreferences(Preference_Recorder,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREF_PAUSE_DURING, pause);
        // Saved with apply(), so the disk write happens in the background.
        editor.apply();
    }

    /**
     * The value is stored as given in the PREF_NAME store, which is separate from the other
     * settings.
     */
    public static void setPass(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(PREF_KEY_PASS, value);
        editor.commit();
    }

    public static String getPass(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // Returns PREF_NULL_VALUE when no value was saved, so callers can tell that nothing has
        // been set yet.
        return prefs.getString(PREF_KEY_PASS, PREF_NULL_VALUE);
    }

    public static void setPassEnable(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(PREF_KEY_PASS_ENABLE, value);
        editor.commit();
    }

    /**
     * Defaults to false, so the enabled flag stays off until setPassEnable writes true.
     */
    public static boolean getPassEnable(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_KEY_PASS_ENABLE, false);

    }
}
