package cn.garmevio.resource;

/**
 * A background for the free puzzle: one picture.
 */
public class PuzzleBkRes extends PictureRes
{
	public PuzzleBkRes()
	{
		super(ResType.PUZZLE_BK.GetValue());
	}
}
