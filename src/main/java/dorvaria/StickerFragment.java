/*
 * Presents sticker folders as swipeable pages, each a FileListFragment, above a horizontal strip
 * of thumbnails. loadStickers rebuilds both lists in one pass: first folders under the app's files
 * "/s/" directory, then asset folders from "stickers/" and "stickerDefault/", with loadDefault
 * limiting the asset part to the defaults. The same index is used for a thumbnail and its page, so
 * a swipe updates the strip's selection through the page listener, and a thumbnail tap arriving at
 * onColorSelected moves the pager. initViews must read the asset names and create both adapters
 * before loadStickers runs, since loadStickers clears and refills them.
 */
package dorvaria;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.filters.ui.TabPagerAdapter;
import app.filters.ui.ThumbnailAdapter;
import app.sticker.ResourceItem;

import com.photo.beauty.plus.filters.pictures.R;

import app.media.LayoutSizes;

import app.listener.OnColorSelectListener;

import app.imageutil.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerFragment extends Fragment implements OnColorSelectListener {

    public ViewPager viewPager;
    public ThumbnailAdapter stickerAdapter;
    public TabPagerAdapter pagerAdapter;
    public List<ResourceItem> stickerItems;
    public String[] stickerNames;
    public RecyclerView stickerList;
    /**
     * Read from the "loadDefault" argument; when true, only the bundled default sticker folders
     * are added from assets.
     */
    public boolean loadDefault;

    public StickerFragment() {
        // Fragments need a public no-argument constructor; use newInstance instead
    }

    /**
     * Any caller-supplied arguments, such as "selectedSticker", are kept, and the flag is added to
     * the same bundle; a null bundle is replaced by an empty one.
     */
    public static StickerFragment newInstance(Bundle args, boolean loadDefault) {
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("loadDefault", loadDefault);
        StickerFragment frag = new StickerFragment();
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_frame, container, false);
        initViews(view);
        return view;
    }

    // isImage: take each page's thumbnail from stickerThumb instead of the folder's first file
    public final void addStickers(String[] stickers, String stickerPath, boolean isImage) {
        if (stickers != null && stickers.length > 0) {
            if (isImage) {
                for (int i = 0; i < stickers.length; i++) {
                    // The thumbnail path is built from the folder name, e.g. "animals" gives
                    // "stickerThumb/animals.png", while the page lists "stickers/animals".
                    ResourceItem resourceItem = new ResourceItem(-1, "stickerThumb/" + stickers[i] + ".png");
                    stickerItems.add(resourceItem);
                    pagerAdapter.addFragmentWithTitle(FileListFragment.newAssetsInstance(stickerPath + stickers[i]), stickers[i]);
                }
            } else {
                for (int i = 0; i < stickers.length; i++) {
                    try {
                        // An empty folder makes files[0] throw ArrayIndexOutOfBoundsException, which
                        // is not caught here.
                        String[] files = getActivity().getAssets().list(stickerPath + stickers[i]);
                        // The thumbnail is whichever entry the asset listing returns first. When
                        // listing throws IOException, neither a thumbnail nor a page is added for
                        // that folder.
                        ResourceItem resourceItem = new ResourceItem(-1, stickerPath + stickers[i] + "/" + files[0]);
                        stickerItems.add(resourceItem);
                        pagerAdapter.addFragmentWithTitle(FileListFragment.newAssetsInstance(stickerPath + stickers[i]), stickers[i]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    public final void initViews(View view) {
        try {
            // Listed and sorted here, before loadStickers, which reads stickerNames when it builds
            // the asset pages.
            stickerNames = getActivity().getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (stickerNames != null && stickerNames.length > 0) {
            sortStickers(stickerNames);
        }

        String selectedSticker = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedSticker = getArguments().getString("selectedSticker", null);
            loadDefault = getArguments().getBoolean("loadDefault", false);
        }

        viewPager = view.findViewById(R.id.vpg_fragment_sticker_frame);
        viewPager.getLayoutParams().height = LayoutSizes.getLargeSize();
        LinearLayout llStickerHeader = view.findViewById(R.id.ll_sticker_header);
        llStickerHeader.getLayoutParams().height = LayoutSizes.getSmallSize();

        // stickerItems has not been assigned yet on the first call; loadStickers builds the list
        // and passes it to the adapter through setItems.
        stickerAdapter = new ThumbnailAdapter(stickerItems, getActivity(), this);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // The returned index is applied by selectPage at the end, once the thumbnail strip exists.
        int selectedPosition = loadStickers(selectedSticker);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int value) {

            }

            @Override
            public void onPageSelected(int position) {
                getStickerAdapter(StickerFragment.this).setSelectedPosition(position);
            }
        });
        stickerList = view.findViewById(R.id.rcv_data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerList.setLayoutManager(linearLayoutManager);
        stickerList.setHasFixedSize(true);
        stickerList.setAdapter(stickerAdapter);
        selectPage(selectedPosition);

    }

    public final boolean isSelected(String selectedSticker, String s) {
        // Folder names may carry encoded spaces, e.g. "Cute%20Cats" matches a selection of "Cute
        // Cats"; a null selection never matches.
        s = s.replaceAll("%20", " ");
        return selectedSticker != null && selectedSticker.equals(s);
    }

    /**
     * Rebuilds the sticker pages and thumbnails.
     *
     * @return the page index of the selected sticker folder, or 0
     */
    public int loadStickers(String selectSticker) {
        // Both lists are reset and the pager is detached from its adapter while pages are rebuilt;
        // the adapter is attached again at the end so the pager picks up the new page set.
        stickerItems = new ArrayList<>();
        pagerAdapter.clearAll();
        viewPager.setAdapter(null);
        File stickerFolder = FileUtils.getFilesDirectory(getActivity(), "/s/", "");
        File[] folders = stickerFolder.listFiles();
        int page = 0;
        for (int i = 0; i < folders.length; i++) {
            if (folders[i].isDirectory() && FileUtils.isSupportedFile(folders[i].getName())) {
                int n = folders[i].listFiles().length;
                // A folder is considered only when it holds more than one entry; folders with zero
                // or one entry are left untouched and get no page.
                if (n > 1) {
                    if (!FileUtils.hasNoImageFiles(folders[i])) {
                        pagerAdapter.addFragmentWithTitle(FileListFragment.newSdcardInstance(folders[i].getAbsolutePath()), folders[i].getName());
                        if (isSelected(selectSticker, folders[i].getName())) {
                            // Only these on-device folders can set the returned page. Asset
                            // folders are added later and never matched, so a selection among them
                            // yields 0.
                            page = pagerAdapter.getCount() - 1;
                        }

                        if (folders[i].getAbsolutePath() != null && !folders[i].getAbsolutePath().equals("")) {
                            File folder = folders[i];
                            if (folder.isDirectory()) {
                                File[] files = folder.listFiles();
                                if (files != null && files.length > 0) {
                                    // The thumbnail is the first image file in listing order; the
                                    // loop stops at the first match.
                                    for (int j = 0; j < files.length; j++) {
                                        if (FileUtils.isImageFileName(files[j].getName())) {
                                            stickerItems.add(new ResourceItem(files[j].getAbsolutePath(), "", "",""));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A folder without images is removed together with the file of the same
                        // path plus ".dat", e.g. ".../s/pack" and ".../s/pack.dat".
                        FileUtils.deleteRecursively(folders[i].getAbsolutePath());
                        File deleteBitmap = new File(folders[i].getAbsolutePath() + ".dat");
                        if (deleteBitmap.exists()) {
                            deleteBitmap.delete();
                        }
                    }
                }
            }
        }

        String[] stickerDefaultNames = null;
        try {
            stickerDefaultNames = getActivity().getAssets().list("stickerDefault");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (stickerDefaultNames != null && stickerDefaultNames.length > 0) {
            sortStickers(stickerDefaultNames);
        }

        boolean isThumbDirExist = false;
        try {
            // Checks whether a top-level "stickerThumb" folder exists in assets; only then do
            // "stickers/" thumbnails come from ready-made images.
            isThumbDirExist = Arrays.asList(getResources().getAssets().list("")).contains("stickerThumb");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With loadDefault, only "stickerDefault/" is added; otherwise the "stickers/" pages come
        // first and the defaults follow.
        if (loadDefault) {
            addStickers(stickerDefaultNames, "stickerDefault/", false);
        } else {
            if (isThumbDirExist) {
                addStickers(stickerNames, "stickers/", true);
            } else {
                addStickers(stickerNames, "stickers/", false);
            }

            addStickers(stickerDefaultNames, "stickerDefault/", false);
        }

        stickerAdapter.setItems(stickerItems);
        viewPager.setAdapter(pagerAdapter);
        return page;

    }

    // Compares by the digits in each name, falling back to plain string order
    public static int compareNumeric(String num1, String num2) {
        try {
            // Non-digits are stripped, so "pack12" against "pack3" compares 12 with 3 and "pack3"
            // sorts first. A name with no digits, or with digits beyond int range, makes valueOf
            // throw, and plain string order is used.
            return Integer.valueOf(num1.replaceAll("\\D+", "")).compareTo(Integer.valueOf(num2.replaceAll("\\D+", "")));
        } catch (Exception e) {
            return num1.compareTo(num2);
        }
    }

    public final void sortStickers(String[] stickerNames) {
        // Sorts the given array in place.
        Arrays.sort(stickerNames, (t1, t2) -> compareNumeric(t1, t2));
    }

    public void release() {

    }

    /**
     * The null checks let this run before initViews has created the adapters.
     */
    public void refreshAdapters() {
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
        if (stickerAdapter != null)
            stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onColorSelected(int position) {
        // Called by the thumbnail strip with the tapped index, which is used directly as the page
        // index.
        stickerAdapter.setSelectedPosition(position);
        viewPager.setCurrentItem(position);
    }

    public void selectPage(int position) {
        if (viewPager != null)
            viewPager.setCurrentItem(position);
        if (stickerAdapter != null)
            stickerAdapter.setSelectedPosition(position);
        if (stickerList != null) {
            // Scrolling the strip keeps the selected thumbnail visible when the page is chosen
            // from code.
            stickerList.scrollToPosition(position);
        }
    }

    public void selectSticker(String sticker) {
        if (pagerAdapter != null) {
            // Titles are the folder names as added, without the %20 replacement that isSelected
            // applies; a negative index means there is no such page, and it is ignored.
            int position = pagerAdapter.indexOfTitle(sticker);
            if (position >= 0) {
                selectPage(position);
            }
        }
    }

    public static ThumbnailAdapter getStickerAdapter(StickerFragment stickerFragment) {
        // Static accessor that the page listener uses to reach the current adapter at the moment a
        // page is selected.
        return stickerFragment.stickerAdapter;
    }
}
