/*
 * Process-wide static helpers that share one application context, an optional activity context, a
 * lazily opened preferences file and a lazily built HTTP client. init must run first, because
 * getPreferences yields null until appContext is set, and recordInstallDate, getUserAgent and the
 * package-info helpers dereference that result or the context itself. The activity-dependent
 * calls, runOnMainThread, GetMainActivity and OpenURL, read activityContext, which callers set
 * separately. loadKeyStore supplies the keystore that applySslConfig uses, and GetGlobalHttpClient
 * applies that configuration once to the shared client under lock.
 */
package com.braravio.tech;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.view.View;

import com.braravio.mxmatchup.R;
import com.braravio.tech.app.MainActivity;
import com.braravio.tech.opengl.GLSurfaceView;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;

public class AndroidUtils {

    private static android.content.Context appContext = null;

    private static android.content.Context activityContext = null;

    private static android.content.SharedPreferences preferences = null;

    private static boolean installDateSet = false;

    /**
     * Guards only the creation and closing of httpClient; the other static fields are read and
     * written without it.
     */
    private static Object lock = new Object();

    /**
     * Must hold a GLSurfaceView before GetEditableString, ShowSoftInput or HideSoftInput run,
     * since each of them casts it.
     */
    private static View editView = null;


    public static void setEditView(View edit){
        editView = edit;
    }

    public static String GetEditableString(){
        return ((GLSurfaceView)editView).getEditableText();
    }

    public static void ShowSoftInput(){
        ((GLSurfaceView)editView).showKeyboard();
    }

    public static void HideSoftInput(){
        ((GLSurfaceView)editView).hideKeyboard();
    }

    public static void init(android.content.Context context){
        AndroidUtils.appContext = context;

        getPreferences();

        // True only on the launch that stored the first install date; on every later launch the
        // key already exists and this is false.
        installDateSet = recordInstallDate("install_date");
    }

    public static android.content.Context GetApplicationContext(){
        return appContext;
    }

    public static void setActivityContext(android.content.Context context){
        AndroidUtils.activityContext = context;
    }

    public static android.content.Context getActivityContext(){
        return activityContext;
    }

    public static MainActivity GetMainActivity(){
        android.content.Context context = AndroidUtils.activityContext;
        return (context instanceof MainActivity)? (MainActivity)context : null;
    }

    /**
     * When a MainActivity is registered, the runnable is posted through it; otherwise it runs
     * synchronously on the calling thread before this method returns.
     */
    public static void runOnMainThread(Runnable runnable){
        android.content.Context context = AndroidUtils.activityContext;
        MainActivity activity = (context instanceof MainActivity)? (MainActivity)context : null;
        if(activity != null)
            activity.postRunnable(runnable);
        else
            runnable.run();
    }

    public static String getPackageName(){

        return appContext.getPackageName();
    }

    public static int BroadcastLocal(Intent intent) {

        LocalBroadcaster.getInstance(AndroidUtils.appContext).sendBroadcast(intent);

        // Returns -1 whether or not any receiver handled the intent.
        return -1;
    }

    public static SharedPreferences getPreferences(){

        // Opened once per process in private mode; while init has not supplied appContext, this
        // returns null and leaves the file unopened.
        if(preferences == null && appContext != null)
            preferences = appContext.getSharedPreferences("2xl_prefs", android.content.Context.MODE_PRIVATE);

        return preferences;
    }

    public static void applyEditor(SharedPreferences.Editor editor){

        PrefsCompat.apply(editor);
    }

    public static boolean recordInstallDate(String key){

        final SharedPreferences preferences = getPreferences();
        // Writes only when the key is absent, so the first stored timestamp survives later
        // launches; it is formatted in the default time zone as year-month-day hour:minute:second.
        if(preferences.getString(key, null) == null){

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());

            PrefsCompat.apply(preferences.edit()
                    .putString(key, formattedDate));
            return true;
        }
        return false;
    }

    private static void deleteRecursive(File file) {
        // Children are deleted first because a directory must be empty before delete succeeds; a
        // plain file or a missing path goes straight to delete.
        if (file.exists() && file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursive(child);
        file.delete();
    }

    public static void deleteFile(String path) {

        File file = new File(path);

        deleteRecursive(file);
    }

    public static int getSdkVersion() {

        return DeviceInfo.sdkVersion;
    }

    public static String GetOsVersion() {

        return DeviceInfo.osVersion;
    }

    public static String GetDeviceBrand() {

        return DeviceInfo.brand;
    }

    public static String GetDeviceModel() {

        return DeviceInfo.model;
    }

    public static String GetCountry() {

        return DeviceInfo.country;
    }

    // returns null when the package info cannot be read
    private static PackageInfo getPackageInfo(){

        PackageInfo pkg = null;
        try {
            final Context context = AndroidUtils.appContext;
            final android.content.pm.PackageManager pm = context.getPackageManager();
            final String packageName = context.getPackageName();
            pkg = pm.getPackageInfo(packageName, 0);
        } catch(Exception ignored) {}

        return pkg;
    }

    public static int GetPackageVersionCode() {

        final PackageInfo pkg = getPackageInfo();
        if(pkg != null)
            try{
                return pkg.versionCode;
            } catch (Exception ignored) {}

        // Zero here, like the empty name below, means the package info could not be read.
        return 0;
    }

    public static String GetPackageVersionName() {

        final PackageInfo pkg = getPackageInfo();
        if(pkg != null)
            try{
                return pkg.versionName;
            } catch (Exception ignored) {}

        return "";
    }

    public static String getUserAgent() {

        String userAgent = null;

        SharedPreferences preferences = getPreferences();
        // The string is built once and cached under user_agent, so every later call, including one
        // after an app update, returns the stored value unchanged.
        userAgent = preferences.getString("user_agent", null);

        if (userAgent == null) {

            final Context context = AndroidUtils.appContext;

            StringBuilder result = new StringBuilder();

            try {

                final PackageManager pkgMng = context.getPackageManager();
                final String packageName = context.getPackageName();
                final PackageInfo pkgInfo = pkgMng.getPackageInfo(packageName, 0);

                result.append(packageName).append('/').append(pkgInfo.versionName).append(' ').append('(');

            } catch (Exception e) {}

            // The buffer is empty only when the package lookup threw, because the appends above
            // run only after that lookup succeeds.
            if (result.length() == 0)
                result.append("com.example.unknown/?? (");

            // The resulting shape is package/versionName (Manufacturer Model; Brand;
            // product/board/abi; display buildTime; Android release; language-country). Language
            // and country are lowercased with Locale.US so that locale-specific casing rules
            // cannot change them.
            result.append(NameFormatter.format(android.os.Build.MANUFACTURER)).append(' ').append(Build.MODEL).append(';').append(' ');
            result.append(NameFormatter.format(android.os.Build.BRAND)).append(';').append(' ');
            result.append(Build.PRODUCT).append('/').append(Build.BOARD).append('/').append(Build.CPU_ABI).append(';').append(' ');
            result.append(android.os.Build.DISPLAY).append(' ').append(Build.TIME).append(';').append(' ');
            result.append("Android ").append(android.os.Build.VERSION.RELEASE).append(';').append(' ');

            final java.util.Locale locale = java.util.Locale.getDefault();

            result.append(locale.getLanguage().toLowerCase(java.util.Locale.US)).append('-').append(locale.getCountry().toLowerCase(java.util.Locale.US)).append(')');

            userAgent = result.toString();

            PrefsCompat.apply(preferences.edit()
                            .putString("user_agent", userAgent)
            );
        }

        return userAgent;
    }

    private static KeyStore keyStore;

    public static boolean loadKeyStore(String pwd) {

        // The keystore loads at most once, and after success later calls return true without using
        // pwd. On any failure keyStore stays null, so a later call can retry the load.
        if(keyStore == null) {

            // Throws instead of returning false when init has not set appContext.
            if(appContext == null) throw new RuntimeException();

            KeyStore store = null;
            try {
                store = KeyStore.getInstance("BKS");
                final android.content.res.Resources res = appContext.getResources();
                final InputStream in = res.openRawResource(R.raw.braravio);
                try {
                     store.load(in, pwd.toCharArray());
                } finally {
                    in.close();
                }
            } catch (Exception ex) { return false; }

            keyStore = store;
        }

        return true;
    }

    public static HttpClient applySslConfig(HttpClient client) {

        if(client == null)
            client = new DefaultHttpClient();

        SSLSocketFactory factory = null;
        // With a loaded keystore, https on port 443 gets a socket factory built from it with
        // strict hostname checking; otherwise the client's existing https factory is reused.
        if(keyStore != null) {

            try {
                factory = new SSLSocketFactory(keyStore);
                factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            } catch (Exception ignored) {
                factory = null;
            }
        }

        final SchemeRegistry schemeReg = client.getConnectionManager().getSchemeRegistry();

        if(factory != null)
            schemeReg.register(new Scheme("https", factory, 443));
        else
            factory = (SSLSocketFactory)schemeReg.getScheme("https").getSocketFactory();

        final X509HostnameVerifier verifier = factory.getHostnameVerifier();
        // The instanceof check keeps repeated calls on the same client from wrapping the verifier
        // a second time.
        if(!(verifier instanceof HostnameVerifierWrapper))
            factory.setHostnameVerifier(new HostnameVerifierWrapper(verifier));

        return client;
    }

    private static AndroidHttpClient httpClient = null;

    public static HttpClient GetGlobalHttpClient() {

        synchronized (lock) {

            if (httpClient == null) {

                // Created once under lock with the cached user agent; if applySslConfig throws,
                // the client is still kept and returned as it is.
                httpClient = AndroidHttpClient.newInstance(getUserAgent(), appContext);
                try {
                    httpClient = (AndroidHttpClient)applySslConfig(httpClient);
                } catch (Exception ignored){}
            }

            return httpClient;
        }
    }

    public static void closeHttpClient() {

        synchronized (lock) {
            if (httpClient != null) {

                try {
                    httpClient.close();
                } catch (Exception ignored){} finally {
                    // Cleared even when close throws, so the next GetGlobalHttpClient builds a
                    // fresh client.
                    httpClient = null;
                }
            }
        }
    }

    public static void OpenURL(String url){

        if(url != null && url.length() > 0) {

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A null or empty url does nothing. Starting an activity from a non-activity context
            // requires FLAG_ACTIVITY_NEW_TASK, so that flag is added only on the
            // application-context path.
            if(activityContext != null)
                activityContext.startActivity(intent);
            else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        }
    }

    public static boolean IsOnline() {

        // Returns false when there is no application context or no active, connected network.
        if(appContext != null ) {

            final ConnectivityManager conManager =
                    (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            final NetworkInfo net = conManager.getActiveNetworkInfo();
            if (net != null && net.isConnected())
                return true;
        }

        return false;
    }

    public static void setThreadPriority(Thread thread, int priority) {

        // Clamps the value to the Thread range: 0 or -3 become MIN_PRIORITY (1), 15 becomes
        // MAX_PRIORITY (10), and 1 through 10 pass through unchanged.
        if(priority <= 0)
            priority = Thread.MIN_PRIORITY;
        else if(priority > Thread.MAX_PRIORITY)
            priority = Thread.MAX_PRIORITY;

        thread.setPriority(priority);
    }

    public static void lowerCurrentThreadPriority() {

        setThreadPriority(Thread.currentThread(), Thread.MIN_PRIORITY);
    }
}
