package cn.garmevio.resource;

/**
 * A decoration (pendant) placed on the photo: one picture.
 */
public class DecorateRes extends PictureRes
{
	public DecorateRes()
	{
		super(ResType.DECORATE.GetValue());
	}
}
