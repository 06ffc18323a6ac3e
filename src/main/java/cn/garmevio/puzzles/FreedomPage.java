/*
 * Builds a free-layout collage page. It has a framed area holding a FreedomCore view that shows
 * the chosen photos as movable pendants over a background, two arrow buttons that re-run the
 * layout, and a background list at the bottom. SetImages creates the core view and restores the
 * last background from the static s_bk_uri/s_bk_res pair. It then decodes pendant bitmaps on a
 * worker thread and posts back to the UI thread to add them. m_uiEnabled gates the user actions
 * and is cleared while loading or saving. SaveImage renders off the UI thread and hands the bitmap
 * to the callback, while ClearAll frees views and unregisters the download listener.
 */
package cn.garmevio.puzzles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.BackgroundUpdate.BackgroundMgrView;
import cn.garmevio.BackgroundUpdate.BackgroundUpdate;
import cn.garmevio.MaterialMgr.ResBase;
import cn.garmevio.MaterialMgr.ResDownloader;
import cn.garmevio.MaterialMgr.ResMgrBaseView;
import cn.garmevio.MaterialMgr.ResMgrPage;
import cn.garmevio.display.CoreViewV3;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;

import java.util.ArrayList;

import my.zaldeZo.BackgroundInfo;
import my.zaldeZo.Configure;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.RotationImg2;

import tian.utils.CommonUI;
import tian.utils.MyBitmapFactoryV2;
import tian.utils.WaitAnimDialog;

public class FreedomPage extends BasePage
{
	/**
	 * Remembered background choice, static so it outlives this page object. SetBk stores -16 when
	 * there is no choice, -13 when a user photo is held in s_bk_res, and otherwise the id of a
	 * BackgroundInfo.
	 */
	public static int s_bk_uri = -16;
	public static Object s_bk_res = null;
	/**
	 * When non-empty, SetImages rebuilds pendants from these saved shapes instead of from the
	 * passed infos, then sets it to null so the restore happens once.
	 */
	public static ArrayList<ShapeEx> s_imgs = null;
	public interface FreedomCallback extends BasePage.Callback
	{
		void OpenAlbum();
	}

	private FreedomCallback m_cb;
	private WaitAnimDialog m_loading;

	private BackgroundUpdate m_bgDownloader = BackgroundUpdate.getInstance();
	private ResMgrPage m_mgrPage;

	private ImageView m_imgLeft;
	private ImageView m_imgRight;
	private FrameLayout m_viewFr;
	private FreedomCore m_view;
	/**
	 * Frame width is the screen width minus 120 xhdpi-scaled pixels left for the side arrows; the
	 * constructor then rounds it down to even.
	 */
	private int m_frW = ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(120);
	private int m_frH;
	private FastHSV m_bkList;

	/**
	 * Acts only while the UI is enabled. The download item opens the resource manager page, the
	 * album item is passed to the callback, and any other item is applied or queued for download
	 * depending on its style.
	 */
	private FastItemList.ControlCallback m_bkListCB = new FastItemList.ControlCallback()
	{
		@Override
		public void OnItemDown(FastItemList list, FastItemList.ItemInfo obj, int uri)
		{

		}

		@Override
		public void OnItemUp(FastItemList list, FastItemList.ItemInfo obj, int uri)
		{

		}

		@Override
		public void OnItemClick(FastItemList list, FastItemList.ItemInfo obj, int uri)
		{
			if(m_uiEnabled)
			{
				if(obj.m_uri == FastDynamicListV2.URI_DOWNLOAD)//下载按钮
				{
					// Stops a second manager page from being opened; the cancel listener nulls
					// m_mgrPage so a later tap can open a new one.
					if(m_mgrPage == null)
					{
						BackgroundMgrView view = new BackgroundMgrView(getContext());
						m_mgrPage = new ResMgrPage(getContext(), view);
						m_mgrPage.setOkListener(new ResMgrBaseView.OnOkListener()
						{
							@Override
							public void onOk()
							{
								UpdateBk();
							}
						});
						m_mgrPage.setOnCancelListener((new ResMgrPage.OnCancelListener()
						{
							@Override
							public void onCancel()
							{
								// The list is re-synced on cancel as well as on OK, so changes
								// made in the manager page appear in either case.
								UpdateBk();
								if(m_mgrPage != null)
								{
									m_mgrPage.setOkListener(null);
									m_mgrPage.setOnCancelListener(null);
									m_mgrPage = null;
								}
							}
						}));
						m_mgrPage.checkUpdate(null);
						PocoCamera.main.popupPage(m_mgrPage);
					}
				}
				else if(obj.m_uri == -13)//相册按钮
				{
					m_cb.OpenAlbum();
				}
				else if(obj instanceof FastDynamicListV2.ItemInfo)
				{
					switch(((FastDynamicListV2.ItemInfo)obj).m_style)
					{
						case NORMAL://正常状态
						{
							list.SetSelectByUri(obj.m_uri);
							m_bkList.ScrollToCenter(ShareData.m_screenWidth, true);

							//设置选中背景
							SetBk(obj.m_ex);
							m_view.UpdateUI();
						}
						break;
						case NEED_DOWNLOAD://需要下载状态
						{
							// Queues the download and marks the item WAIT straight away;
							// m_bkDownloadListener switches it to NORMAL and stores the resource
							// once the download arrives.
							BackgroundUpdate.getInstance().pushDownloadTask(obj.m_uri);
							((FastDynamicListV2)list).SetItemStyleByUri(obj.m_uri, FastDynamicListV2.ItemInfo.Style.WAIT);
						}
						break;
						default:
							break;
					}
				}
			}
		}
	};

	private OnClickListener m_btnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Both arrows clear the pendant selection before re-running the layout; only the flag
			// passed to DoLayout differs between them.
			if(v == m_imgLeft)
			{
				m_view.SetSelPendant(-1);
				m_view.DoLayout(false);
				m_view.UpdateUI();
			}
			else if(v == m_imgRight)
			{
				m_view.SetSelPendant(-1);
				m_view.DoLayout(true);
				m_view.UpdateUI();
			}
		}
	};

	public FreedomPage(Context context)
	{
		super(context);

		// Subtracting the remainder rounds an odd size down to even, e.g. 957 becomes 956, while
		// 956 stays unchanged.
		m_frW = m_frW - m_frW % 2;

		// Height leaves room for the puzzles bottom bar plus 100 scaled pixels, and is made even
		// the same way.
		m_frH = ShareData.m_screenHeight - PuzzlesPage.s_bottomBarHeight - ShareData.PxToDpi_xhdpi(100);
		m_frH = m_frH - m_frH % 2;

		// fl spans the screen width at frame height, pinned top-left; the arrows sit at its left
		// and right edges, vertically centered, and m_viewFr is centered between them.
		FrameLayout fl = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ShareData.m_screenWidth, m_frH);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		fl.setLayoutParams(params);
		addView(fl);

		//左按钮
		m_imgLeft = new ImageView(getContext());
		m_imgLeft.setImageResource(R.drawable.puzzles_freedom_arrow_left_btn);
		m_imgLeft.setPadding(ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10), 0);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		m_imgLeft.setLayoutParams(params);
		fl.addView(m_imgLeft);
		m_imgLeft.setOnClickListener(m_btnClick);

		//右按钮
		m_imgRight = new ImageView(getContext());
		m_imgRight.setImageResource(R.drawable.puzzles_freedom_arrow_right_btn);
		m_imgRight.setPadding(ShareData.PxToDpi_xhdpi(10), 0, ShareData.PxToDpi_xhdpi(10), 0);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		m_imgRight.setLayoutParams(params);
		fl.addView(m_imgRight);
		m_imgRight.setOnClickListener(m_btnClick);

		m_viewFr = new FrameLayout(getContext());
		params = new FrameLayout.LayoutParams(m_frW, m_frH);
		params.gravity = Gravity.CENTER;
		m_viewFr.setLayoutParams(params);
		fl.addView(m_viewFr);

		//背景列表
		m_bkList = CommonUI.MakeFastDynamicList1((Activity)getContext(), BkResMgr.GetAllRes(), false, m_bkListCB);
		((FastDynamicListV2)m_bkList.m_view).AddDownloadBtn();//添加 ‘更多’按钮
		((FastDynamicListV2)m_bkList.m_view).SetNum(BkResMgr.GetDownloadNum() + "");

		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = ShareData.PxToDpi_xhdpi(10);
		m_bkList.setLayoutParams(params);
		addView(m_bkList);

		//资源下载注册回调
		m_bgDownloader.addDownloadListener(m_bkDownloadListener);
	}

	/**
	 * Returns false and does nothing while m_uiEnabled is false. Otherwise it builds a new
	 * FreedomCore at frame size, applies the remembered background, and loads pendants on a worker
	 * thread. m_uiEnabled stays false until the posted UI-thread step finishes. The cast means cb
	 * has to be a FreedomCallback, or a ClassCastException is thrown.
	 */
	@Override
	public boolean SetImages(final RotationImg2[] infos, Callback cb)
	{
		boolean success = false;
		if(m_uiEnabled)
		{
			success = true;

			TongJi2.AddCountByRes(getContext(), R.integer.拼图_自由拼图);

			m_cb = (FreedomCallback)cb;
			m_uiEnabled = false;
			SetWaitUI(true, "加载图片中...", null);

			m_view = new FreedomCore(getContext(), m_frW, m_frH);
			m_view.def_rotation_res = R.drawable.photofactory_pendant_rotation;
			m_view.InitData(m_cb2);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_frW, m_frH);
			params.gravity = Gravity.CENTER;
			m_view.setLayoutParams(params);
			m_viewFr.addView(m_view);

			//设置选中背景
			if(s_bk_uri == -16)
			{
				s_bk_uri = BkResMgr.GetFirstLocalUri();
			}
			if(s_bk_uri == -13)
			{
				if(s_bk_res != null)
				{
					m_view.SetImg(s_bk_res, null);
				}
			}
			else if(s_bk_uri != -16)//设置用户选中背景相关信息
			{
				FastDynamicListV2.ItemInfo item = (FastDynamicListV2.ItemInfo)(((FastDynamicListV2)m_bkList.m_view).GetItemInfoByUri(s_bk_uri));
				if(item != null && item.m_style == FastDynamicListV2.ItemInfo.Style.NORMAL)
				{
					((FastDynamicListV2)m_bkList.m_view).SetSelectByUri(s_bk_uri);
					m_bkList.ScrollToCenter(ShareData.m_screenWidth, false);
					SetBk(item.m_ex);
				}
			}

			// Decoding runs off the UI thread, and the results go back through post because
			// Android views must be changed on the UI thread.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final Bitmap[] bmps = new Bitmap[infos.length];

					int len;
					Bitmap temp;
					RotationImg2 img;
					// Saved shapes are re-decoded at their own stored width and height, with each
					// new bitmap written back into its shape; the temporary decode is recycled
					// once the fixed copy exists.
					if (s_imgs != null && s_imgs.size() > 0) {
						len = s_imgs.size();
						for (int j = 0; j < len; j++) {
							img = (RotationImg2) s_imgs.get(j).m_ex;
							temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), img.m_pic, img.m_degree, -1, s_imgs.get(j).m_w, s_imgs.get(j).m_h);
							s_imgs.get(j).m_bmp = MakeBmpV2.CreateFixBitmapV2(temp, img.m_degree, img.m_flip, 34, s_imgs.get(j).m_w, s_imgs.get(j).m_h, Bitmap.Config.ARGB_8888);
							temp.recycle();
							temp = null;
						}

					} else {
						// Fresh pendants come from MakeShowPendant, which sizes them to half the
						// frame's longer side.
						len = infos.length;
						for (int i = 0; i < len; i++) {
							bmps[i] = m_cb2.MakeShowPendant(infos[i], m_frW, m_frH);
						}
					}
					post(new Runnable() {
						@Override
						public void run() {
							// Restored shapes are cloned into the view with no DoLayout pass,
							// whereas fresh pendants are placed by DoLayout(true). s_imgs is then
							// cleared so later calls decode from infos.
							if (s_imgs != null && s_imgs.size() > 0) {
								for (int i = 0, len = s_imgs.size(); i < len; i++) {
									m_view.AddPendant2((ShapeEx) s_imgs.get(i).Clone());
								}
								s_imgs = null;
							} else {
								for (int i = 0, len = infos.length; i < len; i++) {
									m_view.AddPendant(infos[i], bmps[i]);
								}
								m_view.DoLayout(true);
							}
							// The view buffer is built only after every pendant has been added;
							// then the UI is re-enabled and the wait dialog is hidden.
							m_view.CreateViewBuffer();
							m_view.UpdateUI();
							m_uiEnabled = true;
							SetWaitUI(false, "", null);
						}
					});
				}
			}).start();
		}

		return success;
	}

	/**
	 * Does nothing until m_view exists or when obj is null. A BackgroundInfo with restype 2 is
	 * drawn as a plain color and clears the image, while other BackgroundInfo objects and
	 * RotationImg2 photos go to SetImg. A photo also deselects the list. Any other object resets
	 * the choice to -16 and deselects the list without changing the view.
	 */
	public void SetBk(Object obj)
	{
		if(m_view != null && obj != null)
		{
			if(obj instanceof BackgroundInfo)
			{
				s_bk_uri = ((BackgroundInfo)obj).id;
				s_bk_res = null;

				if(((BackgroundInfo)obj).restype == 2)
				{
					m_view.SetBkColor(((BackgroundInfo)obj).color);
					m_view.SetImg2(null);
					m_view.UpdateUI();
				}
				else
				{
					m_view.SetImg(obj, null);
					m_view.UpdateUI();
				}
			}
			else if(obj instanceof RotationImg2)
			{
				s_bk_uri = -13;
				s_bk_res = obj;
				m_view.SetImg(obj, null);
				m_view.UpdateUI();

				if(m_bkList != null && m_bkList.m_view != null)
				{
					m_bkList.m_view.CancelSelect();
				}
			}
			else
			{
				s_bk_uri = -16;
				s_bk_res = null;

				if(m_bkList != null && m_bkList.m_view != null)
				{
					m_bkList.m_view.CancelSelect();
				}
			}
		}
	}

	/**
	 * Refused while the UI is disabled or no view exists. GetOutputBmp renders at the given size
	 * on a worker thread. The posted step then removes all child views and releases the core
	 * view's memory before passing the bitmap to OnSave.
	 */
	@Override
	public boolean SaveImage(final int size)
	{
		boolean success = false;
		if(m_uiEnabled && m_view != null)
		{
			success = true;
			m_uiEnabled = false;
			SetWaitUI(true, "生成图片中...", null);

			TongJi2.AddCountByRes(getContext(), R.integer.拼图_自由拼图_保存);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final Bitmap outBmp = m_view.GetOutputBmp(size);
					post(new Runnable()
					{
						@Override
						public void run()
						{
							removeAllViews();
							m_view.ReleaseMem();
							SetWaitUI(false, "", null);
							m_uiEnabled = true;
							m_cb.OnSave(outBmp);
						}
					});
				}
			}).start();
		}

		return success;
	}

	/**
	 * Returns false while loading or saving. Otherwise it frees the core view and list, then
	 * unregisters the download listener and dismisses the wait dialog.
	 */
	@Override
	public boolean ClearAll()
	{
		if(m_uiEnabled)
		{
			removeAllViews();

			if(m_view != null)
			{
				m_view.ReleaseMem();
				m_view = null;
			}

			if(m_bkList != null)
			{
				m_bkList.ClearAll();
				m_bkList = null;
			}

			//资源下载移除监听
			m_bgDownloader.removeDownloadListener(m_bkDownloadListener);

			if(m_loading != null)
			{
				m_loading.dismiss();
				m_loading = null;
			}
			return true;
		}
		return false;
	}

	/**
	 * Re-syncs the list with BkResMgr after the manager page closes. The download button is
	 * removed from the current data first so it is not compared as a resource. After AddDelArr,
	 * each item left in dst is inserted at firIndex and each item left in src is deleted by uri.
	 */
	private void UpdateBk()
	{
		if(m_bkList != null && m_bkList.m_view != null)
		{
			((FastDynamicListV2)m_bkList.m_view).SetNum(BkResMgr.GetDownloadNum() + "");

			ArrayList<FastDynamicListV2.ItemInfo> src = (ArrayList<FastDynamicListV2.ItemInfo>)m_bkList.m_view.GetResData();
			int firIndex = BkResMgr.GetFirstInsertIndex(src);
			int len = src.size();
			for(int i = 0; i < len; i++)
			{
				if(src.get(i).m_uri == FastDynamicListV2.URI_DOWNLOAD)
				{
					src.remove(i);
					break;
				}
			}

			ArrayList<FastDynamicListV2.ItemInfo> dst = BkResMgr.GetAllRes();
			BkResMgr.AddDelArr(dst, src);
			len = dst.size();
			for(int i = 0; i < len; i++)
			{
				m_bkList.m_view.AddItem(firIndex, dst.get(i));
			}

			len = src.size();
			for(int i = 0; i < len; i++)
			{
				m_bkList.m_view.DeleteItemByUri(src.get(i).m_uri);
			}
		}
	}

	/**
	 * Bitmap factory for the core view. The image methods build backgrounds and the pendant
	 * methods build photo tiles, while the frame and BK hooks return null so nothing is drawn for
	 * them.
	 */
	private CoreViewV3.ControlCallback m_cb2 = new CoreViewV3.ControlCallback()
	{
		@Override
		public Bitmap MakeShowImg(Object obj, int frW, int frH)
		{
			// 0.75 is used only before m_view exists; after that, the view's def_output_w_h_s
			// ratio is passed to decoding.
			float scale = 0.75f;
			if(m_view != null)
			{
				scale = m_view.def_output_w_h_s;
			}

			Bitmap show = null;
			if(obj instanceof BackgroundInfo)
			{
				BackgroundInfo info = (BackgroundInfo)obj;
				Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), info.pic, 0, scale, frW, frH);
				show = MakeBmp.CreateBitmap(temp, frW, frH, scale, 0, Bitmap.Config.ARGB_8888);
				temp.recycle();
				temp = null;
			}
			else if(obj instanceof RotationImg2)
			{
				RotationImg2 info = (RotationImg2)obj;
				Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), info.m_pic, info.m_degree, scale, frW, frH);
				show = MakeBmpV2.CreateBitmapV2(temp, info.m_degree, info.m_flip, -1, frW, frH, Bitmap.Config.ARGB_8888);
				temp.recycle();
				temp = null;
			}
			return show;
		}

		@Override
		public Bitmap MakeOutputImg(Object obj, int outW, int outH)
		{
			// Output images reuse the display path, just at output size.
			return MakeShowImg(obj, outW, outH);
		}

		@Override
		public Bitmap MakeShowFrame(Object obj, int frW, int frH)
		{
			return null;
		}

		@Override
		public Bitmap MakeOutputFrame(Object obj, int outW, int outH)
		{
			return null;
		}

		@Override
		public Bitmap MakeShowBK(Object obj, int frW, int frH)
		{
			return null;
		}

		@Override
		public Bitmap MakeOutputBK(Object obj, int outW, int outH)
		{
			return null;
		}

		@Override
		public Bitmap MakeShowPendant(Object obj, int frW, int frH)
		{
			Bitmap show = null;
			if(obj instanceof RotationImg2)
			{
				// For example, a 956x1500 frame gives 1500 * 0.5 = 750, so the photo is decoded
				// and fitted into a 750x750 square.
				int size = frW > frH ? frW : frH;//取较长的一边
				size = (int)(size * 0.5f);//按0.5的比例缩小
				RotationImg2 info = (RotationImg2)obj;
				Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), info.m_pic, info.m_degree, -1, size, size);
				show = MakeBmpV2.CreateBitmapV2(temp, info.m_degree, info.m_flip, -1, size, size, Bitmap.Config.ARGB_8888);
				temp.recycle();
				temp = null;
			}
			return show;
		}

		@Override
		public Bitmap MakeOutputPendant(Object obj, int outW, int outH)
		{
			Bitmap show = null;
			if(obj instanceof RotationImg2)
			{
				RotationImg2 info = (RotationImg2)obj;
				// Unlike the display path, output pendants are decoded at exactly the requested
				// width and height.
				Bitmap temp = MyBitmapFactoryV2.MyDecodeImage(getContext(), info.m_pic, info.m_degree, -1, outW, outH);
				show = MakeBmpV2.CreateBitmapV2(temp, info.m_degree, info.m_flip, -1, outW, outH, Bitmap.Config.ARGB_8888);
				temp.recycle();
				temp = null;
			}
			return show;
		}

		@Override
		public void SelectPendant(int index)
		{

		}
	};

	/**
	 * The dialog is created on first use; hide keeps it for reuse, and only ClearAll dismisses and
	 * drops it.
	 */
	private void SetWaitUI(boolean show, String text, FrameLayout.LayoutParams params)
	{
		if(m_loading == null)
		{
			m_loading = new WaitAnimDialog((Activity)getContext());
		}

		if(show)
		{
			m_loading.show();
		}
		else
		{
			m_loading.hide();
		}
	}

	/**
	 * Keeps item styles in step with background downloads: WAIT when a download starts, then
	 * NORMAL with the resource stored as the item's m_ex when one finishes, so a later click
	 * passes it to SetBk. When all are done, the counter shows Configure's available count. Each
	 * handler checks the list first because ClearAll nulls it.
	 */
	private ResDownloader.OnDownloadListener m_bkDownloadListener = new ResDownloader.OnDownloadListener()
	{
		@Override
		public void onDownloadBegin(ResBase res)
		{
			if(m_bkList != null && m_bkList.m_view != null)
			{
				((FastDynamicListV2)(m_bkList.m_view)).SetItemStyleByUri(res.id, FastDynamicListV2.ItemInfo.Style.WAIT);
			}
		}

		@Override
		public void onDownloadProgress(ResBase res, int state, int progress)
		{

		}

		@Override
		public void onDownloadedOne(ResBase res)
		{
			if(m_bkList != null && m_bkList.m_view != null)
			{
				FastItemList.ItemInfo info = m_bkList.m_view.GetItemInfoByUri(res.id);
				if(info != null)
				{
					((FastDynamicListV2)(m_bkList.m_view)).SetItemStyleByUri(res.id, FastDynamicListV2.ItemInfo.Style.NORMAL);
					info.m_ex = res;
				}
			}
		}

		@Override
		public void onDownloadComplete(ResBase[] ress, int results)
		{
			if(m_bkList != null && m_bkList.m_view != null)
			{
				((FastDynamicListV2)m_bkList.m_view).SetNum(Configure.getAvailableBackgroundCount()+"");
			}
		}
	};
}
