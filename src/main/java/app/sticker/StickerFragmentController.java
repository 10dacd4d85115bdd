/*
 * Removes a sticker fragment found by a fixed tag and supplies a selection callback that raises a
 * chosen view above its siblings. removeStickerFragment stores its lookup result in the
 * stickerFragment field, and hideStickerFragment acts on that same field. The callback's
 * data-change hook does nothing.
 */
package app.sticker;

import android.os.Build;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.photo.editor.sticker.DecorateView;
import com.photo.frame.collageFunction.textsticker.BaseData;

import app.selection.StickerSelectedListener;
import dorvaria.StickerFragment;

      public class StickerFragmentController {
        public StickerFragment stickerFragment;
        /**
         * The container is captured by the returned callback so selection can relayout it later.
         */
        public static StickerSelectedListener createLayerCallback(final ViewGroup pointerContainer) {
            return new StickerSelectedListener() {
                @Override
                public void onViewSelected(DecorateView object) {
                    object.bringToFront();
                    // Older platforms need an explicit relayout after bringToFront
                    if (Build.VERSION.SDK_INT < 19) {
                        pointerContainer.requestLayout();
                    }
                }

                @Override
                public void onDataChanged(BaseData baseData) {
                }
            };
        }

        public void removeStickerFragment(FragmentActivity activity, final ViewGroup pointerContainer) {
            // With either argument null the method returns at once, leaving stickerFragment
            // untouched.
            if (activity ==null|| pointerContainer==null){
                return;
            }

            FragmentManager manager = activity.getSupportFragmentManager();
            // The field is overwritten with the lookup result, so it becomes null when no fragment
            // carries this tag.
            stickerFragment = (StickerFragment) manager.findFragmentByTag("myStickerFragmentTag");
            if (stickerFragment != null) {
                // commitAllowingStateLoss lets the removal run even after the activity has saved
                // its state, though the change may then be lost on restore.
                manager.beginTransaction()
                        .remove(stickerFragment)
                        .commitAllowingStateLoss();
            }
        }
        /**
         * Returns true only when a fragment is held and it is visible, after releasing it; otherwise
         * returns false and changes nothing.
         */
        public boolean hideStickerFragment() {

            if (stickerFragment != null && stickerFragment.isVisible()) {
                stickerFragment.release();
                return true;
            }
            return false;
        }
    }
