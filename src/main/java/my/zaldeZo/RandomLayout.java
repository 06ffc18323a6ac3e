/*
 * Computes rectangles that tile a mWidth by mHeight area, in two ways. The constructor fills
 * mLayouts with fixed templates in unit coordinates, grouped by piece count from 1 to 8.
 * createRandomLayout(n) picks one template at random, tries to avoid repeating the previous pick,
 * and scales it to pixels with an mSpace gap. The no-argument createRandomLayout instead draws a
 * random grid: it picks a direction, cuts the main axis with getRandomRowPoints or
 * getRandomColPoints, then cuts each strip across using sizes kept near square by mMinScale. Every
 * draw goes through random, and setWidth and setHeight must run before either builder.
 */
package my.zaldeZo;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class RandomLayout {
	/*
	 * 随机大小
	 */
	private int mMaxSize = 300;
    /**
     * Lower bound for first-level strip sizes in the no-argument createRandomLayout and the floor
     * for each cross-strip lower bound. It is also the threshold below which a leftover at the end
     * of an axis is spread over the earlier strips instead of becoming a strip of its own. The
     * template path ignores it.
     */
    private int mMinSize = 100;
    /**
     * Limits how far a cell may stray from square. Across a strip of thickness t, cell sizes are
     * drawn between t × 0.75 and t / 0.75. For t = 120 that is 90, raised to mMinSize 100, up to
     * 160.
     */
    private float mMinScale = (float) 0.75;
    
	/*
	 * 分割区域的长宽
	 */
	private int mWidth = 0;
	/**
	 * Pixel size of the area being divided, read at call time. Both start at 0. With both still at
	 * 0, the no-argument builder returns an empty list and the template builder returns rectangles
	 * of (2, 2, -2, -2).
	 */
	private int mHeight = 0;
	
	/*
	 * 各图片之间的距离
	 */
	private int mSpace = 4;
	
	/*
	 * 最后随机得到的组合
	 */
	private int mLastIndex = 0;
	
	/*
	 * 可用的分割方式
	 * 三维：第一维对应于分割的块数（1~8块）
	 * 二维：每一种块数对应的切割方式
	 * 一维：每一种切割方式中的每一块组成的rect
	 */
	private ArrayList<ArrayList<ArrayList<RectF>>> mLayouts = null;
	
	/*
	 * 当前布局的方向，v为垂直，h为水平
	 */
	private String mLayoutStyle = null;
	
    /**
     * Builds every template once. Each template is a list of RectF in the unit square, so
     * coordinates are fractions of width and height. In every template the areas lie edge to edge
     * across the whole square. Loops sweep a cut position to produce many variants of the same
     * shape.
     */
    public RandomLayout() {
    	// createRandomLayout(n) reads mLayouts.get(n - 1), so the blocks below must add their
    	// groups in order of piece count: index 0 holds one-piece templates and index 7 holds
    	// eight-piece ones. Reordering or inserting a block shifts every later count.
    	mLayouts = new ArrayList<ArrayList<ArrayList<RectF>>>();
    	
    	// 1块时
    	{
    		ArrayList<ArrayList<RectF>> layouts_0 = new ArrayList<ArrayList<RectF>>();
    		
    		{
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			// The whole unit square is the only one-piece template, so createRandomLayout(1)
    			// always returns one rectangle covering the area, inset by half the gap.
    			areas.add(new RectF(0, 0, 1, 1));
    			layouts_0.add(areas);
    		}
    		
    		mLayouts.add(layouts_0);
    	}
    	
	    // 2块时
    	{
    		ArrayList<ArrayList<RectF>> layouts_1 = new ArrayList<ArrayList<RectF>>();
    		
    		// 左右两块
    		for (float x = (float) 0.30; x <= (float) 0.70; x += 0.05)
    		{
    			// x grows by repeatedly adding 0.05 to a float, so it carries rounding error.
    			// Whether the exact upper bound, such as 0.70, passes the <= test depends on that
    			// error, so the number of variants in each sweep follows the float sums and not
    			// the decimal bounds. Here x = 0.30 gives a 30/70 left/right split.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, x, 1));
    			areas.add(new RectF(x, 0, 1, 1));
    			layouts_1.add(areas);
    		}
    		
    		// 上下两块
    		for (float y = (float) 0.30; y <= (float) 0.70; y += 0.05)
    		{
    			// The same sweep on the vertical axis: the top band ends at y and the bottom band
    			// starts there. Both orientations share one group, so a random pick may return
    			// either.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, 1, y));
    			areas.add(new RectF(0, y, 1, 1));
    			layouts_1.add(areas);
    		}
    		
    		mLayouts.add(layouts_1);
    	}
    	
    	// 3块时
    	{
    		ArrayList<ArrayList<RectF>> layouts_2 = new ArrayList<ArrayList<RectF>>();
    		
    		// 一字右
    		{
    			// Three fixed columns cut at 0.33 and 0.66, giving widths of 0.33, 0.33 and 0.34;
    			// the last area takes the remainder.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.33, 1));
    			areas.add(new RectF((float) 0.33, 0, (float) 0.66, 1));
    			areas.add(new RectF((float) 0.66, 0, 1, 1));
    			layouts_2.add(areas);
    		}
    		
    		// 一字下
    		{
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, 1, (float) 0.33));
    			areas.add(new RectF(0, (float) 0.33, 1, (float) 0.66));
    			areas.add(new RectF(0, (float) 0.66, 1, 1));
    			layouts_2.add(areas);
    		}
    		
    		// 左大 - 左竖
    		for (float x = (float) 0.30; x <= (float) 0.5; x += 0.05)
    		{
    			// yleft narrows the range of the cut y as the left column gets narrower, keeping
    			// the range centred on 0.5. For x = 0.40, yleft = 0.10 and y runs from 0.40 to
    			// 0.60. For x = 0.50, y spans 0.30 to 0.70. For x = 0.30, at most y = 0.50
    			// remains.
    			float yleft = 0.5f - x;
    			
    			for (float y = (float) 0.30 + yleft; y <= (float) 0.70 - yleft; y += 0.05)
	    		{
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(0, 0, x, y));
	    			areas.add(new RectF(0, y, x, 1));
	    			// The wide right column spans the full height and is listed last, so the first
	    			// two entries are the stacked left cells.
	    			areas.add(new RectF(x, 0, 1, 1));
	    			layouts_2.add(areas);
	    		}
    		}
    		
    		// 右大 - 右竖
    		for (float x = (float) 0.50; x <= (float) 0.7; x += 0.05)
    		{
    			// Mirror of the block above: the right column x..1 is split at y, and yleft = x -
    			// 0.5 narrows y as that column narrows. For example, x = 0.60 lets y run from 0.40
    			// to 0.60.
    			float yleft = x - 0.5f;
    			
    			for (float y = (float) 0.30 + yleft; y <= (float) 0.70 - yleft; y += 0.05)
	    		{
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(x, 0, 1, y));
	    			areas.add(new RectF(x, y, 1, 1));
	    			areas.add(new RectF(0, 0, x, 1));
	    			layouts_2.add(areas);
	    		}
    		}
    		
    		// 上大 - 上横
    		for (float y = (float) 0.50; y <= (float) 0.7; y += 0.05)
    		{
    			// Here y is the height of the full-width top band, from 0.50 upward, and the
    			// bottom band is split at x. xleft = y - 0.5 narrows x around 0.5 as the bottom
    			// band gets shorter, so y = 0.70 leaves at most x = 0.50.
    			float xleft = y - 0.5f;
    			
    			for (float x = (float) 0.30 + xleft; x <= (float) 0.70 - xleft; x += 0.05)
	    		{
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(0, y, x, 1));
	    			areas.add(new RectF(x, y, 1, 1));
	    			areas.add(new RectF(0, 0, 1, y));
	    			layouts_2.add(areas);
	    		}
    		}
    		
    		// 下大 - 下横
    		for (float y = (float) 0.30; y <= (float) 0.5; y += 0.05)
    		{
    			// A top band of height y (0.30 to 0.50) is split at x, with a full-width band
    			// below. xleft = 0.5 - y, so y = 0.40 lets x run from 0.40 to 0.60.
    			float xleft = 0.5f - y;
    			
    			for (float x = (float) 0.30 + xleft; x <= (float) 0.70 - xleft; x += 0.05)
	    		{
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(0, 0, x, y));
	    			areas.add(new RectF(x, 0, 1, y));
	    			areas.add(new RectF(0, y, 1, 1));
	    			layouts_2.add(areas);
	    		}
    		}
    		
    		mLayouts.add(layouts_2);
    	}
    	
    	// 4块时
    	{
    		ArrayList<ArrayList<RectF>> layouts_3 = new ArrayList<ArrayList<RectF>>();
    		
    		// 4格，田字
    		for (float x = (float) 0.30; x <= (float) 0.70; x += 0.05)
    		{
    			for (float y = (float) 0.30; y <= (float) 0.70; y += 0.05)
	    		{
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			// A two-by-two grid where one vertical cut x and one horizontal cut y are
	    			// shared by both rows and both columns. Each (x, y) pair in the swept range
	    			// gives its own template.
	    			areas.add(new RectF(0, 0, x, y));
	    			areas.add(new RectF(x, 0, 1, y));
	    			areas.add(new RectF(0, y, x, 1));
	    			areas.add(new RectF(x, y, 1, 1));
	    			layouts_3.add(areas);
	    		}
    		}
    		
    		// 上左下中
    		for (float x = (float) 0.30; x <= (float) 0.70; x += 0.05)
    		{
    			for (float y = (float) 0.30; y <= (float) 0.70; y += 0.05)
	    		{
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(0, 0, x, y));
	    			areas.add(new RectF(x, 0, 1, y));
	    			// The bottom row is cut at 1 - x, mirroring the top cut. With x = 0.30 the top
	    			// cut is at 0.30 and the bottom cut at 0.70, so the wide cells sit diagonally.
	    			areas.add(new RectF(0, y, 1 - x, 1));
	    			areas.add(new RectF(1 - x, y, 1, 1));
	    			layouts_3.add(areas);
	    		}
    		}
    		
    		// 左中右竖
    		for (float x = (float) 0.30; x <= (float) 0.70; x += 0.05)
    		{
    			for (float y = (float) 0.30; y <= (float) 0.70; y += 0.05)
	    		{
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(0, 0, x, y));
	    			areas.add(new RectF(0, y, x, 1));
	    			// Column version of the mirrored grid: the left column is split at y and the
	    			// right column at 1 - y. For example, y = 0.35 gives cuts at 0.35 and 0.65.
	    			areas.add(new RectF(x, 0, 1, 1 - y));
	    			areas.add(new RectF(x, 1 - y, 1, 1));
	    			layouts_3.add(areas);
	    		}
    		}
    		
    		mLayouts.add(layouts_3);
    	}
    	
    	// 5块时
    	{
    		ArrayList<ArrayList<RectF>> layouts_4 = new ArrayList<ArrayList<RectF>>();
    		
    		// 上 1 下 4
    		for (float y = (float) 0.65; y <= (float) 0.80; y += 0.05)
    		{
    			// Four quarter-width cells fill the strip from y (0.65 to 0.80) down to the
    			// bottom. The full-width area above is added last, so in this shape the large area
    			// is the fifth entry.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, y, (float) 0.25, 1));
    			areas.add(new RectF((float) 0.25, y, (float) 0.5, 1));
    			areas.add(new RectF((float) 0.5, y, (float) 0.75, 1));
    			areas.add(new RectF((float) 0.75, y, 1, 1));
    			areas.add(new RectF(0, 0, 1, y));
    			layouts_4.add(areas);
    		}
    		
    		// 下 1 上 4
    		for (float y = (float) 0.2; y <= (float) 0.3; y += 0.05)
    		{
    			// Mirror: four quarter-width cells across a top band of height y (0.20 to 0.30),
    			// with the large area beneath, again listed last.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.25, y));
    			areas.add(new RectF((float) 0.25, 0, (float) 0.5, y));
    			areas.add(new RectF((float) 0.5, 0, (float) 0.75, y));
    			areas.add(new RectF((float) 0.75, 0, 1, y));
    			areas.add(new RectF(0, y, 1, 1));
    			layouts_4.add(areas);
    		}
    		
    		// 左 4 右 1
    		for (float x = 0.2f; x <= (float) 0.3; x += 0.05)
    		{
    			// A left strip of width x (0.2 to 0.3) is cut into four quarter-height cells, and
    			// the rest of the square forms one area.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, x, (float) 0.25));
    			areas.add(new RectF(0, (float) 0.25, x, (float) 0.5));
    			areas.add(new RectF(0, (float) 0.5, x, (float) 0.75));
    			areas.add(new RectF(0, (float) 0.75, x, 1));
    			areas.add(new RectF(x, 0, 1, 1));
    			layouts_4.add(areas);
    		}
    		
    		// 右 4 左 1
    		for (float x = (float) 0.70; x <= (float) 0.80; x += 0.05)
    		{
    			// A right strip from x (0.70 to 0.80) to the edge holds four quarter-height cells;
    			// the large area 0..x comes last.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(x, 0, 1, (float) 0.25));
    			areas.add(new RectF(x, (float) 0.25, 1, (float) 0.5));
    			areas.add(new RectF(x, (float) 0.5, 1, (float) 0.75));
    			areas.add(new RectF(x, (float) 0.75, 1, 1));
    			areas.add(new RectF(0, 0, x, 1));
    			layouts_4.add(areas);
    		}
    		
    		// 上 2 下 3
    		for (float x = (float) 0.33; x <= (float) 0.67; x += 0.17)
    		{
    			for (float y = (float) 0.50; y <= (float) 0.70; y += 0.05)
    			{
    	    		// Stepping x by 0.17 from 0.33 puts the top cut near a third, a half and two
    	    		// thirds. Each of these is combined with every swept y, the height of the top
    	    		// band. The three bottom cells keep fixed cuts at 0.33 and 0.67.
    	    		ArrayList<RectF> areas = new ArrayList<RectF>();
    	    		areas.add(new RectF(0, 0, x, y));
    	    		areas.add(new RectF(x, 0, 1, y));
    	    		areas.add(new RectF(0, y, (float) 0.33, 1));
    	    		areas.add(new RectF((float) 0.33, y, (float) 0.67, 1));
    	    		areas.add(new RectF((float) 0.67, y, 1, 1));
    	    		layouts_4.add(areas);
    			}
    		}
    		
    		// 下 2 上 3
    		for (float x = (float) 0.33; x <= (float) 0.67; x += 0.17)
    		{
    			for (float y = (float) 0.30; y <= (float) 0.50; y += 0.05)
    			{
    	    		// The same shape upside down: two cells below y (0.30 to 0.50) and three
    	    		// fixed-width cells above, with the pair listed first as in the block above.
    	    		ArrayList<RectF> areas = new ArrayList<RectF>();
    	    		areas.add(new RectF(0, y, x, 1));
    	    		areas.add(new RectF(x, y, 1, 1));
    	    		areas.add(new RectF(0, 0, (float) 0.33, y));
    	    		areas.add(new RectF((float) 0.33, 0, (float) 0.67, y));
    	    		areas.add(new RectF((float) 0.67, 0, 1, y));
    	    		layouts_4.add(areas);
    			}
    		}
    		
    		// 右 2 左 3
    		for (float x = (float) 0.30; x <= (float) 0.50; x += 0.05)
    		{
    			for (float y = (float) 0.33; y <= (float) 0.67; y += 0.17)
    			{
    	    		// The right column x..1 is split at y near a third, a half or two thirds. The
    	    		// left column 0..x is cut into three cells at 0.33 and 0.67 of the height.
    	    		ArrayList<RectF> areas = new ArrayList<RectF>();
    	    		areas.add(new RectF(x, 0, 1, y));
    	    		areas.add(new RectF(x, y, 1, 1));
    	    		areas.add(new RectF(0, 0, x, (float) 0.33));
    	    		areas.add(new RectF(0, (float) 0.33, x, (float) 0.67));
    	    		areas.add(new RectF(0, (float) 0.67, x, 1));
    	    		layouts_4.add(areas);
    			}
    		}
    		
    		// 左 2 右 3
    		for (float x = (float) 0.50; x <= (float) 0.70; x += 0.05)
    		{
    			for (float y = (float) 0.33; y <= (float) 0.67; y += 0.17)
    			{
    	    		// Mirror of the previous block: the two-cell column is on the left, with width
    	    		// x from 0.50 to 0.70, and the three-cell column is on the right.
    	    		ArrayList<RectF> areas = new ArrayList<RectF>();
    	    		areas.add(new RectF(0, 0, x, y));
    	    		areas.add(new RectF(0, y, x, 1));
    	    		areas.add(new RectF(x, 0, 1, (float) 0.33));
    	    		areas.add(new RectF(x, (float) 0.33, 1, (float) 0.67));
    	    		areas.add(new RectF(x, (float) 0.67, 1, 1));
    	    		layouts_4.add(areas);
    			}
    		}
    		
    		mLayouts.add(layouts_4);
    	}
    	
    	// 6块时
    	{
    		ArrayList<ArrayList<RectF>> layouts_5 = new ArrayList<ArrayList<RectF>>();
    		
    		// 上1下5
    		for (float y = (float) 0.65; y <= (float) 0.80; y += 0.05)
    		{
    			// Five fifth-width cells sit under a top band of height y (0.65 to 0.80); the band
    			// is the last entry.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, y, (float) 0.2, 1));
    			areas.add(new RectF((float) 0.2, y, (float) 0.4, 1));
    			areas.add(new RectF((float) 0.4, y, (float) 0.6, 1));
    			areas.add(new RectF((float) 0.6, y, (float) 0.8, 1));
    			areas.add(new RectF((float) 0.8, y, 1, 1));
    			areas.add(new RectF(0, 0, 1, y));
    			layouts_5.add(areas);
    		}
    		
    		// 下1上5
    		for (float y = (float) 0.2; y <= (float) 0.3; y += 0.05)
    		{
    			// Five fifth-width cells across a top band of height y (0.2 to 0.3), with the
    			// large area below listed last.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.2, y));
    			areas.add(new RectF((float) 0.2, 0, (float) 0.4, y));
    			areas.add(new RectF((float) 0.4, 0, (float) 0.6, y));
    			areas.add(new RectF((float) 0.6, 0, (float) 0.8, y));
    			areas.add(new RectF((float) 0.8, 0, 1, y));
    			areas.add(new RectF(0, y, 1, 1));
    			layouts_5.add(areas);
    		}
    		
    		// 左5右1
    		for (float x = (float) 0.2; x <= (float) 0.3; x += 0.05)
    		{
    			// A left strip of width x (0.2 to 0.3) holds five fifth-height cells beside one
    			// large area.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, x, (float) 0.2));
    			areas.add(new RectF(0, (float) 0.2, x, (float) 0.4));
    			areas.add(new RectF(0, (float) 0.4, x, (float) 0.6));
    			areas.add(new RectF(0, (float) 0.6, x, (float) 0.8));
    			areas.add(new RectF(0, (float) 0.8, x, 1));
    			areas.add(new RectF(x, 0, 1, 1));
    			layouts_5.add(areas);
    		}
    		
    		// 右5左1
    		for (float x = (float) 0.7; x <= (float) 0.8; x += 0.05)
    		{
    			// A right strip from x (0.7 to 0.8) holds five fifth-height cells; the large area
    			// 0..x comes last.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(x, 0, 1, (float) 0.2));
    			areas.add(new RectF(x, (float) 0.2, 1, (float) 0.4));
    			areas.add(new RectF(x, (float) 0.4, 1, (float) 0.6));
    			areas.add(new RectF(x, (float) 0.6, 1, (float) 0.8));
    			areas.add(new RectF(x, (float) 0.8, 1, 1));
    			areas.add(new RectF(0, 0, x, 1));
    			layouts_5.add(areas);
    		}
    		
    		// 上2下4
    		for (float x = (float) 0.40; x <= (float) 0.60; x += 0.10)
    		{
    			for (float y = (float) 0.60; y <= (float) 0.80; y += 0.05)
	    		{
	    			// x takes about 0.40, 0.50 and 0.60 for the top pair's cut. This is crossed
	    			// with y from 0.60 to 0.80 for the height of that pair's band. The four bottom
	    			// cells are fixed quarters.
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(0, 0, x, y));
	    			areas.add(new RectF(x, 0, 1, y));
	    			areas.add(new RectF(0, y, (float) 0.25, 1));
	    			areas.add(new RectF((float) 0.25, y, (float) 0.5, 1));
	    			areas.add(new RectF((float) 0.5, y, (float) 0.75, 1));
	    			areas.add(new RectF((float) 0.75, y, 1, 1));
	    			layouts_5.add(areas);
	    		}
    		}
    		
    		// 下2上4
    		for (float x = (float) 0.40; x <= (float) 0.60; x += 0.10)
    		{
    			for (float y = (float) 0.20; y <= (float) 0.40; y += 0.05)
	    		{
	    			// Mirror: the pair sits below y (0.20 to 0.40) and four quarter-width cells
	    			// sit above.
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(0, y, x, 1));
	    			areas.add(new RectF(x, y, 1, 1));
	    			areas.add(new RectF(0, 0, (float) 0.25, y));
	    			areas.add(new RectF((float) 0.25, 0, (float) 0.5, y));
	    			areas.add(new RectF((float) 0.5, 0, (float) 0.75, y));
	    			areas.add(new RectF((float) 0.75, 0, 1, y));
	    			layouts_5.add(areas);
	    		}
    		}
    		
    		// 右2左4
    		for (float x = (float) 0.20; x <= (float) 0.40; x += 0.05)
    		{
    			for (float y = (float) 0.40; y <= (float) 0.60; y += 0.10)
	    		{
	    			// The right column from x (0.20 to 0.40) is split at about 0.40, 0.50 or 0.60.
	    			// The left column holds four quarter-height cells.
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(x, 0, 1, y));
	    			areas.add(new RectF(x, y, 1, 1));
	    			areas.add(new RectF(0, 0, x, (float) 0.25));
	    			areas.add(new RectF(0, (float) 0.25, x, (float) 0.5));
	    			areas.add(new RectF(0, (float) 0.50, x, (float) 0.75));
	    			areas.add(new RectF(0, (float) 0.75, x, 1));
	    			layouts_5.add(areas);
	    		}
    		}
    		
    		// 左2右4
    		for (float x = (float) 0.60; x <= (float) 0.80; x += 0.05)
    		{
    			for (float y = (float) 0.40; y <= (float) 0.60; y += 0.10)
	    		{
	    			// The left column 0..x, with x from 0.60 to 0.80, is split at y. The right
	    			// column holds four quarter-height cells.
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(0, 0, x, y));
	    			areas.add(new RectF(0, y, x, 1));
	    			areas.add(new RectF(x, 0, 1, (float) 0.25));
	    			areas.add(new RectF(x, (float) 0.25, 1, (float) 0.5));
	    			areas.add(new RectF(x, (float) 0.50, 1, (float) 0.75));
	    			areas.add(new RectF(x, (float) 0.75, 1, 1));
	    			layouts_5.add(areas);
	    		}
    		}
    		
    		// 左3右3
    		for (float x = (float) 0.40; x <= (float) 0.60; x += 0.05)
    		{
    			// Two columns of three cells, split at x (0.40 to 0.60); both columns share the
    			// row cuts at 0.33 and 0.66.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, x, (float) 0.33));
    			areas.add(new RectF(0, (float) 0.33, x, (float) 0.66));
    			areas.add(new RectF(0, (float) 0.66, x, 1));
    			areas.add(new RectF(x, 0, 1, (float) 0.33));
    			areas.add(new RectF(x, (float) 0.33, 1, (float) 0.66));
    			areas.add(new RectF(x, (float) 0.66, 1, 1));
    			layouts_5.add(areas);
    		}
    		
    		// 上3下3
    		for (float y = (float) 0.40; y <= (float) 0.60; y += 0.05)
    		{
    			// Two rows of three cells, split at y (0.40 to 0.60); both rows share the column
    			// cuts at 0.33 and 0.66.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.33, y));
    			areas.add(new RectF((float) 0.33, 0, (float) 0.66, y));
    			areas.add(new RectF((float) 0.66, 0, 1, y));
    			areas.add(new RectF(0, y, (float) 0.33, 1));
    			areas.add(new RectF((float) 0.33, y, (float) 0.66, 1));
    			areas.add(new RectF((float) 0.66, y, 1, 1));
    			layouts_5.add(areas);
    		}
    		
    		mLayouts.add(layouts_5);
    	}
    	
    	// 7块时
    	{
    		ArrayList<ArrayList<RectF>> layouts_6 = new ArrayList<ArrayList<RectF>>();
    		
    		// 上1下6
    		for (float y = (float) 0.70; y <= (float) 0.85; y += 0.05)
    		{
    			// Six cells across the bottom with cuts at 0.165, 0.33, 0.485, 0.65 and 0.815. The
    			// widths are 0.165, 0.165, 0.155, 0.165, 0.165 and 0.185, so they are not exact
    			// sixths. The top band of height y (0.70 to 0.85) is listed last.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, y, (float) 0.165, 1));
    			areas.add(new RectF((float) 0.165, y, (float) 0.33, 1));
    			areas.add(new RectF((float) 0.33, y, (float) 0.485, 1));
    			areas.add(new RectF((float) 0.485, y, (float) 0.65, 1));
    			areas.add(new RectF((float) 0.65, y, (float) 0.815, 1));
    			areas.add(new RectF((float) 0.815, y, 1, 1));
    			areas.add(new RectF(0, 0, 1, y));
    			layouts_6.add(areas);
    		}
    		
    		// 下1上6
    		for (float y = (float) 0.15; y <= (float) 0.30; y += 0.05)
    		{
    			// The same six uneven cells across a top band of height y (0.15 to 0.30), with the
    			// large area below.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.165, y));
    			areas.add(new RectF((float) 0.165, 0, (float) 0.33, y));
    			areas.add(new RectF((float) 0.33, 0, (float) 0.485, y));
    			areas.add(new RectF((float) 0.485, 0, (float) 0.65, y));
    			areas.add(new RectF((float) 0.65, 0, (float) 0.815, y));
    			areas.add(new RectF((float) 0.815, 0, 1, y));
    			areas.add(new RectF(0, y, 1, 1));
    			layouts_6.add(areas);
    		}
    		
    		// 左6右1
    		for (float x = (float) 0.15; x <= (float) 0.30; x += 0.05)
    		{
    			// A left strip of width x (0.15 to 0.30) holds six cells at the same uneven cuts,
    			// applied to height.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, x, (float) 0.165));
    			areas.add(new RectF(0, (float) 0.165, x, (float) 0.33));
    			areas.add(new RectF(0, (float) 0.33, x, (float) 0.485));
    			areas.add(new RectF(0, (float) 0.485, x, (float) 0.65));
    			areas.add(new RectF(0, (float) 0.65, x, (float) 0.815));
    			areas.add(new RectF(0, (float) 0.815, x, 1));
    			areas.add(new RectF(x, 0, 1, 1));
    			layouts_6.add(areas);
    		}
    		
    		// 右6左1
    		for (float x = (float) 0.70; x <= (float) 0.85; x += 0.05)
    		{
    			// A right strip from x (0.70 to 0.85) holds six cells at those cuts; the large
    			// area 0..x comes last.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(x, 0, 1, (float) 0.165));
    			areas.add(new RectF(x, (float) 0.165, 1, (float) 0.33));
    			areas.add(new RectF(x, (float) 0.33, 1, (float) 0.485));
    			areas.add(new RectF(x, (float) 0.485, 1, (float) 0.65));
    			areas.add(new RectF(x, (float) 0.65, 1, (float) 0.815));
    			areas.add(new RectF(x, (float) 0.815, 1, 1));
    			areas.add(new RectF(0, 0, x, 1));
    			layouts_6.add(areas);
    		}
    		
    		// 上2下5
    		for (float x = (float) 0.40; x <= (float) 0.60; x += 0.10)
    		{
    			for (float y = (float) 0.60; y <= (float) 0.80; y += 0.05)
	    		{
	    			// Same layout as the six-piece top-pair shape, but with five fifth-width cells
	    			// under the pair.
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(0, 0, x, y));
	    			areas.add(new RectF(x, 0, 1, y));
	    			areas.add(new RectF(0, y, (float) 0.2, 1));
	    			areas.add(new RectF((float) 0.2, y, (float) 0.4, 1));
	    			areas.add(new RectF((float) 0.4, y, (float) 0.6, 1));
	    			areas.add(new RectF((float) 0.6, y, (float) 0.8, 1));
	    			areas.add(new RectF((float) 0.8, y, 1, 1));
	    			layouts_6.add(areas);
	    		}
    		}
    		
    		// 下2上5
    		for (float x = (float) 0.40; x <= (float) 0.60; x += 0.10)
    		{
    			for (float y = (float) 0.20; y <= (float) 0.40; y += 0.05)
	    		{
	    			// The pair sits below y (0.20 to 0.40), with five fifth-width cells above.
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(0, y, x, 1));
	    			areas.add(new RectF(x, y, 1, 1));
	    			areas.add(new RectF(0, 0, (float) 0.2, y));
	    			areas.add(new RectF((float) 0.2, 0, (float) 0.4, y));
	    			areas.add(new RectF((float) 0.4, 0, (float) 0.6, y));
	    			areas.add(new RectF((float) 0.6, 0, (float) 0.8, y));
	    			areas.add(new RectF((float) 0.8, 0, 1, y));
	    			layouts_6.add(areas);
	    		}
    		}
    		
    		// 右2左5
    		for (float x = (float) 0.20; x <= (float) 0.40; x += 0.05)
    		{
    			for (float y = (float) 0.40; y <= (float) 0.60; y += 0.10)
	    		{
	    			// The right two-cell column starts at x (0.20 to 0.40), with five fifth-height
	    			// cells on the left.
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(x, 0, 1, y));
	    			areas.add(new RectF(x, y, 1, 1));
	    			areas.add(new RectF(0, 0, x, (float) 0.2));
	    			areas.add(new RectF(0, (float) 0.2, x, (float) 0.4));
	    			areas.add(new RectF(0, (float) 0.4, x, (float) 0.6));
	    			areas.add(new RectF(0, (float) 0.6, x, (float) 0.8));
	    			areas.add(new RectF(0, (float) 0.8, x, 1));
	    			layouts_6.add(areas);
	    		}
    		}
    		
    		// 左2右5
    		for (float x = (float) 0.60; x <= (float) 0.80; x += 0.05)
    		{
    			for (float y = (float) 0.40; y <= (float) 0.60; y += 0.10)
	    		{
	    			// The left two-cell column ends at x (0.60 to 0.80), with five fifth-height
	    			// cells on the right.
	    			ArrayList<RectF> areas = new ArrayList<RectF>();
	    			areas.add(new RectF(0, 0, x, y));
	    			areas.add(new RectF(0, y, x, 1));
	    			areas.add(new RectF(x, 0, 1, (float) 0.2));
	    			areas.add(new RectF(x, (float) 0.2, 1, (float) 0.4));
	    			areas.add(new RectF(x, (float) 0.4, 1, (float) 0.6));
	    			areas.add(new RectF(x, (float) 0.6, 1, (float) 0.8));
	    			areas.add(new RectF(x, (float) 0.8, 1, 1));
	    			layouts_6.add(areas);
	    		}
    		}
    		
    		// 右3左4
    		for (float x = (float) 0.30; x <= (float) 0.55; x += 0.05)
    		{
    			// A right column of three cells from x to the edge and a left column of four cells
    			// 0..x, with x from 0.30 to 0.55. The three right cells are listed first.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(x, 0, 1, (float) 0.33));
    			areas.add(new RectF(x, (float) 0.33, 1, (float) 0.66));
    			areas.add(new RectF(x, (float) 0.66, 1, 1));
    			areas.add(new RectF(0, 0, x, (float) 0.25));
    			areas.add(new RectF(0, (float) 0.25, x, (float) 0.5));
    			areas.add(new RectF(0, (float) 0.5, x, (float) 0.75));
    			areas.add(new RectF(0, (float) 0.75, x, 1));
    			layouts_6.add(areas);
    		}
    		
    		// 左3右4
    		for (float x = (float) 0.45; x <= (float) 0.70; x += 0.05)
    		{
    			// Mirror: three cells in the left column 0..x, with x from 0.45 to 0.70, and four
    			// on the right; the left three are listed first.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, x, (float) 0.33));
    			areas.add(new RectF(0, (float) 0.33, x, (float) 0.66));
    			areas.add(new RectF(0, (float) 0.66, x, 1));
    			areas.add(new RectF(x, 0, 1, (float) 0.25));
    			areas.add(new RectF(x, (float) 0.25, 1, (float) 0.5));
    			areas.add(new RectF(x, (float) 0.5, 1, (float) 0.75));
    			areas.add(new RectF(x, (float) 0.75, 1, 1));
    			layouts_6.add(areas);
    		}
    		
    		// 上3下4
    		for (float y = (float) 0.50; y <= (float) 0.70; y += 0.05)
    		{
    			// A top band of height y (0.50 to 0.70) holds three cells and the bottom holds
    			// four quarter-width cells.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.33, y));
    			areas.add(new RectF((float) 0.33, 0, (float) 0.66, y));
    			areas.add(new RectF((float) 0.66, 0, 1, y));
    			areas.add(new RectF(0, y, (float) 0.25, 1));
    			areas.add(new RectF((float) 0.25, y, (float) 0.5, 1));
    			areas.add(new RectF((float) 0.5, y, (float) 0.75, 1));
    			areas.add(new RectF((float) 0.75, y, 1, 1));
    			layouts_6.add(areas);
    		}
    		
    		// 下3上4
    		for (float y = (float) 0.30; y <= (float) 0.50; y += 0.05)
    		{
    			// The three cells sit below y (0.30 to 0.50) and the four cells above; the bottom
    			// three are listed first.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, y, (float) 0.33, 1));
    			areas.add(new RectF((float) 0.33, y, (float) 0.66, 1));
    			areas.add(new RectF((float) 0.66, y, 1, 1));
    			areas.add(new RectF(0, 0, (float) 0.25, y));
    			areas.add(new RectF((float) 0.25, 0, (float) 0.5, y));
    			areas.add(new RectF((float) 0.5, 0, (float) 0.75, y));
    			areas.add(new RectF((float) 0.75, 0, 1, y));
    			layouts_6.add(areas);
    		}
    		
    		mLayouts.add(layouts_6);
    	}
    	
    	// 8块时
    	{
    		ArrayList<ArrayList<RectF>> layouts_7 = new ArrayList<ArrayList<RectF>>();
    		
    		// 上5下3
    		for (float y = (float) 0.25; y <= (float) 0.40; y += 0.10)
    		{
    			// y steps by 0.10 from 0.25, so only about 0.25 and 0.35 pass the 0.40 bound. The
    			// five-cell top band has that height, and three cells fill the rest.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.2, y));
    			areas.add(new RectF((float) 0.2, 0, (float) 0.4, y));
    			areas.add(new RectF((float) 0.4, 0, (float) 0.6, y));
    			areas.add(new RectF((float) 0.6, 0, (float) 0.8, y));
    			areas.add(new RectF((float) 0.8, 0, 1, y));
    			areas.add(new RectF(0, y, (float) 0.33, 1));
    			areas.add(new RectF((float) 0.33, y, (float) 0.66, 1));
    			areas.add(new RectF((float) 0.66, y, 1, 1));
    			layouts_7.add(areas);
    		}
    		
    		// 下5上3
    		for (float y = (float) 0.60; y <= (float) 0.75; y += 0.10)
    		{
    			// About 0.60 and 0.70 pass the 0.75 bound. Five cells sit below y and three above.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, y, (float) 0.2, 1));
    			areas.add(new RectF((float) 0.2, y, (float) 0.4, 1));
    			areas.add(new RectF((float) 0.4, y, (float) 0.6, 1));
    			areas.add(new RectF((float) 0.6, y, (float) 0.8, 1));
    			areas.add(new RectF((float) 0.8, y, 1, 1));
    			areas.add(new RectF(0, 0, (float) 0.33, y));
    			areas.add(new RectF((float) 0.33, 0, (float) 0.66, y));
    			areas.add(new RectF((float) 0.66, 0, 1, y));
    			layouts_7.add(areas);
    		}
    		
    		// 左5右3
    		for (float x = (float) 0.25; x <= (float) 0.40; x += 0.10)
    		{
    			// Two widths, about 0.25 and 0.35, for the five-cell left column, with three cells
    			// on the right.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, x, (float) 0.2));
    			areas.add(new RectF(0, (float) 0.2, x, (float) 0.4));
    			areas.add(new RectF(0, (float) 0.4, x, (float) 0.6));
    			areas.add(new RectF(0, (float) 0.6, x, (float) 0.8));
    			areas.add(new RectF(0, (float) 0.8, x, 1));
    			areas.add(new RectF(x, 0, 1, (float) 0.33));
    			areas.add(new RectF(x, (float) 0.33, 1, (float) 0.66));
    			areas.add(new RectF(x, (float) 0.66, 1, 1));
    			layouts_7.add(areas);
    		}
    		
    		// 右5左3
    		for (float x = (float) 0.60; x <= (float) 0.75; x += 0.10)
    		{
    			// Two positions, about 0.60 and 0.70, for the start of the five-cell right column,
    			// with three cells on the left.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(x, 0, 1, (float) 0.2));
    			areas.add(new RectF(x, (float) 0.2, 1, (float) 0.4));
    			areas.add(new RectF(x, (float) 0.4, 1, (float) 0.6));
    			areas.add(new RectF(x, (float) 0.6, 1, (float) 0.8));
    			areas.add(new RectF(x, (float) 0.8, 1, 1));
    			areas.add(new RectF(0, 0, x, (float) 0.33));
    			areas.add(new RectF(0, (float) 0.33, x, (float) 0.66));
    			areas.add(new RectF(0, (float) 0.66, x, 1));
    			layouts_7.add(areas);
    		}
    		
    		// 左4右4
    		{
    			// Every template from here on is fixed, one each. This one has two half-width
    			// columns of four quarter-height cells.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.5, (float) 0.25));
    			areas.add(new RectF(0, (float) 0.25, (float) 0.5, (float) 0.5));
    			areas.add(new RectF(0, (float) 0.5, (float) 0.5, (float) 0.75));
    			areas.add(new RectF(0, (float) 0.75, (float) 0.5, 1));
    			areas.add(new RectF((float) 0.5, 0, (float) 1, (float) 0.25));
    			areas.add(new RectF((float) 0.5, (float) 0.25, (float) 1, (float) 0.5));
    			areas.add(new RectF((float) 0.5, (float) 0.5, (float) 1, (float) 0.75));
    			areas.add(new RectF((float) 0.5, (float) 0.75, (float) 1, (float) 1));
    			layouts_7.add(areas);
    		}
    		
    		// 上4下4
    		{
    			// Two half-height rows of four quarter-width cells.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.25, (float) 0.5));
    			areas.add(new RectF((float) 0.25, 0, (float) 0.5, (float) 0.5));
    			areas.add(new RectF((float) 0.5, 0, (float) 0.75, (float) 0.5));
    			areas.add(new RectF((float) 0.75, 0, (float) 1, (float) 0.5));
    			areas.add(new RectF(0, (float) 0.5, (float) 0.25, (float) 1));
    			areas.add(new RectF((float) 0.25, (float) 0.5, (float) 0.5, (float) 1));
    			areas.add(new RectF((float) 0.5, (float) 0.5, (float) 0.75, (float) 1));
    			areas.add(new RectF((float) 0.75, (float) 0.5, (float) 1, (float) 1));
    			layouts_7.add(areas);
    		}
    		
    		// 上3中3下2
    		{
    			// Two rows of three cells, each 0.3 tall, over a 0.4-tall bottom row of two
    			// halves.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.33, (float) 0.3));
    			areas.add(new RectF((float) 0.33, 0, (float) 0.66, (float) 0.3));
    			areas.add(new RectF((float) 0.66, 0, (float) 1, (float) 0.3));
    			areas.add(new RectF(0, (float) 0.3, (float) 0.33, (float) 0.6));
    			areas.add(new RectF((float) 0.33, (float) 0.3, (float) 0.66, (float) 0.6));
    			areas.add(new RectF((float) 0.66, (float) 0.3, (float) 1, (float) 0.6));
    			areas.add(new RectF(0, (float) 0.6, (float) 0.5, (float) 1));
    			areas.add(new RectF((float) 0.5, (float) 0.6, (float) 1, (float) 1));
    			layouts_7.add(areas);
    		}
    		
    		// 上3下3中2
    		{
    			// Top and bottom rows of three cells, each 0.3 tall, with two half-width cells in
    			// the 0.4-tall middle. The middle pair is listed last even though it sits between
    			// the other rows.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.33, (float) 0.3));
    			areas.add(new RectF((float) 0.33, 0, (float) 0.66, (float) 0.3));
    			areas.add(new RectF((float) 0.66, 0, (float) 1, (float) 0.3));
    			areas.add(new RectF(0, (float) 0.7, (float) 0.33, (float) 1));
    			areas.add(new RectF((float) 0.33, (float) 0.7, (float) 0.66, (float) 1));
    			areas.add(new RectF((float) 0.66, (float) 0.7, (float) 1, (float) 1));
    			areas.add(new RectF(0, (float) 0.3, (float) 0.5, (float) 0.7));
    			areas.add(new RectF((float) 0.5, (float) 0.3, (float) 1, (float) 0.7));
    			layouts_7.add(areas);
    		}
    		
    		// 下3中3上2
    		{
    			// A bottom row of three cells 0.3 tall, a middle row of three 0.3 tall, and a
    			// 0.4-tall top row of two halves listed last.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, (float) 0.7, (float) 0.33, (float) 1));
    			areas.add(new RectF((float) 0.33, (float) 0.7, (float) 0.66, (float) 1));
    			areas.add(new RectF((float) 0.66, (float) 0.7, (float) 1, (float) 1));
    			areas.add(new RectF(0, (float) 0.4, (float) 0.33, (float) 0.7));
    			areas.add(new RectF((float) 0.33, (float) 0.4, (float) 0.66, (float) 0.7));
    			areas.add(new RectF((float) 0.66, (float) 0.4, (float) 1, (float) 0.7));
    			areas.add(new RectF(0, 0, (float) 0.5, (float) 0.4));
    			areas.add(new RectF((float) 0.5, 0, (float) 1, (float) 0.4));
    			layouts_7.add(areas);
    		}
    		
    		// 左3中3右2
    		{
    			// Two 0.3-wide columns of three cells each, then a 0.4-wide right column split at
    			// half height.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.3, (float) 0.33));
    			areas.add(new RectF(0, (float) 0.33, (float) 0.3, (float) 0.66));
    			areas.add(new RectF(0, (float) 0.66, (float) 0.3, (float) 1));
    			areas.add(new RectF((float) 0.3, 0, (float) 0.6, (float) 0.33));
    			areas.add(new RectF((float) 0.3, (float) 0.33, (float) 0.6, (float) 0.66));
    			areas.add(new RectF((float) 0.3, (float) 0.66, (float) 0.6, (float) 1));
    			areas.add(new RectF((float) 0.6, 0, (float) 1, (float) 0.5));
    			areas.add(new RectF((float) 0.6, (float) 0.5, (float) 1, (float) 1));
    			layouts_7.add(areas);
    		}
    		
    		// 左3右3中2
    		{
    			// Three-cell columns 0.3 wide at both edges, with the 0.4-wide middle column of
    			// two cells listed last.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF(0, 0, (float) 0.3, (float) 0.33));
    			areas.add(new RectF(0, (float) 0.33, (float) 0.3, (float) 0.66));
    			areas.add(new RectF(0, (float) 0.66, (float) 0.3, (float) 1));
    			areas.add(new RectF((float) 0.7, 0, (float) 1, (float) 0.33));
    			areas.add(new RectF((float) 0.7, (float) 0.33, (float) 1, (float) 0.66));
    			areas.add(new RectF((float) 0.7, (float) 0.66, (float) 1, (float) 1));
    			areas.add(new RectF((float) 0.3, 0, (float) 0.7, (float) 0.5));
    			areas.add(new RectF((float) 0.3, (float) 0.5, (float) 0.7, (float) 1));
    			layouts_7.add(areas);
    		}
    		
    		// 右3中3左2
    		{
    			// Three cells in 0.7..1 and three in 0.4..0.7, then a 0.4-wide left column of two
    			// cells.
    			ArrayList<RectF> areas = new ArrayList<RectF>();
    			areas.add(new RectF((float) 0.7, 0, (float) 1, (float) 0.33));
    			areas.add(new RectF((float) 0.7, (float) 0.33, (float) 1, (float) 0.66));
    			areas.add(new RectF((float) 0.7, (float) 0.66, (float) 1, (float) 1));
    			areas.add(new RectF((float) 0.4, 0, (float) 0.7, (float) 0.33));
    			areas.add(new RectF((float) 0.4, (float) 0.33, (float) 0.7, (float) 0.66));
    			areas.add(new RectF((float) 0.4, (float) 0.66, (float) 0.7, (float) 1));
    			areas.add(new RectF((float) 0, 0, (float) 0.4, (float) 0.5));
    			areas.add(new RectF((float) 0, (float) 0.5, (float) 0.4, (float) 1));
    			layouts_7.add(areas);
    		}
    		// Closes the table at eight piece counts; createRandomLayout(n) treats any larger n as
    		// 8 through mLayouts.size().
    		mLayouts.add(layouts_7);
    	}
	}

	/**
     * 随机生成布局，对于输入的N块布局，根据现有的模板，随机选取一种布局
     * @param n 待排列图片的个数，超过可用的最大块数时按最大块数处理
     * @return 该布局的每个图片的位置
     */
    public ArrayList<Rect> createRandomLayout(int n) {
    	// Counts above the table size fall back to the largest templates, so 12 pictures still get
    	// only eight rectangles. Callers must cope with receiving fewer rectangles than requested.
    	if (n > mLayouts.size())
    		n = mLayouts.size();
    	
    	// Zero or a negative count returns null rather than an empty list.
    	if (n <= 0 || n > mLayouts.size())
    		return null;
    	
    	// 对应的组合数
    	ArrayList<ArrayList<RectF>> layouts_n = mLayouts.get(n - 1);
    	
    	// Guard for an empty group; every group the constructor fills holds at least one template.
    	if (layouts_n.size() <= 0)
    		return null;
    	
    	// 产生随机数，尽量避免与上一次相同
    	int r = random(0, layouts_n.size() - 1);
    	// Redraws up to ten times while the pick equals mLastIndex. mLastIndex is one value shared
    	// by all piece counts, so the comparison is with the previous pick even when that pick was
    	// for a different n. A group with one template, such as n = 1, still returns index 0 once
    	// the retries run out.
    	for (int i = 0; i < 10 && r == mLastIndex; ++i)
    		r = random(0, layouts_n.size() - 1);
    	
    	// Stored for the comparison in the next call.
    	mLastIndex = r;
    	
		ArrayList<RectF> areas = layouts_n.get(r);
		ArrayList<Rect> list = new ArrayList<Rect>();
		for (int i = 0; i < areas.size(); ++i)
		{
			RectF rect = areas.get(i);
			// Scales the fractions to pixels and insets each side by mSpace/2 (2 with the default
			// 4). Neighbouring areas therefore end up mSpace apart, and outer edges sit 2 pixels
			// from the border. For width 400 and an area from 0.30 to 1: left = floor(120 + 2) =
			// 122 and right = floor(400 - 2) = 398. The bottom subtracts after flooring, which
			// gives the same integer because the inset is whole.
			list.add(new Rect(
							(int) Math.floor(rect.left * mWidth + (mSpace/2)),
							(int) Math.floor(rect.top * mHeight + (mSpace/2)),
							(int) Math.floor(rect.right * mWidth - (mSpace/2)),
							(int) Math.floor(rect.bottom * mHeight) - (mSpace/2)));
		}
		
		// A fresh list on each call; the template RectF objects in mLayouts are only read.
		return list;
    }
    
    /*
     * 随机生成分割块
     */
    public ArrayList<Rect> createRandomLayout() {
    	ArrayList<Rect> list = new ArrayList<Rect>();
    	
    	// px and py start at mSpace, so the first row or column leaves a margin of mSpace at the
    	// edge. After that they hold the last cut point.
    	int px = mSpace;
    	int py = mSpace;
    	int r;
    	
    	// 随机决定分割方向
    	r = getLayoutStyle();
    	// Records the direction for getStyle: 1 becomes "v" (columns first) and anything else
    	// becomes "h".
    	mLayoutStyle = (r == 1) ? "v" : "h";
    	
    	// getLayoutStyle returns only 0 or 1, so one of the two branches always runs.
    	if (r == 0) // 水平分割
    	{
    		// 随机生成长度（高度），使最上方到下方的坐标递增
    		ArrayList<Integer> rowPointArray = getRandomRowPoints(mMinSize, mMaxSize);
    		// Increasing cut points whose last entry equals mHeight; each point ends one row and
    		// starts the next.
    		int rowlen = rowPointArray.size();
    		
    		// 对每一行随机生成列的坐标
    		for (int i = 0; i < rowlen; i++)
    		{
    			// A row runs from the previous cut ty to the new cut minus mSpace, leaving the gap
    			// below it. With cuts at 210 and 420, the first row spans 4..206 and the second
    			// 210..416.
    			int ty = py;
    			py = rowPointArray.get(i);
    			int bottom = py - mSpace;
    			
    			// 允许缩放的范围
    			int tmax = (int)((bottom - ty) * mMinScale);
    			// The lower bound for cell widths in this row is the row height times mMinScale,
    			// raised to mMinSize.
    			if (tmax < mMinSize)
    				tmax = mMinSize;
    			// The upper bound is the row height divided by mMinScale, capped at mMaxSize. For
    			// a 202-pixel row, widths are drawn from 151 to 269.
    			int tmin = (int)((bottom - ty) / mMinScale);
    			if (tmin > mMaxSize)
    				tmin = mMaxSize;
    			
    			// Reset to the left margin for each row, because px still holds the previous row's
    			// last cut.
    			px = mSpace;
    			// tmax is passed as min and tmin as max; the returned cut points end at mWidth.
    			ArrayList<Integer> colPointArray = getRandomColPoints(tmax, tmin);
    			int collen = colPointArray.size();
    			
    			// Each cell runs from the previous cut to the next cut minus mSpace. Cells in a
    			// row are therefore separated by mSpace, and the last cell ends mSpace short of
    			// mWidth.
    			for (int j = 0; j < collen; j++)
    			{
    				Rect rect = new Rect();
    				rect.top = ty;
    				rect.bottom = bottom;
    				
    				rect.left = px;
    				px = colPointArray.get(j);
    				rect.right = px - mSpace;
    				
    				// 加入该rect
    				list.add(rect);
    			}
    		}
    	}
    	else if (r == 1) { // 垂直分割
    		// 随机生成宽度，使最左方到最右方的坐标递增
    		ArrayList<Integer> colPointArray = getRandomColPoints(mMinSize, mMaxSize);
    		// Vertical counterpart: first-level cut points across mWidth, with sizes drawn from
    		// mMinSize to mMaxSize.
    		int collen = colPointArray.size();
    		
    		// 对每一列随机生成行的坐标
    		for (int i = 0; i < collen; i++)
    		{
    			// A column runs from the previous cut tx to the new cut minus mSpace.
    			int tx = px;
    			px = colPointArray.get(i);
    			int right = px - mSpace;
    			
    			// 允许缩放的范围
    			int tmax = (int)((right - tx) * mMinScale);
    			// As for rows, the lower bound is raised to mMinSize. Column width 200 gives 150
    			// and 266. Width 100 gives 75, raised here to mMinSize 100, and 133.
    			if (tmax < mMinSize)
    				tmax = mMinSize;
    			int tmin = (int)((right - tx) / mMinScale);
    			if (tmin > mMaxSize)
    				tmin = mMaxSize;
    			
    			// Back to the top margin for each column, since py still holds the previous
    			// column's last cut.
    			py = mSpace;
    			// Cell heights in this column are drawn from tmax to tmin, a range derived from
    			// the column width.
    			ArrayList<Integer> rowPointArray = getRandomRowPoints(tmax, tmin);
    			int rowlen = rowPointArray.size();
    			
    			// Each cell spans the column width and runs from the previous cut to the next cut
    			// minus mSpace.
    			for (int j = 0; j < rowlen; j++)
    			{
    				Rect rect = new Rect();
    				rect.left = tx;
    				rect.right = right;
    				
    				rect.top = py;
    				py = rowPointArray.get(j);
    				rect.bottom = py - mSpace;
    				
    				// 加入该rect
    				list.add(rect);
    			}
    		}
    	}
    	
    	// Cells come out strip by strip, in cut order; this list is empty when the drawn axis has
    	// size 0.
    	return list;
    }
    
    /**
     * 随机生成行数及每行高度
     * @param min,max 每行高度的随机范围
     */
    private ArrayList<Integer> getRandomRowPoints(int min, int max) {
    	// Builds cumulative cut points along the height. Each step adds a random size in [min,
    	// max] plus mSpace, and createRandomLayout later subtracts that mSpace as the gap, so the
    	// drawn size is what the row keeps.
    	ArrayList<Integer> rowPointArray = new ArrayList<Integer>();
    	int point = 0;
    	// Stops once a point reaches or passes mHeight; with mHeight 0 the loop never runs and the
    	// list is empty.
    	while (point < mHeight)
    	{
    		point += random(min, max);
    		point += mSpace;
    		// On overshoot, the final strip is either clipped to mHeight or, when the leftover
    		// after the last cut is under mMinSize, merged into the earlier strips.
    		if (point > mHeight)
    		{
    			// 如果剩下的一块小于一个最小值，就调整前面几块，使总和凑成整个长度
    			if (rowPointArray.size() > 0)
    			{
	    			// s is the space left between the last accepted cut and mHeight.
	    			int s = mHeight - rowPointArray.get(rowPointArray.size() - 1);
	    			if (s < mMinSize)
	    			{
	    				// Spreads the leftover evenly: point i moves by (i + 1) × s/len, so every
	    				// strip grows by s/len, and the last point is set to mHeight to absorb the
	    				// integer-division remainder. For height 500, cuts 210 and 420 and
	    				// leftover 80, s becomes 40 and the cuts become 250 and 500.
	    				s = s / rowPointArray.size();
	    				int len = rowPointArray.size();
	    				for (int i = 0; i < len; i++)
	    				{
	    					if (i == len - 1)
	    						rowPointArray.set(i, mHeight);
	    					else
	    						rowPointArray.set(i, rowPointArray.get(i) + (i + 1) * s);
	    				}
	    				
	    				// Returns early so the short leftover never becomes its own row.
	    				return rowPointArray;
	    			}
    			}
    			
				// A leftover of at least mMinSize, or an overshoot on the very first draw, becomes
				// a final strip ending exactly at mHeight.
				point = mHeight;
    		}
    		
    		// Every path that leaves with entries ends at mHeight, so the last row always reaches
    		// the bottom, minus the gap applied by the caller.
    		rowPointArray.add(point);
    	}
    	
    	return rowPointArray;
    }
    
    /**
     * 随机生成列数及每列宽度
     * @param min,max 每列宽度的随机范围
     */
    private ArrayList<Integer> getRandomColPoints(int min, int max) {
    	// The same algorithm as getRandomRowPoints, applied along mWidth. createRandomLayout uses
    	// it for first-level cuts in vertical mode and for the cells inside each row in horizontal
    	// mode.
    	ArrayList<Integer> colPointArray = new ArrayList<Integer>();
    	int point = 0;
    	while (point < mWidth)
    	{
    		point += random(min, max);
    		point += mSpace;
    		// Overshoot handling mirrors the row version, with mMinSize as the leftover threshold
    		// on this axis as well.
    		if (point > mWidth)
    		{
    			if (colPointArray.size() > 0)
    			{
    				// 如果剩下的一块小于一个最小值，就调整前面几块，使总和凑成整个长度
	    			int s = mWidth - colPointArray.get(colPointArray.size() - 1);
	    			if (s < mMinSize)
	    			{
	    				// Worked case: width 600, cuts 250 and 520, and the next draw overshoots.
	    				// The leftover 80 is under 100, so s becomes 40 and the cuts become 290
	    				// and 600.
	    				s = s / colPointArray.size();
	    				for (int i = 0; i < colPointArray.size(); i++)
	    				{
	    					if (i == colPointArray.size() - 1)
	    						colPointArray.set(i, mWidth);
	    					else
	    						colPointArray.set(i, colPointArray.get(i) + (i + 1) * s);
	    				}
	    				
	    				return colPointArray;
	    			}
    			}
    			
    			// Clips the final strip so the last cut equals mWidth exactly.
    			point = mWidth;
    		}
    		
    		colPointArray.add(point);
    	}
    	
    	return colPointArray;
    }
	
    /*
     * 生成分块的方式，水平或垂直
     */
    private int getLayoutStyle()
    {
    	// random(0, 1) yields only 0 or 1: r × 10 lies in [0, 10), modulo 2 leaves [0, 2), and the
    	// int cast truncates.
    	return random(0, 1);
    }
	
    /**
     * 获取区间[min,max]之间的随机数
     * @param min,max
     * @return 随机数
     */
    public int random(int min, int max) {
    	double r = Math.random();
    	// Scales by ten times the span, wraps with modulo span + 1, and truncates after adding
    	// min. For min 100 and max 300: 200 × r × 10 lies in [0, 2000), modulo 201 lies in [0,
    	// 201), so the result is 100 to 300. When min equals max the product is 0 and min is
    	// returned.
    	r = ((max - min) * r * 10) % (max - min + 1);
    	return (int)(r + min); 
    }
    
    /*
     * 获取当前布局的方向：v垂直，h水平
     */
    public String getStyle() {
    	// Null until the no-argument createRandomLayout runs. createRandomLayout(n) never changes
    	// it, so after a template call it still describes the last random grid.
    	return mLayoutStyle;
    }
    
    /*
     * 总宽度
     */
    public void setWidth(int w) {
    	// Takes effect at the next createRandomLayout call; stored templates are fractions and
    	// need no rebuild.
    	mWidth = w;
    }
    
    public int getWidth() {
    	return mWidth; 
    }
    
    /*
     * 总高度
     */
    public void setHeight(int h) {
    	// Takes effect at the next call, the same as the width; it bounds the row cuts in
    	// horizontal mode and the cell cuts in vertical mode.
    	mHeight = h;
    }
    
    public int getHeight() {
    	return mHeight; 
    }
    
    public void setMaxSize(int size) {
    	// Only affects the no-argument createRandomLayout, as the upper bound for first-level
    	// strips and the cap on each cross-strip bound.
    	mMaxSize = size;
    }
    
    public void setMinSize(int size) {
    	// Besides the lower size bound, this is the leftover threshold in getRandomRowPoints and
    	// getRandomColPoints and the floor for each cross-strip bound.
    	mMinSize = size;
    }
}
