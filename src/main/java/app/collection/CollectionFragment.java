/*
 * Shows the images of the first album from AlbumLoader in a three-column grid, and opens
 * SaveAndShareActivity with the path of a tapped image. onCreateView only builds the grid. Each
 * onResume reloads the albums, replaces the adapter through setupAdapter and toggles the
 * empty-state view. If the list had been scrolled, it also posts RestorePositionTask to reapply
 * the layout state saved just before the reload. Taps pass from the adapter through
 * ItemClickHandler to openAlbumAt.
 */
package app.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.beauty.plus.filters.pictures.R;
import com.safedk.android.utils.Logger;

import app.media.AlbumLoader;

import decoration.GridSpacingDecoration;

import filter.pictures.activity.gallery.SaveAndShareActivity;

import app.gallery.ThumbnailAdapter;

import gallery.Album;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends Fragment {
    public RecyclerView recyclerView;
    public ThumbnailAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * Captured at the start of onResume and reapplied by RestorePositionTask once the new adapter
     * is attached.
     */
    public Parcelable scrollState;
    public List<Album> albums;
    /**
     * Host activity captured in onAttach; it is the context for loading albums and for the launch
     * Intent.
     */
    public Activity activity;
    public ItemSelectedListener listener;
    public View emptyView; // UI element to show when there's no data

    public CollectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collection, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_collection);
        emptyView = rootView.findViewById(R.id.imv_album_nodata);

        // Three columns; the decoration below is given the same 3, so keep the two in step.
        layoutManager = new GridLayoutManager(getActivity(), 3);

        int spacingInPixels = dpToPx(5);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, spacingInPixels, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        // No adapter is set here, so the grid stays empty until onResume calls setupAdapter.
        return rootView;
    }

    /**
     * Builds a new adapter on every call, over the first album's images or over an empty list when
     * there are no albums. It expects albums to be loaded already, as onResume does just before
     * calling it.
     */
    public final void setupAdapter() {
        if (albums.size() <= 0) {
            adapter = new ThumbnailAdapter(getActivity(), new ArrayList<>());
        } else {
            adapter = new ThumbnailAdapter(getActivity(), albums.get(0).images);
        }
        adapter.setListener(new ItemClickHandler());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read before the reload so that they describe the list the user was looking at.
        int lastSavePosition = layoutManager.findFirstVisibleItemPosition();

        if (layoutManager != null) {
            try {
                scrollState = layoutManager.onSaveInstanceState();
            } catch (Exception ex) {
            }
        }

        albums = AlbumLoader.loadAlbums(activity);

        setupAdapter();

        // Restore the previous scroll position once the list has been laid out again
        if (albums != null && lastSavePosition > 0 && recyclerView != null) {
            // With the first visible item at 0 nothing is posted; at 12, the saved state is
            // reapplied on a later turn of the UI queue, after the new adapter is set.
            recyclerView.post(new RestorePositionTask());
        }

        // INVISIBLE hides the empty view but keeps its space in the layout.
        if (albums == null || albums.isEmpty() || albums.get(0).images == null || albums.get(0).images.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    /**
     * Scales by the display density and rounds to the nearest whole pixel; at density 2.625, 5 dp
     * is 13.125 px and becomes 13.
     */
    public final int dpToPx(int i) {
        // For example, 5 dp becomes 10 px at density 2.0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getResources().getDisplayMetrics()));
    }

    /**
     * The position comes from an adapter that lists albums.get(0).images, but it is looked up in
     * albums.get(0).uris, so the two lists must stay index-aligned.
     */
    public final void openAlbumAt(int position) {
        String path = albums.get(0).uris.get(position);

        openSaveAndShare(path);
    }

    public void openSaveAndShare(String path) {
        Intent intent = new Intent(activity, SaveAndShareActivity.class);
        Bundle data = new Bundle();
        // Bundle values are found only by exact key, so the receiving screen has to use the names
        // KEY_CHOOSE and fromAct.
        data.putString("KEY_CHOOSE", path);
        data.putInt("fromAct", 1);
        intent.putExtras(data);
        startActivityWithLog(this, intent);
    }

    /**
     * Writes a debug log line, then does nothing for a null Intent; otherwise starts the activity
     * from the given fragment.
     */
    public static void startActivityWithLog(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface ItemSelectedListener {
    }

    public class RestorePositionTask implements Runnable {
        @Override
        public void run() {
            // scrollState stays null if no state was ever captured.
            if (scrollState != null) {
                layoutManager.onRestoreInstanceState(scrollState);
            }
        }
    }

    /**
     * An inner class rather than a static one, so it can call openAlbumAt on the owning fragment
     * with the tapped position.
     */
    public class ItemClickHandler implements ThumbnailAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            openAlbumAt(position);
        }
    }
}
