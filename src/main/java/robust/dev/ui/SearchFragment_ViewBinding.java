/*
 * Binds a SearchFragment's layout views into its fields and forwards view events to its methods,
 * then undoes both in unbind. The constructor looks up each required view under the source view,
 * casts it, stores it on the target, and for interactive views installs listeners that call target
 * methods for clicks, editor actions, text changes and check changes. Views that received a
 * listener are also kept in this object's own fields, so unbind can detach exactly what was
 * attached. unbind may run only once: it clears target first, and a second call finds it null and
 * throws.
 */
package robust.dev.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

public class SearchFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    public SearchFragment target;

    /**
     * The View fields in this class are kept only so unbind can remove the listeners set on these
     * views.
     */
    public View textView;

    /**
     * Kept because removeTextChangedListener needs the same watcher instance that was added.
     */
    public TextWatcher textWatcher;

    public View clearView;

    public View searchView;

    public View source1RbView;

    public View source2RbView;

    public View source3RbView;

    @UiThread
    public SearchFragment_ViewBinding(final SearchFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error built from this description when the layout has no
        // view with the id, so a missing view is reported by field and method name.
        view = Utils.findRequiredView(source, R.id.text, "field 'text', method 'textClick', method 'onEditorAction', and method 'onTextChanged'");
        target.text = Utils.castView(view, R.id.text, "field 'text'", AutoCompleteTextView.class);
        textView = view;
        // The debouncing listener drops a rapid repeat click, so one tap calls textClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.textClick(v);
            }
        });
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The target's return value is passed straight back; true tells the TextView the
                // action was handled.
                return target.onEditorAction(v, actionId, event);
            }
        });
        // Only onTextChanged forwards anything; the before and after callbacks are left empty.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only the current text reaches the fragment; start, before and count are dropped.
                target.onTextChanged(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView) view).addTextChangedListener(textWatcher);
        view = Utils.findRequiredView(source, jmb.ground.lyrics.R.id.clear, "field 'clear' and method 'clearClick'");
        target.clear = Utils.castView(view, jmb.ground.lyrics.R.id.clear, "field 'clear'", ImageView.class);
        clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearClick(v);
            }
        });
        view = Utils.findRequiredView(source, jmb.ground.lyrics.R.id.search, "field 'search' and method 'searchClick'");
        target.search = Utils.castView(view, jmb.ground.lyrics.R.id.search, "field 'search'", Button.class);
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchClick(v);
            }
        });
        // Views that need no listener use findRequiredViewAsType, which finds and casts in one
        // call, so no reference to them is kept here.
        target.recyclerview = Utils.findRequiredViewAsType(source, jmb.ground.lyrics.R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.innerIcon = Utils.findRequiredViewAsType(source, jmb.ground.lyrics.R.id.innerIcon, "field 'innerIcon'", ImageView.class);
        target.innerProgress = Utils.findRequiredViewAsType(source, jmb.ground.lyrics.R.id.innerProgress, "field 'innerProgress'", ProgressWheel.class);
        target.innerText = Utils.findRequiredViewAsType(source, jmb.ground.lyrics.R.id.innerText, "field 'innerText'", TextView.class);
        target.at = Utils.findRequiredViewAsType(source, jmb.ground.lyrics.R.id.at, "field 'at'", LinearLayout.class);
        target.sourcesRg = Utils.findRequiredViewAsType(source, jmb.ground.lyrics.R.id.sourcesRg, "field 'sourcesRg'", RadioGroup.class);
        // All three source buttons forward to the same target method with only isChecked, so the
        // fragment cannot tell from the arguments which button changed.
        view = Utils.findRequiredView(source, jmb.ground.lyrics.R.id.source1Rb, "field 'source1Rb' and method 'onCheckedChanged'");
        target.source1Rb = Utils.castView(view, jmb.ground.lyrics.R.id.source1Rb, "field 'source1Rb'", RadioButton.class);
        source1RbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(isChecked);
            }
        });
        view = Utils.findRequiredView(source, jmb.ground.lyrics.R.id.source2Rb, "field 'source2Rb' and method 'onCheckedChanged'");
        target.source2Rb = Utils.castView(view, jmb.ground.lyrics.R.id.source2Rb, "field 'source2Rb'", RadioButton.class);
        source2RbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(isChecked);
            }
        });
        view = Utils.findRequiredView(source, jmb.ground.lyrics.R.id.source3Rb, "field 'source3Rb' and method 'onCheckedChanged'");
        target.source3Rb = Utils.castView(view, jmb.ground.lyrics.R.id.source3Rb, "field 'source3Rb'", RadioButton.class);
        source3RbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(isChecked);
            }
        });
        // source4Rb gets no listener, so checking it does not reach onCheckedChanged.
        target.source4Rb = Utils.findRequiredViewAsType(source, jmb.ground.lyrics.R.id.source4Rb, "field 'source4Rb'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local, checked, then cleared before any other work, so a
        // second call throws IllegalStateException instead of running twice.
        SearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's view fields are nulled so it no longer holds the bound views after
        // unbind.
        target.text = null;
        target.clear = null;
        target.search = null;
        target.recyclerview = null;
        target.innerIcon = null;
        target.innerProgress = null;
        target.innerText = null;
        target.at = null;
        target.sourcesRg = null;
        target.source1Rb = null;
        target.source2Rb = null;
        target.source3Rb = null;
        target.source4Rb = null;

        // Each listener is removed through the kept view before that reference is dropped; nulling
        // the view first would leave nothing to detach from.
        textView.setOnClickListener(null);
        ((TextView) textView).setOnEditorActionListener(null);
        ((TextView) textView).removeTextChangedListener(textWatcher);
        // The watcher is dropped only after removeTextChangedListener has used it.
        textWatcher = null;
        textView = null;
        clearView.setOnClickListener(null);
        clearView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        ((CompoundButton) source1RbView).setOnCheckedChangeListener(null);
        source1RbView = null;
        ((CompoundButton) source2RbView).setOnCheckedChangeListener(null);
        source2RbView = null;
        ((CompoundButton) source3RbView).setOnCheckedChangeListener(null);
        source3RbView = null;
    }
}
