/*
 * Clips the children of a LinearLayout to a rounded rectangle. The corner radius is read from XML
 * attributes at construction. The clip path is rebuilt whenever the size changes, and each child
 * draw pass runs inside it. Only children are clipped, because the layout's own background is
 * drawn before dispatchDraw.
 */
package com.ralsadex.tsales_android.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.tsales_android.R;

public class RoundedLinearLayout extends LinearLayout {

	private Path mClip;
	private float mRoundConner;

	@SuppressLint("NewApi")
	public RoundedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
           // The software layer makes the software canvas apply the path clip in dispatchDraw.
           setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.roundConner);
		// Radius in pixels from the roundConner attribute, or 10 px when the attribute is absent.
		mRoundConner = typeArray.getDimension(R.styleable.roundConner_roundConner, 10);
        typeArray.recycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClip = new Path();
		// Inset by one pixel on each side, so a 200x100 view clips to x 1..199 and y 1..99, with
		// the same radius on both axes.
		RectF rect = new RectF(1, 1, (w - 1), (h - 1));
		mClip.addRoundRect(rect, mRoundConner, mRoundConner, Path.Direction.CW);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// Anti-aliasing and bitmap filtering soften the clipped curved edges; save/restore keeps
		// the filter and the clip from reaching later drawing.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.clipPath(mClip);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
