/*
 * Holds the views of one song row in a RecyclerView; ButterKnife fills the annotated fields from
 * the row layout in the constructor, and rootView keeps the whole item view.
 */
package robust.dev.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jmb.ground.lyrics.R;

public class SongViewHolder extends RecyclerView.ViewHolder {

    public View rootView;

    @BindView(R.id.cover)
    public ImageView cover;
    /**
     * The id comes from butterknife.R, as in the binding class.
     */
    @BindView(butterknife.R.id.title)
    public TextView title;
    @BindView(R.id.desc)
    public TextView desc;
    @BindView(R.id.menu)
    public ImageView menu;
    @BindView(R.id.songContent)
    public LinearLayout songContent;
    @BindView(R.id.buttons)
    public LinearLayout buttons;
    @BindView(R.id.download)
    public Button download;
    @BindView(R.id.preview)
    public Button preview;

    public SongViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;

        // Until this call every annotated field is null.
        ButterKnife.bind(this, itemView);
    }
}
