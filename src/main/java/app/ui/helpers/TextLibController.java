/*
 * Manages a text-editing TextStickerFragment placed in a layout slot and the text and image
 * sticker views shown in a container. openTextLib, or a single tap on a text view, puts the editor
 * into layoutId under the tag myTextLibFragmentTag and attaches the shared confirmation listener;
 * on confirm that listener updates the TextStickerView with the same text ID or adds a new one,
 * then removes the editor. hideTextLib, reopenTextLib and removeTextLib act on the same tagged
 * fragment. saveItems writes each child's data into a Bundle under base_data_array and
 * restoreItems rebuilds the views from it.
 */
package app.ui.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.collection.TextStickerFragment;
import app.gestures.SingleTapListener;
import app.image.BitmapLoader;
import app.selection.StickerSelectedListener;
import app.sticker.StickerFragmentController;

import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.DecorateView;
import com.photo.editor.sticker.StickerData;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.sticker.TextData;
import com.photo.editor.sticker.TextStickerView;
import com.photo.frame.collageFunction.textsticker.BaseData;

public class TextLibController {

  /**
   * This and the next four bitmaps are decoded on the first text confirmation and then reused for
   * every new TextStickerView.
   */
  public Bitmap deleteBitmap;

  public Bitmap zoomBitmap;

  public Bitmap keyboardFrameBitmap;

  public Bitmap aiBitmap;

  public Bitmap textCircleBitmap;

  /**
   * The editor last created or found by tag; several methods fall back to a tag lookup only when
   * this is null.
   */
  public TextStickerFragment textLibFragment;

  /**
   * Built once and then returned by every createTextListener call, so it keeps using the activity,
   * container and layoutId from the first call.
   */
  public TextStickerFragment.OnTextConfirmedListener textListener;

  public void openTextLib(FragmentActivity activity, ViewGroup container, int layoutId) {
    if ((activity != null) && (container != null)) {
      // Empty arguments carry no text_data, unlike the single-tap path, so the editor opens for a
      // new text.
      Bundle args = new Bundle();
      textLibFragment = new TextStickerFragment();
      textLibFragment.setArguments(args);
      String tag = "myTextLibFragmentTag";
      // replace drops any editor already in the slot; commitAllowingStateLoss lets the commit go
      // through even after the activity saved its state, where a plain commit would throw.
      activity.getSupportFragmentManager().beginTransaction().replace(layoutId, textLibFragment, tag).commitAllowingStateLoss();
      // The commit only runs later on the main thread, so the listener is attached before the
      // fragment's lifecycle starts.
      textLibFragment.setFinishListener(createTextListener(activity, container, layoutId));
    }
  }

  public TextStickerFragment.OnTextConfirmedListener createTextListener(FragmentActivity activity, ViewGroup container, int layoutId) {
    if ((activity != null) && (container != null)) {
      FragmentManager fm = activity.getSupportFragmentManager();
      // Recovers the editor by tag when this instance has no reference yet, so the removal at the
      // end of onTextConfirmed has a fragment to target.
      if (textLibFragment == null) {
        textLibFragment = (TextStickerFragment) fm.findFragmentByTag("myTextLibFragmentTag");
      }
      if (textListener == null) {
        textListener = new TextStickerFragment.OnTextConfirmedListener() {
          @Override
          public void onTextConfirmed(TextData textData) {
            // Decoding each icon only while its field is null means later confirmations skip the
            // work and all text views share the same bitmaps.
            if (deleteBitmap == null) {
              deleteBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_delete);
            }
            if (zoomBitmap == null) {
              zoomBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_zoom);
            }
            if (keyboardFrameBitmap == null) {
              keyboardFrameBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_keybroad_frame);
            }
            if (aiBitmap == null) {
              aiBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_ai);
            }
            if (textCircleBitmap == null) {
              textCircleBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_text_circle);
            }

            TextStickerView textStickerView = null;
            // Looks for an existing view with the same text ID; the loop does not stop early, so
            // if several match the last one wins.
            for (int i = 0; i < container.getChildCount(); i++) {
              View child = container.getChildAt(i);
              if (child instanceof TextStickerView) {
                TextStickerView curTextStickerView = (TextStickerView) child;
                if (curTextStickerView.textData.ID.compareTo(textData.ID) == 0) {
                  textStickerView = curTextStickerView;
                }
              }
            }
            // No match means the confirmed text is new, so its size is measured to place a fresh
            // view.
            if (textStickerView == null) {
              Rect bounds = new Rect();
              // Each line is measured on its own so maxWidth is the widest line, not the whole
              // message.
              String[] lines = textData.message.split("\n");
              int height = 0;
              int maxWidth = 0;
              for (String line : lines) {
                // The height grows by one line height (descent less the negative ascent) for each
                // line of text. For example, two lines with ascent -20 and descent 5 give 50.
                height += -textData.textPaint.ascent() + textData.textPaint.descent();
                textData.textPaint.getTextBounds(line, 0, line.length(), bounds);
                if (bounds.width() > maxWidth) {
                  maxWidth = bounds.width();
                }
              }
              // Adds one more line height on top of the sum: with two lines of ascent -20 and
              // descent 5, height is 50 and textHeight 75.
              int textHeight = (int) (height + (-textData.textPaint.ascent() + textData.textPaint.descent()));

              float screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
              textData.xPos = activity.getResources().getDisplayMetrics().widthPixels / 2.0f - maxWidth / 2;
              // Places the text so it ends above a point at height / 3.5; a screen 1920 high with
              // textHeight 75 gives about 548.6 - 75 = 473.6.
              textData.yPos = (screenHeight / 3.5f) - textHeight;
              textStickerView = new TextStickerView(activity, textData, deleteBitmap, zoomBitmap, keyboardFrameBitmap, aiBitmap, textCircleBitmap);
              // New views get the same selection and tap handling as restored ones, so tapping
              // them later reopens the editor.
              textStickerView.setTextAndStickerViewSelectedListener(createStickerListener(container));
              textStickerView.setSingleTapListener(createSingleTapListener(activity, container, layoutId));
              container.addView(textStickerView);//将它加入到container容器中
            } else {
              // An edited text updates the existing view in place; its font is reloaded only when
              // the confirmed data names a font path.
              textStickerView.textData.set(textData);
              if (textData.getFontPath() != null) {
                textStickerView.textData.setTextFont(textData.getFontPath(), activity);
              }
            }
            textStickerView.invalidate();
            // Removes whichever editor the field holds at confirmation time, closing the editor
            // after every confirm.
            fm.beginTransaction().remove(textLibFragment).commitAllowingStateLoss();
          }
        };
      }
      return textListener;
    }
    return null;
  }

  /**
   * Returns null without an activity or container, so callers then set a null tap listener.
   */
  public SingleTapListener createSingleTapListener(FragmentActivity activity, ViewGroup container, int layoutId) {
    if ((activity != null) && (container != null)) {
      return new SingleTapListener() {
        @Override
        public void onSingleTap(TextData textData) {
          // Each tap builds a fresh editor rather than reusing the field, so the old one is
          // replaced in the slot.
          textLibFragment = new TextStickerFragment();
          Bundle args = new Bundle();
          // Passing the tapped view's data lets the editor start from it; the confirmation
          // listener later matches it back to this view by ID.
          args.putSerializable("text_data", textData);
          textLibFragment.setArguments(args);
          String tag = "myTextLibFragmentTag";
          activity.getSupportFragmentManager().beginTransaction().replace(layoutId, textLibFragment, tag).commitAllowingStateLoss();
          textLibFragment.setFinishListener(createTextListener(activity, container, layoutId));
        }
      };
    }
    return null;
  }

  /**
   * The returned listener only reorders views on selection; data changes are ignored.
   */
  public StickerSelectedListener createStickerListener(ViewGroup container) {
    if (container == null) {
      return null;
    }
    return new StickerSelectedListener() {
      @Override
      public void onViewSelected(DecorateView decorateView) {
        // bringToFront moves the view to the end of the container's child list so it draws above
        // the others.
        decorateView.bringToFront();//将当前view置顶
        // On platform versions before 19, bringToFront does not relayout by itself, so
        // requestLayout is needed for the new order to show.
        if (Build.VERSION.SDK_INT < 19) {//19是android4.4
          container.requestLayout();
        }
      }

      @Override
      public void onDataChanged(BaseData baseData) {

      }
    };
  }

  /**
   * Does nothing when no editor with the tag is attached, so it is safe to call when none was
   * opened.
   */
  public void reopenTextLib(FragmentActivity activity, ViewGroup container, int layoutId) {
    if ((activity != null) && (container != null)) {
      FragmentManager fm = activity.getSupportFragmentManager();
      // Always re-reads by tag, overwriting the field, so it can be null afterwards if the editor
      // was removed.
      textLibFragment = (TextStickerFragment) fm.findFragmentByTag("myTextLibFragmentTag");//通过宿主活动的FragmentManager获取fragment
      if (textLibFragment != null) {
        // Shows the editor again if hideTextLib hid it, with the state it kept.
        fm.beginTransaction().show(textLibFragment).commitAllowingStateLoss();
        // Reattaches the shared listener, since the fragment found by tag may not be the instance
        // openTextLib configured.
        textLibFragment.setFinishListener(createTextListener(activity, container, layoutId));
      }
    }
  }

  /**
   * Returns true only when a visible editor was removed; a hidden one is not visible, so it is
   * left in place and false is returned.
   */
  public boolean removeTextLib(FragmentActivity activity) {
    if (activity == null) {
      return false;
    }
    if (textLibFragment == null) {
      textLibFragment = (TextStickerFragment) activity.getSupportFragmentManager().findFragmentByTag("myTextLibFragmentTag");
    }
    // The field is not cleared after removal, so a second call sees a fragment that is no longer
    // visible and returns false.
    if ((textLibFragment != null) && (textLibFragment.isVisible())) {
      activity.getSupportFragmentManager().beginTransaction().remove(textLibFragment).commitAllowingStateLoss();
      return true;
    }
    return false;
  }

  /**
   * Rebuilds sticker views from what saveItems stored; with a null container or bundle nothing is
   * added.
   */
  public void restoreItems(FragmentActivity activity, Bundle savedInstanceState, ViewGroup container, int layoutId, Matrix scaleMatrix) {
    if ((container != null) && (savedInstanceState != null)) {
      // Uses the same key saveItems writes; when saveItems had no children to store, the key is
      // absent.
      BaseData[] data = BaseData.toBaseData(savedInstanceState.getParcelableArray("base_data_array"));
      if (data != null) {
        // Decodes its own bitmaps per restore instead of using the lazily filled fields, so those
        // fields stay null until the first confirmation.
        Bitmap textStickerDeleteBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_delete);           //删除按钮的图片
        Bitmap textStickerZoomBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_zoom);             //放大缩小按钮的图片
        //键盘的背景
        Bitmap textStickerKeyboardFrameBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_keybroad_frame);
        Bitmap textStickerAiBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_ai);
        Bitmap textStickerCircleBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_text_circle);
        Bitmap stickerDeleteBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_delete);
        Bitmap stickerZoomBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_zoom);
        // Entries saved as null for other child views match neither instanceof test and are
        // skipped.
        for (BaseData curData : data) {
          if (curData instanceof TextData) {
            TextStickerView textStickerView = new TextStickerView(activity, (TextData) curData, textStickerDeleteBitmap, textStickerZoomBitmap, textStickerKeyboardFrameBitmap, textStickerAiBitmap, textStickerCircleBitmap);
            textStickerView.setTextAndStickerViewSelectedListener(createStickerListener(container));
            textStickerView.setSingleTapListener(createSingleTapListener(activity, container, layoutId));
            container.addView(textStickerView);
          } else if (curData instanceof StickerData) {
            StickerData stickerData = (StickerData) curData;
            Bitmap stickerImage;
            // A file path is preferred; otherwise the image is loaded from the assets path.
            if (stickerData.getPath() != null) {
              stickerImage = BitmapFactory.decodeFile(stickerData.getPath());
            } else {
              stickerImage = BitmapLoader.loadBitmap(activity, stickerData.getPathAssets(), -1);
            }
            StickerView stickerView = new StickerView(activity, stickerImage, stickerData, stickerDeleteBitmap, stickerZoomBitmap, stickerData.getPathAssets(), stickerData.getPath(), R.drawable.ic_flip, R.drawable.ic_addition);
            // Image stickers get the layer callback from StickerFragmentController and no tap
            // listener, so tapping them does not open the text editor.
            stickerView.setTextAndStickerViewSelectedListener(StickerFragmentController.createLayerCallback(container));
            container.addView(stickerView);
          }
        }
      }
    }
  }

  /**
   * Hiding keeps the editor and its state in the manager so reopenTextLib can show it again; true
   * is returned only when a visible editor was hidden.
   */
  public boolean hideTextLib(FragmentActivity activity) {
    if (activity == null) {
      return false;
    }
    if (textLibFragment == null) {
      textLibFragment = (TextStickerFragment) activity.getSupportFragmentManager().findFragmentByTag("myTextLibFragmentTag");
    }
    if ((textLibFragment != null) && (textLibFragment.isVisible())) {
      activity.getSupportFragmentManager().beginTransaction().hide(textLibFragment).commitAllowingStateLoss();
      return true;
    }
    return false;
  }

  /**
   * Deselects every decorated child that has a selection and returns true if at least one changed;
   * it does not stop at the first match.
   */
  public static boolean clearSelection(ViewGroup container) {
    if (container == null) {
      return false;
    }
    boolean status = false;
    DecorateView decorate;
    for (int i = 0; i < container.getChildCount(); i++) {
      if (container.getChildAt(i) instanceof DecorateView) {
        decorate = (DecorateView) container.getChildAt(i);
        // Only selected views are changed and redrawn, so unselected ones cost no redraw.
        if (decorate.hasSelection()) {
          decorate.setDecorateViewSelected(false); //设置解除选择当前view
          decorate.invalidate();//重绘
          status = true;
        }
      }
    }
    return status;
  }

  /**
   * Stores the data of text and image sticker children in the bundle for restoreItems; with a null
   * container or bundle nothing is written.
   */
  public void saveItems(Bundle bundle, ViewGroup container, Matrix saveMatrix) {
    if ((container != null) && (bundle != null)) {
      int count = container.getChildCount();
      BaseData[] data = null;
      if (count > 0) {
        // The array is sized to all children, so slots for other view types stay null: an image
        // view at 0 and a text sticker at 1 give [null, textData].
        data = new BaseData[count];
        View view;
        for (int i = 0; i < count; i++) {
          view = container.getChildAt(i);
          if (view instanceof TextStickerView) {
            TextData textData = ((TextStickerView) view).textData;
            // The matrix is set on the views' own data objects, so the live views keep it after
            // saving.
            if (saveMatrix != null) {
              textData.setImageSaveMatrix(saveMatrix);
            }
            data[i] = textData;
          }
          if (view instanceof StickerView) {
            StickerData stickerData = ((StickerView) view).getStickerData();
            if (saveMatrix != null) {
              stickerData.setImageSaveMatrix(saveMatrix);
            }
            data[i] = stickerData;
          }
        }
      }
      // An empty container leaves data null, so no array is stored and restoreItems finds nothing.
      if (data != null) {
        bundle.putParcelableArray("base_data_array", data);
      }
    }
  }
}
