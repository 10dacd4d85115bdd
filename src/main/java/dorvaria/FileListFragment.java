/*
 * Shows one folder of images as a five-column vertical grid, where each cell is a ResourceItem
 * handed to FileListAdapter. A fragment is made through newAssetsInstance or newSdcardInstance,
 * which each store a single argument key. initViews reads both keys and lists a folder on the
 * device when "sdcard" is non-empty, and otherwise the named folder inside the app's assets. The
 * click listener comes from the host in onAttach and is passed to the adapter.
 */
package dorvaria;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;

import com.photo.beauty.plus.filters.pictures.R;

import app.media.LayoutSizes;

import app.imageutil.FileUtils;

import app.adapters.FileListAdapter;

import base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileListFragment extends BaseFragment {

    public FileListAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Null when the host does not implement ItemClickListener, since the cast failure in onAttach
     * is ignored.
     */
    public ItemClickListener listener;

    public static FileListFragment newAssetsInstance(String assets) {
        Bundle bundle = new Bundle();
        bundle.putString("assets", assets);
        FileListFragment fragment = new FileListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FileListFragment newSdcardInstance(String sdcard) {
        Bundle bundle = new Bundle();
        bundle.putString("sdcard", sdcard);
        FileListFragment fragment = new FileListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_frame;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ItemClickListener) context;
        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews(View root) {
        // The factories set only one of these two keys, so the other reads as null.
        String assets = getArguments().getString("assets");
        String sdcard = getArguments().getString("sdcard");
        List<ResourceItem> items = new ArrayList<>();
        if (sdcard != null && !sdcard.equals("")) {
            File folder = new File(sdcard);
            if (folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null && files.length > 0) {
                    // File ordering compares path names, so entries come out in name order rather
                    // than in the order listFiles returns.
                    Arrays.sort(files);
                    for (int i = 0; i < files.length; i++) {
                        // Non-image files are skipped, so the grid can be shorter than the folder
                        // listing.
                        if (FileUtils.isImageFileName(files[i].getName())) {
                            items.add(new ResourceItem(files[i].getAbsolutePath(), "", "",""));
                        }
                    }
                }
            }
        } else {
            try {
                String[] listPics = getActivity().getAssets().list(assets);
                for (String name : listPics) {
                    // Items are addressed by their path inside assets, e.g. folder "stickers/cats"
                    // and name "1.png" give "stickers/cats/1.png".
                    items.add(new ResourceItem(-1, assets + "/" + name));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        adapter = new FileListAdapter(items, context, listener);
        recyclerView = root.findViewById(R.id.rcv_data);
        // The grid's height is fixed to the shared large size before the layout manager is
        // attached.
        recyclerView.getLayoutParams().height = LayoutSizes.getLargeSize();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initActions() {

    }
}
