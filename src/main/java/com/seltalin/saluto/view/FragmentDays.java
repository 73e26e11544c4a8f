/*
 * Shows the stored list of days in a RecyclerView that is filled by a cursor loader, and lets the
 * user sort, filter, search, reload from a server or restore from a file. Each sort or filter
 * choice is saved as a setting. setupDaysListSortingAndFiltering turns the saved settings into SQL
 * pieces (limit, sort and an extra select column), and restartLoader then runs the query again.
 * The floating menus and the options menu share one path: each floating button relays to
 * onOptionsItemSelected with the matching menu item. When loading ends, loaderFinished switches
 * between the loading, empty and list views and marks the active choices. onCreateView must run
 * first: it creates the views and floating menus that onActivityCreated, closeFabMenus and
 * setupMenuItems use.
 */
package com.seltalin.saluto.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.seltalin.saluto.MainActivity;
import com.seltalin.saluto.R;
import com.seltalin.saluto.data.misc.DataRestoreTask;
import com.seltalin.saluto.utils.MyConsts;
import com.seltalin.saluto.view.adapters.AdapterDays;
import com.seltalin.saluto.view.base.AppBaseFragment;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Fragment for the days list; the base fragment's loader, adapter and settings helpers are driven
 * from here.
 */
public class FragmentDays extends AppBaseFragment {
    protected static final String TAG = FragmentDays.class.getSimpleName();


    // views & menus -------------------------------
    private Menu mFragmentMenu;
    /**
     * Both floating menus are looked up in addFabHandlers, so they are null until onCreateView has
     * run.
     */
    private FloatingActionMenu mSortFabMenuMain;
    private FloatingActionMenu mFilterFabMenuMain;

    // sort & filter ----------------------------------
    private List<FloatingActionMenu> mMenus = new ArrayList<>();
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the fragment; it
     * is used only to stagger showing the menu buttons.
     */
    private Handler mUiHandler = new Handler();

    private int mGroupingMode = 0; //0 alpha; 1 by calendar; 2 by contacts;

    // views ----------------------------------
    private View mLoadingView;
    /**
     * Shown instead of the list when a load finishes with no rows; it holds the buttons for
     * loading from the server and restoring from a file.
     */
    private View mEmptyView;

    // list view
    private RecyclerView mListView;
    private LinearLayoutManager mLinearLayoutManager;

    // constructor ----------------------------------
    public FragmentDays() {
        // Sets the loader id here so it is already in place when onCreateView calls initLoader.
        mLoaderId = CURSOR_LOADER_DAYS;
    }

    public MainActivity getMainActivity() {
        // The cast fails with a ClassCastException if the fragment is hosted by any activity other
        // than MainActivity, and getActivity returns null while the fragment is detached.
        return (MainActivity) super.getActivity();
    }

    // create view


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked, and mFragmentMenu stays null.
        setHasOptionsMenu(true);
        final View lView = inflater.inflate(R.layout.fragment_days_list, container, false);

        // views
        mEmptyView = lView.findViewById(R.id.empty_view);
        mLoadingView = lView.findViewById(R.id.loading_view);

        // event handlers
        lView.findViewById(R.id.container_load_days_from_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server load reports back asynchronously; the error message is ignored on
                // this path, unlike the file restore below.
                getMainActivity().loadDataFromServer(new MainActivity.OnServerDataLoadFinish() {
                    @Override
                    public void OnServerDataLoadFinish(String errMsg) {
                        // The load may finish after the fragment has been detached, so the list
                        // is only refreshed while it is still added.
                        if (isAdded()) {
                            // True forces both filter and sort back to their defaults once new data
                            // has arrived, before the list is reloaded with them.
                            setupDaysListSortingAndFiltering(true);
                            restartLoader();
                        }
                    }
                });
            }
        });
        lView.findViewById(R.id.container_restore_days_from_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restore from a file. The callback calls errMsg.isEmpty() directly, so it expects
                // an empty string on success rather than null.
                getMainActivity().restoreDataFromFile(new DataRestoreTask.OnFinished() {
                    @Override
                    public void OnFinished(String errMsg) {
                        if (isAdded()) {
                            setupDaysListSortingAndFiltering(true);
                            restartLoader();
                            if (!errMsg.isEmpty()) {
                                // Only a non-empty error message is shown, as a long toast, after
                                // the list has already been reset and reloaded.
                                Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });
        // list view
        mListView = (RecyclerView) lView.findViewById(R.id.list_days);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLinearLayoutManager);
        // The adapter starts with a null cursor; rows appear only when the loader delivers data.
        mAdapter = new AdapterDays(getMainActivity(), getContext(), null, 0);
        mListView.setAdapter(mAdapter);

        // sort & filter
        addFabHandlers(lView);
        // False keeps the saved sort and filter and only falls back to defaults for values it does
        // not recognise; this must run before initLoader so the first query uses them.
        setupDaysListSortingAndFiltering(false);

        initLoader();

        return lView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // show sort & filter fabs ------------------
        mMenus.add(mSortFabMenuMain);
        // Both menus were hidden without animation in addFabHandlers; they are collected here so
        // they can be shown in turn.
        mMenus.add(mFilterFabMenuMain);

        // The sort menu appears after 400 ms and the filter menu 100 ms later, at 500 ms; the
        // final variable captures each menu for its own Runnable.
        int delay = 400;
        for (final FloatingActionMenu cMenu : mMenus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cMenu.showMenuButton(true);
                }
            }, delay);
            delay += 100;
        }
        // Opening one floating menu closes the other first, so at most one is open at a time.
        mSortFabMenuMain.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterFabMenuMain.isOpened()) {
                    mFilterFabMenuMain.close(true);
                }
                mSortFabMenuMain.toggle(true);
            }
        });
        mFilterFabMenuMain.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSortFabMenuMain.isOpened()) {
                    mSortFabMenuMain.close(true);
                }
                mFilterFabMenuMain.toggle(true);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // to close fabs, etc.
        return closeFabMenus();
    }

    /**
     * Closes at most one menu per call, checking the sort menu before the filter menu. It returns
     * true only if something was closed, which onBackPressed passes on.
     */
    private boolean closeFabMenus() {
        boolean closed = true;
        if (mSortFabMenuMain.isOpened()) {
            mSortFabMenuMain.close(true);
        } else if (mFilterFabMenuMain.isOpened()) {
            mFilterFabMenuMain.close(true);
        } else {
            closed = false;
        }
        return closed;
    }

    // loader finished


    @Override
    protected void loaderFinished(int aLoader) {
        // The checked states are updated first so they match the settings used by the query that
        // just finished.
        setupMenuItems();
        // Visibility depends only on the adapter's item count: zero rows shows the empty view, any
        // rows show the list, and the loading view is hidden in both cases.
        if (mAdapter.getItemCount() > 0) {
            // mListView
            mLoadingView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            // mEmptyView
            mLoadingView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_days, menu);

        // Kept so that setupMenuItems and the floating-button relays can look up menu items later.
        mFragmentMenu = menu;

        // setup search
        try {
            // Any exception while wiring the search view is printed and swallowed, so the rest of
            // the menu still works without search.
            MenuItem searchItem = menu.findItem(R.id.action_search);
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // While searching, the sort item is hidden and disabled. Every text change,
                    // including an empty one, restarts the loader with the new text.
                    mFragmentMenu.findItem(R.id.menu_days_sort).setVisible(false);
                    mFragmentMenu.findItem(R.id.menu_days_sort).setEnabled(false);
                    setSearchStr(newText);
                    restartLoader();
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Removing focus from the view ends text entry. Returning true marks the
                    // submit as handled.
                    searchView.clearFocus();
                    mFragmentMenu.findItem(R.id.menu_days_sort).setVisible(false);
                    mFragmentMenu.findItem(R.id.menu_days_sort).setEnabled(false);
                    // Submit only applies queries longer than two characters: "abc" restarts the
                    // loader, while "ab" does nothing here, although typing it has already applied
                    // it through onQueryTextChange.
                    if (query.length() > 2) {
                        setSearchStr(query);
                        restartLoader();
                    }
                    return true;
                }
            };

            SearchView.OnCloseListener closeHandler = new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Closing clears the search text, brings the sort item back and reloads.
                    // Returning false keeps the SearchView's default close behaviour.
                    setSearchStr("");
                    mFragmentMenu.findItem(R.id.menu_days_sort).setVisible(true);
                    mFragmentMenu.findItem(R.id.menu_days_sort).setEnabled(true);
                    restartLoader();
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
            searchView.setOnCloseListener(closeHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // sort & filter----------------------------------


    private void setupDaysListSortingAndFiltering(boolean aDefaults) {
        // Stays true when the saved filter matches none of the known values, so the default block
        // below applies.
        boolean bDefault = true;

        // filter
        if (getSetting("days_filter").equals(String.valueOf(MyConsts.DaysListFiltering.DaysShowAllNonHiden))) {
            bDefault = false;
            setLimitStr("d_hide = 0 ");
        }
        if (getSetting("days_filter").equals(String.valueOf(MyConsts.DaysListFiltering.DaysShowAllNamedaysNonHiden))) {
            bDefault = false;
            setLimitStr("d_hide = 0 AND d_type = 'NAMEDAY'");
        }
        if (getSetting("days_filter").equals(String.valueOf(MyConsts.DaysListFiltering.DaysShowAllOtherDaysNonHiden))) {
            bDefault = false;
            setLimitStr("d_hide = 0 AND d_type IN ( 'OTHER','OTHER' ) ");
            // no sorting by contacts count for other days
            if (getSetting("days_sort").equals(String.valueOf(MyConsts.DaysListSorting.DaysSortByContactsCount))) {
                // This rewrite happens before the sorting section reads days_sort, so the
                // alphabetical branch below is taken in the same call.
                setSetting("days_sort", String.valueOf(MyConsts.DaysListSorting.DaysSortABC));
            }
        }
        if (getSetting("days_filter").equals(String.valueOf(MyConsts.DaysListFiltering.DaysShowHiden))) {
            bDefault = false;
            setLimitStr("d_hide = 1 ");
        }

        // default
        if (bDefault || aDefaults) {
            // Reached when no filter matched or when aDefaults is true. It saves the
            // all-non-hidden filter and limits to non-hidden days of both types, overriding any
            // filter limit set above.
            setSetting("days_filter", String.valueOf(MyConsts.DaysListFiltering.DaysShowAllNonHiden));
            setLimitStr("d_hide = 0 AND d_type IN ( 'OTHER','NAMEDAY' ) ");
        }

        // The same flag is reused to track whether a sort setting matched.
        bDefault = true;
        // sorting
        if (getSetting("days_sort").equals(String.valueOf(MyConsts.DaysListSorting.DaysSortABC))) {
            bDefault = false;
            mGroupingMode = 0;
            setSortStr("d_name COLLATE UNICODE asc ");
        }

        if (getSetting("days_sort").equals(String.valueOf(MyConsts.DaysListSorting.DaysSortByCalendar))) {
            bDefault = false;
            // The sort key is computed from today's date when this method runs, not when the query
            // executes. For example, with today being 10 May: 1 Jun gives 6*100+1 = 601; 15 Mar,
            // already past, gives 3*10000+15 = 30015; a day with month or day 0 gives 1000000.
            mGroupingMode = 1;
            // days without a date go last, days already past this year come after the upcoming ones
            setSelectExtraStr(" ( case when   d_date_month = 0   or d_date_day = 0"
                            + " then 1000000"
                            + " else   (case when ( d_date_month < " + String.valueOf(new DateTime().getMonthOfYear()) + " ) "
                            + " or ( d_date_month = " + String.valueOf(new DateTime().getMonthOfYear()) + " and d_date_day < " + String.valueOf(new DateTime().getDayOfMonth()) + " ) "
                            + " then ( d_date_month * 10000 + d_date_day )"
                            + " else  ( d_date_month * 100 + d_date_day ) "
                            + " end) end) as sortmon "
            );
            // Orders by the sortmon column defined in the extra select above.
            setSortStr(" sortmon asc ");
        }

        if (getSetting("days_sort").equals(String.valueOf(MyConsts.DaysListSorting.DaysSortByContactsCount))) {
            bDefault = false;
            mGroupingMode = 2;
            // Days with the most contacts come first.
            setSortStr("d_cnt_count desc");
        }
        // default
        if (bDefault || aDefaults) {
            // When aDefaults is true this also runs after a matching branch. For example, after
            // the calendar branch the order reverts to name, while the extra sortmon column
            // already set stays in the select.
            setSetting("days_sort", String.valueOf(MyConsts.DaysListSorting.DaysSortABC));
            setSortStr("d_name COLLATE UNICODE asc ");
        }
    }


    // fab handlers ----------------------------------
    protected void addFabHandlers(View aRootView) {
        // sort ----------------------------------
        mSortFabMenuMain = (FloatingActionMenu) aRootView.findViewById(R.id.fab_menu_days_sort);
        // Touching outside an open menu closes it.
        mSortFabMenuMain.setClosedOnTouchOutside(true);
        // Hidden without animation so that onActivityCreated can animate the button in.
        mSortFabMenuMain.hideMenuButton(false);
        mSortFabMenuMain.findViewById(R.id.fab_days_sort_by_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes with animation, and the relay is posted 100 ms later. The
                // floating button then goes through the same onOptionsItemSelected path as the
                // options menu item it stands for.
                mSortFabMenuMain.close(true);
                mSortFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_days_sort_calendar));
                    }
                }, 100);
            }
        });
        mSortFabMenuMain.findViewById(R.id.fab_days_sort_AZ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortFabMenuMain.close(true);
                mSortFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_days_sort_alpha));
                    }
                }, 100);
            }
        });
        mSortFabMenuMain.findViewById(R.id.fab_days_sort_by_cont_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortFabMenuMain.close(true);
                mSortFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_days_sort_contacts));
                    }
                }, 100);
            }
        });
        // filter ----------------------------------
        mFilterFabMenuMain = (FloatingActionMenu) aRootView.findViewById(R.id.fab_menu_days_filter);
        mFilterFabMenuMain.setClosedOnTouchOutside(true);
        mFilterFabMenuMain.hideMenuButton(false);

        // The filter buttons use the same relay pattern as the sort buttons, but with a 50 ms
        // delay.
        mFilterFabMenuMain.findViewById(R.id.fab_days_filter_all_non_hiden).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterFabMenuMain.close(true);
                mFilterFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_days_filter_all_non_hiden));
                    }
                }, 50);
            }
        });

        mFilterFabMenuMain.findViewById(R.id.fab_days_filter_namedays_only).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterFabMenuMain.close(true);
                mFilterFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_days_filter_namedays));
                    }
                }, 50);
            }
        });

        mFilterFabMenuMain.findViewById(R.id.fab_days_filter_holidays_only).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterFabMenuMain.close(true);
                mFilterFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_days_filter_holidays));
                    }
                }, 50);
            }
        });

        mFilterFabMenuMain.findViewById(R.id.fab_days_filter_hiden_only).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterFabMenuMain.close(true);
                mFilterFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_days_filter_hiden));
                    }
                }, 50);
            }
        });
    }

    private void setupMenuItems() {
        // Loading can finish before the options menu exists. In that case nothing is marked, and
        // the next loaderFinished updates it.
        if (mFragmentMenu != null) {
            MenuItem mnu;

            // sorting
            mnu = mFragmentMenu.findItem(R.id.menu_days_sort_alpha);
            mnu.setChecked(getSetting("days_sort").equals(String.valueOf(MyConsts.DaysListSorting.DaysSortABC)));
            FloatingActionButton mFABSortAZ = (FloatingActionButton) mSortFabMenuMain.findViewById(R.id.fab_days_sort_AZ);
            // The label of the active floating button turns yellow and the others white, matching
            // the checked menu item.
            mFABSortAZ.setLabelTextColor(mnu.isChecked() ? Color.YELLOW : Color.WHITE);

            mnu = mFragmentMenu.findItem(R.id.menu_days_sort_calendar);
            mnu.setChecked(getSetting("days_sort").equals(String.valueOf(MyConsts.DaysListSorting.DaysSortByCalendar)));
            FloatingActionButton mFABSortByDay = (FloatingActionButton) mSortFabMenuMain.findViewById(R.id.fab_days_sort_by_day);
            mFABSortByDay.setLabelTextColor(mnu.isChecked() ? Color.YELLOW : Color.WHITE);

            mnu = mFragmentMenu.findItem(R.id.menu_days_sort_contacts);
            mnu.setChecked(getSetting("days_sort").equals(String.valueOf(MyConsts.DaysListSorting.DaysSortByContactsCount)));
            // Sorting by contact count is hidden under the holiday filter, in line with the
            // settings rewrite in setupDaysListSortingAndFiltering.
            mnu.setVisible(getSetting("days_filter").equals(String.valueOf(MyConsts.DaysListFiltering.DaysShowAllOtherDaysNonHiden)) ? false : true);
            FloatingActionButton mFABSortByContCount = (FloatingActionButton) mSortFabMenuMain.findViewById(R.id.fab_days_sort_by_cont_count);
            mFABSortByContCount.setLabelTextColor(mnu.isChecked() ? Color.YELLOW : Color.WHITE);
            if (mSortFabMenuMain.findViewById(R.id.fab_days_sort_by_cont_count) != null) {
                // The menu shows and hides its buttons itself; this only hides the button under the
                // holiday filter and brings it back from GONE afterwards.
                if (getSetting("days_filter").equals(String.valueOf(MyConsts.DaysListFiltering.DaysShowAllOtherDaysNonHiden))) {
                    mFABSortByContCount.setVisibility(View.GONE);
                } else if (mFABSortByContCount.getVisibility() == View.GONE) {
                    // When the holiday filter is dropped, a button that was GONE comes back as
                    // VISIBLE if the menu is open and INVISIBLE if it is closed.
                    mFABSortByContCount.setVisibility(mSortFabMenuMain.isOpened() ? View.VISIBLE : View.INVISIBLE);
                }
            }


            // filtering
            mnu = mFragmentMenu.findItem(R.id.menu_days_filter_all_non_hiden);
            mnu.setChecked(getSetting("days_filter").equals(String.valueOf(MyConsts.DaysListFiltering.DaysShowAllNonHiden)));
            FloatingActionButton mFABFilterAllDays = (FloatingActionButton) mFilterFabMenuMain.findViewById(R.id.fab_days_filter_all_non_hiden);
            mFABFilterAllDays.setLabelTextColor(mnu.isChecked() ? Color.YELLOW : Color.WHITE);

            mnu = mFragmentMenu.findItem(R.id.menu_days_filter_namedays);
            mnu.setChecked(getSetting("days_filter").equals(String.valueOf(MyConsts.DaysListFiltering.DaysShowAllNamedaysNonHiden)));
            FloatingActionButton mFABFilterNamedays = (FloatingActionButton) mFilterFabMenuMain.findViewById(R.id.fab_days_filter_namedays_only);
            mFABFilterNamedays.setLabelTextColor(mnu.isChecked() ? Color.YELLOW : Color.WHITE);

            mnu = mFragmentMenu.findItem(R.id.menu_days_filter_holidays);
            mnu.setChecked(getSetting("days_filter").equals(String.valueOf(MyConsts.DaysListFiltering.DaysShowAllOtherDaysNonHiden)));
            FloatingActionButton mFABFilterHolidays = (FloatingActionButton) mFilterFabMenuMain.findViewById(R.id.fab_days_filter_holidays_only);
            mFABFilterHolidays.setLabelTextColor(mnu.isChecked() ? Color.YELLOW : Color.WHITE);

            mnu = mFragmentMenu.findItem(R.id.menu_days_filter_hiden);
            mnu.setChecked(getSetting("days_filter").equals(String.valueOf(MyConsts.DaysListFiltering.DaysShowHiden)));
            FloatingActionButton mFABFilterHidenDays = (FloatingActionButton) mFilterFabMenuMain.findViewById(R.id.fab_days_filter_hiden_only);
            mFABFilterHidenDays.setLabelTextColor(mnu.isChecked() ? Color.YELLOW : Color.WHITE);
        }

    }

    // on options item selected----------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, whether chosen from the options menu or relayed from a floating button,
        // first closes any open floating menu.
        closeFabMenus();
        switch (item.getItemId()) {
            case R.id.menu_days_add: {
                // Null arguments open the editor for a new day. The callback reloads the list and
                // shows a short toast.
                getMainActivity().addOrEditDay(null, null, null, new MainActivity.OnDayChanged() {
                    @Override
                    public void onDayChanged(boolean typeIsNameDay, String dayName, int dayDay, int dayMon) {
                        restartLoader();
                        Toast.makeText(getContext(), R.string.msg_dayAddedListReload, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            }
            // sort -----------------------------------
            case R.id.menu_days_sort_alpha: {
                // Each sort and filter case follows the same order: save the setting, rebuild the
                // SQL pieces, then restart the loader. The menu checks are updated later in
                // loaderFinished.
                setSetting("days_sort", String.valueOf(MyConsts.DaysListSorting.DaysSortABC));
                setupDaysListSortingAndFiltering(false);
                restartLoader();
                break;
            }
            case R.id.menu_days_sort_calendar: {
                setSetting("days_sort", String.valueOf(MyConsts.DaysListSorting.DaysSortByCalendar));
                setupDaysListSortingAndFiltering(false);
                restartLoader();
                break;
            }
            case R.id.menu_days_sort_contacts: {
                setSetting("days_sort", String.valueOf(MyConsts.DaysListSorting.DaysSortByContactsCount));
                setupDaysListSortingAndFiltering(false);
                restartLoader();
                break;
            }

            // filter -----------------------------------
            case R.id.menu_days_filter_all_non_hiden: {
                setSetting("days_filter", String.valueOf(MyConsts.DaysListFiltering.DaysShowAllNonHiden));
                setupDaysListSortingAndFiltering(false);
                restartLoader();
                break;
            }
            case R.id.menu_days_filter_namedays: {
                setSetting("days_filter", String.valueOf(MyConsts.DaysListFiltering.DaysShowAllNamedaysNonHiden));
                setupDaysListSortingAndFiltering(false);
                restartLoader();
                break;
            }
            case R.id.menu_days_filter_holidays: {
                setSetting("days_filter", String.valueOf(MyConsts.DaysListFiltering.DaysShowAllOtherDaysNonHiden));
                setupDaysListSortingAndFiltering(false);
                restartLoader();
                break;
            }
            case R.id.menu_days_filter_hiden: {
                setSetting("days_filter", String.valueOf(MyConsts.DaysListFiltering.DaysShowHiden));
                setupDaysListSortingAndFiltering(false);
                restartLoader();
                break;
            }

            default:
                break;
        }
        // The super result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }
}
