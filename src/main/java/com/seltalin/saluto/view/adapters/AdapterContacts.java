/*
 * Shows the app's contacts from a database cursor as a list, one row per contact, wiring each
 * row's icons to actions in MainActivity. Each row's view holder turns its cursor row into a
 * DbModelContact, resets every view to defaults and starts a GetContactInfoAsyncTask. That task
 * reads name days, birthday text and a photo URI off the UI thread and applies them only if the
 * holder still shows the same record id. The static helpers map a phone number or email to a
 * system contact id and check whether that contact has a photo.
 */
package com.seltalin.saluto.view.adapters;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.data.models.DbModelDay;
import com.seltalin.saluto.utils.AppDateUtils;
import com.seltalin.saluto.utils.AppLog;

import java.io.InputStream;
import java.util.List;

/**
 * Rows are built and filled through the base class's wrapped cursor adapter (mCursorAdapter),
 * using the list_item_contact layout passed to setupCursorAdapter.
 */
public class AdapterContacts extends RecyclerViewCursorAdapter<AdapterContacts.ContactItemHolder> {
    //=================================================================================
    public MainActivity getMainActivity() { return mMainActivity; }

    public MainActivity mMainActivity;

    private Context mContext;
    private LayoutInflater mInflater;

    public AdapterContacts(MainActivity act, Context context, Cursor c, int flags) {
        super(context);



        mMainActivity = act;



        mContext = context;

        setupCursorAdapter(c, flags, R.layout.list_item_contact, false);
    }

    @Override
    public ContactItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row view comes from the wrapped cursor adapter's newView. The holder keeps the
        // MainActivity, which it later uses for database reads, drawables and the contact actions.
        return new ContactItemHolder(getMainActivity(), mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent));
    }

    @Override
    public void onBindViewHolder(ContactItemHolder holder, int position) {
        // The cursor is moved to the row first because bindView reads the cursor's current
        // position. bindView gets a null view, since the target is the holder passed to
        // setViewHolder just before.
        mCursorAdapter.getCursor().moveToPosition(position);
        setViewHolder(holder);
        mCursorAdapter.bindView(null, mContext, mCursorAdapter.getCursor());
    }
    
    /**
     * One instance is created per bind and runs once with the holder as its only parameter.
     * doInBackground stores its results in this task's fields, and onPostExecute copies them into
     * the views on the UI thread.
     */
    private class GetContactInfoAsyncTask extends AsyncTask<ContactItemHolder, Void, ContactItemHolder> {

        private Context mCtx;
        private Uri mPhotoUri;
        private List<DbModelDay> mNameDaysList;
        private String mNameDaysStr;
        private String mBDayStr;
        private DbModelContact mContactItem;

        public GetContactInfoAsyncTask(Context ctx, DbModelContact itm) {
            super();
            mCtx = ctx;
            mContactItem = itm;
        }

        @Override
        protected ContactItemHolder doInBackground(ContactItemHolder... params) {
            // The only parameter is the holder that called execute(this) in setViewHolderValues.
            ContactItemHolder vhldr = params[0];

            mPhotoUri = null;
            try {
                if (mContactItem != null) {
                    // Name days and birthday come first: the photo look-up below throws without the
                    // contacts permission.
                    mNameDaysStr = "";
                    mBDayStr = "";
                    mNameDaysList = MyDataBase.getContactNameDaysArray(vhldr.mCrrContactItem, getMainActivity());
                    // A birthday is shown only when both month and day are positive; the year is
                    // never used. For example, month 3 and day 7 give the month name from
                    // getMonthNameA followed by " 7".
                    if (mContactItem.mContactBirthDateMonth > 0 && mContactItem.mContactBirthDateDay > 0) {
                        mBDayStr = AppDateUtils.getMonthNameA(getMainActivity(), mContactItem.mContactBirthDateMonth) + " " + String.valueOf(mContactItem.mContactBirthDateDay);
                    }

                    InputStream photo_stream = null;

                    String cntId = "";
                    // A phone number is preferred over an email. With neither, cntId stays "" and
                    // no photo lookup is made.
                    if (mContactItem.mContactPhone1 != null && !mContactItem.mContactPhone1.isEmpty()) {
                        cntId = fetchContactIdFromPhoneNumber(mCtx, mContactItem.mContactPhone1);
                    } else if (mContactItem.mContactEmail1 != null && !mContactItem.mContactEmail1.isEmpty()) {
                        cntId = fetchContactIdFromEmail(mCtx, mContactItem.mContactEmail1);
                    }

                    // An email with no matching contact comes back as "0", not "". That value
                    // passes this check and goes on to getPhotoUri.
                    if (cntId != null && !cntId.isEmpty()) {
                        mPhotoUri = getPhotoUri(mCtx, cntId);
                        // A Photo data row alone does not keep the URI: the photo stream must also
                        // open. If it comes back null the URI is cleared, so the default image
                        // stays. The stream is closed at once, because setImageURI later reads the
                        // photo again from the URI.
                        if (mPhotoUri != null) {
                            Uri my_contact_Uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, cntId);
                            photo_stream = ContactsContract.Contacts.openContactPhotoInputStream(getMainActivity().getContentResolver(), my_contact_Uri);
                            if (photo_stream == null) {
                                mPhotoUri = null;
                            } else {
                                photo_stream.close();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure here, such as a missing permission or a non-numeric id in
                // getPhotoUri, only drops the photo. The name-day list and birthday text set
                // earlier in the try block are kept.
                AppLog.d("ContentValues", "33x445 Contact image retrieve failed with error: " + e.getMessage());
                mPhotoUri = null;
            }
            return vhldr;
        }

        @Override
        protected void onPostExecute(ContactItemHolder result) {
            // A recycled holder may now show another record. In that case the exception jumps to
            // the catch, and the stale result changes no view.
            try {
                // the holder may have been rebound to another contact meanwhile
                if (!result.isMyHolder(mContactItem.mRecId)) {
                    throw new Exception("Not mine holder! Skip value set.");
                }

                if (mPhotoUri != null) {
                    result.mContactPhotoImg.setImageURI(mPhotoUri);
                    AppLog.d("ContentValues", "33x44 name[" + mContactItem.mContactName + "] imgUri[" + mPhotoUri.toString() + "] ");
                }
                if (mNameDaysList != null && mNameDaysList.size() > 0) {
                    // Only the first three name days count. Entry 0 starts the text, entry 1 is
                    // appended after ", ", and entry 2 only appends "..." as a marker that more
                    // exist. For example, dates A, B and C give "A, B...". Entries with an empty
                    // date string are skipped.
                    for (int j = 0; j < 5; j++) {
                        String str = "";
                        if (j < mNameDaysList.size()) {
                            DbModelDay dd = mNameDaysList.get(j);
                            if (dd != null && dd.mDayName != null) {
                                str = dd.getDayDateStr(getMainActivity());
                            }
                        }

                        if (! str.isEmpty()) {
                            switch(j) {
                                case 0:
                                    mNameDaysStr = str;
                                    break;
                                case 1:
                                    mNameDaysStr = mNameDaysStr + ", " + str;
                                    break;
                                case 2:
                                    mNameDaysStr = mNameDaysStr  + "...";
                                    break;
                            }
                        }
                    }
                    // All name days go into the first name-day TextView. It becomes visible only
                    // when the text is non-empty; the other four stay hidden as
                    // setViewHolderValues left them.
                    if (!mNameDaysStr.isEmpty()) {
                        result.mContactNameDay1.setText(mNameDaysStr);
                        result.mContactNameDay1.setVisibility(View.VISIBLE);
                    }
                }

                // Set even when empty, so a contact without a birthday shows a blank field.
                result.mContactBirthdate.setText(mBDayStr);

            } catch (Exception e) {
                // nothing to do on exceptions
                AppLog.d("ContentValues", "33x38 " + e.getMessage());
            }
        }
    };

    /**
     * Holds the row's views and the contact currently bound. mRecId is the record id the async
     * task checks before it writes results back.
     */
    public class ContactItemHolder extends RecyclerViewCursorViewHolder  {
        public MainActivity mMainActivity;

        public MainActivity getMainActivity() { return mMainActivity; }

        public int mRecId;
        public boolean isMyHolder(int aRecId) { return mRecId == aRecId; }

        DbModelContact mCrrContactItem;

        protected View mDayHolderView;
        public TextView mContactName;
        public ImageView mContactPhotoImg;
        public TextView mContactPhone1;
        public TextView mContactPhone2;
        public TextView mContactPhone3;
        public TextView mContactEmail;
        public TextView mContactNameDay1;
        public TextView mContactNameDay2;
        public TextView mContactNameDay3;
        public TextView mContactNameDay4;
        public TextView mContactNameDay5;
        public TextView mContactBirthdate;
        public View mExtraInfoView;
        public View mCnrImportant;
        public ImageView mImportant;
        public ImageView mImportantNot;
        public View mCnrVisible;
        public ImageView mVisible;
        public ImageView mVisibleNot;
        public View mCnrInfo;
        public ImageView mInfo;
        public ImageView mImgShowMenu;
        
        /**
         * Only one icon of the pair is shown: the visible icon for true, the not-visible icon for
         * false.
         */
        public void setVisible(boolean val) {
            mVisible.setVisibility( (val) ? View.VISIBLE : View.GONE);
            mVisibleNot.setVisibility( (val) ? View.GONE : View.VISIBLE);
        }
        
        /**
         * Same one-of-two icon rule as setVisible, applied to the important icons.
         */
        public void setImportant(boolean val) {
            mImportant.setVisibility( (val) ? View.VISIBLE : View.GONE);
            mImportantNot.setVisibility( (val) ? View.GONE : View.VISIBLE);
        }

        public ContactItemHolder(MainActivity act, View view) {
            super(view);

            mMainActivity = act;

            mDayHolderView = view.findViewById(R.id.layout_contact_info);
            mContactName = (TextView) view.findViewById(R.id.text_contact_name);
            mContactPhotoImg = (ImageView) view.findViewById(R.id.img_user_photo);
            mContactPhone1 = (TextView) view.findViewById(R.id.text_contact_phone1);
            mContactPhone2 = (TextView) view.findViewById(R.id.text_contact_phone2);
            mContactPhone3 = (TextView) view.findViewById(R.id.text_contact_phone3);
            mContactEmail = (TextView) view.findViewById(R.id.text_contact_email);
            mContactNameDay1 = (TextView) view.findViewById(R.id.text_contact_name_days1);
            mContactNameDay2 = (TextView) view.findViewById(R.id.text_contact_name_days2);
            mContactNameDay3 = (TextView) view.findViewById(R.id.text_contact_name_days3);
            mContactNameDay4 = (TextView) view.findViewById(R.id.text_contact_name_days4);
            mContactNameDay5 = (TextView) view.findViewById(R.id.text_contact_name_days5);
            mContactBirthdate = (TextView) view.findViewById(R.id.text_contact_birthdate);
            mExtraInfoView = view.findViewById(R.id.layout_extra_info);

            mCnrImportant = view.findViewById(R.id.container_contact_close);
            mImportant = (ImageView)view.findViewById(R.id.image_contact_important);
            mImportantNot = (ImageView)view.findViewById(R.id.image_contact_not_important);

            mCnrVisible = view.findViewById(R.id.container_contact_visibility);
            mVisible = (ImageView)view.findViewById(R.id.image_contact_visible);
            mVisibleNot = (ImageView)view.findViewById(R.id.image_contact_not_visible);

            mCnrInfo = view.findViewById(R.id.container_contact_info);
            mInfo = (ImageView)view.findViewById(R.id.image_contact_info);

            mImgShowMenu = (ImageView)view.findViewById(R.id.image_show_menu);
        }

        @Override
        public void bindCursor(Cursor cursor) {
            // Each bind builds a new DbModelContact from the current cursor row. The click
            // listeners are set again on every bind, and they read the mCrrContactItem field when
            // clicked, so they act on whichever contact the holder holds at that moment.
            mCrrContactItem = new DbModelContact(cursor);
            setViewHolderValues();
            setHandlers();
        }

        /**
         * Holders are recycled, so every view is reset to its default here. Without this, the
         * previous contact's name days, birthday and photo would stay until the new task finishes,
         * or stay for good when the new contact has none.
         */
        private void setViewHolderValues() {
            mContactName.setText(mCrrContactItem.mContactName);

            String str = mCrrContactItem.mContactPhone1;
            // A second phone is not shown, only hinted at: "555" with a second number present
            // becomes "555...".
            if (! str.isEmpty()) {
                if (mCrrContactItem.mContactPhone2 != null && ! mCrrContactItem.mContactPhone2.isEmpty()) {
                    str = str + "...";
                }
            }
            mContactPhone1.setText(str);
            mContactPhone2.setVisibility(View.GONE);
            mContactPhone3.setVisibility(View.GONE);

            mContactEmail.setText(mCrrContactItem.mContactEmail1);

            mContactNameDay1.setVisibility(View.GONE);
            mContactNameDay2.setVisibility(View.GONE);
            mContactNameDay3.setVisibility(View.GONE);
            mContactNameDay4.setVisibility(View.GONE);
            mContactNameDay5.setVisibility(View.GONE);

            mContactNameDay1.setText("");
            mContactNameDay2.setText("");
            mContactNameDay3.setText("");
            mContactNameDay4.setText("");
            mContactNameDay5.setText("");

            mContactBirthdate.setText("");

            mContactPhotoImg.setImageDrawable(ContextCompat.getDrawable(getMainActivity(), R.drawable.user_default));

            // Must be set before the task starts, because its onPostExecute compares against this
            // value.
            mRecId = mCrrContactItem.mRecId;

            // Runs again after every bind and every edit. Older tasks for a different record are
            // filtered out by isMyHolder when they finish.
            GetContactInfoAsyncTask ldr = new GetContactInfoAsyncTask(getMainActivity(), mCrrContactItem);
            ldr.execute(this);

            mExtraInfoView.setVisibility(View.GONE);

            // The stored flag means hidden, so it is inverted: a contact that is not hidden shows
            // the visible icon.
            setVisible(! mCrrContactItem.mHideFlag);
            setImportant(mCrrContactItem.mContactCloseRelation);

            mContactName.setSelected(true);
        }

        private void setHandlers() {
            // The icon is updated first, then MainActivity receives the item while it still holds
            // the old flag, and only then is the local flag flipped. Reordering these steps
            // changes the value MainActivity sees.
            mCnrImportant.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                setImportant(! mCrrContactItem.mContactCloseRelation);
                getMainActivity().markImportantOrNotContact(mCrrContactItem, null);
                    mCrrContactItem.mContactCloseRelation = ! mCrrContactItem.mContactCloseRelation;
                }
            });

            mCnrVisible.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Passing the current hide flag shows the opposite state: a hidden contact
                    // (true) now gets the visible icon. As with the important toggle, MainActivity
                    // receives the item before its flag is flipped.
                    setVisible(mCrrContactItem.mHideFlag);
                    getMainActivity().hideOrUnhideOrRemoveContact(mCrrContactItem, false, null);
                    mCrrContactItem.mHideFlag = ! mCrrContactItem.mHideFlag;
                }
            });

            mCnrInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                // The callback copies the edited fields into the current item and calls
                // setViewHolderValues again. That resets the views and starts a new info task; the
                // listeners need no re-binding because they read the field.
                getMainActivity().addOrEditContact(mCrrContactItem, null, null, new MainActivity.OnContactChanged() {
                        public void OnContactChanged(String cnm, String cph, String cem, boolean ccr, int cbdd, int cbdm, int cbdy) {
                        mCrrContactItem.mContactName = cnm;
                        mCrrContactItem.mContactPhone1 = cph;
                        mCrrContactItem.mContactEmail1 = cem;
                        mCrrContactItem.mContactBirthDateMonth = cbdm;
                        mCrrContactItem.mContactBirthDateDay = cbdd;
                        mCrrContactItem.mContactBirthDateYear = cbdy;
                        mCrrContactItem.mContactCloseRelation = ccr;
                            setViewHolderValues();
                        }
                    });
                }
            });

            mDayHolderView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Tapping the contact info area toggles the extra-info section. isShown is
                    // also false while an ancestor view is hidden, and in that case the tap makes
                    // the section visible.
                    mExtraInfoView.setVisibility( (mExtraInfoView.isShown()) ? View.GONE : View.VISIBLE );
                }
            });
        }
    }

    /**
     * Looks up the number through PhoneLookup's filter URI and returns the _ID of the first match.
     * It returns "" when nothing matches or the query returns no cursor.
     */
    public static String fetchContactIdFromPhoneNumber(Context ctx, String phoneNumber) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));

        Cursor cursor = ctx.getContentResolver().query(uri,
                new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Contacts._ID},
                null, null, null);

        String contactId = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            }
            cursor.close();
        }

        return contactId;
    }

    /**
     * Looks up the email through the Email filter URI and returns the first match's CONTACT_ID as
     * text. With no match it returns "0", unlike the phone lookup's "". moveToNext moves from
     * before the first row onto the first row.
     */
    public static String fetchContactIdFromEmail(Context ctx, String email) {
        long contactId = 0;
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                Uri.encode(email));
        ContentResolver contentResolver = ctx.getContentResolver();
        Cursor contactLookup = contentResolver.query(uri,
                new String[]{ContactsContract.Data.CONTACT_ID,
                        ContactsContract.Data.DISPLAY_NAME}, null, null, null);

        try {
            if (contactLookup != null && contactLookup.getCount() > 0) {
                contactLookup.moveToNext();
                contactId = contactLookup.getLong(contactLookup
                        .getColumnIndex(ContactsContract.Data.CONTACT_ID));
            }
        } finally {
            if (contactLookup != null) {
                contactLookup.close();
            }
        }
        return String.valueOf(contactId);
    }

    /**
     * Returns a URI only when the contact has a Data row with the Photo MIME type. The URI is the
     * contact's URI with the photo directory appended; the photo data itself is not read here.
     */
    public static Uri getPhotoUri(Context ctx, String contactId) {
        boolean rc = false;
        ContentResolver contentResolver = ctx.getContentResolver();

        try {
            Cursor cursor = contentResolver
                    .query(ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID
                                    + "=? AND "
                                    + ContactsContract.Data.MIMETYPE
                                    + "=?",
                            new String[]{contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE},
                            null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    rc = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (!rc) return null;

        // Long.parseLong sits outside the try block, so a non-numeric id such as "" throws
        // NumberFormatException to the caller. In doInBackground that lands in its catch-all
        // handler.
        Uri my_contact_Uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        return Uri.withAppendedPath(my_contact_Uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }
}
