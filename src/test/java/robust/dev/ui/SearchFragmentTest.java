/*
 * Drives the search screen inside the main activity against the stub server. Queries are typed
 * through search(), and results() waits until an adapter exists and the list is visible before it
 * returns the rows. Shared singletons carry state between steps and across activity starts:
 * SearchHistory, the search source in FcmTokenProvider and the fields of AppUtils.config. Each
 * test sets these before open() builds the activity. Before each test, push is disabled and
 * RatingHelper.ratingDialog is cleared.
 */
package robust.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static jmb.ground.lyrics.TestSupport.grantStorage;
import static jmb.ground.lyrics.TestSupport.idleUntil;
import static jmb.ground.lyrics.TestSupport.rows;
import static jmb.ground.lyrics.TestSupport.snackbarText;
import static jmb.ground.lyrics.TestSupport.startMain;
import static jmb.ground.lyrics.TestSupport.startServer;
import static jmb.ground.lyrics.TestSupport.text;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jmb.ground.lyrics.AppTestRunner;
import jmb.ground.lyrics.R;
import robust.dev.misc.PlayerService;
import robust.gcm.library.ui.ConfigActivity;
import robust.shared.SongModel;
import stubs.server.StubServer;
import unnamed.AppUtils;
import unnamed.FcmTokenProvider;
import unnamed.PushStore;
import unnamed.RatingHelper;
import unnamed.SearchHistory;
import unnamed.SearchSource;
import unnamed.SongFileManager;

@RunWith(AppTestRunner.class)
public class SearchFragmentTest {
    StubServer server;
    MainActivity activity;
    SearchFragment fragment;

    @Before
    public void start() throws Exception {
        server = startServer();
        PushStore.setPushEnabled(false);
        RatingHelper.ratingDialog = null;
    }

    @After
    public void stop() {
        server.stop();
    }

    void open() {
        activity = startMain(null);
        fragment = (SearchFragment) MainActivityTest.content(activity);
    }

    void search(String text) {
        fragment.text.setText(text);
        // Idling after setText runs the queued text-change work, including any suggestion lookup,
        // before the click starts the search.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.search.performClick();
    }

    List<View> results() {
        // Both checks are needed: an adapter alone may be left from an earlier search, while
        // visibility shows that results have been bound.
        idleUntil(() -> fragment.resultAdapter != null && fragment.recyclerview.getVisibility() == View.VISIBLE);
        return rows(fragment.recyclerview);
    }

    @Test
    public void searchShowsRowsEmptyOrErrorAndKeepsHistory() {
        open();
        search("   ");
        assertEquals(activity.getString(R.string.searchTextEmpty), fragment.text.getError().toString());
        assertEquals(0, server.count("/search"));

        // The input is trimmed and lowercased before it is sent, so '  Mavi DENIZ ' becomes
        // q=mavi+deniz, and that same form is stored first in the history.
        search("  Mavi DENIZ ");
        assertEquals(View.VISIBLE, fragment.innerProgress.getVisibility());
        assertEquals(View.GONE, fragment.recyclerview.getVisibility());
        List<View> rows = results();
        assertTrue(server.requests.contains("/search?source=SOURCE1&q=mavi+deniz"));
        assertEquals(7, fragment.resultAdapter.getItemCount());
        assertEquals("1. Mavi Deniz - Yolla", text(rows.get(0), R.id.title));
        assertEquals("03:07", text(rows.get(0), R.id.desc));
        assertNotNull(((android.widget.ImageView) rows.get(0).findViewById(R.id.cover)).getDrawable());
        assertEquals("mavi deniz", SearchHistory.getInstance().getQueries().get(0));

        fragment.resultAdapter = null;
        // An empty result is shown as text in the inner message view, not as a toast.
        search("nothing like this");
        idleUntil(() -> fragment.innerText.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.searchResultEmpty), fragment.innerText.getText().toString());

        // With the server down, the inner text ends up as the generic error.
        server.stop();
        search("rain");
        idleUntil(() -> activity.getString(R.string.msgGenErr).equals(fragment.innerText.getText().toString()));

        // Offline, the connection error shows at once with no idling, yet the query is still
        // recorded. History holds three entries because the repeated 'rain' is not added twice:
        // 'rain', 'nothing like this' and 'mavi deniz'.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        search("rain");
        assertEquals(activity.getString(R.string.msgNetConnErr), fragment.innerText.getText().toString());
        assertEquals("rain", SearchHistory.getInstance().getQueries().get(0));
        assertEquals(3, SearchHistory.getInstance().getQueries().size());
    }

    @Test
    public void infoDialogShowsAtMostTheConfiguredTimes() {
        // The tip shows on the first two searches. After the second one is closed with its
        // negative button, a third search shows no new dialog, so the latest dialog stays the
        // same.
        AppUtils.config.searchMessage = "Pick a source first";
        AppUtils.config.searchMessageRepeatCount = 2;
        open();
        search("rain");
        android.app.AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pick a source first", shadowOf(first).getMessage().toString());
        first.dismiss();
        search("rain");
        android.app.AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != first && second.isShowing());
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        search("rain");
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());

        // A changed message text shows again even after the earlier one was stopped, and its
        // negative button stops it in turn.
        AppUtils.config.searchMessage = "A new tip";
        search("rain");
        android.app.AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(third != second);
        third.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        search("rain");
        assertSame(third, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void suggestionsAndHistory() {
        SearchHistory.getInstance().addQuery("old song");
        open();
        // Two characters send no suggestion request, while three send one and open the popup.
        fragment.text.setText("ra");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.count("/suggest"));

        fragment.text.setText("rai");
        idleUntil(() -> fragment.text.isPopupShowing());
        assertTrue(server.requests.contains("/suggest?q=rai"));
        ListAdapter suggestions = fragment.text.getAdapter();
        assertEquals("Luna Park - Rain", suggestions.getItem(0));

        // Picking a suggestion fills the field, which leads to a second suggestion request. The
        // extra idles let that response be handled, and the popup must stay closed afterwards.
        fragment.text.setListSelection(0);
        fragment.text.performCompletion();
        assertEquals("Luna Park - Rain", fragment.text.getText().toString());
        idleUntil(() -> server.count("/suggest") == 2);
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.text.isPopupShowing());

        // Tapping the empty field shows the search history instead of suggestions, with the query
        // added before open() first.
        fragment.text.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        fragment.text.performClick();
        assertTrue(fragment.text.isPopupShowing());
        assertEquals("old song", fragment.text.getAdapter().getItem(0));
    }

    @Test
    public void chosenSourceIsKept() {
        // A stored SOUND_CLOUD source is replaced by SOURCE1 on open, both in the radio buttons
        // and in the stored value.
        FcmTokenProvider.INSTANCE.setSearchSource(SearchSource.SOUND_CLOUD);
        open();
        assertTrue(fragment.source1Rb.isChecked());
        assertEquals(SearchSource.SOURCE1, FcmTokenProvider.INSTANCE.getSearchSource());

        // setChecked is followed by a direct onCheckedChanged call to apply the choice; searches
        // then go to source MP3PN.
        fragment.source4Rb.setChecked(true);
        fragment.onCheckedChanged(true);
        search("rain");
        idleUntil(() -> server.requests.contains("/search?source=MP3PN&q=rain"));

        // The chosen source survives a new activity start, and the second source button stays
        // hidden.
        open();
        assertTrue(fragment.source4Rb.isChecked());
        assertEquals(View.GONE, fragment.source2Rb.getVisibility());
    }

    @Test
    public void downloadAsksForStorageThenDownloadsAndPreviewPlaysTheList() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (SearchFragment) MainActivityTest.content(activity);
        search("mavi deniz");
        View second = results().get(1);
        // Without storage permission, tapping a row starts no download and shows no snackbar.
        second.performClick();
        assertNull(snackbarText(activity));

        grantStorage();
        // The grant arrives through the fragment's own permission callback, which then starts the
        // download of the tapped song, index 1.
        fragment.onRequestPermissionsResult(9003, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        SongModel song = fragment.results.get(1);
        assertEquals(activity.getString(R.string.dowloadingSong, song.title), snackbarText(activity));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((android.app.AlertDialog) info).getMessage().toString().contains("JumboMuzik"));
        idleUntil(() -> server.requests.contains("/audio/" + song.id + ".mp3"));
        File file = new File(SongFileManager.musicDir, song.title + ".mp3");
        // The download counts as done once the file in the music folder, named after the title,
        // has the same length as the stub server's audio file.
        idleUntil(() -> file.length() == new File(StubServer.DATA, "audio/" + song.id + ".mp3").length());

        // Preview on the third row starts the player service with index 2 and the whole result
        // list.
        rows(fragment.recyclerview).get(2).findViewById(R.id.preview).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("KEY_INDEX", -1));
        assertEquals(fragment.results, play.getSerializableExtra("KEY_ITEMS"));
    }

    @Test
    public void menuSwitchesScreensAndMessageOpensConfigLogin() {
        open();
        // The fragment's menu switches the main content to another screen.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.mnPopular));
        assertTrue(MainActivityTest.content(activity) instanceof PopularFragment);
        open();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.mnLibrary));
        assertTrue(MainActivityTest.content(activity) instanceof LibraryFragment);

        open();
        // Two taps on the inner message text open a login dialog.
        fragment.innerText.performClick();
        fragment.innerText.performClick();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        // The password field is taken by android.R.id.edit when present, and otherwise found by
        // walking the dialog's view tree.
        EditText pass = (EditText) login.findViewById(android.R.id.edit) != null
                ? (EditText) login.findViewById(android.R.id.edit) : findEdit(login.getWindow().getDecorView());
        pass.setText("1572");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the typed value starts ConfigActivity.
        assertEquals(ConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void ratingDialogShowsFromTheConfiguredSearch() {
        open();
        // The first two searches show no rating dialog, and the third shows one whose positive
        // button reads ratingRate.
        search("rain");
        search("rain");
        assertNull(ShadowDialog.getLatestDialog());
        search("rain");
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertEquals(activity.getString(R.string.ratingRate), rating.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
