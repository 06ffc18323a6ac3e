package my.Gif;

/**
 * Told by a GifDecoder how its parsing goes.
 */
public interface GifAction
{
	/**
	 * parseStatus: whether the data parses so far. frameIndex: the count of frames decoded (1 after
	 * the first), or -1 when the whole file is done.
	 */
	public void parseOk(boolean parseStatus, int frameIndex);
}
