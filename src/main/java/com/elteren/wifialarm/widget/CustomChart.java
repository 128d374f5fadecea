/*
 * Custom view that draws a line chart of datas. It draws six dashed grid lines labelled from maxY
 * down by spaceY, a dot for each value joined by a path, a gradient fill below them, and a rounded
 * tip box that shows the value at tipIndex. A value of -1 is drawn as zero with a red dot. onDraw
 * rebuilds points with the screen position of each dot, and onTouchEvent tests an ACTION_DOWN
 * against them to move the tip and redraw. With no data, centred placeholder text is drawn
 * instead.
 */
package com.elteren.wifialarm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elteren.wifialarm.bean.ChartPointM;
import com.elteren.wifialarm.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomChart extends View
{
	private int width;
	private int height;
	private Paint grayLinePaint, chartPaint, whitePaint, xTextPaint, circlePaint, shadowPaint, tipPaint, noDataPaint;
	private Context context;
	/**
	 * Pixel values converted from dp in initPaint.
	 */
	private int marginTop, marginBottom, pointMarginLeft, pointMarginRight;
	public List<String> xDatas;
	public List<String> yDatas;

	// 提示框
	private int tipIndex;

	/**
	 * Grid line i is labelled maxY - i * spaceY. For example, maxY 100 and spaceY 20 give 100, 80,
	 * 60, 40, 20 and 0. spaceY starts at 0, so every label reads maxY until a caller sets it.
	 */
	public float maxY, spaceY, minY;

	public List<Float> datas = new ArrayList<Float>();

	public List<Integer> maxDatas, minDatas;

	/**
	 * Screen positions of the dots, in the same order as datas. onDraw fills this list, so it
	 * stays empty until the first draw.
	 */
	private List<ChartPointM> points = new ArrayList<ChartPointM>();

	public CustomChart(Context context)
	{
		super(context);
		this.context = context;
		initPaint();
	}

	public CustomChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initPaint();
	}

	public CustomChart(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.context = context;
		initPaint();
	}

	public void setDatas(List<Float> list)
	{
		datas.clear();
		datas.addAll(list);
		// The touched point may be past the end of a shorter list: the tip goes back to the first.
		if (tipIndex >= datas.size()) tipIndex = 0;
		invalidate();
	}

	public void initPaint()
	{
		marginTop = DisplayUtils.dip2px(context, 10);
		marginBottom = DisplayUtils.dip2px(context, 10);
		pointMarginLeft = DisplayUtils.dip2px(context, 20);
		pointMarginRight = DisplayUtils.dip2px(context, 40);
		maxY = 100;

		grayLinePaint = new Paint();
		grayLinePaint.setStyle(Paint.Style.STROKE);
		grayLinePaint.setColor(Color.GRAY);
		grayLinePaint.setAntiAlias(true);

		xTextPaint = new Paint();
		xTextPaint.setStyle(Paint.Style.FILL);
		xTextPaint.setColor(Color.GRAY);
		xTextPaint.setAntiAlias(true);
		xTextPaint.setTextSize(DisplayUtils.sp2px(context, 12));

		// 曲线

		chartPaint = new Paint();
		chartPaint.setStyle(Paint.Style.STROKE);
		chartPaint.setColor(Color.parseColor("#0F7DE9"));
		chartPaint.setAntiAlias(true);
		chartPaint.setStrokeWidth(3);
		chartPaint.setStrokeCap(Paint.Cap.ROUND);

		circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(Color.parseColor("#0F7DE9"));
		circlePaint.setAntiAlias(true);

		shadowPaint = new Paint();
		shadowPaint.setStyle(Paint.Style.FILL);
		// The gradient is fixed in pixels from y 50 to y 600, whatever the view's size. It fades
		// from a translucent colour to transparent, and CLAMP holds the end colours outside that
		// range.
		Shader mShader = new LinearGradient(300, 50, 300, 600, new int[] { Color.parseColor("#55FF7A00"), 0 },
				null, Shader.TileMode.CLAMP);
		shadowPaint.setShader(mShader);

		// 提示框
		tipPaint = new Paint();
		tipPaint.setStyle(Paint.Style.FILL);
		tipPaint.setColor(Color.parseColor("#FC4214"));
		tipPaint.setAntiAlias(true);

		noDataPaint = new Paint();
		noDataPaint.setStyle(Paint.Style.FILL);
		noDataPaint.setColor(Color.parseColor("#0F7DE9"));
		noDataPaint.setAntiAlias(true);
		noDataPaint.setTextSize(DisplayUtils.sp2px(context, 18));

		whitePaint = new Paint();
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setAntiAlias(true);
		whitePaint.setTextSize(DisplayUtils.sp2px(context, 12));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// onDraw uses these sizes from the measure specs directly.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		setMeasuredDimension(widthSpec, heightSpec);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		DashPathEffect effect;
		points.clear();

		// 绘制横向线尺度,灰色虚线
		float hspaceY = (height - marginTop - marginBottom) / 5f;
		// Leaves 20 dp at the right for the labels drawn at maxX.
		float maxX = width - DisplayUtils.dip2px(context, 20);
		// Six lines mark five equal bands. For example, height 520 with 10 px margins gives bands
		// of 100 px, at y 10, 110 and so on down to 510.
		for (int i = 0; i < 6; i++)
		{
			float y = i * hspaceY + marginTop;
			Path path = new Path();
			path.moveTo(0, y);
			path.lineTo(maxX, y);
			// Dashes 30 px long with 30 px gaps.
			effect = new DashPathEffect(new float[] { 30, 30, 30, 30 }, 1);
			grayLinePaint.setPathEffect(effect);
			canvas.drawPath(path, grayLinePaint);
			canvas.drawText("" + (int) (maxY - i * spaceY), maxX, DisplayUtils.dip2px(context, 5) + y, xTextPaint);
		}

		// 数据不为空的时候才进行折线绘制
		if (datas != null && datas.size() > 0)
		{
			float contenWidth = width - pointMarginLeft - pointMarginRight;
			// Division comes before the minus, so one pixel is taken from each step. For example,
			// contenWidth 600 with 4 values gives 149, so the dots sit at pointMarginLeft plus 0,
			// 149, 298 and 447.
			float hspace = contenWidth / datas.size() - 1;
			float radius = DisplayUtils.dip2px(context, 6);
			Path path = new Path();
			Path shadowPath = new Path();
			float currentY = 0.0F;
			for (int i = 0; i < datas.size(); i++)
			{
				// -1 stands for a missing reading, placed at zero.
				if (datas.get(i) == -1)
				{
					currentY = 0;
				} else
				{
					currentY = datas.get(i);
				}
				// With h the height between the margins, this is marginTop + h - value / maxY * h.
				// So 0 falls on the bottom grid line and maxY on the top one. For example, height
				// 520, margins 10, value 50 and maxY 100 give 500 - (250 - 10) = 260. Values above
				// maxY are drawn above the top line.
				float y = (height - marginTop - marginBottom) - ((currentY / maxY) * (height - marginTop - marginBottom) - marginTop);
				if (i == 0)
				{
					path.moveTo(pointMarginLeft, y);

					// The fill starts at the baseline on the left edge and rises to the first dot.
					shadowPath.moveTo(0, marginBottom + (height - marginTop - marginBottom));
					shadowPath.lineTo(0, y);
					shadowPath.lineTo(pointMarginLeft, y);
				} else
				{
					// The control point equals the end point, so each segment is straight.
					path.quadTo( i * hspace + pointMarginLeft, y, i * hspace + pointMarginLeft, y);
					shadowPath.lineTo( i * hspace + pointMarginLeft, y);
				}

				if (i == datas.size() - 1)
				{
					// After the last dot, the fill runs to the right edge and down to the
					// baseline. Filling closes the shape.
					shadowPath.lineTo(width, y);
					shadowPath.lineTo(width, marginBottom + (height - marginTop - marginBottom));
				}

				// The index in points matches the index in datas, which lets a touch set tipIndex.
				points.add(new ChartPointM(i * hspace + pointMarginLeft, y));

				if (datas.get(i) == -1)
				{
					circlePaint.setColor(Color.RED);
				} else
				{
					circlePaint.setColor(Color.parseColor("#0F7DE9"));
				}

				canvas.drawCircle(i * hspace + pointMarginLeft, y, radius, circlePaint);
			}

			canvas.drawPath(path, chartPaint);

			// Drawn after the line and dots, so the translucent fill lies over them.
			canvas.drawPath(shadowPath, shadowPaint);

			// tipIndex must be a valid index into datas. It starts at 0, changes when a drawn point
			// is touched, and goes back to 0 when setDatas leaves it past the end.
			float tipY = (height - marginTop - marginBottom) - ((datas.get(tipIndex) / maxY) * (height - marginTop - marginBottom) - marginTop);
			float tipX = tipIndex * hspace + pointMarginLeft;
			// The box is 120 px wide and 60 px tall, starts 40 px right of the dot, and its bottom
			// edge is level with the dot's y.
			RectF rect = new RectF(tipX + 40, tipY - 60, tipX + 160, tipY);
			canvas.drawRoundRect(rect, 40, 40, tipPaint);
			if (datas.get(tipIndex) == -1)
			{
				canvas.drawText("0", tipX + 70, tipY - 18, whitePaint);
			}
			else
			{
				canvas.drawText(String.valueOf(datas.get(tipIndex)), tipX + 70, tipY - 18, whitePaint);
			}

		} else
		{
			String noData = "暂无数据";
			float noDataTextWidth = noDataPaint.measureText(noData);
			// y is the text baseline, so the text sits just above the vertical centre.
			canvas.drawText("暂无数据", width / 2 - noDataTextWidth / 2.0F, height / 2, noDataPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = 0.0F;
		float y = 0.0F;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();

			if (points != null && points.size() > 0)
			{
				for (int i = 0; i < points.size(); i++)
				{
					// Hit box of 30 px on each side of a dot. The first matching dot in data order
					// wins.
					if (Math.abs(points.get(i).x - x) < 30 && Math.abs(points.get(i).y - y) < 30)
					{
						tipIndex = i;
						Log.e("1123123--->", "234123");
						invalidate();
						// Returning true uses up the down event. Touches that miss every dot go to
						// the View default.
						return true;
					}
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}
}
