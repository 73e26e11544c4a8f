/*
 * Builds and wires the settings screen: three collapsible sections, an app version label, share
 * and feedback actions, reminder preferences, data load, backup and restore actions, and a data
 * statistics panel. Reminder controls read their stored values through getSetting, fill in
 * defaults where nothing valid is stored, and only then attach listeners that write changes back
 * with setSetting. Some of these listeners also call MainActivity.settingsChanged. Data actions go
 * through MainActivity, and their completion callbacks refresh the statistics with
 * readAndShowStatistics if the fragment is still added. Clicking the statistics row eleven times
 * in a row reveals extra developer rows, which showDeveloperOptions wires up the same way.
 */
package com.seltalin.saluto.view;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.misc.DataRestoreTask;
import com.seltalin.saluto.data.misc.FetchContactsTask;
import com.seltalin.saluto.net.Api;
import com.seltalin.saluto.system.AppNotification;
import com.seltalin.saluto.system.AppService;
import com.seltalin.saluto.utils.AppConfig;
import com.seltalin.saluto.utils.AppDialogs;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.view.base.AppBaseFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class FragmentSettings extends AppBaseFragment {
    /**
     * Log tag passed to AppLog, for example when the reminder hour changes.
     */
    protected static final String TAG = FragmentSettings.class.getSimpleName();

    /**
     * Always returns false; this fragment does no back-press handling of its own.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Casts the host activity, so it throws ClassCastException under any other activity type and
     * returns null while the fragment is detached.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Shown by setSelectedTime; no assignment to it appears in this class.
     */
    TextView mNotificationTimeText;
    /**
     * Header and body pairs of the collapsible sections; clicking a header toggles its body's
     * visibility.
     */
    private View mViewGeneralSettingsHeader, mViewGeneralSettingsMoreInfo;
    private View mViewDataSyncSettingsHeader, mViewDataSyncSettingsMoreInfo;
    private View mViewNotificationSettingsHeader, mViewReminderSettingsMoreInfo;
    /**
     * Arrow icons on the section headers, turned 180 degrees while their section is open.
     */
    private ImageView mViewGeneralSettingsExpand, mViewReminderSettingsExpand, mViewDataSyncSettingsExpand;

    private static int msgId = 1;
    /**
     * Counts clicks on the statistics row toward revealing developer options. It is static, so all
     * instances share it, and onCreateView resets it to zero.
     */
    private static int mStatsRefreshClickedCnt = 0;

    /**
     * Inflates the layout without attaching it, wires every control, and loads the first
     * statistics before returning the view. Each reminder control follows the same order: read the
     * stored value, check the matching button, store a default if none matched, then attach a
     * listener.
     */
    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {
        View rootView = aInflater.inflate(R.layout.fragment_settings, aContainer, false);

        mViewGeneralSettingsExpand = (ImageView) rootView.findViewById(R.id.ic_GeneralSettings_expand);
        mViewGeneralSettingsHeader = rootView.findViewById(R.id.layout_GeneralSettings_header);
        mViewGeneralSettingsMoreInfo = rootView.findViewById(R.id.layout_GeneralSettings_more_info);
        // isShown is true only when the body and all its ancestors are visible, so a click hides
        // an open section and shows a closed one. The arrow turns 180 degrees when open and 0 when
        // closed. The other two headers use the same toggle.
        mViewGeneralSettingsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                boolean hideNow = mViewGeneralSettingsMoreInfo.isShown();
                mViewGeneralSettingsMoreInfo.setVisibility(hideNow ? View.GONE : View.VISIBLE);
                mViewGeneralSettingsExpand.setRotation(hideNow ? 0f : 180f);
            }
        });

        mViewReminderSettingsExpand = (ImageView) rootView.findViewById(R.id.ic_ReminderSettings_expand);
        mViewNotificationSettingsHeader = rootView.findViewById(R.id.layout_NotificationSettings_header);
        mViewReminderSettingsMoreInfo = rootView.findViewById(R.id.layout_ReminderSettings_more_info);
        // Reminder section toggle; the header id says notification, but it opens the reminder body
        // and arrow.
        mViewNotificationSettingsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                boolean hideNow = mViewReminderSettingsMoreInfo.isShown();
                mViewReminderSettingsMoreInfo.setVisibility(hideNow ? View.GONE : View.VISIBLE);
                mViewReminderSettingsExpand.setRotation(hideNow ? 0f : 180f);
            }
        });

        mViewDataSyncSettingsExpand = (ImageView) rootView.findViewById(R.id.ic_DataSyncSettings_expand);
        mViewDataSyncSettingsHeader = rootView.findViewById(R.id.layout_DataSyncSettings_header);
        mViewDataSyncSettingsMoreInfo = rootView.findViewById(R.id.layout_DataSyncSettings_more_info);
        // Data sync section toggle, using the same logic as the general section.
        mViewDataSyncSettingsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                boolean hideNow = mViewDataSyncSettingsMoreInfo.isShown();
                mViewDataSyncSettingsMoreInfo.setVisibility(hideNow ? View.GONE : View.VISIBLE);
                mViewDataSyncSettingsExpand.setRotation(hideNow ? 0f : 180f);
            }
        });

        // versionName stays null and appDate stays empty if the package lookup fails, and the
        // label is still set from whatever they hold.
        String versionName = null;
        String appDate="";

        PackageManager manager = getActivity().getPackageManager();
        // The version label is only filled when a PackageManager is returned; otherwise it keeps
        // its layout text.
        if (manager != null) {
            try {
                PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                versionName = info.versionName;
                // sourceDir is the path of the installed package file, whose modification time
                // stands in for the install date.
                ApplicationInfo appInfo = manager.getApplicationInfo(getActivity().getPackageName(), 0);
                String appFile = appInfo.sourceDir;
                // File.lastModified returns 0 when the file cannot be read, which would format as
                // the epoch date.
                long installDate = new File(appFile).lastModified();  //Epoch Time
                // The pattern gives dates like 2020/03/07, using the default locale and time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                appDate = formatter.format(new Date(installDate));
            } catch (PackageManager.NameNotFoundException e) {
                versionName = null;
            }
            ((TextView) rootView.findViewById(R.id.text_app_version)).setText(getString(R.string.settings_labelGeneral_AppVersion1) + versionName + "  " + getString(R.string.settings_labelGeneral_AppVersion2) + " " + appDate);
        }

        // Share, SMS share and feedback rows each hand straight off to the matching MainActivity
        // action.
        rootView.findViewById(R.id.layout_app_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).shareAppAction();
            }
        });
        rootView.findViewById(R.id.layout_app_share_by_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).shareAppBySMSAction();
            }
        });
        rootView.findViewById(R.id.layout_app_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).feedbackAppAction();
            }
        });

        //Reminder settings
        View reminderDayTime = rootView.findViewById(R.id.layout_reminder_day_time);
        // Every reminder widget is fetched up front so that both the master checkbox listener and
        // the initial setup can enable or disable them together.
        RadioGroup reminderDayTimeGroup = (RadioGroup) rootView.findViewById(R.id.rg_reminder_day_time);
        RadioButton reminderDayTime8 = (RadioButton) rootView.findViewById(R.id.radio_reminder_day_time_8);
        RadioButton reminderDayTime11 = (RadioButton) rootView.findViewById(R.id.radio_reminder_day_time_11);
        RadioButton reminderDayTime19 = (RadioButton) rootView.findViewById(R.id.radio_reminder_day_time_19);
        RadioButton reminderDayTime21 = (RadioButton) rootView.findViewById(R.id.radio_reminder_day_time_21);
        // Same id as reminderDayTimeGroup, so it refers to the radio group itself.
        View reminderDayTimeLayout = rootView.findViewById(R.id.rg_reminder_day_time);

        View reminderBeforeLayout = rootView.findViewById(R.id.layout_reminder_before);
        CheckBox reminderBefore1d = (CheckBox) rootView.findViewById(R.id.cb_reminder_before_1d);
        CheckBox reminderBefore2d = (CheckBox) rootView.findViewById(R.id.cb_reminder_before_2d);
        CheckBox reminderBefore5d = (CheckBox) rootView.findViewById(R.id.cb_reminder_before_5d);

        View reminderBirthdaysOnLayout = rootView.findViewById(R.id.layout_reminder_birthdays_on);
        RadioGroup reminderBirthdaysOnGroup = (RadioGroup) rootView.findViewById(R.id.rg_reminder_birthdays);
        RadioButton reminderBirthdaysOff = (RadioButton) rootView.findViewById(R.id.radio_reminder_birthdays_off);
        RadioButton reminderBirthdaysOnImportantOnly = (RadioButton) rootView.findViewById(R.id.radio_reminder_birthdays_important_only);
        RadioButton reminderBirthdaysOnAll = (RadioButton) rootView.findViewById(R.id.radio_reminder_birthdays_all);

        View reminderNamedaysOnLayout = rootView.findViewById(R.id.layout_reminder_namedays_on);
        RadioGroup reminderNamedaysOnGroup = (RadioGroup) rootView.findViewById(R.id.rg_reminder_namedays);
        RadioButton reminderNamedaysOff = (RadioButton) rootView.findViewById(R.id.radio_reminder_namedays_off);
        RadioButton reminderNamedaysOnImportantOnly = (RadioButton) rootView.findViewById(R.id.radio_reminder_namedays_important_only);
        RadioButton reminderNamedaysOnAll = (RadioButton) rootView.findViewById(R.id.radio_reminder_namedays_all);

        View reminderImportantdaysOnLayout = rootView.findViewById(R.id.layout_reminder_importantdays_on);
        RadioGroup reminderImportantdaysOnGroup = (RadioGroup) rootView.findViewById(R.id.rg_reminder_importantdays);
        RadioButton reminderImportantdaysOff = (RadioButton) rootView.findViewById(R.id.radio_reminder_importantdays_off);
        RadioButton reminderImportantdaysOnImportantOnly = (RadioButton) rootView.findViewById(R.id.radio_reminder_importantdays_important_only);
        RadioButton reminderImportantdaysOnAll = (RadioButton) rootView.findViewById(R.id.radio_reminder_importantdays_all);

        ((CheckBox) rootView.findViewById(R.id.ch_reminder_on)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The master reminder checkbox enables or disables every reminder control in one pass,
            // then stores its state.
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                reminderDayTime.setEnabled(isChecked);reminderDayTime8.setEnabled(isChecked);reminderDayTime11.setEnabled(isChecked);reminderDayTime19.setEnabled(isChecked);reminderDayTime21.setEnabled(isChecked);
                reminderDayTimeLayout.setEnabled(isChecked);
                reminderBeforeLayout.setEnabled(isChecked);reminderBefore1d.setEnabled(isChecked);reminderBefore2d.setEnabled(isChecked);reminderBefore5d.setEnabled(isChecked);

                reminderBirthdaysOnLayout.setEnabled(isChecked);reminderBirthdaysOff.setEnabled(isChecked);reminderBirthdaysOnImportantOnly.setEnabled(isChecked);reminderBirthdaysOnAll.setEnabled(isChecked);
                reminderNamedaysOnLayout.setEnabled(isChecked);reminderNamedaysOff.setEnabled(isChecked);reminderNamedaysOnImportantOnly.setEnabled(isChecked);reminderNamedaysOnAll.setEnabled(isChecked);
                reminderImportantdaysOnLayout.setEnabled(isChecked);reminderImportantdaysOff.setEnabled(isChecked);reminderImportantdaysOnImportantOnly.setEnabled(isChecked);reminderImportantdaysOnAll.setEnabled(isChecked);

                // Writes and calls settingsChanged only when the stored "1" or other value
                // disagrees with the new state. A repeated check of the same state does nothing.
                String old = getSetting("reminder_on");
                if ((isChecked && !old.equals("1")) || (!isChecked && old.equals("1"))) {
                    setSetting("reminder_on", isChecked ? "1" : "0");
                    getMainActivity().settingsChanged();
                }
            }
        });
        // Missing, empty or "1" counts as enabled. For example, "0" gives false and "" gives true.
        String stng = getSetting("reminder_on");
        boolean enbld = stng == null || stng.isEmpty() || stng.equals("1")?true:false;
        // The default is stored before setChecked below. That way, if setChecked fires the
        // listener, the listener finds "1" already stored and does not call settingsChanged.
        if (stng == null || stng.isEmpty()) {
            setSetting("reminder_on", "1");
        }
        ((CheckBox) rootView.findViewById(R.id.ch_reminder_on)).setChecked(enbld);
        // The listener only runs on a state change, so the enabled states are applied here
        // directly for the initial value.
        reminderDayTime.setEnabled(enbld);reminderDayTime8.setEnabled(enbld);reminderDayTime11.setEnabled(enbld);reminderDayTime19.setEnabled(enbld);reminderDayTime21.setEnabled(enbld);
        reminderDayTimeLayout.setEnabled(enbld);
        reminderBeforeLayout.setEnabled(enbld);reminderBefore1d.setEnabled(enbld);reminderBefore2d.setEnabled(enbld);reminderBefore5d.setEnabled(enbld);
        reminderBirthdaysOnLayout.setEnabled(enbld);reminderBirthdaysOff.setEnabled(enbld);reminderBirthdaysOnImportantOnly.setEnabled(enbld);reminderBirthdaysOnAll.setEnabled(enbld);
        reminderNamedaysOnLayout.setEnabled(enbld);reminderNamedaysOff.setEnabled(enbld);reminderNamedaysOnImportantOnly.setEnabled(enbld);reminderNamedaysOnAll.setEnabled(enbld);
        reminderImportantdaysOnLayout.setEnabled(enbld);reminderImportantdaysOff.setEnabled(enbld);reminderImportantdaysOnImportantOnly.setEnabled(enbld);reminderImportantdaysOnAll.setEnabled(enbld);

        // Null is turned into "" so the equals checks below cannot fail.
        String reminderDayTimeVal = getSetting("reminder_day_time");
        if (reminderDayTimeVal == null) reminderDayTimeVal = "";
        reminderDayTime8.setChecked(reminderDayTimeVal.equals("8"));
        reminderDayTime11.setChecked(reminderDayTimeVal.equals("11"));
        reminderDayTime19.setChecked(reminderDayTimeVal.equals("19"));
        reminderDayTime21.setChecked(reminderDayTimeVal.equals("21"));
        // When the stored hour is none of 8, 11, 19 or 21 (for example "" or "9"), 11 is checked
        // and stored as the default.
        if (!reminderDayTime8.isChecked()
                && !reminderDayTime11.isChecked()
                && !reminderDayTime19.isChecked()
                && !reminderDayTime21.isChecked()) {
            reminderDayTime11.setChecked(true);
            setSetting("reminder_day_time", "11");
        }
        // The listener is attached after the initial checks, so restoring the saved hour does not
        // write the setting or call settingsChanged.
        reminderDayTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside the four cases falls back to "8".
                String reminderHour = "8";
                switch (checkedId) {
                    case R.id.radio_reminder_day_time_8: reminderHour = "8"; break;
                    case R.id.radio_reminder_day_time_11: reminderHour = "11"; break;
                    case R.id.radio_reminder_day_time_19: reminderHour = "19"; break;
                    case R.id.radio_reminder_day_time_21: reminderHour = "21"; break;
                    default: break;
                }
                String old = getSetting("reminder_day_time");
                AppLog.l2f(TAG, "Reminder hour old[" + old + "] new[" + reminderHour + "]");
                // A new hour is stored and settingsChanged is called only when it differs from the
                // stored one; each change is logged first.
                if (!old.equals(reminderHour)) {
                    setSetting("reminder_day_time", reminderHour);
                    getMainActivity().settingsChanged();
                }
            }
        });

        // The days-before checkboxes store "1" or "0" and do not call settingsChanged. Their
        // listeners are attached after setChecked, so restoring the saved state writes nothing.
        reminderBefore1d.setChecked(getSetting("reminder_before1d").equals("1"));
        reminderBefore1d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSetting("reminder_before1d", isChecked?"1":"0");
            }
        });
        reminderBefore2d.setChecked(getSetting("reminder_before2d").equals("1"));
        reminderBefore2d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSetting("reminder_before2d", isChecked?"1":"0");
            }
        });
        reminderBefore5d.setChecked(getSetting("reminder_before5d").equals("1"));
        reminderBefore5d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSetting("reminder_before5d", isChecked?"1":"0");
            }
        });

        // Accepted values are "off", "onimportant" and "onall"; anything else, including null,
        // resets to "onall".
        String reminderBDays = getSetting("reminder_birthdays");
        if (reminderBDays == null) reminderBDays = "";
        reminderBirthdaysOff.setChecked(reminderBDays.equals("off"));
        reminderBirthdaysOnImportantOnly.setChecked(reminderBDays.equals("onimportant"));
        reminderBirthdaysOnAll.setChecked(reminderBDays.equals("onall"));
        if (!reminderBirthdaysOff.isChecked()
                && !reminderBirthdaysOnImportantOnly.isChecked()
                && !reminderBirthdaysOnAll.isChecked()) {
            reminderBirthdaysOnAll.setChecked(true);
            setSetting("reminder_birthdays", "onall");
        }
        // This listener stores the choice without calling settingsChanged, and an unmatched id
        // stores "onimportant".
        reminderBirthdaysOnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String tmpVal = "onimportant";
                switch (checkedId) {
                    case R.id.radio_reminder_birthdays_off: tmpVal = "off"; break;
                    case R.id.radio_reminder_birthdays_important_only: tmpVal = "onimportant"; break;
                    case R.id.radio_reminder_birthdays_all: tmpVal = "onall"; break;
                }
                setSetting("reminder_birthdays", tmpVal);
            }
        });

        // Name days follow the same rules as birthdays: three accepted values and "onall" as the
        // default.
        String reminderNDays = getSetting("reminder_namedays");
        if (reminderNDays == null) reminderNDays = "";
        reminderNamedaysOff.setChecked(reminderNDays.equals("off"));
        reminderNamedaysOnImportantOnly.setChecked(reminderNDays.equals("onimportant"));
        reminderNamedaysOnAll.setChecked(reminderNDays.equals("onall"));
        if (!reminderNamedaysOff.isChecked()
                && !reminderNamedaysOnImportantOnly.isChecked()
                && !reminderNamedaysOnAll.isChecked()) {
            reminderNamedaysOnAll.setChecked(true);
            setSetting("reminder_namedays", "onall");
        }
        // Same mapping as the birthdays group, including the "onimportant" fallback for an
        // unmatched id.
        reminderNamedaysOnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String tmpVal = "onimportant";
                switch (checkedId) {
                    case R.id.radio_reminder_namedays_off: tmpVal = "off"; break;
                    case R.id.radio_reminder_namedays_important_only: tmpVal = "onimportant"; break;
                    case R.id.radio_reminder_namedays_all: tmpVal = "onall"; break;
                }
                setSetting("reminder_namedays", tmpVal);
            }
        });

        // Important days also default to "onall" when the stored value is not one of the three
        // accepted values.
        String reminderIDays = getSetting("reminder_importantdays");
        if (reminderIDays == null) reminderIDays = "";
        reminderImportantdaysOff.setChecked(reminderIDays.equals("off"));
        reminderImportantdaysOnImportantOnly.setChecked(reminderIDays.equals("onimportant"));
        reminderImportantdaysOnAll.setChecked(reminderIDays.equals("onall"));
        if (!reminderImportantdaysOff.isChecked()
                && !reminderImportantdaysOnImportantOnly.isChecked()
                && !reminderImportantdaysOnAll.isChecked()) {
            reminderImportantdaysOnAll.setChecked(true);
            setSetting("reminder_importantdays", "onall");
        }
        // Unlike the other two groups, an unmatched id here falls back to "off".
        reminderImportantdaysOnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The "off" initial value doubles as the fallback for an id the switch does not
                // match.
                String tmpVal = "off";
                switch (checkedId) {
                    case R.id.radio_reminder_importantdays_off: tmpVal = "off"; break;
                    case R.id.radio_reminder_importantdays_important_only: tmpVal = "onimportant"; break;
                    case R.id.radio_reminder_importantdays_all: tmpVal = "onall"; break;
                }
                setSetting("reminder_importantdays", tmpVal);
            }
        });

        // Loading runs through MainActivity. The finish callback ignores aErr and only refreshes
        // the statistics, guarded by isAdded because the fragment may be gone when loading ends.
        rootView.findViewById(R.id.layout_load_days_from_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                MainActivity ma = getMainActivity();
                ma.loadDataFromServer(new MainActivity.OnServerDataLoadFinish() {
                    @Override
                    public void OnServerDataLoadFinish(String aErr) {
                        if (isAdded()) {
                            readAndShowStatistics(rootView);
                        }
                    }
                });
            }
        });

        // Imports phone contacts through MainActivity and refreshes the counts when the task
        // finishes, if the fragment is still added.
        rootView.findViewById(R.id.layout_load_contacts_from_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                MainActivity ma = getMainActivity();
                ma.loadContactsFromPhone(new FetchContactsTask.OnFinished() {
                    @Override
                    public void OnFinished() {
                        if (isAdded()) {
                            readAndShowStatistics(rootView);
                        }
                    }
                });
            }
        });

        // Backup has no completion callback here, since it does not change the counts shown.
        rootView.findViewById(R.id.layout_backup_to_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                MainActivity ma = getMainActivity();
                ma.backupDataToFile();
            }
        });
        // Restore refreshes the counts and reports any error text. The toast uses the captured
        // activity ma, which stays usable after the fragment detaches.
        rootView.findViewById(R.id.layout_restore_from_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                MainActivity ma = getMainActivity();
                ma.restoreDataFromFile(new DataRestoreTask.OnFinished() {
                    @Override
                    public void OnFinished(String aErr) {
                        if (isAdded()) {
                            readAndShowStatistics(rootView);
                        }
                        // An empty error string means the restore succeeded; otherwise the message
                        // is shown, through the activity, as the fragment may be detached by now.
                        if (!aErr.isEmpty()) {
                            Toast.makeText(ma, aErr, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        // Restarts the hidden click count each time the view is built.
        mStatsRefreshClickedCnt = 0;
        rootView.findViewById(R.id.layout_data_stats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                // Post-increment compares the old value, so clicks 1 to 10 see 0 to 9 and fail the
                // test. The 11th click sees 10, which passes, and the count resets to 0. Every
                // click also refreshes the statistics.
                if (mStatsRefreshClickedCnt++>9) {
                    mStatsRefreshClickedCnt = 0;
                    showDeveloperOptions();
                }
                readAndShowStatistics(rootView);
            }
        });
        // Fills the statistics panel once so it is populated before any click.
        readAndShowStatistics(rootView); // initial data show



        return rootView;
    }

    /**
     * No loader work is done in this fragment.
     */
    @Override
    protected void loaderFinished(int loaderID) {
    }

    /**
     * Makes the hidden developer rows visible and wires them. It relies on getView, so it is only
     * reached from a click on an existing view. Each destructive or copying action asks for
     * confirmation through AppDialogs and runs only on the positive button; negative and cancel do
     * nothing.
     */
    protected void showDeveloperOptions() {
        final MainActivity ma = (MainActivity)getActivity();
        final View rootView = getView();

        // A short toast confirms that developer mode was unlocked.
        Toast.makeText(ma.getBaseContext(), "Show developer options!", Toast.LENGTH_SHORT).show();

        // Each row is made visible first and then given its click listener.
        rootView.findViewById(R.id.layout_generate_demo_data).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layout_generate_demo_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                AppDialogs apd = new AppDialogs(getActivity());
                apd.setAppDialogsListener(new AppDialogs.AppDialogsListener() {
                    @Override
                    public void onAppDialogsPositiveClick(DialogInterface aDialog) {
                        // Demo data is loaded before the statistics are refreshed, so the new
                        // counts appear right away, and the toast comes last.
                        ma.loadDemoData(ma.getBaseContext());
                        readAndShowStatistics(rootView);
                        Toast.makeText(ma.getBaseContext(), getString(R.string.dialog_msg_demo_data_gen_finished), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onAppDialogsNegativeClick(DialogInterface aDialog) {}
                    @Override
                    public void onAppDialogsCancel(DialogInterface aDialog) {}
                });
                apd.alert(true, getString(R.string.dialog_title_attention), getString(R.string.dialog_msg_demo_data_gen_confirm),
                        getString(R.string.dialog_button_ok), getString(R.string.dialog_button_cancel));
            }
        });

        rootView.findViewById(R.id.layout_clear_db).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layout_clear_db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                AppDialogs apd = new AppDialogs(getActivity());
                apd.setAppDialogsListener(new AppDialogs.AppDialogsListener() {
                    @Override
                    public void onAppDialogsPositiveClick(DialogInterface aDialog) {
                        // Clears the data, then refreshes the counts so they show the emptied
                        // state.
                        ma.clearData(ma.getBaseContext());
                        readAndShowStatistics(rootView);
                        Toast.makeText(ma.getBaseContext(), getString(R.string.dialog_msg_data_clear_finished), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onAppDialogsNegativeClick(DialogInterface aDialog) {}
                    @Override
                    public void onAppDialogsCancel(DialogInterface aDialog) {}
                });
                apd.alert(true, getString(R.string.dialog_title_attention), getString(R.string.dialog_msg_data_clear_confirm),
                        getString(R.string.dialog_button_ok), getString(R.string.dialog_button_cancel));
            }
        });

        //DB copy out from phone
        rootView.findViewById(R.id.layout_copy_db_out).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layout_copy_db_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                AppDialogs apd = new AppDialogs(getActivity());
                apd.setAppDialogsListener(new AppDialogs.AppDialogsListener() {
                    @Override
                    public void onAppDialogsPositiveClick(DialogInterface aDialog) {
                        // Copying the database out does not change local data, so no statistics
                        // refresh follows.
                        ma.copyDbToBackup();
                    }
                    @Override
                    public void onAppDialogsNegativeClick(DialogInterface aDialog) {}
                    @Override
                    public void onAppDialogsCancel(DialogInterface aDialog) {}
                });
                apd.alert(true, getString(R.string.dialog_title_attention), getString(R.string.dialog_msg_db_copy_out_confirm),
                        getString(R.string.dialog_button_ok), getString(R.string.dialog_button_cancel));
            }
        });

        //DB copy in to phone
        rootView.findViewById(R.id.layout_copy_db_in).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layout_copy_db_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                AppDialogs apd = new AppDialogs(getActivity());
                apd.setAppDialogsListener(new AppDialogs.AppDialogsListener() {
                    @Override
                    public void onAppDialogsPositiveClick(DialogInterface aDialog) {
                        // Replaces the local database from external storage, then refreshes the
                        // counts to show what was copied in.
                        ma.copyDemoDbFromExtStorage();
                        readAndShowStatistics(rootView);
                    }
                    @Override
                    public void onAppDialogsNegativeClick(DialogInterface aDialog) {}
                    @Override
                    public void onAppDialogsCancel(DialogInterface aDialog) {}
                });
                apd.alert(true, getString(R.string.dialog_title_attention), getString(R.string.dialog_msg_db_copy_in_confirm),
                        getString(R.string.dialog_button_ok), getString(R.string.dialog_button_cancel));
            }
        });

        //Test notifications
        rootView.findViewById(R.id.layout_notification_test).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layout_notification_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires every notification type once with fixed sample text. Upcoming
                // notifications pass 2, 3 and 5 as their day counts.
                AppNotification.getInstance(getContext()).showTodaysBirthDaysNotification("Šiandien TAVO gimtadienis! Arba tavo draugo arba tavo artimo žmogaus...");
                AppNotification.getInstance(getContext()).showTodaysNameDaysNotification("Šiandien TAVO vardadienis!");
                AppNotification.getInstance(getContext()).showTodaysImportantDaysNotification("Šiandien TAVO svarbi diena!");

                AppNotification.getInstance(getContext()).showUpcomingBirthDaysNotification(2, "Už dviejų dienų bus TAVO gimtadienis!");
                AppNotification.getInstance(getContext()).showUpcomingNameDaysNotification(3, "Už trijų dienų bus TAVO vardadienis!");
                AppNotification.getInstance(getContext()).showUpcomingImportantDaysNotification(5, "Už penkių dienų bus TAVO svarbi diena!");

                AppNotification.getInstance(getContext()).showDidYouKnowNotification("Gera proga sužinoti...");

                // Plays a sound after the notifications as an audible check.
                AppService.playSound2(getContext());
            }
        });

        //Test alarm
        rootView.findViewById(R.id.layout_alarm_test).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layout_alarm_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click plays a sound and flips "debugnotf". "0" becomes "1" with AppLog
                // debugging on; any other value, including "1", becomes "0" with debugging off.
                AppService.playSound1(getContext());
                if (getSetting("debugnotf").equals("0")) {
                    setSetting("debugnotf", "1");
                    AppLog.m_Do_Debug = true;
                    Toast.makeText(getContext(), "AppLog.m_Do_Debug & m_DO_debug_NOW is true; gNotificationsEachHour: yes", Toast.LENGTH_SHORT).show();
                } else {
                    setSetting("debugnotf", "0");
                    AppLog.m_Do_Debug = false;
                    Toast.makeText(getContext(), "AppLog.m_Do_Debug & m_DO_debug_NOW is false; gNotificationsEachHour: no", Toast.LENGTH_SHORT).show();
                }
                // The row color is repainted after every toggle so it matches the new setting.
                setDebugModeColor(rootView);
            }
        });
        // Paints the row once for the stored state when developer options first appear.
        setDebugModeColor(rootView);

        //All shared preferences
        rootView.findViewById(R.id.layout_all_shared_prefs).setVisibility(View.VISIBLE);
        // Dumps every stored preference as "key[value]; ". For example, reminder_on set to "1"
        // adds "reminder_on[1]; ". The order follows the map returned by getAll.
        String allPrefs = "";
        Map<String,?> keys = getMainActivity().getSettings().getAll();

        for(Map.Entry<String,?> entry : keys.entrySet()){
            allPrefs += entry.getKey() + "[" + entry.getValue().toString() + "]; ";
        }

        ((TextView) rootView.findViewById(R.id.text_all_shared_prefs)).setText(allPrefs);
    }

    /**
     * Shows the time with minutes right-aligned in a two-character field, so 7 and 5 show as "7:
     * 5", then saves hour and minute through AppConfig.
     */
    public void setSelectedTime(int hr, int min) {
        mNotificationTimeText.setText(String.valueOf(hr) + ":" + String.format("%2s", String.valueOf(min)));
        AppConfig.saveNotificationTime(getContext(), hr, min);
    }

    /**
     * Red marks the test row when "debugnotf" is "1"; any other value gives white.
     */
    public void setDebugModeColor(View aView) {
        if (getSetting("debugnotf").equals("1")) aView.findViewById(R.id.layout_alarm_test).setBackgroundColor(Color.RED);
        else aView.findViewById(R.id.layout_alarm_test).setBackgroundColor(Color.WHITE);
    }

    /**
     * Reads each count from MyDataBase and writes it into its label, using the given root view so
     * callbacks can refresh a view captured earlier. Each call queries the database again, with no
     * caching.
     */
    public void readAndShowStatistics(View aRootView) {
        // days info
        ((TextView) aRootView.findViewById(R.id.text_datat_stats_days_count)).setText(MyDataBase.getDaysCount(getContext()));
        ((TextView) aRootView.findViewById(R.id.text_datat_stats_namedays_count)).setText(MyDataBase.getNameDaysCount(getContext()));
        ((TextView) aRootView.findViewById(R.id.text_datat_stats_namedays_hiden_count)).setText(MyDataBase.getHidenDaysCount(getContext()));
        ((TextView) aRootView.findViewById(R.id.text_datat_stats_otherdays_count)).setText(MyDataBase.getOtherDaysCount(getContext(), false, false));
        ((TextView) aRootView.findViewById(R.id.text_datat_stats_otherdays_important_count)).setText(MyDataBase.getOtherDaysCount(getContext(), true, false));
        ((TextView) aRootView.findViewById(R.id.text_datat_stats_otherdays_hiden_count)).setText(MyDataBase.getOtherDaysCount(getContext(), false, true));

        // contacts info
        ((TextView) aRootView.findViewById(R.id.text_datat_stats_contacts_count)).setText(MyDataBase.getContactsCount(getContext()));
        ((TextView) aRootView.findViewById(R.id.text_datat_stats_close_contacts_count)).setText(MyDataBase.getCloseContactsCount(getContext()));
        ((TextView) aRootView.findViewById(R.id.text_datat_stats_hiden_contacts_count)).setText(MyDataBase.getHidenContactsCount(getContext()));

        // sync info
        ((TextView) aRootView.findViewById(R.id.text_datat_stats_sent_count)).setText("~");
    }

    /**
     * Returns the Api instance for this fragment's context, as given by Api.getInstance.
     */
    public Api getApi() {
        return Api.getInstance(getContext());
    }

}
