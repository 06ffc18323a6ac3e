package cn.garmevio.resource;

/**
 * A puzzle template of the material centre: its layout picture.
 */
public class PuzzleTemplateRes extends PictureRes
{
	public PuzzleTemplateRes()
	{
		super(ResType.PUZZLE_TEMPLATE.GetValue());
	}
}
