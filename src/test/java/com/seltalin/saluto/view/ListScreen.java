package com.seltalin.saluto.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.seltalin.saluto.R;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** For the tests of the two lists: waiting for the list's loader, pressing and reading the screen. */
public final class ListScreen {

    private ListScreen() {
    }

    /** Runs the main looper until the shown fragment's loader has delivered. */
    public static void settle(FragmentActivity aAct) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            Fragment f = aAct.getSupportFragmentManager().findFragmentById(R.id.container_body);
            if (f != null && f.isResumed() && !f.getLoaderManager().hasRunningLoaders()) break;
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The rows the list shows, top down, each as the text of aTextId; none when the list is hidden. */
    public static String rows(FragmentActivity aAct, int aListId, int aTextId) {
        List<String> rc = new ArrayList<>();
        RecyclerView rv = aAct.findViewById(aListId);
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getAdapter().getItemCount(); i++) {
            rc.add(text(row(aAct, aListId, i), aTextId));
        }
        return rc.toString();
    }

    public static View row(FragmentActivity aAct, int aListId, int aPos) {
        return ((RecyclerView) aAct.findViewById(aListId)).getLayoutManager().findViewByPosition(aPos);
    }

    public static String text(View aParent, int aId) {
        return ((TextView) aParent.findViewById(aId)).getText().toString();
    }

    public static Menu menu(FragmentActivity aAct) {
        return ((Toolbar) aAct.findViewById(R.id.toolbar)).getMenu();
    }

    /** Presses an item of the toolbar's menu or of its sort and filter submenus. */
    public static void pressMenu(FragmentActivity aAct, int aItemId) throws Exception {
        menu(aAct).performIdentifierAction(aItemId, 0);
        settle(aAct);
    }

    /** Opens a floating action menu and presses one of its buttons. */
    public static void pressFab(FragmentActivity aAct, int aMenu, int aButton) throws Exception {
        openFabMenu(aAct, aMenu);
        aAct.findViewById(aButton).performClick();
        settle(aAct);
    }

    /** Opens a FAB menu; the menu shows its buttons and counts as open only after its delays. */
    public static void openFabMenu(FragmentActivity aAct, int aMenu) {
        ((FloatingActionMenu) aAct.findViewById(aMenu)).open(false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Types into the toolbar's search box, as the user does after tapping the search icon. */
    public static void search(FragmentActivity aAct, String aText) throws Exception {
        SearchView sv = (SearchView) menu(aAct).findItem(R.id.action_search).getActionView();
        sv.setIconified(false);
        sv.setQuery(aText, false);
        settle(aAct);
    }

    public static String lastAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
