/*
 * Shows an image through one Matrix. fitImage resets the matrix to centre the whole image and
 * records that scale as fitScale. The scale listener multiplies the matrix around the pinch focus,
 * clamped between fitScale and fitScale*MAX_ZOOM, and onTouchEvent translates it by each finger
 * movement since lastX/lastY. Both setImageBitmap and onSizeChanged call fitImage, because the fit
 * needs both a drawable and a non-zero size, and either may come first.
 */
package net.gallatia.jpbingo5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that first shows the whole image; a pinch zooms it (up to MAX_ZOOM times) and a drag
 * with one finger moves it.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Scale of the fitted image and the floor for zooming out. It stays 1 until a fit has actually
     * run.
     */
    private float fitScale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = scale();
                // Kept between the whole image and MAX_ZOOM times it.
                float target = Math.max(fitScale, Math.min(scale * detector.getScaleFactor(), fitScale * MAX_ZOOM));
                // Scaling by target/scale lands exactly on the clamped value. E.g. fit 0.5,
                // current 1.8 and factor 1.5 give 2.7, clamped to 2.0, so the matrix is scaled by
                // 2.0/1.8.
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Shows the whole image, centred.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout or without an image the fit cannot be computed, so this returns and the
        // later of the two callers retries.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // CENTER scales both axes by the same factor, so MSCALE_X alone is the fit.
        fitScale = scale();
        setImageMatrix(matrix);
    }

    private float scale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reading X only is enough because every scale in this class is uniform and nothing
        // rotates the matrix.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below is current for this event.
        scaleDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // During a pinch only lastX/lastY are updated, so a drag that follows starts from
                // the finger's current spot instead of jumping.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            // index is the finger being lifted; swapping 0 and 1 picks the other of two fingers,
            // whose position the fall-through then records.
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down goes on dragging from where it is.
                index = index == 0 ? 1 : 0;
                // fall through
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture's MOVE and UP events.
        return true;
    }
}
