/*
 * Builds retouched bitmaps on a worker thread in fixed stages (colour, face shaping, makeup, blur
 * and dark corner, then filter) and posts each result to a UI handler. MSG_INIT runs every stage
 * on a decoded thumbnail that InitParams prepares, and caches the image after colour (m_colorBmp)
 * and after shaping (m_shapeBmp). MSG_CYC_QUEUE takes one CmdMsg from m_queue and restarts from
 * the stage that command changes: colour from the original, shape from m_colorBmp, makeup or
 * filter from m_shapeBmp. MSG_SAVE and MSG_CANCEL empty the queue and recycle both caches, so
 * queued shape, makeup and filter commands need a later init or colour step to rebuild them.
 */
package cn.garmevio.beautify2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garmevio.camera4.ImageFile2;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.image.filter;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ProcessQueue;

import java.util.ArrayList;

import my.zaldeZo.RotationImg2;
import my.zaldeZo.Utils;

import tian.utils.MyBitmapFactoryV2;

/**
 * handleMessage runs on the looper passed to the constructor. Results are posted to m_UIHandler
 * under the same what code, except queue results, which go out as MSG_UPDATE_UI.
 */
public class BeautifyHandler2 extends Handler
{
	public static final int MSG_INIT = 1;
	public static final int MSG_SAVE = 4;
	/**
	 * Each message of this kind takes at most one item from m_queue; when the queue is empty
	 * nothing is posted back.
	 */
	public static final int MSG_CYC_QUEUE = 8;
	public static final int MSG_CANCEL = 32;
	public static final int MSG_UPDATE_UI = 16;// 以队列形式同步更新UI

	protected Context m_context;
	protected Handler m_UIHandler;

	/**
	 * Read by MSG_CYC_QUEUE through GetItem and emptied by MSG_SAVE (when ready) and MSG_CANCEL.
	 */
	public ProcessQueue m_queue = null;

	/**
	 * The looper decides which thread runs the image work; UIHandler receives every reply.
	 */
	public BeautifyHandler2(Looper looper, Context context, Handler UIHandler)
	{
		super(looper);
		m_context = context;
		m_UIHandler = UIHandler;

		// 初始化绘图队列
		m_queue = new ProcessQueue();
	}


	///////////////////////////////////////////////////////////////////////////////////////////////////

	@SuppressWarnings({"unchecked", "ConstantConditions"})
	@Override
	public void handleMessage(Message msg)
	{
		// Codes other than the four handled here are ignored without a reply.
		switch(msg.what)
		{
			case MSG_INIT:
			{
				// 获取要处理的参数数据
				InitMsg params = (InitMsg)msg.obj;
				// Clears the Message's own reference so that, once the looper recycles it, it no
				// longer keeps the params and their bitmaps alive.
				msg.obj = null;

				//进行一系列的图像处理
				Bitmap thumb = params.m_thumb;
				Bitmap tempBmp = null;

				//预先人脸检测
				FaceDataV2.CheckFace(m_context, thumb);
				//颜色处理
				Bitmap colorBmp;
				// Only colour id 8329 passes the light, blur and hue values; every other id uses
				// the short overload. The thumbnail is copied so it stays unchanged as the base
				// for the blend below.
				if(params.m_colorUri == 8329)
				{
					colorBmp = ImageProcessor.ConversionImgColorCache(m_context, true, thumb.copy(Bitmap.Config.ARGB_8888, true), params.m_colorUri, params.m_lightValue, params.m_blurValue, params.m_hueValue);
				}
				else
				{
					colorBmp = ImageProcessor.ConversionImgColorCache(m_context, true, thumb.copy(Bitmap.Config.ARGB_8888, true), params.m_colorUri);
				}
				//混合颜色
				if(params.m_colorUri != 8328 && params.m_colorAlpha > 0 && params.m_colorAlpha < 100)
				{
					//精准微调模式
					if(params.m_colorUri == 9216)
					{
						// Here and in DrawMask below, the untouched thumb and the converted colour
						// image are mixed at m_colorAlpha.
						tempBmp = filter.crazyBeautyMicroAdjust(thumb, colorBmp, params.m_colorAlpha, 1);
					}
					else
					{
						tempBmp = ImageProcessor.DrawMask(true, thumb, colorBmp, params.m_colorAlpha);
					}
				}
				else
				{
					// Reached for id 8328, or when alpha is not strictly between 0 and 100; for
					// example both 0 and 100 keep the converted image unblended.
					tempBmp = colorBmp;
				}
				//缓存一张彩图
				m_colorBmp = tempBmp.copy(Bitmap.Config.ARGB_8888, true);

				//大眼、瘦脸
				DoAllFaceFeature(m_context, tempBmp, params.m_slimDatas, params.m_slimToolDatas, params.m_acneDatas, params.m_faceLocalData);
				//缓存一张美型图
				m_shapeBmp = tempBmp.copy(Bitmap.Config.ARGB_8888, true);

				//彩妆
				if((FaceDataV2.RAW_ALL_POS_MULTI != null) && params.m_faceLocalData.m_faceNum > 0)
				{
					// This path gates makeup on the face count, while the queue paths check that
					// the makeup arrays are non-null.
					for(int i = 0; i < params.m_faceLocalData.m_faceNum; i++)
					{
						BeautifyResMgr2.MakeupAlpha alpha = params.m_faceLocalData.m_makeupAlphas_multi[i];
						float asetA = params.m_faceLocalData.m_asetAlpha_multi[i];
						// Turns the per-face overall strength into a factor in 0..1 when it is
						// stored as 0..100.
						asetA /= 100;
						// Each part alpha is scaled and rounded half up, e.g. eyebrow 80 with
						// overall 50 gives 80 * 0.5 + 0.5 = 40.5, cast to 40.
						ImageProcessor.DoMakeup(m_context, i, tempBmp, params.m_faceLocalData.m_makeupDatas_multi[i], (int)(alpha.m_eyebrowAlpha * asetA + 0.5f), (int)(alpha.m_eyeAlpha * asetA + 0.5f), (int)(alpha.m_kohlAlpha * asetA + 0.5f), (int)(alpha.m_eyelashUpAlpha * asetA + 0.5f), (int)(alpha.m_eyelashDownAlpha * asetA + 0.5f), (int)(alpha.m_eyelineUpAlpha * asetA + 0.5f), (int)(alpha.m_eyelineDownAlpha * asetA + 0.5f), (int)(alpha.m_cheekAlpha * asetA + 0.5f), (int)(alpha.m_lipAlpha * asetA + 0.5f));
					}
				}

				//虚化
				if(params.m_hasBlur)
				{
					// Blur and dark corner return the bitmap that replaces tempBmp for the later
					// stages.
					tempBmp = filter.circleBlur(tempBmp, m_context);
				}
				//暗角
				if(params.m_hasDark)
				{
					tempBmp = filter.darkCorner(tempBmp, m_context);
				}
				//滤镜
				if(params.m_filterUri != 0 && params.m_filterAlpha > 0 && params.m_filterAlpha < 100)
				{
					// The filter is applied to a copy so DrawMask2 can mix the filtered and
					// unfiltered images at m_filterAlpha; the intermediate is recycled because
					// only the blend is kept.
					Bitmap filterBmp = ImageProcessor.ConversionImgFilter(m_context, tempBmp.copy(Bitmap.Config.ARGB_8888, true), params.m_filterUri);
					tempBmp = ImageProcessor.DrawMask2(tempBmp, filterBmp, params.m_filterAlpha);
					filterBmp.recycle();
				}
				else
				{
					// Runs for id 0 and for alpha outside the open range 0..100, applying the
					// filter at full strength straight onto tempBmp.
					tempBmp = ImageProcessor.ConversionImgFilter(m_context, tempBmp, params.m_filterUri);
				}

				//贴图饰品
				if(params.s_pendantDatas != null)
				{
					// Pendant images are decoded into their m_bmp fields here, on the worker
					// thread, before the reply is sent.
					InitPendantData(m_context, params.s_pendantDatas);
				}

				//回写图片（for文件地址模式）
				if(params.m_imgs instanceof ImageFile2)
				{
					((ImageFile2)params.m_imgs).SaveImg2(m_context);
				}

				//返回主线程
				params.m_thumb = tempBmp;
				// The same params object goes back with m_thumb now pointing at the processed
				// image instead of the decoded thumbnail.
				Message ui_msg = m_UIHandler.obtainMessage();
				ui_msg.obj = params;
				ui_msg.what = msg.what;
				m_UIHandler.sendMessage(ui_msg);
			}
			break;
			// When m_ready is false the params go back unchanged and m_saveBmp is left as the
			// sender set it.
			case MSG_SAVE:
			{
				//获取要处理的参数数据
				SaveMsg params = (SaveMsg)msg.obj;
				msg.obj = null;
				//清空所有队列
				if(params.m_ready)
				{
					// Emptying the queue first means later MSG_CYC_QUEUE messages find nothing and
					// post nothing while the output is taken.
					m_queue.ClearAll();
					if(m_colorBmp != null)
					{
						m_colorBmp.recycle();
						m_colorBmp = null;
					}
					if(m_shapeBmp != null)
					{
						m_shapeBmp.recycle();
						m_shapeBmp = null;
					}
					//从View里取出要输出的图片
					params.m_saveBmp = params.m_view.GetOutputBmp(params.m_size);
				}
				//返回主线程
				Message ui_msg = m_UIHandler.obtainMessage();
				ui_msg.obj = params;
				ui_msg.what = msg.what;
				m_UIHandler.sendMessage(ui_msg);
			}
			break;

			// The three branches start from progressively later stages, so each command redoes
			// only its own stage and those after it.
			case MSG_CYC_QUEUE:
			{
				//队列节点
				CmdMsg item = (CmdMsg)m_queue.GetItem();
				// A null item means nothing is pending; no UI update is sent.
				if(item != null)
				{
					Bitmap tempBmp;

					switch(item.m_type)
					{
						// A colour change invalidates both caches, so they are recycled before
						// being rebuilt from the item's original bitmap.
						case CmdMsg.CMD_COLOR:
						{
							//清空其余两张原始图
							if(m_colorBmp != null)
							{
								m_colorBmp.recycle();
								m_colorBmp = null;
							}
							if(m_shapeBmp != null)
							{
								m_shapeBmp.recycle();
								m_shapeBmp = null;
							}

							//颜色处理
							Bitmap colorBmp;
							// Same colour and blend rules as MSG_INIT, but the base is
							// item.m_orgBmp instead of the thumbnail.
							if(item.m_colorUri == 8329)
							{
								colorBmp = ImageProcessor.ConversionImgColorCache(m_context, true, item.m_orgBmp.copy(Bitmap.Config.ARGB_8888, true), item.m_colorUri, item.m_lightValue, item.m_blurValue, item.m_hueValue);
							}
							else
							{
								colorBmp = ImageProcessor.ConversionImgColorCache(m_context, true, item.m_orgBmp.copy(Bitmap.Config.ARGB_8888, true), item.m_colorUri);
							}
							//混合颜色
							if(item.m_colorUri != 8328 && item.m_colorAlpha > 0 && item.m_colorAlpha < 100)
							{
								//精准微调模式
								if(item.m_colorUri == 9216)
								{
									tempBmp = filter.crazyBeautyMicroAdjust(item.m_orgBmp, colorBmp, item.m_colorAlpha, 1);
								}
								else
								{
									tempBmp = ImageProcessor.DrawMask(true, item.m_orgBmp, colorBmp, item.m_colorAlpha);
								}
							}
							else
							{
								tempBmp = colorBmp;
							}
							//缓存一张彩图
							m_colorBmp = tempBmp.copy(Bitmap.Config.ARGB_8888, true);

							//大眼、瘦脸
							DoAllFaceFeature(m_context, tempBmp, item.m_slimDatas, item.m_slimToolDatas, item.m_acneDatas, item.m_faceLocalData);
							//缓存一张美型图
							m_shapeBmp = tempBmp.copy(Bitmap.Config.ARGB_8888, true);

							//彩妆
							if((FaceDataV2.RAW_ALL_POS_MULTI != null) && item.m_faceLocalData.m_makeupDatas_multi != null && item.m_faceLocalData.m_makeupAlphas_multi != null)
							{
								// The loop is bounded by m_faceNum, so the makeup, alpha and
								// overall-strength arrays must hold at least that many entries.
								for(int i = 0; i < item.m_faceLocalData.m_faceNum; i++)
								{
									BeautifyResMgr2.MakeupAlpha alpha = item.m_faceLocalData.m_makeupAlphas_multi[i];
									float asetA = item.m_faceLocalData.m_asetAlpha_multi[i];
									asetA /= 100;
									ImageProcessor.DoMakeup(m_context, i, tempBmp, item.m_faceLocalData.m_makeupDatas_multi[i], (int)(alpha.m_eyebrowAlpha * asetA + 0.5f), (int)(alpha.m_eyeAlpha * asetA + 0.5f), (int)(alpha.m_kohlAlpha * asetA + 0.5f), (int)(alpha.m_eyelashUpAlpha * asetA + 0.5f), (int)(alpha.m_eyelashDownAlpha * asetA + 0.5f), (int)(alpha.m_eyelineUpAlpha * asetA + 0.5f), (int)(alpha.m_eyelineDownAlpha * asetA + 0.5f), (int)(alpha.m_cheekAlpha * asetA + 0.5f), (int)(alpha.m_lipAlpha * asetA + 0.5f));
								}
							}

							//虚化
							if(item.m_hasBlur)
							{
								tempBmp = filter.circleBlur(tempBmp, m_context);
							}
							//暗角
							if(item.m_hasDark)
							{
								tempBmp = filter.darkCorner(tempBmp, m_context);
							}
							//滤镜
							if(item.m_filterUri != 0 && item.m_filterAlpha > 0 && item.m_filterAlpha < 100)
							{
								Bitmap filterBmp = ImageProcessor.ConversionImgFilter(m_context, tempBmp.copy(Bitmap.Config.ARGB_8888, true), item.m_filterUri);
								tempBmp = ImageProcessor.DrawMask2(tempBmp, filterBmp, item.m_filterAlpha);
								filterBmp.recycle();
							}
							else
							{
								tempBmp = ImageProcessor.ConversionImgFilter(m_context, tempBmp, item.m_filterUri);
							}
							//图片效果图入栈
							item.m_thumb = tempBmp;
						}
						break;

						// Needs m_colorBmp from an earlier MSG_INIT or CMD_COLOR; without it
						// m_thumb is left as sent, yet the UI message below still goes out.
						case CmdMsg.CMD_SHAPE:
							if(m_shapeBmp != null)
							{
								m_shapeBmp.recycle();
								m_shapeBmp = null;
							}
							if(m_colorBmp != null)
							{
								// Works on a copy so the colour cache stays intact for the next
								// shape command.
								tempBmp = m_colorBmp.copy(Bitmap.Config.ARGB_8888, true);

								//大眼、瘦脸
								DoAllFaceFeature(m_context, tempBmp, item.m_slimDatas, item.m_slimToolDatas, item.m_acneDatas, item.m_faceLocalData);
								//缓存一张美型图
								m_shapeBmp = tempBmp.copy(Bitmap.Config.ARGB_8888, true);

								//彩妆
								if((FaceDataV2.RAW_ALL_POS_MULTI != null) && item.m_faceLocalData.m_makeupDatas_multi != null && item.m_faceLocalData.m_makeupAlphas_multi != null)
								{
									for(int i = 0; i < item.m_faceLocalData.m_faceNum; i++)
									{
										BeautifyResMgr2.MakeupAlpha alpha = item.m_faceLocalData.m_makeupAlphas_multi[i];
										float asetA = item.m_faceLocalData.m_asetAlpha_multi[i];
										asetA /= 100;
										ImageProcessor.DoMakeup(m_context, i, tempBmp, item.m_faceLocalData.m_makeupDatas_multi[i], (int)(alpha.m_eyebrowAlpha * asetA + 0.5f), (int)(alpha.m_eyeAlpha * asetA + 0.5f), (int)(alpha.m_kohlAlpha * asetA + 0.5f), (int)(alpha.m_eyelashUpAlpha * asetA + 0.5f), (int)(alpha.m_eyelashDownAlpha * asetA + 0.5f), (int)(alpha.m_eyelineUpAlpha * asetA + 0.5f), (int)(alpha.m_eyelineDownAlpha * asetA + 0.5f), (int)(alpha.m_cheekAlpha * asetA + 0.5f), (int)(alpha.m_lipAlpha * asetA + 0.5f));
									}
								}

								//虚化
								if(item.m_hasBlur)
								{
									tempBmp = filter.circleBlur(tempBmp, m_context);
								}
								//暗角
								if(item.m_hasDark)
								{
									tempBmp = filter.darkCorner(tempBmp, m_context);
								}
								//滤镜
								if(item.m_filterUri != 0 && item.m_filterAlpha > 0 && item.m_filterAlpha < 100)
								{
									Bitmap filterBmp = ImageProcessor.ConversionImgFilter(m_context, tempBmp.copy(Bitmap.Config.ARGB_8888, true), item.m_filterUri);
									tempBmp = ImageProcessor.DrawMask2(tempBmp, filterBmp, item.m_filterAlpha);
									filterBmp.recycle();
								}
								else
								{
									tempBmp = ImageProcessor.ConversionImgFilter(m_context, tempBmp, item.m_filterUri);
								}
								//图片效果图入栈
								item.m_thumb = tempBmp;
							}
							break;

						// Makeup comes before the filter, so a filter change must also redo
						// makeup, blur and dark corner from the shape cache.
						case CmdMsg.CMD_MAKEUP:
						case CmdMsg.CMD_FILTER:
							if(m_shapeBmp != null)
							{
								// Copying leaves m_shapeBmp reusable; if it is null, m_thumb is
								// not set but the UI update is still sent.
								tempBmp = m_shapeBmp.copy(Bitmap.Config.ARGB_8888, true);

								// 彩妆
								if(FaceDataV2.RAW_ALL_POS_MULTI != null && item.m_faceLocalData.m_makeupDatas_multi != null && item.m_faceLocalData.m_makeupAlphas_multi != null)
								{
									for(int i = 0; i < item.m_faceLocalData.m_faceNum; i++)
									{
										BeautifyResMgr2.MakeupAlpha alpha = item.m_faceLocalData.m_makeupAlphas_multi[i];
										float asetA = item.m_faceLocalData.m_asetAlpha_multi[i];
										asetA /= 100;
										ImageProcessor.DoMakeup(m_context, i, tempBmp, item.m_faceLocalData.m_makeupDatas_multi[i], (int)(alpha.m_eyebrowAlpha * asetA + 0.5f), (int)(alpha.m_eyeAlpha * asetA + 0.5f), (int)(alpha.m_kohlAlpha * asetA + 0.5f), (int)(alpha.m_eyelashUpAlpha * asetA + 0.5f), (int)(alpha.m_eyelashDownAlpha * asetA + 0.5f), (int)(alpha.m_eyelineUpAlpha * asetA + 0.5f), (int)(alpha.m_eyelineDownAlpha * asetA + 0.5f), (int)(alpha.m_cheekAlpha * asetA + 0.5f), (int)(alpha.m_lipAlpha * asetA + 0.5f));
									}
								}

								//虚化
								if(item.m_hasBlur)
								{
									tempBmp = filter.circleBlur(tempBmp, m_context);
								}
								//暗角
								if(item.m_hasDark)
								{
									tempBmp = filter.darkCorner(tempBmp, m_context);
								}
								//滤镜
								if(item.m_filterUri != 0 && item.m_filterAlpha > 0 && item.m_filterAlpha < 100)
								{
									Bitmap filterBmp = ImageProcessor.ConversionImgFilter(m_context, tempBmp.copy(Bitmap.Config.ARGB_8888, true), item.m_filterUri);
									tempBmp = ImageProcessor.DrawMask2(tempBmp, filterBmp, item.m_filterAlpha);
									filterBmp.recycle();
								}
								else
								{
									tempBmp = ImageProcessor.ConversionImgFilter(m_context, tempBmp, item.m_filterUri);
								}

								//图片效果图入栈
								item.m_thumb = tempBmp;
							}
							break;
					}

					//通知UI更新图片
					Message msg2 = m_UIHandler.obtainMessage();
					// The UI side reads the result from item.m_thumb; it is posted for every
					// dequeued item, even when no branch produced an image.
					msg2.obj = item;
					msg2.what = MSG_UPDATE_UI;
					m_UIHandler.sendMessage(msg2);
				}
			}
			break;

			// Drops pending commands and both caches, then replies with MSG_CANCEL and no obj.
			case MSG_CANCEL:
				m_queue.ClearAll();
				if(m_colorBmp != null)
				{
					m_colorBmp.recycle();
					m_colorBmp = null;
				}
				if(m_shapeBmp != null)
				{
					m_shapeBmp.recycle();
					m_shapeBmp = null;
				}
				Message ui_msg = m_UIHandler.obtainMessage();
				ui_msg.what = msg.what;
				m_UIHandler.sendMessage(ui_msg);
				break;
		}
	}


	/**
	 * Built by the caller and passed through InitParams, which sets m_thumb; MSG_INIT then reads
	 * the colour, face, effect and filter settings and returns this object with m_thumb replaced
	 * by the result.
	 */
	public static class InitMsg
	{
		public Object m_imgs;
		public Bitmap m_thumb;
		public int m_frW;
		public int m_frH;
		public int m_layoutMode;
		public int m_colorUri;
		public int m_lightValue;
		public int m_blurValue;
		public int m_hueValue;
		public int m_colorAlpha;
		public ArrayList<BeautifyPage2.LineData> m_slimDatas;
		public ArrayList<BeautifyPage2.LineData> m_slimToolDatas;
		public ArrayList<BeautifyPage2.PointData> m_acneDatas;
		public FaceLocalData m_faceLocalData;
		public boolean m_hasBlur;
		public boolean m_hasDark;
		public int m_filterUri;
		public int m_filterAlpha;
		public ArrayList<BeautifyView.MakeupShape> s_pendantDatas;
	}

	/**
	 * m_ready decides whether the queue is cleared and m_saveBmp is rendered from m_view at
	 * m_size.
	 */
	public static class SaveMsg
	{
		public BeautifyView m_view;
		public Bitmap m_saveBmp;
		public boolean m_ready;
		public int m_size;
	}

	/**
	 * m_type chooses where MSG_CYC_QUEUE restarts the stages; the result is returned in m_thumb.
	 */
	public static class CmdMsg
	{
		public static final int CMD_COLOR = 1;

		public static final int CMD_SHAPE = 2;

		public static final int CMD_MAKEUP = 4;

		public static final int CMD_FILTER = 8;

		public int m_type;// CMD_COLOR CMD_SHAPE CMD_MAKEUP CMD_FILTER

		/**
		 * Read only by CMD_COLOR as the base of the whole stage sequence.
		 */
		public Bitmap m_orgBmp;

		public Bitmap m_thumb;

		public int m_time;

		public int m_colorUri;

		public int m_lightValue;

		public int m_blurValue;

		public int m_hueValue;

		public int m_colorAlpha;

		public ArrayList<BeautifyPage2.LineData> m_slimDatas;

		public ArrayList<BeautifyPage2.LineData> m_slimToolDatas;

		public ArrayList<BeautifyPage2.PointData> m_acneDatas;

		public FaceLocalData m_faceLocalData;

		public boolean m_hasBlur;

		public boolean m_hasDark;

		public int m_filterUri;
		public int m_filterAlpha;
	}

	/**
	 * Image after colour and blending but before face shaping; base for CMD_SHAPE. Set by MSG_INIT
	 * and CMD_COLOR, recycled by save, cancel and CMD_COLOR.
	 */
	public Bitmap m_colorBmp;

	/**
	 * Image after face shaping but before makeup; base for CMD_MAKEUP and CMD_FILTER.
	 */
	public Bitmap m_shapeBmp;


	///////////////////////////////////////////////////////////////////////////////////

	public static Bitmap DoAllFaceFeature(Context context, Bitmap bmp, ArrayList<BeautifyPage2.LineData> slimDatas, ArrayList<BeautifyPage2.LineData> slimToolDatas, ArrayList<BeautifyPage2.PointData> acneDatas, FaceLocalData faceLocalData)
	{
		// Returns bmp as given when it is null or no face is recorded; faceLocalData itself must
		// be non-null.
		Bitmap effictBmp = bmp;

		// Order: slimming, slim tool, per-face shape, acne removal, then per-face nose, bright
		// eye, big eye, eye bags and smile, each only when its level is above 0.
		if(effictBmp != null && faceLocalData.m_faceNum > 0)
		{
			//瘦脸
			effictBmp = ImageProcessor.Slim(context, effictBmp, slimDatas);
			//瘦脸工具
			effictBmp = ImageProcessor.SlimTool(context, effictBmp, slimToolDatas);

			//脸部类型
			for(int i = 0; i < faceLocalData.m_faceNum; i++)
			{
				// Face shape also requires the landmark arrays to exist.
				if(faceLocalData.GetFaceLevel(i) > 0)
				{
					if(FaceDataV2.RAW_FACE_POS_MULTI != null)
					{
						effictBmp = ImageProcessor.ConversionImgShape(context, i, effictBmp, faceLocalData.m_faceType_multi[i], faceLocalData.GetFaceLevel(i));
					}
				}
			}

			//消除痘痘
			effictBmp = ImageProcessor.DelAcne(context, effictBmp, acneDatas);

			//美鼻、眼睛、微笑
			{
				for(int i = 0; i < faceLocalData.m_faceNum; i++)
				{
					// Each face i is passed its landmark array RAW_FACE_POS_MULTI[i] together with
					// that array's length.
					if(FaceDataV2.RAW_FACE_POS_MULTI != null && FaceDataV2.RAW_FACE_POS_MULTI.length > 0)
					{
						//进行美鼻
						if(faceLocalData.m_highNoseLevel_multi[i] > 0)
						{
							effictBmp = filter.BaseHno(effictBmp, FaceDataV2.RAW_FACE_POS_MULTI[i], FaceDataV2.RAW_FACE_POS_MULTI[i].length, faceLocalData.m_highNoseLevel_multi[i]);
						}
						//亮眼
						if(faceLocalData.m_brightEyeLevel_multi[i] > 0)
						{
							effictBmp = filter.brightEye(effictBmp, FaceDataV2.RAW_FACE_POS_MULTI[i], FaceDataV2.RAW_FACE_POS_MULTI[i].length, faceLocalData.m_brightEyeLevel_multi[i]);
						}
						//大眼
						if(faceLocalData.m_bigEyeLevel_multi[i] > 0)
						{
							effictBmp = filter.bigeye(effictBmp, FaceDataV2.RAW_FACE_POS_MULTI[i], FaceDataV2.RAW_FACE_POS_MULTI[i].length, faceLocalData.m_bigEyeLevel_multi[i]);
						}
						//去眼袋
						if(faceLocalData.m_eyeBagsLevel_multi[i] > 0)
						{
							effictBmp = filter.remove_circle(effictBmp, FaceDataV2.RAW_FACE_POS_MULTI[i], FaceDataV2.RAW_FACE_POS_MULTI[i].length, faceLocalData.m_eyeBagsLevel_multi[i]);
						}
						//微笑
						if(faceLocalData.m_smileLevel_multi[i] > 0)
						{
							effictBmp = filter.smile(effictBmp, FaceDataV2.RAW_FACE_POS_MULTI[i], FaceDataV2.RAW_FACE_POS_MULTI[i].length, faceLocalData.m_smileLevel_multi[i]);
						}
					}
				}
			}
			return effictBmp;
		}
		return effictBmp;
	}


	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static float GetImgScale(Context context, Object imgs, int layoutMode)
	{
		// An ImageFile2 is unwrapped to its raw RotationImg2 array so both input kinds are
		// measured the same way.
		if(imgs instanceof ImageFile2)
		{
			imgs = ((ImageFile2)imgs).GetRawImg();
		}

		Object image = imgs;
		int degree = 0;
		if(imgs instanceof RotationImg2[])
		{
			image = ((RotationImg2[])imgs)[0].m_pic;
			degree = ((RotationImg2[])imgs)[0].m_degree;
		}

		// Integer division rounds the angle toward zero to a multiple of 90, e.g. 100 becomes 90
		// and -100 becomes -90.
		degree = degree / 90 * 90;


		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the size is read; no pixels are decoded.
		opts.inJustDecodeBounds = true;

		// The source may be a file path, a resource id or encoded bytes.
		if(image instanceof String)
		{
			Utils.decodeFile((String)image, opts, false);
		}
		else if(image instanceof Integer)
		{
			BitmapFactory.decodeResource(context.getResources(), (Integer)image, opts);
		}
		else if(image instanceof byte[])
		{
			BitmapFactory.decodeByteArray((byte[])image, 0, ((byte[])image).length, opts);
		}

		int showW = opts.outWidth;
		int showH = opts.outHeight;

		// For 90 or 270 degrees width and height are swapped without a temporary, e.g. 4000x3000
		// gives 7000 then h=4000, w=3000.
		if(degree % 180 != 0)
		{
			//交换w h
			showW += showH;
			showH = showW - showH;
			showW -= showH;
		}
		float imgscale = -1;
		// Mode 4 gives 4:3 and mode 5 gives 16:9, each flipped to match the image's orientation;
		// e.g. a 3000x4000 portrait in mode 4 gives 0.75. Mode 7 gives 1.
		switch(layoutMode)
		{
			case 4:
				if(showW > showH)
				{
					imgscale = 4 / 3f;
				}
				else
				{
					imgscale = 3 / 4f;
				}
				break;
			case 5:
				if(showW > showH)
				{
					imgscale = 16 / 9f;
				}
				else
				{
					imgscale = 9 / 16f;
				}
				break;
			case 7:
				imgscale = 1;
				break;
			// Every other mode, 0 included, returns -1.
			default:
				// 取景框比例为0
				if(layoutMode == 0)
				{
					imgscale = -1;
				}
				break;
		}
		return imgscale;
	}

	/**
	 * Decodes the first image with its rotation, flip and the scale from GetImgScale into
	 * params.m_thumb, which MSG_INIT needs. The context must be an Activity because of the cast; a
	 * failed decode or any other m_imgs type throws RuntimeException.
	 */
	public static void InitParams(Context context, InitMsg params)
	{
		float layoutScale = GetImgScale(context, params.m_imgs, params.m_layoutMode);

		Bitmap bmp = null;

		if(params.m_imgs instanceof ImageFile2)
		{
			ImageFile2 file = (ImageFile2)params.m_imgs;
			RotationImg2[] imgArr = file.GetRawImg();
			Object image = imgArr[0].m_pic;
			int degree = imgArr[0].m_degree;
			int flip = imgArr[0].m_flip;

			bmp = MyBitmapFactoryV2.DecodeShowImage((Activity)context, image, degree, layoutScale, flip);

			if(bmp == null)
			{
				throw new RuntimeException("MyLog--Image data does not exist!");
			}
		}
		else if(params.m_imgs instanceof RotationImg2[])
		{
			int degree = ((RotationImg2[])params.m_imgs)[0].m_degree;
			int flip = ((RotationImg2[])params.m_imgs)[0].m_flip;

			bmp = MyBitmapFactoryV2.DecodeShowImage((Activity)context, ((RotationImg2[])params.m_imgs)[0].m_pic, degree, layoutScale, flip);


			if(bmp == null)
			{
				throw new RuntimeException("MyLog--Image does not exist! path:" + ((RotationImg2[])params.m_imgs)[0].m_pic);
			}
		}
		else
		{
			throw new RuntimeException("MyLog--Image type error!");
		}

		params.m_thumb = bmp;
	}

	/**
	 * Each shape's m_ex source is decoded at m_w by m_h and then fitted to exactly that size as
	 * ARGB_8888; the intermediate is recycled, and items whose decode returns null keep their old
	 * m_bmp.
	 */
	public static void InitPendantData(Context context, ArrayList<? extends ShapeEx> datas)
	{
		if(datas != null)
		{
			int len = datas.size();

			for(int i = 0; i < len; i++)
			{
				ShapeEx item = datas.get(i);

				Bitmap tmp = MyBitmapFactoryV2.MyDecodeImage(context, item.m_ex, 0, -1, item.m_w, item.m_h);
				if(tmp != null)
				{
					Bitmap bmp = MakeBmp.CreateFixBitmap(tmp, item.m_w, item.m_h, 2, 0, Bitmap.Config.ARGB_8888);
					tmp.recycle();
					item.m_bmp = bmp;
				}
			}
		}
	}
}
