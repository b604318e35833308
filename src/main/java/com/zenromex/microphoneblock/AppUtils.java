/*
 * Static helpers shared across the app, most of them backed by the "blockMicrophone" preferences
 * file. They apply a saved language to a context, decide when a rating prompt is due, and parse or
 * reformat date strings. sendFeedbackEmail opens a mail composer and falls back through two other
 * intents. collectAppPermissions scans installed packages for the audio recording permission,
 * returns rows for a list adapter, and stores counts that other screens read back from the same
 * preferences.
 */
package com.zenromex.microphoneblock;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class AppUtils {

    /**
     * 345600000 ms is 4 × 86,400,000 ms. shouldShowRatingDialog adds it to the time the dialog was
     * last shown.
     */
    private static Long ratingIntervalMillis = 345600000L;      // 4 days

    public static NotificationCompat.Builder notificationBuilder;

    /**
     * Returns a wrapper around a context set to the saved language code. The stored or default
     * value "none" leaves the context as it was, only wrapped.
     */
    public static ContextWrapper applyAppLanguage(Context context) {

        // get settings
        SharedPreferences preferences = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);

        // get language
        String appLanguageCode = preferences.getString("appLanguageCode", "none");

        // get and set language
        if (!appLanguageCode.equals("none")) {
            Configuration config = context.getResources().getConfiguration();

            Locale locale = new Locale(appLanguageCode);
            // This changes the process-wide default Locale, so later Locale.getDefault() calls,
            // such as the footer in sendFeedbackEmail, see the chosen language.
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale);
            } else{
                config.locale = locale;
            }

            // From API 17, createConfigurationContext returns a new context that carries the
            // locale, so context is reassigned before wrapping. Older releases update the given
            // context's resources in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                context = context.createConfigurationContext(config);
            } else {
                context.getResources().updateConfiguration(config,context.getResources().getDisplayMetrics());
            }
        }

        return new ContextWrapper(context);

    }

    /**
     * The prompt is due only when the user has not opted out, has not rated, has no stored rating
     * below 5, and at least ratingIntervalMillis has passed since it was last shown.
     */
    public static Boolean shouldShowRatingDialog(SharedPreferences preferences) {

        Boolean ratingDialogNeverShow = preferences.getBoolean("ratingDialogNeverShow",false);
        Boolean rated = preferences.getBoolean("rated",false);

        // The default of 10 keeps a missing rating from counting as a low one.
        float ratingValue = preferences.getFloat("ratingValue", 10);

        if (!(( ratingDialogNeverShow || rated || ratingValue<5.0f ))) {

            // A missing timestamp defaults to 0, so the first check returns true. Example: if the
            // dialog was last shown at 1,000,000,000 ms, the result is false until the clock
            // reaches 1,345,600,000 ms.
            long ratingDialogLastTimeShown = preferences.getLong("ratingDialogLastTimeShown",0L);
            long currentDate = System.currentTimeMillis();

            if (currentDate < (ratingDialogLastTimeShown+ratingIntervalMillis)) {
                return false;
            } else {
                return true;
            }

        } else {
            return false;
        }

    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds. A string that does not match is logged and gives null.
     */
    public static Long parseDateTime(String dateInString){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Long dateInMillis = null;
        try {
            dateInMillis = formatter.parse(dateInString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateInMillis;
    }

    /**
     * Opens a mail composer with the given subject. The body is a run of blank lines followed by a
     * footer with the app version, locale, device model and Android release. Each fallback runs
     * only when the previous startActivity throws.
     */
    public static void sendFeedbackEmail(final Context context, String emailTopic) {

        // get version number
        String versionName = "";
        // If the package lookup fails, versionName stays empty and the footer shows only the
        // suffix.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            versionName = packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e) {}

        // When the app_market_type string resource is "1", only the version suffix in the footer
        // differs.
        String phoneInfo = "\n\n\n\n\n\n\n----------------------------------------------------------\nVersion: "+ versionName +"p, Lang: "+ Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() +", Mobile: "+ Build.MANUFACTURER +" "+  Build.MODEL   +", Android: "+ Build.VERSION.RELEASE;
        if (context.getString(R.string.app_market_type).equals("1")) {
            phoneInfo = "\n\n\n\n\n\n\n----------------------------------------------------------\nVersion: "+ versionName +"p-Amazon, Lang: "+ Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() +", Mobile: "+ Build.MANUFACTURER +" "+  Build.MODEL   +", Android: "+ Build.VERSION.RELEASE;
        }

        final String[] emailPortfolioTo = { "contact@developer.example", "" };

        try {

            // try to open gmail.
            Intent mailClient = new Intent(Intent.ACTION_SEND);
            // The first attempt names one mail app's compose activity by its explicit class, so
            // startActivity throws when that app is absent.
            mailClient.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            mailClient.putExtra(Intent.EXTRA_EMAIL, emailPortfolioTo);
            mailClient.putExtra(Intent.EXTRA_SUBJECT, emailTopic);

            mailClient.putExtra(Intent.EXTRA_TEXT, phoneInfo);
            mailClient.setType("text/plain");

            context.startActivity(mailClient);

        } catch(Exception e) {

            //If Gmail app is not installed on the user's device.
            try {

                // The second attempt uses ACTION_SENDTO with a bare mailto: URI.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, emailPortfolioTo);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTopic);

                emailIntent.putExtra(Intent.EXTRA_TEXT, phoneInfo);

                context.startActivity(emailIntent);

            } catch(Exception e2) {
                //Open default client to send an email if Gmail is not installed.

                e2.printStackTrace();

                // The last resort is a plain-text send shown through a chooser. An exception here
                // is not caught and reaches the caller.
                Intent intent = new Intent(Intent.ACTION_SEND);

                intent.putExtra(Intent.EXTRA_EMAIL, emailPortfolioTo);
                intent.putExtra(Intent.EXTRA_SUBJECT, emailTopic);

                intent.putExtra(Intent.EXTRA_TEXT, phoneInfo);
                intent.setType("text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.contactUsApplication)));

            } // end catch mailto

        } // catch gmail

    }

    /**
     * Reformats a compact "yyyyMMdd" date as day, full month name and year, with the month name in
     * the device's default locale. Any failure is logged and returns an empty string.
     */
    public static String formatDate(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        SimpleDateFormat sdf = null;
        String formattedDate = "";
        try {
            long dateInMillis = (inputFormat.parse(date)).getTime();
            Date parsedDate = new Date(dateInMillis);
            sdf = new SimpleDateFormat("dd MMMM yyyy");
            formattedDate = sdf.format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    // return ArrayList of microphone applications list
    public static List<HashMap<String, String>> collectAppPermissions(Context context) {

        // Returns one map per installed package that requests RECORD_AUDIO. Each map holds
        // nameOfApp (the label), description (the package name) and isInternet (the mayUpload
        // string when INTERNET is also requested, otherwise a single space).
        List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();

        // GET_PERMISSIONS makes requestedPermissions available. A package whose array is null
        // still adds to numberOfApps but produces no row.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS );
        String[] requestedPermissions;

        // statistics and display parameters
        int numberOfApps = 0;
        int numberOfMicro = 0;
        int numberOfMicroInternet = 0;
        int numberOfMicroCall = 0;

        for (PackageInfo packageInfo: packages) {

            numberOfApps++;
            requestedPermissions = packageInfo.requestedPermissions;
            HashMap<String, String> map = new HashMap<String, String>();

            if(requestedPermissions != null) {

                Boolean hasMicrophonePermission = false;
                Boolean hasInternetPermission = false;
                Boolean hasReadPhoneStatePermission = false;

                // The flags are set by exact string match, so the order of permissions and any
                // duplicates do not matter.
                for( int x=0; x<(requestedPermissions.length); x++ ) {
                    if(requestedPermissions[x].equals("android.permission.INTERNET")) {
                        hasInternetPermission = true;
                    }
                    if(requestedPermissions[x].equals("android.permission.RECORD_AUDIO")) {
                        hasMicrophonePermission = true;
                    }
                    if(requestedPermissions[x].equals("android.permission.READ_PHONE_STATE")) {
                        hasReadPhoneStatePermission = true;
                    }
                }

                // This count is independent of the row branches below, so an app with audio, phone
                // state and internet counts here and also under internet.
                if (hasMicrophonePermission && hasReadPhoneStatePermission) {
                    numberOfMicroCall++;
                }

                if(hasMicrophonePermission && hasInternetPermission) {

                    map.put("nameOfApp", "" + context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo));
                    map.put("description", packageInfo.packageName);

                    map.put("isInternet",context.getString(R.string.mayUpload));
                    fillMaps.add(map);

                    numberOfMicroInternet++;

                } else if (hasMicrophonePermission) {

                    map.put("nameOfApp", "" + context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo));
                    map.put("description", packageInfo.packageName);

                    map.put("isInternet"," ");
                    fillMaps.add(map);

                    numberOfMicro++;
                }

            }

        }

        SharedPreferences settings = context.getSharedPreferences("blockMicrophone", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The stored total merges both branches. Example: 5 recording apps, 3 of them requesting
        // INTERNET, store 5 and 3.
        editor.putInt("numberOfMicrophoneApps", numberOfMicro + numberOfMicroInternet );
        editor.putInt("numberOfMicrophoneInternetApps", numberOfMicroInternet );
        editor.putInt("numberOfMicrophoneCallApps", numberOfMicroCall );
        editor.putInt("numberOfApps", numberOfApps );
        // commit writes synchronously, so a caller can read the counts as soon as this returns, as
        // WelcomeFragment does.
        editor.commit();

        return fillMaps;

    }

}
