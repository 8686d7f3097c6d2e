/*
 * Shows popular songs as tabbed pages. On activity creation it sets the title and then either
 * shows a network error or asks the shared loader to fetch. The result comes back through
 * onDataEvent, which hides the progress wheel and then shows an error, an empty message or a
 * filled pager.
 */
package robust.dev.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.pnikosis.materialishprogress.ProgressWheel;

import jmb.ground.lyrics.R;

import robust.shared.GeneralUtil;

import unnamed.AppUtils;
import unnamed.AppEnvironment;
import unnamed.BaseFragment;
import unnamed.DataEvent;
import unnamed.EventTracker;
import unnamed.PagerAdapterFactory;
import unnamed.PopularSongsLoader;
import unnamed.ResponseSubscriber;

public class PopularFragment extends BaseFragment
{
	@BindView(R.id.progress)
	public ProgressWheel progress;

	@BindView(R.id.pager)
	public ViewPager pager;

	@BindView(R.id.tabs)
	public TabLayout tabs;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(R.string.popular);

		if (!AppEnvironment.isNetworkAvailable()) {
			showMessage(R.drawable.error, getString(R.string.msgNetConnErr));
			AppUtils.checkNetworkConnected();
		} else {
			PopularSongsLoader.instance.fetchPopular();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_popular;
	}

	@ResponseSubscriber
	public void onDataEvent(DataEvent event) {
		// The binding nulls progress on unbind, so an event that arrives after the view is gone is
		// dropped here.
		if (isDetached() || progress == null) {
			return;
		}

		progress.setVisibility(View.GONE);
		getView().findViewById(R.id.adsHolder).setVisibility(View.VISIBLE);

		if (event.error != null) {
			showMessage(R.drawable.error, getString(R.string.msgGenErr));
			// The class name and message are joined with no separator, for example "IOException"
			// plus "timeout" gives "IOExceptiontimeout".
			EventTracker.track("popularError", event.error.getClass().getSimpleName() + event.error.getMessage());
			return;
		}
		if (GeneralUtil.isNullOrEmpty(event.data)) {
			showMessage(R.drawable.ic_inbox_gray_96dp, getString(R.string.popularEmpty));
			EventTracker.track("popularError", "emptyOrNull");
			return;
		}
		// The pages are built with the child fragment manager, so their fragments are nested
		// inside this one.
		pager.setAdapter(PagerAdapterFactory.create(getChildFragmentManager(), event.data));
		tabs.setupWithViewPager(pager);
	}
}
