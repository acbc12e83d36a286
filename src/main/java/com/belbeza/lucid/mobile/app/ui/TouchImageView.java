/*
 * Draws the image through a matrix that is rebuilt or adjusted as gestures arrive. zoomTo starts
 * from a base that fits and centres the drawable, then scales about a focus point. Pinches and
 * drags instead modify the current matrix. After every change fixTranslation corrects the offsets
 * and applies the matrix, so mMatrix and mZoom describe what is on screen. onTouchEvent feeds each
 * event to both detectors before its own pan handling.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that zooms with a pinch or a double tap and pans while zoomed. A zoom of 1 fits the
 * whole image in the view. While zoomed, it reports that it can scroll horizontally, so a
 * surrounding ViewPager lets it pan instead of turning the page. A single tap is a click.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer for reading the matrix's nine entries, reused so touch handling does not
     * allocate.
     */
    private final float[] mValues = new float[9];
    /**
     * Last pointer position; each move pans by its difference from this point.
     */
    private final PointF mLast = new PointF();
    /**
     * Zoom relative to the fit scale, kept between MIN_ZOOM and MAX_ZOOM.
     */
    private float mZoom = 1f;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with setImageMatrix, which all zoom and pan
        // code relies on.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // called by the super constructor before the fields are set
        if (mScaleDetector != null) {
            setZoom(1f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the matrix for the new size at the same zoom; any pan is dropped, and the zoom
        // centres on the view.
        setZoom(mZoom);
    }

    /**
     * Zooms about the centre of the view; 1 fits the image.
     */
    public void setZoom(float zoom) {
        zoomTo(zoom, getWidth() / 2f, getHeight() / 2f);
    }

    private void zoomTo(float zoom, float focusX, float focusY) {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // Without a drawable, a laid-out size or an intrinsic size, only the zoom resets and
            // the matrix stays as it was; onSizeChanged and setImageDrawable call again later.
            mZoom = 1f;
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // E.g. a 2000×1000 drawable in a 1000×1000 view: fit = min(0.5, 1.0) = 0.5, drawn 1000×500
        // and moved 250 down. Zoom 2 about the centre (500, 500) then gives 2000×1000 at (-500,
        // 0).
        float fit = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        mMatrix.setScale(fit, fit);
        mMatrix.postTranslate((getWidth() - dw * fit) / 2f, (getHeight() - dh * fit) / 2f);
        // Clamped before use, so e.g. a request of 6 zooms to 4.
        mZoom = Math.max(MIN_ZOOM, Math.min(zoom, MAX_ZOOM));
        mMatrix.postScale(mZoom, mZoom, focusX, focusY);
        fixTranslation();
    }

    /**
     * Centres the image along an axis where it is smaller than the view, and otherwise keeps its
     * edges from moving inside the view.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        mMatrix.getValues(mValues);
        // Reading MSCALE_X for both axes works because every scale applied here is uniform.
        float scale = mValues[Matrix.MSCALE_X];
        float dx = fixOffset(mValues[Matrix.MTRANS_X], getWidth(), drawable.getIntrinsicWidth() * scale);
        float dy = fixOffset(mValues[Matrix.MTRANS_Y], getHeight(), drawable.getIntrinsicHeight() * scale);
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /**
     * Returns the correction to add to trans. For a 1000 view: a 600 image at 50 gets 200 - 50 =
     * 150, centring it; a 2000 image at 100 gets -100; a 2000 image at -1200 gets 1000 - 800 =
     * 200.
     */
    private static float fixOffset(float trans, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        if (trans + imageSize < viewSize) {
            return viewSize - (trans + imageSize);
        }
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable drawable = getDrawable();
        // At fit zoom the view claims no scroll room, so a surrounding ViewPager turns the page
        // instead.
        if (mZoom <= MIN_ZOOM || drawable == null) {
            return false;
        }
        mMatrix.getValues(mValues);
        float trans = mValues[Matrix.MTRANS_X];
        float imageWidth = drawable.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
        // A negative direction asks whether content is hidden off the left edge. The 1-pixel
        // margins keep rounding errors from claiming room that is not there.
        if (direction < 0) {
            return trans < -1f;
        }
        return trans + imageWidth > getWidth() + 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and taps are recognised from the same stream.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, with more than one finger, or at fit zoom;
                // the last position is still updated so the next drag starts without a jump.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && mZoom > MIN_ZOOM) {
                    mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
                    fixTranslation();
                }
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // continue the pan from the finger that stays down
                int index = (event.getActionIndex() == 0) ? 1 : 0;
                mLast.set(event.getX(index), event.getY(index));
                break;
        }
        // Always consumes, so this view keeps receiving the rest of the gesture.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Keeps the parent, such as a ViewPager, from taking over the touch stream mid-pinch.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The applied factor is the clamped new zoom over the old one; e.g. zoom 3 with a
            // scale factor of 2 clamps to 4 and scales by 4/3, and at 4 further spreading scales
            // by 1.
            float zoom = Math.max(MIN_ZOOM, Math.min(mZoom * detector.getScaleFactor(), MAX_ZOOM));
            float factor = zoom / mZoom;
            mZoom = zoom;
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            fixTranslation();
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector reports later taps and double taps only when onDown returns true.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap toggles: any zoom above fit returns to fit, otherwise it zooms to 2.5
            // about the tapped point; both go through zoomTo, which drops the pan.
            zoomTo(mZoom > MIN_ZOOM ? MIN_ZOOM : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
            return true;
        }
    }
}
