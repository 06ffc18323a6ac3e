package my.zaldeZo;

/**
 * What an edit did to the photo, handed from the editing page to SavePage and the share page:
 * the colour effect (its uri) at its strength in percent, and the beauty settings.
 */
public class EffectInfo
{
	public int effect;
	/** A new effect is shown at full strength. */
	public int effectValue = 100;
	public int light;
	public int blur;
	public int hue;
}
