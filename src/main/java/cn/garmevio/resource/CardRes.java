package cn.garmevio.resource;

/**
 * A card: a frame with room for text, stored and listed like the frames.
 */
public class CardRes extends FrameRes
{
	public CardRes()
	{
		super(ResType.CARD.GetValue());
	}
}
