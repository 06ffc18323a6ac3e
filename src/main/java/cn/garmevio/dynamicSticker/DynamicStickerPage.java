/*
 * The page keeps its sticker and face in VideoUtil's static state, which is reset when the page is
 * built and again in onClose. Each preview frame is shrunk and turned to RGB, and its face is
 * stored as FacePoints in view pixels. The overlay view is then redrawn from that state. The
 * shutter sets m_taking, and onPictureTaken clears it after drawing the sticker onto the full
 * picture and handing it on. List clicks either apply a sticker at once or download it first, and
 * m_chosen decides whether a finished download still applies.
 */
package cn.garmevio.dynamicSticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.camera3.CameraJpegData;
import cn.garmevio.camera3.CameraView;
import cn.garmevio.camera3.ICamera;
import cn.garmevio.face.FaceFinder;
import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.resource.IDownload;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.resource.VideoFaceRes;
import cn.garmevio.resource.VideoFaceResMgr;
import cn.garmevio.tianutils.ItemListV5;
import cn.garmevio.tianutils.MakeBmpV2;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

/**
 * The fun panel's dynamic stickers: the camera's preview with the chosen moving sticker drawn on
 * the face found in each frame (VideoUtil), the stickers built in and offered by the resource
 * server in a row below (a server's one is downloaded when chosen; a locked one stays locked),
 * and the shutter: the picture is saved with the sticker drawn on its face.
 */
public class DynamicStickerPage extends FrameLayout implements IPage, ICamera
{
	protected CameraView m_camera;
	protected View m_overlay;
	public ItemListV5 m_list;
	protected ArrayList<ItemListV5.ItemInfo> m_items = new ArrayList<ItemListV5.ItemInfo>();
	public ImageView m_shutter;
	protected ImageView m_backBtn;
	protected Handler m_ui = new Handler(Looper.getMainLooper());
	protected boolean m_taking;
	protected VideoFaceRes m_chosen;

	public DynamicStickerPage(Context context)
	{
		super(context);
		// Clears any sticker and face left in VideoUtil by an earlier page, so nothing is drawn
		// until the user chooses.
		VideoUtil.init(context);
		VideoUtil.setStickers(-1, (VideoFaceRes)null);
		VideoUtil.setFacePointData(null);

		m_camera = new CameraView(context, this);
		m_camera.setStartCameraId(1);
		addView(m_camera, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_overlay = new View(context)
		{
			@Override
			protected void onDraw(Canvas canvas)
			{
				VideoUtil.drawStickers(canvas, true, false);
			}
		};
		addView(m_overlay, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		m_list = new ItemListV5(context);
		m_list.InitData(m_listCb);
		addView(m_list, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		m_shutter = new ImageView(context);
		m_shutter.setImageResource(R.drawable.camera_layout_control_btn_capture);
		m_shutter.setOnClickListener(m_clickLst);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Lifting the shutter by the list's item height puts it just above the row.
		fl.bottomMargin = m_list.def_item_height;
		addView(m_shutter, fl);
		m_backBtn = new ImageView(context);
		m_backBtn.setImageResource(R.drawable.framework_back_btn);
		m_backBtn.setOnClickListener(m_clickLst);
		addView(m_backBtn, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

		// Built-in stickers come first, then those on storage, then the server's. AddItems skips
		// ids already present, so the first source wins.
		VideoFaceResMgr.InitLocalData2();
		AddItems(VideoFaceResMgr.m_localArr);
		AddItems(VideoFaceResMgr.m_sdcardArr);
		m_camera.startPrepareThread();
		// the server's stickers join the row as the list comes
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The server list is read off the main thread. AddItems is posted back to the main
				// looper, so m_items and m_list are changed on the same thread as the
				// constructor's calls.
				final ArrayList<VideoFaceRes> cloud = VideoFaceResMgr.ReadCloudResArr(getContext());
				m_ui.post(new Runnable()
				{
					@Override
					public void run()
					{
						AddItems(cloud);
					}
				});
			}
		}).start();
	}

	/** The stickers of arr not in the row yet. */
	protected void AddItems(ArrayList<VideoFaceRes> arr)
	{
		// A null arr adds nothing but still re-sends the row to the list.
		for(int i = 0; arr != null && i < arr.size(); i++)
		{
			boolean has = false;
			for(ItemListV5.ItemInfo item : m_items)
			{
				has |= item.m_uri == arr.get(i).m_id;
			}
			if(!has)
			{
				ItemListV5.ItemInfo item = new ItemListV5.ItemInfo();
				item.m_uri = arr.get(i).m_id;
				item.m_name = arr.get(i).m_name;
				// The lock logo is fixed when the item is added. OnItemClick checks the lock list
				// again on every click.
				item.m_logo = LockResMgr.m_videoFaceLockArr.contains(item.m_uri) ? R.drawable.sticker_lock : arr.get(i).m_thumb;
				item.m_ex = arr.get(i);
				m_items.add(item);
			}
		}
		m_list.SetData(m_items);
	}

	protected ItemListV5.ControlCallback m_listCb = new ItemListV5.ControlCallback()
	{
		@Override
		public void OnItemDown(ItemListV5 list, ItemListV5.ItemInfo info, int index)
		{
		}

		@Override
		public void OnItemUp(ItemListV5 list, ItemListV5.ItemInfo info, int index)
		{
		}

		@Override
		public void OnItemClick(ItemListV5 list, ItemListV5.ItemInfo info, final int index)
		{
			final VideoFaceRes res = (VideoFaceRes)info.m_ex;
			// A locked sticker shows a toast and returns before the selection or m_chosen changes.
			if(LockResMgr.m_videoFaceLockArr.contains(res.m_id))
			{
				Toast.makeText(getContext(), "该贴纸尚未解锁", Toast.LENGTH_SHORT).show();
				return;
			}
			m_list.SetSelectByIndex(index);
			// The choice is recorded before any download starts, so OnComplete can tell whether
			// the user picked another sticker meanwhile.
			m_chosen = res;
			// Only m_type 4 goes through the downloader; any other type is applied at once.
			if(res.m_type != 4)
			{
				VideoUtil.setStickers(res.m_id, res);
				return;
			}
			PocoCamera.s_downloader.DownloadRes(res, new AbsDownloadMgr.Callback()
			{
				@Override
				public void OnProgress(int downloadId, IDownload r, int progress)
				{
				}

				@Override
				public void OnComplete(int downloadId, IDownload r)
				{
					// Marking the sticker as type 2 makes a later click apply it directly instead
					// of downloading it again.
					res.m_type = 2;
					// A sticker whose download ends after another one was chosen is kept but not
					// shown.
					if(m_chosen == res)
					{
						VideoUtil.setStickers(res.m_id, res);
					}
				}

				@Override
				public void OnFail(int downloadId, IDownload r)
				{
					// The row keeps this item selected, while VideoUtil keeps whatever sticker it
					// had before.
					Toast.makeText(getContext(), "下载贴纸失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	protected OnClickListener m_clickLst = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// m_taking blocks a second shot until onPictureTaken or onPictureTakenFailed clears
			// it.
			if(v == m_shutter && !m_taking)
			{
				m_taking = true;
				m_camera.takePicture();
			}
			else if(v == m_backBtn)
			{
				PocoCamera.main.onBack();
			}
		}
	};

	/** The face of a frame, as the stickers are to be laid on it. */
	protected static FacePoints FindFace(Bitmap bmp, float scale)
	{
		Rect[] faces = FaceFinder.Find(bmp);
		if(faces.length == 0)
		{
			// With no face, the caller stores null and no sticker has a face to sit on.
			return null;
		}
		Rect r = faces[0];
		// Only the first face is used, scaled into the caller's pixels. For example, a frame 120
		// wide in a 720-wide view gives scale 6, so a left edge of 10 becomes 60.
		return new FacePoints(new Rect((int)(r.left * scale), (int)(r.top * scale), (int)(r.right * scale), (int)(r.bottom * scale)));
	}

	/**
	 * Each preview frame (NV21): its face, found in a colour picture of every fourth pixel turned
	 * upright, in the view's pixels.
	 */
	@Override
	public void onPreviewFrame(byte[] data)
	{
		Camera.Size size = null;
		try
		{
			// A failure to read the parameters is caught and the frame is skipped.
			size = m_camera.getParameters().getPreviewSize();
		}
		catch(RuntimeException e)
		{
		}
		// An NV21 frame needs width*height*3/2 bytes, for example 460800 for 640x480. A view not
		// yet laid out has width 0 and would give a zero scale.
		if(size == null || data == null || data.length < size.width * size.height * 3 / 2 || getWidth() == 0)
		{
			return;
		}
		// Takes every fourth pixel in each direction: 640x480 becomes 160x120, or 19200 pixels.
		int w = size.width / 4, h = size.height / 4;
		int[] px = new int[w * h];
		for(int y = 0; y < h; y++)
		{
			for(int x = 0; x < w; x++)
			{
				int lum = data[y * 4 * size.width + x * 4] & 0xff;
				// The chroma plane follows the luma plane, with one V,U pair per 2x2 block.
				// Full-size pixel (4x,4y) falls in chroma row 2y, pair 2x, which is byte
				// (2y)*width + (2x)*2 of that plane.
				int uv = size.width * size.height + (y * 2) * size.width + (x * 2) * 2;
				int v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
				// Standard full-range YUV-to-RGB factors, each channel clamped to 0..255.
				int r = Math.max(0, Math.min(255, (int)(lum + 1.402f * v)));
				int g = Math.max(0, Math.min(255, (int)(lum - 0.344f * u - 0.714f * v)));
				int b = Math.max(0, Math.min(255, (int)(lum + 1.772f * u)));
				px[y * w + x] = 0xff000000 | r << 16 | g << 8 | b;
			}
		}
		Bitmap frame = MakeBmpV2.CreateBitmapV2(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888), 90, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
		VideoUtil.setFacePointData(FindFace(frame, (float)getWidth() / frame.getWidth()));
		// postInvalidate can be called from any thread; the overlay redraws with the new face.
		m_overlay.postInvalidate();
	}

	/** The picture with the sticker drawn on its face is saved, and SavePage shows it. */
	@Override
	public void onPictureTaken(final CameraJpegData jpeg)
	{
		// The decode and drawing run on the main looper, which is also where m_taking is cleared.
		m_ui.post(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap org = BitmapFactory.decodeByteArray(jpeg.data, 0, jpeg.data.length);
				// Applying the shot's degree and flip lets the face search and the sticker see the
				// picture as it is shown.
				Bitmap bmp = MakeBmpV2.CreateBitmapV2(org, jpeg.degree, jpeg.flip ? 1 : 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
				// A Canvas needs a mutable bitmap, so an immutable result is copied first.
				if(!bmp.isMutable())
				{
					bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
				}
				// The preview's face is replaced by the picture's own face at scale 1, drawn, and
				// then cleared. The overlay has no face until the next preview frame sets one.
				VideoUtil.setFacePointData(FindFace(bmp, 1));
				VideoUtil.drawStickers(new Canvas(bmp), true, true);
				VideoUtil.setFacePointData(null);
				m_taking = false;
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("img", bmp);
				PocoCamera.main.onProcessComplete(params);
			}
		});
	}

	@Override
	public void onPictureTakenFailed()
	{
		// A failed shot only frees the shutter.
		m_taking = false;
	}

	protected void ShowError(final String msg)
	{
		// Posting lets the camera's error callbacks show a toast from any thread.
		m_ui.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onCameraUsingError(String errMsg)
	{
		ShowError(errMsg);
	}

	@Override
	public void onCameraOpenError(String errMsg)
	{
		ShowError(errMsg);
	}

	@Override
	public boolean isSlientTake()
	{
		return false;
	}

	@Override
	public boolean isStopPreviewAfterTake()
	{
		return false;
	}

	@Override
	public boolean patchPreAndPicSize(Camera.Parameters parameters)
	{
		return false;
	}

	@Override
	public boolean setOtherPreAndPicSize(Camera.Parameters parameters)
	{
		return false;
	}

	@Override
	public boolean isScene()
	{
		return false;
	}

	@Override
	public boolean isForce43(boolean front)
	{
		return false;
	}

	@Override
	public int getPatchPreDegree()
	{
		return 0;
	}

	@Override
	public int getPatchPicDegree()
	{
		return 0;
	}

	@Override
	public void onStartPreviewInThread(boolean success, int cameraId)
	{
	}

	@Override
	public void onStartPreviewOnUI(boolean success, int cameraId)
	{
	}

	@Override
	public void onSwitchCameraType(int cameraId)
	{
	}

	@Override
	public void onAutoFocusFinish(boolean succed)
	{
	}

	@Override
	public void onPictureTakenStart()
	{
	}

	@Override
	public boolean onBack()
	{
		return false;
	}

	@Override
	public boolean onStop()
	{
		return false;
	}

	@Override
	public boolean onPause()
	{
		// The camera is paused and resumed with the page; returning false leaves the event to the
		// caller.
		m_camera.onPause();
		return false;
	}

	@Override
	public boolean onDestroy()
	{
		return false;
	}

	@Override
	public boolean onStart()
	{
		return false;
	}

	@Override
	public boolean onResume()
	{
		m_camera.onResume();
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public void onClose()
	{
		// Closing the camera and clearing VideoUtil's shared state keeps the sticker and face from
		// showing in any later page.
		m_camera.onClose();
		VideoUtil.setStickers(-1, (VideoFaceRes)null);
		VideoUtil.setFacePointData(null);
	}

	@Override
	public void onRestore()
	{
	}
}
