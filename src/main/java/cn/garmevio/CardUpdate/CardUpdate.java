package cn.garmevio.CardUpdate;

import cn.garmevio.ResV2.ResBaseV2;

import java.io.InputStream;
import java.util.ArrayList;

import my.FrameUpdate.FrameUpdate;
import my.zaldeZo.FrameInfo;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;
import tian.utils.MyNetCore;

/**
 * Downloads the cards (style 4 frames) from the server's card list; they are kept with the
 * frames in Configure.
 */
public class CardUpdate extends FrameUpdate
{
	protected static CardUpdate s_instance;

	public CardUpdate(String xmlUrl, String tinyxmlUrl, String localDir)
	{
		super(xmlUrl, tinyxmlUrl, localDir);
	}

	public static CardUpdate getInstance()
	{
		if(s_instance == null)
		{
			String url = MyNetCore.GetPocoUrl(PocoCamera.main, "http://img-m.vendor.example/mtmpfile/API/camera/camera_cards.json");
			s_instance = new CardUpdate(url, url, Utils.getSdcardPath() + "/beautyCamera/appdata/framev2");
		}
		return s_instance;
	}

	/** The card list is read as the frame list; what it holds are cards. */
	@Override
	protected ArrayList<ResBaseV2> parseXml(InputStream is, boolean bTiny)
	{
		ArrayList<ResBaseV2> out = super.parseXml(is, bTiny);
		for(int i = 0; out != null && i < out.size(); i++)
		{
			((FrameInfo)out.get(i)).res.style = 4;
		}
		return out;
	}
}
