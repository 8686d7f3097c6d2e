/*
 * Checks the popular-songs screen, which is opened from the drawer of a freshly started main
 * activity and backed by the stub server. The loader's cache file for a fixed key is deleted
 * before each test, so the first load in a test goes to the server. loaded() waits for the
 * progress view to hide and requires the ads holder to be visible. The server's popularSize and
 * cacheExpiration fields control how many songs come back and whether a list is reused. Stopping
 * the server and removing the active network bring up the error and offline messages.
 */
package robust.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jmb.ground.lyrics.TestSupport.idleUntil;
import static jmb.ground.lyrics.TestSupport.rows;
import static jmb.ground.lyrics.TestSupport.startMain;
import static jmb.ground.lyrics.TestSupport.startServer;
import static jmb.ground.lyrics.TestSupport.text;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import jmb.ground.lyrics.AppTestRunner;
import jmb.ground.lyrics.R;
import stubs.server.StubServer;
import unnamed.PopularSongsLoader;

@RunWith(AppTestRunner.class)
public class PopularFragmentTest {
    StubServer server;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        server = startServer();
        // Without this delete, a list cached by an earlier test would be served and the /popular
        // counts would not match.
        PopularSongsLoader.getCache().fileOf("1470862634").delete();
    }

    @After
    public void stop() {
        server.stop();
    }

    PopularFragment open() {
        activity = startMain(null);
        MainActivityTest.choose(activity, R.id.mnPopular);
        return (PopularFragment) MainActivityTest.content(activity);
    }

    PopularFragment loaded() {
        PopularFragment fragment = open();
        idleUntil(() -> fragment.progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.adsHolder).getVisibility());
        return fragment;
    }

    String message(PopularFragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.innerText)).getText().toString();
    }

    @Test
    public void showsPagesAndATapSearches() {
        PopularFragment fragment = loaded();
        // Four tabs of 20 songs each, labelled by rank range: tab 0 is 1-20 and tab 3 is 61-80.
        assertEquals(4, fragment.pager.getAdapter().getCount());
        assertEquals("1-20", fragment.tabs.getTabAt(0).getText().toString());
        assertEquals("61-80", fragment.tabs.getTabAt(3).getText().toString());

        rows(fragment.pager);
        RecyclerView page = (RecyclerView) fragment.getChildFragmentManager().getFragments().get(0).getView();
        View first = rows(page).get(0);
        // substring(3) drops the "1. " rank prefix, leaving the title that the tap must search
        // for; the row menu is hidden on this screen.
        String title = text(first, R.id.title).substring(3);
        assertEquals(View.GONE, first.findViewById(R.id.menu).getVisibility());
        first.performClick();
        SearchFragment search = (SearchFragment) MainActivityTest.content(activity);
        assertEquals(title, search.query);
        idleUntil(() -> server.count("/search") == 1);
    }

    @Test
    public void aListOf80IsCachedForItsExpiration() {
        // Two loads of the full list of 80 reach the server once. With 20 songs, zero expiration
        // and the file cleared, both following loads request again, so the count is 1 + 2 = 3.
        loaded();
        loaded();
        assertEquals(1, server.count("/popular"));

        server.popularSize = 20;
        server.cacheExpiration = 0;
        PopularSongsLoader.getCache().fileOf("1470862634").delete();
        loaded();
        loaded();
        assertEquals(3, server.count("/popular"));
    }

    @Test
    public void errorEmptyAndOffline() {
        // An empty list shows the popularEmpty text in the inner message view.
        server.popularSize = 0;
        assertEquals(activity(loaded()).getString(R.string.popularEmpty), message(loaded()));

        server.stop();
        PopularFragment failed = loaded();
        assertEquals(activity.getString(R.string.msgGenErr), message(failed));
        assertEquals(View.VISIBLE, failed.getView().findViewById(R.id.innerIcon).getVisibility());

        // With no active network, the screen shows the connection error and sends nothing, so the
        // request count is unchanged.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        int requests = server.requests.size();
        // Switching away and back brings the popular screen up again, so it loads under the
        // offline state.
        MainActivityTest.choose(activity, R.id.mnSearch);
        MainActivityTest.choose(activity, R.id.mnPopular);
        PopularFragment offline = (PopularFragment) MainActivityTest.content(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.msgNetConnErr), message(offline));
        assertEquals(requests, server.requests.size());
    }

    MainActivity activity(PopularFragment fragment) {
        return (MainActivity) fragment.getActivity();
    }
}
