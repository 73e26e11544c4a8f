/*
 * Shows rows of a days cursor in a RecyclerView through the cursor-bridging base adapter: each
 * bind moves the shared cursor to the row, registers the holder, then lets the wrapped
 * CursorAdapter call back into DayItemHolder.bindCursor. The holder turns the row into a
 * DbModelDay, fills the date, type and count views, and attaches click handlers. Those handlers
 * flip the visible and important icons, ask MainActivity to persist or edit the day, and update
 * the holder's own model. Name days show the contact and congratulation count rows and hide the
 * important toggle; other days do the opposite.
 */
package com.seltalin.saluto.view.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.data.MyDataBase;
import com.seltalin.saluto.data.models.DbModelDay;
import com.seltalin.saluto.utils.AppDateUtils;

import org.joda.time.DateTime;

public class AdapterDays extends RecyclerViewCursorAdapter<AdapterDays.DayItemHolder>
{
    /**
     * Handed to every holder, which uses it for month and week day names, database counts and the
     * hide, importance and edit calls made from clicks.
     */
    public MainActivity mActivity;

    public AdapterDays(MainActivity act, Context context, Cursor cursor, int flags)
    {
        super(context);
        mActivity = act;

        // Item views come from list_item_day, inflated without attaching to the parent, since
        // RecyclerView adds item views itself.
        setupCursorAdapter(cursor, flags, R.layout.list_item_day, false);
    }

    @Override
    public DayItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // The item view comes from the wrapped CursorAdapter's newView, so inflation uses the
        // layout set up in the constructor.
        return new DayItemHolder(mActivity, mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), viewGroup));
    }
    @Override
    public void onBindViewHolder(DayItemHolder viewHolder, int position)
    {
        // The cursor must be on the row at position before binding, since bindCursor reads the current row.
        mCursorAdapter.getCursor().moveToPosition(position);
        // Registering the holder must come before bindView, because the wrapped adapter's bindView
        // forwards to whichever holder was last registered.
        setViewHolder(viewHolder);
        // The view argument can be null here because the wrapped bindView override reads only the
        // cursor.
        mCursorAdapter.bindView(null, mContext, mCursorAdapter.getCursor());
    }

    // adapter - item holder - BEGIN
    protected static class DayItemHolder extends RecyclerViewCursorViewHolder
    {
        /**
         * Set once in the constructor and used for resources, database counts and the day-changing
         * calls made from click handlers.
         */
        public MainActivity mMainActivity;
        public MainActivity getMainActivity() { return mMainActivity; }

        /**
         * Looks up all child views once per holder, so each later bind only sets text, visibility
         * and listeners.
         */
        public DayItemHolder(MainActivity act, View view)
        {
            super(view);
            mMainActivity = act;

            mDayHolderView = view.findViewById(R.id.container_item_day);
            mDayNameTextView = (TextView)view.findViewById(R.id.text_day_name);
            mDayMonthTextView = (TextView)view.findViewById(R.id.text_date_month);
            mDayMonthDayTextView = (TextView)view.findViewById(R.id.text_date_day);
            mDayWeekDayTextView = (TextView)view.findViewById(R.id.text_date_week_day);
            mDayType = (TextView)view.findViewById(R.id.text_day_type);
            mDayContactsCount = (TextView)view.findViewById(R.id.text_extra_info_contacts);
            mDayImportantContactsCount = (TextView)view.findViewById(R.id.text_extra_info_important_contacts);
            mDayHidenContactsCount = (TextView)view.findViewById(R.id.text_extra_info_hiden_contacts);
            mDayCongratCount = (TextView)view.findViewById(R.id.text_extra_info_congratulations);

            mImgShowMenu = (ImageView)view.findViewById(R.id.image_show_menu);

            mCnrDayVisibility = view.findViewById(R.id.container_day_visibility);
            mVisible = (ImageView)view.findViewById(R.id.image_visible);
            mNotVisible = (ImageView)view.findViewById(R.id.image_not_visible);

            mCnrDayImportant = view.findViewById(R.id.container_day_important);
            mImportant = (ImageView)view.findViewById(R.id.image_important);
            mNotImportant = (ImageView)view.findViewById(R.id.image_not_important);

            mCnrInfo = view.findViewById(R.id.container_day_info);
            mInfo = (ImageView)view.findViewById(R.id.image_info);

            mExtraInfoView = view.findViewById(R.id.layout_extra_info);
            mLayoutContactsCnt = view.findViewById(R.id.layout_contactsCnt);
            mLayoutImportantContactsCnt = view.findViewById(R.id.layout_importantContactsCnt);
            mLayoutHidenContactsCnt = view.findViewById(R.id.layout_hidenContactsCnt);
            mLayoutLastCongratDate = view.findViewById(R.id.layout_lastCongratDate);
        }

        protected View mDayHolderView;
        protected TextView mDayNameTextView, mDayMonthTextView, mDayMonthDayTextView, mDayWeekDayTextView, mDayType,
                           mDayContactsCount, mDayImportantContactsCount, mDayHidenContactsCount, mDayCongratCount;
        protected ImageView mImgShowMenu;

        protected View mCnrDayVisibility;
        protected ImageView mVisible, mNotVisible;

        protected View mCnrDayImportant;
        protected ImageView mImportant, mNotImportant;


        protected View mCnrInfo;
        protected ImageView mInfo;

        protected View mExtraInfoView, mLayoutContactsCnt, mLayoutImportantContactsCnt, mLayoutHidenContactsCnt, mLayoutLastCongratDate;

        /**
         * Model of the row last bound; click handlers read and change it in place, so after a
         * toggle it holds the new flag without re-reading the cursor.
         */
        public DbModelDay mCrrDayItem;
        /**
         * Formatted date parts shared between setViewHolderValues and the edit callback.
         */
        private String mDayMonth, mDayMonthDay, mDayWeekDay;

        @Override
        public void bindCursor(Cursor cursor)
        {
            // Reads whichever row the cursor is on, which onBindViewHolder has moved to this
            // holder's position.
            mCrrDayItem = new DbModelDay(cursor);

            setViewHolderValues();
            // Runs after values are set; it also collapses the extra info panel, so a recycled
            // holder starts closed.
            setHandlers();
        }

        private void setViewHolderValues()
        {

            mDayNameTextView.setText(mCrrDayItem.mDayName);
            mDayMonthDay = String.valueOf(mCrrDayItem.mDayDateDay);
            mDayMonth = AppDateUtils.getMonthNameA(getMainActivity(), mCrrDayItem.mDayDateMonth);

            // Week day stays empty unless month is 1 to 12, day is 1 to 31, and the pair forms a
            // real date in the current year.
            mDayWeekDay = "";
            if ((mCrrDayItem.mDayDateMonth > 0) && (mCrrDayItem.mDayDateMonth <= 12) &&
                    (mCrrDayItem.mDayDateDay > 0) && (mCrrDayItem.mDayDateDay <= 31))
            {
                try {
                    // Uses the current year at midnight, so the week day shown is this year's;
                    // month 2 day 29 in a non-leap year, or day 31 in month 4, makes Joda throw
                    // and lands in the catch below.
                    DateTime dtm = new DateTime(new DateTime().getYear(),
                            mCrrDayItem.mDayDateMonth,
                            mCrrDayItem.mDayDateDay,
                            0,
                            0);
                    // getDayOfWeek gives the ISO number, 1 for Monday through 7 for Sunday, which
                    // getWeekDayName receives.
                    mDayWeekDay = AppDateUtils.getWeekDayName(getMainActivity(), dtm.getDayOfWeek());
                } catch(Exception ex)
                {
                    // day does not exist in the current year; week day stays empty
                }
            }

            mDayMonthTextView.setText(mDayMonth);
            mDayMonthDayTextView.setText(mDayMonthDay);
            mDayWeekDayTextView.setText(mDayWeekDay);

            // Name days get the name day label; every other type gets the shared other label.
            mDayType.setText(mCrrDayItem.isNameday() ? R.string.listItemDay_namedayType : R.string.listItemDay_otherType);
            mCnrDayImportant.setVisibility(mCrrDayItem.isNameday() ? View.GONE : View.VISIBLE);
            // The three counts use the same record id and differ only in the two boolean
            // arguments, matching the total, important and hidden count views they fill; they are
            // queried on every bind, even when the rows below are hidden.
            mDayContactsCount.setText(MyDataBase.getNamedayContactsCount(mCrrDayItem.mRecId, false, false, getMainActivity()));
            mDayImportantContactsCount.setText(MyDataBase.getNamedayContactsCount(mCrrDayItem.mRecId, true, false, getMainActivity()));
            mDayHidenContactsCount.setText(MyDataBase.getNamedayContactsCount(mCrrDayItem.mRecId, false, true, getMainActivity()));
            mDayCongratCount.setText(MyDataBase.getNamedayContactsCongratsCount(mCrrDayItem.mRecId, getMainActivity()));

            // All four extra info rows, including the congratulation one, show only for name days.
            mLayoutContactsCnt.setVisibility(mCrrDayItem.isNameday() ? View.VISIBLE : View.GONE);
            mLayoutImportantContactsCnt.setVisibility(mCrrDayItem.isNameday() ? View.VISIBLE : View.GONE);
            mLayoutHidenContactsCnt.setVisibility(mCrrDayItem.isNameday() ? View.VISIBLE : View.GONE);
            mLayoutLastCongratDate.setVisibility(mCrrDayItem.isNameday() ? View.VISIBLE : View.GONE);

            // Icons mirror the stored flags: a false hide flag shows the visible icon.
            setVisible(!mCrrDayItem.mHideFlag);
            setImportant(mCrrDayItem.mImportantFlag);

            // Marks the name view selected, which a TextView with marquee ellipsizing needs before
            // long text scrolls.
            mDayNameTextView.setSelected(true);
        }
        private void setHandlers()
        {
            // Order matters: the icon flips from the old flag, MainActivity gets the model still
            // holding that old flag, then the flag is inverted; e.g. hide flag false shows the
            // not-visible icon, the activity sees false, and the model ends at true.
            mCnrDayVisibility.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVisible(mCrrDayItem.mHideFlag);
                    getMainActivity().hideOrUnhideOrRemoveDay(mCrrDayItem, false, null);
                    mCrrDayItem.mHideFlag = !mCrrDayItem.mHideFlag;
                }
            });
            // Same order as the visibility click: icon shows the inverse, MainActivity sees the
            // old importance flag, then the model flag is inverted.
            mCnrDayImportant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setImportant(!mCrrDayItem.mImportantFlag);
                    getMainActivity().markDayImportantOrNot(mCrrDayItem, null);
                    mCrrDayItem.mImportantFlag = !mCrrDayItem.mImportantFlag;
                }
            });
            mCnrInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the add-or-edit flow for this day; the callback writes the edited
                    // name, date and type into the model and then redraws the row.
                    getMainActivity().addOrEditDay(mCrrDayItem, null, null, new MainActivity.OnDayChanged() {
                        @Override
                        public void onDayChanged(boolean typeIsNameDay, String dayName, int dayDay, int dayMon) {
                            mCrrDayItem.mDayName = dayName;
                            mCrrDayItem.mDayDateDay = dayDay;
                            mCrrDayItem.mDayDateMonth = dayMon;
                            mDayMonthDay = String.valueOf(mCrrDayItem.mDayDateDay);
                            mDayMonth = AppDateUtils.getMonthNameA(getMainActivity(), mCrrDayItem.mDayDateMonth);
                            if ((mCrrDayItem.mDayDateMonth > 0) && (mCrrDayItem.mDayDateMonth <= 12) &&
                                    (mCrrDayItem.mDayDateDay > 0) && (mCrrDayItem.mDayDateDay <= 28))
                            {
                                DateTime dtm = new DateTime(new DateTime().getYear(),
                                        mCrrDayItem.mDayDateMonth,
                                        mCrrDayItem.mDayDateDay,
                                        0,
                                        0);
                                mDayWeekDay = AppDateUtils.getWeekDayName(getMainActivity(), dtm.getDayOfWeek());
                            }
                            if (typeIsNameDay)
                                mCrrDayItem.mDayType = "NAMEDAY";
                            else
                                mCrrDayItem.mDayType = "OTHER";

                            setViewHolderValues();
                        }
                    });
                }
            });

            // Each bind starts with the extra info panel collapsed, so a recycled holder does not
            // keep another row's expanded state.
            mExtraInfoView.setVisibility(View.GONE);
            mDayHolderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShown is true only when the panel and all its ancestors are visible, so a
                    // tap collapses a shown panel and expands a hidden one.
                    mExtraInfoView.setVisibility(mExtraInfoView.isShown() ? View.GONE : View.VISIBLE);
                }
            });
        }

        /**
         * The paired icons are mutually exclusive; GONE rather than INVISIBLE frees the hidden
         * icon's space.
         */
        public void setVisible(boolean val)
        {
            mVisible.setVisibility(val ? View.VISIBLE : View.GONE);
            mNotVisible.setVisibility(val ? View.GONE : View.VISIBLE);
        }
        public void setImportant(boolean val)
        {
            mImportant.setVisibility(val ? View.VISIBLE : View.GONE);
            mNotImportant.setVisibility(val ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Simpler holder that binds only the name and the raw type string from the row; its click
     * handler has an empty body.
     */
    public static class DayItemHolderOLD extends RecyclerViewCursorViewHolder implements View.OnClickListener {
        public TextView mDayName, mDayDate, mDayCountry, mDayType;
        public ImageView mOverflow;

        public DayItemHolderOLD(View view) {
            super(view);
            mDayName = (TextView) view.findViewById(R.id.text_day_name);
            mDayType = (TextView) view.findViewById(R.id.text_day_type);

            view.setOnClickListener(this);
        }

        @Override
        public void bindCursor(Cursor cursor) {
            DbModelDay crrDayItem = new DbModelDay(cursor);

            mDayName.setText(crrDayItem.mDayName);
            mDayType.setText(crrDayItem.mDayType);
        }

        @Override
        public void onClick(View v) {

        }
    }
    // end -> adapter - item holder
}
