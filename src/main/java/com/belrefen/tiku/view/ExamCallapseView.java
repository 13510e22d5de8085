/*
 * Draws an open or closed expand icon for a chapter row, centred in the view and shrinking with
 * the nesting level. Both bitmaps are decoded into static fields the first time they are null and
 * are then shared by all instances. setState stores the row state and requests a redraw and
 * layout, and onDraw reads that state.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.common.util.CommonUtils;
import com.belrefen.tiku.R;

/**
 * 章节层级指示视图
 */
public final class ExamCallapseView extends View {

	private static Bitmap openBitmap;
	private static Bitmap closeBitmap;

	private Rect bitmapRect = new Rect();
	/**
	 * 进行标记
	 */
	boolean hasChildren;
	boolean isSubLevel;
	/**
	 * 是否关闭状态
	 */
	private boolean closed;
	private int level;
	/**
	 * 是否显示展开和收起图标
	 */
	private boolean showIcon;
	private Paint paint;

	private RectF iconBounds;

	public ExamCallapseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (openBitmap == null) {
			openBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_exam_open);
		}
		if (closeBitmap == null) {
			closeBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_exam_close);
		}
		// Both bitmaps are drawn with this source rectangle taken from the open image, so the
		// close image is expected to have the same size.
		bitmapRect.set(0, 0, openBitmap.getWidth(), openBitmap.getHeight());
		hasChildren = isSubLevel = closed = false;
		level = 0;
		showIcon = false;
		paint = new Paint();
		paint.setColor(0xffffb457);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		iconBounds = new RectF();
	}

	/**
	 * 设置数据
	 * 
	 * @param hasChildren
	 *            有子节点，true
	 * @param level
	 *            层级
	 * @param isTopLevel
	 *            顶层
	 * @param hasSon
	 *            是否有子项
	 * @param closed
	 *            关闭状态
	 */
	public final void setState(boolean hasChildren, int level,
			boolean isTopLevel, boolean hasSon, boolean closed) {
		// Each field comes from a different argument: showIcon from hasChildren, isSubLevel from
		// the negation of isTopLevel, and the hasChildren field from the negation of hasSon.
		this.showIcon = hasChildren;
		this.level = level;
		this.isSubLevel = !isTopLevel;
		this.hasChildren = !hasSon;// 通过反馈的hasSon字段，来处理视图的显示
		this.closed = closed;
		postInvalidate();
		requestLayout();

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int bitmapHeight, bitmapWidth;
		if (showIcon) {
			bitmapWidth = bitmapRect.width();
			// The icon side is 15 - 2 × level dp: 15 dp at level 0, 11 dp at level 2. The bitmap
			// is scaled into that square, centred by halving the spare width and height.
			bitmapHeight = CommonUtils.dp2px(getContext(), 15 - ((level) << 1));
			iconBounds.left = (width - bitmapHeight) >> 1;
			iconBounds.top = (height - bitmapHeight) >> 1;
			iconBounds.right = iconBounds.left + bitmapHeight;
			iconBounds.bottom = iconBounds.top + bitmapHeight;
			if (closed) {

				canvas.drawBitmap(closeBitmap, bitmapRect, iconBounds, paint);
			} else {
				canvas.drawBitmap(openBitmap, bitmapRect, iconBounds, paint);
			}
		} else {
			int offsetSize = 13 - ((level) << 1);
			bitmapHeight = CommonUtils.dp2px(getContext(), offsetSize);
			iconBounds.left = (width - bitmapHeight) >> 1;
			iconBounds.top = (height - bitmapHeight) >> 1;
			iconBounds.right = iconBounds.left + bitmapHeight;
			iconBounds.bottom = iconBounds.top + bitmapHeight;
		}

	}
}
