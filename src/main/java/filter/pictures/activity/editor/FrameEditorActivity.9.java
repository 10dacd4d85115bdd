/*
 * Hosts a photo editor screen in which a picture is placed inside a frame, optionally clipped by a
 * mask shape, and moved or rotated by touch before being saved or shared. EditorCanvasView draws
 * the picture through the shared imageMatrix and clips it to maskBitmap via maskMatrix when
 * maskIndex is not -1. It then overlays frameBitmap via frameMatrix and feeds gesture deltas back
 * into imageMatrix. Whenever the picture's bounds are refreshed, the transform is pushed to the
 * sticker views, and DecorateHierarchyListener also stores it on each sticker at touch-up.
 * ApplyBitmapTask runs the save through the view's saveToUri off the main thread, then finishes
 * the screen, sends the file to one target app, or hands the Uri to handleSavedUri, depending on
 * the action code it was given.
 */
package filter.pictures.activity.editor;

import app.filters.ui.StickerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.imageutil.FileUtils;
import app.sticker.ItemClickListener;
import com.photo.beauty.plus.filters.pictures.R;
import com.photo.editor.sticker.DecorateView;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.safedk.android.utils.Logger;
import effects.EffectLoader;
import java.util.ArrayList;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import panel.EditorPanel;
import saver.FrameImageSaver;
import touch.rotation.RotationGestureDetector;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {
    public EditorPanel editorPanel;
    public Bitmap maskBitmap;
    public Bitmap frameBitmap;
    public TextView titleView;
    /**
     * Source picture; EditorCanvasView's constructor reads its width and height, so it must be set
     * before the view is created.
     */
    public Bitmap imageBitmap;
    public float scaleFactor;
    public int selectedIndex;
    /**
     * When present and not recycled, drawn in place of imageBitmap only while effectMode is 0 or
     * 2; any other mode shows the unmodified picture.
     */
    public Bitmap effectBitmap;
    /**
     * Picture transform shared by drawing, the scroll and rotation gestures, bounds refresh and
     * reset; changes show on the next invalidate.
     */
    public Matrix imageMatrix;
    public Matrix frameMatrix;
    public FrameLayout editorContainer;
    public LinearLayout toolbarLayout;
    public Matrix maskMatrix;
    public StickerAdapter frameAdapter;
    public EditorCanvasView canvasView;
    public LinearLayoutManager layoutManager;
    public RelativeLayout rootLayout;
    public Animation panelAnimation;
    public SeekBar adjustSeekBar;
    public FrameLayout stickerContainer;
    public GPUImage gpuImage;
    public ImageView previewImage;
    public final int toolFrame;
    public final int toolFilter;
    public final int toolMask;
    public final int toolSticker;
    public final int toolText;
    public final int toolEffect;
    public final int toolCrop;
    public final int toolRotate;
    public final int toolBlur;
    public final int toolOverlay;
    public final int toolBackground;
    public final int toolBrush;
    public final int toolAdjust;
    public final String logTag;
    public String imagePath;
    public int currentTool;
    public final int defaultProgress;
    /**
     * Action codes are passed as the first argument to ApplyBitmapTask and compared in
     * onPostExecute in the order save, instagramAction, share, so if two held the same value the
     * earlier branch would win.
     */
    public int saveAction;
    public int instagramAction;
    public int shareAction;
    public FragmentActivity hostActivity;
    public Context context;
    public int effectMode;
    public final int requestCode;
    public int viewHeight;
    public int viewWidth;
    /**
     * -1 selects the unmasked drawing path in drawImage; any other value makes the picture visible
     * only inside maskBitmap.
     */
    public int maskIndex;
    public boolean frameLoaded;
    public EffectLoader.EffectItem selectedEffect;
    public boolean maskLoaded;
    public boolean hasChanges;
    public ArrayList<View> stickerViews;

    /**
     * Registered as a hierarchy listener so each DecorateView sticker added to the container gets
     * a touch-up callback; other child types are ignored, and removals need no cleanup here.
     */
    public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        public DecorateHierarchyListener() {
        }

        @Override
        public void onChildViewAdded(View view, View view2) {
            if (view2 instanceof DecorateView) {
                ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        // Each time the user lifts a finger from the sticker, the current picture
                        // transform is stored on its data so later saving can place the sticker
                        // relative to the picture.
                        data.setImageSaveMatrix(FrameEditorActivity.this.getTransformMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }

    /**
     * Saves the composed picture in the background while a progress indicator replaces the save
     * button, then acts on the result according to the action code passed to execute.
     */
    public class ApplyBitmapTask extends MyAsyncTask<Object, Object, Object> {
        /**
         * Set in onPreExecute; used to judge whether the progress indicator has been visible for
         * at least one second.
         */
        public long startTime;
        /**
         * Stays 0 when execute is called with a null argument array.
         */
        public int action = 0;
        public Uri savedUri = null;

        public ApplyBitmapTask() {
        }

        /**
         * Restores the save button; it does nothing once the activity is finishing, and any
         * exception from the view lookup is swallowed because this can run after a delay.
         */
        private void hideProgress() {
            if (!FrameEditorActivity.this.isFinishing()) {
                try {
                    FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(8);
                    FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(0);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public Object doInBackground(Object... objArr) {
            if (objArr != null) {
                // The first argument must be an Integer action code; further arguments are
                // ignored.
                this.action = (Integer) objArr[0];
            }
            // The full render and file write run on the background thread; the resulting Uri is
            // kept for onPostExecute.
            this.savedUri = EditorCanvasView.saveImage(FrameEditorActivity.this.canvasView);
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            // Keep the progress indicator visible for at least a second
            if (System.currentTimeMillis() - this.startTime < 1000L) {
                // The delay is a full second, not the remainder: a save that took 300 ms keeps the
                // indicator for about 1300 ms in total. In the save branch the activity finishes
                // at once, so this delayed call then finds isFinishing true and leaves the views
                // alone.
                new Handler(Looper.getMainLooper()).postDelayed(() -> hideProgress(), 1000L);
            } else {
                FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(8);
                FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(0);
            }
            int action = this.action;
            FrameEditorActivity frameEditorActivity = FrameEditorActivity.this;
            // Save: confirm with a long toast naming the output directory, then close the editor.
            if (action == frameEditorActivity.saveAction) {
                super.onPostExecute(obj);
                FrameEditorActivity frameEditorActivity2 = FrameEditorActivity.this;
                Toast makeText = Toast.makeText(frameEditorActivity2.context, String.format(frameEditorActivity2.getString(R.string.save_image_message), FrameEditorActivity.this.getString(R.string.directory)), Toast.LENGTH_LONG);
                // 17 is Gravity.CENTER; the toast's default offsets are halved.
                makeText.setGravity(17, makeText.getXOffset() / 2, makeText.getYOffset() / 2);
                makeText.show();
                FrameEditorActivity.this.finish();
            } else if (action == frameEditorActivity.instagramAction) {
                try {
                    // Share to a single target app package; if starting it throws, typically
                    // because that app is not installed, the user is told and the saved Uri falls
                    // back to handleSavedUri.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= 24) {
                        // From API 24 the receiving app needs read permission to open a content
                        // Uri; setFlags replaces any flags set earlier on this intent.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra("android.intent.extra.STREAM", this.savedUri);
                    // The caption is the hashtag string followed by a space.
                    intent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    intent.setPackage("com.instagram.android");
                    safeStartActivity(FrameEditorActivity.this, intent);
                } catch (Exception e) {
                    FrameEditorActivity frameEditorActivity3 = FrameEditorActivity.this;
                    Toast makeText2 = Toast.makeText(frameEditorActivity3.context, frameEditorActivity3.getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    makeText2.setGravity(17, makeText2.getXOffset() / 2, makeText2.getYOffset() / 2);
                    makeText2.show();
                    FrameEditorActivity.this.handleSavedUri(this.savedUri);
                }
            } else if (action == frameEditorActivity.shareAction) {
                // Plain share: the saved Uri is handed to handleSavedUri.
                frameEditorActivity.handleSavedUri(this.savedUri);
            }
        }

        /**
         * Runs on the main thread before doInBackground: swaps the save button for the progress
         * indicator and records the start time.
         */
        @Override
        public void onPreExecute() {
            FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(0);
            FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(8);
            this.startTime = System.currentTimeMillis();
        }

        /**
         * Logs the call, then starts the activity; a null intent is ignored. Exceptions from
         * startActivity reach the caller, which onPostExecute catches.
         */
        public static void safeStartActivity(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Draws the picture, mask, frame and alignment guides, turns scroll and rotation gestures into
     * changes of imageMatrix, and gathers the layout values FrameImageSaver needs to render the
     * same composition at output size.
     */
    public class EditorCanvasView extends View {

        /**
         * Scroll gestures pan the picture; double taps keep the default behaviour.
         */
        public class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
            public ImageGestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return super.onDoubleTap(motionEvent);
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
                // GestureDetector reports distance as previous minus current position, so negating
                // it moves the picture with the finger: dragging 20 px right gives f = -20 and a
                // translation of +20.
                FrameEditorActivity.this.imageMatrix.postTranslate(-f, -f2);
                // Bounds are refreshed before redrawing so stickers receive the new transform as
                // well.
                EditorCanvasView.refreshBounds(EditorCanvasView.this);
                EditorCanvasView.this.invalidate();
                return true;
            }
        }

        public float frameHeight;
        public float initialScale;
        public float lastTouchX;
        public float lastTouchY;
        public float touchStartX;
        public float touchStartY;
        public float offsetX;
        public float offsetY;
        public float marginX;
        public float imageTop;
        public float marginY;
        /**
         * Passed to FileUtils.calculateMaxSize as the limit for the saved output size.
         */
        public int maxOutputSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF imageRect = new RectF();
        public int activeIndex = -1;
        public RectF tempRect = new RectF();
        public float minScale = 0.05f;
        /**
         * Flag 3 combines anti-aliasing and bitmap filtering, so scaled and rotated bitmaps are
         * smoothed.
         */
        public Paint imagePaint = new Paint(3);
        /**
         * With SRC_IN the picture keeps only pixels where the mask has already drawn opaque
         * content in the same layer.
         */
        public Paint clipPaint = new Paint(3);
        public float[] maskCenter = new float[2];
        public RectF layerBounds = new RectF();
        public boolean firstDraw = true;
        public float[] matrixValues = new float[9];
        public Paint maskPaint = new Paint(3);
        public float[] imageCenter = new float[2];
        public PointF imageCenterPoint = new PointF();
        public Path mappedGuidePath = new Path();
        public Path mappedCrossGuidePath = new Path();
        /**
         * Set by the rotation listener near right-angle orientations; drawImage draws the guide
         * paths only while it is true.
         */
        public boolean showGuides = false;
        public RectF imageSourceRect = new RectF();
        /**
         * Angle the rotation detector reported at the last applied step; each event rotates by the
         * difference from it.
         */
        public float lastAngle = 0.0f;
        /**
         * Tolerance in degrees for showing guides and for holding rotation at an exact right
         * angle.
         */
        public float snapThreshold = 4.0f;
        public RotationGestureDetector.RotationListener tracker = new RotationGestureDetector.RotationListener() {
            @Override
            public void onRotate(RotationGestureDetector rotationDetector) {
                // Rotation is applied incrementally: postRotate receives lastAngle minus the new
                // angle about the picture's current center, so the picture turns by the change
                // since the last applied event, not by the total.
                float angle = rotationDetector.getAngle();
                float f2 = EditorCanvasView.this.readRotation(FrameEditorActivity.this.imageMatrix);
                // Guides are shown while the image stays close to a multiple of 90 degrees
                if (f2 == 0.0f || f2 == 90.0f || f2 == 180.0f || f2 == -180.0f || f2 == -90.0f) {
                    // When the rounded rotation is exactly a right angle and the gesture has moved
                    // less than snapThreshold since the last applied step, the method returns
                    // before postRotate and without updating lastAngle, so small twists accumulate
                    // against the old angle. Example with threshold 4: lastAngle 10 and angle 12
                    // differ by 2, so nothing turns; a later angle of 15 differs by 5, and the
                    // picture then turns by 10 - 15 = -5 degrees.
                    float abs = Math.abs(EditorCanvasView.this.lastAngle - angle);
                    EditorCanvasView editorCanvasView = EditorCanvasView.this;
                    if (abs < editorCanvasView.snapThreshold) {
                        editorCanvasView.showGuides = true;
                        return;
                    }
                }
                float abs2 = Math.abs((f2 - EditorCanvasView.this.lastAngle) + angle);
                EditorCanvasView editorCanvasView2 = EditorCanvasView.this;
                if (abs2 < editorCanvasView2.snapThreshold) {
                    editorCanvasView2.showGuides = true;
                }
                float abs3 = Math.abs(90.0f - ((f2 - editorCanvasView2.lastAngle) + angle));
                EditorCanvasView editorCanvasView3 = EditorCanvasView.this;
                if (abs3 < editorCanvasView3.snapThreshold) {
                    editorCanvasView3.showGuides = true;
                }
                float abs4 = Math.abs(180.0f - ((f2 - editorCanvasView3.lastAngle) + angle));
                EditorCanvasView editorCanvasView4 = EditorCanvasView.this;
                if (abs4 < editorCanvasView4.snapThreshold) {
                    editorCanvasView4.showGuides = true;
                }
                float abs5 = Math.abs(-180.0f - ((f2 - editorCanvasView4.lastAngle) + angle));
                EditorCanvasView editorCanvasView5 = EditorCanvasView.this;
                if (abs5 < editorCanvasView5.snapThreshold) {
                    editorCanvasView5.showGuides = true;
                }
                float abs6 = Math.abs(-90.0f - ((f2 - editorCanvasView5.lastAngle) + angle));
                EditorCanvasView editorCanvasView6 = EditorCanvasView.this;
                if (abs6 < editorCanvasView6.snapThreshold) {
                    editorCanvasView6.showGuides = true;
                } else {
                    editorCanvasView6.showGuides = false;
                }
                // getCenterOfImage returns a shared PointF, so its coordinates are used
                // immediately.
                PointF c2 = editorCanvasView6.getCenterOfImage();
                EditorCanvasView editorCanvasView7 = EditorCanvasView.this;
                FrameEditorActivity.this.imageMatrix.postRotate(editorCanvasView7.lastAngle - angle, c2.x, c2.y);
                EditorCanvasView editorCanvasView8 = EditorCanvasView.this;
                editorCanvasView8.lastAngle = angle;
                editorCanvasView8.invalidate();
            }
        };
        public Paint guidePaint = new Paint();
        public int pointerCount = 0;
        public int touchMode = 0;
        public float startX = 0.0f;
        public float startY = 0.0f;
        /**
         * Copied back into imageMatrix by resetMatrix.
         */
        public Matrix savedMatrix = new Matrix();
        /**
         * Guide paths in picture coordinates; drawImage maps them through imageMatrix so they
         * follow the picture.
         */
        public Path guidePath = new Path();
        public Path crossGuidePath = new Path();
        public float frameWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float imageWidth;
        public float imageHeight;
        public RotationGestureDetector mRotationDetector;

        /**
         * Needs imageBitmap and viewWidth already set on the activity; the matrices are prepared
         * before the gesture detectors are created, and the picture size is cached for center and
         * source-rect calculations.
         */
        public EditorCanvasView(Context context) {
            super(context);
            this.clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.frameWidth = FrameEditorActivity.this.viewWidth;
            setupImageMatrix();
            setupFrameMatrix();
            this.scaleDetector = new ScaleGestureDetector(context, new ImageScaleListener());
            this.gestureDetector = new GestureDetector(context, new ImageGestureListener());
            this.imageWidth = (float) FrameEditorActivity.this.imageBitmap.getWidth();
            this.imageHeight = (float) FrameEditorActivity.this.imageBitmap.getHeight();
            this.mRotationDetector = new RotationGestureDetector(this.tracker);
            this.imageSourceRect.set(0.0f, 0.0f, this.imageWidth, this.imageHeight);
            // Dash length scales with view width and falls back to 5 when the width is not
            // positive; the stroke is a sixth of the dash, again falling back to 5. For a 1080 px
            // view: dashes 27 on, 27 off, stroke 4.5.
            float f = ((float) FrameEditorActivity.this.viewWidth) / 40.0f;
            if (f <= 0.0f) {
                f = 5.0f;
            }
            float f2 = f / 6.0f;
            float f3 = 5.0f;
            if (f2 > 0.0f) {
                f3 = f2;
            }
            this.guidePaint.setStrokeWidth(f3);
            this.guidePaint.setPathEffect(new DashPathEffect(new float[]{f, f}, 0.0f));
            this.guidePaint.setStyle(Paint.Style.STROKE);
            setupGuideLines();
        }

        public static float getStartX(EditorCanvasView view) {
            return view.startX;
        }

        public static float getStartY(EditorCanvasView view) {
            return view.startY;
        }

        public static void refreshBounds(EditorCanvasView view) {
            view.updateBounds();
        }

        public static void drawContent(EditorCanvasView view, Canvas canvas) {
            view.drawImage(canvas);
        }

        /**
         * Entry point used by ApplyBitmapTask from its background thread.
         */
        public static Uri saveImage(EditorCanvasView view) {
            return view.saveToUri();
        }

        public static float getInitialScale(EditorCanvasView view) {
            return view.initialScale;
        }

        /**
         * imageBounds becomes the picture's on-screen rectangle after imageMatrix, while imageRect
         * keeps the untransformed bitmap size; the transform is then pushed to all stickers so
         * they track the picture.
         */
        public final void updateBounds() {
            this.imageBounds.set(0.0f, 0.0f, (float) FrameEditorActivity.this.imageBitmap.getWidth(), (float) FrameEditorActivity.this.imageBitmap.getHeight());
            // mapRect yields the axis-aligned box around the mapped corners, so a rotated picture
            // gives a box larger than its visible area.
            FrameEditorActivity.this.imageMatrix.mapRect(this.imageBounds);
            this.imageRect.set(0.0f, 0.0f, (float) FrameEditorActivity.this.imageBitmap.getWidth(), (float) FrameEditorActivity.this.imageBitmap.getHeight());
            FrameEditorActivity.this.applyStickerMatrices(FrameEditorActivity.this.getTransformMatrix());
        }

        /**
         * Maps the bitmap's midpoint through imageMatrix into view coordinates, reusing the same
         * PointF and float buffer on every call, so callers must not keep the result. Example: an
         * 800x600 bitmap translated by (100, 50) gives (500, 350).
         */
        public PointF getCenterOfImage() {
            if (this.imageCenterPoint == null) {
                this.imageCenterPoint = new PointF();
            }
            if (this.imageCenter == null) {
                this.imageCenter = new float[2];
            }
            float f = this.imageHeight / 2.0f;
            float[] fArr = this.imageCenter;
            fArr[0] = this.imageWidth / 2.0f;
            fArr[1] = f;
            FrameEditorActivity.this.imageMatrix.mapPoints(fArr);
            this.imageCenterPoint.set(this.imageCenter[0], this.imageCenter[1]);
            return this.imageCenterPoint;
        }

        /**
         * Same mapping for maskBitmap through maskMatrix, returning the shared maskCenter array;
         * maskBitmap must be set.
         */
        public float[] getCenterOfMask() {
            this.maskCenter[0] = ((float) FrameEditorActivity.this.maskBitmap.getWidth()) / 2.0f;
            this.maskCenter[1] = ((float) FrameEditorActivity.this.maskBitmap.getHeight()) / 2.0f;
            FrameEditorActivity.this.maskMatrix.mapPoints(this.maskCenter);
            return this.maskCenter;
        }

        public float getOffsetX() {
            return this.offsetX;
        }

        public float getOffsetY() {
            return this.offsetY;
        }

        /**
         * Draw order is picture (masked or plain), then frame, then guides on top; the same method
         * also renders into FrameImageSaver's canvas through the DrawCallback.
         */
        public final void drawImage(Canvas canvas) {
            FrameEditorActivity frameEditorActivity = FrameEditorActivity.this;
            if (frameEditorActivity.maskIndex != -1) {
                // The mask is drawn first and the image is clipped to it with SRC_IN
                this.layerBounds.set(0.0f, 0.0f, frameEditorActivity.viewWidth, frameEditorActivity.viewHeight);
                Bitmap bitmap = FrameEditorActivity.this.maskBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Flag 31 saves everything into an offscreen layer the size of the view; mask
                    // and clipped picture are composited there, and restoreToCount blends the
                    // result onto the canvas, so SRC_IN affects only this layer.
                    int saveLayer = canvas.saveLayer(this.layerBounds, null, 31);
                    FrameEditorActivity frameEditorActivity1 = FrameEditorActivity.this;
                    canvas.drawBitmap(frameEditorActivity1.maskBitmap, frameEditorActivity1.maskMatrix, this.maskPaint);
                    Bitmap bitmap1 = FrameEditorActivity.this.imageBitmap;
                    if (bitmap1 != null && !bitmap1.isRecycled()) {
                        Bitmap bitmap2 = FrameEditorActivity.this.effectBitmap;
                        FrameEditorActivity frameEditorActivity2;
                        if (bitmap2 != null && !bitmap2.isRecycled()) {
                            FrameEditorActivity frameEditorActivity3 = FrameEditorActivity.this;
                            int mode = frameEditorActivity3.effectMode;
                            // The effect bitmap is drawn with imageMatrix, so it lines up with the
                            // picture only if it has the picture's dimensions.
                            if (mode == 0 || mode == 2) {
                                canvas.drawBitmap(frameEditorActivity3.effectBitmap, frameEditorActivity3.imageMatrix, this.clipPaint);
                            } else {
                                frameEditorActivity2 = FrameEditorActivity.this;
                                canvas.drawBitmap(frameEditorActivity2.imageBitmap, frameEditorActivity2.imageMatrix, this.clipPaint);
                            }
                        } else {
                            frameEditorActivity2 = FrameEditorActivity.this;
                            canvas.drawBitmap(frameEditorActivity2.imageBitmap, frameEditorActivity2.imageMatrix, this.clipPaint);
                        }
                    }
                    canvas.restoreToCount(saveLayer);
                }
                // The frame is drawn after the layer is restored, so the mask never clips it; if
                // maskBitmap is missing, only the frame appears.
                Bitmap bitmap1 = FrameEditorActivity.this.frameBitmap;
                if (bitmap1 != null && !bitmap1.isRecycled()) {
                    FrameEditorActivity frameEditorActivity1 = FrameEditorActivity.this;
                    canvas.drawBitmap(frameEditorActivity1.frameBitmap, frameEditorActivity1.frameMatrix, this.imagePaint);
                }
            } else {
                // Without a mask the picture is drawn directly with imagePaint, and no frame is
                // drawn on this path.
                Bitmap bitmap = frameEditorActivity.imageBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap bitmap1 = FrameEditorActivity.this.effectBitmap;
                    FrameEditorActivity frameEditorActivity1;
                    if (bitmap1 != null && !bitmap1.isRecycled()) {
                        FrameEditorActivity frameEditorActivity2 = FrameEditorActivity.this;
                        int mode = frameEditorActivity2.effectMode;
                        if (mode == 0 || mode == 2) {
                            canvas.drawBitmap(frameEditorActivity2.effectBitmap, frameEditorActivity2.imageMatrix, this.imagePaint);
                        } else {
                            frameEditorActivity1 = FrameEditorActivity.this;
                            canvas.drawBitmap(frameEditorActivity1.imageBitmap, frameEditorActivity1.imageMatrix, this.imagePaint);
                        }
                    } else {
                        frameEditorActivity1 = FrameEditorActivity.this;
                        canvas.drawBitmap(frameEditorActivity1.imageBitmap, frameEditorActivity1.imageMatrix, this.imagePaint);
                    }
                }
            }
            if (this.showGuides) {
                // Guide paths are remapped on every draw so they rotate and scale with the
                // picture.
                this.guidePath.transform(FrameEditorActivity.this.imageMatrix, this.mappedGuidePath);
                this.crossGuidePath.transform(FrameEditorActivity.this.imageMatrix, this.mappedCrossGuidePath);
                canvas.drawPath(this.mappedGuidePath, this.guidePaint);
                canvas.drawPath(this.mappedCrossGuidePath, this.guidePaint);
            }
        }

        /**
         * Takes atan2 of the scale-x and skew-x entries (indices 0 and 1), converts radians to
         * degrees and rounds to a whole number, so the listener's exact comparisons with 0, 90,
         * 180, -180 and -90 can match; the result lies between -180 and 180. Example: entries 0
         * and 1 give 90.
         */
        public float readRotation(Matrix matrix) {
            float[] fArr = new float[9];
            matrix.getValues(fArr);
            return (float) Math.round(Math.atan2(fArr[1], fArr[0]) * 57.29577951308232d);
        }

        /**
         * Scales the bitmap to frameWidth and checks whether its scaled height fits in
         * frameHeight. Example: frameWidth 1080 and a 2000x1000 bitmap give scale 0.54 and height
         * 540, which fits a frameHeight of 1200.
         */
        public boolean isHeightFit(Bitmap bitmap) {
            float width = this.frameWidth / ((float) bitmap.getWidth());
            return this.frameHeight >= ((float) bitmap.getHeight()) * width;
        }

        /**
         * Restores the saved transform and refreshes bounds so stickers follow the reset.
         */
        public void resetMatrix() {
            FrameEditorActivity.this.imageMatrix.set(this.savedMatrix);
            updateBounds();
            invalidate();
        }

        /**
         * Bakes the matrix into a new filtered bitmap of the whole picture and passes it to
         * showBitmap; imageMatrix itself is not changed here.
         */
        public void applyTransform(Matrix matrix) {
            Bitmap bitmap = FrameEditorActivity.this.imageBitmap;
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), FrameEditorActivity.this.imageBitmap.getHeight(), matrix, true);
            FrameEditorActivity.showBitmap(FrameEditorActivity.this, createBitmap);
        }

        /**
         * Collects the current layout and transform values and asks FrameImageSaver to render and
         * store the image; this runs on ApplyBitmapTask's background thread.
         */
        public final Uri saveToUri() {
            if (FrameEditorActivity.this.canvasView.imagePaint.getAlpha() < 255 || FrameEditorActivity.this.canvasView.maskPaint.getAlpha() < 255) {
                FrameEditorActivity.setTouchEnabled(FrameEditorActivity.this, true);
            }
            int calculateMaxSize = FileUtils.calculateMaxSize(FrameEditorActivity.this.context, this.maxOutputSize);
            Bitmap bitmap = FrameEditorActivity.this.frameBitmap;
            // With no frame bitmap the frame fit flag is false.
            boolean isHeightFit = bitmap == null ? false : isHeightFit(bitmap);
            FrameEditorActivity frameEditorActivity = FrameEditorActivity.this;
            int i2 = frameEditorActivity.maskIndex;
            Bitmap bitmap2 = frameEditorActivity.imageBitmap;
            boolean isHeightFit2 = isHeightFit(bitmap2);
            float f = this.frameWidth;
            float f2 = this.imageTop;
            FrameEditorActivity frameEditorActivity1 = FrameEditorActivity.this;
            int i3 = frameEditorActivity1.viewWidth;
            float f3 = this.frameHeight;
            int i4 = frameEditorActivity1.viewHeight;
            float zoomLevel = FrameEditorActivity.getZoomLevel(frameEditorActivity1);
            float f4 = this.offsetX;
            float f5 = this.offsetY;
            FrameEditorActivity frameEditorActivity2 = FrameEditorActivity.this;
            // The callback lets the saver reuse drawImage on its own canvas, and draws the
            // watermark text only when the watermark view exists and is not hidden.
            return FrameImageSaver.saveImage(frameEditorActivity, calculateMaxSize, i2, bitmap2, isHeightFit2, f, f2, i3, f3, i4, zoomLevel, f4, f5, frameEditorActivity2.frameBitmap, isHeightFit, this.marginY, this.marginX, frameEditorActivity2.stickerContainer, FrameEditorActivity.isTouchEnabled(frameEditorActivity2), FrameEditorActivity.this.getString(R.string.directory), new FrameImageSaver.DrawCallback() {
                @Override
                public void drawContent(Canvas canvas) {
                    EditorCanvasView.drawContent(EditorCanvasView.this, canvas);
                }

                @Override
                public void drawWatermark(Canvas canvas) {
                    if (FrameEditorActivity.getWatermarkView(FrameEditorActivity.this) != null && !FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).isHidden()) {
                        canvas.drawText(FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkText(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionX(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionY(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
                    }
                }
            });
        }

        /**
         * Gathers the same values as saveToUri but returns the bitmap instead of writing it;
         * lastFrame is true only when the last frame index equals -6, and the watermark callback
         * draws nothing, so the result has no watermark.
         */
        public Bitmap renderBitmap() {
            Bitmap bitmap = FrameEditorActivity.this.frameBitmap;
            boolean z = bitmap == null ? false : isHeightFit(bitmap);
            int calculateMaxSize = FileUtils.calculateMaxSize(FrameEditorActivity.this.context, this.maxOutputSize);
            FrameEditorActivity frameEditorActivity = FrameEditorActivity.this;
            int i2 = frameEditorActivity.maskIndex;
            Bitmap bitmap2 = frameEditorActivity.imageBitmap;
            boolean isHeightFit2 = isHeightFit(bitmap2);
            float f = this.frameWidth;
            FrameEditorActivity frameEditorActivity1 = FrameEditorActivity.this;
            int i3 = frameEditorActivity1.viewWidth;
            float f2 = this.imageTop;
            float f3 = this.frameHeight;
            int i4 = frameEditorActivity1.viewHeight;
            float zoomLevel = FrameEditorActivity.getZoomLevel(frameEditorActivity1);
            boolean lastFrame = FrameEditorActivity.getLastFrameIndex(FrameEditorActivity.this) == -6;
            float f4 = this.offsetX;
            float f5 = this.offsetY;
            FrameEditorActivity frameEditorActivity2 = FrameEditorActivity.this;
            return FrameImageSaver.renderBitmap(calculateMaxSize, i2, bitmap2, isHeightFit2, f, i3, f2, f3, i4, zoomLevel, lastFrame, f4, f5, frameEditorActivity2.frameBitmap, z, this.marginX, this.marginY, frameEditorActivity2.stickerContainer, new FrameImageSaver.DrawCallback() {
                @Override
                public void drawContent(Canvas canvas) {
                    EditorCanvasView.drawContent(EditorCanvasView.this, canvas);
                }

                @Override
                public void drawWatermark(Canvas canvas) {
                }
            });
        }
    }
}
