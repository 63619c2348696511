package com.galtazo.freemusic.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.galtazo.freemusic.DOMs.ConfigFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

    /**
     * For a code listed in ctry, the first call only records today under "CodeDate" and shows
     * nothing. Later calls show ads once at least one calendar day has passed since that date. Any
     * other code goes straight to showAdds.
     */
    public static void showAdd(Context context){
        if (ConfigFileHelper.getCtry().contains(ConfigFileHelper.getCode())){
            String d = PreferenceManager.getDefaultSharedPreferences(context ).getString("CodeDate", "");
            if (!d.isEmpty()) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault() );
                if (getDeltaTime( new Date(), d, formatter, 1)){
                    showAdds(context);
                }
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Calendar c = Calendar.getInstance();
                Date d1 = c.getTime();
                String d2 = formatter.format(d1);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CodeDate", d2).apply();
            }
        }else{
            showAdds(context);
        }
    }

    /**
     * Reverse of showAdd for listed codes: ads go through only while less than one day has passed
     * since "CodeDate", or when no date is stored (today is then saved). Codes not listed never
     * get ads here.
     */
    public static void ask(Context context){
        if (ConfigFileHelper.getCtry().contains(ConfigFileHelper.getCode())){
            String d =PreferenceManager.getDefaultSharedPreferences(context ).getString("CodeDate", "");
            if (!d.isEmpty()){
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault() );
                if (!getDeltaTime( new Date(), d, formatter, 1)){
                    showAdds(context);
                }
            }else{
                showAdds(context);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault() );
                Calendar c = Calendar.getInstance();
                Date d1 = c.getTime();
                String d2 = formatter.format(d1);
                PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("CodeDate", d2).apply();
            }
        }
    }

    /**
     * Does nothing unless the ads flag is set. An interstitial starts only when the seconds since
     * the stored "DATE" reach frequency. Example: firstFrequency 60 plus a roll of 7 needs at
     * least 67 seconds.
     */
    public static void showAdds(Context context) {
        if (ConfigFileHelper.isAds()){
            SimpleDateFormat sdf = new SimpleDateFormat( "dd/M/yyyy HH:mm:ss" );
            Calendar c = Calendar.getInstance();
            Date date =c.getTime();
            String currentDateandTime = sdf.format(date);
            // frequency is rerolled before the comparison, so the threshold differs on every call.
            numberGenerator();
            String s = "";
            try
            {
                // Format and reparse drop the milliseconds, so the difference is counted in whole
                // seconds.
                Date currentD =sdf.parse( currentDateandTime );
                s = PreferenceManager.getDefaultSharedPreferences(context ).getString("DATE", "NothingFound");
                Date d = sdf.parse(s);
                int re= getDifference(d,currentD);
                if (re >= ConfigFileHelper.getFrequency()) {
                    AdsHelperClass.showInterstitialAdvertising(context);
                    String currentDateandTimeTemp =sdf.format(Calendar.getInstance().getTime());
                    PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("DATE", currentDateandTimeTemp).apply();
                }
            }
            catch (ParseException e)
            {
                Log.e("Helper ", e.getMessage());
                // The default "NothingFound" cannot parse, so the very first call shows an ad and
                // starts the timer. A stored value that fails to parse shows nothing and is left
                // in place.
                if (s.equals( "NothingFound" )){
                    AdsHelperClass.showInterstitialAdvertising(context);
                    String currentDateandTimeTemp =sdf.format(Calendar.getInstance().getTime());
                    PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("DATE", currentDateandTimeTemp).apply();
                }
            }
        }
    }

    /**
     * Restarts the interstitial timer, so the next ad waits a full frequency interval from now.
     */
    public static void setDate(Context context){
        SimpleDateFormat sdf = new SimpleDateFormat( "dd/M/yyyy HH:mm:ss" );
        Calendar c = Calendar.getInstance();
        String currentDateandTime = sdf.format(c.getTime());
        PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("DATE", currentDateandTime).apply();


    }

    public static void numberGenerator(){
        Random r = new Random();
        int Low = 0;
        int High = 20;
        // nextInt(20) returns 0 to 19. Example: firstFrequency 30 gives a frequency between 30 and
        // 49.
        int Result = r.nextInt(High-Low) + Low;
        ConfigFileHelper.setFrequency(Result + ConfigFileHelper.getFirstFrequency());

    }

    /**
     * Whole seconds from dateStart to dateStop, negative when dateStop is earlier.
     */
    public static int getDifference(Date dateStart, Date dateStop)
    {
        // Integer division truncates, so 90,500 ms becomes 90. The int cast holds gaps of up to
        // about 68 years.
        int diff = (int) ((dateStop.getTime() - dateStart.getTime()) / 1000);
        Log.e("date_time", "" + diff);
        return diff;
    }

    /**
     * With no cached "config", fetches it from Firebase. Otherwise applies the cached values at
     * once and refetches only when release is true and either no fetch time is stored or at least
     * one day has passed. When release is false, the cache is never refreshed here.
     */
    public static void init(Context context) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault() );
        // Display date in this format
        Date date = new Date();
        //getting config Settings
        String configSettings= getSettings("config", null, context);
        if (configSettings == null){
            //Config not stored in storage
            connFirebase("config", "confRequestTimeKey", formatter.format(date), context);
        } else {
            //Config Stored in storage, then getting confRequestTime
            Gson gson = new Gson();
            ConfigFile config = gson.fromJson(configSettings,ConfigFile.class);
            //Setting config locally
            ConfigFileHelper.setAds(config.isAds());
            ConfigFileHelper.setButton(config.isButton());
            ConfigFileHelper.setRelease(config.isRelease());
            // The config frequency becomes the base firstFrequency, not frequency itself.
            ConfigFileHelper.setFirstFrequency(config.getFrequency());
            ConfigFileHelper.setWelad(config.isWelad());
            ConfigFileHelper.setSecad(config.isSecad());
            ConfigFileHelper.setMainad(config.isMainad());
            if (config.isRelease()) {
                String confRequestTime = getSettings("confRequestTimeKey", null, context);
                if (confRequestTime == null || getDeltaTime(date, confRequestTime, formatter, 1)) {
                    //if confRequestTime not present, means never called Firebase,
                    // OR if one day passed since last call to Firebase
                    connFirebase("config", "confRequestTimeKey", formatter.format(date), context);
                }
            }
        }
    }

    /**
     * Returns null whenever the key is absent, whatever defaultValue is.
     */
    private static String getSettings(String key, String defaultValue, Context context){
        SharedPreferences prefs = context.getSharedPreferences(ApplicationConstants.APP_PREF_NAME, Context.MODE_PRIVATE);
        if (prefs.getString(key,defaultValue) != null) {
            return prefs.getString(key, null);
        } else {
            return null;
        }
    }

    /**
     * addValueEventListener stays registered, so every later change at the path stores and applies
     * the config again. The time key is always written with the value captured at registration.
     * onCancelled leaves the current config in place.
     */
    private static void connFirebase(final String path, final String timeKey, final String value, final Context context) {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference(path);

        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Gson gson = new Gson();
                ConfigFile config = gson.fromJson(String.valueOf(dataSnapshot.getValue()),ConfigFile.class);
                // The same text that is parsed here is cached, so init later parses exactly what
                // was received.
                storeSettings(path, String.valueOf(dataSnapshot.getValue()), timeKey, value, context);
                ConfigFileHelper.setAds(config.isAds());
                ConfigFileHelper.setButton(config.isButton());
                ConfigFileHelper.setRelease(config.isRelease());
                ConfigFileHelper.setFirstFrequency(config.getFrequency());
                ConfigFileHelper.setWelad(config.isWelad());
                ConfigFileHelper.setSecad(config.isSecad());
                ConfigFileHelper.setMainad(config.isMainad());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * After writing key, recurses once to write timeKey. The inner call passes a null timeKey,
     * which stops the recursion.
     */
    private static void storeSettings(String key, String value, String timeKey, String valueTimeKey, Context context){

        SharedPreferences prefs = context.getSharedPreferences(ApplicationConstants.APP_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();

        if (timeKey != null){
            storeSettings(timeKey, valueTimeKey, null, null, context);
        }
    }

    /**
     * Returns true when at least `days` whole days lie between date1 and date. date is formatted
     * and reparsed first, so with "yyyy-MM-dd" both values fall at midnight and only calendar days
     * count. A parse failure or a future date1 returns false.
     */
    private static boolean getDeltaTime(Date date, String date1, SimpleDateFormat sdf, int days){
        try {
            date = sdf.parse(sdf.format(date));
            Date fileCreationDate = sdf.parse(date1);

            // Calculating the difference in milliseconds
            long differenceInMilliSeconds = date.getTime() - fileCreationDate.getTime();

            // Calculating the difference in Days
            long differenceInDays = (differenceInMilliSeconds / (24 * 60 * 60 * 1000));

            if (differenceInDays >= days) {
                return true;
            }
        } catch (ParseException e) {
            Log.e("UtilClass: getDeltaTime", e.getMessage());
        }

        return false;

    }

    /**
     * synchronized on the Helper class. From KitKat on, only the given file is scanned. Older
     * versions broadcast ACTION_MEDIA_MOUNTED for all external storage. The completion callback
     * ignores its result.
     */
    public static synchronized void triggerMediaScan(final Context context, final String file) {
        // fresh request for getting the files to be scanned
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context,
                    new String[]{file}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } else {
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse(
                    Environment.getExternalStorageDirectory().toString())));
        }
    }

    public static void setAsRingtone(Context context, String filePath, String title){
        File k = new File(filePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.SIZE, k.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        // The duration is a constant 230 and is not read from the file.
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

        // Removes any row with the same DATA path first, so the insert does not create a duplicate
        // entry.
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});


        Uri newUri = context.getContentResolver().insert(uri, values);

        RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(context, "Successfully ", Toast.LENGTH_SHORT).show();
    }

    public static void shareAudioFile(Context context, String filePath){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        share.setType("audio/*");//if you are sharing audio
        context.startActivity(Intent.createChooser(share, "Share audio!"));
        // The chooser is started first, and then an interstitial may follow through ask.
        ask(context);
    }

    public static void shareAudioUrl(Context context, String url){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);//if you are sharing intent
        context.startActivity(Intent.createChooser(share, "Share audio!"));
        ask(context);
    }

    /**
     * Runs blocking HTTP, so it cannot run on the main thread. Each attempt pops the next URL. A
     * body containing a newline has the newlines stripped. A body containing ">" keeps the text
     * after the first ">". A body containing "countryCode" is read as JSON. Any other body is used
     * as-is. Each case stores "Code" and today's "CodeDate".
     */
    public static void getInfo(final Context context)
    {
        HttpClient httpclient = new DefaultHttpClient();

        String responseBody = null;

        try {

            // Get stack top
            HttpResponse response = httpclient.execute( new HttpGet( ConfigFileHelper.getSTACK().pop() ) );

            if (response.getStatusLine().getStatusCode() == 200) {

                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                response.getEntity().writeTo(ostream);
                responseBody = ostream.toString();

                ostream.close();

                if (responseBody != null && !responseBody.isEmpty()) {

                    if (responseBody.contains( "\n" )) {
                        responseBody = responseBody.replace( "\n", "" );
                        ConfigFileHelper.setCode(responseBody);
                        PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("Code", responseBody).apply();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault() );
                        Calendar c = Calendar.getInstance();
                        Date d1 = c.getTime();
                        String d2 = formatter.format(d1);
                        PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("CodeDate", d2).apply();
                    } else if (responseBody.contains( ">" )) {
                        // The limit -1 keeps trailing empty strings. Example: "a>US>" splits to
                        // "a", "US", "", and temp[1] is "US".
                        String temp[] = responseBody.split(">", -1);
                        responseBody = temp[1];
                        ConfigFileHelper.setCode(responseBody);
                        PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("Code", responseBody).apply();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault() );
                        Calendar c = Calendar.getInstance();
                        Date d1 = c.getTime();
                        String d2 = formatter.format(d1);
                        PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("CodeDate", d2).apply();
                    } else if (responseBody.contains( "countryCode" )) {
                        JSONObject json = new JSONObject(responseBody);
                        responseBody = json.getString("countryCode");
                        ConfigFileHelper.setCode(responseBody);
                        PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("Code", responseBody).apply();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault() );
                        Calendar c = Calendar.getInstance();
                        Date d1 = c.getTime();
                        String d2 = formatter.format(d1);
                        PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("CodeDate", d2).apply();
                    } else {
                        ConfigFileHelper.setCode(responseBody);
                        PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("Code", responseBody).apply();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault() );
                        Calendar c = Calendar.getInstance();
                        Date d1 = c.getTime();
                        String d2 = formatter.format(d1);
                        PreferenceManager.getDefaultSharedPreferences(context ).edit().putString("CodeDate", d2).apply();
                    }
                }

            } else {
                // Closes the stream on a non-200 status before the next attempt.
                InputStream content = response.getEntity().getContent();
                content.close();
            }

            // Only a null body retries. A 200 with an empty body stops without storing anything.
            if (responseBody == null) {
                getInfo(context);
            }
        }
        catch (IOException e) {
            Log.e("getInfo", e.getMessage());
            if (responseBody == null) {
                getInfo(context);
            }
        } catch (JSONException e) {
            Log.e("getInfo", e.getMessage());
        } catch (EmptyStackException e) {
            Log.e("getInfo", String.valueOf( e ));
        }

    }

}
