/*
 * Chooses a camera picture size and a preview size from the sizes a Camera.Parameters reports, and
 * formats sizes and ratios as display text. The two compute methods first convert both supported
 * lists to MySize, sort them and derive their width/height ratios. They then chain a ratio choice
 * (getBestRatio or getAboutRatio), a picture choice (getBestPicSize, gated by checkSizeValid) and
 * a preview choice (getBestPreSize), and write both sizes into the parameters only once a preview
 * is found. Targets come from the static screenW and screenH, so initScreenWH must run before any
 * selection.
 */
package cn.garmevio.camera3;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import my.RalraLin.TextUtil;

public class CameraSizeUtils
{

	static final int		picPixls				= 640 * 480;//约30万像素
	/**
	 * Tolerance for matching a size's width/height against a target ratio; the float literal is
	 * widened to double, so the bound is near 0.025 rather than exactly 0.025.
	 */
	static final double		ASPECT_TOLERANCE_ZERO	= 0.0250f;
	/**
	 * Equals 0.02 and is used only as the window for getAboutPreSize, when looking for a preview
	 * ratio near an already chosen picture ratio.
	 */
	public static final double		ASPECT_TOLERANCE		= 0.64 / 32;
	/**
	 * Minimum fraction of the largest picture's pixel count that checkSizeValid accepts.
	 */
	static final double		ASPECT_CRITICAL_VALUE	= 0.495;
	/**
	 * Written by initScreenWH and read by the selection methods: screen_ratio is screenH/screenW,
	 * and the preview height cap is twice screenW.
	 */
	public static int		screenW;
	public static int		screenH;
	
	
	/**
	 * 设置屏幕宽高
	 * @param sw 屏幕宽度
	 * @param sh 屏幕高度
	 */
	public static void initScreenWH(int sw,int sh){
		screenH = sh;
		screenW = sw;
	}
	



	/**
	 * @param force43 是否强制使用4:3比例
	 */
	public static Camera.Parameters computePreAndPicSize(Camera.Parameters parameters,boolean force43)
	{
		//======================设置拍照尺寸开始
		List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
		// Both lists go through the same convert, sort and ratio steps; the first picture entry is
		// later taken as the maximum pixel count, so this relies on the sort putting the largest
		// size first.
		List<MySize> pictureMySizes = cameraSizeToMySize(supportedPictureSizes);
		SortHelper.sortByMyBig(pictureMySizes);
		List<Float> picRatios = getSizeRatio(pictureMySizes);
		//-----------------------------设置预览尺寸
		List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

		List<MySize> preViewMySizes = cameraSizeToMySize(supportedPreviewSizes);
		SortHelper.sortByMyBig(preViewMySizes);
		List<Float> preRatios = getSizeRatio(preViewMySizes);
		// Ratios are compared with exact float equality, so the screen-ratio pass only sees ratios
		// that some picture size and some preview size both produce.
		List<Float> sameRatios = getSameRatio(picRatios, preRatios);//选择同时支持的比例：
		// Screen height over width is compared against camera width/height ratios, e.g. a
		// 1080x1920 portrait screen gives 1.7778, the 16:9 camera ratio.
		float screen_ratio = (float) screenH / (float) screenW;
		int mScreenW = screenW;
		
		
		// cameraSizeToMySize never returns null, so an empty supported list skips all selection
		// and the parameters come back unchanged.
		if (pictureMySizes != null && pictureMySizes.size() > 0)
		{
			int maxPicPixls = pictureMySizes.get(0).height * pictureMySizes.get(0).width;//最大的像素
			boolean succed = false;
			float bestRatio;
			if (!force43)//不强制4:3时先按屏幕比例选择
			{
				//==========选取与屏幕比例接近的比例
				bestRatio = getBestRatio(sameRatios, screen_ratio, ASPECT_TOLERANCE_ZERO);
				// Float.MAX_VALUE is the no-match result of the ratio helpers.
				if (bestRatio != Float.MAX_VALUE)
				{
					//==========选取与比例最接近的拍照尺寸
					MySize picSzie = getBestPicSize(pictureMySizes, bestRatio, ASPECT_TOLERANCE_ZERO);
					// Rejects a screen-matching size below 0.495 of the largest picture, e.g.
					// 2048x1536 against 4000x3000 is only 0.26.
					if(checkSizeValid(picSzie,maxPicPixls))
					{
						//===============获取最佳预览尺寸
						MySize preSzie = getBestPreSize(preViewMySizes, bestRatio, ASPECT_TOLERANCE_ZERO, mScreenW);
						if (preSzie != null)
						{
							succed = true;
							parameters.setPictureSize(picSzie.width, picSzie.height);
							parameters.setPreviewSize(preSzie.width, preSzie.height);
						}
					}
				}
				if (!succed)//没有一个接近的尺寸
				{
					// This pass ignores the screen: it walks ratios largest first and keeps the
					// first one whose best picture size passes checkSizeValid.
					bestRatio = getAboutRatio(pictureMySizes, picRatios, screen_ratio, maxPicPixls);
					if (bestRatio != Float.MAX_VALUE)
					{
						//==========选取与比例最接近的拍照尺寸
						MySize picSzie = getBestPicSize(pictureMySizes, bestRatio, ASPECT_TOLERANCE_ZERO);
						if (checkSizeValid(picSzie, maxPicPixls))
						{
							//==========获取预览尺寸要用的比例
							float aboutPreRatio = getAboutPreSize(preRatios, bestRatio, ASPECT_TOLERANCE);
							//===============获取最佳预览尺寸
							MySize preSzie = getBestPreSize(preViewMySizes, aboutPreRatio, ASPECT_TOLERANCE_ZERO, mScreenW);
							if (preSzie != null)
							{
								succed = true;
								parameters.setPictureSize(picSzie.width, picSzie.height);
								parameters.setPreviewSize(preSzie.width, preSzie.height);
							}
						}
					}
				}
			}
			// Also reached directly when force43 is true; this pass skips checkSizeValid, and if
			// it finds nothing the picture and preview sizes stay as they were.
			if (!succed)//没有一个接近的尺寸，退回选择4:3比例
			{
				bestRatio = getBestRatio(picRatios, 1.3333333333333f, ASPECT_TOLERANCE_ZERO);
				if (bestRatio != Float.MAX_VALUE)
				{
					//==========选取与比例最接近的拍照尺寸
					MySize picSzie = getBestPicSize(pictureMySizes, bestRatio, ASPECT_TOLERANCE_ZERO);
					if (picSzie != null)
					{
						//===============获取最佳预览尺寸
						MySize preSzie = getBestPreSize(preViewMySizes, bestRatio, ASPECT_TOLERANCE_ZERO, mScreenW);
						if (preSzie != null)
						{							
							parameters.setPictureSize(picSzie.width, picSzie.height);
							parameters.setPreviewSize(preSzie.width, preSzie.height);
						}
					}
				}
			}
		}
		return parameters;
	}

	/**
	 * 优先选择4:3比例
	 */
	public static Camera.Parameters computePreAndPicSize43(Camera.Parameters parameters,boolean force43)
	{
		//======================设置拍照尺寸开始
		List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
		// Same setup as computePreAndPicSize; only the order of the passes differs.
		List<MySize> pictureMySizes = cameraSizeToMySize(supportedPictureSizes);
		SortHelper.sortByMyBig(pictureMySizes);
		List<Float> picRatios = getSizeRatio(pictureMySizes);
		//-----------------------------设置预览尺寸
		List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();

		
		List<MySize> preViewMySizes = cameraSizeToMySize(supportedPreviewSizes);
		SortHelper.sortByMyBig(preViewMySizes);
		List<Float> preRatios = getSizeRatio(preViewMySizes);
		List<Float> sameRatios = getSameRatio(picRatios, preRatios);//选择同时支持的比例：
		float screen_ratio = (float) screenH / (float) screenW;
		int mScreenW = screenW;
		
		
		if (pictureMySizes != null && pictureMySizes.size() > 0)
		{
			int maxPicPixls = pictureMySizes.get(0).height * pictureMySizes.get(0).width;//最大的像素
			boolean succed = false;
			float bestRatio;
			//----选择4:3比例
			bestRatio = getBestRatio(picRatios, 1.33333333f, ASPECT_TOLERANCE_ZERO);
			if (bestRatio != Float.MAX_VALUE)
			{
				MySize picSzie = getBestPicSize(pictureMySizes, bestRatio, ASPECT_TOLERANCE_ZERO);
				if (picSzie != null)
				{
					MySize preSzie = getBestPreSize(preViewMySizes, bestRatio, ASPECT_TOLERANCE_ZERO, mScreenW);
					if (preSzie != null)
					{
						succed = true;
						parameters.setPictureSize(picSzie.width, picSzie.height);
						parameters.setPreviewSize(preSzie.width, preSzie.height);
					}
				}
			}
			if (!succed)
			{
				//==========选取与屏幕比例接近的比例
				bestRatio = getBestRatio(sameRatios, screen_ratio, ASPECT_TOLERANCE_ZERO);
				if (bestRatio != Float.MAX_VALUE)
				{
					//==========选取与比例最接近的拍照尺寸
					MySize picSzie = getBestPicSize(pictureMySizes, bestRatio, ASPECT_TOLERANCE_ZERO);
					if(checkSizeValid(picSzie,maxPicPixls))
					{
						//===============获取最佳预览尺寸
						MySize preSzie = getBestPreSize(preViewMySizes, bestRatio, ASPECT_TOLERANCE_ZERO, mScreenW);
						if (preSzie != null)
						{
							succed = true;
							parameters.setPictureSize(picSzie.width, picSzie.height);
							parameters.setPreviewSize(preSzie.width, preSzie.height);
						}
					}
				}
				if (!succed)//没有一个接近的尺寸
				{
					bestRatio = getAboutRatio(pictureMySizes, picRatios, screen_ratio, maxPicPixls);
					if (bestRatio != Float.MAX_VALUE)
					{
						//==========选取与比例最接近的拍照尺寸
						MySize picSzie = getBestPicSize(pictureMySizes, bestRatio, ASPECT_TOLERANCE_ZERO);
						if (checkSizeValid(picSzie, maxPicPixls))
						{
							//==========获取预览尺寸要用的比例
							float aboutPreRatio = getAboutPreSize(preRatios, bestRatio, ASPECT_TOLERANCE);
							//===============获取最佳预览尺寸
							MySize preSzie = getBestPreSize(preViewMySizes, aboutPreRatio, ASPECT_TOLERANCE_ZERO, mScreenW);
							if (preSzie != null)
							{
								parameters.setPictureSize(picSzie.width, picSzie.height);
								parameters.setPreviewSize(preSzie.width, preSzie.height);
							}
						}
					}
				}
			}
		}
		return parameters;
	}

	/**
	 * @param mParameters 设置好画面搬的Camera.Parameters
	 * @param mPreferences Local_preferences
	 */
	public static void setSizeToPreferences(Camera.Parameters mParameters,
			SharedPreferences mPreferences) {
		// Saves the raw comma-separated size lists so splitSize can rebuild them later; commit
		// writes synchronously.
		if(mParameters!=null&&mPreferences!=null){
			String strPics = mParameters.get("picture-size-values");
			String strPres = mParameters.get("preview-size-values");
			SharedPreferences.Editor editX = mPreferences.edit();
			editX.putString("local_picture_size_values",strPics);
			editX.putString("local_preview_size_values",strPres);
			editX.commit();
		}				
	}
	
	/**
	 * 从预览尺寸中选出与给定比例最接近的合适预览尺寸
	 */
		public static MySize getPreviewSizeFromPic(List<MySize> preViewSizes,List<MySize> picViewSizes,float aboutPreRatio)
		{
			int mScreenW = screenW;
			// Sorts the caller's list in place, since getBestPreSize takes the first acceptable
			// entry.
			SortHelper.sortByMyBig(preViewSizes);
			MySize preSzie = getBestPreSize(preViewSizes, aboutPreRatio, ASPECT_TOLERANCE_ZERO, mScreenW);
			if (preSzie == null)
			{
				// If no preview fits the exact ratio, the nearest preview ratio within 0.02 is
				// looked up instead; a MAX_VALUE result makes the second lookup return null.
				float aboutRatio = getAboutPreSize(getSizeRatio(preViewSizes), aboutPreRatio, ASPECT_TOLERANCE);
				preSzie = getBestPreSize(preViewSizes, aboutRatio, ASPECT_TOLERANCE_ZERO, mScreenW);
				preSzie = preSzie != null?preSzie:null;
			}
			return preSzie;
		}

	/**
	 * 选择比例
	 */
	public static float getAboutPreSize(List<Float> preRatios, float bestRatio, double rato)
	{
		// Keeps the ratio nearest bestRatio: each hit narrows rato to its own distance, and
		// because of <= a later ratio at equal distance replaces an earlier one. Returns
		// Float.MAX_VALUE if none lies within the starting tolerance.
		float aboutRatio = Float.MAX_VALUE;
		for (Float f : preRatios)
		{
			float f_i = f;
			if (!(Math.abs(f_i - bestRatio) > rato))//是否能接受的
			{
				if (Math.abs(f_i - bestRatio) <= rato)
				{
					rato = Math.abs(f_i - bestRatio);
					aboutRatio = f_i;
				}
			}
		}
		return aboutRatio;
	}

	/**
	 * 将比例排序后，返回第一个拍照尺寸有效的比例
	 */
	public static float getAboutRatio(List<MySize> picSizes, List<Float> picRatios, float screen_ratio, int max)
	{
		List<Float> sortList = new ArrayList<Float>();
		sortList.addAll(picRatios);
		// screen_ratio cancels out of the difference, so this sorts ratios by value, largest
		// first; e.g. 1.333, 1.778, 1.5 becomes 1.778, 1.5, 1.333.
		Collections.sort(sortList, new Comparator<Float>() {
			@Override
			public int compare(Float object1, Float object2)// 实现接口中的方法
			{
				float f1 = object1 - screen_ratio, f2 = object2 - screen_ratio;
				return f1 - f2 > 0 ? -1 : (f1 == f2 ? 0 : 1);
			}
		});

		float curRatio = Float.MAX_VALUE;
		for (Float f : sortList)
		{
			float f_i = f;
			MySize bestSization = getBestPicSize(picSizes, f_i, ASPECT_TOLERANCE_ZERO);
			if (checkSizeValid(bestSization, max))
			{
				curRatio = f_i;
				break;
			}
		}
		return curRatio;
	}
	/**
	 * 若不小于最大像素的0.495则是可用的尺寸
	 * @param curSize 传进来的尺寸
	 * @param maxPixls 最大的像素的尺寸
	 */
	public static boolean checkSizeValid(MySize curSize, int maxPixls)
	{
		float bili = 0;
		// A missing size or a zero maximum returns false before any division. Example: 3264x2448
		// against 4000x3000 gives 0.666, which is accepted.
		if (maxPixls == 0 || curSize==null)
		{
			return false;
		}
		else
		{
			int curPixls = curSize.height * curSize.width;
			bili = ((float) curPixls) / ((float) maxPixls);
			if (bili >= ASPECT_CRITICAL_VALUE)
			{
				return true;
			}
			else
			{
				return false;
			}

		}
	}
	
	/**
	 * 这里选择选择最佳比例的预览尺寸
	 * 只选择小于屏幕尺寸2倍的尺寸
	 * @param preViewMySizes 预览尺寸的列表
	 */
	public static MySize getBestPreSize(List<MySize> preViewMySizes, float bestRatio, double aspect, int mScreenW)
	{
		MySize preSzie = null;
		if (preViewMySizes != null)
		{

			// Returns the first entry in list order that matches the ratio and whose height is at
			// most twice the screen width, e.g. height 2160 or less when screenW is 1080. Zero
			// heights are skipped to avoid dividing by zero.
			for (MySize size : preViewMySizes)
			{
				//预览比例相同
				if (size.height != 0)
				{
					float ratio = (float) size.width / (float) size.height;
					if (!(Math.abs(ratio - bestRatio) > aspect))//是否能接受的
					{
						if (size.height <= mScreenW * 2)//不能大于两倍屏幕的尺寸
						{
							preSzie = size;
							break;
						}
					}
				}
			}
		}
		
		return preSzie;
	}

	/**
	 * 选择最佳比例的拍照尺寸
	 * @param picSizes 拍照尺寸的列表
	 */
	public static MySize getBestPicSize(List<MySize> picSizes, float bestRatio, double aspect)
	{
		MySize picSzie = null;
		if (picSizes != null)
		{
			
			// Takes the first ratio match in list order rather than the closest one, so the
			// caller's sort decides which size wins.
			for (MySize msize : picSizes)
			{
				if (msize.height != 0)
				{
					float ratio = (float) msize.width / (float) msize.height;
					if (!(Math.abs(ratio - bestRatio) > aspect))//是否能接受的
					{
						picSzie = msize;
						break;//直接取最大的那个
					}
				}
			}
		}
		return picSzie;
	}
	/**
	 * 在容差范围内选择与屏幕比例接近的最小比例
	 */
	public static float getBestRatio(List<Float> sameRatios, float screen_ratio, double tolerance)
	{
		float bestRatio = Float.MAX_VALUE;
		//---------选取与(当前屏幕)screen_ratio 比例接近的比例
		for (Float f : sameRatios)
		{
			float f_i = f;
			if (!(Math.abs(f_i - screen_ratio) > tolerance))//是否能接受的
			{
				if (f_i < bestRatio)
				{
					bestRatio = f_i;
				}
			}
		}
		return bestRatio;
	}



	/**
	 * 获取尺寸列表中的所有比例
	 * @param picSizes 尺寸列表
	 * @return	返回尺寸比例列表
	 */
	public static List<Float> getSizeRatio(List<MySize> picSizes)
	{
		List<Float> retList = new ArrayList<Float>();
		// The Bundle acts only as a seen-set keyed by the ratio's string form, so each distinct
		// float ratio is kept once, in first-seen order.
		Bundle bundle = new Bundle();
		if (picSizes != null)
		{
			for (MySize item : picSizes)
			{
				if (item.height != 0)
				{
					//------------------支持的采样比例
					float ratio = (float) item.width / (float) item.height;
					String strR = String.valueOf(ratio);
					if (!bundle.containsKey(strR))
					{
						bundle.putString(strR, strR);
						retList.add(ratio);
					}
				}
			}
		}
		return retList;
	}

	/**
	 * 获取两个列表中完全相同的比例
	 * @param picRatios 拍照比例
	 * @param preRatios 预览比例
	 * @return	返回两组列表中相同的比例
	 */
	public static List<Float> getSameRatio(List<Float> picRatios, List<Float> preRatios)
	{
		List<Float> xratios = new ArrayList<Float>();
		if (picRatios != null && preRatios != null)
		{
			//选择同时支持的比例
			for (Float f : picRatios)
			{
				float ratios = f;
				for (Float tmp : preRatios)
				{
					float preratios = tmp;
					if (ratios == preratios)
					{
						xratios.add(ratios);
					}
				}
			}
		}
		return xratios;
	}

	public static MySize strToSize(String sSize)
	{
		MySize size = null;
		if(sSize != null)
		{
			// Splits at the first 'x', e.g. "1920x1080" gives 1920 by 1080; text without 'x'
			// yields null, and non-numeric parts make parseInt throw NumberFormatException.
			int index = sSize.indexOf('x');
			if(index != -1)
			{
				String w = sSize.substring(0, index);
				String h = sSize.substring(index + 1);
				size = new MySize(Integer.parseInt(w), Integer.parseInt(h));
			}
		}
		return size;
	}
	
	public static ArrayList<MySize> splitSize(String s)
	{
		if(s != null)
		{
			// Parses a comma-separated list such as the stored size-values strings; entries
			// without 'x' are dropped, and an empty result becomes null rather than an empty list.
			StringTokenizer items = new StringTokenizer(s, ",");
			ArrayList<MySize> outList = new ArrayList<MySize>();
			while (items.hasMoreElements()) 
			{
				MySize size = strToSize(items.nextToken());
				if(size != null)
				{
					outList.add(size);
				}
			}
			if(outList.size() == 0)
			{
				outList = null;
			}
			return outList;
		}
		return null;
	}
	public static List<MySize> cameraSizeToMySize(List<Camera.Size> sizeArray) 
	{
		List<MySize> mySizeArray = new ArrayList<MySize>();
		// Null or empty input yields an empty list, never null; each Camera.Size is wrapped in a
		// CameraSize.
		if(sizeArray != null && sizeArray.size() > 0) 
		{
			for(Camera.Size size : sizeArray) 
			{
				mySizeArray.add(new CameraSize(size));
			}
			return mySizeArray;
		}
		return mySizeArray;
	}

	
	public static String getPrintRatioInfo(String info)
	{
		String retInfo = "";			
		// Expects "WxH" text, e.g. "4000x3000" gives "4000x3000(1200万像素)"; empty text or text
		// without 'x' gives an empty string.
		if(TextUtil.isEmpty(info))
		{
			retInfo = "";
		}
		else
		{
			int index = info.indexOf('x');
			if(index == -1)
			{
				retInfo = "";
			}
			else
			{
				String w = info.substring(0, index);
				String h = info.substring(index + 1);
				int width = Integer.parseInt(w);
				int height = Integer.parseInt(h);
				retInfo = String.format("%dx%d(%d万像素)", width, height,computePixel(width, height));
			}
		}		
		return retInfo;
	}
	
	public static int computePixel(int w, int h) 
	{
		int pixel = w * h;
		// Counts pixels in units of 10,000, then rounds to the nearest 1,000 at or above 10,000,
		// to the nearest 100 at or above 100, and to the nearest 10 at or above 10. Values below
		// 10 are kept. Example: 3264x2448 is 7,990,272 pixels, ns 799, rounded to 800.
		int ns = pixel / 10000;//计算万像素
		float ff = ns;
		if (ns >= 10000) 
		{
			ff = ff / 10000f;
			int mod = 10000;
			int a = ns % mod;//获取余数
			int b = ns / mod;//获取商数
			float af = a / 1000f;
			
			int bai_wei = Math.round(af);
			
			ns = b * mod + bai_wei * 1000;
		} 
		else if (ns >= 1000) 
		{
			ff = ff / 1000f;
			int mod = 1000;
			int a = ns % mod;//获取余数
			int b = ns / mod;//获取商数
			float af = a / 100f;
			int bai_wei = Math.round(af);
			ns = b * mod + bai_wei * 100;
		} 
		else if(ns>=100) 
		{
			ff = ff / 100f;
			int bai_wei = Math.round(ff);
			ns = bai_wei * 100;
		}
		else if(ns>=10)
		{
			ff = ff / 10f;
			int shi_wei = Math.round(ff);
			ns = shi_wei * 10;
		}	
		return ns;
	}
	
	
	
	
	public static String getPrintRatio(int w, int h, float screenRatio)
	{
		int ns = calculateGdc(w, h); // 最大公约数
		String RatioInfo;
		// Both sides 0 give a divisor of 0 and an empty string. Otherwise e.g. 4000x3000 reduces
		// by 1000 to 4/3 and gives "1200万像素(4/3)", with "全屏" appended when screenRatio lies within
		// 0.05 of w/h.
		if(ns == 0)
		{
			RatioInfo = "";
		}
		else
		{
			float ratio = (float) w / (float) h;
			RatioInfo = String.format("%d万像素(%s)", computePixel(w, h),getRatioByReference(w / ns, h / ns));
			if(Math.abs(screenRatio - ratio) <= 0.05f)
			{
				RatioInfo += "全屏";
			}
		}
		return RatioInfo;
	}
	
	public static int calculateGdc(int w, int h) { // (辗转相除法)		
		int x = w, y = h;
		if (x < y) {
			int temp = x;
			x = y;
			y = temp;
		}
		// Euclid's algorithm on the larger and smaller value, stopping early if they are equal;
		// 1920 and 1080 give remainders 840, 240, 120, 0 and return 120.
		while (y != 0 && x != y) {
			int k = x % y;
			x = y;
			y = k;
		}
		return x;
	}

	public static String getRatioByReference(int mW, int mH)
	{
		double wh = (double)mW / (double)mH;
		double[] Rates = {5 / 3d, 16 / 9d, 4 / 3d, 3 / 2d, 1d, 11 / 9d, 5 / 4d};
		String[] rateInfo = {"5/3", "16/9", "4/3", "3/2", "1/1", "11/9", "5/4"};
		// Reduced ratios whose terms are both under 20 print as they are, e.g. 16/9. Larger ones
		// take the first table entry within 0.05, so order matters: 854x480 reduces to 427/240 and
		// maps to 16/9, and 1.24 maps to 11/9 before reaching 5/4.
		if(mW < 20 && mH < 20)
		{
			return String.format("%d/%d", mW, mH);
		}
		else{
			for (int i = 0; i < Rates.length; i++) 
			{
				if(Math.abs(wh - Rates[i]) <= 0.05)
				{
					return rateInfo[i];
				}
			}
			
			return String.format("%d/%d", mW, mH);
		}		
	}
	
	public static String printSize(Camera.Size s)
	{
		return s != null ? s.width + "x" + s.height : null;
	}

	public static String sizeToStr(Camera.Size s)
	{
		// Unlike printSize, a null size gives "0x0" instead of null.
		return s != null ? Integer.toString(s.width) + 'x' + Integer.toString(s.height) : "0x0";
	}

	/**
	 * 选择最佳比例的预览尺寸（Point版本，x为宽，y为高）
	 * 只选择小于屏幕尺寸2倍的尺寸
	 */
	public static Point getBestPreSize2(List<Point> sizes, float bestRatio, double aspect, int mScreenW)
	{
		// Same selection as getBestPreSize with x as width and y as height: the first acceptable
		// Point, or null.
		if (sizes != null)
		{
			for (Point size : sizes)
			{
				if (size.y != 0)
				{
					float ratio = (float) size.x / (float) size.y;
					if (!(Math.abs(ratio - bestRatio) > aspect) && size.y <= mScreenW * 2)
					{
						return size;
					}
				}
			}
			return null;
		}
		return null;
	}
}
