/*
 * Acts as the single host screen of the app. It swaps fragment screens into one container, keeps
 * string settings in one private preferences file, and offers public actions for the rest of the
 * app: editing days and contacts, backup, restore, contact import, server loading, sharing and
 * info dialogs. An action that needs a runtime permission first stores its callback in a field and
 * requests the permission with its own request code; it resumes in onRequestPermissionsResult,
 * which dispatches on that code. The edit and info dialogs share the mEditDialog and
 * mFragmentHomeToRefresh fields, so the record-saving methods dismiss and refresh whatever was set
 * up last. onCreate depends on its step order, ending with the home screen.
 */
package com.seltalin.saluto;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.misc.DataBackupTask;
import com.seltalin.saluto.data.misc.DataRestoreTask;
import com.seltalin.saluto.data.misc.FetchContactsTask;
import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.data.models.DbModelDay;
import com.seltalin.saluto.data.models.DbModelText;
import com.seltalin.saluto.net.Api;
import com.seltalin.saluto.net.models.GetServerInfoResponse;
import com.seltalin.saluto.system.CheckForNewVersion;
import com.seltalin.saluto.system.MyDailyJob;
import com.seltalin.saluto.system.MySyncJob;
import com.seltalin.saluto.system.RateMyApp;
import com.seltalin.saluto.utils.AppDialogs;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.utils.AppNumber;
import com.seltalin.saluto.utils.AppString;
import com.seltalin.saluto.utils.TimeHelper;
import com.seltalin.saluto.view.FragmentAbout;
import com.seltalin.saluto.view.FragmentContacts;
import com.seltalin.saluto.view.FragmentDays;
import com.seltalin.saluto.view.FragmentHome;
import com.seltalin.saluto.view.FragmentPrivacy;
import com.seltalin.saluto.view.FragmentSettings;
import com.seltalin.saluto.view.base.AppBaseFragment;
import com.seltalin.saluto.widgets.SimpleWidgetProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;

/**
 * Holds all navigation, settings, permission handling and dialog logic for the app in one
 * activity, so fragments reach these features through this class's public methods.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Log tag passed to AppLog by the methods below, taken from the class name.
     */
    protected static final String TAG = MainActivity.class.getSimpleName();

    // FragmentView In An Activity
    public static final int VIEW_FRAGMENT_HOME = 0;
    public static final int VIEW_FRAGMENT_DAYS = 1;
    /**
     * displayView has no case for this value, so it falls through to the default branch and opens
     * the home screen.
     */
    public static final int VIEW_FRAGMENT_DAY_DETAILS = 2;
    public static final int VIEW_FRAGMENT_CONTACTS = 3;
    /**
     * displayView sets a title for this value but creates no fragment, so the current screen and
     * toolbar title stay as they are.
     */
    public static final int VIEW_FRAGMENT_CONTACT_DETAILS = 4;
    public static final int VIEW_FRAGMENT_SETTINGS = 5;
    public static final int VIEW_FRAGMENT_PRIVACY = 6;
    public static final int VIEW_FRAGMENT_ABOUT = 7;

    // FrameAnimation
    public static final int FrameAnimation_noAnimation = 0;
    /**
     * Read only by replaceFragmentWithAnimation; FrameAnimation_noAnimation or any unknown value
     * leaves the transaction with the default transition.
     */
    public static final int FrameAnimation_fromLeftToRight = 1;
    public static final int FrameAnimation_fromRightToLeft = 2;

    // menu items
    private static final int MENU_ITEM_HOME = 20;
    private static final int MENU_ITEM_DAYS = 21;
    private static final int MENU_ITEM_CONTACTS = 22;
    private static final int MENU_ITEM_WISHES = 23;
    private static final int MENU_ITEM_SETTINGS = 24;
    private static final int MENU_ITEM_FEEDBACK = 25;
    private static final int MENU_ITEM_ABOUT = 26;
    private static final int MENU_ITEM_PRIVACY = 27;
    private static final int MENU_ITEM_SHARE = 28;
    private static final int MENU_ITEM_SHARE_BY_SMS = 29;
    private static final int MENU_ITEM_INTRO = 30;

    private static final int PROFILE_SETTING = 1;

    /**
     * Static, so the flag is shared by every instance of the activity. onBackPressed sets it on
     * the first unhandled back press on the home screen, and displayView and onCreate clear it, so
     * any navigation restarts the two-press exit.
     */
    private static boolean mBackPressed = false;

    /**
     * Firebase Analytics
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    public static void logEvent(String evtNm, String prm1, String prm2){
    }

    /**
     * Set as the support action bar in onCreate, with the built-in title hidden so that only the
     * custom title view shows.
     */
    private Toolbar mToolbar;
    /**
     * Custom title view inside the toolbar. It must be found before displayView runs, because
     * replaceFragmentWithAnimation writes every screen title into it.
     */
    private TextView mToolbarTitleText;

    /**
     * Reads a string setting from the private preferences file. A missing key reads as an empty
     * string, so callers can call equals or isEmpty on the result without a null check; for
     * example, an unset "debugnotf" gives "" and isDebugMode returns false.
     */
    public synchronized String getSetting(String key_name)
    {

        String               rc = null;
        SharedPreferences   pref = getSharedPreferences ("com.seltalin.saluto.prefs", Context.MODE_PRIVATE);

        rc    = pref.getString(key_name, null);
        // Turns the null default from getString into an empty string, which keeps the result
        // non-null for every caller.
        if (rc == null) rc = "";

        return rc;

    } // getSetting

    /**
     * Returns the same preferences file that getSetting and setSetting use, for callers that need
     * other value types or an editor of their own.
     */
    public synchronized SharedPreferences getSettings() {

        return getSharedPreferences ("com.seltalin.saluto.prefs", Context.MODE_PRIVATE);

    } // getSettings

    /**
     * Writes one string setting. The method is synchronized on the activity, like getSetting, so a
     * read and a write from different threads do not interleave on this instance.
     */
    public synchronized void setSetting(String key_name, String value)
    {

        SharedPreferences pref        = getBaseContext().getSharedPreferences("com.seltalin.saluto.prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(key_name, value);
        // commit writes synchronously before returning, so a getSetting call right after this one
        // already sees the new value.
        editor.commit();

    } // setSetting

    /**
     * debug
     */
    public boolean setDebugMode(){
        // Only the exact value "1" turns debug logging on; any other value, including an empty
        // string, turns it off. The result goes into the static AppLog flag and is also returned,
        // so onCreate and settingsChanged can start file logging in the same step.
        if (getSetting("debugnotf").equals("1")) {
            AppLog.m_Do_Debug = true;
        } else {
            AppLog.m_Do_Debug = false;
        }
        return AppLog.m_Do_Debug;
    }
    /**
     * Reads the same "debugnotf" setting as setDebugMode but leaves the AppLog flag untouched, so
     * it can be used to pass the debug state to MySyncJob.
     */
    public boolean isDebugMode(){
        if (getSetting("debugnotf").equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * set default settings, used only very first time.
     */
    private void setDefaultSettingsOnFirstRun(){
        // default settings
        String reminderOn = getSetting("reminder_on");
        // An empty "reminder_on" value marks the very first run, since getSetting returns "" for a
        // key that was never written. After this block runs once, the value is "1" and the
        // defaults are never written again, even if the user later changes them.
        if (reminderOn==null || reminderOn.isEmpty()){
            AppLog.l2f(TAG, "setDefaultSettingsOnFirstRun");
            // reminder
            setSetting("reminder_on", "1");
            setSetting("reminder_day_time", "11");
            setSetting("reminder_before1d", "0");
            setSetting("reminder_before2d", "0");
            setSetting("reminder_before5d", "0");
            setSetting("reminder_birthdays", "onall");
            setSetting("reminder_namedays", "onall");
            setSetting("reminder_importantdays", "onimportant");

            // Schedules the daily job with true right after the reminder defaults are written;
            // onCreate schedules it again with false once this method returns.
            MyDailyJob.scheduleJob(MainActivity.this, true);

            // Passes the current debug setting, which is still off on a first run because
            // "debugnotf" has not been written yet.
            MySyncJob.scheduleJob(MainActivity.this, this.isDebugMode());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, because views inflated
        // afterwards take their style from the theme that is active at that moment.
        setTheme(R.style.MyMaterialTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initializes the Joda time zone data before any DateTime is created, for example by the
        // day and contact dialogs opened from the screens below.
        JodaTimeAndroid.init(this);

        // default settings
        setDefaultSettingsOnFirstRun();

        // Runs on every launch, after the first-run defaults, so both jobs are scheduled whether
        // or not this is the first start.
        MyDailyJob.scheduleJob(MainActivity.this, false);
        MySyncJob.scheduleJob(MainActivity.this, this.isDebugMode());

        // Initialize analytics, by obtaining the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null only because setSupportActionBar was just called; the
        // built-in title is hidden so the custom toolbar_title view shows the screen name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Must be assigned before displayView at the end of onCreate, because
        // replaceFragmentWithAnimation sets the title text on this view.
        mToolbarTitleText = mToolbar.findViewById(R.id.toolbar_title);
        // debug
        boolean isDebug = setDebugMode();
        // File logging only asks for storage permission here; when debug mode is off, no
        // permission request is made at startup.
        if (isDebug) {
            startAppLog2File();
        }
        // check for new version
        checkForNewAppVersion();

        // Opens the home screen last, once the toolbar, settings and jobs are ready, with no
        // transition animation.
        displayView(VIEW_FRAGMENT_HOME, FrameAnimation_noAnimation);
        // Resets the static back flag, so a press remembered by an earlier instance cannot make
        // the first back press here close the app.
        mBackPressed = false;

    }

    // --------------------------------------------------------------------------------------------
    /**
     * OnApp Callbacks
     */
    public void showAppIntro(){
        // Starts the intro activity with an "appintro" extra set to "1".
        Intent intent = new Intent(MainActivity.this, MainIntro.class);
        intent.putExtra("appintro", "1");
        // FLAG_ACTIVITY_CLEAR_TOP makes the system finish the activities above an existing intro
        // instance in the task and deliver this intent to it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * OnApp Callbacks
     */
    public void showAppPrivacy(){
        displayView(MainActivity.VIEW_FRAGMENT_PRIVACY, MainActivity.FrameAnimation_noAnimation);
    }
    /**
     * OnApp Callbacks
     */
    public void settingsChanged(){
        // Re-reads the debug flag after a settings change, starts file logging if it is now on,
        // and reschedules both jobs, the daily one with true, so they pick up the new reminder and
        // debug settings.
        boolean isDebug = setDebugMode();
        if (isDebug) {
            startAppLog2File();
        }
        MyDailyJob.scheduleJob(MainActivity.this, true);
        MySyncJob.scheduleJob(MainActivity.this, this.isDebugMode());
    }
    /**
     * OnApp Callbacks
     */
    public void showDays(){
        displayView(MainActivity.VIEW_FRAGMENT_DAYS, MainActivity.FrameAnimation_noAnimation);
    }
    /**
     * OnApp Callbacks
     */
    public void showContacts(){
        displayView(MainActivity.VIEW_FRAGMENT_CONTACTS, MainActivity.FrameAnimation_noAnimation);
    }
    /**
     * OnApp Callbacks
     */
    public void showSettings(){
        displayView(MainActivity.VIEW_FRAGMENT_SETTINGS, MainActivity.FrameAnimation_noAnimation);
    }

    /**
     * OnApp Callbacks:
     * @param position
     */
    public void displayView(int position, int frameAnimation) {
        // update the main view
        Fragment fragment = null;
        // Default title, kept when the position matches no case that sets its own title.
        String title = getString(R.string.app_name);
        switch (position) {
            case VIEW_FRAGMENT_DAYS:
                fragment = new FragmentDays();
                title = getString(R.string.fragment_title_days);
                logEvent("FragmentDaysSelected","","");
                break;
            case VIEW_FRAGMENT_CONTACTS:
                fragment = new FragmentContacts();
                title = getString(R.string.fragment_title_contacts);
                logEvent("FragmentContactsSelected","","");
                break;
            // No fragment is created for contact details, so the null check below skips the
            // replace and the screen does not change, while the back flag is still reset and the
            // widgets are still updated.
            case VIEW_FRAGMENT_CONTACT_DETAILS:
                title = getString(R.string.fragment_title_contact_details);
                logEvent("FragmentContactDetailsSelected","","");
                break;
            case VIEW_FRAGMENT_SETTINGS:
                fragment = new FragmentSettings();
                title = getString(R.string.fragment_title_settings);
                logEvent("FragmentSettingsSelected","","");
                break;
            case VIEW_FRAGMENT_PRIVACY:
                fragment = new FragmentPrivacy();
                title = getString(R.string.fragment_title_privacy);
                logEvent("FragmentPrivacySelected","","");
                break;
            case VIEW_FRAGMENT_ABOUT:
                fragment = new FragmentAbout();
                title = getString(R.string.fragment_title_about);
                logEvent("FragmentAboutSelected","","");
                break;
            // Every unknown position, such as VIEW_FRAGMENT_DAY_DETAILS (2) or 99, ends here and
            // opens the home screen.
            case VIEW_FRAGMENT_HOME:
            default:
                fragment = new FragmentHome();
                title = getString(R.string.app_name);
                break;
        }
        // Only a non-null fragment replaces the container; the contact-details case reaches this
        // check with a null fragment.
        if (fragment != null) {
            replaceFragmentWithAnimation(fragment, title, frameAnimation);
        }
        // Any navigation through this method clears the pending back press, so after changing
        // screens the home screen again needs two back presses to exit.
        mBackPressed = false;
        // Widgets are refreshed on every screen change; updateAppWidgets catches its own
        // exceptions, so a widget failure does not interrupt navigation.
        updateAppWidgets();
    }

    /**
     * FrameAnimation
     * -
     * @param fragment
     * @param frameAnimation
     */
    public void replaceFragmentWithAnimation(Fragment fragment, String title, int frameAnimation){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // setCustomAnimations must be called before replace to apply to it. Value 1 slides the new
        // screen in from the left, value 2 from the right, and any other value keeps the default
        // transition.
        switch (frameAnimation) {
            case FrameAnimation_fromLeftToRight:
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                break;
            case FrameAnimation_fromRightToLeft:
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                break;
        }
        // The transaction is never added to the back stack, so the back key is handled by
        // onBackPressed, which goes back to the home screen, rather than by popping earlier
        // screens.
        transaction.replace(R.id.container_body, fragment);
        // The title is set at once, while commit only schedules the fragment swap, so for a moment
        // the new title can show above the old fragment.
        mToolbarTitleText.setText(title);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Checks every fragment the manager holds and acts only on the visible ones, giving the
        // visible screen the first chance to consume the back press through
        // AppBaseFragment.onBackPressed.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // we need only visible
        List<Fragment> list = fragmentManager.getFragments();
        // Guards against a null list from getFragments; in that case the back press is ignored
        // entirely, and the activity is not closed.
        if (null == list) return;
        for (Fragment fragment : list) {
            if (null != fragment && fragment.isVisible()) {
                // Every visible fragment is cast to AppBaseFragment below, so each fragment placed
                // in the container must extend that class, or this cast throws ClassCastException.
                if (fragment instanceof FragmentHome){
                    if (!((AppBaseFragment)fragment).onBackPressed()) {
                        // Two-press exit: the first unhandled press on home sets the static flag
                        // and returns; a second press before any displayView call runs the default
                        // back handling, which finishes the activity.
                        if (mBackPressed == false) {
                            // first click only remembers the press, second click leaves the app
                            mBackPressed = true;
                            return;
                        } else {
                            super.onBackPressed();
                        }
                    }
                }else{
                    // On any other screen, a back press the fragment does not consume goes to the
                    // home screen instead of leaving the app.
                    if (!((AppBaseFragment)fragment).onBackPressed()) {
                        displayView(MainActivity.VIEW_FRAGMENT_HOME, MainActivity.FrameAnimation_noAnimation);
                    }
                }
            }
        }
    }
    // --------------------------------------------------------------------------------------------

    public final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_4LOG = 7;
    /**
     * Asks for write access to external storage when debug logging is turned on. The request is
     * made only when the system says no rationale is needed, and the result case for this request
     * code does nothing further.
     */
    public void startAppLog2File() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Request code 7 brings the answer back to onRequestPermissionsResult, where the
                // case for file logging only breaks.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_4LOG);
            }
        }
    }

    /**
     * Contacts Fetch
     */
    FetchContactsTask.OnFinished mFetchContactsCallBack;
    public final static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Imports phone contacts through FetchContactsTask. With the permission granted, the task
     * starts at once with the given callback; otherwise the callback waits in a field until the
     * permission result arrives.
     */
    public void fetchContacts(FetchContactsTask.OnFinished aCallBack) {
        // Stored before the permission check because onRequestPermissionsResult has no access to
        // the argument and reads the callback from this field.
        mFetchContactsCallBack = aCallBack;
        int permisionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permisionCheck!= PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, neither a request nor a fetch
            // happens, and the callback is never called.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                                                MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }else{
            // The empty-string argument is passed to the task's execute call; the task itself runs
            // with this activity as its context.
            new FetchContactsTask(this, mFetchContactsCallBack).execute("");
        }
    }

    /**
     * Call Contact
     *  Uses ACTION_DIAL, so the call goes through the system Phone app and
     *  no CALL_PHONE permission is needed.
     */
    private String mPhoneNo2Call;
    final public static  int MY_PERMISSIONS_REQUEST_CALL_PHONE = 3;
    /**
     * Opens the dialer with the number already filled in, and keeps the number in mPhoneNo2Call.
     */
    public void makeCall2Contact(String aPhoneNo){
        mPhoneNo2Call = aPhoneNo;
        logEvent("CallContact","","");
        // using system phone
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNo2Call));
        // ACTION_DIAL only opens the dialer; the user still has to press call there.
        startActivity(intent);
    }

    /**
     * Backup Data
     * .
     */
    public final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    /**
     * Copies the app database to the backup location through MyDataBase. The permission request is
     * skipped when the system says a rationale should be shown, and then nothing is copied; when
     * permission is granted later, onRequestPermissionsResult runs the copy for request code 2.
     */
    public void copyDbToBackup(){
        boolean permissionMissing = false;
        // 1.check if we have permission
        if (   ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
               &&
               ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            permissionMissing = true;
        }
        // if no
        if (permissionMissing==true) {
            // Both permissions are asked for in one request; onRequestPermissionsResult looks only
            // at the first result, which belongs to READ_EXTERNAL_STORAGE.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // request permission
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }else{
            // 2.commit backup since we have permission
            String msg = "COPY from [" + MyDataBase.getDbPath(getBaseContext()) + "] " +
                    "to [" + MyDataBase.getBackupPath() + "]";
            // The path message is shown before the copy starts, so when the copy throws, the error
            // dialog opens on top of this one.
            showMsgDialog(msg);
            try {
                // Any exception from the copy is caught and its message shown in a dialog, so a
                // failed copy does not crash the activity.
                MyDataBase.copyAppDbToDownloadFolder(this);
            }
            catch (Exception ex) {
                showMsgDialog(ex.getMessage());
            }
        }
    }


    /**
     * Restore DB
     * .
     */
    public final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 4;
    /**
     * Mirror of copyDbToBackup in the other direction: it replaces the app database with the file
     * at the backup path. A granted request comes back as code 4 and runs the same copy from
     * onRequestPermissionsResult.
     */
    public void copyDemoDbFromExtStorage(){
        boolean permissionMissing = false;
        // 1.check if we have permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
          ) {
            permissionMissing = true;
        }
        // if no
        if (permissionMissing==true) {
            // As in the backup path, no request is made when a rationale should be shown, and the
            // method then does nothing.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // request permission
                ActivityCompat.requestPermissions(this,
                        new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }else{
            // 2.commit restore since we have permission
            String msg = "COPY to [" + MyDataBase.getDbPath(getBaseContext()) + "] " +
                    "from [" + MyDataBase.getBackupPath() + "]";
            // Shows the source and target paths first, then runs the copy, and shows any exception
            // message in a second dialog.
            showMsgDialog(msg);
            try {
                MyDataBase.copyAppDbFromDownloadFolder(this);
            }
            catch (Exception ex) {
                showMsgDialog(ex.getMessage());
            }
        }
    }

    /**
     * Resumes the action behind each request code. Every case first checks that grantResults is
     * non-empty, because the array comes back empty when the request is cancelled, and then looks
     * only at the first entry. The request-code constants must stay distinct, since Java rejects
     * duplicate case labels.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // Checks only the first result, because this request asks for READ_CONTACTS alone.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    logEvent("FetchContacts","","");
                    // The callback comes from the field set in fetchContacts, because the
                    // permission result arrives here and not at the original call site. A second
                    // fetch request before the result replaces the earlier callback.
                    new FetchContactsTask(this, mFetchContactsCallBack).execute("");
                }
                break;
            }
            // Code 2 comes from copyDbToBackup and repeats its copy without the path message shown
            // on the direct path.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // commit backup since we have permission
                    try {
                        MyDataBase.copyAppDbToDownloadFolder(this);
                    }
                    catch (Exception ex) {
                        showMsgDialog(ex.getMessage());
                    }
                }
                break;
            }
            // Code 4 comes from copyDemoDbFromExtStorage and restores the database from the backup
            // path.
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // commit restore since we have permission
                    try {
                        MyDataBase.copyAppDbFromDownloadFolder(this);
                    }
                    catch (Exception ex) {
                        showMsgDialog(ex.getMessage());
                    }
                }
                break;
            }
            // Code 5 comes from backupDataToExternalStorage and starts the backup task that the
            // direct path would have started.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_4BACKUP: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // commit backup since we have permission
                    try {
                        new DataBackupTask(MainActivity.this).execute("");
                    }
                    catch (Exception ex) {
                        showMsgDialog(ex.getMessage());
                    }
                }
                break;
            }
            // Code 6 comes from restoreDataFromExternalStorage and uses the callback saved in
            // mDataRestoreCallBack, because the original argument is no longer in reach here.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_4RESTORE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // commit restore since we have permission
                    try {
                        new DataRestoreTask(MainActivity.this, mDataRestoreCallBack).execute("");
                    }
                    catch (Exception ex) {
                        showMsgDialog(ex.getMessage());
                    }
                }
                break;
            }
            // Code 7 from startAppLog2File needs no follow-up step, so the result is only
            // consumed.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_4LOG: {
                break;
            }
        }
    }
    /**
     * Shows a plain message dialog with OK and Cancel. Both listeners are empty because an
     * AlertDialog button click already dismisses the dialog; neither button triggers any further
     * action.
     */
    private void showMsgDialog(String aMsg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Gera Proga!");
        builder.setMessage(aMsg);
        String yesBtn = getString(android.R.string.ok);
        builder.setPositiveButton(yesBtn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        String noBtn = getString(android.R.string.cancel);
        builder.setNegativeButton(noBtn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * clear stack
     */
    private void clearBackStack() {
        // Pops every back-stack entry by popping inclusively from the first one. With an empty
        // stack, the count check skips the call, so getBackStackEntryAt(0) is never reached with
        // nothing there.
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // --------------------------------------------------------------------------------------------
    // loadDaysFromServer
    // --------------------------------------------------------------------------------------------
    //
    public interface OnServerDataLoadFinish {
        /**
         * Called with an empty string on success, and with the localized error text followed by
         * the Volley message on failure.
         */
        void OnServerDataLoadFinish(String aMsg);
    }
    /**
     * Holds the callback from loadDataFromServer until the confirm dialog's OK click passes it on
     * to getDaysFromServer.
     */
    OnServerDataLoadFinish mServerDataFinishCallBack;
    /**
     * Progress dialog of the latest getDaysFromServer call; the response listeners dismiss
     * whichever dialog this field holds when they run.
     */
    ProgressDialog mProgress;

    /**
     * getActiveNetworkInfo returns null when there is no active network, so the null check comes
     * first, and true needs both a network and a connected state.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Let's load data from server.
     * @param aCallBack
     */
    public synchronized void getDaysFromServer(OnServerDataLoadFinish aCallBack) {
        logEvent("GetInfoFromServer","","");

        // Captured once as a final local so the anonymous listeners can show toasts with it after
        // the request returns.
        final Context ctx = getBaseContext();
        mProgress = new ProgressDialog(this);
        // Touching outside does not close the dialog, so it stays up until one of the two
        // listeners below dismisses it.
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage(getString(R.string.msg_loadingDataFromServer));
        mProgress.show();
        AppLog.d(TAG, "22x22 getDays start | " + TimeHelper.getMilis());
        // Volley delivers both listeners on the main thread, so they can dismiss the dialog and
        // show toasts directly. Exactly one of the two is expected to run per request.
        Api.getInstance(ctx).getDays(new Response.Listener<GetServerInfoResponse>() {
            @Override
            public void onResponse(GetServerInfoResponse response) {
                AppLog.d(TAG, "22x22 getDays finish | " + TimeHelper.getMilis());
                // The field is read at callback time, so if another call has already replaced
                // mProgress, this dismisses the newer dialog and the older one stays on screen.
                mProgress.dismiss();
                Toast.makeText(ctx, R.string.msg_loadingDataFromServerFinished, Toast.LENGTH_SHORT).show();

                // A null callback is allowed; the toast still shows, but nobody is told that the
                // load finished.
                if (aCallBack!=null){ aCallBack.OnServerDataLoadFinish(""); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.d(TAG, "22x22 getDays finish(E) | " + TimeHelper.getMilis());
                mProgress.dismiss();
                Toast.makeText(ctx, getString(R.string.msg_loadingDataFromServerFinishedError) + " " + error.getMessage(), Toast.LENGTH_LONG).show();

                AppLog.d("AQ", error.getMessage());

                // Passes the same message the toast shows, so the caller can display or log the
                // failure text.
                if (aCallBack!=null){ aCallBack.OnServerDataLoadFinish(getString(R.string.msg_loadingDataFromServerFinishedError) + " " + error.getMessage()); }
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // backupDataToExternalStorage
    // restoreDataFromExternalStorage
    // ---------------------------------------------------------------------------------------------

    /**
     * Backup Data
     * .
     */
    public final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_4BACKUP = 5;
    /**
     * Runs DataBackupTask with the same permission pattern as the other storage actions. When the
     * permission is missing, request code 5 brings the flow back to onRequestPermissionsResult,
     * which starts the task there.
     */
    public void backupDataToExternalStorage(){
        logEvent("BackupDataToExternalStorage","","");

        boolean permissionMissing = false;
        // check if we have permission
        if (   ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                &&
               ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
        ) {
            permissionMissing = true;
        }
        // if no
        if (permissionMissing==true) {
            // No request is made when a rationale should be shown, so in that state the backup
            // silently does not happen.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // request permission
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_4BACKUP);
            }
        }else{
            // commit backup since we have permission
            try {
                // The try block catches only exceptions thrown while the task is created or
                // started, not failures inside its background work.
                new DataBackupTask(MainActivity.this).execute("");
            }
            catch (Exception ex) {
                showMsgDialog(ex.getMessage());
            }
        }
    }

    /**
     * Restore Data
     * .
     */
    public final static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_4RESTORE = 6;
    /**
     * Restore callback kept in a field so onRequestPermissionsResult can hand it to
     * DataRestoreTask after a permission grant.
     */
    DataRestoreTask.OnFinished mDataRestoreCallBack;
    /**
     * Runs DataRestoreTask with the given callback, either at once or, for request code 6, after
     * the permission is granted.
     */
    public void restoreDataFromExternalStorage(DataRestoreTask.OnFinished aCallBack){
        logEvent("RestoreDataFromExternalStorage","","");
        // Saved before the permission check, since the permission path reads only the field; a
        // second call before the result replaces the first callback.
        mDataRestoreCallBack = aCallBack;

        boolean permissionMissing = false;
        // check if we have permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
          ) {
            permissionMissing = true;
        }
        // if not yet
        if (permissionMissing==true) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // request permission
                ActivityCompat.requestPermissions(this,
                        new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_4RESTORE);
            }
        }else{
            // commit restore since we have permission
            try {
                // Passes the field rather than the argument; both hold the same value at this
                // point because it was just assigned above.
                new DataRestoreTask(MainActivity.this, mDataRestoreCallBack).execute("");
            }
            catch (Exception ex) {
                showMsgDialog(ex.getMessage());
            }
        }
    }

    /**
     * Deletes all contacts, days and texts through each model's delete script, all on the writable
     * database from the shared MyDataBase instance.
     */
    public void clearData(Context ctx){
        DbModelContact.executeDeleteAllSQLScript(MyDataBase.getInstance(ctx).getWritableDatabase(), ctx);
        DbModelDay.executeDeleteAllSQLScript(MyDataBase.getInstance(ctx).getWritableDatabase(), ctx);
        DbModelText.executeDeleteAllSQLScript(MyDataBase.getInstance(ctx).getWritableDatabase(), ctx);
    }
    /**
     * Clears contacts and days but keeps texts, then inserts the demo records through
     * MyDataBase.add_DemoData.
     */
    public void loadDemoData(Context ctx){
        DbModelContact.executeDeleteAllSQLScript(MyDataBase.getInstance(ctx).getWritableDatabase(), ctx);
        DbModelDay.executeDeleteAllSQLScript(MyDataBase.getInstance(ctx).getWritableDatabase(), ctx);
        MyDataBase.add_DemoData(MyDataBase.getInstance(ctx));
    }

    // --------------------------------------------------------------------------------------------
    // shareAppAction
    // shareAppBySMSAction
    // feedbackAppAction
    // --------------------------------------------------------------------------------------------

    /**
     * Share plain text content about the app via ACTION_SEND.
     */
    public void shareAppAction(){
        logEvent("ShareApp","","");
        // Sends the app's share subject and body as plain text; createChooser makes the system
        // show its app picker each time instead of a saved default.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.settings_labelGeneral_ShareMsgBody));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.settings_labelGeneral_ShareMsgSubject));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent,
                getString(R.string.settings_labelGeneral_ShareAction)));
    }
    /**
     * Share the app by SMS.
     */
    public void shareAppBySMSAction(){
        logEvent("ShareAppBySMS","","");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        // The bare "sms:" URI opens a messaging app without a recipient, and the "sms_body" extra
        // pre-fills the message text.
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body",
                getString(R.string.settings_labelGeneral_ShareSmsMsgBody));
        startActivity(sendIntent);
    }

    /**
     * Send feedback by e-mail via ACTION_SEND.
     */
    public void feedbackAppAction(){
        logEvent("FeedbackApp","","");
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type string here is "plain/text", which is not the same as the "text/plain" used by
        // the other share methods; the chooser lists apps that accept this type.
        intent.setType("plain/text");
        // EXTRA_EMAIL takes an array of recipient addresses, so the single address is wrapped in a
        // one-element array.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.settings_labelGeneral_FeedbackMsgSubject));
        startActivity(Intent.createChooser(intent,
                getString(R.string.settings_labelGeneral_FeedbackAction)));
    }

    // --------------------------------------------------------------------------------------------
    // addOrEditDay
    // addOrUpdateDayDbRecord
    // hideOrUnhideOrRemoveDay
    // --------------------------------------------------------------------------------------------

    public interface OnDayChanged {
        /**
         * Called after a day is saved, with the type flag (true for a name day), the name and the
         * parsed day and month.
         */
        void onDayChanged(boolean aIsNameday, String aName, int aDay, int aMonth);
    }

    /**
     * Home fragment that addOrUpdateDayDbRecord and addOrUpdateContactDbRecord refresh after a
     * save; only the two edit dialogs set it.
     */
    private FragmentHome    mFragmentHomeToRefresh;
    /**
     * Shared by the edit, did-you-know, new-version and rate dialogs; each one replaces the field,
     * so the save methods always dismiss the dialog opened last.
     */
    private Dialog          mEditDialog;

    /**
     * Opens the day edit dialog, either for an existing record (aRec) or for a new day pre-filled
     * from aCrrDtTm. Saving validates the input, writes the record through addOrUpdateDayDbRecord,
     * which also closes the dialog and refreshes aFrgmnt, and then calls aCallBack.
     */
    public void addOrEditDay(final DbModelDay aRec, FragmentHome aFrgmnt, DateTime aCrrDtTm, OnDayChanged aCallBack) {
        logEvent("AddOrEditDay","","");
        mFragmentHomeToRefresh = aFrgmnt;
        mEditDialog = new Dialog(this);
        mEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mEditDialog.setContentView(R.layout.dialog_edit_day);

        final EditText dnmEt =  (EditText)mEditDialog.findViewById(R.id.edit_day_title);
        final EditText ddEt = (EditText)mEditDialog.findViewById(R.id.edit_nameday_day);
        final EditText dmEt = (EditText)mEditDialog.findViewById(R.id.edit_nameday_month);
        final RadioGroup dtRg = (RadioGroup)mEditDialog.findViewById(R.id.rg_day_type);
        // The name-day type is the default; an existing record switches to "other" only when
        // isOther is true, and a record for which neither check holds keeps name day.
        dtRg.check(R.id.radioid_daytype_nameday);
        if (aRec!=null) {
            dnmEt.setText(aRec.mDayName);
            ddEt.setText(AppString.parseStr(aRec.mDayDateDay, ""));
            dmEt.setText(AppString.parseStr(aRec.mDayDateMonth, ""));
            if (aRec.isNameday())dtRg.check(R.id.radioid_daytype_nameday);
            if (aRec.isOther())  dtRg.check(R.id.radioid_daytype_other);
        }else if (aCrrDtTm!=null){
            ddEt.setText(AppString.parseStr(aCrrDtTm.getDayOfMonth(), ""));
            dmEt.setText(AppString.parseStr(aCrrDtTm.getMonthOfYear(), ""));
        }

        mEditDialog.findViewById(R.id.day_edit_dlg_action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditDialog.dismiss();
            }
        });
        mEditDialog.findViewById(R.id.day_edit_dlg_action_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String dnm = dnmEt.getText().toString();
                String dd = ddEt.getText().toString();
                String dm = dmEt.getText().toString();
                // Text that does not parse gives 0, which the checks below treat as invalid; for
                // example, an empty day field gives 0 and is rejected.
                int ddInt = AppNumber.parseInt(dd, 0);
                int dmInt = AppNumber.parseInt(dm, 0);
                boolean typeIsNamedays = dtRg.getCheckedRadioButtonId()== R.id.radioid_daytype_nameday;

                // check input
                if (dnm==null || dnm.isEmpty()) {
                    dnmEt.setError(getString(R.string.dlg_err_msg_invalid_name));
                    dnmEt.requestFocus();
                    return;
                }
                // Rejects 0 and anything above 31; "15" passes, while "32" or "" gets an error on
                // the field, which takes focus, and the dialog stays open.
                if (ddInt==0 || ddInt>31) {
                    ddEt.setError(getString(R.string.dlg_err_msg_invalid_day));
                    ddEt.requestFocus();
                    return;
                }
                // Rejects 0 and anything above 12, in the same way as the day check.
                if (dmInt==0 || dmInt>12) {
                    dmEt.setError(getString(R.string.dlg_err_msg_invalid_month));
                    dmEt.requestFocus();
                    return;
                }
                // 0 tells addOrUpdateDayDbRecord to insert a new row; any other id updates the
                // existing record.
                int recId = 0;
                if (aRec != null) recId = aRec.mRecId;
                // The record is saved, the dialog closed and the home view refreshed before the
                // callback runs.
                addOrUpdateDayDbRecord(recId, typeIsNamedays, dnm, ddInt, dmInt);
                // The callback gets the values just saved; a null callback skips only this
                // notification.
                if (aCallBack!=null) { aCallBack.onDayChanged(typeIsNamedays, dnm, ddInt, dmInt); }
            }
        });

        mEditDialog.setCanceledOnTouchOutside(true);
        mEditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mEditDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        mEditDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mEditDialog.show();
    }

    /**
     * addOrUpdateDayDbRecord
     * .
     */
    public void addOrUpdateDayDbRecord(int recId, boolean typeIsNameDay, String dayName, int dayDay, int dayMon) {
        // Builds a fresh DbModelDay from the arguments alone, so only these fields carry values
        // into addDay or updateDay.
        DbModelDay dayObj = new DbModelDay();
        dayObj.mRecId = recId;
        dayObj.mDayType = (typeIsNameDay)?DbModelDay.DayTypes.NAMEDAY:DbModelDay.DayTypes.OTHERDAY;
        dayObj.mDayName = dayName;
        dayObj.mDayDateDay = dayDay;
        dayObj.mDayDateMonth = dayMon;
        // commit
        if (recId==0) {
            // The new-record flag is set only on insert.
            dayObj.mNewFlag = true;
            MyDataBase.getInstance(this).addDay(dayObj);
        }else{
            MyDataBase.getInstance(this).updateDay(dayObj);
        }
        // Dismisses whatever dialog mEditDialog holds now, which is the day dialog when this runs
        // from its save button.
        if (mEditDialog!=null) mEditDialog.dismiss();
        // Refreshes the home fragment saved by the last edit dialog; it can be null if no fragment
        // was passed.
        if (mFragmentHomeToRefresh!=null) mFragmentHomeToRefresh.refreshHomeView();
    }

    /**
     * hideOrUnhideOrRemoveDay
     * .
     */
    public void hideOrUnhideOrRemoveDay(final DbModelDay aRec, boolean aRemoveFlag, FragmentHome aFrgmnt) {
        logEvent("HideOrUnhideOrRemoveDay","","");
        // Removal wins over hiding: with aRemoveFlag true the record is deleted whatever its hide
        // flag is. aRec must not be null, since its id is read in every branch.
        if (aRemoveFlag) {
            MyDataBase.getInstance(this).removeDay(aRec.mRecId);
        } else {
            // The hide state is toggled from the flag in the passed record, so a stale record
            // object toggles the wrong way.
            if (aRec.mHideFlag) {
                MyDataBase.unhideDay(aRec.mRecId, this);
            } else {
                MyDataBase.hideDay(aRec.mRecId, this);
            }
        }
        // Refreshes only the fragment passed in, not mFragmentHomeToRefresh.
        if (aFrgmnt!=null) aFrgmnt.refreshHomeView();
    }
    // --------------------------------------------------------------------------------------------
    // markDayImportantOrNot
    // --------------------------------------------------------------------------------------------

    /**
     * markDayImportantOrNot
     * .
     */
    public void markDayImportantOrNot(final DbModelDay aRec, FragmentHome aFrgmnt) {
        logEvent("markDayImportantOrNot","","");
        // Toggles the stored important flag based on the flag in the passed record, then refreshes
        // the given home fragment if there is one.
        if (!aRec.mImportantFlag) {
            MyDataBase.markDayImportant(aRec.mRecId, this);
        } else {
            MyDataBase.markDayNotImportant(aRec.mRecId, this);
        }
        if (aFrgmnt!=null) aFrgmnt.refreshHomeView();
    }
    // --------------------------------------------------------------------------------------------
    // addOrEditContact
    // addOrUpdateContactDbRecord
    // hideOrUnhideOrRemoveContact
    // --------------------------------------------------------------------------------------------
    public interface OnContactChanged {
        /**
         * Called after a contact is saved, with the saved values; the birth date parts are 0 when
         * the birthday box was unchecked or a field was empty.
         */
        void OnContactChanged(String aName, String aPhone, String aEmail, boolean aCloseRelation, int aBirthDateDay,
                              int aBirthDateMonth, int aBirthDateYear);
    }

    /**
     * Opens the contact edit dialog for an existing contact or a new one. A checkbox turns the
     * birth date fields on and off; saving validates the input, writes through
     * addOrUpdateContactDbRecord, which closes the dialog and refreshes the home fragment, and
     * then calls aCallBack.
     */
    public void addOrEditContact(final DbModelContact aRec, FragmentHome aFrgmnt, DateTime aCrrDtTm,
                                 OnContactChanged aCallBack) {
        logEvent("addOrEditContact","","");
        mFragmentHomeToRefresh = aFrgmnt;
        mEditDialog = new Dialog(this);
        mEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mEditDialog.setContentView(R.layout.dialog_edit_contact);
        final EditText cnmEt = (EditText)mEditDialog.findViewById(R.id.edit_contact_name);
        final EditText cphEt = (EditText)mEditDialog.findViewById(R.id.edit_contact_phone);
        final EditText cemEt = (EditText)mEditDialog.findViewById(R.id.edit_contact_email);
        final EditText bddEt = (EditText)mEditDialog.findViewById(R.id.edit_contact_birthdate_day);
        final EditText bdmEt = (EditText)mEditDialog.findViewById(R.id.edit_contact_birthdate_month);
        final EditText bdyEt = (EditText)mEditDialog.findViewById(R.id.edit_contact_birthdate_year);
        final CheckBox ccoCh = (CheckBox)mEditDialog.findViewById(R.id.checkbox_close_contact);
        // A new contact starts as not close; an existing one shows its stored flag.
        ccoCh.setChecked((aRec==null)?false:aRec.mContactCloseRelation);
        final CheckBox bddCh = (CheckBox)mEditDialog.findViewById(R.id.checkbox_birthday_on);
        // The listener is attached before the initial setChecked below; setChecked fires it only
        // when the state actually changes, which is why the fields are also enabled explicitly
        // after it.
        bddCh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bddEt.setEnabled(isChecked);
                bdmEt.setEnabled(isChecked);
                bdyEt.setEnabled(isChecked);
            }
        });
        // Birthday fields start enabled for an existing contact with a birth day above 0, and for
        // a new contact opened with a date; in every other case they start disabled.
        boolean isEnabled = false;
        if (aRec!=null) {
            cnmEt.setText(aRec.mContactName);
            cphEt.setText(aRec.mContactPhone1);
            cemEt.setText(aRec.mContactEmail1);
            bddEt.setText(AppString.parseStr(aRec.mContactBirthDateDay, ""));
            bdmEt.setText(AppString.parseStr(aRec.mContactBirthDateMonth, ""));
            bdyEt.setText(AppString.parseStr(aRec.mContactBirthDateYear, ""));
            // A stored birth day of 0 counts as "no birthday", so the box starts unchecked even if
            // a month or year was stored.
            if (aRec.mContactBirthDateDay>0) isEnabled = true;
        }else if (aCrrDtTm!=null) {
            // A new contact opened from a date starts with the birthday on and that day and month
            // filled in, leaving the year empty.
            isEnabled = true;
            bddEt.setText(AppString.parseStr(aCrrDtTm.getDayOfMonth(), ""));
            bdmEt.setText(AppString.parseStr(aCrrDtTm.getMonthOfYear(), ""));
        }
        // setChecked does not fire the listener when the state stays false, so the three explicit
        // setEnabled calls keep the fields in step with the box in every case.
        bddCh.setChecked(isEnabled);
        bddEt.setEnabled(isEnabled);
        bdmEt.setEnabled(isEnabled);
        bdyEt.setEnabled(isEnabled);
        mEditDialog.findViewById(R.id.contact_edit_dlg_action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditDialog.dismiss();
            }
        });
        mEditDialog.findViewById(R.id.contact_edit_dlg_action_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String cnm = cnmEt.getText().toString();
                String cph = cphEt.getText().toString();
                String cem = cemEt.getText().toString();
                boolean bdchk = bddCh.isChecked();
                boolean ccchk = ccoCh.isChecked();
                String bdd = bddEt.getText().toString();
                String bdm = bdmEt.getText().toString();
                String bdy = bdyEt.getText().toString();

                // With the birthday box off, the fields are blanked before parsing, so all three
                // birth date parts are saved as 0 whatever the fields show.
                if (!bdchk){ bdd = ""; bdm = ""; bdy = ""; }

                // Unparseable or empty text gives 0; the year is never validated, so an empty year
                // is stored as 0.
                int bddInt = AppNumber.parseInt(bdd, 0);
                int bdmInt = AppNumber.parseInt(bdm, 0);
                int bdyInt = AppNumber.parseInt(bdy, 0);

                // check input
                if (cnm==null || cnm.isEmpty()) {
                    cnmEt.setError(getString(R.string.dlg_err_msg_invalid_name));
                    cnmEt.requestFocus();
                    return;
                }
                // The day and month checks run only with the birthday box on; for example, day "0"
                // with the box off passes, because it is stored as 0 anyway.
                if (bdchk && (bddInt==0 || bddInt>31)) {
                    bddEt.setError(getString(R.string.dlg_err_msg_invalid_day));
                    bddEt.requestFocus();
                    return;
                }
                // Month range check, as for the day: 0 and values above 12 are rejected.
                if (bdchk && (bdmInt==0 || bdmInt>12)) {
                    bdmEt.setError(getString(R.string.dlg_err_msg_invalid_month));
                    bdmEt.requestFocus();
                    return;
                }
                // 0 means insert; an existing record keeps its id and is updated.
                int recId = 0;
                if (aRec != null) recId = aRec.mRecId;
                // Saves, dismisses the dialog and refreshes the home fragment, and only then
                // notifies the callback.
                addOrUpdateContactDbRecord(recId, cnm, cph, cem, ccchk, bddInt, bdmInt, bdyInt);
                if (aCallBack!=null) {
                    aCallBack.OnContactChanged(cnm, cph, cem, ccchk, bddInt, bdmInt, bdyInt);
                }
            }
        });

        mEditDialog.setCanceledOnTouchOutside(true);
        mEditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mEditDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        mEditDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mEditDialog.show();
    }
    /**
     * addOrUpdateContactDbRecord
     * .
     */
    private void addOrUpdateContactDbRecord(int aRecId, String cnm, String cph, String cem, boolean ccr,
                                            int cbdd, int cbdm, int cbdy) {
        // Builds a new contact object from the arguments; only the fields set here go to the
        // database.
        DbModelContact ct = new DbModelContact();
        ct.mRecId = aRecId;
        ct.mContactName = cnm;
        ct.mContactPhone1 = cph;
        ct.mContactEmail1 = cem;
        ct.mContactBirthDateMonth = cbdm;
        ct.mContactBirthDateDay = cbdd;
        ct.mContactBirthDateYear = cbdy;
        ct.mContactCloseRelation = ccr;
        // commit
        if (aRecId==0) {
            ct.mNewFlag = true;
            // On insert, the initial name is set to the same value as the contact name.
            ct.mContactNameInitial = ct.mContactName;
            MyDataBase.getInstance(this).addContact(ct);
        }else{
            MyDataBase.getInstance(this).updateContact(ct);
        }
        // Closes the current shared dialog and refreshes the fragment saved by the last edit
        // dialog, as addOrUpdateDayDbRecord does.
        if (mEditDialog!=null) mEditDialog.dismiss();
        if (mFragmentHomeToRefresh!=null) mFragmentHomeToRefresh.refreshHomeView();
    }


    /**
     * hideOrUnhideOrRemoveContact
     * .
     */
    public void hideOrUnhideOrRemoveContact(final DbModelContact aRec, boolean aRemoveFlag, FragmentHome aFrgmnt) {
        logEvent("hideOrUnhideOrRemoveContact","","");
        // Same order as for days: removal first, otherwise the hidden state is toggled from the
        // passed record's flag.
        if (aRemoveFlag) {
            MyDataBase.getInstance(this).removeContact(aRec.mRecId);
        } else {
            if (aRec.mHideFlag) {
                MyDataBase.unhideContact(aRec.mRecId, this);
            } else {
                MyDataBase.hideContact(aRec.mRecId, this);
            }
        }
        if (aFrgmnt!=null) aFrgmnt.refreshHomeView();
    }

    // --------------------------------------------------------------------------------------------
    // markImportantOrNotContact
    // --------------------------------------------------------------------------------------------

    /**
     * markImportantOrNotContact
     * .
     */
    public void markImportantOrNotContact(final DbModelContact aRec, FragmentHome aFrgmnt) {
        logEvent("markImportantOrNotContact","","");
        // Toggles the close-relation flag from the value in the passed record, then refreshes the
        // given fragment if there is one.
        if (aRec.mContactCloseRelation) {
            MyDataBase.unmakeContactCloseRelation(aRec.mRecId, this);
        } else {
            MyDataBase.makeContactCloseRelation(aRec.mRecId, this);
        }
        if (aFrgmnt!=null) aFrgmnt.refreshHomeView();
    }

    // --------------------------------------------------------------------------------------------
    // shareToFacebook
    // shareText
    // showDidYouKnowDialog
    // showNewAppVersionDialog
    // --------------------------------------------------------------------------------------------

    public void shareToFacebook(String aVal){
    }

    /**
     * Shares free text through the system chooser, with a fixed subject; the share button of the
     * did-you-know dialog uses it.
     */
    public void shareText(String aVal) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Gera proga sužinoti!");
        sendIntent.putExtra(Intent.EXTRA_TEXT, aVal);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Choose sharing method"));
    }

    public void showDidYouKnowDialog(){
        logEvent("showDidYouKnowDialog","","");
        // Shows nothing when the database returns null or an empty text, so the dialog opens only
        // with something to display.
        String diduknowMsg = MyDataBase.getRandomDidYouKnow(this);
        if (diduknowMsg!=null && !diduknowMsg.isEmpty()) {
            AppLog.d(TAG, "34x54 diduknow: " + diduknowMsg);
            mEditDialog = new Dialog(this);
            mEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mEditDialog.setContentView(R.layout.dialog_did_you_know);
            final TextView txtVw = (TextView)mEditDialog.findViewById(R.id.text_did_you_know);
            // The stored text is rendered as HTML, so its markup shows as formatting rather than
            // as raw tags.
            txtVw.setText(Html.fromHtml(diduknowMsg));
            mEditDialog.findViewById(R.id.did_you_know_dlg_action_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditDialog.dismiss();
                }
            });
            // Captured so the anonymous listener can pass the activity as the context to
            // MyDataBase.
            final MainActivity activity = this;
            mEditDialog.findViewById(R.id.did_you_know_dlg_action_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each "next" click fetches another random entry; the result is not checked
                    // for null or empty as the first one is.
                    String diduknowMsg = MyDataBase.getRandomDidYouKnow(activity);
                    txtVw.setText(Html.fromHtml(diduknowMsg));
                }
            });
            mEditDialog.findViewById(R.id.did_you_know_dlg_action_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getText returns the rendered text, so toString gives the plain words without
                    // the HTML tags for sharing.
                    String diduknowMsg = txtVw.getText().toString();
                    shareText(diduknowMsg);
                }
            });
            mEditDialog.setCanceledOnTouchOutside(true);
            mEditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mEditDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            // Unlike the other dialogs, this one takes the full screen height as well as the
            // width.
            mEditDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mEditDialog.show();
        }
    }

    public void showNewAppVersionDialog(){
        logEvent("showNewAppVersionDialog","","");
        // The dialog is kept in a final local so the buttons and the delayed show keep working on
        // this dialog after mEditDialog is reassigned.
        final Dialog dialog = new Dialog(this);
        mEditDialog = dialog;
        mEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mEditDialog.setContentView(R.layout.dialog_new_version);
        mEditDialog.findViewById(R.id.new_app_version_action_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing through CheckForNewVersion and then closes the dialog;
                // "later" only closes it.
                CheckForNewVersion.showGooglePlay(MainActivity.this);
                dialog.dismiss();
            }
        });
        mEditDialog.findViewById(R.id.new_app_version_action_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mEditDialog.setCanceledOnTouchOutside(true);
        mEditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mEditDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        mEditDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The no-argument Handler binds to the calling thread's looper, so this method must run on
        // the main thread. The Runnable and the buttons use the dialog made here, even when
        // mEditDialog holds another one by then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
                dialog.show();
            }
        }, 3000);

    }

    public void showRateMyAppDialog(){
        logEvent("showRateMyAppDialog","","");
        // Built like the new-version dialog, with a local final reference used by all three
        // buttons and by the delayed show.
        final Dialog dialog = new Dialog(this);
        mEditDialog = dialog;
        mEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mEditDialog.setContentView(R.layout.dialog_rate_my_app);
        mEditDialog.findViewById(R.id.rate_my_app_action_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateMyApp.showGooglePlay(MainActivity.this);
                dialog.dismiss();
            }
        });
        mEditDialog.findViewById(R.id.rate_my_app_action_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The "no" button records, through RateMyApp.setDoNotRemind, that the user does not want
        // to be reminded again, then closes the dialog.
        mEditDialog.findViewById(R.id.rate_my_app_action_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateMyApp.setDoNotRemind(MainActivity.this);
                dialog.dismiss();
            }
        });
        mEditDialog.setCanceledOnTouchOutside(true);
        mEditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mEditDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        mEditDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The no-argument Handler posts to this thread's looper, so this must run on the main
        // thread; the dialog shows 3000 ms after the call.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
                dialog.show();
            }
        }, 3000);

    }


    // --------------------------------------------------------------------------------------------
    // backupDataToFile
    // restoreDataFromFile
    // loadContactsFromPhone
    // loadDataFromServer
    // --------------------------------------------------------------------------------------------

    public void backupDataToFile(){
        // Asks for confirmation first; only the positive button starts
        // backupDataToExternalStorage, and the negative and cancel cases do nothing.
        AppDialogs apd = new AppDialogs(this);
        apd.setAppDialogsListener(new AppDialogs.AppDialogsListener() {
           @Override
            public void onAppDialogsPositiveClick(DialogInterface dialog) {
               backupDataToExternalStorage();
           }
           @Override
           public void onAppDialogsNegativeClick(DialogInterface dialog) {}
           @Override
           public void onAppDialogsCancel(DialogInterface dialog) {}
        });
        apd.alert(true,
                getString(R.string.dialog_title_attention),
                getString(R.string.dialog_msg_data_backup_to_file_confirm),
                ""+getText(R.string.dialog_button_ok),
                ""+getText(R.string.dialog_button_cancel)
        );
    }

    /**
     * Shows the restore confirmation; aCallBack is final so the listener can pass it on to
     * restoreDataFromExternalStorage when OK is clicked.
     */
    public void restoreDataFromFile(final DataRestoreTask.OnFinished aCallBack){
        AppDialogs apd = new AppDialogs(this);
        apd.setAppDialogsListener(new AppDialogs.AppDialogsListener() {
            @Override
            public void onAppDialogsPositiveClick(DialogInterface dialog) {
                restoreDataFromExternalStorage(aCallBack);
            }
            @Override
            public void onAppDialogsNegativeClick(DialogInterface dialog) {}
            @Override
            public void onAppDialogsCancel(DialogInterface dialog) {}
        });
        apd.alert(true,
                getString(R.string.dialog_title_attention),
                getString(R.string.dialog_msg_data_restore_from_file_confirm),
                ""+getText(R.string.dialog_button_ok),
                ""+getText(R.string.dialog_button_cancel)
        );
    }

    /**
     * Confirms before importing phone contacts, then hands the callback to fetchContacts, which
     * handles the permission.
     */
    public void loadContactsFromPhone(final FetchContactsTask.OnFinished aCallBack){
        AppDialogs apd = new AppDialogs(this);
        apd.setAppDialogsListener(new AppDialogs.AppDialogsListener() {
            @Override
            public void onAppDialogsPositiveClick(DialogInterface dialog) {
                fetchContacts(aCallBack);
            }
            @Override
            public void onAppDialogsNegativeClick(DialogInterface dialog) {}
            @Override
            public void onAppDialogsCancel(DialogInterface dialog) {}
        });
        apd.alert(true,
                getString(R.string.dialog_title_attention),
                getString(R.string.dialog_msg_contacts_load_from_phone_confirm),
                ""+getText(R.string.dialog_button_ok),
                ""+getText(R.string.dialog_button_cancel)
        );
    }

    public void loadDataFromServer(final OnServerDataLoadFinish aCallBack){
        // Without a network connection the method shows a toast and returns before storing the
        // callback or asking for confirmation.
        if (!isNetworkAvailable()) {
            Toast.makeText(MainActivity.this, getString(R.string.msg_no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback goes into a field that the OK click reads, so a second call before the
        // click replaces the first callback.
        mServerDataFinishCallBack = aCallBack;
        AppDialogs apd = new AppDialogs(this);
        apd.setAppDialogsListener(new AppDialogs.AppDialogsListener() {
            @Override
            public void onAppDialogsPositiveClick(DialogInterface dialog) {
                // Reads mServerDataFinishCallBack when OK is clicked, not the value it had when
                // the dialog opened.
                getDaysFromServer(mServerDataFinishCallBack);
            }
            @Override
            public void onAppDialogsNegativeClick(DialogInterface dialog) {}
            @Override
            public void onAppDialogsCancel(DialogInterface dialog) {}
        });
        apd.alert(true,
                getString(R.string.dialog_title_attention),
                getString(R.string.dialog_msg_data_load_from_server_confirm),
                ""+getText(R.string.dialog_button_ok),
                ""+getText(R.string.dialog_button_cancel)
        );
    }

    // --------------------------------------------------------------------------------------------
    // updateAppWidgets
    // --------------------------------------------------------------------------------------------
    public void updateAppWidgets(){
        // Every exception inside is caught and logged, so widget errors never reach displayView,
        // which calls this on each screen change.
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            if (appWidgetManager != null) {
                RemoteViews remoteViews = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_simple);
                if (remoteViews != null) {
                    ComponentName cn = new ComponentName(this.getPackageName(), SimpleWidgetProvider.class.getName());
                    if (cn != null) {
                        // Hands the application context, 0, the widget provider's component name
                        // and the manager to SimpleWidgetProvider.updateWidgetView; the
                        // RemoteViews built above is not passed along.
                        SimpleWidgetProvider.updateWidgetView(getBaseContext(), 0, cn, appWidgetManager);
                        AppLog.d(TAG, "updateAppWidgets(4x4)");
                    }
                }
            }
        }catch(Exception ex){
            // The error is only logged, with the exception message, and the widgets stay as they
            // were.
            AppLog.d(TAG, "updateAppWidgets(4x4) error: "+ex.getMessage());
        }
    }

    // --------------------------------------------------------------------------------------------
    // Check For New Version
    // --------------------------------------------------------------------------------------------
    public void checkForNewAppVersion(){
        // Starts the version check and then the rating logic, both from onCreate on every launch.
        CheckForNewVersion.checkForNewAppVersion(this);
        rateMyApp();
    }

    // --------------------------------------------------------------------------------------------
    // Rate My App
    // --------------------------------------------------------------------------------------------
    public void rateMyApp() {
        // Hands this launch to RateMyApp.app_launched with the activity as the context.
        RateMyApp.app_launched(MainActivity.this);
    }
    // --------------------------------------------------------------------------------------------



}
