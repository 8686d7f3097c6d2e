/*
 * Search screen for songs. onActivityCreated takes the shared search, suggestion, history and
 * source objects, restores an initial query from the arguments and syncs the source radio buttons.
 * Typing three or more non-blank characters requests suggestions, and onSuggest shows them in the
 * drop-down. searchClick checks network and text, shows loading, records history and starts the
 * search, and onSearchResult replaces the loading state with a message or a result list. Row
 * actions either download, first asking for write permission and replaying the click once it is
 * granted, or post a preview event carrying the whole result list.
 */
package robust.dev.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import jmb.ground.lyrics.R;

import robust.shared.GeneralUtil;
import robust.shared.SongModel;
import robust.shared.StringUtil;
import robust.shared.model.SimpleResultModel;

import unnamed.ActivityTracker;
import unnamed.AdsTrap;
import unnamed.AppEnvironment;
import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.DataEvent;
import unnamed.Downloader;
import unnamed.EventTracker;
import unnamed.FcmTokenProvider;
import unnamed.PlaySongEvent;
import unnamed.RatingHelper;
import unnamed.ResponseSubscriber;
import unnamed.SearchHistory;
import unnamed.SearchSource;
import unnamed.SongAdapter;
import unnamed.Suggester;
import unnamed.SuggestEvent;
import unnamed.ItemListener;
import unnamed.ListMode;
import unnamed.PermissionHelper;

/**
 * Receives row actions from SongAdapter through ItemListener, and drop-down picks through
 * OnItemClickListener.
 */
public class SearchFragment extends BaseFragment implements ItemListener<SongModel>, AdapterView.OnItemClickListener
{
    @BindView(R.id.source1Rb)
    public RadioButton source1Rb;

    @BindView(R.id.source2Rb)
    public RadioButton source2Rb;

    @BindView(R.id.source3Rb)
    public RadioButton source3Rb;

    @BindView(R.id.sourcesRg)
    public RadioGroup sourcesRg;

    @BindView(R.id.source4Rb)
    public RadioButton source4Rb;

    @BindView(R.id.clear)
    public ImageView clear;

    @BindView(R.id.innerText)
    public TextView innerText;

    @BindView(R.id.innerProgress)
    public ProgressWheel innerProgress;

    @BindView(R.id.innerIcon)
    public ImageView innerIcon;

    @BindView(butterknife.R.id.text)
    public AutoCompleteTextView text;

    @BindView(R.id.search)
    public Button search;

    @BindView(R.id.recyclerview)
    public RecyclerView recyclerview;

    @BindView(R.id.at)
    public LinearLayout at;

    public Suggester suggester;
    /**
     * Holds the current search source; it drives the radio buttons and is included in tracking
     * labels.
     */
    public FcmTokenProvider sourceStore;
    // Set when a drop-down item is picked so the following suggestion result is ignored
    public boolean skipNextSuggest;
    public Downloader searcher;

    /**
     * The last list delivered to onSearchResult; a preview posts this whole list together with the
     * tapped position.
     */
    public List<SongModel> results;
    public AdsTrap progressHelper;
    public SearchHistory searchHistory;
    public SongAdapter resultAdapter;
    /**
     * Adapter position of the row whose download is waiting for write permission;
     * onRequestPermissionsResult reads it to replay that row's click.
     */
    public int clickedPosition;

    /**
     * Initial query from the arguments; it stays null when the fragment has no arguments.
     */
    public String query;

    /**
     * The query is stored under EXTRA_QUERY, and onActivityCreated reads it back with an empty
     * default.
     */
    public static Fragment newInstance(String query) {
        Fragment f = new SearchFragment();
        Bundle b = new Bundle();
        b.putString("EXTRA_QUERY", query);
        f.setArguments(b);
        return f;
    }

    private void showInfoDialog(String msg) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.info)
                .setMessage(msg)
                .setPositiveButton(R.string.close, null).show();
    }

    /**
     * The key is "k" plus the hash of the message text, so each distinct message keeps its own
     * entry; the stored value is the configured repeat count plus one, e.g. a count of 3 stores 4.
     */
    public static void saveRepeatCount(String msg, DialogInterface dialog, int which) {
        SharedPreferences prefs = AppUtils.getPrefs();
        prefs.edit().putInt("k" + msg.hashCode(), AppUtils.config.searchMessageRepeatCount + 1).apply();
    }

    /**
     * The dialog body is the configured search message; msg only feeds the preference key when the
     * negative button is pressed.
     */
    private void showSearchDialog(final String msg) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.info)
                .setMessage(AppUtils.config.searchMessage)
                .setPositiveButton(R.string.close, null)
                .setNegativeButton(R.string.dontShow, (dialog, which) -> saveRepeatCount(msg, dialog, which)).show();
    }

    @OnClick(R.id.clear)
    public void clearClick(View v) {
        clear.setVisibility(View.GONE);
        // Emptying the text also runs onTextChanged, which, unless query is itself empty, clicks
        // the field and so offers the search history.
        text.setText("");
    }

    @Override
    public void showResults() {
        // innerIcon is null once the views are unbound, so a late call returns without touching
        // any view.
        if (innerIcon == null) return;
        innerIcon.setVisibility(View.GONE);
        innerProgress.setVisibility(View.GONE);
        innerText.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
    }

    public final String getSearchText() {
        // Trimmed and lower-cased, so "  Hello " becomes "hello"; this same form is checked for
        // emptiness, tracked, saved to history and searched.
        return text.getText().toString().trim().toLowerCase();
    }

    @Override
    public void onAction(SongModel song, int pos, int action) {
        // A row tap and the download menu item share one download path.
        if (action == R.id.root || action == R.id.mnDownload) {
            // Without write permission the download is skipped and the code falls through to
            // remember pos and request permission.
            if (PermissionHelper.hasWritePermission()) {
                if (!AppUtils.checkNetworkConnected())
                    return;

                // The image is fetched to the song's file path only when the song has an image
                // URL.
                if (!TextUtils.isEmpty(song.imageUrl))
                    AppUtils.downloadFileAsync(song.imageUrl, AppUtils.getSongFilePath(song));

                String msg = getString(R.string.dowloadingSong, song.title);

                AppUtils.makeSnackbar(msg).show();

                msg = getString(R.string.libraryInfo, AppUtils.isFeatureEnabled() ? "JumboMuzik" : "GizmoMuzik");
                String finalMsg = msg;
                AppUtils.showInfoOnce(msg, 2, () -> showInfoDialog(finalMsg));
                getLoader().showResults();

                // isPreview is cleared before the song is handed to the downloader.
                song.isPreview = false;
                searcher.download(song);
                return;
            }

            clickedPosition = pos;
            PermissionHelper.requestWritePermission(this);
        } else if (action == R.id.mnPreview) {
            if (!AppUtils.checkNetworkConnected())
                return;
            getLoader().showResults();
            ActivityTracker.post(new PlaySongEvent(results, pos));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.search);
        sourceStore = FcmTokenProvider.INSTANCE;
        searcher = Downloader.instance;
        suggester = Suggester.instance;
        searchHistory = SearchHistory.getInstance();
        progressHelper = new AdsTrap(at);

        if (getArguments() != null) {
            query = getArguments().getString("EXTRA_QUERY", "");
        }

        // setText fires onTextChanged, but the text equals query so no suggestion is requested;
        // performClick then runs searchClick as if the user had tapped.
        if (!StringUtil.isNullOrEmpty(query)) {
            text.setText(query);
            text.setSelection(query.length());
            search.performClick();
        }

        text.setOnItemClickListener(this);
        AppUtils.setupAdminTrigger(innerText);

        // A stored source other than SOURCE1, SOURCE3 or MP3PN is reset to SOURCE1, so one button
        // always ends up checked.
        if (sourceStore.getSearchSource() == SearchSource.SOURCE1) {
            source1Rb.setChecked(true);
        } else if (sourceStore.getSearchSource() == SearchSource.SOURCE3) {
            source3Rb.setChecked(true);
        } else if (sourceStore.getSearchSource() == SearchSource.MP3PN) {
            source4Rb.setChecked(true);
        } else {
            sourceStore.setSearchSource(SearchSource.SOURCE1);
            source1Rb.setChecked(true);
        }

        // Only source1Rb and source4Rb stay visible, and source4Rb shows the source2 label.
        source2Rb.setVisibility(View.GONE);
        source3Rb.setVisibility(View.GONE);
        source4Rb.setText(R.string.source2);
        setHasOptionsMenu(true);
    }

    @OnCheckedChanged({R.id.source1Rb, R.id.source2Rb, R.id.source3Rb})
    public void onCheckedChanged(boolean checked) {
        // Rather than using the changed button, it scans the buttons in order, and the first
        // checked one sets the source.
        if (source1Rb.isChecked()) {
            sourceStore.setSearchSource(SearchSource.SOURCE1);
        } else if (source2Rb.isChecked()) {
            sourceStore.setSearchSource(SearchSource.SOUND_CLOUD);
        } else if (source3Rb.isChecked()) {
            sourceStore.setSearchSource(SearchSource.SOURCE3);
        } else if (source4Rb.isChecked()) {
            sourceStore.setSearchSource(SearchSource.MP3PN);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.option_search, menu);
        AppUtils.tintMenuIcons(menu);
    }

    @Override
    public void onDestroy() {
        // resultAdapter stays null until the first non-empty result arrives.
        if (resultAdapter != null) {
            resultAdapter.dismissPopupMenu();
        }
        super.onDestroy();
    }

    @OnEditorAction(R.id.text)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            AppEnvironment.hideKeyboard(v);
        }

        if (event != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                AppEnvironment.hideKeyboard(v);
            }
        }
        // Returning false leaves the key event unconsumed, so the editor still applies its default
        // handling.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        AppLog.debug("onItemClick: " + position);
        // Only the flag is set here; onSuggest consumes it on the next suggestion event.
        skipNextSuggest = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mnPopular) {
            // The cast requires the host activity to be MainActivity.
            MainActivity activity = (MainActivity) getActivity();
            activity.selectMenuItem(R.id.mnPopular);
        } else if (item.getItemId() == R.id.mnLibrary) {
            MainActivity activity = (MainActivity) getActivity();
            activity.selectMenuItem(R.id.mnLibrary);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and results are ignored; permission is checked again directly. When it
        // is granted, clicking the remembered row runs onAction's download path again, and nothing
        // happens if that row has no laid-out holder.
        if (PermissionHelper.hasWritePermission()) {
            RecyclerView.ViewHolder holder = recyclerview.findViewHolderForAdapterPosition(clickedPosition);
            if (holder != null) {
                View v = holder.itemView;
                if (v != null) {
                    v.performClick();
                }
            }
        } else {
            PermissionHelper.onWritePermissionDenied();
        }
    }

    @ResponseSubscriber
    public void onSearchResult(DataEvent event) {
        // text is null after the views are unbound, so results for a destroyed view are dropped.
        if (isDetached() || text == null) {
            return;
        }

        // results is assigned before the error check, so it takes event.data even on a failed
        // search.
        results = event.data;
        if (event.error != null) {
            showMessage(R.drawable.error, R.string.msgGenErr);
            AppUtils.showToastOnMain(AppUtils.config.searchMessage);
            // The label joins source, error class and message, e.g. "SOURCE1-" then "IOException"
            // then the message.
            EventTracker.track("searchError", sourceStore.getSearchSource().name() + "-" + event.error.getClass().getSimpleName() + event.error.getMessage());
            return;
        }

        if (GeneralUtil.isNullOrEmpty(results)) {
            showMessage(R.drawable.ic_inbox_gray_96dp, R.string.searchResultEmpty);
            AppUtils.showToastOnMain(AppUtils.config.searchMessage);
            EventTracker.track("searchError", sourceStore.getSearchSource().name() + "-emptyOrNull");
            return;
        }
        showResults();
        resultAdapter = SongAdapter.create(event.data, this, ListMode.SEARCH);
        recyclerview.setAdapter(resultAdapter);
    }

    @ResponseSubscriber
    public void onSuggest(SuggestEvent event) {
        if (isDetached() || text == null) {
            return;
        }

        // The flag is cleared by the first event that arrives after a pick, whatever that event
        // contains.
        if (skipNextSuggest) {
            skipNextSuggest = false;
            return;
        }

        if (event.error != null) {
            return;
        }

        if (GeneralUtil.isNullOrEmpty(event.suggestions)) {
            return;
        }
        List<String> list = new ArrayList<>();
        // Only each suggestion's msg text goes into the drop-down.
        for (SimpleResultModel m : event.suggestions) {
            list.add(m.msg);
        }

        ArrayAdapter<String> ad = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list);
        text.setAdapter(ad);
        text.showDropDown();
    }

    @OnTextChanged(R.id.text)
    public void onTextChanged(CharSequence c) {
        AppLog.debug("onTextChanged: " + c);
        // Text equal to the initial query, ignoring case, triggers nothing; with a null query this
        // never matches.
        if (c.toString().equalsIgnoreCase(query)) {
            return;
        }

        // For example, "ab " trims to "ab", which is length 2, so the clear icon shows but no
        // suggestion is requested; "abc" calls suggest("abc").
        String n = c.toString().trim();
        if (n.length() == 0) {
            clear.setVisibility(View.GONE);
            // The click runs textClick, which shows the search history for an empty field.
            text.performClick();
        } else {
            clear.setVisibility(View.VISIBLE);
            if (n.length() < 3) return;
            suggester.suggest(n);
        }
    }

    public void showLoading() {
        // showLoading, showMessage and showResults each set the same four views, so only one of
        // progress, message or list shows at a time.
        innerIcon.setVisibility(View.GONE);
        innerProgress.setVisibility(View.VISIBLE);
        innerText.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
    }

    public final void showMessage(@DrawableRes int iconRes, @StringRes int messageRes) {
        innerIcon.setVisibility(View.VISIBLE);
        innerProgress.setVisibility(View.GONE);
        innerText.setVisibility(View.VISIBLE);
        recyclerview.setVisibility(View.GONE);

        innerText.setText(messageRes);
        innerIcon.setImageResource(iconRes);
    }

    @OnClick(R.id.search)
    public void searchClick(View v) {
        AppLog.debug("searchClick");
        text.setError(null);
        AppEnvironment.hideKeyboard(text);
        text.dismissDropDown();

        final String msg = AppUtils.config.searchMessage;
        AppUtils.showInfoOnce(msg, AppUtils.config.searchMessageRepeatCount, () -> showSearchDialog(msg));

        // Network is checked before the text, so an empty query while offline shows the connection
        // message, not the empty-text error.
        if (!AppEnvironment.isNetworkAvailable()) {
            showMessage(R.drawable.con_err, R.string.msgNetConnErr);
            AppUtils.checkNetworkConnected();
        } else if (getSearchText().isEmpty()) {
            text.setError(getString(R.string.searchTextEmpty));
        } else {
            if (!AppUtils.useBlogLink()) {
                RatingHelper.showRatingIfNeeded(getActivity());
            }

            // The progress helper and loader are updated before this fragment switches to its own
            // loading state.
            progressHelper.checkTrap();
            getLoader().showResults();

            showLoading();
            EventTracker.track("search", getSearchText());
            EventTracker.track("searchSource", sourceStore.getSearchSource().name());
            // The normalised text is saved to history before the search starts, so it is offered
            // on the next empty-field click.
            searchHistory.addQuery(getSearchText());
            searcher.search(getSearchText());
        }
    }

    @OnClick(R.id.text)
    public void textClick(View v) {
        AppLog.debug("textClick");
        // textClick can run from performClick in onTextChanged, so it returns early if the
        // fragment is detached or the activity is gone.
        if (isDetached()) return;

        if (getActivity() == null || getActivity().isFinishing()) return;

        // History is offered only when the field is empty after trimming.
        if (!getSearchText().isEmpty()) {
            return;
        }

        List<String> list = searchHistory.getQueries();
        ArrayAdapter<String> ad = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list);
        text.setAdapter(ad);

        // Any exception from showing the drop-down is logged rather than propagated.
        try {
            text.showDropDown();
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }
}
