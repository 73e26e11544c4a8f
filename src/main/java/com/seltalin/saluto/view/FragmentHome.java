/*
 * Shows one calendar day at a time on a home screen: the date, its other-days text, the zodiac
 * sign, name days, and contacts who have a birthday or name day that day. The day changes through
 * fling gestures, a three-tag navigation strip, the week label or a date picker. Each of these
 * moves the shared static mCalendar and calls showDayInfo, which reloads three lists from
 * MyDataBase and fills one of the two ViewSwitcher panes. The tag dialogs and the action methods
 * later index those same lists by tag position, so they rely on showDayInfo having loaded them for
 * the day on screen. Edits, hides, removals, calls and screen changes are handed to MainActivity.
 */
package com.seltalin.saluto.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.telephony.SmsManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.androidtagview.ColorFactory;
import com.seltalin.saluto.androidtagview.TagContainerLayout;
import com.seltalin.saluto.androidtagview.TagView;
import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.misc.Zodiac;
import com.seltalin.saluto.data.models.DbModelContact;
import com.seltalin.saluto.data.models.DbModelDay;
import com.seltalin.saluto.utils.AppDateUtils;
import com.seltalin.saluto.utils.AppDialogs;
import com.seltalin.saluto.utils.AppLog;
import com.seltalin.saluto.view.base.AnimationHelper;
import com.seltalin.saluto.view.base.AppBaseFragment;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Implements OnTouchListener so that both day panes can forward raw touch events to
 * mGestureDetector.
 */
public class FragmentHome extends AppBaseFragment implements View.OnTouchListener {

    /**
     * Created in onCreateView with MyGestureListener, and fed every touch event from the two day
     * panes by onTouch.
     */
    private GestureDetector mGestureDetector;
    /**
     * The inflated root is kept because the fling callbacks get no view of their own and must pass
     * one to onSwipeLeft and onSwipeRight.
     */
    private View mRootView;
    /**
     * Holds the two day panes. The id of getNextView tells which set of views is off screen, the
     * plain one or the one with the _next suffix, and every caller of showDayInfo uses it to
     * choose which set to fill.
     */
    private ViewSwitcher mDaySwitcher;
    /**
     * Static, so the chosen day survives fragment recreation and is shared by every instance; it
     * starts at the moment the class is loaded.
     */
    private static DateTime mCalendar = new DateTime();
    /**
     * Formats the dialog date labels as a four-digit year, two-digit month and two-digit day
     * joined by hyphens.
     */
    private static DateTimeFormatter mDateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * Name-day entries for mCalendar, replaced on every showDayInfo call; a name-day tag's
     * position is its index here, which addOrEditDay, hideDay and removeDay depend on.
     */
    private List<DbModelDay> mDayListNameDays;
    /**
     * Contacts with a birthday on mCalendar; the contact actions read this list when aForb is
     * true.
     */
    private List<DbModelContact> mContactsListBirthDays;
    /**
     * Contacts matched to a name day on mCalendar; the contact actions read this list when aForb
     * is false.
     */
    private List<DbModelContact> mContactsListNameDays;
    /**
     * Time of the last arming tap for the two-tap actions. It is static and shared by hideContact,
     * hideDay and removeContact, so an arming tap in any one of them arms all three for 3 seconds.
     */
    private static long mHideActionLastClickTime = 0;
    /**
     * The most recently shown action dialog; the action methods dismiss it before acting.
     */
    private Dialog mDialog;
    /**
     * Rebuilt by every showDayInfo call with mCalendar as its initial date, so opening it from a
     * date label always starts at the day on screen.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Main menu with the new-entry, list and settings actions; it is closed when the extra menu's
     * button is clicked.
     */
    private FloatingActionMenu mFabMenuMain;
    /**
     * Extra menu with the info, intro and privacy actions; it is closed when the main menu's
     * button is clicked.
     */
    private FloatingActionMenu mFabMenuMainExtra;
    /**
     * Filled in onActivityCreated so that the two menu buttons can be revealed one after the
     * other.
     */
    private List<FloatingActionMenu> mMenus = new ArrayList<>();
    /**
     * Created along with the fragment and used only to post the delayed menu-button reveals.
     */
    private Handler mUiHandler = new Handler();

    /**
     * Used as the log tag when a fling throws.
     */
    protected final static String TAG = FragmentHome.class.getSimpleName();

    /**
     * No loader result is handled by this fragment.
     */
    @Override
    protected void loaderFinished(int aLoaderId) {

    }

    /**
     * Turns a mostly horizontal fling over a day pane into a day change. A mostly vertical fling
     * falls through and returns false, leaving the day unchanged.
     */
    private final class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Minimum horizontal travel in pixels.
         */
        private static final int SWIPE_THRESHOLD = 10;
        /**
         * Minimum horizontal speed in pixels per second.
         */
        private static final int SWIPE_VELOCITY_THRESHOLD = 10;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes onTouch return true, so the pane keeps
            // getting the rest of the gesture; with false, the detector would never see the fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            try {
                // Example: down at (100, 200) and up at (160, 220) give diffX 60 and diffY 20. The
                // move is mostly horizontal and over 10 pixels, so with velocityX above 10 it
                // counts; diffX is positive, so it is a right swipe, which goes to the previous
                // day.
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            result = true;
                            onSwipeRight(mRootView);
                        } else {
                            result = true;
                            onSwipeLeft(mRootView);
                        }
                    }
                }
            } catch (Exception exception) {
                // Any exception is only logged, and result stays false unless a swipe method was
                // already reached.
                AppLog.d(FragmentHome.TAG, exception.getMessage());
            }

            return result;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Registered on both day panes in onCreateView; the returned value decides whether the
        // pane keeps receiving the rest of the gesture.
        return mGestureDetector.onTouchEvent(event);
    }


    /**
     * Maps a trimmed name-day search key to the color its name-day tag got, so contacts found by
     * that name get a matching tag. It is created lazily and never cleared, so a key keeps the
     * last color stored for it across days.
     */
    private HashMap<String,Integer> mNameColorMap = null;
    /**
     * Lazily built palette of 20 opaque colors; see getTagColor.
     */
    private List<Integer> mTagColorList = null;

    /**
     * Stores the palette color for position ndx under the name; storing the same name again
     * overwrites its earlier color.
     */
    protected void storeNameTagColor(String nm, int ndx) {
        if (null == mNameColorMap) mNameColorMap = new HashMap<String, Integer>();

        mNameColorMap.put(nm, getTagColor(ndx));
    }

    protected int getNameTagColor(String nm) {
        // Light grey when the name has no stored color.
        int rc = Color.LTGRAY;
        // Example: if the third name-day tag (ndx 2) stored its key, a contact found by that key
        // gets palette entry 2, the same color as that tag.
        if (null != mNameColorMap && mNameColorMap.containsKey(nm))
            rc = mNameColorMap.get(nm);

        return rc;
    }

    /**
     * Every birthday tag uses palette entry 8, which comes from COLORS[8].
     */
    protected int getBDayTagColor() {
        int rc = getTagColor(8);
        return rc;
    }

    /**
     * Builds the palette on first use, prefixing each ColorFactory entry with an ff alpha byte so
     * that every color is fully opaque. Entries 0 to 8 take COLORS[0] to COLORS[8], and entries 9
     * to 19 all take COLORS[9], so the tenth and later name days share one color; ndx must lie
     * between 0 and 19.
     */
    protected int getTagColor(int ndx) {
        if (null == mTagColorList) {
            mTagColorList = new ArrayList<Integer>();
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[0]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[1]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[2]));

            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[3]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[4]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[5]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[6]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[7]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[8]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[9]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[9]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[9]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[9]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[9]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[9]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[9]));

            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[9]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[9]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[9]));
            mTagColorList.add(Color.parseColor("#ff" + ColorFactory.COLORS[9]));
        }

        return mTagColorList.get(ndx);
    }

    /**
     * Adds one tag per name-day entry, in list order, each in the palette color for its position
     * with black text, and records that color under the entry's search key. Returns true when at
     * least one tag was added.
     */
    protected boolean loadNameDaysTags(final Context aCtx, TagContainerLayout aCntnr) {
        boolean rc = false;

        aCntnr.setTags();

        int ndx = 0;

        // With a null list the method returns before any listener is set, so the container ends up
        // with no tags and no click handling.
        if (null == mDayListNameDays) return rc;

        for (DbModelDay item : mDayListNameDays) {
            aCntnr.setTagBackgroundColor(getTagColor(ndx));
            aCntnr.setTagBorderColor(getTagColor(ndx));
            aCntnr.setTagTextColor(Color.BLACK);

            aCntnr.addTag(item.mDayName.trim());

            // The color is stored under the search key rather than the shown name because name-day
            // contacts are matched through mContactFoundByName. This must run before
            // loadContactsNameDaysTags for the colors to line up, and showDayInfo calls them in
            // that order.
            storeNameTagColor(item.mDayNameSearch.trim(), ndx);

            rc = true;
            ndx++;
        }

        aCntnr.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The tag position equals the index in mDayListNameDays because the tags were
                // added in list order.
                onNameDayTagClicked(aCtx, text, position);
            }

            @Override
            public void onTagLongClick(final int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        return rc;
    }

    /**
     * Adds one tag per name-day contact, colored like the name-day tag that found it, or light
     * grey when that name has no stored color. Returns true when any tag was added, and false with
     * no listener set when the list is null.
     */
    protected boolean loadContactsNameDaysTags(final Context aCtx, TagContainerLayout aCntnr) {
        boolean rc = false;

        aCntnr.setTags();

        if (null == mContactsListNameDays) return rc;

        for (DbModelContact item : mContactsListNameDays) {
            String itm = item.mContactName.trim();

            // Looks up by the name that matched the contact, so all contacts found through the
            // same name day share that tag's color.
            int clr = getNameTagColor(item.mContactFoundByName);

            aCntnr.setTagBackgroundColor(clr);
            aCntnr.setTagBorderColor(clr);
            aCntnr.setTagTextColor(Color.BLACK);

            aCntnr.addTag(itm);

            rc = true;
        }

        aCntnr.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The position indexes mContactsListNameDays; the dialog passes it on with aForb
                // false.
                onNameDayContactTagClicked(aCtx, text, position);
            }

            @Override
            public void onTagLongClick(final int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        return rc;
    }

    /**
     * Adds one tag per contact with a birthday on mCalendar, all in the single birthday color, and
     * returns true when any tag was added. mContactsListBirthDays must be non-null, because it is
     * iterated directly.
     */
    protected boolean loadContactsBirthDaysTags(final Context aCtx, TagContainerLayout aCntnr) {
        boolean rc = false;

        aCntnr.setTags();

        aCntnr.setTags();

        // One color serves every birthday tag, so it is fetched once before the loop.
        int clr = getBDayTagColor();

        for (DbModelContact item : mContactsListBirthDays) {
            aCntnr.setTagBackgroundColor(clr);
            aCntnr.setTagBorderColor(clr);
            aCntnr.setTagTextColor(Color.BLACK);

            aCntnr.addTag(item.mContactName.trim());

            rc = true;
        }

        aCntnr.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The position indexes mContactsListBirthDays; the dialog passes it on with aForb
                // true.
                onBirthDayContactTagClicked(aCtx, text, position);
            }

            @Override
            public void onTagLongClick(final int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        return rc;
    }

    /**
     * Reloads the day data for mCalendar and writes it into one pane: the views with the _next
     * suffix when aNext is true, the plain views otherwise. Callers derive aNext from the switcher
     * so that the pane filled is the one being shown. The three list fields replaced here are what
     * the tag click handlers index afterwards.
     */
    public void showDayInfo(View aView, boolean aNext) {
        Locale locale = new Locale("lt", "LT");
        // Sets the process-wide default locale to Lithuanian before the picker is built, so the
        // picker and any later formatting that uses the default locale follow it.
        Locale.setDefault(locale);
        // Joda months run from 1 to 12 while DatePicker months run from 0 to 11, hence minus one
        // here and plus one in the callback. Example: March is Joda month 3, is shown as picker
        // month 2, and a pick of month 2 becomes month 3 again.
        datePickerDialog = new DatePickerDialog(getActivity(), R.style.mydatepicker,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        // Keeps only the picked date, at midnight.
                        mCalendar = new DateTime(selectedYear, selectedMonth + 1, selectedDay, 0, 0);
                        // Refills the pane already on screen without switching: when the
                        // off-screen pane is the _next one, the shown pane is the plain one, so
                        // false is passed.
                        showDayInfo(getView(), mDaySwitcher.getNextView().getId() == R.id.crr_day_info_next ? false : true);
                    }
                },
                mCalendar.getYear(),
                mCalendar.getMonthOfYear() - 1,
                mCalendar.getDayOfMonth());

        Context ctx = getContext();

        MyDataBase.getDayNamedays(mCalendar, aView.getContext());
        String days = MyDataBase.getDayOtherDays(mCalendar, aView.getContext());
        // The zodiac text and image are chosen from the month and day only.
        String zdc = Zodiac.getSign(ctx, mCalendar.getMonthOfYear(), mCalendar.getDayOfMonth());
        Drawable zdci = Zodiac.getSignImg(ctx, mCalendar.getMonthOfYear(), mCalendar.getDayOfMonth());

        // These reads replace the fields the tag handlers index, so a tag position always refers
        // to the lists of the last day filled.
        mDayListNameDays = MyDataBase.getDayNamedaysDayList(mCalendar, aView.getContext());
        mContactsListBirthDays = MyDataBase.getDayBirthdaysContactsList(mCalendar, aView.getContext());
        mContactsListNameDays = MyDataBase.getNamedayContactsList(mCalendar, aView.getContext());

        boolean isBday = false;
        boolean isDay = false;
        boolean isNDay = false;
        boolean isNDayU = false;

        // a card is hidden only when its list is known and empty
        isNDay = !(null != mDayListNameDays && mDayListNameDays.isEmpty());
        isDay = !(null != days && days.isEmpty());
        isBday = !(null != mContactsListBirthDays && mContactsListBirthDays.isEmpty());
        isNDayU = !(null != mContactsListNameDays && mContactsListNameDays.isEmpty());

        // Both branches do the same work on two parallel sets of view ids, so a change to one set
        // needs the same change in the other.
        if (aNext) {
            ((TextView) aView.findViewById(R.id.text_crr_date_month_next)).setText(AppDateUtils.getMonthName(ctx, mCalendar.getMonthOfYear()));
            ((TextView) aView.findViewById(R.id.text_crr_date_day_next)).setText(String.valueOf(mCalendar.getDayOfMonth()));
            ((TextView) aView.findViewById(R.id.text_crr_date_week_day_next)).setText(AppDateUtils.getWeekDayName(ctx, mCalendar.getDayOfWeek()));
            ((TextView) aView.findViewById(R.id.text_crr_year_next)).setText("Metai: " + String.valueOf(mCalendar.getYear()));
            ((TextView) aView.findViewById(R.id.text_crr_year_day_next)).setText("Diena: " + String.valueOf(mCalendar.getDayOfYear()));
            ((TextView) aView.findViewById(R.id.text_crr_year_week_next)).setText("Savaitė: " + String.valueOf(mCalendar.getWeekOfWeekyear()));
            ((TextView) aView.findViewById(R.id.text_crr_day_otherdays_next)).setText(days);
            ((TextView) aView.findViewById(R.id.text_crr_day_zodiac_next)).setText(zdc);
            ((ImageView) aView.findViewById(R.id.image_crr_day_zodiac_next)).setImageDrawable(zdci);
            // Birthday tags come first, then name-day tags, then name-day contacts; the contact
            // colors depend on the map that loadNameDaysTags fills.
            loadContactsBirthDaysTags(ctx, (TagContainerLayout) aView.findViewById(R.id.tag_container_crr_day_birthdays_next));
            loadNameDaysTags(ctx, (TagContainerLayout) aView.findViewById(R.id.tag_container_crr_day_names_next));
            loadContactsNameDaysTags(ctx, (TagContainerLayout) aView.findViewById(R.id.tag_container_crr_nameday_contacts_next));

            // A random saying fills the motivation card, and the card is hidden when the saying is
            // null or empty.
            String msg = MyDataBase.getRandomSaying(aView.getContext());
            if (msg != null && msg.isEmpty() == false) {
                ((TextView) aView.findViewById(R.id.text_crr_empty_msg_next)).setText(msg);
                aView.findViewById(R.id.card_view_crr_motyvation_msg_next).setVisibility(View.VISIBLE);
            } else {
                aView.findViewById(R.id.card_view_crr_motyvation_msg_next).setVisibility(View.GONE);
            }

            aView.findViewById(R.id.card_view_crr_day_names_next).setVisibility(isNDay ? View.VISIBLE : View.GONE);
            aView.findViewById(R.id.card_view_crr_day_otherdays_next).setVisibility(isDay ? View.VISIBLE : View.GONE);
            aView.findViewById(R.id.card_view_crr_day_birthdays_next).setVisibility(isBday ? View.VISIBLE : View.GONE);
            aView.findViewById(R.id.card_view_crr_nameday_contacts_next).setVisibility(isNDayU ? View.VISIBLE : View.GONE);
        } else {
            ((TextView) aView.findViewById(R.id.text_crr_date_month)).setText(AppDateUtils.getMonthName(ctx, mCalendar.getMonthOfYear()));
            ((TextView) aView.findViewById(R.id.text_crr_date_day)).setText(String.valueOf(mCalendar.getDayOfMonth()));
            ((TextView) aView.findViewById(R.id.text_crr_date_week_day)).setText(AppDateUtils.getWeekDayName(ctx, mCalendar.getDayOfWeek()));
            ((TextView) aView.findViewById(R.id.text_crr_year)).setText("Metai: " + String.valueOf(mCalendar.getYear()));
            ((TextView) aView.findViewById(R.id.text_crr_year_day)).setText("Diena: " + String.valueOf(mCalendar.getDayOfYear()));
            ((TextView) aView.findViewById(R.id.text_crr_year_week)).setText("Savaitė: " + String.valueOf(mCalendar.getWeekOfWeekyear()));
            ((TextView) aView.findViewById(R.id.text_crr_day_holidays)).setText(days);
            ((TextView) aView.findViewById(R.id.text_crr_day_zodiac)).setText(zdc);
            ((ImageView) aView.findViewById(R.id.image_crr_day_zodiac)).setImageDrawable(zdci);
            // Same loading order as the _next branch, for the same color dependency.
            loadContactsBirthDaysTags(ctx, (TagContainerLayout) aView.findViewById(R.id.tag_container_crr_day_birthdays));
            loadNameDaysTags(ctx, (TagContainerLayout) aView.findViewById(R.id.tag_container_crr_day_names));
            loadContactsNameDaysTags(ctx, (TagContainerLayout) aView.findViewById(R.id.tag_container_crr_nameday_contacts));

            String msg = MyDataBase.getRandomSaying(aView.getContext());
            if (msg != null && msg.isEmpty() == false) {
                ((TextView) aView.findViewById(R.id.text_crr_empty_msg)).setText(msg);
                aView.findViewById(R.id.card_view_crr_motyvation_msg).setVisibility(View.VISIBLE);
            } else {
                aView.findViewById(R.id.card_view_crr_motyvation_msg).setVisibility(View.GONE);
            }

            aView.findViewById(R.id.card_view_crr_day_names).setVisibility(isNDay ? View.VISIBLE : View.GONE);
            aView.findViewById(R.id.card_view_crr_day_holidays).setVisibility(isDay ? View.VISIBLE : View.GONE);
            aView.findViewById(R.id.card_view_crr_day_birthdays).setVisibility(isBday ? View.VISIBLE : View.GONE);
            aView.findViewById(R.id.card_view_crr_nameday_contacts).setVisibility(isNDayU ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refills the pane on screen for mCalendar without switching panes. The flag is the inverse of
     * the off-screen pane, so the visible pane is the one filled, searched from the view's root
     * view.
     */
    public void refreshHomeView() {
        boolean nxt = mDaySwitcher.getNextView().getId() == R.id.crr_day_info_next ? false : true;
        showDayInfo(getView().getRootView(), nxt);
    }

    /**
     * Opens the name-day action dialog for the tag at pos. Info edits that entry, add new passes
     * -1 so that addOrEditDay sends null, and hide needs two taps within 3 seconds.
     */
    public void onNameDayTagClicked(final Context ctx, String nm, final int pos) {

        // Each click builds a new dialog and stores it in mDialog, so the action methods dismiss
        // the latest one.
        mDialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_layout_day_actions);
        ((TextView) mDialog.findViewById(R.id.day_dlg_date_label)).setText(mCalendar.toLocalDate().toString(mDateFormatter));
        ((TextView) mDialog.findViewById(R.id.day_dlg_day_name_label)).setText(R.string.dialog_label_nameday);
        ((TextView) mDialog.findViewById(R.id.day_dlg_day_name)).setText(nm);

        mDialog.findViewById(R.id.day_dlg_action_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrEditDay(pos);
            }
        });
        mDialog.findViewById(R.id.day_dlg_action_add_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrEditDay(-1);
            }
        });
        mDialog.findViewById(R.id.day_dlg_action_hide_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDay(ctx, pos);
            }
        });

        // Tapping outside closes the dialog; its window spans the screen width, keeps the keyboard
        // hidden and has a transparent background.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.show();
    }

    /**
     * Birthday variant of the contact dialog: every action passes aForb true, so it reads
     * mContactsListBirthDays at pos.
     */
    public void onBirthDayContactTagClicked(final Context ctx, String nm, final int pos) {

        mDialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_layout_contact_actions);
        ((TextView) mDialog.findViewById(R.id.contact_dlg_date_label)).setText(mCalendar.toLocalDate().toString(mDateFormatter));
        ((TextView) mDialog.findViewById(R.id.contact_dlg_contact_name_label)).setText(R.string.dialog_label_birthdays_of);
        ((TextView) mDialog.findViewById(R.id.contact_dlg_contact_name)).setText(nm);

        // Without a phone number, the warning is shown and the call and SMS buttons are disabled,
        // so a tap does not reach their listeners.
        if (!hasContactPhone(pos, true)) {
            mDialog.findViewById(R.id.contact_dlg_contact_warn_nophone).setVisibility(View.VISIBLE);
            mDialog.findViewById(R.id.contact_dlg_action_call).setEnabled(false);
            mDialog.findViewById(R.id.contact_dlg_action_sms).setEnabled(false);
        } else {
            mDialog.findViewById(R.id.contact_dlg_contact_warn_nophone).setVisibility(View.GONE);
            mDialog.findViewById(R.id.contact_dlg_action_call).setEnabled(true);
            mDialog.findViewById(R.id.contact_dlg_action_sms).setEnabled(true);
        }

        mDialog.findViewById(R.id.contact_dlg_action_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callContact(ctx, pos, true);
            }
        });
        mDialog.findViewById(R.id.contact_dlg_action_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSMSContact(ctx, pos, true);
            }
        });
        mDialog.findViewById(R.id.contact_dlg_action_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrEditContact(ctx, pos, true);
            }
        });
        mDialog.findViewById(R.id.contact_dlg_action_add_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrEditContact(ctx, -1, true);
            }
        });
        mDialog.findViewById(R.id.contact_dlg_action_hide_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideContact(ctx, pos, true);
            }
        });

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.show();
    }

    /**
     * Name-day variant of the contact dialog: the same layout and actions as the birthday dialog,
     * but with aForb false, so each action reads mContactsListNameDays.
     */
    public void onNameDayContactTagClicked(final Context ctx, String nm, final int pos) {

        mDialog = new Dialog(getActivity(), android.R.style.Theme_Dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_layout_contact_actions);
        ((TextView) mDialog.findViewById(R.id.contact_dlg_date_label)).setText(mCalendar.toLocalDate().toString(mDateFormatter));
        ((TextView) mDialog.findViewById(R.id.contact_dlg_contact_name_label)).setText(R.string.dialog_label_namedays_of);
        ((TextView) mDialog.findViewById(R.id.contact_dlg_contact_name)).setText(nm);

        if (!hasContactPhone(pos, false)) {
            mDialog.findViewById(R.id.contact_dlg_contact_warn_nophone).setVisibility(View.VISIBLE);
            mDialog.findViewById(R.id.contact_dlg_action_call).setEnabled(false);
            mDialog.findViewById(R.id.contact_dlg_action_sms).setEnabled(false);
        } else {
            mDialog.findViewById(R.id.contact_dlg_contact_warn_nophone).setVisibility(View.GONE);
            mDialog.findViewById(R.id.contact_dlg_action_call).setEnabled(true);
            mDialog.findViewById(R.id.contact_dlg_action_sms).setEnabled(true);
        }

        mDialog.findViewById(R.id.contact_dlg_action_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callContact(ctx, pos, false);
            }
        });
        mDialog.findViewById(R.id.contact_dlg_action_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSMSContact(ctx, pos, false);
            }
        });
        mDialog.findViewById(R.id.contact_dlg_action_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrEditContact(ctx, pos, false);
            }
        });
        mDialog.findViewById(R.id.contact_dlg_action_add_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrEditContact(ctx, -1, false);
            }
        });
        mDialog.findViewById(R.id.contact_dlg_action_hide_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideContact(ctx, pos, false);
            }
        });


        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.show();
    }

    /**
     * Hides a contact only on a second tap. A tap more than 3000 ms after the stored time shows a
     * hint and stores its own time; a tap within 3000 ms dismisses the dialog and hands the
     * contact to MainActivity with false as the remove flag. Example: a first tap at 10000 ms
     * against a stored 0 shows the hint and stores 10000; a tap at 11500 ms comes 1500 ms later
     * and hides the contact.
     */
    public void hideContact(final Context ctx, final int aCntNdx, final boolean aForb) {
        long crrTime = System.currentTimeMillis();
        if (crrTime - mHideActionLastClickTime > 3000) {
            Toast.makeText(getActivity(), getString(R.string.action_msg_hide_contact), Toast.LENGTH_SHORT).show();
            mHideActionLastClickTime = crrTime;
        } else {
            if (null != mDialog) mDialog.dismiss();

            // A missing list or an out-of-range index leaves dmc null, and that null is passed on
            // as it is.
            DbModelContact dmc = null;
            if (aForb) {
                if (aCntNdx >= 0 && null != mContactsListBirthDays && aCntNdx < mContactsListBirthDays.size())
                    dmc = mContactsListBirthDays.get(aCntNdx);
            } else {
                if (aCntNdx >= 0 && null != mContactsListNameDays && aCntNdx < mContactsListNameDays.size())
                    dmc = mContactsListNameDays.get(aCntNdx);
            }


            ((MainActivity) getActivity()).hideOrUnhideOrRemoveContact(dmc, false, this);
        }
    }

    /**
     * Same two-tap rule as hideContact, sharing its stored time, applied to the name-day entry at
     * dayNdx.
     */
    public void hideDay(final Context ctx, final int dayNdx) {
        long crrTime = System.currentTimeMillis();
        if (crrTime - mHideActionLastClickTime > 3000) {
            Toast.makeText(getActivity(), getString(R.string.action_msg_hide_day), Toast.LENGTH_SHORT).show();
            mHideActionLastClickTime = crrTime;
        } else {
            if (null != mDialog) mDialog.dismiss();

            DbModelDay dmd = null;
            if (dayNdx >= 0 && null != mDayListNameDays && dayNdx < mDayListNameDays.size())
                dmd = mDayListNameDays.get(dayNdx);

            ((MainActivity) getActivity()).hideOrUnhideOrRemoveDay(dmd, false, this);
        }
    }

    /**
     * Dismisses the dialog and passes MainActivity the contact at aContactNdx from the list chosen
     * by aForb, together with mCalendar; with -1 or an out-of-range index it passes null.
     */
    public void addOrEditContact(final Context ctx, final int aContactNdx, final boolean aForb) {
        if (null != mDialog) mDialog.dismiss();

        DbModelContact dmc = null;
        if (aForb) {
            if (aContactNdx >= 0 && null != mContactsListBirthDays && aContactNdx < mContactsListBirthDays.size())
                dmc = mContactsListBirthDays.get(aContactNdx);
        } else {
            if (aContactNdx >= 0 && null != mContactsListNameDays && aContactNdx < mContactsListNameDays.size())
                dmc = mContactsListNameDays.get(aContactNdx);
        }

        ((MainActivity) getActivity()).addOrEditContact(dmc, this, mCalendar, null);
    }

    /**
     * Same two-tap rule as hideContact, but passes true as the remove flag and leaves the dialog
     * open.
     */
    public void removeContact(final Context ctx, final int aContactNdx, final boolean aForb) {
        long crrTime = System.currentTimeMillis();
        if (crrTime - mHideActionLastClickTime > 3000) {
            Toast.makeText(getActivity(), "Kad pašalinti kontaktą - spausk du kartus iš eilės...", Toast.LENGTH_SHORT).show();
            mHideActionLastClickTime = crrTime;
        } else {
            DbModelContact dmc = null;
            if (aForb) {
                if (aContactNdx >= 0 && null != mContactsListBirthDays && aContactNdx < mContactsListBirthDays.size())
                    dmc = mContactsListBirthDays.get(aContactNdx);
            } else {
                if (aContactNdx >= 0 && null != mContactsListNameDays && aContactNdx < mContactsListNameDays.size())
                    dmc = mContactsListNameDays.get(aContactNdx);
            }

            ((MainActivity) getActivity()).hideOrUnhideOrRemoveContact(dmc, true, this);
        }
    }

    /**
     * Dismisses the dialog and passes MainActivity the name-day entry at dayNdx together with
     * mCalendar, or null for -1 or an out-of-range index.
     */
    public void addOrEditDay(final int dayNdx) {
        if (null != mDialog) mDialog.dismiss();

        DbModelDay dmd = null;
        if (dayNdx >= 0 && null != mDayListNameDays && dayNdx < mDayListNameDays.size())
            dmd = mDayListNameDays.get(dayNdx);

        ((MainActivity) getActivity()).addOrEditDay(dmd, this, mCalendar, null);
    }

    /**
     * Passes true as the remove flag at once, with no two-tap step.
     */
    public void removeDay(final int dayNdx) {
        DbModelDay dmd = null;
        if (dayNdx >= 0 && null != mDayListNameDays && dayNdx < mDayListNameDays.size())
            dmd = mDayListNameDays.get(dayNdx);

        ((MainActivity) getActivity()).hideOrUnhideOrRemoveDay(dmd, true, this);
    }

    /**
     * Returns true when the contact's first phone field is non-null and non-empty. aContactNdx
     * must be a valid index into the chosen list, because the list is read without a range check.
     */
    public boolean hasContactPhone(final int aContactNdx, final boolean aForb) {
        String itemPhoneNo = null;
        if (aForb) {
            itemPhoneNo = (mContactsListBirthDays.get(aContactNdx)).mContactPhone1;
        } else {
            itemPhoneNo = (mContactsListNameDays.get(aContactNdx)).mContactPhone1;
        }

        return (null != itemPhoneNo && !itemPhoneNo.isEmpty()) ? true : false;
    }

    /**
     * Dismisses the dialog, then hands the first phone number to MainActivity, or shows an alert
     * when the number is null or empty. It follows the same index rule as hasContactPhone.
     */
    public void callContact(Context ctx, final int aContactNdx, final boolean aForb) {
        if (null != mDialog) mDialog.dismiss();

        String itemPhoneNo = null;
        if (aForb) {
            itemPhoneNo = (mContactsListBirthDays.get(aContactNdx)).mContactPhone1;
        } else {
            itemPhoneNo = (mContactsListNameDays.get(aContactNdx)).mContactPhone1;
        }

        if (null != itemPhoneNo && !itemPhoneNo.isEmpty()) {
            ((MainActivity) getActivity()).makeCall2Contact(itemPhoneNo);
        } else {
            new AppDialogs(getActivity()).alert(true, "Dėmesio!", "Kontaktas neturi telefono numerio!", "Gerai", "");
        }
    }

    /**
     * Sends the text straight through the default SmsManager, with no sent or delivery intents.
     */
    private void sendSMS(String phoneNumber, String message) {
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(phoneNumber, null, message, null, null);
    }

    /**
     * Dismisses the dialog. When the contact has a phone number, it builds a two-line greeting and
     * places it in an sms: view intent as the sms_body extra; otherwise it shows the same alert as
     * callContact.
     */
    public void sendSMSContact(Context ctx, final int aContactNdx, final boolean aForb) {
        if (null != mDialog) mDialog.dismiss();

        String itemPhoneNo = null;
        if (aForb) {
            itemPhoneNo = (mContactsListBirthDays.get(aContactNdx)).mContactPhone1;
        } else {
            itemPhoneNo = (mContactsListNameDays.get(aContactNdx)).mContactPhone1;
        }

        if (null != itemPhoneNo && !itemPhoneNo.isEmpty()) {
            String msg = "Sveikinu!";

            msg = msg + "\nSveikink ir tu: greetings.example";

            // opens the SMS app with the message prefilled instead of sending it directly
            Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:" + itemPhoneNo));
            smsIntent.putExtra("sms_body", msg);
            startActivity(smsIntent);
        } else {
            new AppDialogs(getActivity()).alert(true, "Dėmesio!", "Kontaktas neturi telefono numerio!", "Gerai", "");
        }
    }

    /**
     * Moves one day back. The off-screen pane is read before showNext, so swchNxt is true exactly
     * when the _next pane is the one sliding in, and showDayInfo then fills the pane now on
     * screen.
     */
    public void onSwipeRight(View aView) {
        boolean swchNxt;

        swchNxt = mDaySwitcher.getNextView().getId() == R.id.crr_day_info_next ? true : false;

        mCalendar = mCalendar.minusDays(1);

        // Going back in time, the new pane enters from the left and the old one leaves to the
        // right.
        mDaySwitcher.setInAnimation(AnimationHelper.inFromLeftAnimation());
        mDaySwitcher.setOutAnimation(AnimationHelper.outToRightAnimation());
        mDaySwitcher.showNext();

        showDayInfo(aView, swchNxt);
    }

    /**
     * Mirror of onSwipeRight: moves one day forward, and the new pane enters from the right.
     */
    public void onSwipeLeft(View aView) {
        boolean swchNxt;

        swchNxt = mDaySwitcher.getNextView().getId() == R.id.crr_day_info_next ? true : false;

        mCalendar = mCalendar.plusDays(1);

        mDaySwitcher.setInAnimation(AnimationHelper.inFromRightAnimation());
        mDaySwitcher.setOutAnimation(AnimationHelper.outToLeftAnimation());
        mDaySwitcher.showNext();

        showDayInfo(aView, swchNxt);
    }

    public void onSwipeToToday(View aView) {
        // Returns early when mCalendar already falls on today's date, ignoring the time of day.
        if (0 == DateTimeComparator.getDateOnlyInstance().compare(mCalendar, DateTime.now())) return;

        // A later day means today lies in the past, so the pane enters from the left, as in
        // onSwipeRight.
        if (mCalendar.isAfterNow()) {
            mDaySwitcher.setInAnimation(AnimationHelper.inFromLeftAnimation());
            mDaySwitcher.setOutAnimation(AnimationHelper.outToRightAnimation());
        } else {
            mDaySwitcher.setInAnimation(AnimationHelper.inFromRightAnimation());
            mDaySwitcher.setOutAnimation(AnimationHelper.outToLeftAnimation());
        }

        // Read before showNext for the same reason as in onSwipeRight.
        boolean swchNxt = (mDaySwitcher.getNextView().getId() == R.id.crr_day_info_next) ? true : false;

        mDaySwitcher.showNext();

        // Resets mCalendar to the current moment, time of day included.
        mCalendar = new DateTime();

        showDayInfo(aView, swchNxt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Both menu buttons were hidden without animation in onCreateView, which must already have
     * found both menus. Here each button is revealed with animation after 400 ms and 500 ms. Each
     * button closes the other menu before toggling its own, so at most one menu is open after a
     * click.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mMenus.add(mFabMenuMain);
        mMenus.add(mFabMenuMainExtra);

        int delay = 400;
        for (final FloatingActionMenu menu : mMenus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            // Each following menu waits 100 ms longer than the one before it.
            delay += 100;
        }

        mFabMenuMain.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFabMenuMainExtra.isOpened()) mFabMenuMainExtra.close(true);

                mFabMenuMain.toggle(true);
            }
        });

        mFabMenuMainExtra.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFabMenuMain.isOpened()) mFabMenuMain.close(true);

                mFabMenuMainExtra.toggle(true);
            }
        });
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    private Intent getIntent() {
        // Returns null when the activity intent's flags are exactly FLAG_ACTIVITY_NEW_TASK plus
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, so a launch from the recent-tasks list does not
        // reapply old extras; any other combination of flags returns the intent.
        return (getActivity().getIntent().getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) ? null : getActivity().getIntent();
    }

    private boolean isIntentExtraConsumed(String aExtraName) {
        // Reads the MainActivity setting named by the extra name plus the EXTRA_CONSUMED suffix,
        // and reports whether its value is empty.
        String extrName = aExtraName + "EXTRA_CONSUMED";

        String extrVal = getMainActivity().getSetting(extrName);

        return extrVal.isEmpty();
    }

    /**
     * Returns false when there is no usable intent or the extra is missing.
     */
    private boolean getIntentExtra(String aExtraName) {
        boolean rc = false;

        if (getIntent() != null) {
            rc = getIntent().getBooleanExtra(aExtraName, false);
        }

        return rc;
    }

    /**
     * Empties the extras, action, data and flags of the activity intent, so a recreated fragment
     * does not act on them again.
     */
    private void clearIntent() {
        if (getIntent() != null) {
            getIntent().replaceExtras(new Bundle());
            getIntent().setAction("");
            getIntent().setData(null);
            getIntent().setFlags(0);
        }
    }

    /**
     * Builds the home screen. It applies the intent options, wires the date labels, week labels,
     * menu entries and navigation tags, attaches gesture handling to both panes, then fills the
     * plain pane for mCalendar. Each listener is set after its view is found, and showDayInfo runs
     * before a date label can open the picker.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        final Context ctx = getContext();

        // Stored before any handler can fire, because fling handling passes it to the swipe
        // methods.
        mRootView = rootView;

        boolean showDidYouKnowDialog = false;

        // A TODAY extra resets the static mCalendar to now; otherwise the day kept from earlier
        // use stays. The extras are read and then cleared. The new-version check runs only when
        // getIntent returns null.
        if (getIntent() != null) {
            final String extrKey = "TODAY";

            if (getIntent().hasExtra(extrKey)) {
                mCalendar = new DateTime();
                getIntent().removeExtra(extrKey);
            }
            // Remembered here and acted on at the end, once the view is built.
            showDidYouKnowDialog = getIntentExtra("DIDYOUKNOW");

            clearIntent();
        }
        else {
            ((MainActivity) getActivity()).checkForNewAppVersion();
        }

        rootView.findViewById(R.id.layout_crr_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showDayInfo builds the picker further down in this method, so this check matters
                // only if a tap could come before that call.
                if (null != datePickerDialog) datePickerDialog.show();
            }
        });

        rootView.findViewById(R.id.layout_crr_date_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != datePickerDialog) datePickerDialog.show();
            }
        });

        // The week label on either pane jumps back to today.
        rootView.findViewById(R.id.text_crr_year_week_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSwipeToToday(rootView);
            }
        });

        rootView.findViewById(R.id.text_crr_year_week_info_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSwipeToToday(rootView);
            }
        });

        // Hidden without animation here; onActivityCreated reveals it later.
        mFabMenuMain = (FloatingActionMenu) rootView.findViewById(R.id.fab_menu_home);
        mFabMenuMain.setClosedOnTouchOutside(true);
        mFabMenuMain.hideMenuButton(false);

        rootView.findViewById(R.id.fab_new_name_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFabMenuMain.close(true);

                addOrEditDay(-1);
            }
        });

        rootView.findViewById(R.id.fab_new_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFabMenuMain.close(true);

                // Passes -1, so null goes to MainActivity; the false flag only decides which list
                // would be indexed.
                addOrEditContact(ctx, -1, false);
            }
        });

        rootView.findViewById(R.id.fab_days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFabMenuMain.close(true);

                ((MainActivity) getActivity()).showDays();
            }
        });

        rootView.findViewById(R.id.fab_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFabMenuMain.close(true);

                ((MainActivity) getActivity()).showContacts();
            }
        });

        rootView.findViewById(R.id.fab_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFabMenuMain.close(true);

                ((MainActivity) getActivity()).showSettings();
            }
        });


        mFabMenuMainExtra = (FloatingActionMenu) rootView.findViewById(R.id.fab_menu_home_extra);
        mFabMenuMainExtra.setClosedOnTouchOutside(true);
        mFabMenuMainExtra.hideMenuButton(false);

        rootView.findViewById(R.id.fab_did_you_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFabMenuMainExtra.close(true);

                ((MainActivity) getActivity()).showDidYouKnowDialog();
            }
        });

        rootView.findViewById(R.id.fab_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFabMenuMainExtra.close(true);

                ((MainActivity) getActivity()).showAppIntro();
            }
        });

        rootView.findViewById(R.id.fab_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFabMenuMainExtra.close(true);

                ((MainActivity) getActivity()).showAppPrivacy();
            }
        });


        mDaySwitcher = (ViewSwitcher) rootView.findViewById(R.id.day_switcher);
        // Leaves gone children out of measuring, as FrameLayout does when this is false.
        mDaySwitcher.setMeasureAllChildren(false);

        mGestureDetector = new GestureDetector(getActivity(), new MyGestureListener());

        // Both panes use this fragment as their touch listener, so flings work on whichever pane
        // is shown.
        rootView.findViewById(R.id.crr_day_info).setOnTouchListener(this);
        rootView.findViewById(R.id.crr_day_info_next).setOnTouchListener(this);

        // Fills the plain pane and loads the lists before any tag or dialog can use them.
        showDayInfo(rootView, false);

        ((TagContainerLayout) rootView.findViewById(R.id.tag_container_days_navitagion)).setTags();
        ((TagContainerLayout) rootView.findViewById(R.id.tag_container_days_navitagion)).setTagTypeface(Typeface.SANS_SERIF);
        ((TagContainerLayout) rootView.findViewById(R.id.tag_container_days_navitagion)).addTag(ctx.getString(R.string.nav_prev_day), 0);
        ((TagContainerLayout) rootView.findViewById(R.id.tag_container_days_navitagion)).addTag(ctx.getString(R.string.nav_today), 1);
        ((TagContainerLayout) rootView.findViewById(R.id.tag_container_days_navitagion)).addTag(ctx.getString(R.string.nav_next_day), 2);
        ((TagContainerLayout) rootView.findViewById(R.id.tag_container_days_navitagion)).setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Tag positions 0, 1 and 2 follow the order in which the tags were added: previous
                // day, today, next day.
                switch (position) {
                    case 0:
                        onSwipeRight(rootView);
                        break;
                    case 1:
                        onSwipeToToday(rootView);
                        break;
                    case 2:
                        onSwipeLeft(rootView);
                        break;
                }
            }

            @Override
            public void onTagLongClick(final int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });



        // Shown last, once the view exists.
        if (showDidYouKnowDialog) ((MainActivity) getActivity()).showDidYouKnowDialog();

        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        boolean rc = false;

        // Closes the main menu if it is open, otherwise the extra menu, and returns true only when
        // a menu was closed.
        if (mFabMenuMain.isOpened()) {
            mFabMenuMain.close(true);
            rc = true;
        } else {
            if (mFabMenuMainExtra.isOpened()) {
                mFabMenuMainExtra.close(true);
                rc = true;
            }
        }

        return rc;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
