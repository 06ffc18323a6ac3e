package cn.garmevio.puzzles;

import android.graphics.PointF;

import cn.garmevio.MaterialMgr.ResBase;

import java.util.ArrayList;

/**
 * One polygon puzzle layout for a fixed number of pictures: one polygon a picture, in 0..1
 * coordinates of the output, drawn over a background picture or colour, with a foreground picture
 * (pic3_4) on top. Pictures are drawable ids (restype 0) or files.
 */
public class PolygonTemplate extends ResBase
{
	public Object pic3_4;
	public Object backgroud;
	public int clrBackground = 0xffffffff;
	public ArrayList<PointF[]> polygons = new ArrayList<PointF[]>();

	/** Built in, or its pictures are stored here and its polygons are read. */
	@Override
	public boolean isAvailable()
	{
		if(restype == 0)
		{
			return true;
		}
		return polygons.size() > 0 && (pic3_4 == null || isStored(pic3_4)) && (backgroud == null || isStored(backgroud));
	}
}
