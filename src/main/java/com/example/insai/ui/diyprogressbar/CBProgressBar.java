/*
 * Ring progress view: a grey full circle, a header_bg arc running clockwise from the top, and the
 * number in the centre. progress is the value drawn and targetProgress is the value the animation
 * heads for. The step Runnable, posted to the view, moves progress by one per run until the two
 * meet.
 */
package com.example.insai.ui.diyprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.insai.R;

/**
 * 圆环进度条，进度0-100，中间显示百分比。setProgress直接跳到该进度；updateProgress每renderRate毫秒走1，
 * renderRate为0时也直接跳到
 */
public class CBProgressBar extends View {
	private int progress;
	private int targetProgress;
	private int renderRate;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	private Runnable step = new Runnable() {
		@Override
		public void run() {
			// Moves one unit toward the target in either direction, so lowering the target counts
			// down.
			progress += progress < targetProgress ? 1 : -1;
			invalidate();
			// Reposts itself until the target is reached. With renderRate 20, going from 0 to 50
			// takes 50 runs, about one second.
			if (progress != targetProgress) {
				postDelayed(this, renderRate);
			}
		}
	};

	public CBProgressBar(Context context) {
		super(context);
	}

	public CBProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRenderRate(int renderRate) {
		this.renderRate = renderRate;
	}

	public void setProgress(int progress) {
		// Cancels any running animation so it cannot keep moving progress away from the new value.
		removeCallbacks(step);
		this.progress = progress;
		this.targetProgress = progress;
		invalidate();
	}

	public void updateProgress(int progress) {
		if (renderRate <= 0) {
			setProgress(progress);
			return;
		}
		// Removing the pending step first keeps at most one step chain queued.
		removeCallbacks(step);
		targetProgress = progress;
		if (this.progress != targetProgress) {
			post(step);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getResources().getDisplayMetrics().density * 8;
		float size = Math.min(getWidth(), getHeight());
		oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#E0E0E0"));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(getResources().getColor(R.color.header_bg));
		// The sweep is capped at 100 percent, and the start angle of -90 degrees puts it at the
		// top.
		canvas.drawArc(oval, -90, 360f * Math.min(progress, 100) / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(size / 5);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(progress + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
