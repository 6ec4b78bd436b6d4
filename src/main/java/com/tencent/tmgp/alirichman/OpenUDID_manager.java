package com.tencent.tmgp.alirichman;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Holds one device id in a static field shared by every instance, and stores it under PREF_KEY in
 * the "com.miyoo.main.preferences" file.
 */
public class OpenUDID_manager {
    private final SharedPreferences mPreferences;
    private final Context mContext;
    private static final boolean LOG = true;

    public static final String TAG = "OpenUDID";
    public static final String PREF_KEY = "openudid";

    private static String OpenUDID = null;

    public OpenUDID_manager(Context context) {
		  mPreferences = context.getSharedPreferences("com.miyoo.main.preferences", Context.MODE_PRIVATE);
          mContext = context;
      }     
      
    /**
     * Generate a new OpenUDID
     */ 
    public void generateOpenUDID() {
      if (LOG) Log.d(TAG, "Generating openUDID");

      OpenUDID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
      // ANDROID_ID is replaced when it is null, equals the listed fixed value, or is shorter than
      // 15 characters.
      if (     OpenUDID == null 
    		  
              /*
               * if ANDROID_ID is null, or it's equals to the GalaxyTab generic ANDROID_ID or bad, 
               * generates a new one
               */
              || OpenUDID.equals("9774d56d682e549c") || OpenUDID.length() < 15 ) {
          
          if (LOG) Log.d(TAG, "if ANDROID_ID is null, or it's equals to the GalaxyTab generic ANDROID_ID or bad, generates a new one");

          final SecureRandom random = new SecureRandom();
          // toString(16) drops leading zeros, so the id has at most 16 hex digits and can be
          // shorter.
          OpenUDID = new BigInteger(64, random).toString(16);
          
          if (LOG) Log.d(TAG, "generateOpenUDID OpenUDID: " + OpenUDID);
          
      }

      final SharedPreferences.Editor e = mPreferences.edit();
      e.putString(PREF_KEY, OpenUDID);
      // commit() writes synchronously, so the id is saved before this method returns.
      e.commit();
    }

    /**
     * Initialize the OpenUDID (when not already defined)
     */ 
    public void sync() {
      if (LOG) Log.d(TAG, "sync");

      // Try to get the openudid from local preferences
      OpenUDID = mPreferences.getString(PREF_KEY, null);

      // A stored id always wins, so a new ANDROID_ID is never picked up once an id is saved.
      if (OpenUDID == null) {
    	  
          this.generateOpenUDID();
      }

    }
    
    /**
     * Return an OpenUDID
     *
     * @return an OpenUDID
     */
    public  String getOpenUDID() {
        // Returns null until sync() or generateOpenUDID() has run in this process.
        return OpenUDID;
    }

}
