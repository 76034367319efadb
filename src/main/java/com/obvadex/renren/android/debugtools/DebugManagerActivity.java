/*
 * A preference screen, loaded from R.xml.debug_preference, in which each entry opens
 * DebugConfigListActivity for one DebugManager content type. Each entry is looked up by key and
 * gets a click listener only if it exists. Every listener sends the same XML path along with that
 * entry's type code.
 */
package com.obvadex.renren.android.debugtools;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class DebugManagerActivity extends PreferenceActivity {

    public final static String LOGTAG = "DebugManagerActivity";

    /**
     * Keys must match the preference XML. DebugManager.init reuses them as its current preference
     * key, and the DEBUG_SERVER_* values equal DebugManager's PREFERENCE_KEY_* strings.
     */
    public final static String DEBUG_APP_INFO = "debug_basic_info";
    public final static String DEBUG_SERVER_MCS = "debug_mcs";
    public final static String DEBUG_SERVER_TALK = "debug_talk";
    public final static String DEBUG_SERVER_CHANNEL = "debug_channel";
    public final static String DEBUG_SERVER_EMOTION = "debug_emotion";
    public final static String DEBUG_SERVER_SKIN = "debug_skin";
    public final static String DEBUG_SERVER_INCSYNC = "debug_incsync";
    public final static String DEBUG_SERVER_PAYMENT = "debug_payment";
    public final static String DEBUG_OPEN_ANIM = "debug_bt_open_anim";
    public final static String DEBUG_SERVER_VIDEO = "debug_video";

    /**
     * Path of debug_config.xml in the cache directory for "rrdc", computed when the activity
     * instance is created.
     */
    public String mXMLPath = Methods.getCacheDirs("rrdc") + "/debug_config.xml" ;

    private Preference appInfo;
    private Preference mcsServer;
    private Preference talkServer;
    private Preference channel;
    private Preference emotionServer;
    private Preference skinServer;
    private Preference incsyncServer;
    private Preference paymentServer;
    private Preference videoServer;

    private int mConfigSettingType;

    /**
     * Wires one listener per entry; every listener differs only in the content type code it
     * passes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.debug_preference);
        appInfo = findPreference(DEBUG_APP_INFO);
        // A key missing from the XML leaves that entry without a listener instead of throwing.
        if (null != appInfo) {
            appInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startConfigListActivity(DebugManager.DEBUG_MANAGER_CONTENT_TYPE_APPINFO);
                    // Returning true marks the click as handled.
                    return true;
                }
            });

        }

        // MCS entry opens type 2.
        mcsServer = findPreference(DEBUG_SERVER_MCS);
        if (null != mcsServer) {
            mcsServer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startConfigListActivity(DebugManager.DEBUG_MANAGER_CONTENT_TYPE_MCS_ADDRESS);
                    return true;
                }
            });
        }

        // Talk entry opens type 3, whose list parses host and port values.
        talkServer = findPreference(DEBUG_SERVER_TALK);
        if (null != talkServer) {
            talkServer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startConfigListActivity(DebugManager.DEBUG_MANAGER_CONTENT_TYPE_TALK_ADDRESS);
                    return true;
                }
            });
        }

        // Emotion entry opens type 5.
        emotionServer = findPreference(DEBUG_SERVER_EMOTION);
        if (null != emotionServer) {
            emotionServer
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            startConfigListActivity(DebugManager.DEBUG_MANAGER_CONTENT_TYPE_EMOTION);
                            return true;
                        }
                    });
        }

        // Skin entry opens type 6.
        skinServer = findPreference(DEBUG_SERVER_SKIN);
        if (null != skinServer) {
            skinServer
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            startConfigListActivity(DebugManager.DEBUG_MANAGER_CONTENT_TYPE_SKIN);
                            return true;
                        }
                    });
        }

        // Incsync entry opens type 7.
        incsyncServer = findPreference(DEBUG_SERVER_INCSYNC);
        if (null != incsyncServer) {
            incsyncServer
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            startConfigListActivity(DebugManager.DEBUG_MANAGER_CONTENT_TYPE_INCSYNC);
                            return true;
                        }
                    });
        }

        // Payment entry opens type 8.
        paymentServer = findPreference(DEBUG_SERVER_PAYMENT);
        if (null != paymentServer) {
            paymentServer
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            startConfigListActivity(DebugManager.DEBUG_MANAGER_CONTENT_TYPE_PAYMENT);
                            return true;
                        }
                    });
        }


        // Video entry opens type 9.
        videoServer = findPreference(DEBUG_SERVER_VIDEO);
        if (null != videoServer) {
            videoServer
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            startConfigListActivity(DebugManager.DEBUG_MANAGER_CONTENT_TYPE_VIDEO);
                            return true;
                        }
                    });
        }

        // Channel entry opens type 4, whose saved value only changes DebugManager's channel field.
        channel = findPreference(DEBUG_SERVER_CHANNEL);
        if (null != channel) {
            channel.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startConfigListActivity(DebugManager.DEBUG_MANAGER_CONTENT_TYPE_CHANNEL);
                    return true;
                }
            });
        }
    }

    /**
     * Passes the config XML path and the content type code, 1 to 9, as extras under DebugManager's
     * keys. A new activity starts on each click.
     */
    void startConfigListActivity(int type) {
        Intent i = new Intent(this, DebugConfigListActivity.class);
        i.putExtra(DebugManager.DEBUG_CONFIG_FILE_PATH, mXMLPath);
        i.putExtra(DebugManager.DEBUG_CONFIG_SETTING_TYPE, type);

        startActivity(i);
    }

}
