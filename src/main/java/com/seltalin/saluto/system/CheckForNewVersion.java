/*
 * Decides when to offer an app upgrade and when to refresh the known store version, keeping all
 * state in MainActivity settings. checkForNewAppVersion compares the stored installed and online
 * version strings and shows the upgrade dialog only when the offer interval has passed. Otherwise,
 * once the check interval has passed, it stores the installed version name and starts
 * CheckForNewVersionTask. That task reads the store page off the main thread and saves the version
 * text it finds, which the next call then compares.
 */
package com.seltalin.saluto.system;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.utils.AppString;
import com.seltalin.saluto.utils.TimeHelper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CheckForNewVersion {
    protected static final String TAG = CheckForNewVersion.class.getSimpleName();

    /**
     * Opens the app's store listing through a market URI.
     */
    public static void showGooglePlay(MainActivity act) {
        act.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.seltalin.saluto")));
    }

    public static void checkForNewAppVersion(MainActivity act) {
        String crrAppVersion = act.getSetting("AppCrrVer"); // "" if not found
        String gplayAppVersion = act.getSetting("AppOnlineVer"); // "" if not found

        // If either value is "", the comparison is skipped; this is also the case after a scrape
        // that found nothing.
        if (!crrAppVersion.isEmpty() && !gplayAppVersion.isEmpty()) {
            double v1 = AppString.versionStringToDouble(crrAppVersion);
            double v2 = AppString.versionStringToDouble(gplayAppVersion);
            if (v2 > v1) {
                AppLog.d(TAG, "NEW Version is available! Version now[" + crrAppVersion +
                               "] online ver[" + gplayAppVersion + "]");

                if (isTimeNowToOfferUpgradeForNewOnlineVersion(act)) {
                    AppLog.d(TAG, "IT IS time NOW to offer upgrade after last offer!");
                    // Stamping the offer date before showing the dialog holds the next offer back
                    // until the interval has passed.
                    act.setSetting("AppUpgradeLastOffer", TimeHelper.getNowDateGMT());
                    act.showNewAppVersionDialog();
                    // Returning here skips the online check for this call.
                    return;
                } else {
                    AppLog.d(TAG, "Not yet time to offer upgrade after last offer!");
                }
            }
        }

        if (isTimeNowToCheckForNewOnlineVersion(act)) {
            // Find current app version
            try {
                PackageManager manager = act.getPackageManager();
                PackageInfo info = manager.getPackageInfo(act.getPackageName(), 0);
                crrAppVersion = info.versionName;
                AppLog.d(TAG, "My version now: " + crrAppVersion);
                act.setSetting("AppCrrVer", crrAppVersion);
                // The check date is stored only if reading the package info succeeds; the
                // background task below starts in either case.
                act.setSetting("AppOnlineVerLastCheck", TimeHelper.getNowDateGMT());
            } catch (Exception e) {
                AppLog.d(TAG, "Failed to get current app version! Error: " + e.getMessage());
            }

            CheckForNewVersionTask checkForNewVersion = new CheckForNewVersionTask(act);
            checkForNewVersion.execute();
        }
    }


    /**
     * True when no check was ever recorded. Otherwise it is true only when the reported day
     * difference exceeds 1, so a difference of exactly 1 waits for a later call.
     */
    static boolean isTimeNowToCheckForNewOnlineVersion(MainActivity act) {
        boolean rc;
        String lastCheckedDate = act.getSetting("AppOnlineVerLastCheck"); // "" if not found
        if (lastCheckedDate.isEmpty()) {
            rc = true;
        } else {
            rc = TimeHelper.getDiffDaysGMT(lastCheckedDate) > 1;
        }
        return rc;
    }

    /**
     * Applies the same rule as the check interval, but to the date of the last offer.
     */
    static boolean isTimeNowToOfferUpgradeForNewOnlineVersion(MainActivity act) {
        boolean rc;
        String lastOfferDate = act.getSetting("AppUpgradeLastOffer"); // "" if not found
        if (lastOfferDate.isEmpty()) {
            rc = true;
        } else {
            rc = TimeHelper.getDiffDaysGMT(lastOfferDate) > 1;
        }
        return rc;
    }


    public static class CheckForNewVersionTask extends AsyncTask<Void, String, String> {
        MainActivity mMainActivity;

        CheckForNewVersionTask(MainActivity act) {
            mMainActivity = act;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = "";
            try {
                String pkgName = "com.seltalin.saluto";
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + pkgName + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Takes each element whose own text contains the label and reads its siblings;
                    // the loops keep only the last sibling text of the last match.
                    Elements elements = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : elements) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Any network or parse error leaves "" as the result.
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // Runs on the main thread and overwrites the stored online version, so an empty result
            // clears an earlier value.
            mMainActivity.setSetting("AppOnlineVer", onlineVersion);
        }

    }


}
