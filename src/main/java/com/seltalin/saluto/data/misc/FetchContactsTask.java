/*
 * Copies the device's contacts into the app database on a background thread while a progress
 * dialog counts up. onPreExecute shows the dialog, and doInBackground runs fetchContacts. That
 * method walks the contacts cursor and, for each contact, queries phones, emails and a birthday
 * event, builds a DbModelContact, hands it to MyDataBase.addOrUpdateContact and then calls
 * publishProgress. onProgressUpdate turns the processed and total counters into a percentage.
 * onPostExecute dismisses the dialog, shows a success or error toast based on the error fields
 * that doInBackground set, and then runs the OnFinished callback.
 */
package com.seltalin.saluto.data.misc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.seltalin.saluto.R;
import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.utils.AppDateUtils;
import com.seltalin.saluto.utils.AppLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FetchContactsTask extends AsyncTask<String, Void, String> {

    /**
     * Log tag for every AppLog call in this class.
     */
    protected static final String TAG = FetchContactsTask.class.getSimpleName();
    /**
     * Row count of the main contacts cursor, set in fetchContacts before the loop starts; it is
     * the divisor of the progress percentage.
     */
    int mContactsTotalCnt;
    /**
     * Contacts handled so far. It is incremented after each save attempt whether or not the save
     * succeeded, so it reaches the total on a full run.
     */
    int mContactsCrrCnt;
    /**
     * Written on the worker thread in doInBackground and read in hideProgress from onPostExecute,
     * which AsyncTask runs on the UI thread after doInBackground returns.
     */
    boolean mIsError;
    /**
     * Text appended to the error toast; doInBackground replaces a null message with "" so the
     * toast does not end in the word null.
     */
    String mErrorStr;
    /**
     * Created in showProgress; hideProgress and onProgressUpdate check it for null before using
     * it.
     */
    ProgressDialog mProgress;
    /**
     * May be null; when set, it is invoked once on the UI thread after the dialog is dismissed and
     * the toast shown.
     */
    OnFinished mCallBack;

    /**
     * Notified from onPostExecute, so the import has finished, successfully or with its error
     * recorded, when it runs.
     */
    public interface OnFinished {
        void OnFinished ();
    }

    private Activity mActivity;

    /**
     * The activity supplies string lookups, the content resolver, the base context for toasts and
     * the window for the progress dialog.
     */
    public FetchContactsTask(Activity activity, OnFinished callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    /**
     * Runs from onPreExecute on the UI thread. Touching outside the dialog does not close it, so
     * it stays up until hideProgress dismisses it.
     */
    public void showProgress() {
        mProgress = new ProgressDialog(mActivity);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage(getString(R.string.msg_loadContactsFromPhone));
        mProgress.show();
    }

    /**
     * The success toast is short, while the error toast is long and carries mErrorStr after a
     * single space.
     */
    public void hideProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }

        if (mIsError == false) {
            Toast.makeText(getContext(), getString(R.string.msg_loadContactsFromPhoneFinished), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.msg_loadContactsFromPhoneFinishedError) + " " + mErrorStr, Toast.LENGTH_LONG).show();
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getString(int id) {
        return getActivity().getString(id);
    }

    /**
     * Toasts are built from the activity's base context rather than the activity itself.
     */
    public Context getContext() {
        return getActivity().getBaseContext();
    }

    @Override
    protected void onPreExecute() {
        showProgress();
    }

    /**
     * The error fields are reset before the import. Any exception escaping fetchContacts is turned
     * into mIsError and mErrorStr so that it reaches the user as a toast. The returned value is
     * always null and onPostExecute does not use it.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            mIsError = false;
            mErrorStr = "";
            fetchContacts();
        } catch (Exception e) {
            mIsError = true;
            mErrorStr = e.getMessage();
            // Exception.getMessage can return null, for example for a bare NullPointerException.
            if (mErrorStr == null) {
                mErrorStr = "";
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread after each publishProgress. publishProgress is called only inside the
     * loop, where the total is above zero, so the divisor is never zero here. Example: 3 of 8
     * contacts gives 0.375, and (int)(37.5) shows 37%. The cast truncates, so 100% appears only
     * after the last contact.
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        float percentage = (float) mContactsCrrCnt / (float) mContactsTotalCnt;
        if (mProgress != null) {
            mProgress.setMessage(getString(R.string.msg_loadContactsFromPhoneProgress) + " " + String.valueOf((int) (percentage * 100.0)) + "%");
        }
    }

    @Override
    protected void onPostExecute(String result) {
        hideProgress();
        if (mCallBack != null) {
            mCallBack.OnFinished();
        }
    }

    private long millis() {
        return System.currentTimeMillis();
    }

    /**
     * Synchronous: it queries the content resolver and writes the database on the calling thread,
     * so it belongs in doInBackground. The phone, email, birthday and save steps each have their
     * own try/catch. A failure in one is only logged and leaves that field at its default ("" or
     * 0), and the loop moves on. Reading the id or name itself is not guarded, so an exception
     * there ends the whole import and reaches doInBackground's catch.
     */
    public void fetchContacts() {
        long timeStart = 0;
        long timeFinished = 0;
        long timeTotal = 0;
        long timeLoop = 0;
        long timeReadContactStart = 0;
        long timeReadContactFinish = 0;
        long readContactsTimeSum = 0;
        long readContactPhoneTimeSum = 0;
        long readContactEmailTimeSum = 0;
        long readContactBDayTimeSum = 0;
        long readContactPhotoTimeSum = 0;
        long saveContactsTimeSum = 0;

        // Taken before the main query, so timeTotal includes the query time and timeLoop does not.
        long startTime = millis();

        final Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        final String _ID = ContactsContract.Contacts._ID;
        final String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
        final String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
        final Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        final String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        final String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
        final Uri EmailCONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        final String EmailCONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
        final String DATA = ContactsContract.CommonDataKinds.Email.DATA;
        StringBuffer output = new StringBuffer();
        ContentResolver contentResolver = getActivity().getContentResolver();
        // A null projection returns every column. The whole table is counted up front so that
        // progress has a fixed total.
        Cursor cursor = contentResolver.query(CONTENT_URI, null, null, null, null);
        // A null cursor counts as zero contacts; the loop is then skipped and only the timing log
        // runs.
        mContactsTotalCnt = (cursor == null) ? 0 : cursor.getCount();
        mContactsCrrCnt = 0;
        long timeStartLoop = millis();
        // Loop for every contact in the phone
        if (mContactsTotalCnt > 0 && cursor != null && cursor.moveToFirst()) {
            do {
                timeReadContactStart = millis();
                // Kept as a string because it is passed as a selection argument in the phone and
                // email queries.
                String contact_id = cursor.getString(cursor.getColumnIndex(_ID));
                String name = cursor.getString(cursor
                        .getColumnIndex(DISPLAY_NAME));

                String phoneNumber1 = "";
                String phoneNumber2 = "";
                String phoneNumber3 = "";
                String email1 = "";
                String email2 = "";
                String email3 = "";
                String birthDayReal = "";
                String birthDayFormat = "";
                int birthDayDay = 0;
                int birthDayMonth = 0;

                timeStart = millis();
                // read Phones
                try {
                    // HAS_PHONE_NUMBER is read as text and parsed. If the parse throws, the catch
                    // below leaves all three numbers as "".
                    int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(HAS_PHONE_NUMBER)));
                    if (hasPhoneNumber > 0) {
                        // Phone rows are selected by this contact's id through a bound "?"
                        // argument.
                        Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, Phone_CONTACT_ID + " = ?", new String[]{contact_id}, null);
                        if (phoneCursor != null) {
                            // At most the first three numbers are kept, each cleaned with
                            // cleanUpPhone, which turns a null number into "".
                            if (phoneCursor.moveToFirst()) {
                                phoneNumber1 = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));
                                phoneNumber1 = cleanUpPhone(phoneNumber1);
                            }
                            if (phoneCursor.moveToNext()) {
                                phoneNumber2 = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));
                                phoneNumber2 = cleanUpPhone(phoneNumber2);
                                // Numbers are compared after cleaning. "8 612 34567" and
                                // "+37061234567" both become "+37061234567", so the second slot is
                                // cleared.
                                if (phoneNumber1.equals(phoneNumber2))
                                    phoneNumber2 = "";
                            }
                            if (phoneCursor.moveToNext()) {
                                phoneNumber3 = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));
                                phoneNumber3 = cleanUpPhone(phoneNumber3);
                                // The third number is checked against both earlier slots. A
                                // cleared second slot holds "", so it matches only a third number
                                // that also cleaned to "".
                                if (phoneNumber1.equals(phoneNumber3) || phoneNumber2.equals(phoneNumber3))
                                    phoneNumber3 = "";
                            }
                            phoneCursor.close();
                        }
                    }
                } catch (Exception e) {
                    AppLog.d(TAG, "33x31 " + e.getMessage());
                }
                timeFinished = millis();
                readContactPhoneTimeSum += (timeFinished - timeStart);
                timeStart = millis();
                // Read email addresses
                try {
                    // Emails take the first three DATA values in cursor order, with no cleaning
                    // and no duplicate check.
                    Cursor emailCursor = contentResolver.query(EmailCONTENT_URI, null, EmailCONTACT_ID + " = ?", new String[]{contact_id}, null);
                    if (emailCursor != null) {
                        if (emailCursor.moveToFirst()) {
                            email1 = emailCursor.getString(emailCursor.getColumnIndex(DATA));
                        }
                        if (emailCursor.moveToNext()) {
                            email2 = emailCursor.getString(emailCursor.getColumnIndex(DATA));
                        }
                        if (emailCursor.moveToNext()) {
                            email3 = emailCursor.getString(emailCursor.getColumnIndex(DATA));
                        }
                        emailCursor.close();
                    }
                } catch (Exception e) {
                    AppLog.d(TAG, "33x32 " + e.getMessage());
                }
                timeFinished = millis();
                readContactEmailTimeSum += (timeFinished - timeStart);
                timeStart = millis();
                // read birthDat
                try {
                    // Keeps only this contact's rows that carry the Event MIME type and the
                    // birthday type, so anniversaries and other events are excluded.
                    String where = ContactsContract.CommonDataKinds.Event.TYPE + "=" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + " and " + ContactsContract.CommonDataKinds.Event.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' and " + ContactsContract.CommonDataKinds.Event.CONTACT_ID + " = " + contact_id;
                    String[] projection = new String[]{ContactsContract.CommonDataKinds.Event.START_DATE, ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.MIMETYPE};
                    String[] selectionArgs = null;
                    String sortOrder = ContactsContract.Contacts.DISPLAY_NAME;
                    Cursor birthdayCur = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, where, selectionArgs, sortOrder);
                    if (birthdayCur != null) {
                        // Only the first matching row's START_DATE is kept, even if the contact
                        // has several birthday rows.
                        if (birthdayCur.moveToFirst()) {
                            birthDayReal = birthdayCur.getString(birthdayCur.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
                        }
                        birthdayCur.close();
                    }
                } catch (Exception e) {
                    AppLog.d(TAG, "33x33 " + e.getMessage());
                }
                // parse month and day of the birthday
                if (birthDayReal != null && birthDayReal.isEmpty() == false) {
                    try {
                        birthDayFormat = AppDateUtils.determineDateFormat(birthDayReal);
                        if (birthDayFormat != null) {
                            DateTimeFormatter formatter = DateTimeFormat.forPattern(birthDayFormat);
                            DateTime bdt = formatter.parseDateTime(birthDayReal);
                            birthDayMonth = bdt.getMonthOfYear();
                            birthDayDay = bdt.getDayOfMonth();
                        }
                        AppLog.d(TAG, "33x3555 bd[" + birthDayReal + "] bdf[" + birthDayFormat + "] bdM[" + birthDayMonth + "] bdD[" + birthDayDay + "]");
                    } catch (Exception e) {
                        AppLog.d(TAG, "33x35 " + e.getMessage());
                    }
                }
                timeFinished = millis();
                readContactBDayTimeSum += (timeFinished - timeStart);
                timeStart = millis();
                timeFinished = millis();
                readContactPhotoTimeSum += (timeFinished - timeStart);
                timeReadContactFinish = millis();

                // Per-contact read time, covering the phone, email and birthday steps but not the
                // save.
                readContactsTimeSum += (timeReadContactFinish - timeReadContactStart);

                // save contact
                timeStart = millis();
                try {
                    // The display name fills both the initial and the current name field. Phones
                    // are stored in cleaned form, and emails and the birthday text are stored
                    // exactly as read.
                    DbModelContact contact = new DbModelContact();
                    contact.mContactNameInitial = name;
                    contact.mContactName = name;
                    contact.mContactPhone1 = phoneNumber1;
                    contact.mContactPhone2 = phoneNumber2;
                    contact.mContactPhone3 = phoneNumber3;
                    contact.mContactBirthDate = birthDayReal;
                    contact.mContactEmail1 = email1;
                    contact.mContactEmail2 = email2;
                    contact.mContactEmail3 = email3;
                    contact.mContactBirthDateMonth = birthDayMonth;
                    contact.mContactBirthDateDay = birthDayDay;
                    AppLog.d(TAG, "33x34 [" + name + "] android[" + contact_id + "] pho1[" + phoneNumber1 + "] eml1[" + email1 + "] pho2[" + phoneNumber2 + "] eml2[" + email2 + "] pho3[" + phoneNumber3 + "] eml3[" + email3 + "] bd[" + birthDayReal + "] bdf[" + birthDayFormat + "] bdd[" + birthDayDay + "] bdm[" + birthDayMonth + "]");
                    // Each contact goes to the database right after it is read, one call per
                    // contact, instead of being batched after the loop.
                    MyDataBase.getInstance(getContext()).addOrUpdateContact(contact);
                } catch (Exception e) {
                    AppLog.d(TAG, "33x38 " + e.getMessage());
                }
                timeFinished = millis();
                saveContactsTimeSum += (timeFinished - timeStart);

                mContactsCrrCnt++;

                // publish progress
                publishProgress();

            } while (cursor.moveToNext());
        }

        // Closed only after the loop ends; the phone, email and birthday cursors are each closed
        // inside their own step.
        if (cursor != null) {
            cursor.close();
        }

        timeFinished = millis();
        timeLoop = (timeFinished - timeStartLoop);
        timeTotal = (timeFinished - startTime);

        // Sums are in milliseconds and are printed as seconds through m2s; for example, 1234
        // prints as 1.234.
        AppLog.l2f(TAG, "fetchContacts:  readPhone: " + m2s(readContactPhoneTimeSum));
        AppLog.l2f(TAG, "fetchContacts:  readEmail: " + m2s(readContactEmailTimeSum));
        AppLog.l2f(TAG, "fetchContacts:   readBDay: " + m2s(readContactBDayTimeSum));
        AppLog.l2f(TAG, "fetchContacts:  readPhoto: " + m2s(readContactPhotoTimeSum));
        AppLog.l2f(TAG, "fetchContacts:  readContactsTimeSum: " + m2s(readContactsTimeSum));
        AppLog.l2f(TAG, "fetchContacts:  saveContactsTimeSum: " + m2s(saveContactsTimeSum));
        AppLog.l2f(TAG, "fetchContacts:             timeLoop: " + m2s(timeLoop));
        AppLog.l2f(TAG, "fetchContacts:            timeTotal: " + m2s(timeTotal));
        AppLog.l2f(TAG, "fetchContacts:  ContactsTotalCnt[" + mContactsTotalCnt + "] ContactsRedCnt[" + mContactsCrrCnt + "]");
    }

    /**
     * Keeps digits, plus a '+' only as the very first character, then normalises to +370 form.
     * Examples: "8 (612) 34567" gives "861234567", then "+37061234567". "370612..." gives
     * "+370612...". Input already starting with '+' is left unchanged. Input with no digits gives
     * "", and so does a null phone.
     */
    protected String cleanUpPhone(String phone) {
        String rc = "";
        String ch = "";
        String allowedChars = "0123456789";
        for (int i = 0; phone != null && i < phone.length(); i++) {
            ch = phone.substring(i, i + 1);
            // A '+' after index 0 is dropped like spaces or dashes, so "61+2" becomes "612".
            if ("+".equals(ch) && i == 0) {
                rc = rc + ch;
                continue;
            }
            if (allowedChars.contains(ch)) {
                rc = rc + ch;
                continue;
            }
        }
        if (!rc.isEmpty()) {
            // A result that starts with any other digit, for example "61234567", is returned as
            // bare digits with no country prefix.
            if (rc.startsWith("370")) {
                rc = "+" + rc;
            } else if (rc.startsWith("8")) {
                rc = "+370" + rc.substring(1);
            }
        }
        return rc;
    }

    /**
     * Converts milliseconds to a seconds string for the timing log. The pattern keeps up to three
     * decimals and drops trailing zeros, and Double.valueOf followed by String.valueOf then
     * re-renders the value. So 1500 gives "1.5" and 0 gives "0.0". Any exception yields "".
     */
    private String m2s(long m) {
        String rc = "";
        try {
            // fixed symbols so the result parses back as a double in any locale
            DecimalFormat secondsFormat = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
            rc = String.valueOf(Double.valueOf(secondsFormat.format(((double) m / 1000))));
        } catch (Exception e) {
        }
        return rc;
    }

    /**
     * Walks the same contacts table as fetchContacts. For each contact whose phone flag is above
     * zero, it queries phones, emails, notes, postal addresses, IMs and organizations in turn and
     * closes each cursor after reading it. Of these values, only the first note is written out, to
     * standard output.
     */
    public void readContacts() {

        ContentResolver cr = getActivity().getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    pCur.close();

                    // get email and type

                    Cursor emailCur = cr.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (emailCur.moveToNext()) {
                        String email = emailCur.getString(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        String emailType = emailCur.getString(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2));
                        int type = emailCur.getInt(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA2));
                        String customLabel = emailCur.getString(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA3));
                        // getTypeLabel maps the numeric email type to a localized label and uses
                        // customLabel when the type is the custom one.
                        CharSequence emailTypeStr = ContactsContract.CommonDataKinds.Email.getTypeLabel(
                                getActivity().getResources(), type, customLabel);


                    }
                    emailCur.close();

                    // get note

                    String noteWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] noteWhereParams = new String[]{id,
                            ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
                    Cursor noteCur = cr.query(ContactsContract.Data.CONTENT_URI, null, noteWhere, noteWhereParams, null);
                    if (noteCur.moveToFirst()) {
                        String note = noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                        System.out.println("Note " + note);
                    }
                    noteCur.close();

                    // Get Postal Address

                    String addrWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] addrWhereParams = new String[]{id,
                            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
                    Cursor addrCur = cr.query(ContactsContract.Data.CONTENT_URI,
                            null, addrWhere, addrWhereParams, null);
                    while (addrCur.moveToNext()) {
                        String poBox = addrCur.getString(
                                addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
                        String street = addrCur.getString(
                                addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                        String city = addrCur.getString(
                                addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                        String state = addrCur.getString(
                                addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
                        String postalCode = addrCur.getString(
                                addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                        String country = addrCur.getString(
                                addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                        String type = addrCur.getString(
                                addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));

                    }
                    addrCur.close();

                    // Get IMs
                    String imWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] imWhereParams = new String[]{id,
                            ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE};
                    Cursor imCur = cr.query(ContactsContract.Data.CONTENT_URI, null, imWhere, imWhereParams, null);
                    if (imCur.moveToFirst()) {
                        String imName = imCur.getString(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
                        String imType;
                        imType = imCur.getString(imCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.TYPE));
                    }
                    imCur.close();

                    // get orgranization
                    String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] orgWhereParams = new String[]{id,
                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                    Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, null, orgWhere, orgWhereParams, null);
                    if (orgCur.moveToFirst()) {
                        String orgName = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
                        String title = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                    }
                    orgCur.close();
                }
            }
        }
        cur.close();
    }
}
