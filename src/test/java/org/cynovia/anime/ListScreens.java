package org.cynovia.anime;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;


import java.util.ArrayList;
import java.util.List;

import stub.host.AppHost;

import static org.junit.Assert.assertTrue;

/** Helpers of the list-screen tests (browse, search, live TV). */
public abstract class ListScreens extends AppTestBase {

    static List<String> texts(View view) {
        return AppHost.visibleTexts(view, new ArrayList<>());
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Taps view id in the row at pos of the list and returns the intent it started. */
    Intent tap(RecyclerView list, int pos, int id) throws Exception {
        click(row(list, pos).findViewById(id));
        return nextStarted();
    }

    /** Moves to the last row and flings on, as a user at the end of a list does; true if more was asked for. */
    boolean scrollDown(RecyclerView list) throws Exception {
        list.scrollToPosition(count(list) - 1);
        waitFor(() -> !list.canScrollVertically(1));
        assertTrue(list.fling(0, 4000));
        boolean loading = ((View) list.getParent().getParent()).findViewById(R.id.item_progress_bar).isShown();
        waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        return loading;
    }

    /** The tab's page after a tap on its bottom-navigation item. */
    static View tab(MainActivity main, int item, Class<? extends Fragment> type) {
        ((BottomNavigationView) main.findViewById(R.id.bottomify_nav)).setSelectedItemId(item);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type);
    }
}
