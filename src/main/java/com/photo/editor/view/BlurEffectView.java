package com.photo.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import util.BitmapCreator;

/**
 * Blur effects over a photo, in three modes:
 * 0 focal: the photo is blurred except in a circle around the target (the mask),
 * 1 motion: copies of the photo are averaged along a line of the given distance and angle,
 * 2 radial: copies scaled about the target are averaged (a zoom blur), except in the mask.
 * The effect is laid over the photo with the fade alpha. The user drags the target; its centre
 * and the circle are in bitmap coordinates, drawn through the matrix given by setMatrixSetup.
 * Sizes scale with the bitmap, so a small preview copy looks like the full photo.
 */
public class BlurEffectView extends View {

    // copies averaged by the motion and radial modes
    public static final int SAMPLES = 12;

    public Bitmap bitmap;
    public Bitmap target;
    public Bitmap rendered;
    // the effect before mask and fade; kept while only the target, size, hardness or fade move
    public Bitmap effect;
    public Matrix matrix = new Matrix();
    public int modeView = 0;
    public float fade = 255.0f;
    public float sizeFocal = 75.0f;
    public float hardness = 25.0f;
    public float blurFocal = 0.0005f;
    public float motionBlur = 0.25f;
    public float angleMotion = 0.0f;
    public float blurRadius = 0.05f;
    public float centerX;
    public float centerY;
    public float baseSize;

    public BlurEffectView(Context context, Bitmap bitmap, int width, int height, int targetDrawableRes) {
        super(context);
        this.bitmap = bitmap;
        this.centerX = width / 2.0f;
        this.centerY = height / 2.0f;
        this.baseSize = Math.min(width, height);
        this.target = BitmapFactory.decodeResource(context.getResources(), targetDrawableRes);
    }

    public void setMatrixSetup(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setModeView(int mode) {
        modeView = mode;
        effectChanged();
    }

    public void setFadeFocal(float fade) {
        this.fade = fade;
        changed();
    }

    public void setSizeFocal(float size) {
        sizeFocal = size;
        changed();
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
        changed();
    }

    public void setBlurFocal(float blur) {
        blurFocal = blur;
        effectChanged();
    }

    // fraction 0..1 of the longest motion; progress is the slider's value and gives the same
    public void setMotionBlur(float fraction, int progress) {
        motionBlur = fraction;
        effectChanged();
    }

    public void setAngleMotion(float angle) {
        angleMotion = angle;
        effectChanged();
    }

    // the motion's length in bitmap pixels: at most a fifth of the shorter side
    public float getDistanceMotion() {
        return motionBlur * baseSize / 5.0f;
    }

    public void setValueBlurRadius(float radius) {
        blurRadius = radius;
        effectChanged();
    }

    private void effectChanged() {
        effect = null;
        changed();
    }

    private void changed() {
        rendered = null;
        invalidate();
    }

    // focal blur 0..0.002 maps to a box radius of up to a twentieth of the shorter side
    public int focalRadius() {
        return Math.round(blurFocal / 0.002f * baseSize / 20.0f);
    }

    // the mask circle: size 1..300 maps up to half the shorter side
    public float maskRadius() {
        return sizeFocal / 300.0f * baseSize / 2.0f;
    }

    /**
     * A new bitmap of the photo with the current effect, rendered now.
     */
    public Bitmap getBitmap() {
        return render().copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap render() {
        if (rendered != null) {
            return rendered;
        }
        if (effect == null) {
            if (modeView == 1) {
                effect = averageCopies(false);
            } else if (modeView == 2) {
                effect = averageCopies(true);
            } else {
                effect = BitmapCreator.blur(bitmap, focalRadius());
            }
        }
        Bitmap masked = effect.copy(Bitmap.Config.ARGB_8888, true);
        if (modeView != 1) {
            clearMask(masked);
        }
        rendered = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setAlpha(Math.round(fade));
        new Canvas(rendered).drawBitmap(masked, 0.0f, 0.0f, paint);
        return rendered;
    }

    // motion: copies shifted along the angle; radial: copies scaled about the centre
    private Bitmap averageCopies(boolean radial) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        double angle = Math.toRadians(angleMotion);
        float distance = getDistanceMotion();
        for (int i = 1; i < SAMPLES; i++) {
            float t = (float) i / (SAMPLES - 1);
            Matrix m = new Matrix();
            if (radial) {
                float scale = 1.0f + blurRadius * t;
                m.postScale(scale, scale, centerX, centerY);
            } else {
                float d = distance * (t - 0.5f);
                m.postTranslate((float) (Math.cos(angle) * d), (float) (Math.sin(angle) * d));
            }
            // running average: copy i weighs 1 / (i + 1) of what is drawn so far
            paint.setAlpha(Math.round(255.0f / (i + 1)));
            canvas.drawBitmap(bitmap, m, paint);
        }
        return out;
    }

    // clears the effect inside the circle, with a soft edge as wide as the hardness leaves
    private void clearMask(Bitmap masked) {
        float radius = Math.max(1.0f, maskRadius());
        float hard = Math.max(0.0f, Math.min(0.99f, hardness / 100.0f));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new RadialGradient(centerX, centerY, radius, new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                new float[]{0.0f, hard, 1.0f}, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        new Canvas(masked).drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(render(), matrix, null);
        if (target != null && modeView != 1) {
            float[] c = {centerX, centerY};
            matrix.mapPoints(c);
            canvas.drawBitmap(target, c[0] - target.getWidth() / 2.0f, c[1] - target.getHeight() / 2.0f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (modeView == 1) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            centerX = p[0];
            centerY = p[1];
            // the zoom blur is scaled about the target, so it is redrawn too
            if (modeView == 2) {
                effectChanged();
            } else {
                changed();
            }
        }
        return true;
    }
}
