/*
 * Runs slow image work on a worker looper and hands each result to a UI handler as a new message
 * with the same what code. Each request object carries its inputs and receives its outputs, a temp
 * file path or a frame bitmap, in its own fields before it is forwarded. The static helpers decode
 * a background picture or build a frame bitmap from the aspect-ratio variant that GetFrameRes
 * picks, optionally drawing text onto it.
 */
package cn.garmevio.advanced;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garmevio.camera4.ImageFile2;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;

import java.util.ArrayList;

import my.zaldeZo.FrameInfo;
import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;

import tian.utils.MyBitmapFactoryV2;

public class AdvancedHandler extends Handler
{
	public static final int MSG_INIT = 1;
	public static final int MSG_CACHE = 2;
	public static final int MSG_UPDATE_FRAME = 64;

	protected Context m_context;
	protected Handler m_UIHandler;

	public AdvancedHandler(Looper looper, Context context, Handler ui)
	{
		super(looper);
		m_context = context;
		m_UIHandler = ui;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case MSG_INIT:
			{
				AdvancedHandler.InitMsg p = (AdvancedHandler.InitMsg)msg.obj;
				msg.obj = null;

				//保存状态
				if(p.m_imgs instanceof ImageFile2)
				{
					((ImageFile2)p.m_imgs).SaveImg2(m_context);
				}

				//保存缩略图
				if(p.m_thumb != null)
				{
					// The thumbnail is written to a temporary file and its path is returned in
					// m_tempPath; with no thumbnail the path stays unset.
					p.m_tempPath = Utils.saveTempImage(p.m_thumb, m_context);
				}

				Message ui_msg = m_UIHandler.obtainMessage();
				ui_msg.obj = p;
				ui_msg.what = MSG_INIT;
				m_UIHandler.sendMessage(ui_msg);
			}
			break;
			case MSG_CACHE:
			{
				AdvancedHandler.CmdMsg p = (AdvancedHandler.CmdMsg)msg.obj;
				msg.obj = null;

				//保存缩略图
				if(p.m_thumb != null)
				{
					p.m_tempPath = Utils.saveTempImage(p.m_thumb, m_context);
				}

				Message ui_msg = m_UIHandler.obtainMessage();
				ui_msg.obj = p;
				ui_msg.what = MSG_CACHE;
				m_UIHandler.sendMessage(ui_msg);
			}
			break;
			case MSG_UPDATE_FRAME:
			{
				AdvancedHandler.FrameMsg p = (AdvancedHandler.FrameMsg)msg.obj;
				msg.obj = null;

				if(p.m_frameInfo != null)
				{
					// The frame is built inside a square whose side is the larger thumbnail
					// dimension, so a 640 by 480 thumbnail gives 640 by 640 bounds.
					int frW2 = 0;
					if(p.m_w > p.m_h)
					{
						frW2 = p.m_w;
					}
					else
					{
						frW2 = p.m_h;
					}

					// With neither name nor text, no extra strings are passed, so a style 4 frame
					// gets default text. Otherwise nulls become empty strings and are passed as
					// name then text, and an empty text still falls back to the default text.
					if(p.m_name == null && p.m_text == null)
					{
						p.m_fThumb = AdvancedHandler.MakeFrame(m_context, p.m_frameInfo, p.m_w, p.m_h, frW2, frW2);
					}
					else
					{
						if(p.m_name == null) p.m_name = "";
						if(p.m_text == null) p.m_text = "";
						p.m_fThumb = AdvancedHandler.MakeFrame(m_context, p.m_frameInfo, p.m_w, p.m_h, frW2, frW2, p.m_name, p.m_text);
					}

					// A reply is sent only when frame info was given; otherwise the request is
					// dropped without a reply.
					Message ui_msg = m_UIHandler.obtainMessage();
					ui_msg.obj = p;
					ui_msg.what = MSG_UPDATE_FRAME;
					m_UIHandler.sendMessage(ui_msg);
				}
			}
			break;
		}
	}

	/**
	 * 加载背景图片
	 */
	public static Bitmap MakeBmp(Context context, Object res, int frW, int frH)
	{
		Bitmap out = null;
		// Only the first element of a RotationImg2 array is used, and any other type of res
		// returns null.
		if(res instanceof RotationImg2[])
		{
			int rotation = ((RotationImg2[])res)[0].m_degree;
			int flip = ((RotationImg2[])res)[0].m_flip;
			Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(context, ((RotationImg2[])res)[0].m_pic, rotation, -1, frW, frH);
			if(temp == null) return null;
			// The decoded bitmap is rebuilt when it needs rotating or flipping or came back larger
			// than frW by frH, and the decoded copy is then recycled.
			if(rotation != 0 || flip != 0 || temp.getWidth() > frW || temp.getHeight() > frH)
			{
				out = MakeBmpV2.CreateBitmapV2(temp, rotation, flip, -1, frW, frH, Bitmap.Config.ARGB_8888);
				temp.recycle();
			}
			else
			{
				// Otherwise the result is made mutable, reusing the decoded bitmap if it already
				// is and copying it to ARGB_8888 if not.
				if(temp.isMutable()) out = temp;
				else
				{
					out = temp.copy(Bitmap.Config.ARGB_8888, true);
					temp.recycle();
				}
			}
		}
		else if(res instanceof ImageFile2)
		{
			Bitmap temp = ((ImageFile2)res).MakeBmp(context, frW, frH);
			if(temp.isMutable()) out = temp;
			else
			{
				out = temp.copy(Bitmap.Config.ARGB_8888, true);
				temp.recycle();
			}
		}

		return out;
	}

	/**
	 * Handles a FrameRes, or a FrameInfo whose res.style is 4, and returns null for anything else.
	 * The variant chosen for the thumbnail's width to height ratio is decoded within frW by frH
	 * and rebuilt at that size, and a failed decode throws with the chosen path.
	 */
	public static Bitmap MakeFrame(Context context, Object info, int thumbW, int thumbH, int frW, int frH, String ...params)
	{
		Bitmap out = null;

		if(info instanceof FrameRes)
		{
			Object img = GetFrameRes(info, (float)thumbW / thumbH);
			Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(context, img, 0, -1, frW, frH);
			if(temp != null)
			{
				out = MakeBmp.CreateBitmap(temp, frW, frH, -1, 0, Bitmap.Config.ARGB_8888);
				temp.recycle();
			}
			else
			{
				throw new RuntimeException("MyLog--Image does not exist! path:" + img);
			}
		}
		else if(info instanceof FrameInfo && ((FrameInfo)info).res.style == 4)
		{
			FrameInfo finfo = (FrameInfo)info;
			Object img = GetFrameRes(info, (float)thumbW / thumbH);
			Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(context, img, 0, -1, frW, frH);
			if(temp != null)
			{
				out = MakeBmp.CreateBitmap(temp, frW, frH, -1, 0, Bitmap.Config.ARGB_8888);
				temp.recycle();

				// Two params with a non-empty second one pass params[1] and then params[0] to
				// drawText; any other shape of params draws the frame's default text.
				if(params != null && params.length == 2 && !params[1].equals(""))
				{
					AdvancedResMgr.s_textDrawer.drawText(context, out, params[1], params[0], finfo.id);
				}
				else
				{
					AdvancedResMgr.s_textDrawer.drawDefaultText(context, out, finfo.id);
				}
			}
			else
			{
				throw new RuntimeException("MyLog--Image does not exist! path:" + img);
			}
		}

		return out;
	}

	/**
	 * 加载相框拉伸不变的图片
	 */
	public static Bitmap MakeFixFrame(Context context, Object info, int outW, int outH, String ...params)
	{
		Bitmap out = null;

		if(info instanceof FrameRes)
		{
			Object img = GetFrameRes(info, (float)outW / outH);
			Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(context, img, 0, -1, outW, outH);
			if(temp != null)
			{
				out = MakeBmp.CreateTensileBitmap(temp, outW, outH, 0, Bitmap.Config.ARGB_8888);
				temp.recycle();
			}
			else
			{
				throw new RuntimeException("MyLog--Image does not exist! path:" + img);
			}
		}
		else if(info instanceof FrameInfo && ((FrameInfo)info).res.style == 4)
		{
			FrameInfo finfo = (FrameInfo)info;
			Object img = GetFrameRes(info, (float)outW / outH);
			Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(context, img, 0, -1, outW, outH);
			if(temp != null)
			{
				out = MakeBmp.CreateTensileBitmap(temp, outW, outH, 0, Bitmap.Config.ARGB_8888);
				temp.recycle();

				if(params != null && params.length == 2 && !params[1].equals(""))
				{
					AdvancedResMgr.s_textDrawer.drawText(context, out, params[1], params[0], finfo.id);
				}
				else
				{
					AdvancedResMgr.s_textDrawer.drawDefaultText(context, out, finfo.id);
				}
			}
			else
			{
				throw new RuntimeException("MyLog--Image does not exist! path:" + img);
			}
		}

		return out;
	}

	/**
	 * 获取相框图
	 */
	public static Object GetFrameRes(Object info, float w_h_s)
	{
		Object out = null;

		ArrayList<Object> objs = new ArrayList<Object>();
		ArrayList<Float> ss = new ArrayList<Float>();

		if(info instanceof FrameRes)
		{
			FrameRes finfo = (FrameRes)info;
			if(!AdvancedResMgr.IsNull(finfo.f16_9))
			{
				objs.add(finfo.f16_9);
				ss.add(16f / 9f);
			}
			if(!AdvancedResMgr.IsNull(finfo.f4_3))
			{
				objs.add(finfo.f4_3);
				ss.add(4f / 3f);
			}
			if(!AdvancedResMgr.IsNull(finfo.f1_1))
			{
				objs.add(finfo.f1_1);
				ss.add(1f);
			}
			if(!AdvancedResMgr.IsNull(finfo.f3_4))
			{
				objs.add(finfo.f3_4);
				ss.add(3f / 4f);
			}
			if(!AdvancedResMgr.IsNull(finfo.f9_16))
			{
				objs.add(finfo.f9_16);
				ss.add(9f / 16f);
			}
		}
		else if(info instanceof FrameInfo)
		{
			FrameInfo finfo = (FrameInfo)info;
			if(!AdvancedResMgr.IsNull(finfo.res.f16_9))
			{
				objs.add(finfo.res.f16_9);
				ss.add(16f / 9f);
			}
			if(!AdvancedResMgr.IsNull(finfo.res.f4_3))
			{
				objs.add(finfo.res.f4_3);
				ss.add(4f / 3f);
			}
			if(!AdvancedResMgr.IsNull(finfo.res.f1_1))
			{
				objs.add(finfo.res.f1_1);
				ss.add(1f);
			}
			if(!AdvancedResMgr.IsNull(finfo.res.f3_4))
			{
				objs.add(finfo.res.f3_4);
				ss.add(3f / 4f);
			}
			if(!AdvancedResMgr.IsNull(finfo.res.f9_16))
			{
				objs.add(finfo.res.f9_16);
				ss.add(9f / 16f);
			}
		}

		int index = ImageUtils.GetScale(w_h_s, ss);
		if(index >= 0)
		{
			out = objs.get(index);
		}

		return out;
	}

	public static class InitMsg extends AdvancedHandler.CmdMsg
	{
		public Object m_imgs;
	}

	public static class CmdMsg
	{
		public Bitmap m_thumb;
		public String m_tempPath; //返回数据
	}

	/**
	 * m_w and m_h are the thumbnail size, which sets both the frame ratio and the square decode
	 * bounds.
	 */
	public static class FrameMsg
	{
		public Object m_frameInfo;
		public String m_text;
		public String m_name;
		public int m_w;
		public int m_h;

		public Bitmap m_fThumb;//返回数据
	}
}
