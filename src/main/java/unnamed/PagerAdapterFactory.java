/*
 * Splits a song list into pager pages of up to PAGE_SIZE songs. The adapter derives its page count
 * and titles from the list size and gives each page fragment its own copied slice in the
 * fragment's arguments. Each page shows its slice through SongAdapter in POPULAR mode and posts a
 * SearchEvent with the title of the song acted on.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jmb.ground.lyrics.R;

import robust.shared.SongModel;

/**
 * Pages of the popular list, PAGE_SIZE songs each, titled by their ranks ("1-20").
 */
public final class PagerAdapterFactory {
    public static final int PAGE_SIZE = 20;

    public static FragmentStatePagerAdapter create(FragmentManager manager, List<SongModel> songs) {
        return new FragmentStatePagerAdapter(manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                int from = position * PAGE_SIZE;
                // Page 2 starts at song 40; with 45 songs the slice is 40 to 45, so the last page
                // holds 5. The slice is copied into an ArrayList because subList is only a view,
                // and newInstance needs a Serializable ArrayList for the Bundle.
                return PageFragment.newInstance(new ArrayList<>(songs.subList(from, Math.min(from + PAGE_SIZE, songs.size()))));
            }

            @Override
            public int getCount() {
                // Ceiling division: 45 songs give (45 + 19) / 20 = 3 pages, 40 songs give 2, and
                // an empty list gives 0.
                return (songs.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Ranks are 1-based and the upper end is clipped to the list size, so with 45
                // songs page 2 is titled "41-45".
                return (position * PAGE_SIZE + 1) + "-" + Math.min((position + 1) * PAGE_SIZE, songs.size());
            }
        };
    }

    /**
     * One page: its songs in popular mode; a tap searches for the song.
     */
    public static class PageFragment extends Fragment implements ItemListener<SongModel> {
        public static PageFragment newInstance(ArrayList<SongModel> songs) {
            PageFragment fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putSerializable("songs", songs);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.fragment_page, container, false);
            // Reads back the list that newInstance put in the arguments, which the framework keeps
            // when it recreates the fragment.
            List<SongModel> songs = (List<SongModel>) getArguments().getSerializable("songs");
            recycler.setAdapter(SongAdapter.create(songs, this, ListMode.POPULAR));
            return recycler;
        }

        @Override
        public void onAction(SongModel song, int position, int action) {
            // Position and action are ignored, so every action on a row searches by the song's
            // title.
            ActivityTracker.post(new SearchEvent(song.title));
        }
    }
}
