/*
 * Draws animated face stickers onto an Android Canvas each frame, placing them from face-tracking
 * data held in a FacePoints object. A sticker set is loaded by one of the two setStickers
 * overloads into a static map keyed by part name ("head", "eye", "mouth" and so on). The overload
 * used also decides which renderer drawStickers calls: VideoFaceRes sets go to the width/height
 * form of drawStickers3D1_v2, folder sets go to drawStickers3D1. setFacePointData supplies the
 * landmarks that the renderers read on the next draw, and init must supply the Context that
 * stickers and the save-mode watermark use. The 3D renderers tilt and rotate face-attached parts
 * about landmark 24, restore the canvas, and then draw neck, shoulder and full-screen layers in
 * plain canvas coordinates.
 */
package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import cn.garmevio.resource.VideoFaceRes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class VideoUtil {
	private static final String TAG = "bbb";
	/**
	 * Set by init and never cleared; handed to StickersParseUtil, to every sticker through
	 * setContext on each draw, and used to decode the watermark resource.
	 */
	private static Context mContext;
	/**
	 * Only the folder overload of setStickers creates this parser; it is kept so recycleOld can
	 * release its resources when the set changes, and the VideoFaceRes overload leaves it null.
	 */
	private static StickersParseUtil stikers;
	/**
	 * Part name to sticker entity for the active set. Null means no set is loaded, which makes
	 * most renderers return true before drawing anything.
	 */
	private static HashMap<String, StickerEntity> mStickers;//用来绘制的
	/**
	 * Id of the loaded set, starting at -1. A load is skipped only when the id matches and
	 * mStickers is non-null, so the first call always loads because the map starts null.
	 */
	private static int stickerId = -1;
	/**
	 * True after the VideoFaceRes overload and false after the folder overload; drawStickers
	 * branches on this to pick the renderer that fits how the set was described.
	 */
	private static boolean newType = false;//新模式

	/**
	 * Lazily created, shared objects reused across frames: an anti-alias and bitmap-filter draw
	 * filter, and the Camera and Matrix that build the 3D face transform.
	 */
	private static DrawFilter mDrawFilter;
	private static Camera mCamera;
	private static Matrix mMatrix;
	/**
	 * When true, every renderer that reaches the face branch draws the face rectangle and points
	 * instead of stickers and returns true.
	 */
	private static boolean isTest = false;//测试画框和点

	public static void init(Context context){
		mContext = context;
	}

	/**
	 * Releases the parser from a folder load and drops the reference. Entities built by the
	 * VideoFaceRes overload are not touched here, because no parser owns them.
	 */
	private static void recycleOld(){
		if(stikers != null) {
			stikers.recycleAll();
			stikers = null;
		}
	}

	public static void setStickers(int id, String folderPath) {
		// Reloads only when the id changes or nothing is loaded. For example, calling twice with
		// id 5 loads once, but calling again with id 5 after a null folder reloads, because the
		// map was set to null.
		if(id!=stickerId || mStickers==null){
			recycleOld();
			// A null folder clears the set, so later draws return early while stickerId still
			// records the requested id.
			if(folderPath==null){
				mStickers=null;
			}else{
				stikers = new StickersParseUtil(mContext, folderPath);
				mStickers = stikers.getStickers();
			}
			stickerId = id;
			newType = false;
		}
	}

	/**
	 * Builds the sticker map directly from a VideoFaceRes description instead of parsing a folder.
	 * Each sub-resource becomes one StickerEntity keyed by the part name its subtype maps to.
	 */
	public static void setStickers(int id, VideoFaceRes stickerRes) {
		// Uses the same reload rule as the folder overload. An empty or null resource leaves
		// mStickers null, so calling again with the same id rebuilds it.
		if(id!=stickerId || mStickers==null){
			recycleOld();
			if(stickerRes==null || stickerRes.m_res==null || stickerRes.m_res.length==0){
				Log.i(TAG, "-------111---init-------------");
				mStickers=null;
			}else{
				mStickers = new HashMap<String, StickerEntity>();
				// Null entries in m_res are skipped, so a partly filled array still yields a map
				// of whichever entries are present.
				for(int i=0; i<stickerRes.m_res.length; i++){
					VideoFaceRes.SubFaceRes tempSticker = stickerRes.m_res[i];
					if(tempSticker != null){
						String type = null;
						// Maps each single-bit subtype to one of seven part names; any other
						// value, including combined bits, leaves type null so the entry is
						// dropped. The other part names the renderers look up never come from this
						// overload and are simply absent.
						switch (tempSticker.m_subType){
							case 0x01:
								type = "head";//头发or帽子
								break;
							case 0x02:
								type = "eye";//眼睛
								break;
							case 0x04:
								type = "nose";//鼻子
								break;
							case 0x08:
								type = "mouth";//嘴巴
								break;
							case 0x10:
								type = "shoulder";//肩膀
								break;
							case 0x20:
								type = "foreground";//全屏底贴
								break;
							case 0x40:
								type = "frame";//全屏顶贴
								break;
							default:
								break;
						}
						if(type != null){
							// Copies placement (offsets, scale), animation frames and their
							// intervals, the cut-image flag and m_control into the entity. The v2
							// renderers read transX and transY as fractions of the sticker's
							// scaled size.
							StickerEntity sticker = new StickerEntity();
							sticker.setTransX(tempSticker.m_offsetX);
							sticker.setTransY(tempSticker.m_offsetY);
							sticker.setScale(tempSticker.m_scale);
							// Both copy loops test the array for null inside the loop condition,
							// so a missing image or interval array adds nothing and raises no
							// error.
							for(int j=0; tempSticker.m_imgs!=null && j<tempSticker.m_imgs.length; j++){
								sticker.addResource(tempSticker.m_imgs[j]);
							}
							for(int j=0; tempSticker.m_interval!=null && j<tempSticker.m_interval.length; j++){
								sticker.addFrameTime(tempSticker.m_interval[j]);
							}
							sticker.setCutimg(tempSticker.m_cutimg);
							sticker.setMinScale(tempSticker.m_control);
							Log.i(TAG, type + ":" + sticker.toString());
							// When two sub-resources map to the same part name, put keeps the
							// later one and the earlier entity is discarded.
							mStickers.put(type, sticker);
						}
					}
				}
			}
			Log.i(TAG, "----------init finish-------------");
			stickerId = id;
			newType = true;
		}
	}

	public static int getStickerId() {
		return stickerId;
	}

	/**
	 * Latest face-tracking result. Renderers read it on every draw; when it is null, or its rect
	 * or points are null, only the full-screen layers and the watermark are drawn.
	 */
	private static FacePoints mFacePointsData;
	public static void setFacePointData(FacePoints data){
		mFacePointsData = data;
	}

	private static Paint mPaint;
	/**
	 * Lazily builds the red 3-px stroke paint used for debug drawing. It must run before
	 * drawRectAndPoints, which draws with mPaint and does not create it.
	 */
	private static void getPaint(){
		if(mPaint == null){
			mPaint = new Paint();
			mPaint.setStrokeWidth(3);
			mPaint.setAntiAlias(true);//反锯齿
			mPaint.setARGB(255, 255, 0, 0);
			mPaint.setStyle(Paint.Style.STROKE);
		}
	}

	/**
	 * isSave from the previous drawStickers call. The renderers read it to add the watermark, to
	 * shrink the head slightly and to drop face rotation while saving.
	 */
	private static boolean isSaveMode;
	/**
	 * Entry point for each frame. isSave selects save mode, and isCallDraw is passed through to
	 * every sticker's getNextBitmap.
	 */
	public static void drawStickers(Canvas canvas, boolean isCallDraw, boolean isSave){
		// Restarts every sticker's animation only on the switch from preview into save mode. Later
		// save frames leave isSaveMode unchanged, so the restart happens once per save.
		if(isSave && isSaveMode!=isSave && mStickers!=null){
			Iterator<Map.Entry<String, StickerEntity>> iter = mStickers.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, StickerEntity> entry = iter.next();
				StickerEntity se = entry.getValue();
				if(se != null){
					se.restart();
				}
			}
		}
		isSaveMode = isSave;
		// newType picks the renderer that matches how the set was loaded. Sets from VideoFaceRes
		// use fractional offsets; folder sets use locate and anchor-point fields.
		if(newType) {
			if(isSaveMode){
				// In save mode the reference size is the canvas itself, while in preview it is the
				// screen size. baseScale is always the screen height-to-width ratio; for example,
				// a 1080x1920 screen gives 1.777.
				drawStickers3D1_v2(canvas.getWidth(), canvas.getHeight(), Utils.getScreenH()*1.0f/Utils.getScreenW(), canvas, isCallDraw);
			}else {
				drawStickers3D1_v2(Utils.getScreenW(), Utils.getScreenH(), Utils.getScreenH()*1.0f/Utils.getScreenW(), canvas, isCallDraw);
			}
		}else{
			drawStickers3D1(canvas, isCallDraw);
		}
	}

	/**
	 * Scales first, then skews, then translates, so (transX, transY) is the top-left corner of the
	 * scaled bitmap. A 200-px-wide bitmap at scale 0.5 placed at (100, 50) covers x 100 to 200.
	 */
	private static void drawBitmap(Canvas canvas, Bitmap bmp, float scaleX, float scaleY, float skewX, float skewY, float transX, float transY, boolean needRecycle){
		Matrix matrix = new Matrix();//创建矩阵
		matrix.postScale(scaleX, scaleY);
		matrix.postSkew(skewX, skewY);
		matrix.postTranslate(transX, transY);//初始化位置
		canvas.drawBitmap(bmp, matrix, null);//绘制 人脸贴图
		// Recycles after drawing only when the sticker says its frames are single-use, so a shared
		// frame is not freed under later draws.
		if(needRecycle && bmp != null && !bmp.isRecycled()){
			bmp.recycle();
		}
	}

	/**
	 * Flat renderer: it rotates the canvas about a landmark and places each part with a top-left
	 * position taken from landmarks and the sticker's anchor fractions. Returns true when there is
	 * no set or in test mode, and false otherwise, even when nothing matched.
	 */
	public static boolean drawStickers2D(Canvas canvas, boolean isCallDraw){
		if(mStickers == null){
			return true;
		}else if(mDrawFilter == null){
			mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG); //抗锯齿
		}
		// The filter stays set on the caller's canvas after this method returns.
		canvas.setDrawFilter(mDrawFilter);
		if(isTest){
			getPaint();
			// Test mode needs mFacePointsData to be non-null here, because this branch runs before
			// the null check below.
			drawRectAndPoints(canvas, mFacePointsData.getRect(), mFacePointsData.getPoints());
			return true;
		}
		Rect mFaceRect;
		PointF[] mFacePoints;
		StickerEntity sticker;
		Bitmap bmp;
		// Sentinel for "no mouth point known". The bottom sticker's WithMouth case compares
		// against it to decide whether to follow the mouth horizontally.
		float mirrorX = -10000;
		float curX, curY;
		int newW;
		float matrixX, left, top;
		if(mFacePointsData != null) {
			mFaceRect = mFacePointsData.getRect();
			mFacePoints = mFacePointsData.getPoints();
			if(mFaceRect != null && mFacePoints != null){
				float rotate = mFacePointsData.getRotate();
				mFacePointsData.getSkewX();
				mFacePointsData.getSkewY();
				// Landmark 24 is the pivot for rotation and the horizontal centre for most parts.
				curX = mFacePoints[24].x;
				curY = mFacePoints[24].y;
				// A landmark at exactly (0, 0) is treated as missing, and the face rectangle's
				// centre is used instead. For example, a rect from 100 to 300 gives x 200; the sum
				// is halved in integer arithmetic before becoming a float.
				if(curX == 0 && curY == 0){
					curX = (mFaceRect.left + mFaceRect.right)/2;
					curY = (mFaceRect.top + mFaceRect.bottom)/2;
				}
				// Everything drawn until the matching negative rotate follows the head tilt; neck
				// and shoulder are drawn after it, upright.
				canvas.rotate(rotate, curX, curY);
				mirrorX = mFacePoints[29].x;//嘴中的点

		//头
				sticker = mStickers.get("head");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()){
						// The head sticker's width follows getHeadWidth. In the Center case, only
						// the span between anchors P1x and P2x (fractions of bitmap width) is
						// matched to that width.
						newW = (int) mFacePointsData.getHeadWidth();
						matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
						left = 0;
						top = 0;
						if(sticker.getLocate() == StickersParseUtil.Locate.Center) {
							// For example, head width 300, bitmap 500 wide, P1x 0.2 and P2x 0.8
							// give a 300-px span, so scale 1.0 and newW 500. left is then curX -
							// 250, and top lifts the bitmap so its P1y row sits on the hairline.
							float bmpHeadW = (sticker.getP2x() - sticker.getP1x()) * bmp.getWidth();//有些有空余，有些没空余，需要处理
							if(bmpHeadW > 0){
								matrixX = newW*1.0f/bmpHeadW;
								newW = (int)(bmp.getWidth()*matrixX);
							}
							left = (int)(curX - newW / 2);
							top = (int)(mFacePointsData.getHairLine() - bmp.getHeight()*matrixX*sticker.getP1y());
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left){
							matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
							left = (int)(curX - mFacePointsData.getHeadWidth()/2 - newW);
							top = (int)(mFacePointsData.getHairLine() - bmp.getHeight()*matrixX*sticker.getP1y());
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right_Top){
							matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
							// Right_Top starts the bitmap at the head's right edge minus half its
							// own width, so it straddles that edge.
							left = (int)(mFacePointsData.getHeadWidth()/2 + curX - newW/2);
							top = (int)(mFacePointsData.getHairLine() - bmp.getHeight()*matrixX*sticker.getP1y());
						}
						drawBitmap(canvas, bmp, matrixX, matrixX, 0, 0, left, top, sticker.needRecycle());
					}
				}
		//耳朵
				sticker = mStickers.get("ear");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) mFacePointsData.getHeadWidth();
						matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
						// The ear sizing follows the head sizing. Its horizontal position is then
						// multiplied by the sticker's transX factor, so a transX of 1 leaves the
						// centred position unchanged.
						float bmpEarW = (sticker.getP2x() - sticker.getP1x()) * bmp.getWidth();//有些有空余，有些没空余，需要处理
						if(bmpEarW > 0){
							matrixX = newW*1.0f/bmpEarW;
							newW = (int)(bmp.getWidth()*matrixX);
						}
						left = (curX - newW/2)*sticker.getTransX();
						top = mFacePointsData.getHairLine() - bmp.getHeight()*matrixX*sticker.getP1y();
						drawBitmap(canvas, bmp, matrixX, matrixX, 0, 0, left, top, sticker.needRecycle());
					}
				}
		//眼睛
				sticker = mStickers.get("eye");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						// The default width is the distance between landmarks 10 and 17. The
						// Center case instead uses landmarks 14 to 19 times the sticker scale,
						// matched to the anchor span.
						newW = (int) FacePoints.getDistance(mFacePoints[10], mFacePoints[17]);
						matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
						left = 0;
						top = 0;
						if(sticker.getLocate() == StickersParseUtil.Locate.Center) {
							int bmpEyeW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
							if(bmpEyeW > 0){
								newW = (int) (FacePoints.getDistance(mFacePoints[14], mFacePoints[19])*sticker.getScale());
								matrixX = newW*1.0f/bmpEyeW;
								newW = (int)(bmp.getWidth()*matrixX);
							}
							left = (int) (curX - newW / 2);
							// Center raises the eye sticker by the distance from landmark 10 to
							// 12, then aligns its P1y row to that height.
							top = (int) (curY - FacePoints.getDistance(mFacePoints[10], mFacePoints[12]) - bmp.getHeight() * matrixX * sticker.getP1y());
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left_Top){
							// Left_Top draws at natural size with the bitmap's bottom-right corner
							// on landmark 14. Left, Right and Right_Top leave left and top at 0.
							newW = bmp.getWidth();
							matrixX = 1;
							left = (int) (mFacePoints[14].x - newW);
							top = (int) (mFacePoints[14].y - bmp.getHeight());
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right_Top){

						}
						drawBitmap(canvas, bmp, matrixX, matrixX, 0, 0, left, top, sticker.needRecycle());
					}
				}
		//额头(眉毛)
				sticker = mStickers.get("face");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						// The face sticker's width is the distance from landmark 33 to 34 times
						// the scale. It is centred on the pivot with its P1y row at the pivot
						// height.
						newW = (int) (FacePoints.getDistance(mFacePoints[33], mFacePoints[34])*sticker.getScale());
						matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
						int bmpFaceW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
						if(bmpFaceW > 0){
							matrixX = newW*1.0f/bmpFaceW;
							newW = (int)(bmp.getWidth()*matrixX);
						}
						left = curX - newW/2;
						top = curY - bmp.getHeight()*matrixX*sticker.getP1y();
						drawBitmap(canvas, bmp, matrixX, matrixX, 0, 0, left, top, sticker.needRecycle());
					}
				}
		//鼻子
				sticker = mStickers.get("nose");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						// The nose is sized from the face rectangle's width times the scale. Both
						// coordinates are multiplied by the transX and transY factors, which scale
						// the position about the canvas origin rather than offset it.
						newW = (int) ((mFaceRect.right - mFaceRect.left)*sticker.getScale());
						matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
						left = (curX - newW / 2) * sticker.getTransX();
						top = (int)((curY - bmp.getHeight()*matrixX/2) * sticker.getTransY());
						drawBitmap(canvas, bmp, matrixX, matrixX, 0, 0, left, top, sticker.needRecycle());
					}
				}
		//嘴
				sticker = mStickers.get("mouth");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						// The mouth width is the distance between landmarks 25 and 27. A bitmap
						// narrower than that is drawn at natural size, so mouth stickers are
						// scaled down to fit but never up.
						newW = (int) FacePoints.getDistance(mFacePoints[25], mFacePoints[27]);
						matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
						left = 0;
						top = 0;
						if(bmp.getWidth() < newW){
							newW = bmp.getWidth();
							matrixX = 1;
						}
						if(sticker.getLocate() == StickersParseUtil.Locate.Center) {
							int bmpMouthW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
							if(bmpMouthW > 0){
								matrixX = newW*1.0f/bmpMouthW;
								newW = (int)(bmp.getWidth()*matrixX);
							}
							// Center centres the scaled bitmap on landmark 29, both horizontally
							// and vertically.
							left = (int) (mFacePoints[29].x - newW / 2);
							top = (int) (mFacePoints[29].y - bmp.getHeight()*matrixX/2);
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left_Top){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right){
							// Right draws at natural size with the bitmap's right edge at 97% of
							// landmark 27's x and its top on landmark 29.
							newW = bmp.getWidth();
							matrixX = 1;
							left = (int) (mFacePoints[27].x*0.97f - newW);
							top = (int) (mFacePoints[29].y);
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right_Top){
							// Right_Top keeps the width set above but forces scale 1, placing the
							// bitmap's bottom-left corner on landmark 29.
							matrixX = 1;
							left = (int) (mFacePoints[29].x);
							top = (int) (mFacePoints[29].y - bmp.getHeight());
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Bottom){
							// Bottom first lets a bitmap wider than the mouth keep its natural
							// width, then matches the anchor span to that width and hangs the P1y
							// row on landmark 29.
							if(bmp.getWidth() > newW){
								newW = bmp.getWidth();
								matrixX = 1;
							}
							int bmpMouthW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
							if(bmpMouthW > 0){
								matrixX = newW*1.0f/bmpMouthW;
								newW = (int)(bmp.getWidth()*matrixX);
							}
							left = (int) (mFacePoints[29].x - newW / 2);
							top = (int) (mFacePoints[29].y - bmp.getHeight()*matrixX*sticker.getP1y());
						}
						drawBitmap(canvas, bmp, matrixX, matrixX, 0, 0, left, top, sticker.needRecycle());
					}
				}

				// Undoes the face rotation with the same pivot, so neck, shoulder and the
				// full-screen layers below are unrotated.
				canvas.rotate(-rotate, curX, curY);
		//脖子
				sticker = mStickers.get("neck");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) (FacePoints.getDistance(mFacePoints[33], mFacePoints[34])*sticker.getScale());
						matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
						left = curX - newW/2;
						// The neck is placed below the face rectangle by twice the distance from
						// landmark 24 to 23, using the top-left placement of drawBitmap.
						top = mFaceRect.bottom + FacePoints.getDistance(mFacePoints[24], mFacePoints[23]) * 2;
						drawBitmap(canvas, bmp, matrixX, matrixX, 0, 0, left, top, sticker.needRecycle());
					}
				}
		//肩膀
				sticker = mStickers.get("shoulder");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = bmp.getWidth();
						// A shoulder bitmap wider than the canvas is cut to two thirds of the
						// canvas width, using integer division first. For example, 1000 gives 333
						// * 2 = 666.
						if(newW > canvas.getWidth()){
							newW = canvas.getWidth()/3*2;
						}
						matrixX = newW*1.0f/bmp.getWidth();
						// Centred horizontally on the canvas. Vertically it sits below the pivot
						// by 1.4 times the distance from landmark 30 to 24.
						left = (canvas.getWidth()-newW)/2;
						top = curY + FacePoints.getDistance(mFacePoints[30], mFacePoints[24]) * 1.4f;
						drawBitmap(canvas, bmp, matrixX, matrixX, 0, 0, left, top, sticker.needRecycle());
					}
				}
			}
		}
		// This layer is looked up outside the face branch, so it is drawn even without face data;
		// it is stretched to full canvas width at the top-left corner.
		sticker = mStickers.get("top");
		if(sticker != null){
			sticker.setContext(mContext);
			bmp = sticker.getNextBitmap(isCallDraw);
			if(bmp!=null && !bmp.isRecycled()) {
				newW = canvas.getWidth();
				matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
				left = 0;
				top = 0;
				drawBitmap(canvas, bmp, matrixX, matrixX, 0, 0, left, top, sticker.needRecycle());
			}
		}
		sticker = mStickers.get("bottom");
		if(sticker!=null){
			sticker.setContext(mContext);
			sticker.setTest(true);
			bmp = sticker.getNextBitmap(isCallDraw);
			if(bmp!=null && !bmp.isRecycled()) {
				// For example, on a 720-px canvas a 400-px bitmap (more than 360) is stretched to
				// 720, while a 300-px one stays at natural size.
				if(bmp.getWidth() > canvas.getWidth()/2){
					newW = canvas.getWidth();
				}else{
					newW = bmp.getWidth();
				}
				matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
				left = 0;
				top = 0;
			    if(sticker.getLocate() == StickersParseUtil.Locate.Center){
			        // Center aligns the scaled bitmap's bottom edge with the canvas bottom.
			        top = canvas.getHeight() - bmp.getHeight()*matrixX;
			    }else if(sticker.getLocate() == StickersParseUtil.Locate.Bottom){
			        // Bottom uses half the canvas width, centred, and aligns the P1y row with the
			        // canvas bottom.
			        newW = canvas.getWidth()/2;
			        matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
			        left = (canvas.getWidth() - newW)/2;
			        top = canvas.getHeight() - bmp.getHeight()*matrixX*sticker.getP1y();
			    }else if(sticker.getLocate() == StickersParseUtil.Locate.WithMouth) {
			        // WithMouth width is canvas/3 in integer arithmetic, times 1.5. For example,
			        // 720 gives 240 * 1.5 = 360; it follows the mouth's x only when a mouth point
			        // was read this frame.
			        newW = (int)(canvas.getWidth()/3*1.5f);
			        matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
			        if(mirrorX != -10000) {
				        left = mirrorX - newW / 2;
			        }
			        top = canvas.getHeight() - bmp.getHeight()*matrixX*sticker.getP1y();
			    }
				drawBitmap(canvas, bmp, matrixX, matrixX, 0, 0, left, top, sticker.needRecycle());
			}
		}
		// Returns false whenever a sticker set exists and test mode is off, whether or not any
		// part was drawn.
		return false;
	}

	private static Paint bluePaint;
	/**
	 * Lazily creates the 5-px blue stroke paint. drawPoints and drawPoints2 use it without
	 * creating it, so this must have run first.
	 */
	private static void initPaint(){
		if(bluePaint == null){
			bluePaint = new Paint();
			bluePaint.setStrokeWidth(5); //线的宽度
			bluePaint.setAntiAlias(true);//反锯齿
			bluePaint.setColor(Color.rgb(57, 138, 243));
			bluePaint.setStyle(Paint.Style.STROKE); //设置空心
		}
	}

	/**
	 * Draws the face rectangle and the raw points in red and the rectangle's centre in blue. It
	 * requires getPaint to have run and mFacePointsData to be non-null, and it returns true on
	 * every path.
	 */
	public static boolean drawRectAndPoints(Canvas canvas, Rect rectF, PointF[] points){
		canvas.drawRect(rectF, mPaint);
		initPaint();
		canvas.drawPoint((rectF.left+rectF.right)/2, (rectF.top+rectF.bottom)/2, bluePaint);
		if(mFacePointsData.getOriPoints() != null) {
			for (PointF p : mFacePointsData.getOriPoints()) {
				canvas.drawPoint(p.x, p.y, mPaint);
			}
			return true;
		}
		return true;
	}

	/**
	 * Plots fixed guide points on a grid centred on the rectangle. One unit is 1/16 of its width
	 * or height times 0.97; for example, a 320-px-wide rect gives (int)(20 * 0.97) = 19.
	 */
	private static void drawPoints2(Canvas canvas, Rect rectF){
		int padding = 0;
		int imgW = (int) ((rectF.right-rectF.left)/16*0.97f);
		int imgH = (int) ((rectF.bottom-rectF.top)/16*0.97f);
		int curX = (rectF.right+rectF.left)/2 - padding;
		int curY = (rectF.bottom+rectF.top)/2 - padding;
		//额头
		canvas.drawPoint(curX - imgW*6, curY - 12*imgH, bluePaint);
		canvas.drawPoint(curX, curY - 13*imgH, bluePaint);
		canvas.drawPoint(curX + imgW*6, curY - 12*imgH, bluePaint);

		canvas.drawPoint(curX - imgW*6, curY - 4.5f*imgH, bluePaint);
		canvas.drawPoint(curX - imgW*4, curY - 4.5f*imgH, bluePaint);
		canvas.drawPoint(curX - imgW*2, curY - 4.5f*imgH, bluePaint);
		canvas.drawPoint(curX + imgW*2, curY - 4.5f*imgH, bluePaint);
		canvas.drawPoint(curX + imgW*4, curY - 4.5f*imgH, bluePaint);
		canvas.drawPoint(curX + imgW*6, curY - 4.5f*imgH, bluePaint);

		canvas.drawPoint(curX - imgW*6, curY - imgH, bluePaint);
		canvas.drawPoint(curX + imgW*6, curY - imgH, bluePaint);
		canvas.drawPoint(curX - imgW*2, curY - imgH, bluePaint);
		canvas.drawPoint(curX + imgW*2, curY - imgH, bluePaint);

		canvas.drawPoint(curX, curY, bluePaint);
		canvas.drawPoint(curX - imgW*3, curY + 3.5f*imgH, bluePaint);
		canvas.drawPoint(curX + imgW*3, curY + 3.5f*imgH, bluePaint);
		canvas.drawPoint(curX, curY + 2.5f*imgH, bluePaint);
		canvas.drawPoint(curX, curY + 4.5f*imgH, bluePaint);
		canvas.drawPoint(curX - imgW*5, curY + 11*imgH, bluePaint);
		canvas.drawPoint(curX, curY + 11*imgH, bluePaint);
		canvas.drawPoint(curX + imgW*5, curY + 11*imgH, bluePaint);
	}

	/**
	 * Plots guide points on a 16-unit grid measured from the top-left corner. Some points fall
	 * outside the rectangle: up to 4 units above its top and 19 units down, below its 16-unit
	 * bottom.
	 */
	private static void drawPoints(Canvas canvas, Rect rectF){
		int imgW = (rectF.right-rectF.left)/16;
		int imgH = (rectF.bottom-rectF.top)/16;
		//额头
		canvas.drawPoint(rectF.left + imgW*2, rectF.top - 3*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*8, rectF.top - 4*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*14, rectF.top - 3*imgH, bluePaint);
		//眉毛
		canvas.drawPoint(rectF.left + imgW*2, rectF.top + 4*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*4, rectF.top + 4*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*6, rectF.top + 4*imgH, bluePaint);

		canvas.drawPoint(rectF.left + imgW*10, rectF.top + 4*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*12, rectF.top + 4*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*14, rectF.top + 4*imgH, bluePaint);
		//眼睛
		canvas.drawPoint(rectF.left + imgW*2, rectF.top + 7*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*14, rectF.top + 7*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*6, rectF.top + 7*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*10, rectF.top + 7*imgH, bluePaint);
		//嘴
		canvas.drawPoint(rectF.left + imgW*5, rectF.top + 12*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*11, rectF.top + 12*imgH, bluePaint);
		//鼻子
		canvas.drawPoint(rectF.left + imgW*8, rectF.top + 11*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*8, rectF.top + 13*imgH, bluePaint);
		//脖子
		canvas.drawPoint(rectF.left + imgW*3, rectF.top + 19*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*8, rectF.top + 19*imgH, bluePaint);
		canvas.drawPoint(rectF.left + imgW*13, rectF.top + 19*imgH, bluePaint);
	}

	/**
	 * 3D renderer driven by raw landmark distances. Face parts are drawn through a Camera
	 * transform centred on the pivot, with drawItem placing each sticker by its centre. Returns
	 * true only when no set is loaded or in test mode.
	 */
	public static boolean drawStickers3D(Canvas canvas, boolean isCallDraw){
		if(mStickers == null){
			return true;
		}else if(mDrawFilter == null){
			mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG); //抗锯齿
		}
		canvas.setDrawFilter(mDrawFilter);
		Rect mFaceRect;
		PointF[] mFacePoints;
		StickerEntity sticker;
		Bitmap bmp;
		boolean hasPointData = false;
		float curX, curY;
		int newW;
		float matrixX, skewX, skewY;
		float transX = 0, transY = 0;
		// Missing face data is only logged; execution continues to the full-screen layers.
		if(mFacePointsData == null) {
			Log.i(TAG, "----1--检测不到人脸数据-----");
		}else{
			mFaceRect = mFacePointsData.getRect();
			mFacePoints = mFacePointsData.getPoints();
			if(mFaceRect == null || mFacePoints == null){
				Log.i(TAG, "----2--检测不到人脸数据-----");
			}else {
				float zoom = mFacePointsData.getZoom();
				skewX = mFacePointsData.getSkewX();
				skewY = mFacePointsData.getSkewY();
				float rotate = -mFacePointsData.getRotate();
				// When the head is turned strongly (|skewY| at least 10) but barely rolled
				// (|rotate| at most 15), the roll is replaced by a share of the yaw. For example,
				// skewY 20 gives 10 when isCallDraw is true and 2.5 otherwise.
				if(Math.abs(skewY)>=10 && Math.abs(rotate)<=15){
					if(isCallDraw) {
						rotate = skewY/2;
					}else{
						rotate = skewY/8;
					}
				}
				Log.i(TAG, "zoom:" + zoom + ", skewX:" + skewX + ", skewY:" + skewY + ", rotate:" + rotate);
				if(isTest){
					getPaint();
					drawRectAndPoints(canvas, mFacePointsData.getRect(), mFacePointsData.getPoints());
					return true;
				}
				curX = mFacePoints[24].x;
				curY = mFacePoints[24].y;
				hasPointData = true;
				// Saves the canvas so the camera transform can be removed with restoreToCount
				// before the body and full-screen layers are drawn.
				int count = canvas.save();
				//移动
				if(mMatrix == null) {
					mMatrix = new Matrix();
				}
				if(mCamera == null) {
					mCamera = new Camera();
				}
				// Camera rotations are built between a move of zoom along the depth axis and the
				// move back, so they turn about a point at that depth. The two preTranslate calls
				// compose to identity, so the final matrix is the camera projection followed by a
				// move to (curX, curY). Offsets given to drawItem are therefore relative to the
				// pivot.
				mMatrix.reset();
				// The save and restore pair keeps the shared Camera's state from carrying into the
				// next frame.
				mCamera.save();
				mCamera.translate(0.0f, 0.0f, zoom);
				mCamera.rotateX(skewX);
				mCamera.rotateY(skewY);
				mCamera.rotateZ(rotate);
				mCamera.translate(0.0f, 0.0f, -zoom);
				mCamera.getMatrix(mMatrix);
				mCamera.restore();
				mMatrix.preTranslate(curX, curY);
				mMatrix.preTranslate(-curX, -curY);
				mMatrix.postTranslate(curX, curY);
				canvas.concat(mMatrix);
		//头
				sticker = mStickers.get("head");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()){
						newW = (int) mFacePointsData.getHeadWidth();
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						transX = transY = 0;
						if(sticker.getLocate() == StickersParseUtil.Locate.Center) {
							float bmpHeadW = (sticker.getP2x() - sticker.getP1x()) * bmp.getWidth();//有些有空余，有些没空余，需要处理
							if(bmpHeadW > 0){
								matrixX = newW*1.0f/bmpHeadW;
							}
							transX = 0;
							// Because drawItem takes a centre, an offset of -(H + h * (P1y - 0.5))
							// puts the bitmap's P1y row exactly H above the pivot. For example, h
							// 100 and P1y 0.3 move the centre 20 px below -H.
							transY = -(mFacePointsData.getHairLine2() + bmp.getHeight()*matrixX*(sticker.getP1y()-0.5f));
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left){
							newW = bmp.getWidth();
							matrixX = 1;
							// Left draws at natural size, centred half its own width beyond half
							// the head width, to the left of the pivot.
							transX = -(mFacePointsData.getHeadWidth()/2 + newW/2);
							transY = -(mFacePointsData.getHairLine2() + bmp.getHeight()*matrixX*(sticker.getP1y()-0.5f));
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right_Top){
							matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
							transX = mFacePointsData.getHeadWidth()/2;
							transY = -(mFacePointsData.getHairLine2() + bmp.getHeight()*matrixX*(sticker.getP1y()-0.5f));
						}
						drawItem(canvas, bmp, matrixX, transX, transY, sticker.needRecycle());
					}
				}
		//耳朵
				sticker = mStickers.get("ear");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) mFacePointsData.getHeadWidth();
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						float bmpEarW = (sticker.getP2x() - sticker.getP1x()) * bmp.getWidth();//有些有空余，有些没空余，需要处理
						if(bmpEarW > 0){
							matrixX = newW*1.0f/bmpEarW;
						}
						transX = 0;
						transY = -(mFacePointsData.getHairLine2() + bmp.getHeight()*matrixX*(sticker.getP1y()-0.5f));
						drawItem(canvas, bmp, matrixX, transX, transY, sticker.needRecycle());
					}
				}
		//眼睛
				sticker = mStickers.get("eye");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) FacePoints.getDistance(mFacePoints[10], mFacePoints[17]);
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						transX = 0;
						transY = 0;
						if(sticker.getLocate() == StickersParseUtil.Locate.Center) {
							int bmpEyeW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
							if(bmpEyeW > 0){
								newW = (int) (FacePoints.getDistance(mFacePoints[14], mFacePoints[19])*sticker.getScale());
								matrixX = newW*1.0f/bmpEyeW;
							}
							transX = 0;
							transY = -(FacePoints.getDistance(mFacePoints[10], mFacePoints[12]) + bmp.getHeight() * matrixX * (sticker.getP1y()-0.5f));
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left_Top){
							newW = bmp.getWidth();
							matrixX = 1;
							// Subtracting the pivot turns the landmark into pivot-relative space.
							// Subtracting the full width and height makes the centre offset match
							// the flat renderer's bottom-right anchoring.
							transX = (int) (mFacePoints[14].x - curX - newW);
							transY = (int) (mFacePoints[14].y - curY - bmp.getHeight());
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right_Top){

						}
						drawItem(canvas, bmp, matrixX, transX, transY, sticker.needRecycle());
					}
				}
		//额头(眉毛)
				sticker = mStickers.get("face");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) (FacePoints.getDistance(mFacePoints[33], mFacePoints[34])*sticker.getScale());
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						int bmpFaceW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
						if(bmpFaceW > 0) {
							matrixX = newW * 1.0f / bmpFaceW;
						}
						transX = 0;
						transY = -bmp.getHeight() * matrixX * (sticker.getP1y()-0.5f);
						drawItem(canvas, bmp, matrixX, transX, transY, sticker.needRecycle());
					}
				}
		//鼻子
				sticker = mStickers.get("nose");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) ((mFaceRect.right - mFaceRect.left)*sticker.getScale());
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						transX = 0;
						// The nose centre is offset downward from the pivot by the part of the
						// bitmap height below its P1y row.
						transY = bmp.getHeight()*matrixX*(sticker.getP1y()-0.5f);
						drawItem(canvas, bmp, matrixX, transX, transY, sticker.needRecycle());
					}
				}
		//嘴
				sticker = mStickers.get("mouth");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) FacePoints.getDistance(mFacePoints[25], mFacePoints[27]);
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						transX = 0;
						transY = 0;
						if(bmp.getWidth() < newW){
							matrixX = 1;
							newW = bmp.getWidth();
						}
						if(sticker.getLocate() == StickersParseUtil.Locate.Center) {
							int bmpMouthW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
							if(bmpMouthW > 0){
								matrixX = newW*1.0f/bmpMouthW;
							}
							transX = 0;
							// The mouth centre sits below the pivot by the distance from landmark
							// 24 to 29; the Right and Right_Top cases shift from there by
							// mouth-corner distances.
							transY = FacePoints.getDistance(mFacePoints[24], mFacePoints[29]);
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left_Top){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right){
							matrixX = 1;
							newW = bmp.getWidth();
							transX = FacePoints.getDistance(mFacePoints[27], mFacePoints[29]) - newW;
							transY = FacePoints.getDistance(mFacePoints[24], mFacePoints[29]) + bmp.getHeight()*matrixX/2;
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right_Top){
							matrixX = 1;
							newW = bmp.getWidth();
							transX = newW - FacePoints.getDistance(mFacePoints[25], mFacePoints[29]);
							transY = FacePoints.getDistance(mFacePoints[24], mFacePoints[29]) - bmp.getHeight()*matrixX;
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Bottom){
							int bmpMouthW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
							if(bmpMouthW > 0){
								matrixX = newW*1.0f/bmpMouthW;
							}
							transX = 0;
							transY = FacePoints.getDistance(mFacePoints[24], mFacePoints[28]) + bmp.getHeight()*matrixX/2;
						}
						drawItem(canvas, bmp, matrixX, transX, transY, sticker.needRecycle());
					}
				}
				// Returns to the canvas state saved before the camera concat; the drawing below
				// uses absolute canvas coordinates.
				canvas.restoreToCount(count);
		//脖子
				sticker = mStickers.get("neck");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) (FacePoints.getDistance(mFacePoints[33], mFacePoints[34])*sticker.getScale());
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						// The neck is centred on the pivot's x and placed below the face rectangle
						// by a third of the distance from landmark 30 to 24, plus half its own
						// scaled height.
						transX = curX;
						transY = mFaceRect.bottom + FacePoints.getDistance(mFacePoints[30], mFacePoints[24])/3 + bmp.getHeight()*matrixX/2;
						drawItem(canvas, bmp, matrixX, transX, transY, sticker.needRecycle());
					}
				}
		//肩膀
				sticker = mStickers.get("shoulder");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = bmp.getWidth();
						if(newW > canvas.getWidth()){
							newW = canvas.getWidth()/3*2;
						}
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						transX = curX;
						transY = mFaceRect.bottom + FacePoints.getDistance(mFacePoints[30], mFacePoints[24])/2 + bmp.getHeight()*matrixX/2;
						drawItem(canvas, bmp, matrixX, transX, transY, sticker.needRecycle());
					}
				}
			}
		}
		sticker = mStickers.get("top");
		if(sticker != null){
			sticker.setContext(mContext);
			bmp = sticker.getNextBitmap(isCallDraw);
			if(bmp!=null && !bmp.isRecycled()) {
				newW = canvas.getWidth();
				matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
				// Using half the scaled size as the centre puts the stretched bitmap's top-left
				// corner at the canvas origin.
				transX = bmp.getWidth()*matrixX/2;
				transY = bmp.getHeight()*matrixX/2;
				drawItem(canvas, bmp, matrixX, transX, transY, sticker.needRecycle());
			}
		}
		sticker = mStickers.get("bottom");
		if(sticker!=null){
			sticker.setContext(mContext);
			sticker.setTest(true);
			bmp = sticker.getNextBitmap(isCallDraw);
			if(bmp!=null && !bmp.isRecycled()) {
				if(canvas.getWidth()>0);
				if(bmp.getWidth() > canvas.getWidth()/2){
					newW = canvas.getWidth();
				}else{
					newW = bmp.getWidth();
				}
				matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
			    if(sticker.getLocate() == StickersParseUtil.Locate.Center){
			        // Center keeps the top-left corner at the left edge and aligns the bottom edge
			        // with the canvas bottom.
			        transX = bmp.getWidth()*matrixX/2;
			        transY = canvas.getHeight() - bmp.getHeight()*matrixX/2;
			    }else if(sticker.getLocate() == StickersParseUtil.Locate.Bottom) {
			    	transX = (canvas.getWidth()/2);
			    	transY = canvas.getHeight() - bmp.getHeight()*matrixX/2*sticker.getP1y();
			    }else if(sticker.getLocate() == StickersParseUtil.Locate.WithMouth) {
				    newW = (int)(canvas.getWidth()/3*1.5f);
				    matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
				    // WithMouth follows landmark 29's x only when face data was read this frame;
				    // otherwise transX keeps whatever value the last assignment left.
				    if(hasPointData) {
				    	transX = mFacePointsData.getPoints()[29].x;
				    }
				    transY = canvas.getHeight() - bmp.getHeight()*matrixX/2*sticker.getP1y();
			    }
				drawItem(canvas, bmp, matrixX, transX, transY, sticker.needRecycle());
			}
		}
		return false;
	}

	private static Paint itemPaint;
	// transX、transY 为贴图中心点位置
	private static void drawItem(Canvas canvas, Bitmap bmp, float matrixX, float transX, float transY, boolean needRecycle){
		if(bmp != null && !bmp.isRecycled()) {
			Matrix mMatrix = new Matrix();//创建矩阵
			mMatrix.postScale(matrixX, matrixX);
			transX = (transX - bmp.getWidth()*matrixX/2);
			transY = (transY - bmp.getHeight()*matrixX/2);
			mMatrix.postTranslate(transX, transY);//初始化位置
			if(itemPaint == null){
				itemPaint = new Paint();
				itemPaint.setAntiAlias(true);
				itemPaint.setFilterBitmap(true);
			}
			canvas.drawBitmap(bmp, mMatrix, itemPaint);//绘制 人脸贴图
			// Frees the bitmap after drawing only when the caller asks; the watermark passes false
			// so it survives between frames.
			if (needRecycle && bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}

	/**
	 * Needs mCamera and mMatrix to have been created by one of the 3D renderers, because it uses
	 * both shared objects without checking them. The canvas save and restore keep its transform
	 * local to this draw.
	 */
	private static void drawItem1(Canvas canvas, Bitmap bmp, float canvasX, float canvasY, float matrixX, float left, float top, float skewX, float skewY, boolean needRecycle){
		if(bmp != null && !bmp.isRecycled()) {
			canvas.save();
			Matrix matrix = new Matrix();//创建矩阵
			matrix.reset();
			mCamera.save();
			mCamera.translate(0.0f, 0.0f, 0);
			mCamera.rotateX(skewX);
			mCamera.rotateY(skewY);
			mCamera.translate(0.0f, 0.0f, 0);
			mCamera.getMatrix(mMatrix);
			mCamera.restore();
			matrix.postScale(matrixX, matrixX);
			canvas.concat(matrix);
			canvas.drawBitmap(bmp, matrix, null);//绘制 人脸贴图
			canvas.restore();
			if (needRecycle && bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}

	/**
	 * Renderer that drawStickers uses for folder-loaded sets. It follows the camera approach of
	 * drawStickers3D but measures parts with FacePoints values (getHeadWidth2, getMinHeight,
	 * getDy, getEyeWidth, getMouthWidth), and in save mode it adds a watermark.
	 */
	public static boolean drawStickers3D1(Canvas canvas, boolean isCallDraw){
		if(mStickers == null){
			return true;
		}else if(mDrawFilter == null){
			mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG); //抗锯齿
		}
		canvas.setDrawFilter(mDrawFilter);
		Rect mFaceRect;
		PointF[] mFacePoints;
		StickerEntity sticker;
		Bitmap bmp;
		boolean hasPointData = false;
		float curX, curY;
		int newW = 0;
		float matrixX, skewX, skewY;
		float left = 0, top = 0;
		if(mFacePointsData != null) {
			mFaceRect = mFacePointsData.getRect();
			mFacePoints = mFacePointsData.getPoints();
			if(mFaceRect != null && mFacePoints != null){
				hasPointData = true;
				float zoom = mFacePointsData.getZoom();
				skewX = mFacePointsData.getSkewX();
				skewY = mFacePointsData.getSkewY();
				float rotate = -mFacePointsData.getRotate();
				// Same yaw-for-roll swap, but combined with the existing roll and rounded. For
				// example, skewY 20 and rotate 4 give round(6.6 - 4) = 3.
				if(Math.abs(skewY)>=10 && Math.abs(rotate)<=10){
					rotate = Math.round(skewY*0.33f - rotate);
				}
				if(isTest){
					getPaint();
					drawRectAndPoints(canvas, mFacePointsData.getRect(), mFacePointsData.getPoints());
					return true;
				}
				curX = mFacePoints[24].x;
				curY = mFacePoints[24].y;
				int count = canvas.save();
				//移动
				if(mMatrix == null) {
					mMatrix = new Matrix();
				}
				if(mCamera == null) {
					mCamera = new Camera();
				}
				mMatrix.reset();
				mCamera.save();
				mCamera.translate(0.0f, 0.0f, zoom);
				mCamera.rotateX(skewX);
				mCamera.rotateY(skewY);
				mCamera.rotateZ(rotate);
				mCamera.translate(0.0f, 0.0f, -zoom);
				mCamera.getMatrix(mMatrix);
				mCamera.restore();
				mMatrix.preTranslate(curX, curY);
				mMatrix.preTranslate(-curX, -curY);
				mMatrix.postTranslate(curX, curY);
				canvas.concat(mMatrix);
		//头
				sticker = mStickers.get("head");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()){
						newW = (int) mFacePointsData.getHeadWidth2();
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						left = 0;
						if(sticker.getLocate() == StickersParseUtil.Locate.Center) {
							float bmpHeadW = (sticker.getP2x() - sticker.getP1x()) * bmp.getWidth();//有些有空余，有些没空余，需要处理
							if(bmpHeadW > 0){
								matrixX = newW*1.0f/bmpHeadW;
							}
							left = 0;
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left){
							newW = bmp.getWidth();
							matrixX = 1;
							// Left draws at natural size, centred half its width beyond half the
							// head width, on the left.
							left = -(mFacePointsData.getHeadWidth2()/2 + newW/2);
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right_Top){
							matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
							left = mFacePointsData.getHeadWidth2()/2;
						}
						// Lifts the head so its P1y row lands getMinHeight * 12 + getDy above the
						// pivot, whatever locate case chose the horizontal position.
						top = -(mFacePointsData.getMinHeight()*12 + mFacePointsData.getDy() + bmp.getHeight()*matrixX*(sticker.getP1y()-0.5f));
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//耳朵
				sticker = mStickers.get("ear");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) mFacePointsData.getHeadWidth2();
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						float bmpEarW = (sticker.getP2x() - sticker.getP1x()) * bmp.getWidth();//有些有空余，有些没空余，需要处理
						if(bmpEarW > 0){
							matrixX = newW*1.0f/bmpEarW;
						}
						left = 0;
						top = -(mFacePointsData.getMinHeight()*11 + mFacePointsData.getDy() + bmp.getHeight()*matrixX*(sticker.getP1y()-0.5f));
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//眼睛
				sticker = mStickers.get("eye");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						// The eye width is getEyeWidth. The Center case matches it to the anchor
						// span and lifts the P1y row by getMinHeight * 4 + getDy.
						newW = (int) mFacePointsData.getEyeWidth();
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						left = 0;
						top = 0;
						if(sticker.getLocate() == StickersParseUtil.Locate.Center) {
							int bmpEyeW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
							if(bmpEyeW > 0){
								newW = (int) mFacePointsData.getEyeWidth();
								matrixX = newW*1.0f/bmpEyeW;
							}
							left = 0;
							top = -(mFacePointsData.getMinHeight()*4 + mFacePointsData.getDy() + bmp.getHeight() * matrixX * (sticker.getP1y()-0.5f));
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left_Top){
							newW = bmp.getWidth();
							matrixX = 1;
							left = (int) (mFacePoints[14].x - curX - newW);
							top = (int) (mFacePoints[14].y - curY - bmp.getHeight());
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right_Top){

						}
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//额头(眉毛)
				sticker = mStickers.get("face");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) mFacePointsData.getHeadWidth2();
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						int bmpFaceW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
						if(bmpFaceW > 0) {
							matrixX = newW*1.0f/bmpFaceW;
						}
						left = 0;
						// The face sticker's P1y row is placed one getMinHeight unit plus getDy
						// above the pivot.
						top = -(mFacePointsData.getMinHeight()*1 + mFacePointsData.getDy() + bmp.getHeight()*matrixX * (sticker.getP1y()-0.5f));
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//鼻子
				sticker = mStickers.get("nose");
				if(sticker != null){
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) ((mFaceRect.right - mFaceRect.left)*sticker.getScale());
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						left = 0;
						top = bmp.getHeight()*matrixX*(sticker.getP1y()-0.5f);
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//嘴
				sticker = mStickers.get("mouth");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) mFacePointsData.getMouthWidth();
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						left = 0;
						top = 0;
						// As in the other renderers, mouth stickers narrower than the mouth width
						// are drawn at natural size instead of being scaled up.
						if(bmp.getWidth() < newW){
							matrixX = 1;
							newW = bmp.getWidth();
						}
						if(sticker.getLocate() == StickersParseUtil.Locate.Center) {
							int bmpMouthW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
							if(bmpMouthW > 0){
								matrixX = newW*1.0f/bmpMouthW;
							}
							left = 0;
							// The mouth centre is placed four getMinHeight units below the pivot,
							// minus getDy; the other locate cases shift from there.
							top = mFacePointsData.getMinHeight()*4 - mFacePointsData.getDy();
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Left_Top){

						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right){
							matrixX = 1;
							newW = bmp.getWidth();
							left = mFacePointsData.getMouthWidth()/2 - newW;
							top = mFacePointsData.getMinHeight()*4 - mFacePointsData.getDy()  + bmp.getHeight()*matrixX/2;
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Right_Top){
							matrixX = 1;
							newW = bmp.getWidth();
							left = newW - FacePoints.getDistance(mFacePoints[25], mFacePoints[29]);
							top = mFacePointsData.getMinHeight()*4 - mFacePointsData.getDy()  - bmp.getHeight()*matrixX;
						}else if(sticker.getLocate() == StickersParseUtil.Locate.Bottom){
							int bmpMouthW = (int) ((sticker.getP2x() - sticker.getP1x()) * bmp.getWidth());//有些有空余，有些没空余，需要处理
							if(bmpMouthW > 0){
								matrixX = newW*1.0f/bmpMouthW;
							}
							left = 0;
							top = mFacePointsData.getMinHeight()*5 - mFacePointsData.getDy() - bmp.getHeight()*matrixX/2;
						}
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
				canvas.restoreToCount(count);
		//脖子
				sticker = mStickers.get("neck");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = (int) mFacePointsData.getHeadWidth2();
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						// The neck is centred at the pivot's x minus twice getDx, below the face
						// rectangle by two getMinHeight units minus getDy, plus half its scaled
						// height.
						left = curX - mFacePointsData.getDx()*2;
						top = mFaceRect.bottom + mFacePointsData.getMinHeight()*2 - mFacePointsData.getDy() + bmp.getHeight()*matrixX/2;
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//肩膀
				sticker = mStickers.get("shoulder");
				if(sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if(bmp!=null && !bmp.isRecycled()) {
						newW = bmp.getWidth();
						if(newW > canvas.getWidth()){
							newW = canvas.getWidth()/3*2;
						}
						matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
						// The shoulder is centred on the pivot's x, below the face rectangle by
						// half the distance from landmark 30 to 24, plus half its scaled height.
						left = curX;
						top = mFaceRect.bottom + FacePoints.getDistance(mFacePoints[30], mFacePoints[24])/2 + bmp.getHeight()*matrixX/2;
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
			}
		}
		sticker = mStickers.get("top");
		if(sticker != null){
			sticker.setContext(mContext);
			bmp = sticker.getNextBitmap(isCallDraw);
			if(bmp!=null && !bmp.isRecycled()) {
				newW = canvas.getWidth();
				matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
				// Half the scaled size as the centre puts the full-width top layer's top-left
				// corner at the canvas origin.
				left = bmp.getWidth() * matrixX / 2;
				top = bmp.getHeight()*matrixX/2;
				drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
			}
		}
		sticker = mStickers.get("bottom");
		if(sticker!=null){
			sticker.setContext(mContext);
			sticker.setTest(true);
			bmp = sticker.getNextBitmap(isCallDraw);
			if(bmp!=null && !bmp.isRecycled()) {
				if(bmp.getWidth() > canvas.getWidth()/2){
					newW = canvas.getWidth();
				}else{
					newW = bmp.getWidth();
				}
				matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
			    if(sticker.getLocate() == StickersParseUtil.Locate.Center){
			        left = bmp.getWidth()*matrixX/2;
			        top = canvas.getHeight() - bmp.getHeight()*matrixX/2;
			    }else if(sticker.getLocate() == StickersParseUtil.Locate.Bottom) {
			    	left = (canvas.getWidth()/2);
			    	top = canvas.getHeight() - bmp.getHeight()*matrixX/2*sticker.getP1y();
			    }else if(sticker.getLocate() == StickersParseUtil.Locate.WithMouth) {
				    newW = (int)(canvas.getWidth()/3*1.5f);
				    matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
				    if(hasPointData) {
						left = mFacePointsData.getPoints()[29].x;
				    }
				    top = canvas.getHeight() - bmp.getHeight()*matrixX/2*sticker.getP1y();
			    }
				drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
			}
		}

		// In save mode a watermark is decoded on first use, or again after being recycled, and
		// drawn a quarter of the canvas wide. Its right and bottom edges touch the canvas corner;
		// for example, a 720-px canvas gives 180 px and centre x 630.
		if(isSaveMode) {
			if (watermark == null || watermark.isRecycled()) {
				watermark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_watermark);
			}
			if (watermark != null && !watermark.isRecycled()) {
				newW = canvas.getWidth() / 4;
				matrixX = newW * 1.0f / watermark.getWidth();//宽缩放比例
				left = canvas.getWidth() - newW / 2;
				top = canvas.getHeight() - watermark.getHeight() * matrixX / 2;
				drawItem(canvas, watermark, matrixX, left, top, false);
			}
		}

		return false;
	}

	/**
	 * Decoded lazily from the app resources and reused across frames. It is always drawn with
	 * needRecycle false, so only outside code can recycle it, which triggers a fresh decode.
	 */
	private static Bitmap watermark;



	/**
	 * Variant of drawStickers3D1 for sets built from VideoFaceRes. Each part's size is a face
	 * measure times the sticker's scale, and its offset is transX or transY times the sticker's
	 * scaled size, added to a fixed height from the pivot.
	 */
	public static boolean drawStickers3D1_v2(Canvas canvas, boolean isCallDraw){
		if(mStickers == null){
			return true;
		}else if(mDrawFilter == null){
			mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG); //抗锯齿
		}
		canvas.setDrawFilter(mDrawFilter);
		Rect mFaceRect;
		PointF[] mFacePoints;
		StickerEntity sticker;
		Bitmap bmp;
		float curX, curY;
		int newW = 0, newH = 0;
		float matrixX, skewX, skewY;
		float left = 0, top = 0;
		if (mFacePointsData != null) {
			mFaceRect = mFacePointsData.getRect();
			mFacePoints = mFacePointsData.getPoints();
			if (mFaceRect != null && mFacePoints != null) {
				float zoom = mFacePointsData.getZoom();
				skewX = mFacePointsData.getSkewX();
				skewY = mFacePointsData.getSkewY();
				float rotate = -mFacePointsData.getRotate();
				if (Math.abs(skewY) >= 10 && Math.abs(rotate) <= 10) {
					rotate = Math.round(skewY * 0.33f - rotate);
				}
				if (isTest) {
					getPaint();
					drawRectAndPoints(canvas, mFacePointsData.getRect(), mFacePointsData.getPoints());
					return true;
				}
				curX = mFacePoints[24].x;
				curY = mFacePoints[24].y;
				int count = canvas.save();
				//移动
				if (mMatrix == null) {
					mMatrix = new Matrix();
				}
				if (mCamera == null) {
					mCamera = new Camera();
				}
				mMatrix.reset();
				mCamera.save();
				mCamera.translate(0.0f, 0.0f, zoom);
				mCamera.rotateX(skewX);
				mCamera.rotateY(skewY);
				mCamera.rotateZ(rotate);
				mCamera.translate(0.0f, 0.0f, -zoom);
				mCamera.getMatrix(mMatrix);
				mCamera.restore();
				mMatrix.preTranslate(curX, curY);
				mMatrix.preTranslate(-curX, -curY);
				mMatrix.postTranslate(curX, curY);
				canvas.concat(mMatrix);
		//头
				sticker = mStickers.get("head");
				if (sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if (bmp != null && !bmp.isRecycled()) {
						// For example, head width 250 with scale 0.8 gives newW 200, and transX
						// 0.1 moves the centre 20 px right. transY shifts the centre by that
						// fraction of the scaled height.
						newW = (int) (mFacePointsData.getHeadWidth2()*sticker.getScale());
						matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
						left = newW * sticker.getTransX();
						top = -(mFacePointsData.getMinHeight() * 10 + mFacePointsData.getDy()) + bmp.getHeight() * matrixX * sticker.getTransY();
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//耳朵
				sticker = mStickers.get("ear");
				if (sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if (bmp != null && !bmp.isRecycled()) {
						newW = (int) mFacePointsData.getHeadWidth2();
						matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
						float bmpEarW = (sticker.getP2x() - sticker.getP1x()) * bmp.getWidth();//有些有空余，有些没空余，需要处理
						if (bmpEarW > 0) {
							matrixX = newW * 1.0f / bmpEarW;
						}
						left = 0;
						top = -(mFacePointsData.getMinHeight() * 11 + mFacePointsData.getDy() + bmp.getHeight() * matrixX * (sticker.getP1y() - 0.5f));
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//眼睛
				sticker = mStickers.get("eye");
				if (sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if (bmp != null && !bmp.isRecycled()) {
						newW = (int) (mFacePointsData.getEyeWidth()*sticker.getScale());
						matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
						left = newW * sticker.getTransX();
						top =  -(mFacePointsData.getMinHeight() * 4 + mFacePointsData.getDy()) + bmp.getHeight() * matrixX * sticker.getTransY();
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//额头(眉毛)
				sticker = mStickers.get("face");
				if (sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if (bmp != null && !bmp.isRecycled()) {
						newW = (int) (mFacePointsData.getHeadWidth2()*sticker.getScale());
						matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
						left = newW  * sticker.getTransX();
						top =  -(mFacePointsData.getMinHeight() * 1 + mFacePointsData.getDy()) + bmp.getHeight() * matrixX * sticker.getTransY();
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//鼻子
				sticker = mStickers.get("nose");
				if (sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if (bmp != null && !bmp.isRecycled()) {
						// The nose width is getMinWidth times 3.7 times the sticker scale, and its
						// vertical offset comes only from transY.
						newW = (int) (mFacePointsData.getMinWidth()*3.7 * sticker.getScale());
						matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
						left = newW * sticker.getTransX();
						top = bmp.getHeight() * matrixX * sticker.getTransY();
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//嘴
				sticker = mStickers.get("mouth");
				if (sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if (bmp != null && !bmp.isRecycled()) {
						newW = (int) (mFacePointsData.getMouthWidth()*sticker.getScale());
						matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
						left = newW * sticker.getTransX();
						top = mFacePointsData.getMinHeight() * 4 - mFacePointsData.getDy() + bmp.getHeight() * matrixX * sticker.getTransY();
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
				canvas.restoreToCount(count);
		//脖子
				sticker = mStickers.get("neck");
				if (sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if (bmp != null && !bmp.isRecycled()) {
						newW = (int) mFacePointsData.getHeadWidth2();
						matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
						left = curX - mFacePointsData.getDx() * 2;
						top = mFaceRect.bottom + mFacePointsData.getMinHeight() * 2 - mFacePointsData.getDy() + bmp.getHeight() * matrixX / 2;
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
		//肩膀
				sticker = mStickers.get("shoulder");
				if (sticker != null) {
					sticker.setContext(mContext);
					bmp = sticker.getNextBitmap(isCallDraw);
					if (bmp != null && !bmp.isRecycled()) {
						newW = bmp.getWidth();
						if (newW > canvas.getWidth()) {
							newW = canvas.getWidth() / 3 * 2;
						}
						matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
						left = curX;
						top = mFaceRect.bottom + FacePoints.getDistance(mFacePoints[30], mFacePoints[24]) / 2 + bmp.getHeight() * matrixX / 2;
						drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
					}
				}
			}
		}
		// The frame is stretched to canvas width with its top-left corner at the origin, then
		// shifted by transX and transY fractions of its scaled size. For example, newW 720 with
		// transX 0.1 moves it 72 px right.
		sticker = mStickers.get("frame");
		if(sticker != null){
			sticker.setContext(mContext);
			bmp = sticker.getNextBitmap(isCallDraw);
			if(bmp!=null && !bmp.isRecycled()) {
				newW = canvas.getWidth();
				matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
				newH = (int) (bmp.getHeight()*matrixX);
				left =newW / 2 + newW * sticker.getTransX();
				top = newH / 2 + newH * sticker.getTransY();
				drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
			}
		}
		sticker = mStickers.get("foreground");
		if(sticker!=null){
			sticker.setContext(mContext);
			sticker.setTest(true);
			bmp = sticker.getNextBitmap(isCallDraw);
			if(bmp!=null && !bmp.isRecycled()) {
				newW = canvas.getWidth();
				matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
				newH = (int) (bmp.getHeight()*matrixX);
				left = newW / 2 + newW * sticker.getTransX();
				top = newH / 2 + newH * sticker.getTransY();
				// Foreground stickers with cutimg 0 are nudged one pixel down.
				if(sticker.getCutimg()==0){
					top += 1;
				}
				drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
			}
		}
		if(isSaveMode) {
			if (watermark == null || watermark.isRecycled()) {
				watermark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_watermark);
			}
			if (watermark != null && !watermark.isRecycled()) {
				// The watermark is capped at a quarter of the canvas width but never scaled up,
				// unlike in drawStickers3D1.
				if (watermark.getWidth() > canvas.getWidth() / 4) {
					newW = canvas.getWidth() / 4;
				} else {
					newW = watermark.getWidth();
				}
				matrixX = newW * 1.0f / watermark.getWidth();//宽缩放比例
				left = canvas.getWidth() - newW / 2;
				top = canvas.getHeight() - watermark.getHeight() * matrixX / 2;
				drawItem(canvas, watermark, matrixX, left, top, false);
			}
		}

		return false;
	}

	/**
	 * Renderer that drawStickers uses for VideoFaceRes sets. width and baseScale give the expected
	 * frame height for the foreground layer. It returns false even when no set is loaded, and in
	 * save mode it still draws the watermark in that case.
	 */
	public static boolean drawStickers3D1_v2(int width,int height,float baseScale,Canvas canvas, boolean isCallDraw){
		if(mDrawFilter == null){
			mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG); //抗锯齿
		}
		canvas.setDrawFilter(mDrawFilter);
		int newW = 0, newH = 0;
		float matrixX;
		float left = 0, top = 0;
		if(mStickers != null) {
			Rect mFaceRect;
			PointF[] mFacePoints;
			StickerEntity sticker;
			Bitmap bmp;
			float curX, curY;
			float skewX, skewY;
			if (mFacePointsData != null) {
				mFaceRect = mFacePointsData.getRect();
				mFacePoints = mFacePointsData.getPoints();
				if (mFaceRect != null && mFacePoints != null) {
					float zoom = mFacePointsData.getZoom();
					skewX = mFacePointsData.getSkewX();
					// Yaw is fixed at zero and roll is dropped in save mode, so saved frames tilt
					// stickers only by skewX.
					skewY = 0;
					float rotate = (isSaveMode ? 0 : -mFacePointsData.getRotate());
					if (Math.abs(skewY) >= 10 && Math.abs(rotate) <= 10) {
						rotate = Math.round(skewY * 0.33f - rotate);
					}
					if (isTest) {
						getPaint();
						drawRectAndPoints(canvas, mFacePointsData.getRect(), mFacePointsData.getPoints());
						return true;
					}
					curX = mFacePoints[24].x;
					curY = mFacePoints[24].y;
					int count = canvas.save();
					//移动
					if (mMatrix == null) {
						mMatrix = new Matrix();
					}
					if (mCamera == null) {
						mCamera = new Camera();
					}
					mMatrix.reset();
					mCamera.save();
					mCamera.translate(0.0f, 0.0f, zoom);
					mCamera.rotateX(skewX);
					mCamera.rotateY(skewY);
					mCamera.rotateZ(rotate);
					mCamera.translate(0.0f, 0.0f, -zoom);
					mCamera.getMatrix(mMatrix);
					mCamera.restore();
					mMatrix.preTranslate(curX, curY);
					mMatrix.preTranslate(-curX, -curY);
					mMatrix.postTranslate(curX, curY);
					canvas.concat(mMatrix);
					//头
					sticker = mStickers.get("head");
					if (sticker != null) {
						sticker.setContext(mContext);
						bmp = sticker.getNextBitmap(isCallDraw);
						if (bmp != null && !bmp.isRecycled()) {
							float newW1 = mFacePointsData.getHeadWidth2();
							// In save mode the head is drawn at 96% of its preview width. For
							// example, a head width of 250 at scale 1 gives 240 instead of 250.
							newW = (int) ((isSaveMode ? 0.96f : 1.0f) * (sticker.getScale() * newW1));
							matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
							left = newW * sticker.getTransX();
							// The head reference height here is 11.5 getMinHeight units above the
							// pivot, and the eye reference is 5, higher than in the Canvas-only
							// variant.
							top = -(mFacePointsData.getMinHeight() * 11.5f + mFacePointsData.getDy()) + bmp.getHeight() * matrixX * sticker.getTransY();
							drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
						}
					}
					//耳朵
					sticker = mStickers.get("ear");
					if (sticker != null) {
						sticker.setContext(mContext);
						bmp = sticker.getNextBitmap(isCallDraw);
						if (bmp != null && !bmp.isRecycled()) {
							newW = (int) mFacePointsData.getHeadWidth2();
							matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
							float bmpEarW = (sticker.getP2x() - sticker.getP1x()) * bmp.getWidth();//有些有空余，有些没空余，需要处理
							if (bmpEarW > 0) {
								matrixX = newW * 1.0f / bmpEarW;
							}
							left = 0;
							top = -(mFacePointsData.getMinHeight() * 11 + mFacePointsData.getDy() + bmp.getHeight() * matrixX * (sticker.getP1y() - 0.5f));
							drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
						}
					}
					//眼睛
					sticker = mStickers.get("eye");
					if (sticker != null) {
						sticker.setContext(mContext);
						bmp = sticker.getNextBitmap(isCallDraw);
						if (bmp != null && !bmp.isRecycled()) {
							newW=(int)(  mFacePointsData.getEyeWidth()*sticker.getScale() *1.0f);
							matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
							left = newW * sticker.getTransX();
							top =  -(mFacePointsData.getMinHeight() * 5.0f + mFacePointsData.getDy()) + bmp.getHeight() * matrixX * sticker.getTransY();
							drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
						}
					}
					//额头(眉毛)
					sticker = mStickers.get("face");
					if (sticker != null) {
						sticker.setContext(mContext);
						bmp = sticker.getNextBitmap(isCallDraw);
						if (bmp != null && !bmp.isRecycled()) {
							newW = (int) (mFacePointsData.getHeadWidth2()*sticker.getScale());
							matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
							left = newW  * sticker.getTransX();
							top =  -(mFacePointsData.getMinHeight() * 1 + mFacePointsData.getDy()) + bmp.getHeight() * matrixX * sticker.getTransY();
							drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
						}
					}
					//鼻子
					sticker = mStickers.get("nose");
					if (sticker != null) {
						sticker.setContext(mContext);
						bmp = sticker.getNextBitmap(isCallDraw);
						if (bmp != null && !bmp.isRecycled()) {
							// The nose width here is getMinWidth * 4.5, wider than the 3.7 factor
							// in the other v2 variant.
							newW = (int) (mFacePointsData.getMinWidth()*4.5f * sticker.getScale());
							matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
							left = newW * sticker.getTransX();
							top = bmp.getHeight() * matrixX * sticker.getTransY();
							drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
						}
					}
					//嘴
					sticker = mStickers.get("mouth");
					if (sticker != null) {
						sticker.setContext(mContext);
						bmp = sticker.getNextBitmap(isCallDraw);
						if (bmp != null && !bmp.isRecycled()) {
							newW = (int) (mFacePointsData.getMouthWidth()*sticker.getScale());
							matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
							left = newW * sticker.getTransX();
							top = mFacePointsData.getMinHeight() * 4 - mFacePointsData.getDy() + bmp.getHeight() * matrixX * sticker.getTransY();
							drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
						}
					}
					canvas.restoreToCount(count);
					//脖子
					sticker = mStickers.get("neck");
					if (sticker != null) {
						sticker.setContext(mContext);
						bmp = sticker.getNextBitmap(isCallDraw);
						if (bmp != null && !bmp.isRecycled()) {
							newW = (int) mFacePointsData.getHeadWidth2();
							matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
							left = curX - mFacePointsData.getDx() * 2;
							top = mFaceRect.bottom + mFacePointsData.getMinHeight() * 2 - mFacePointsData.getDy() + bmp.getHeight() * matrixX / 2;
							drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
						}
					}
					//肩膀
					sticker = mStickers.get("shoulder");
					if (sticker != null) {
						sticker.setContext(mContext);
						bmp = sticker.getNextBitmap(isCallDraw);
						if (bmp != null && !bmp.isRecycled()) {
							// The shoulder reference width is twice the head width. The scale
							// sizes the bitmap, while transX is measured against the reference
							// width, and nine getMinWidth units are subtracted from the pivot's x.
							int shoulderW = (int) (mFacePointsData.getHeadWidth2()*2);
							newW=(int)(shoulderW*sticker.getScale());
							matrixX = newW * 1.0f / bmp.getWidth();//宽缩放比例
							left = shoulderW*sticker.getTransX()+curX-mFacePointsData.getMinWidth()*9;
							// The shoulder centre sits nine getMinHeight units below the face
							// rectangle, plus half its scaled height.
							top = mFaceRect.bottom +  mFacePointsData.getMinHeight() * 9 + bmp.getHeight() * matrixX / 2;
							drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
						}
					}

				}
			}
			sticker = mStickers.get("frame");
			if(sticker != null){
				sticker.setContext(mContext);
				bmp = sticker.getNextBitmap(isCallDraw);
				if(bmp!=null && !bmp.isRecycled()) {
					newW = canvas.getWidth();
					matrixX = newW*1.0f/bmp.getWidth();//宽缩放比例
					newH = (int) (bmp.getHeight()*matrixX);
					left =newW / 2 + newW * sticker.getTransX();
					top = newH / 2 + newH * sticker.getTransY();
					drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
				}
			}
			sticker = mStickers.get("foreground");
			if(sticker!=null){
				sticker.setContext(mContext);
				sticker.setTest(true);
				bmp = sticker.getNextBitmap(isCallDraw);
				if(bmp!=null && !bmp.isRecycled()) {
					// The foreground width is the canvas width times the sticker scale, so a scale
					// below 1 leaves room that the cutimg 0 branch uses for centring.
					newW=(int)(canvas.getWidth()*sticker.getScale());
					matrixX = newW*1.0f/bmp.getWidth();//图片宽缩放比例
					newH = (int) (bmp.getHeight()*matrixX);
					if(sticker.getCutimg()==0){
						// A narrower-than-canvas foreground is centred horizontally before the
						// transX offset is applied.
						if(newW<canvas.getWidth()){
							left=(canvas.getWidth()-newW)/2+newW / 2 + newW * sticker.getTransX();
						}else{
							left=newW / 2 + newW * sticker.getTransX();
						}
						top = newH / 2 + newH * sticker.getTransY();
						// Moves the sticker up by how much the expected frame height (width *
						// baseScale) exceeds the canvas height. For example, width 720, ratio 16:9
						// and canvas height 960 lift it by 320 px.
						top-=(width*baseScale-canvas.getHeight());
						// If the sticker's bottom edge ends above the canvas bottom, it is pushed
						// down to touch it. For example, top -120 with newH 400 on a 960-px canvas
						// becomes 760, with its bottom at 960.
						if(canvas.getHeight()-top-newH/2>0){
							top+=canvas.getHeight()-top-newH/2;
						}
					}else{
						// In the other cut mode, a foreground taller than the canvas is rescaled
						// by height instead. For example, a 360x800 bitmap on a 960-px canvas gets
						// scale 1.2, newH 960 and newW 432.
						if(newH>canvas.getHeight()){
							newH=canvas.getHeight();
							matrixX = newH*1.0f/bmp.getHeight();//图片高缩放比例
							newW=(int)(bmp.getWidth()*matrixX);
						}
						left =newW / 2 + newW * sticker.getTransX();
						top = newH / 2 + newH * sticker.getTransY();
					}
					drawItem(canvas, bmp, matrixX, left, top, sticker.needRecycle());
				}

			}
		}
		if(isSaveMode) {
			if (watermark == null || watermark.isRecycled()) {
				watermark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_watermark);
			}
			if (watermark != null && !watermark.isRecycled()) {
				if (watermark.getWidth() > canvas.getWidth() / 4) {
					newW = canvas.getWidth() / 4;
				} else {
					newW = watermark.getWidth();
				}
				matrixX = newW * 1.0f / watermark.getWidth();//宽缩放比例
				// Unlike the other renderers, this one puts the watermark's left edge at x 0, in
				// the bottom-left corner.
				left = newW / 2;
				top = canvas.getHeight() - watermark.getHeight() * matrixX / 2;
				drawItem(canvas, watermark, matrixX, left, top, false);
			}
		}

		return false;
	}
}
