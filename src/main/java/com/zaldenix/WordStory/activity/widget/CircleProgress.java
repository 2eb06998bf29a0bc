/*
 * Custom view that draws progress as an arc from 12 o'clock, sweeping 360 times progress/max
 * degrees clockwise, either as a filled wedge or a stroked ring. XML attributes are read only in
 * the two-argument constructor and copied into the shared Paint by initPaint. The style fields
 * have no setters, so the look is fixed after construction. setMainProgress clamps the value and
 * schedules a redraw that onDraw turns into the arc.
 */
package com.zaldenix.WordStory.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaldenix.WordStory.R;

/**
 * 圆形进度条：从12点钟方向顺时针画出 进度/max 的圆弧。
 * 属性见 R.styleable.CircleProgressBar：max, fill（实心扇形或空心圆弧）, Paint_Width,
 * Paint_Color, Inside_Interval（圆弧与控件边缘的间距）。
 */
public class CircleProgress extends View {
	private int max = 100;
	private boolean fill = false;
	private int paintWidth = 6;
	private int paintColor = 0xff1b5e9e;
	private int insideInterval = 0;
	private int mainProgress = 0;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CircleProgress(Context context) {
		super(context);
		initPaint();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar);
		max = a.getInteger(R.styleable.CircleProgressBar_max, max);
		fill = a.getBoolean(R.styleable.CircleProgressBar_fill, fill);
		paintWidth = a.getInteger(R.styleable.CircleProgressBar_Paint_Width,
				paintWidth);
		paintColor = a.getColor(R.styleable.CircleProgressBar_Paint_Color,
				paintColor);
		insideInterval = a.getInteger(
				R.styleable.CircleProgressBar_Inside_Interval, insideInterval);
		a.recycle();
		// A zero or negative max would break the sweep division in onDraw, so it falls back to
		// 100.
		if (max <= 0) {
			max = 100;
		}
		initPaint();
	}

	private void initPaint() {
		paint.setColor(paintColor);
		if (fill) {
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(paintWidth);
		}
	}

	/**
	 * 设置进度（0..max）；可在任意线程调用。
	 */
	public void setMainProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > max) {
			progress = max;
		}
		mainProgress = progress;
		// postInvalidate queues the redraw on the UI thread, which is what makes calls from other
		// threads valid.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on the oval edge, so the ring is inset by half its width to stay
		// inside the view. Width 6 with interval 0 gives an inset of 3.
		float pad = fill ? insideInterval : insideInterval + paintWidth / 2f;
		oval.set(pad, pad, getWidth() - pad, getHeight() - pad);
		// Half progress, 50 of 100, sweeps 180 degrees; useCenter equals fill, so filled mode
		// draws a wedge to the centre.
		canvas.drawArc(oval, -90, 360f * mainProgress / max, fill, paint);
	}
}
