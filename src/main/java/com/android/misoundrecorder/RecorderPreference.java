/*
 * Stores and reads the voice recorder's settings through Android SharedPreferences, with one
 * static getter and setter per setting. Values are spread over four preference files: the default
 * preferences (getShared), the "recorder_preference" file (getSharedRecord), a file named by
 * TYPE_FILE for the output format, and a file named by PATH_LOCATION_RECORDER for the save folder.
 * The first two are opened once and cached in static fields, while the other two are looked up on
 * every call. Every setter writes with apply(), so the change reaches disk later but reads see it
 * at once. Each getter returns a fixed default when its key was never written.
 */
package com.android.misoundrecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import vr.audio.voicerecorder.R;

/**
 * All members are static, so callers use the class directly and never create an instance.
 */
public class RecorderPreference {

    public static final String Preference_Recorder = "recorder_preference";
    /**
     * Cached default preferences, filled on the first getShared call and reused after that.
     */
    private static SharedPreferences sharedPreferences;
    //bien luu thong tin cua spinner record type
    public static final String TYPE_FILE = "pref_key_type_file";
    //ghi loai file luu
    private static final String RECORD_TYPE = "pref_key_record_type";
    /**
     * Codes stored under RECORD_TYPE; setExtension only ever writes one of these two values.
     */
    public static final int EXTENSION_WAV = 1;
    public static final int EXTENSION_MP3 = 0;
    //set recorder_preference luu setting cho button record
    private static SharedPreferences mSharedRecord;

    //first record
    public static final String FIRST_RECORD = "vr.audio.voicerecorder_FIRST_RECORD";

    private static final String PREF_TYPE_SHOW_PERMISSION = "PREF_TYPE_SHOW_PERMISSION";
    //key la edit name cho file truoc hay sau record
    public static final String PREF_ASK_NEW_NAME = "PREF_ASK_NEW_NAME";

    /**
     * MODE, SAMPLE_RATE and QUALITY live in the default preferences as strings, and their getters
     * parse them back to int.
     */
    private static final String MODE = "pref_key_mode";//setting mode record
    private static final String SAMPLE_RATE = "pref_key_sample_rate";//setting sample rate record
    private static final String QUALITY = "pref_key_quality";
    private static final String KEY_DBGAIN = "pref_key_dbgain";//lat lai gia tri dbgain
    private static final String KEY_IS_HANDLER_DBGAIN = "pref_key_is_handler_dbgain";//lat trang thai checked dieu chinh DebGain
    private static final String EXTRACT_SHARING_IS_DENIED_NOT_ASK = "EXTRACT_SHARING_IS_DENIED_NOT_ASK";
    //key lat lai vic remove ads
    private static final String KEY_REMOVE_ADS = "pref_key_remove_ads";
    /**
     * The three remove-ads states; UNDEFINE is only returned by getRemoveAdsState when nothing has
     * been stored yet, so it can be told apart from UNPAID.
     */
    public static final int STATE_REMOVE_ADS_UNPAID = 0;
    public static final int STATE_REMOVE_ADS_PAID = 1;
    public static final int STATE_REMOVE_ADS_UNDEFINE = -1;
    private static final String KEY_REMOVE_ADS_24H = "pref_key_remove_ads_24h";
    public static final String KEY_TOGGLE_IGNORE_BATTERY = "pref_toggle_ignore_battery";
    //prefix cho file name
    private static final String KEY_IS_PREFIX = "pref_key_is_prefix_file";
    private static final String PREFIX_FILE_RECORDER = "pref_key_prefix_file";
    //dem so file prefix
    private static final String COUNT_PREFIX_FILE = "pref_key_count_prefix_file";
    public static final String KEY_TOGGLE_TRASH_FUNCTION = "pref_toggle_trash_function";

    public static final String SORT_TYPE = "pref_soft_type";
    public static final int SORT_TYPE_DATE = 1;
    public static final int SORT_TYPE_NAME = 2;
    public static final int SORT_TYPE_DURATION = 3;
    public static final int SORT_TYPE_SIZE = 4;
    public static final String SORT_ASCENDING = "sort_ascending";
    //save path
    public static final String PATH_LOCATION_RECORDER = "location_recorder";
    private static final String KEY_COUNT_SHOW_ADS_LISTVIEW = "pref_key_show_ads_listview";

    public static final String PREF_KEEP_SCREEN_ALWAY_ON = "pref_keep_screen_alway_on";
    public static final String PREF_KEEP_NOTIFICATION = "pref_keep_notification";//key trang thai cua notification
    public static final String PREF_PAUSE_DURING = "pref_pause_during";//key dieu khien cho phep pause
    public static final String PREF_TYPE_INTERFACE = "PREF_TYPE_INTERFACE";// key loai interface
    public static final String PREF_KEY_SORT_DIRECTION = "pref_key_sort_direction";
    public static final String PREF_TYPE_REPEAT = "PREF_TYPE_REPEAT";//type repeat
    public static final String PREF_SPEED_PLAYBACK = "pref_speed_playback";
    public static final String PREF_HIDE_DELETE_OPTION = "PREF_HIDE_DELETE_OPTION";//ẩn hiện option menu "delete file"

    /**
     * Opens the "recorder_preference" file only when the cache is empty, so only the first
     * caller's context is used and later context arguments are ignored.
     */
    public static SharedPreferences getSharedRecord(Context context) {
        if (mSharedRecord == null) {
            mSharedRecord = context.getSharedPreferences(Preference_Recorder, Context.MODE_PRIVATE);
        }
        return mSharedRecord;
    }

    /**
     * Same lazy caching as getSharedRecord, but for the default preferences file of the first
     * context passed in.
     */
    public static SharedPreferences getShared(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPreferences;
    }

    public static int getQuality(Context context) {
        return 5;
    }

    public static int getBitrate(Context context) {
        int bitrate = 128;
        // The stored quality string selects a bitrate, e.g. "5" parses to 5 and gives 64, and an
        // unset key uses "2" and gives 128; any code not listed keeps the initial 128, while a
        // non-numeric string makes parseInt throw NumberFormatException.
        switch (Integer.parseInt(getShared(context).getString(QUALITY, "2"))) {
            case 9:
                bitrate = 16;
                break;
            case 7:
                bitrate = 32;
                break;
            case 5:
                bitrate = 64;
                break;
            case 2:
                bitrate = 128;
                break;
            case 0:
                bitrate = 160;
                break;
        }
        return bitrate;
    }

    public static int getSampleRate(Context context) {
        // Falls back to "44100" when unset; the stored value must be a numeric string, or parseInt
        // throws NumberFormatException.
        return Integer.parseInt(getShared(context).getString(SAMPLE_RATE, "44100"));
    }

    //khai bao ham getExtension
    public static int getExtension(Context context) {
        // The format lives in its own preference file named by the TYPE_FILE string, not in either
        // cached file, and an unset value means MP3.
        SharedPreferences pre = context.getSharedPreferences(TYPE_FILE, Context.MODE_PRIVATE);
        return pre.getInt(RECORD_TYPE, EXTENSION_MP3);
    }

    //ham set spineer type file record
    public static void setExtension(Context context, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(TYPE_FILE, Context.MODE_PRIVATE).edit();

        // Any type other than EXTENSION_WAV is normalised to MP3, e.g. passing 2 stores 0, so
        // getExtension only ever sees 0 or 1.
        if (type == EXTENSION_WAV)
            editor.putInt(RECORD_TYPE, EXTENSION_WAV);//type = 1 la WAV
        else
            editor.putInt(RECORD_TYPE, EXTENSION_MP3);//type = 0 la MP3
        editor.apply();
    }

    //kiem tra dinh dang WAV
    public static boolean isFormatWAV(Context context) {
        return getExtension(context) == EXTENSION_WAV;
    }

    //setAskName
    public static void setAskName(Context context, boolean type) {

        getSharedRecord(context).edit().putBoolean(PREF_ASK_NEW_NAME, type).apply();
    }

    //getAskName
    public static boolean getAskName(Context context) {
        return getSharedRecord(context).getBoolean(PREF_ASK_NEW_NAME, false);
    }

    //setterMode
    public static void setChanelConfig(Context context, int type) {
        SharedPreferences.Editor editor = getShared(context).edit();
        // Written as a string because getMode reads it with getString and parses it; an int under
        // this key would make getString throw ClassCastException.
        editor.putString(MODE, type + "");
        editor.apply();
    }

    //ham gettermode
    public static int getMode(Context context) {
        // The default "16" is used when nothing was stored, and a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(getShared(context).getString(MODE, "16"));
    }

    //getfirstrecord
    public static boolean getFirstRecord(Context context) {
        return getSharedRecord(context).getBoolean(FIRST_RECORD, true);
    }

    //ham setfirstrecord
    public static void setFirstRecord(Context context, boolean type) {
        getSharedRecord(context).edit().putBoolean(FIRST_RECORD, type).apply();

    }

    //ham setter sample rate
    public static void setSampleRate(Context context, int sampleRate) {
        SharedPreferences.Editor editor = getShared(context).edit();
        // Stored as a string for the same reason as MODE; getSampleRate parses it and falls back
        // to "44100".
        editor.putString(SAMPLE_RATE, sampleRate + "");
        editor.apply();
    }

    //ham setter sdcard path
    public static void setChangSavePath(Context context, String path) {
        // The value key is the literal "location_recoder", and getChangSavePath must read the same
        // literal, or the saved path is never found and the default is used.
        SharedPreferences.Editor sharedPre = context.getSharedPreferences(PATH_LOCATION_RECORDER, Context.MODE_PRIVATE).edit();
        sharedPre.putString("location_recoder", path);
        sharedPre.apply();
    }

    //ham setter dbgain
    public static void setDbGain(Context context, int type) {
        SharedPreferences.Editor pref = getSharedRecord(context).edit();
        pref.putInt(KEY_DBGAIN, type);
        pref.apply();


    }

    //ham getter dbgain
    public static int getDbGain(Context context) {
        // Returns 0 when no gain was stored.
        return getSharedRecord(context).getInt(KEY_DBGAIN, 0);
    }

    public static boolean isHandler(Context context) {
        return getSharedRecord(context).getBoolean(KEY_IS_HANDLER_DBGAIN, false);
    }

    public static void setIsHandler(Context context, boolean type) {
        getSharedRecord(context).edit().putBoolean(KEY_IS_HANDLER_DBGAIN, type).apply();
    }


    //ham get denied not ask
    public static int getDeniedNotAsk(Context context) {
        return getSharedRecord(context).getInt(EXTRACT_SHARING_IS_DENIED_NOT_ASK, 0);
    }

    //ham set denied not ask
    public static void setDeniedNotAsk(Context context, int type) {
        getSharedRecord(context).edit().putInt(EXTRACT_SHARING_IS_DENIED_NOT_ASK, type).apply();
    }

    /**
     * Turns the stored sample rate into a display label, e.g. 22050 gives "22 kHz"; any rate other
     * than the four listed leaves the label empty.
     */
    public static String showQuality(Context context) {
        String rs = "";
        getMode(context);
        int sampleRate = getSampleRate(context);
        if (sampleRate == 11025) {
            rs = "11 kHz";
        } else if (sampleRate == 16000) {
            rs = "16 kHz";
        } else if (sampleRate == 22050) {
            rs = "22 kHz";
        } else if (sampleRate == 44100) {
            rs = "44 kHz";
        }
        return rs;
    }


    //ham get path mac dinh
    public static String getChangSavePath(Context context) {
        // The default folder is the external storage root plus "/" plus the R.string.file_path
        // resource. It is built on every call, even when a stored path exists.
        String defaulPath = Environment.getExternalStorageDirectory().toString();
        //neu path = null thi get default
        String file_name = context.getResources().getString(R.string.file_path);
        // Uses the same file and literal key as setChangSavePath, and returns the default path
        // only when no path was ever stored.
        String rsPath = context.getSharedPreferences(PATH_LOCATION_RECORDER, Context.MODE_PRIVATE).getString("location_recoder", (defaulPath + "/" + file_name));

        return rsPath;
    }

    //----------- phan xu ly removeads-iap
    public static void setRemoveAdsState(Context context, int state) {
        SharedPreferences.Editor pref = getShared(context).edit();
        pref.putInt(KEY_REMOVE_ADS, state);
        pref.apply();
    }

    public static int getRemoveAdsState(Context context) {
        // Returns STATE_REMOVE_ADS_UNDEFINE (-1) until a state is set, rather than the unpaid
        // state.
        return getShared(context).getInt(KEY_REMOVE_ADS, STATE_REMOVE_ADS_UNDEFINE);
    }

    //ham setter thoi han remove ads 24h
    public static void setRemoveAds24hExpTime(Context context) {
        SharedPreferences.Editor pref = getShared(context).edit();

        // 86400000 ms is 24 × 60 × 60 × 1000, so the stored expiry is exactly one day after the
        // current wall-clock time.
        long exTime = System.currentTimeMillis() + 86400000;
        pref.putLong(KEY_REMOVE_ADS_24H, exTime);
        pref.apply();
    }

    //ham getter thoi han remove ads 24h
    public static long getRemoveAds24hExptime(Context context) {
        // Returns 0 when no expiry was ever set, which is earlier than any current clock value.
        return getShared(context).getLong(KEY_REMOVE_ADS_24H, 0);
    }

    public static void setIgnoreBattery(Context context, boolean type) {
        getSharedRecord(context).edit().putBoolean(KEY_TOGGLE_IGNORE_BATTERY, type).apply();
    }

    public static boolean getIgnoreBattery(Context context) {
        return getSharedRecord(context).getBoolean(KEY_TOGGLE_IGNORE_BATTERY, false);
    }

    //ham set gia tri boolean giu man hinh sang
    public static void setKeepScreenOn(Context context, boolean type) {
        SharedPreferences.Editor sharedpre = getShared(context).edit();
        sharedpre.putBoolean(PREF_KEEP_SCREEN_ALWAY_ON, type);
        sharedpre.apply();
    }

    //get
    public static boolean getKeepScreenOn(Context context) {
        return getShared(context).getBoolean(PREF_KEEP_SCREEN_ALWAY_ON, false);
    }

    //set key gia tri
    public static void setIsPrefix(Context context, boolean type) {
        getSharedRecord(context).edit().putBoolean(KEY_IS_PREFIX, type).apply();
    }

    //ham get
    public static boolean getIsPrefix(Context context) {
        return getSharedRecord(context).getBoolean(KEY_IS_PREFIX, false);
    }

    //set prefix
    public static void setPrefixFile(Context context, String value) {
        getSharedRecord(context).edit().putString(PREFIX_FILE_RECORDER, value).apply();
    }

    //get prefix
    public static String getPrefixFile(Context context) {
        // When no prefix was stored, the app_name string resource is returned as the prefix.
        return getSharedRecord(context).getString(PREFIX_FILE_RECORDER, context.getString(R.string.app_name));
    }

    //set so luong file prefix
    public static void setCountPrefixFile(Context context, int value) {
        getSharedRecord(context).edit().putInt(COUNT_PREFIX_FILE, value).apply();
    }

    //get so luong file prefix
    public static int getCountPrefixFile(Context context) {
        // The counter starts at 0 when never set and only changes through setCountPrefixFile.
        return getSharedRecord(context).getInt(COUNT_PREFIX_FILE, 0);
    }

    //set cho trash check
    public static void setMoveTrash(Context context, boolean type) {
        getSharedRecord(context).edit().putBoolean(KEY_TOGGLE_TRASH_FUNCTION, type).apply();
    }

    //get cho cho trash check
    public static boolean getMoveTrash(Context context) {
        // Defaults to true, so moving to trash is on until it is turned off.
        return getSharedRecord(context).getBoolean(KEY_TOGGLE_TRASH_FUNCTION, true);
    }

    //set type sort
    public static void setSortType(Context context, int value) {
        SharedPreferences.Editor spref = getShared(context).edit();
        spref.putInt(SORT_TYPE, value);
        spref.apply();
    }

    //get type sort
    public static int getSortType(Context context) {
        // Stored in the default preferences with SORT_TYPE_DATE (1) as the default; the value is
        // not checked against the four SORT_TYPE constants.
        return getShared(context).getInt(SORT_TYPE, SORT_TYPE_DATE);

    }

    //get sort ascending
    public static boolean getSortAscending(Context context) {
        // Defaults to false when the key is absent.
        return getShared(context).getBoolean(SORT_ASCENDING, false);
    }

    //set type sort ascending
    public static void setSortAscending(Context context, boolean value) {
        SharedPreferences.Editor sharepref = getShared(context).edit();
        sharepref.putBoolean(SORT_ASCENDING, value);
        sharepref.apply();
    }

    //set sort direction
    public static void setSortDirection(Context context, boolean value) {
        SharedPreferences.Editor sharepref = getShared(context).edit();
        sharepref.putBoolean(PREF_KEY_SORT_DIRECTION, value);
        sharepref.apply();
    }

    //get version 9 default path
    public static String getV9pathDefault(Context context) {
        // Builds external storage root plus "/" plus the R.string.file_path_v9 resource, and never
        // reads any stored path.
        String isPathDefault = Environment.getExternalStorageDirectory().toString();
        String file_name = context.getResources().getString(R.string.file_path_v9);
        return (isPathDefault + "/" + file_name);
    }

    //get count listview
    public static int getCountShowAdsListView(Context context) {
        // Counter kept in the "recorder_preference" file, 0 when unset.
        return getSharedRecord(context).getInt(KEY_COUNT_SHOW_ADS_LISTVIEW, 0);
    }

    //set count listview
    public static void setCountShowAdsListView(Context context, int value) {
        SharedPreferences.Editor sharepref = getSharedRecord(context).edit();
        sharepref.putInt(KEY_COUNT_SHOW_ADS_LISTVIEW, value);
        sharepref.apply();
    }

    //ham giao noti
    public static void setKeepNotification(Context context, boolean type) {
        SharedPreferences.Editor sharedpre = getShared(context).edit();
        sharedpre.putBoolean(PREF_KEEP_NOTIFICATION, type);
        sharedpre.apply();
    }

    //ham lay gtri noti
    public static boolean getKeepNotification(Context context) {
        return getShared(context).getBoolean(PREF_KEEP_NOTIFICATION, false);
    }

    //ham set gia tri check pause playback
    public static void setPauseDuring(Context context, boolean type) {
        getSharedRecord(context).edit().putBoolean(PREF_PAUSE_DURING, type).apply();
    }

    //ham getPauseDuring
    public static boolean getPauseDuring(Context context) {
        return getSharedRecord(context).getBoolean(PREF_PAUSE_DURING, false);
    }

    //interface config
    //ham set gia tri interface user
    public static void setTypeInterface(Context context, boolean type) {
        getSharedRecord(context).edit().putBoolean(PREF_TYPE_INTERFACE, type).apply();
    }

    //ham getTypeInterface
    public static boolean getTypeInterface(Context context) {
        // Defaults to true when the interface type was never stored.
        return getSharedRecord(context).getBoolean(PREF_TYPE_INTERFACE, true);
    }

    //ham setter type repeat
    public static void setTypeRepeat(Context context, int type) {
        getSharedRecord(context).edit().putInt(PREF_TYPE_REPEAT, type).apply();
    }

    //ham getter type repeat
    public static int getTypeRepeat(Context context) {
        // Defaults to 1 when no repeat type was stored.
        return getSharedRecord(context).getInt(PREF_TYPE_REPEAT, 1);
    }

    //setsharepref cho speed playback
    public static void setSpeedPlayback(Context context, float speed) {
        getSharedRecord(context).edit().putFloat(PREF_SPEED_PLAYBACK, speed).apply();
    }

    //get speed
    public static float getSpeedPlayback(Context context) {
        // Defaults to 1.0f when no speed was stored.
        return getSharedRecord(context).getFloat(PREF_SPEED_PLAYBACK, 1.0f);
    }

    //hide option delete
    public static void setHideDelete(Context context, boolean type) {
        getSharedRecord(context).edit().putBoolean(PREF_HIDE_DELETE_OPTION, type).apply();
    }

    public static boolean getHideDelete(Context context) {
        return getSharedRecord(context).getBoolean(PREF_HIDE_DELETE_OPTION, false);
    }
    //ham set show diaog permisson
    public static void setShowPermission(Context context,boolean type){
        getSharedRecord(context).edit().putBoolean(PREF_TYPE_SHOW_PERMISSION,type).apply();
    }
    //ham get
    public static boolean getShowPermission(Context context){
        // Defaults to true, so the permission dialog flag reads as set until it is stored as
        // false.
        return getSharedRecord(context).getBoolean(PREF_TYPE_SHOW_PERMISSION,true);
    }
}
