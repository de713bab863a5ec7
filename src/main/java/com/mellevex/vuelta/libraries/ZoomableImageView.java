/*
 * Keeps one Matrix as the image's only transform. fitImage resets it to a centred fit whenever a
 * bitmap is set or the view is resized, and touch input post-multiplies pinch scales and
 * one-finger translations onto it. Any zoom or pan is lost on the next resize or setImageBitmap.
 */
package com.mellevex.vuelta.libraries;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that first fits its image to the view, then lets the user pinch to zoom and drag
 * with one finger to move it.
 */
public class ZoomableImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// The factor is relative to the previous event, so steps multiply (1.1
						// then 1.1 gives 1.21); scaling about the focus keeps the point between
						// the fingers still.
						mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						setImageMatrix(mMatrix);
						return true;
					}
				});
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable image = getDrawable();
		// Before layout the width is 0; onSizeChanged calls again once the view has a size.
		if (image == null || getWidth() == 0) {
			return;
		}
		// CENTER keeps the aspect ratio: a 1000x500 image in a 500x500 view scales by 0.5 and
		// moves down 125.
		mMatrix.setRectToRect(new RectF(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first, so isInProgress below already reflects it.
		mScaleDetector.onTouchEvent(event);
		// Moving starts again from wherever a finger goes down or up, so a pinch never jumps.
		int last = event.getPointerCount() - 1;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When the lifted finger holds the last index, tracking moves to the index before it,
			// e.g. lifting index 1 of two leaves index 0.
			last = event.getActionIndex() == last ? last - 1 : last;
			break;
		}
		// The stored point is the base for the next move's delta.
		mLastX = event.getX(last);
		mLastY = event.getY(last);
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}

}
