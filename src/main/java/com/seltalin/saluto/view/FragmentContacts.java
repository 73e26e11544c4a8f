/*
 * Shows the stored contacts in a RecyclerView, filled by the loader that AppBaseFragment runs with
 * the query parts this fragment sets: sort order, filter condition, search text and an extra
 * computed column. The user picks sort and filter through two floating action menus or the
 * matching options-menu items. A FAB press closes its menu, then passes the matching options-menu
 * item to onOptionsItemSelected, so both paths store the setting, rebuild the query parts in
 * setupContactListSortingAndFiltering and restart the loader. When a load ends, loaderFinished
 * marks the active choices and swaps between the list and the empty view. FAB presses rely on
 * onCreateOptionsMenu having already stored mFragmentMenu.
 */
package com.seltalin.saluto.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.seltalin.saluto.data.misc.FetchContactsTask;
import com.seltalin.saluto.utils.MyConsts;
import com.seltalin.saluto.view.adapters.AdapterContacts;
import com.seltalin.saluto.view.base.AppBaseFragment;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FragmentContacts extends AppBaseFragment {

    protected static final String TAG = FragmentContacts.class.getSimpleName();

    /**
     * The cast throws ClassCastException if the fragment is hosted by any activity other than
     * MainActivity.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) super.getActivity();
    }

    private RecyclerView mListView;
    private View mEmptyView;
    private View mLoadingView;

    private LinearLayoutManager mLinearLayoutManager;

    private FloatingActionMenu mSortFabMenuMain;
    private FloatingActionMenu mFilterFabMenuMain;
    /**
     * Filled in onActivityCreated; the list order sets the order in which the menu buttons are
     * revealed.
     */
    private List<FloatingActionMenu> mMenus = new ArrayList<FloatingActionMenu>();
    /**
     * Created with the constructing thread's looper; it runs the delayed reveal of the FAB menu
     * buttons.
     */
    private Handler mUiHandler = new Handler();

    /**
     * Stays null until onCreateOptionsMenu runs, and setupMenuItems skips its work while it is
     * null.
     */
    private Menu mFragmentMenu;

    /**
     * Set to 0 for alphabetical sorting and 1 for birthday sorting; the fallback path in
     * setupContactListSortingAndFiltering leaves it unchanged (0 on a new instance).
     */
    public int mGroupingMode;

    /**
     * Picks which loader the base class runs; it is set here so it is in place before initLoader
     * is called in onCreateView.
     */
    public FragmentContacts() {
        mLoaderId = CURSOR_LOADER_CONTACTS;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the framework call onCreateOptionsMenu, which supplies mFragmentMenu for the FAB
        // handlers and for setupMenuItems.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_contacts_list, container, false);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mLoadingView = rootView.findViewById(R.id.loading_view);

        rootView.findViewById(R.id.container_load_contacts_from_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //load all data from phone

                getMainActivity().loadContactsFromPhone(new FetchContactsTask.OnFinished() {
                    @Override
                    public void OnFinished() {
                        // The phone import can finish after the fragment has been detached, so the
                        // loader is restarted only while it is still added.
                        if (isAdded()) {
                            restartLoader();
                        }
                    }
                });

            }
        });
        rootView.findViewById(R.id.container_restore_contacts_from_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //restore all data from backup
                final MainActivity ma = getMainActivity();
                ma.restoreDataFromFile(new DataRestoreTask.OnFinished() {
                    @Override
                    public void OnFinished(String err) {

                        if (isAdded()) {
                            restartLoader();
                        }
                        // An empty err means the restore succeeded. err must be non-null, or this
                        // line throws. The toast goes through the activity, as the fragment may be
                        // detached by now.
                        if (!err.isEmpty()) {
                            Toast.makeText(ma, err, Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        });

        mListView = (RecyclerView) rootView.findViewById(R.id.list_contacts);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLinearLayoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new AdapterContacts(getMainActivity(), getContext(), null, 0);
        mListView.setAdapter(mAdapter);

        addFabHandlers(rootView);

        // Runs before initLoader so the first load already uses the stored sort and filter parts
        // rather than unset ones.
        setupContactListSortingAndFiltering();

        initLoader();

        return rootView;
    }

    /**
     * Looks up both FAB menus and wires each of the five option buttons the same way: close the
     * menu with animation, then 100 ms later pass the matching options-menu item to
     * onOptionsItemSelected.
     */
    protected void addFabHandlers(View rootView) {

        mSortFabMenuMain = (FloatingActionMenu) rootView.findViewById(R.id.fab_menu_contacts_sort);
        mSortFabMenuMain.setClosedOnTouchOutside(true);
        // Hidden without animation here so that onActivityCreated can bring it in with an
        // animated, staggered reveal.
        mSortFabMenuMain.hideMenuButton(false);

        View sortFabByBirthday = mSortFabMenuMain.findViewById(R.id.fab_contacts_sort_by_birthday);
        sortFabByBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSortFabMenuMain.close(true);
                // Posted to the menu view with a 100 ms delay, so the option is handled after
                // close(true) has started its animated close.
                mSortFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the options-menu item with the same meaning, so the FAB and the
                        // toolbar menu share one code path; this needs mFragmentMenu to have been
                        // set by onCreateOptionsMenu.
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_contacts_sort_close_birthday));
                    }
                }, 100);


            }
        });
        View sortFabAlpha = mSortFabMenuMain.findViewById(R.id.fab_contacts_sort_AZ);
        sortFabAlpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSortFabMenuMain.close(true);
                mSortFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_contacts_sort_alpha));
                    }
                }, 100);


            }
        });


        // The filter menu is built exactly like the sort menu above, with three options instead of
        // two.
        mFilterFabMenuMain = (FloatingActionMenu) rootView.findViewById(R.id.fab_menu_contacts_filter);
        mFilterFabMenuMain.setClosedOnTouchOutside(true);
        mFilterFabMenuMain.hideMenuButton(false);

        View filterFabAll = mFilterFabMenuMain.findViewById(R.id.fab_contacts_filter_all_non_hiden);
        filterFabAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFilterFabMenuMain.close(true);
                mFilterFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_contacts_filter_all_non_hiden));
                    }
                }, 100);

            }
        });

        View filterFabClose = mFilterFabMenuMain.findViewById(R.id.fab_contacts_filter_close_only);
        filterFabClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFilterFabMenuMain.close(true);
                mFilterFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_contacts_filter_close));
                    }
                }, 100);


            }
        });
        View filterFabHiden = mFilterFabMenuMain.findViewById(R.id.fab_contacts_filter_hiden_only);
        filterFabHiden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFilterFabMenuMain.close(true);
                mFilterFabMenuMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onOptionsItemSelected(mFragmentMenu.findItem(R.id.menu_contacts_filter_hiden));
                    }
                }, 100);


            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sort menu first, so its button appears before the filter button.
        mMenus.add(mSortFabMenuMain);
        mMenus.add(mFilterFabMenuMain);

        // Staggered reveal: the sort button is shown after 400 ms and the filter button after 500
        // ms, because each later menu gets 100 ms more.
        int delay = 400;
        for (final FloatingActionMenu menu : mMenus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 100;
        }


        mSortFabMenuMain.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening one menu closes the other, so these buttons never leave both menus open
                // at once.
                if (mFilterFabMenuMain.isOpened())
                    mFilterFabMenuMain.close(true);
                mSortFabMenuMain.toggle(true);

            }
        });
        mFilterFabMenuMain.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSortFabMenuMain.isOpened())
                    mSortFabMenuMain.close(true);
                mFilterFabMenuMain.toggle(true);
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        return closeFabMenus();
    }

    /**
     * Closes at most one menu, checking the sort menu first. Returns true only when a menu was
     * open and has now been closed, and false when both were already closed.
     */
    private boolean closeFabMenus() {
        if (mSortFabMenuMain.isOpened()) {
            mSortFabMenuMain.close(true);
            return true;
        } else if (mFilterFabMenuMain.isOpened()) {
            mFilterFabMenuMain.close(true);
            return true;
        }
        return false;
    }

    @Override
    protected void loaderFinished(int loaderId) {

        // Refreshes the checked marks and the FAB label colours after each load, since a load
        // follows every sort or filter change.
        setupMenuItems();

        // The loading view is hidden either way; the empty view, which holds the load and restore
        // actions, replaces the list when no rows came back.
        if (mAdapter.getItemCount() > 0) {
            mLoadingView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_contacts, menu);
        // Any exception while wiring the search view is printed and skipped, so mFragmentMenu
        // below is still assigned.
        try {
            MenuItem mSearchMenuItem = menu.findItem(R.id.action_search);
            final SearchView searchView = (SearchView) MenuItemCompat
                    .getActionView(mSearchMenuItem);


            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchView.clearFocus();

                    // On submit, only a query longer than 2 characters is applied, so "ab" is
                    // ignored while "abc" reloads.
                    if (query.length() > 2) {
                        setSearchStr(query);
                        restartLoader();
                    }

                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Every edit is applied at once, including short or empty text, so deleting
                    // the query back to "" also reloads the full list.
                    setSearchStr(newText);
                    restartLoader();

                    // Returning false leaves the SearchView to handle the change in its default
                    // way.
                    return false;
                }
            });

            // Detect SearchView close
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Clears the search text so that closing the search view reloads the list
                    // unfiltered by name.
                    setSearchStr("");
                    restartLoader();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        mFragmentMenu = menu;


    }

    /**
     * Turns the stored "contacts_sort" and "contacts_filter" settings into query parts. A setting
     * that matches none of the known values is replaced by the default and saved back, so after
     * this call both settings hold valid values.
     */
    private void setupContactListSortingAndFiltering() {
        boolean nosort = true;

        // Alphabetical order uses cnt_search1 compared without regard to case.
        if (getSetting("contacts_sort").equals(String.valueOf(MyConsts.ContactsListSorting.ContactsSortByABC))) {
            mGroupingMode = 0;
            setSortStr("cnt_search1 COLLATE NOCASE asc ");
            nosort = false;
        }
        if (getSetting("contacts_sort").equals(String.valueOf(MyConsts.ContactsListSorting.ContactsSortByBirthday))) {
            mGroupingMode = 1;
            //upcoming birthdays first, already passed ones this year after them, missing dates get a large value
            setSelectExtraStr(
                            " ( case when " +
                                    "  cnt_birthdate_month = 0 " +
                                    "  or cnt_birthdate_day = 0 then 1000000 else " +

                                    "  (case when ( cnt_birthdate_month < " + String.valueOf(new DateTime().getMonthOfYear()) + " ) " +
                                    " or ( cnt_birthdate_month = " + String.valueOf(new DateTime().getMonthOfYear()) + " and cnt_birthdate_day < " + String.valueOf(new DateTime().getDayOfMonth()) + " ) " +
                                    " then ( cnt_birthdate_month * 10000 + cnt_birthdate_day ) else " +
                                    " ( cnt_birthdate_month * 100 + cnt_birthdate_day ) " +
                                    " end)" +
                                    " end)" +
                                    " as sortmon "

            );

            // The sortmon values keep this order. Take 15 March as today: a birthday on 20 March
            // gives 3*100+20 = 320, and 2 May gives 502. A birthday on 10 January has already
            // passed, so it gives 1*10000+10 = 10010. A missing month or day gives 1000000.
            // Upcoming values reach at most 1231, passed ones start at 10001 and reach at most
            // 120031, so upcoming birthdays come first, then passed ones, then missing dates. A
            // birthday on today's date gives 315 and comes first.
            setSortStr(" sortmon asc ");
            nosort = false;
        }
        // Reached only when the setting matched neither known sort value; it stores alphabetical
        // sorting as the default.
        if (nosort) {
            setSetting("contacts_sort", String.valueOf(MyConsts.ContactsListSorting.ContactsSortByABC));
            setSortStr("cnt_search1 COLLATE NOCASE asc ");
        }
        boolean nofilt = true;

        // cnt_hide = 0 keeps visible contacts; the close option also needs cnt_close_relation = 1,
        // and the hidden option shows only cnt_hide = 1.
        if (getSetting("contacts_filter").equals(String.valueOf(MyConsts.ContactsListFiltering.ContactsShowAllNonHiden))) {
            setLimitStr("cnt_hide = 0 ");
            nofilt = false;
        }
        if (getSetting("contacts_filter").equals(String.valueOf(MyConsts.ContactsListFiltering.ContactsShowCloseNonHiden))) {
            setLimitStr("cnt_hide = 0 AND cnt_close_relation = 1 ");
            nofilt = false;
        }
        if (getSetting("contacts_filter").equals(String.valueOf(MyConsts.ContactsListFiltering.ContactsShowHiden))) {
            setLimitStr("cnt_hide = 1 ");
            nofilt = false;
        }
        // An unknown filter setting falls back to "all non-hidden", which is saved back.
        if (nofilt) {
            setSetting("contacts_filter", String.valueOf(MyConsts.ContactsListFiltering.ContactsShowAllNonHiden));
            setLimitStr("cnt_hide = 0 ");
        }


    }

    private void setupMenuItems() {

        // Skipped until the options menu exists; the next loaderFinished after onCreateOptionsMenu
        // brings the marks up to date.
        if (mFragmentMenu != null) {

            // Each option is checked when the stored setting equals its constant, and its FAB
            // label turns yellow to match, so the menu item and the FAB always show the same
            // active choice.
            MenuItem sortAlpha = mFragmentMenu.findItem(R.id.menu_contacts_sort_alpha);
            sortAlpha.setChecked(getSetting("contacts_sort").equals(String.valueOf(MyConsts.ContactsListSorting.ContactsSortByABC)));
            FloatingActionButton sortAlphaFab = (FloatingActionButton) mSortFabMenuMain.findViewById(R.id.fab_contacts_sort_AZ);
            // The active option's FAB label is shown in yellow, the others in white.
            sortAlphaFab.setLabelTextColor(sortAlpha.isChecked() ? Color.YELLOW : Color.WHITE);

            MenuItem sortBirthdate = mFragmentMenu.findItem(R.id.menu_contacts_sort_close_birthday);
            sortBirthdate.setChecked(getSetting("contacts_sort").equals(String.valueOf(MyConsts.ContactsListSorting.ContactsSortByBirthday)));
            FloatingActionButton sortBirthdateFab = (FloatingActionButton) mSortFabMenuMain.findViewById(R.id.fab_contacts_sort_by_birthday);
            sortBirthdateFab.setLabelTextColor(sortBirthdate.isChecked() ? Color.YELLOW : Color.WHITE);

            MenuItem filterAll = mFragmentMenu.findItem(R.id.menu_contacts_filter_all_non_hiden);
            filterAll.setChecked(getSetting("contacts_filter").equals(String.valueOf(MyConsts.ContactsListFiltering.ContactsShowAllNonHiden)));
            FloatingActionButton filterAllFab = (FloatingActionButton) mFilterFabMenuMain.findViewById(R.id.fab_contacts_filter_all_non_hiden);
            filterAllFab.setLabelTextColor(filterAll.isChecked() ? Color.YELLOW : Color.WHITE);

            MenuItem filterClose = mFragmentMenu.findItem(R.id.menu_contacts_filter_close);
            filterClose.setChecked(getSetting("contacts_filter").equals(String.valueOf(MyConsts.ContactsListFiltering.ContactsShowCloseNonHiden)));
            FloatingActionButton filterCloseFab = (FloatingActionButton) mFilterFabMenuMain.findViewById(R.id.fab_contacts_filter_close_only);
            filterCloseFab.setLabelTextColor(filterClose.isChecked() ? Color.YELLOW : Color.WHITE);

            MenuItem filterHide = mFragmentMenu.findItem(R.id.menu_contacts_filter_hiden);
            filterHide.setChecked(getSetting("contacts_filter").equals(String.valueOf(MyConsts.ContactsListFiltering.ContactsShowHiden)));
            FloatingActionButton filterHideFab = (FloatingActionButton) mFilterFabMenuMain.findViewById(R.id.fab_contacts_filter_hiden_only);
            filterHideFab.setLabelTextColor(filterHide.isChecked() ? Color.YELLOW : Color.WHITE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Runs for every item; for items passed in from a FAB press the menu is already closed, so
        // this has no effect then.
        closeFabMenus();
        switch (item.getItemId()) {
            // The callback reloads the list so that the new contact appears, and shows a toast
            // saying the list was reloaded.
            case R.id.menu_contacts_add: {
                //add contact
                getMainActivity().addOrEditContact(null, null, null, new MainActivity.OnContactChanged() {
                    @Override
                    public void OnContactChanged(String cnm, String cph, String cem, boolean ccr, int cbd, int cbm, int cby) {
                        restartLoader();
                        Toast.makeText(getContext(), R.string.msg_contactAddedListReload, Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            }
            //sorting
            case R.id.menu_contacts_sort_alpha: {
                //sort by ABC
                setSetting("contacts_sort", String.valueOf(MyConsts.ContactsListSorting.ContactsSortByABC));
                // The setting has to be saved first, because setupContactListSortingAndFiltering
                // reads the choice back from the settings rather than taking it as an argument.
                setupContactListSortingAndFiltering();
                restartLoader();
                break;
            }
            case R.id.menu_contacts_sort_close_birthday: {
                //sort by next birthday
                setSetting("contacts_sort", String.valueOf(MyConsts.ContactsListSorting.ContactsSortByBirthday));
                setupContactListSortingAndFiltering();
                restartLoader();
                break;
            }
            //filtering
            case R.id.menu_contacts_filter_all_non_hiden: {
                //filter all
                setSetting("contacts_filter", String.valueOf(MyConsts.ContactsListFiltering.ContactsShowAllNonHiden));
                setupContactListSortingAndFiltering();
                restartLoader();

                break;
            }
            case R.id.menu_contacts_filter_close: {
                //filter close only
                setSetting("contacts_filter", String.valueOf(MyConsts.ContactsListFiltering.ContactsShowCloseNonHiden));
                setupContactListSortingAndFiltering();
                restartLoader();
                break;
            }
            case R.id.menu_contacts_filter_hiden: {
                //filter hiden
                setSetting("contacts_filter", String.valueOf(MyConsts.ContactsListFiltering.ContactsShowHiden));
                setupContactListSortingAndFiltering();
                restartLoader();
                break;
            }
        }

        // Every item, handled or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

}
