/*
 * Reads the stored weights through DataBaseHelper, converts them to kilograms when the setting is
 * metric, and returns a view that draws them. The ChartView constructor copies weeks and values
 * into arrays and fixes the weight range once. onDraw then places each week on x across 0 to
 * MAX_WEEK and each weight on y within that range through xFor and yFor, whose plot edges follow
 * the view's current size.
 */
package com.braririx.companion.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.ArrayList;

/**
 * Builds the weight graph that Graph shows: the stored weights by week, in the user's unit, drawn
 * as points joined by a line over weeks 0 to 42.
 */
public class WeightChart {
	static final int MAX_WEEK = 42;

	public View execute(Context context) {
		ArrayList<WeightItem> weights = DataBaseHelper.getInstance(context).getWeights();
		// Any measurement setting other than SET_METRIC_KEY shows pounds.
		boolean metric = AbstractPregComp.sMommy.getMeasurement() == R.string.SET_METRIC_KEY;
		ChartView view = new ChartView(context, weights, metric);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	static class ChartView extends View {
		private final long[] mWeeks;
		private final float[] mValues;
		private final String mUnit;
		private final String mEmpty;
		private final float mDensity;
		private float mMin, mMax;
		private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ChartView(Context context, ArrayList<WeightItem> weights, boolean metric) {
			super(context);
			mDensity = context.getResources().getDisplayMetrics().density;
			mUnit = context.getString(metric ? R.string.SET_KG_KEY : R.string.SET_POUNDS_KEY);
			mEmpty = context.getString(R.string.WE_GRAPH_EMPTY_KEY);

			mWeeks = new long[weights.size()];
			mValues = new float[weights.size()];
			for (int i = 0; i < weights.size(); i++) {
				mWeeks[i] = weights.get(i).getWeek();
				// Stored weights are treated as pounds and converted with Utils.poundToKG only
				// when metric.
				float pounds = weights.get(i).getWeight();
				mValues[i] = metric ? Utils.poundToKG(pounds) : pounds;
			}

			// The weight axis runs between multiples of 5 around the lowest and highest weight.
			float low = Float.MAX_VALUE, high = -Float.MAX_VALUE;
			for (float v : mValues) {
				low = Math.min(low, v);
				high = Math.max(high, v);
			}
			// With no weights, low and high still hold their starting extremes, so a fixed 0 to 10
			// range replaces them.
			if (mValues.length == 0) {
				low = 0;
				high = 10;
			}
			// Weights from 131.2 to 148.7 give floor(26.24)*5 = 130 and ceil(29.74)*5 = 150.
			mMin = (float) Math.floor(low / 5) * 5;
			mMax = (float) Math.ceil(high / 5) * 5;
			// Keeps the range at least 10 wide and never zero, so yFor never divides by zero; a
			// single weight of 132 gives 130 to 135, widened to 130 to 140.
			if (mMax - mMin < 10) {
				mMax = mMin + 10;
			}

			int dark = context.getResources().getColor(R.color.text_dark);
			mAxisPaint.setColor(dark);
			mAxisPaint.setStrokeWidth(mDensity);
			mTextPaint.setColor(dark);
			mTextPaint.setTextSize(12 * mDensity);
			mLinePaint.setColor(context.getResources().getColor(R.color.blue_dark));
			mLinePaint.setStrokeWidth(2 * mDensity);
			mPointPaint.setColor(context.getResources().getColor(R.color.pink_dark));
			mPointPaint.setStyle(Paint.Style.FILL);
		}

		/**
		 * The margins leave room for weight labels on the left and week labels below; right and
		 * bottom use getWidth and getHeight, so they are only meaningful after layout.
		 */
		private float left() {
			return 44 * mDensity;
		}

		private float right() {
			return getWidth() - 16 * mDensity;
		}

		private float top() {
			return 16 * mDensity;
		}

		private float bottom() {
			return getHeight() - 28 * mDensity;
		}

		/** The x position of a week. */
		float xFor(long week) {
			// Week 21 lands halfway between left and right, week 42 at the right edge.
			return left() + (right() - left()) * week / MAX_WEEK;
		}

		/** The y position of a weight in the user's unit. */
		float yFor(float value) {
			// mMin maps to bottom and mMax to top, since canvas y grows downward; with 130 to 150,
			// a weight of 140 sits at the middle.
			return bottom() - (bottom() - top()) * (value - mMin) / (mMax - mMin);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Axes
			canvas.drawLine(left(), top(), left(), bottom(), mAxisPaint);
			canvas.drawLine(left(), bottom(), right(), bottom(), mAxisPaint);

			// Week labels every 10 weeks
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			// Labels go at weeks 0, 10, 20, 30 and 40, each with a 4 dp tick and its text baseline
			// 16 dp below the axis.
			for (int week = 0; week <= 40; week += 10) {
				canvas.drawLine(xFor(week), bottom(), xFor(week), bottom() + 4 * mDensity, mAxisPaint);
				canvas.drawText(String.valueOf(week), xFor(week), bottom() + 16 * mDensity, mTextPaint);
			}

			// Weight labels at the bottom, middle and top, with the unit at the top
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			float mid = (mMin + mMax) / 2;
			// Values are rounded for display; a 130 to 150 range labels 130, 140 and 150.
			canvas.drawText(String.valueOf(Math.round(mMin)), left() - 4 * mDensity, yFor(mMin), mTextPaint);
			canvas.drawText(String.valueOf(Math.round(mid)), left() - 4 * mDensity, yFor(mid), mTextPaint);
			canvas.drawText(String.valueOf(Math.round(mMax)), left() - 4 * mDensity, yFor(mMax), mTextPaint);
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(mUnit, left() + 4 * mDensity, top(), mTextPaint);

			// Axes and labels are drawn even with no data; the message goes in the middle and the
			// return skips the line and points.
			if (mValues.length == 0) {
				mTextPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(mEmpty, (left() + right()) / 2, (top() + bottom()) / 2, mTextPaint);
				return;
			}

			// The weights in week order, joined by a line
			for (int i = 1; i < mValues.length; i++) {
				// Joins each entry to the one before it in the order getWeights returned them; a
				// single weight draws no line, only its point.
				canvas.drawLine(xFor(mWeeks[i - 1]), yFor(mValues[i - 1]), xFor(mWeeks[i]), yFor(mValues[i]),
						mLinePaint);
			}
			// Points are drawn after the lines so they sit on top of them.
			for (int i = 0; i < mValues.length; i++) {
				canvas.drawCircle(xFor(mWeeks[i]), yFor(mValues[i]), 4 * mDensity, mPointPaint);
			}
		}
	}
}
