/*
 * Lets the user place and edit a base bitmap inside the frame area, using a custom canvas view
 * that keeps the activity-wide imageMatrix, transformMatrix and boundsMatrix in step with gestures
 * and bitmap changes. Touch events go to the scale and gesture detectors first. When the panel
 * checks pass, pinches scale about the view center. Otherwise, one-finger drags translate the
 * image, but only if the drag began inside imageBounds. Bitmap setters and cropToRect replace
 * baseBitmap, pass it to the overlay controller, re-read its size and call setScaleMatrix(0),
 * which rebuilds every matrix through resetImageLayout. After each change, sticker matrices are
 * reapplied from getTransformMatrix.
 */
package filter.pictures.activity.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import blur.BlurHelper;
import blur.BlurParams;
import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.DecorateView;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import app.crop.CropFragment;
import app.crop.EditCallbacks;
import app.crop.FilterFragment;
import eraser.EraserView;
import filter.pictures.app.name.WaterMarkView;
import java.util.ArrayList;
import java.util.List;
import app.blur.effect.ImagePicker;
import app.sticker.ItemClickListener;
import app.sticker.ResourceItem;
import tools.ToolHandler;
import touch.rotation.RotationGestureDetector;

/**
 * The annotation only tells lint to check this class's API calls against level 13; it changes
 * nothing at run time.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {
    public EditCallbacks contentFragment;
    public FilterFragment filterFragment;
    public ToolHandler toolHandler;
    public List<ResourceItem> layerList;
    public WaterMarkView waterMarkView;
    public MyAsyncTask loadTask;
    public TextView titleText;
    public TextView secondTitleView;
    public boolean hasUnsavedChanges;
    public int columnCount;
    /**
     * When set, its size is the target area in resetImageLayout. With a tool active, its rectangle
     * mapped by boundsMatrix becomes the view-space imageBounds that decides whether a drag may
     * start.
     */
    public Bitmap originalBitmap;
    /**
     * When non-null, this bitmap's size, not baseBitmap's, sets baseScale and the offsets in
     * resetImageLayout.
     */
    public Bitmap previewBitmap;
    /**
     * The working bitmap that the canvas view maps with imageMatrix. cropToRect replaces it and
     * recycles the previous instance unless the crop returned the same object.
     */
    public Bitmap baseBitmap;
    /**
     * Set to a blurred copy by setBlurBitmap, to the new baseBitmap by cropToRect and to null by
     * setBlurEraserBitmap.
     */
    public Bitmap blurBitmap;
    /**
     * Maps baseBitmap into view coordinates. Scroll, pinch, drag and setScaleMatrix change it in
     * place. resetImageLayout resets it and creates it first if it is null.
     */
    public Matrix imageMatrix;
    /**
     * Replaced with a new matrix on every resetImageLayout, holding baseScale followed by the
     * offsetX/offsetY translation.
     */
    public Matrix transformMatrix;
    public RelativeLayout motionBlurPanel;
    public LinearLayout blendBottomLayout;
    /**
     * Built the same way as transformMatrix. It is used only to map the originalBitmap rectangle
     * into imageBounds.
     */
    public Matrix boundsMatrix;
    public LinearLayout cropPanel;
    public SeekBar alphaSeekBar;
    public EraserView eraserView;
    public EditorCanvasView blurEraserView;
    public Bundle paramBundle;
    public RelativeLayout blurPanel;
    public LinearLayoutManager layoutManager;
    public ImagePicker colorListener;
    public View overlayView;
    /**
     * Subtracted from frameWidth to give the canvas view's viewHeight.
     */
    public float bottomOffset;
    public String[] toolNames;
    public ImageView previewImage;
    public final int maxImageSize;
    public final int thumbnailSize;
    public final int requestCodeGallery;
    public final int requestCodeCamera;
    public final int requestCodeCrop;
    public final int requestCodeSticker;
    public final int requestCodeText;
    public final int requestCodeFrame;
    public final int requestCodeFilter;
    public final String logTag;
    public String currentType;
    public int frameCounter;
    public int currentMode;
    public FragmentActivity hostActivity;
    public Context context;
    public int currentIndex;
    public final int requestCodeShare;
    /**
     * The canvas code uses frameWidth as the vertical extent and frameHeight as the horizontal
     * one.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * The value -1 makes the drag branch of onTouchEvent return false. It also makes
     * resetImageLayout fit baseBitmap directly instead of through originalBitmap.
     */
    public int activeToolIndex;
    public boolean alphaMode;
    public int selectedFrameIndex;
    public CropFragment.CropCallback cropListener;
    public List<String> frameNames;
    public boolean isFirstRun;
    public ArrayList<View> pendingViews;

    /**
     * Draws the image and turns touches into changes of the outer activity's matrices. Its own
     * fields cache the bitmap size, the fitted scale and offsets, and the state of the tracked
     * drag pointer.
     */
    public class EditorCanvasView extends View {
        /**
         * The height left for the image: frameWidth minus padding, zoom level, header and control
         * bar. resetImageLayout recomputes it on every call.
         */
        public float fitAvailableHeight;
        public float fitScale;
        public float fitOffsetY;
        public float fitOffsetX;
        /**
         * Last position of the tracked pointer. ACTION_MOVE translates by the change from this
         * point and then stores the new position.
         */
        public float lastTouchX;
        public float lastTouchY;
        /**
         * With baseScale, these offsets are the translation placed in transformMatrix and
         * boundsMatrix.
         */
        public float offsetX;
        public float offsetY;
        public float viewHeight;
        public float viewWidth;
        public float baseScale;
        public int maxSize = 1280;
        public RectF cropRect = new RectF();
        public RectF clipRect = new RectF();
        /**
         * Id of the pointer that drives dragging. The value -1 means no pointer is tracked; it is
         * set back to -1 on ACTION_UP or ACTION_CANCEL.
         */
        public int pointerId = -1;
        public RectF imageBounds = new RectF();
        /**
         * The flag value combines Paint.ANTI_ALIAS_FLAG (1) and Paint.FILTER_BITMAP_FLAG (2), so
         * scaled bitmaps are drawn smoothed. cropToRect sets its alpha on blurEraserView.
         */
        public Paint bitmapPaint = new Paint(3);
        public RectF maskRect = new RectF();
        /**
         * Starts as true, so an ACTION_MOVE with no ACTION_DOWN inside imageBounds before it
         * returns false and moves nothing.
         */
        public boolean outsideTouch = true;
        public float[] matrixValues = new float[9];
        public boolean dragging = false;
        public RectF boundsRect = new RectF();
        public float gestureOffset = 0.0F;
        /**
         * The last blur radius applied. Because it starts at 0, calling setBlurBitmap with 0 or a
         * negative value before any blur does nothing.
         */
        public int blurLevel = 0;
        /**
         * Net rotation from flags 2 (+90) and 3 (-90) of setScaleMatrix. Flag 0 first turns the
         * sticker back by this amount, and resetImageLayout then clears it to 0.
         */
        public int rotationDegrees = 0;
        /**
         * Midpoint of the two pointers, recorded only in the panel branch of onTouchEvent.
         */
        public float multiTouchCenterX = 0.0F;
        public float multiTouchCenterY = 0.0F;
        public Matrix savedMatrix = new Matrix();
        /**
         * Guide lines through the bitmap's center, drawn in bitmap coordinates and reaching a
         * fifth of the bitmap beyond each edge. updateGuides rebuilds them.
         */
        public Path verticalGuidePath = new Path();
        public Path horizontalGuidePath = new Path();
        /**
         * Set to frameHeight by resetImageLayout and used as the width that landscape images are
         * fitted to.
         */
        public float maxWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        /**
         * Cached size of baseBitmap. cropToRect uses it to clamp the crop rectangle, and
         * updateGuides uses it to place the guides.
         */
        public float bitmapWidth;
        public float bitmapHeight;
        /**
         * Receives events only in the non-panel branch of onTouchEvent.
         */
        public RotationGestureDetector touchTracker;

        /**
         * Panning listener: scrolling moves imageMatrix directly, with no bounds check.
         */
        public class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // SimpleOnGestureListener's default returns false, so double taps are not consumed
                // here.
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to make the image follow the finger. A finger moving 10 px right
                // gives distanceX -10 and a translation of +10.
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                EditorCanvasView.refreshMatrix(EditorCanvasView.this);
                EditorCanvasView.this.invalidate();
                return true;
            }
        }

        public class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                // The ratio of the current pinch span to the previous one, usually close to 1 for
                // each event.
                float scaleFactor1 = scaleGestureDetector.getScaleFactor();
                // In panel mode the scale is applied unclamped about the view center.
                if (isPanelVisible(FrameEditorActivity.this) && isVisibleFlag(FrameEditorActivity.this)) {
                    FrameEditorActivity.this.imageMatrix.postScale(scaleFactor1, scaleFactor1, EditorCanvasView.centerX(EditorCanvasView.this), EditorCanvasView.centerY(EditorCanvasView.this));
                    EditorCanvasView.refreshMatrix(EditorCanvasView.this);
                    EditorCanvasView.this.invalidate();
                    return true;
                } else {
                    // Both branches do the same thing: they clamp the factor to [0.1, 5] and scale
                    // about the mask center. A factor of 1.05 passes unchanged, and a factor of 7
                    // becomes 5.
                    if (scaleGestureDetector.isInProgress()) {
                        float[] centerOfImage1 = EditorCanvasView.this.getCenterOfMask();
                        float safeScale = Math.max(0.1f, Math.min(scaleFactor1, 5.0f));
                        FrameEditorActivity.this.imageMatrix.postScale(safeScale, safeScale, centerOfImage1[0], centerOfImage1[1]);
                        EditorCanvasView.refreshMatrix(EditorCanvasView.this);
                        EditorCanvasView.this.invalidate();
                        return true;
                    } else {
                        float[] centerOfImage2 = EditorCanvasView.this.getCenterOfMask();
                        float safeScale = Math.max(0.1f, Math.min(scaleFactor1, 5.0f));
                        FrameEditorActivity.this.imageMatrix.postScale(safeScale, safeScale, centerOfImage2[0], centerOfImage2[1]);
                        EditorCanvasView.refreshMatrix(EditorCanvasView.this);
                        EditorCanvasView.this.invalidate();
                        return true;
                    }
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawImage(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent mEvent) {
            scaleDetector.onTouchEvent(mEvent);
            gestureDetector.onTouchEvent(mEvent);
            // In panel mode the event is always consumed, and only the two-finger midpoint is
            // recorded.
            if (isPanelVisible(FrameEditorActivity.this) && isVisibleFlag(FrameEditorActivity.this)) {

                if (mEvent.getPointerCount() == 2) {
                    this.multiTouchCenterX = (mEvent.getX(0) + mEvent.getX(1)) / 2.0F;
                    this.multiTouchCenterY = (mEvent.getY(0) + mEvent.getY(1)) / 2.0F;
                }
                return true;
            } else {

                touchTracker.onTouchEvent(mEvent);
                int action = mEvent.getAction();

                // Returning false with no tool active, including on ACTION_DOWN, means Android
                // delivers no further events of that gesture to this view.
                if (FrameEditorActivity.this.activeToolIndex == -1) {
                    return false;
                }
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        float downX = mEvent.getX();
                        float downY = mEvent.getY();
                        this.lastTouchX = downX;
                        this.lastTouchY = downY;
                        this.pointerId = mEvent.getPointerId(0);
                        // imageBounds is in view coordinates. A drag begins only if the first
                        // touch lands inside it or on its edge.
                        if (downX >= imageBounds.left && downX <= imageBounds.right && downY >= imageBounds.top && downY <= imageBounds.bottom) {
                            this.outsideTouch = false;
                        } else {
                            this.outsideTouch = true;
                        }
                        break;
                    // If the lifted pointer was the tracked one, tracking moves to the other of
                    // the first two pointers. The last position is reset to that pointer so the
                    // next move does not jump. For example, if index 0 lifts, index 1 becomes
                    // tracked.
                    case MotionEvent.ACTION_POINTER_UP:
                        gestureOffset = 0.0f;
                        this.dragging = false;
                        // Extracts the index of the pointer that went up from the packed action
                        // value.
                        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        if (mEvent.getPointerId(pointerIndex) == this.pointerId) {
                            int newIndex = pointerIndex == 0 ? 1 : 0;
                            lastTouchX = mEvent.getX(newIndex);
                            lastTouchY = mEvent.getY(newIndex);
                            pointerId = mEvent.getPointerId(newIndex);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!this.outsideTouch) {
                            // findPointerIndex maps the stored id to the index for this event,
                            // since indices can change as pointers come and go.
                            int moveIndex = mEvent.findPointerIndex(this.pointerId);
                            float moveX = mEvent.getX(moveIndex);
                            float moveY = mEvent.getY(moveIndex);
                            FrameEditorActivity.this.imageMatrix.postTranslate(moveX - lastTouchX, moveY - lastTouchY);
                            // Keeps imageBounds in step with the moved image, so the next
                            // ACTION_DOWN tests against where the image now is.
                            this.updateImageBounds();
                            lastTouchX = moveX;
                            lastTouchY = moveY;
                            invalidate();
                            break;
                        } else {
                            // A move that started outside the image is rejected here, which also
                            // skips the sticker update below.
                            return false;
                        }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pointerId = -1;
                        this.dragging = false;
                        break;
                }
                // Runs after every handled action in the drag branch, so stickers follow the
                // current transform matrix.
                applyStickerMatrices(getTransformMatrix());
                postInvalidate();
            }

            return true;
        }

        /**
         * Copies the values of imageMatrix into savedMatrix, so later changes to imageMatrix do
         * not alter the saved copy.
         */
        public void saveMatrix() {
            this.savedMatrix.set(FrameEditorActivity.this.imageMatrix);
        }

        /**
         * Only right and bottom are clamped to the bitmap size; left and top are used as given. A
         * rectangle with zero or negative width or height leaves everything unchanged. For
         * example, on an 800x600 bitmap, (100, 50, 900, 700) becomes a 700x550 crop.
         */
        public void cropToRect(int left, int top, int right, int bottom) {
            Bitmap srcBitmap = baseBitmap;
            if (right > bitmapWidth) {
                right = (int) bitmapWidth;
            }
            if (bottom > bitmapHeight) {
                bottom = (int) bitmapHeight;
            }

            int newWidth = right - left;
            int newHeight = bottom - top;
            if (newWidth <= 0 || newHeight <= 0) {
                return;
            }

            // Bitmap.createBitmap can return the source bitmap itself when the rectangle covers
            // all of it. The recycle below is skipped in that case.
            FrameEditorActivity.this.baseBitmap = Bitmap.createBitmap(srcBitmap, left, top, newWidth, newHeight);

            blurBitmap = baseBitmap;
            if (getOverlayController(FrameEditorActivity.this) != null) {
                getOverlayController(FrameEditorActivity.this).setOriginalBitmap(baseBitmap);
                // The full parameter is reapplied only when a texture or overlay index is
                // selected; a filter is applied at the focused index either way.
                if (getCurrentParameter(FrameEditorActivity.this).selectedTextureIndex != 0 || getCurrentParameter(FrameEditorActivity.this).selectedOverlayIndex != 0) {
                    getOverlayController(FrameEditorActivity.this).setParameter(getCurrentParameter(FrameEditorActivity.this));
                }
                getOverlayController(FrameEditorActivity.this).applyFilterAt(getFocusedIndex(FrameEditorActivity.this), getCurrentParameter(FrameEditorActivity.this));
                // The effect is re-rendered only for a positive sticker item id.
                if (getStickerItemId(FrameEditorActivity.this) > 0) {
                    getOverlayController(FrameEditorActivity.this).setEffectWithLevel(getOverlayController(FrameEditorActivity.this).isEffectActive(), getStickerItemId(FrameEditorActivity.this));
                    getOverlayController(FrameEditorActivity.this).startRenderTask();
                }
            }
            FrameEditorActivity.this.blurEraserView.bitmapPaint.setAlpha(getOverlayAlpha(FrameEditorActivity.this));

            if (srcBitmap != FrameEditorActivity.this.baseBitmap) {
                srcBitmap.recycle();
            }

            // The size, bounds, view size and guides are refreshed before setScaleMatrix(0),
            // because resetImageLayout reads them to rebuild the matrices.
            this.bitmapHeight = (float) FrameEditorActivity.this.baseBitmap.getHeight();
            this.bitmapWidth = (float) FrameEditorActivity.this.baseBitmap.getWidth();
            this.boundsRect.set(0.0F, 0.0F, bitmapWidth, bitmapHeight);
            this.updateViewSize();
            this.updateGuides();
            this.setScaleMatrix(0);
        }

        /**
         * Unlike cropToRect, this does not check for a null overlay controller, so the controller
         * must exist before the call. Guides and boundsRect are not refreshed.
         */
        public void setBrushesBitmap(Bitmap bmp) {
            FrameEditorActivity.this.baseBitmap = bmp;
            getOverlayController(FrameEditorActivity.this).setOriginalBitmap(FrameEditorActivity.this.baseBitmap);
            getOverlayController(FrameEditorActivity.this).startRenderTask();
            this.bitmapHeight = (float) FrameEditorActivity.this.baseBitmap.getHeight();
            this.bitmapWidth = (float) FrameEditorActivity.this.baseBitmap.getWidth();
            this.setScaleMatrix(0);
        }

        /**
         * Same sequence as setBrushesBitmap: swap the bitmap, hand it to the overlay controller,
         * start rendering, re-read the size and refit.
         */
        public void setDispersionBitmap(Bitmap baseBitmap) {
            FrameEditorActivity.this.baseBitmap = baseBitmap;
            getOverlayController(FrameEditorActivity.this).setOriginalBitmap(FrameEditorActivity.this.baseBitmap);
            getOverlayController(FrameEditorActivity.this).startRenderTask();
            this.bitmapHeight = (float) FrameEditorActivity.this.baseBitmap.getHeight();
            this.bitmapWidth = (float) FrameEditorActivity.this.baseBitmap.getWidth();
            this.setScaleMatrix(0);
        }

        /**
         * Negative radii are treated as 0. The blur is rebuilt only when the radius changes, so
         * calling it twice with 5 blurs once. The blur always uses the current baseBitmap at its
         * full size.
         */
        public void setBlurBitmap(int blurRadius) {
            if (blurRadius < 0) {
                blurRadius = 0;
            }

            if (blurLevel != blurRadius) {
                BlurParams blurParams = new BlurParams();
                blurParams.width = baseBitmap.getWidth();
                blurParams.height = baseBitmap.getHeight();
                blurParams.radius = blurRadius;
                FrameEditorActivity frameEditorActivity = FrameEditorActivity.this;
                frameEditorActivity.blurBitmap = BlurHelper.createBlur(frameEditorActivity.context, frameEditorActivity.baseBitmap, blurParams);
                blurLevel = blurRadius;
                postInvalidate();
            }
        }

        /**
         * Drops the blurred copy and swaps the base bitmap without starting a render task, then
         * refits the layout.
         */
        public void setBlurEraserBitmap(Bitmap baseBitmap) {
            blurBitmap = null;
            FrameEditorActivity.this.baseBitmap = baseBitmap;
            getOverlayController(FrameEditorActivity.this).setOriginalBitmap(FrameEditorActivity.this.baseBitmap);
            bitmapHeight = FrameEditorActivity.this.baseBitmap.getHeight();
            bitmapWidth = FrameEditorActivity.this.baseBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Does nothing while baseBitmap is null. It computes the cover scale that makes baseBitmap
         * fill the originalBitmap size, plus the centering offsets dx and dy, then derives
         * baseScale and the offsets that fit the displayed image into the frame.
         */
        public void resetImageLayout() {
            if (baseBitmap != null) {
                this.updateViewSize();
                this.rotationDegrees = 0;
                this.maxWidth = (float) FrameEditorActivity.this.frameHeight;
                int bitmapWidth = originalBitmap == null ? baseBitmap.getWidth() : originalBitmap.getWidth();
                int bitmapHeight = originalBitmap == null ? baseBitmap.getHeight() : originalBitmap.getHeight();
                // Worked example: original 1000x800 and base 500x500 give scale max(2, 1.6) = 2.
                // That makes dx = 0 and dy = -(1000 - 800) / 2 = -100, so the scaled base
                // overhangs 100 px above and below.
                float scale = Math.max((float) bitmapWidth / (float) baseBitmap.getWidth(), (float) bitmapHeight / (float) baseBitmap.getHeight());
                float dx = -((float) baseBitmap.getWidth() * scale - (float) bitmapWidth) / 2.0F;
                float dy = -((float) baseBitmap.getHeight() * scale - (float) bitmapHeight) / 2.0F;

                // Falls back to the header_height dimension when the control bar height is 0.
                float controlBarHeight = getControlBarHeight(FrameEditorActivity.this) == 0 ? getResources().getDimension(R.dimen.header_height) : getControlBarHeight(FrameEditorActivity.this);
                fitAvailableHeight = (float) frameWidth - getResources().getDimension(R.dimen.frame_editor_padding_bitmap) - getZoomLevel(FrameEditorActivity.this) - getResources().getDimension(R.dimen.header_height) - controlBarHeight;
                int dispW = previewBitmap == null ? baseBitmap.getWidth() : previewBitmap.getWidth();
                int dispH = previewBitmap == null ? baseBitmap.getHeight() : previewBitmap.getHeight();

                // Landscape images are fitted to maxWidth. offsetX uses viewWidth, which
                // updateViewSize has just set to frameHeight, so it is 0 here.
                if (previewBitmap == null ? isLandscape(baseBitmap) : isLandscape(previewBitmap)) {
                    baseScale = maxWidth / (float) dispW;
                    offsetX = (float) ((int) ((frameHeight - viewWidth) / 2.0F));
                } else {
                    // Portrait images are fitted to the available height and centered across. For
                    // example, with frameHeight 1080, an available height of 1200 and a 600x900
                    // image, baseScale is 1.333 and offsetX is 540 - 400 = 140.
                    baseScale = fitAvailableHeight / (float) dispH;
                    offsetX = (float) frameHeight / 2.0F - (float) dispW * baseScale / 2.0F;
                }
                // Centers the image vertically about half of frameWidth plus the zoom level.
                this.offsetY = (frameWidth + getZoomLevel(FrameEditorActivity.this)) / 2.0F - (float) dispH * baseScale / 2.0F;
                // With no tool active, imageMatrix fits baseBitmap itself by the same landscape
                // and portrait rules, ignoring previewBitmap and originalBitmap.
                if (FrameEditorActivity.this.activeToolIndex == -1) {
                    if (FrameEditorActivity.this.imageMatrix == null) {
                        FrameEditorActivity.this.imageMatrix = new Matrix();
                    }
                    FrameEditorActivity.this.imageMatrix.reset();
                    if (isLandscape(baseBitmap)) {
                        fitScale = maxWidth / (float) baseBitmap.getWidth();
                        fitOffsetX = (float) ((int) ((frameHeight - viewWidth) / 2.0F));
                    } else {
                        fitScale = fitAvailableHeight / (float) baseBitmap.getHeight();
                        fitOffsetX = (float) frameHeight / 2.0F - (float) baseBitmap.getWidth() * fitScale / 2.0F;
                    }
                    fitOffsetY = (frameWidth + getZoomLevel(FrameEditorActivity.this)) / 2.0F - baseBitmap.getHeight() * fitScale / 2.0F;
                    FrameEditorActivity.this.imageMatrix.postScale(this.fitScale, this.fitScale);
                    FrameEditorActivity.this.imageMatrix.postTranslate(this.fitOffsetX, this.fitOffsetY);

                } else {
                    if (FrameEditorActivity.this.imageMatrix == null) {
                        FrameEditorActivity.this.imageMatrix = new Matrix();
                    }

                    // With a tool active, imageMatrix starts from the cover scale. Lines further
                    // down add baseScale and the offsets shifted by dx and dy, so the base is
                    // mapped through the original's frame placement.
                    this.fitScale = baseScale;
                    FrameEditorActivity.this.imageMatrix.reset();
                    FrameEditorActivity.this.imageMatrix.postScale(scale, scale);
                }
                // A new matrix is created on each call, so any reference held to the previous
                // transformMatrix keeps the old values.
                FrameEditorActivity.this.transformMatrix = new Matrix();
                FrameEditorActivity.this.transformMatrix.reset();
                FrameEditorActivity.this.transformMatrix.postScale(this.baseScale, this.baseScale);
                FrameEditorActivity.this.transformMatrix.postTranslate(offsetX, offsetY);

                FrameEditorActivity.this.boundsMatrix = new Matrix();
                FrameEditorActivity.this.boundsMatrix.reset();
                FrameEditorActivity.this.boundsMatrix.postScale(this.baseScale, this.baseScale);
                if (FrameEditorActivity.this.activeToolIndex != -1) {
                    FrameEditorActivity.this.imageMatrix.postScale(this.baseScale, this.baseScale);
                }
                FrameEditorActivity.this.boundsMatrix.postTranslate(offsetX, offsetY);
                if (FrameEditorActivity.this.activeToolIndex != -1) {
                    FrameEditorActivity.this.imageMatrix.postTranslate(offsetX + dx, offsetY + dy);
                    // originalBitmap must be non-null on this path; its rectangle mapped through
                    // boundsMatrix becomes the drag hit area.
                    this.imageBounds.set(0.0F, 0.0F, (float) originalBitmap.getWidth(), (float) originalBitmap.getHeight());
                    FrameEditorActivity.this.boundsMatrix.mapRect(this.imageBounds);
                }
                applyStickerMatrices(getTransformMatrix());
            }
        }

        // 0 fits the image, 1 centers it, 2 and 3 rotate it, 4 and 5 flip it
        public void setScaleMatrix(int flag) {
            // The returned center is not used by this method.
            this.getCenterOfImage();
            Matrix tempMatrix = new Matrix();
            if (flag == 0) {
                if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    getCurrentSticker(FrameEditorActivity.this).rotate(-this.rotationDegrees);
                }
                resetImageLayout();
                getWaterMarkView(FrameEditorActivity.this).refresh();
            } else if (flag == 1) {
                // Despite the variable names, the original's full width and height are passed, so
                // centerMatrix cover-fits the original's size into the view.
                float centerX = (float) originalBitmap.getWidth();
                float centerY = (float) originalBitmap.getHeight();
                this.centerMatrix(imageMatrix, centerX, centerY);
            } else if (flag == 3) {
                // The bitmap turns -90 around its own center while the sticker turns +90, the
                // opposite sign. Flag 2 mirrors this.
                this.rotationDegrees -= 90;
                tempMatrix.postRotate(-90.0F, (float) baseBitmap.getWidth() / 2.0F, (float) baseBitmap.getHeight() / 2.0F);
                this.applyMatrix(tempMatrix);
                if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    getCurrentSticker(FrameEditorActivity.this).rotate(90.0F);
                }
            } else if (flag == 2) {
                this.rotationDegrees += 90;
                tempMatrix.postRotate(90.0F, (float) baseBitmap.getWidth() / 2.0F, (float) baseBitmap.getHeight() / 2.0F);
                this.applyMatrix(tempMatrix);
                if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    getCurrentSticker(FrameEditorActivity.this).rotate(-90.0F);
                }

            } else if (flag == 4) {
                // Mirrors horizontally about the bitmap center. Flag 5 mirrors vertically, and
                // both call the same sticker flip.
                tempMatrix.postScale(-1.0F, 1.0F, (float) baseBitmap.getWidth() / 2.0F, (float) baseBitmap.getHeight() / 2.0F);
                this.applyMatrix(tempMatrix);
                if (getCurrentSticker(FrameEditorActivity.this) != null)
                    getCurrentSticker(FrameEditorActivity.this).flip();
            } else if (flag == 5) {
                tempMatrix.postScale(1.0F, -1.0F, (float) baseBitmap.getWidth() / 2.0F, (float) baseBitmap.getHeight() / 2.0F);
                this.applyMatrix(tempMatrix);
                if (getCurrentSticker(FrameEditorActivity.this) != null)
                    getCurrentSticker(FrameEditorActivity.this).flip();
            }
            // Runs for every flag, including unknown ones, which change nothing else.
            applyStickerMatrices(getTransformMatrix());
            this.postInvalidate();
        }

        public void updateViewSize() {
            // The width comes from frameHeight, and the height from frameWidth minus bottomOffset.
            viewWidth = (float) frameHeight;
            viewHeight = (float) (frameWidth - bottomOffset);
            this.updateGuides();
        }

        /**
         * Example: a 500x1000 bitmap gives a vertical guide from (250, -200) to (250, 1200).
         */
        public final void updateGuides() {
            this.verticalGuidePath.reset();
            this.horizontalGuidePath.reset();
            this.verticalGuidePath.moveTo(bitmapWidth / 2.0F, -bitmapHeight / 5.0F);
            this.verticalGuidePath.lineTo(bitmapWidth / 2.0F, bitmapHeight * 6.0F / 5.0F);
            this.horizontalGuidePath.moveTo(-bitmapWidth / 5.0F, bitmapHeight / 2.0F);
            this.horizontalGuidePath.lineTo(bitmapWidth * 6.0F / 5.0F, bitmapHeight / 2.0F);
        }

        public void updateParameter(Parameter parameter) {
            // Stores a new Parameter built from the argument, not the argument object itself.
            setCurrentParameter(FrameEditorActivity.this, new Parameter(parameter));
        }

        /**
         * Resets dstMatrix, then cover-fits a baseWidth by baseHeight area into the view and
         * centers it within the view offsets. For example, a 1080x1600 view and a 1000x800 base
         * give scale 2, an x shift of offsetX - 460 and a y shift of offsetY.
         */
        public void centerMatrix(Matrix dstMatrix, float baseWidth, float baseHeight) {
            dstMatrix.reset();
            float scaleFactor = Math.max((float) this.viewWidth / baseWidth, (float) this.viewHeight / baseHeight);
            float centerX = (float) this.offsetX + ((float) this.viewWidth - baseWidth * scaleFactor) / 2.0F;
            float centerY = (float) this.offsetY + ((float) this.viewHeight - baseHeight * scaleFactor) / 2.0F;
            dstMatrix.postScale(scaleFactor, scaleFactor);
            dstMatrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * Each DecorateView added to the watched group gets a touch-up listener that stores the
     * activity's current transform matrix in its data. Views already in the group when the
     * listener is set are not handled, because only additions trigger it.
     */
    public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        data.setImageSaveMatrix(FrameEditorActivity.this.getTransformMatrix());
                    }
                });
            }
        }

        /**
         * Removed views are ignored, and the listener set on them is left in place.
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }
}
