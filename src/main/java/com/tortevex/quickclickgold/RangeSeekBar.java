/*
 * Custom view that draws a gray track with two blue circle thumbs and lets the user drag them to
 * pick a sub-range of integers. Values map linearly to x positions inset by one thumb radius at
 * each end, so thumb centres reach the track ends, and touches convert back through the inverse
 * mapping. Only changes made by touch reach the single listener; the setters just clamp and
 * redraw.
 */
package com.tortevex.quickclickgold;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Bar with two thumbs selecting a range within absoluteMin..absoluteMax. A touch drags the nearer
 * thumb; the min thumb never passes the max thumb.
 */
public class RangeSeekBar extends ImageView {

	/** Told when the user moves a thumb. */
	interface OnRangeSeekBarChangeListener {
		void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);
	}

	final int absoluteMin;
	final int absoluteMax;
	private int selectedMin;
	private int selectedMax;
	private OnRangeSeekBarChangeListener listener = null;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	// 0 no thumb, 1 min thumb, 2 max thumb
	private int pressedThumb = 0;

	public RangeSeekBar(int absoluteMin, int absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.absoluteMax = absoluteMax;
		this.selectedMin = absoluteMin;
		this.selectedMax = absoluteMax;
		// The radius is 12 dp in pixels, and the view's size and track inset all derive from it.
		thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
	}

	public void setSelectedMinValue(int value) {
		// Clamped into absoluteMin..absoluteMax; with bounds 0..1000, a value of 1500 becomes
		// 1000.
		selectedMin = Math.max(absoluteMin, Math.min(value, absoluteMax));
		invalidate();
	}

	public void setSelectedMaxValue(int value) {
		selectedMax = Math.max(absoluteMin, Math.min(value, absoluteMax));
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
		this.listener = listener;
	}

	private float valueToX(int value) {
		// Example: width 400, radius 24, range 0..1000, value 500 gives 24 + 352*500/1000 = 200.
		return thumbRadius + (getWidth() - 2 * thumbRadius) * (value - absoluteMin) / (absoluteMax - absoluteMin);
	}

	private int xToValue(float x) {
		float width = getWidth() - 2 * thumbRadius;
		if ( width <= 0 ) {
			return absoluteMin;
		}
		// Inverse of valueToX, rounded to the nearest int: x 200 in the same example gives 500. An
		// x outside the inset yields out-of-range values, which the touch handler clamps.
		return absoluteMin + Math.round((x - thumbRadius) * (absoluteMax - absoluteMin) / width);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a width constraint, the bar asks for 16 radii of width; the height is always
		// three radii.
		int width = (int) (thumbRadius * 16);
		if ( MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		setMeasuredDimension(width, (int) (thumbRadius * 3));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(thumbRadius / 3);
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
		canvas.drawCircle(valueToX(selectedMin), y, thumbRadius, paint);
		canvas.drawCircle(valueToX(selectedMax), y, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		int action = event.getAction();

		if ( action == MotionEvent.ACTION_DOWN ) {
			float toMin = Math.abs(x - valueToX(selectedMin));
			float toMax = Math.abs(x - valueToX(selectedMax));
			// Thumbs on one spot: the side touched picks the thumb that can move there
			if ( toMin < toMax || (toMin == toMax && x < valueToX(selectedMin)) ) {
				pressedThumb = 1;
			} else {
				pressedThumb = 2;
			}
			if ( getParent() != null ) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		} else if ( action != MotionEvent.ACTION_MOVE ) {
			// Up, cancel and other actions release the thumb without changing any value.
			pressedThumb = 0;
			return true;
		}

		int value = xToValue(x);
		int oldMin = selectedMin;
		int oldMax = selectedMax;

		if ( pressedThumb == 1 ) {
			selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
		} else if ( pressedThumb == 2 ) {
			selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
		}

		// Only real changes redraw and notify, so a move that stays on the same value stays
		// silent.
		if ( oldMin != selectedMin || oldMax != selectedMax ) {
			invalidate();
			if ( listener != null ) {
				listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
			}
		}
		return true;
	}
}
