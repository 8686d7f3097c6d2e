/*
 * RecyclerView adapter that lists songs with filtering. songs keeps the full list, while
 * filteredSongs is the list actually shown and counted; filter narrows it and removeAt shrinks it.
 * create copies the input into songs but stores the caller's own list as filteredSongs, so
 * filtering clears and refills that caller list. Row clicks, download, preview and popup menu
 * choices all go to the ItemListener as song, adapter position and action id. Player events mark
 * the playing song, and binding colors its title, loads cover art from a file, embedded art or a
 * URL, and adapts the controls to the list mode.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jmb.ground.lyrics.R;

import robust.dev.adapter.SongViewHolder;
import robust.shared.SongModel;
import robust.shared.StringUtil;

public class SongAdapter extends RecyclerView.Adapter<SongViewHolder> {

    /**
     * Full unfiltered list: filter reads from it, and removeAt and player events also update it.
     */
    public List<SongModel> songs;
    /**
     * Rows on screen; getItemCount and onBindViewHolder index into this list.
     */
    public List<SongModel> filteredSongs;
    public ListMode mode;
    public ItemListener<SongModel> listener;
    /**
     * Filtered index of the song last marked playing; it is set only on PREPARED events.
     */
    public int playingPosition;

    public SongAdapter() {
        ActivityTracker.register(this);
    }

    public static SongAdapter create(List<SongModel> songs,
                                     ItemListener<SongModel> listener,
                                     ListMode mode) {
        SongAdapter adapter = new SongAdapter();
        adapter.filteredSongs = songs;
        // This copy is made before filteredSongs is ever cleared, so songs survives filtering.
        adapter.songs = new ArrayList<>(songs);
        adapter.listener = listener;
        adapter.mode = mode;
        return adapter;
    }

    /**
     * Last menu opened by showPopupMenu; dismissPopupMenu closes it and drops the reference.
     */
    public PopupMenu popupMenu;

    private void onItemClick(final SongModel song, final SongViewHolder holder, View v) {
        // Passes the clicked view's id as the action. The position is read at click time, so it
        // reflects later inserts or removals, and it can be -1 (NO_POSITION) while an update is
        // pending.
        listener.onAction(song, holder.getAdapterPosition(), v.getId());
    }

    private void onDownloadClick(final SongModel song, final SongViewHolder holder, View v) {
        listener.onAction(song, holder.getAdapterPosition(), R.id.mnDownload);
    }

    private void onPreviewClick(final SongModel song, final SongViewHolder holder, View v) {
        listener.onAction(song, holder.getAdapterPosition(), R.id.mnPreview);
    }

    private boolean onPopupMenuItemClick(final SongModel song,
                                         final SongViewHolder holder,
                                         MenuItem item) {
        EventTracker.logEvent("popupMenu", item.getTitle().toString());
        listener.onAction(song, holder.getAdapterPosition(), item.getItemId());
        // Returning false reports the item as not consumed, after the listener has already acted
        // on it.
        return false;
    }

    public void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    private void showPopupMenu(final SongModel song, final SongViewHolder holder, View v) {
        // Opens no menu without a context or for a finishing activity.
        if (v == null || v.getContext() == null) {
            return;
        }
        if (v.getContext() instanceof Activity) {
            if (((Activity) v.getContext()).isFinishing()) {
                return;
            }
        }
        popupMenu = new PopupMenu(v.getContext(), v);
        // Search rows get the search menu; every other mode uses the library menu.
        popupMenu.inflate(mode == ListMode.SEARCH ? R.menu.popup_search : R.menu.popup_library);
        popupMenu.setOnMenuItemClickListener(item -> SongAdapter.this.onPopupMenuItemClick(song,
                holder,
                item));
        popupMenu.show();
    }

    public void filter(String q) {
        // Rebuilds filteredSongs from songs on each call, so both narrowing and widening the query
        // work. For example, titles "Hello", "Yellow" and "Blue" with q "ELL" keep the first two,
        // ignoring case, and an empty q keeps all.
        filteredSongs.clear();
        for (SongModel song : songs) {
            if (song.title.toLowerCase(Locale.getDefault())
                    .contains(q.toLowerCase(Locale.getDefault()))) {
                filteredSongs.add(song);
            }
        }
        // Whole-list refresh, since any row may appear or vanish.
        notifyDataSetChanged();
        AppLog.log("q:" + q + " size:" + getItemCount());
    }

    public void removeAt(int position) {
        // -1 is the NO_POSITION a holder reports when it has no adapter position; such calls are
        // ignored.
        if (position == -1) {
            return;
        }
        // The song is looked up first so it can also be removed from songs by equality;
        // songs.remove drops only the first equal element.
        SongModel songModel = filteredSongs.get(position);
        songs.remove(songModel);
        filteredSongs.remove(position);
        notifyItemRemoved(position);
        // Rows from the removed position on are rebound so their numbered titles update; removing
        // position 1 of 5 turns the old "3." to "5." rows into "2." to "4.".
        notifyItemRangeChanged(position, filteredSongs.size());
    }

    /**
     * Returns null for an empty path, a missing file, a file without an embedded picture, or any
     * exception; once created, the retriever is released in every case.
     */
    public Bitmap loadEmbeddedArt(String filePath) {
        if (StringUtil.isNullOrEmpty(filePath)) {
            return null;
        }
        File localFile = new File(filePath);
        if (!localFile.exists()) {
            return null;
        }
        // Declared outside try so finally can release it even when setDataSource throws.
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(filePath);
            byte[] artByteArray = mmr.getEmbeddedPicture();
            if (artByteArray != null) {
                return BitmapFactory.decodeByteArray(artByteArray, 0, artByteArray.length);
            }
            return null;
        } catch (Exception e) {
            AppLog.logError(e);
            return null;
        } finally {
            try {
                if (mmr != null) {
                    mmr.release();
                }
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }

    @ResponseSubscriber
    public void onPlayerEvent(PlayerEvent ev) {
        if (ev.action == PlayerAction.PREPARED) {
            // indexOf compares with equals, so the event's song must equal a visible entry; a song
            // filtered out of view changes nothing.
            int index = filteredSongs.indexOf(ev.song);
            if (index == -1) {
                return;
            }
            // The old row is found by its flag, not by playingPosition, which filter and removeAt
            // leave stale; every song is cleared, one filtered out too.
            for (int i = 0; i < filteredSongs.size(); i++) if (filteredSongs.get(i).isPlaying) notifyItemChanged(i);
            for (SongModel song : songs) song.isPlaying = false;
            // The flag is set after all songs are cleared, so switching from row 3 to row 7
            // rebinds row 3 without the highlight and row 7 with it.
            filteredSongs.get(index).isPlaying = true;
            notifyItemChanged(index);
            playingPosition = index;
        } else if (ev.action == PlayerAction.STOP) {
            // STOP clears the highlight but leaves playingPosition as it was.
            for (int i = 0; i < filteredSongs.size(); i++) if (filteredSongs.get(i).isPlaying) notifyItemChanged(i);
            for (SongModel song : songs) song.isPlaying = false;
        }
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {
        // The song comes from getAdapterPosition(), while the title number below uses the position
        // argument.
        final SongModel song = filteredSongs.get(holder.getAdapterPosition());

        holder.rootView.setOnClickListener(v -> SongAdapter.this.onItemClick(song, holder, v));
        // Titles count from 1; position 0 shows "1. " before the title.
        holder.title.setText((position + 1) + ". " + song.title);
        // A preformatted duration string wins; otherwise a nonzero duration is formatted. With
        // neither, the line is INVISIBLE, so it still takes up its space.
        if (!TextUtils.isEmpty(song.durationStr)) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(song.durationStr);
        } else {
            if (song.duration != 0) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(song.getFormattedDuration());
            } else {
                holder.desc.setVisibility(View.INVISIBLE);
            }
        }
        // Cover source order is: a saved image file for a local song, then art embedded in its
        // audio, then the image URL for songs without a file, else the default icon.
        if (song.file != null) {
            File imageFile = new File(AppUtils.getImagePath(song));
            if (imageFile.exists()) {
                Picasso.with(holder.rootView.getContext())
                        .load(imageFile)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.music_circle_outline)
                        .into(holder.cover);
            } else {
                // Embedded art is read and decoded again on every bind of this row.
                Bitmap embeddedArt = loadEmbeddedArt(song.file.getAbsolutePath());
                if (embeddedArt == null) {
                    holder.cover.setImageResource(R.drawable.music_circle_outline);
                } else {
                    holder.cover.setImageBitmap(embeddedArt);
                }
            }
        } else if (!TextUtils.isEmpty(song.imageUrl)) {
            Picasso.with(holder.rootView.getContext())
                    .load(song.imageUrl)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.music_circle_outline)
                    .into(holder.cover);
        } else {
            holder.cover.setImageResource(R.drawable.music_circle_outline);
        }

        // The playing song's title uses the primary dark color; the notifyItemChanged calls in
        // onPlayerEvent trigger the rebind that applies it.
        int colorId = song.isPlaying ? R.color.colorPrimaryDark : R.color.black;
        holder.title.setTextColor(ContextCompat.getColor(holder.rootView.getContext(), colorId));

        // Only search mode shows download and preview and drops vertical centering of the content
        // block; other modes leave those views as the row layout inflates them.
        if (mode == ListMode.SEARCH) {
            holder.menu.setVisibility(View.GONE);
            holder.download.setVisibility(View.VISIBLE);
            holder.preview.setVisibility(View.VISIBLE);
            if (holder.songContent.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) holder
                        .songContent
                        .getLayoutParams())
                        .removeRule(RelativeLayout.CENTER_VERTICAL);
                // Assigning the same params again makes the view lay out with the removed rule.
                holder.songContent.setLayoutParams(holder.songContent.getLayoutParams());
            }
        }

        // Popular mode also hides the menu button.
        if (mode == ListMode.POPULAR) {
            holder.menu.setVisibility(View.GONE);
        }

        // Listeners are reset on every bind, so a recycled row acts on its current song, not the
        // one it showed before.
        holder.download.setOnClickListener(v -> SongAdapter.this.onDownloadClick(song, holder, v));
        holder.preview.setOnClickListener(v -> SongAdapter.this.onPreviewClick(song, holder, v));
        holder.menu.setOnClickListener(v -> SongAdapter.this.showPopupMenu(song, holder, v));
    }

    @Override
    public int getItemCount() {
        return filteredSongs.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, using layout params taken
        // from the parent here.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_song, parent, false);
        return new SongViewHolder(view);
    }
}
