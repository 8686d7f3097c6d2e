/*
 * Base for fragments that inflate a layout chosen by the subclass, bind its views with
 * ButterKnife, and show or hide an empty state made of an icon and a text. Each lifecycle step is
 * paired with its undo: registration with ActivityTracker in onCreate is undone in onDestroy, and
 * the ButterKnife binding made in onCreateView is released in onDestroyView. The empty-state
 * methods look up R.id.innerIcon and R.id.innerText in the root view, so the layout must contain
 * both and the calls must come while the view exists.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import jmb.ground.lyrics.R;

/**
 * A screen of MainActivity: inflates its layout and binds it, is on the bus while alive, and shows
 * an empty state (an icon and a text) in place of its content.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onCreateView and released in onDestroyView; it is null before the first view is
     * created.
     */
    public Unbinder unbinder;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binds the fields of this fragment to views inside the new root; the returned Unbinder is
        // kept so onDestroyView can undo it.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinds before calling super so the bound fields drop their references to the destroyed
        // view.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ActivityTracker.unregister(this);
        super.onDestroy();
    }

    /**
     * Makes both views visible; hideEmptyView reverses this.
     */
    public void showMessage(@DrawableRes int iconRes, String message) {
        ImageView icon = getView().findViewById(R.id.innerIcon);
        TextView text = getView().findViewById(R.id.innerText);
        icon.setImageResource(iconRes);
        icon.setVisibility(View.VISIBLE);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        getView().findViewById(R.id.innerIcon).setVisibility(View.GONE);
        getView().findViewById(R.id.innerText).setVisibility(View.GONE);
    }

    /**
     * Subclasses can override this; the base version only clears the empty state.
     */
    public void showResults() {
        hideEmptyView();
    }

    /**
     * Returns the fragment itself.
     */
    public BaseFragment getLoader() {
        return this;
    }
}
