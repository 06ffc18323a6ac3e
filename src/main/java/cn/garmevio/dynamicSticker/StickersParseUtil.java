package cn.garmevio.dynamicSticker;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A moving sticker kept in a folder: one sub-folder a face part ("head", "ear", "eye", "face",
 * "nose", "mouth", "neck", "shoulder", "frame", "foreground"), its pictures the frames in name
 * order. A sub-folder named part_LOCATE (e.g. "head_Left") places the part by that Locate.
 */
public class StickersParseUtil
{
	/** Where a part sits by the face. */
	public enum Locate
	{
		Center, Left, Right, Left_Top, Right_Top, Bottom, WithMouth
	}

	protected HashMap<String, StickerEntity> m_stickers = new HashMap<String, StickerEntity>();

	public StickersParseUtil(Context context, String folderPath)
	{
		File[] parts = new File(folderPath).listFiles();
		for(int i = 0; parts != null && i < parts.length; i++)
		{
			String[] frames = parts[i].list();
			if(frames == null || frames.length == 0)
			{
				continue;
			}
			Arrays.sort(frames);
			StickerEntity sticker = new StickerEntity();
			sticker.setContext(context);
			String[] name = parts[i].getName().split("_", 2);
			if(name.length > 1)
			{
				sticker.setLocate(Locate.valueOf(name[1]));
			}
			for(String frame : frames)
			{
				sticker.addResource(new File(parts[i], frame).getPath());
			}
			m_stickers.put(name[0], sticker);
		}
	}

	public HashMap<String, StickerEntity> getStickers()
	{
		return m_stickers;
	}

	/** The pictures are decoded for each draw and recycled after it: only the parts are let go. */
	public void recycleAll()
	{
		m_stickers.clear();
	}
}
