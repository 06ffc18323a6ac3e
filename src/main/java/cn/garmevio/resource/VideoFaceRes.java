package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * A moving sticker for the video camera: layers placed on parts of the face, each an animation of
 * pictures (drawable ids, file paths, or url_imgs on the server) shown for m_interval seconds each.
 */
public class VideoFaceRes extends BaseRes
{
	public static class SubFaceRes
	{
		/** 1 head, 2 eye, 4 nose, 8 mouth, 16 shoulder, 32 foreground, 64 frame. */
		public int m_subType;
		public float m_offsetX;
		public float m_offsetY;
		public float m_scale;
		public Object[] m_imgs;
		public String[] url_imgs;
		public float[] m_interval;
		public int m_tier;
		public int m_cutimg;
		public float m_control;
	}

	public SubFaceRes[] m_res;

	public VideoFaceRes()
	{
		super(ResType.VIDEO_FACE.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return DownloadMgr.VIDEO_FACE_PATH;
	}

	/** The thumbnail first, then every layer's pictures in order. */
	@Override
	public String[] GetUrls(boolean onlyThumb)
	{
		ArrayList<String> out = new ArrayList<String>();
		out.add(url_thumb);
		if(!onlyThumb && m_res != null)
		{
			for(SubFaceRes sub : m_res)
			{
				if(sub != null && sub.url_imgs != null)
				{
					for(String url : sub.url_imgs)
					{
						out.add(url);
					}
				}
			}
		}
		return out.toArray(new String[out.size()]);
	}

	/** Takes the stored files; with all its pictures it becomes a sticker on the SD card. */
	@Override
	public void OnDownloadComplete(DownloadTaskThread.DownloadItem item)
	{
		super.OnDownloadComplete(item);
		if(item.m_onlyThumb || m_res == null)
		{
			return;
		}
		int k = 1;
		for(SubFaceRes sub : m_res)
		{
			if(sub != null && sub.url_imgs != null)
			{
				Object[] imgs = new Object[sub.url_imgs.length];
				for(int i = 0; i < imgs.length; i++)
				{
					imgs[i] = item.m_paths[k++];
				}
				sub.m_imgs = imgs;
			}
		}
		m_type = 2;
	}
}
