/*
 * Shows a cloud album web page under a caption bar and runs image uploads and downloads through
 * StorageService, following their progress through a CloudListener registered with
 * StorageReceiver. The web view's callbacks start a transfer, first asking for confirmation when
 * Wi-Fi is off. Each transfer keeps the action id returned by StorageService and replaces a
 * CloudTask that counts finished items. Listener events are matched against the stored ids to
 * advance the task and the progress dialog. When an upload finishes, its collected urls and paths
 * are pushed as an update-cloud task, and failed paths gather in m_uploadFailedInfos to be offered
 * again in a retry dialog. onClose unregisters the listener, so events keep arriving until the
 * page is closed.
 */
package cn.garmevio.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.MaterialMgr2.ClassifyItem;
import cn.garmevio.PhotoPicker.PhotoPickerPage;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.ShareData;

import java.util.ArrayList;

import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;
import my.zaldeZo.Utils;

public class CloudAlbumPage extends FrameLayout implements IPage
{
	/**
	 * GetAlbumUrl appends user_id and access_token to this base, which already carries a query
	 * string, so they are joined with '&'.
	 */
	public final static String CLOUD_ALBUM_URL = "http://cloud.example/beauty_camera/api/public/index.php?r=CloudeAlbum/Index&camera_type=zaldezo";
	/**
	 * Passed to the AlbumWebView constructor when the page is built.
	 */
	public final static String CLOUD_APP_KEY = "zaldezo";
	protected ImageView m_backBtn;
	protected AlbumWebView m_webView;
	
	protected AlumbAlertDlg2 m_uploadProDlg;
	protected AlumbAlertDlg3 m_reUploadDlg;
	
	/**
	 * Ids returned by the StorageService push calls; listener callbacks compare their acid with
	 * these so events from other transfers are ignored.
	 */
	protected int m_uploadAcId;
	protected int m_downloadAcId;
	protected int m_updateAcId;
	/**
	 * Shared by uploads and downloads; each new transfer replaces it, so only the latest
	 * transfer's progress is counted.
	 */
	protected CloudTask m_task;
	/**
	 * Recreated at the start of each upload and before a retry's cloud update; the listener
	 * appends failures to it.
	 */
	protected ArrayList<UploadInfo> m_uploadFailedInfos;
	/**
	 * Set when the user cancels the progress dialog; the listener then skips its finishing steps
	 * for that transfer.
	 */
	protected boolean m_isCanceled;
	
	protected TextView m_promptText;
	
	public CloudAlbumPage(Context context) 
	{
		super(context);
		Init();
	}
	
	public CloudAlbumPage(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		Init();
	}
	
	public CloudAlbumPage(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		Init();
	}
	
	protected FrameLayout captionBar;
	/**
	 * The web view gets a top margin equal to the caption bar height so it starts below the bar,
	 * and the prompt text is added last so it draws on top of the web view; the listener is
	 * registered only after the views exist.
	 */
	protected void Init()
	{
		captionBar = new FrameLayout(getContext());
		LayoutParams fl;
		fl = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(100));
		fl.gravity = Gravity.TOP;
		addView(captionBar, fl);
		BitmapDrawable bmpDraw = (BitmapDrawable) getResources().getDrawable(R.drawable.business_top_bk);
		// Repeating along X tiles the background bitmap across the full bar width.
		bmpDraw.setTileModeX(Shader.TileMode.REPEAT);
		captionBar.setBackgroundDrawable(bmpDraw);
		
		// 返回按钮
		m_backBtn = new ImageView(getContext());
		m_backBtn.setImageResource(R.drawable.framework_back_btn);
		fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		m_backBtn.setLayoutParams(fl);
		captionBar.addView(m_backBtn);
		m_backBtn.setOnClickListener(m_btnLst);
		
		// 标题
		TextView mTitle = new TextView(getContext());
		fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		mTitle.setText("云相册");
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mTitle.setTextColor(0xFF6E6E6E);
		captionBar.addView(mTitle, fl);
		
		m_webView = new AlbumWebView(getContext(), CLOUD_APP_KEY);
		fl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.TOP | Gravity.LEFT;
		fl.topMargin = ShareData.PxToDpi_xhdpi(100);
		addView(m_webView, fl);
		m_webView.SetDownloadCallback(new AlbumWebView.Callback() 
		{
			@Override
			public void DownloadFile(final String[] urls) 
			{
				int tempInt = R.integer.云相册_保存到本地;
				TongJi2.AddCountByRes(getContext(), tempInt);
				// Once m_hasPromptWifi is set the check is skipped for the rest of the page's
				// life, even if the user cancelled the prompt.
				if(isWifiActive(getContext()) || m_hasPromptWifi)
				{
					onDownload(urls);
				}
				else 
				{
					m_hasPromptWifi = true;
					// The page's context must be an Activity, or this cast throws.
					final AlumbAlertDlg1 dlg = new AlumbAlertDlg1((Activity)getContext(), R.style.waitDialog);
					dlg.setOnDlgClickCallback(new AlumbAlertDlg1.OnDlgClickCallback() 
					{
						@Override
						public void onOK() 
						{
							dlg.dismiss();
							onDownload(urls);
						}
						
						@Override
						public void onCancel() 
						{
							dlg.dismiss();
						}
					});
					dlg.setText("非wifi环境，\n继续下载将会消耗流量，\n是否继续？");
					dlg.show();
				}
			}

			@Override
			public void UploadFile(final String userId) 
			{
				int tempInt = R.integer.云相册_上传按钮;
				TongJi2.AddCountByRes(getContext(), tempInt);
				// The picker is shown as a popup page; onChoose closes it before starting any
				// upload.
				final PhotoPickerPage choosePage = new PhotoPickerPage(getContext());
				choosePage.setOnChooseListener(new PhotoPickerPage.OnChooseImageListener() 
				{
					@Override
					public void onChoose(final String[] imgs) 
					{
						PocoCamera.main.closePopupPage(choosePage);
						int tempInt = R.integer.云相册_选图上传按钮;
						TongJi2.AddCountByRes(getContext(), tempInt);
						if(isWifiActive(getContext()) || m_hasPromptWifi)
						{
							UploadImgs(imgs, userId);
						}
						else 
						{
							m_hasPromptWifi = true;
							final AlumbAlertDlg1 dlg = new AlumbAlertDlg1((Activity)getContext(), R.style.waitDialog);
							dlg.setOnDlgClickCallback(new AlumbAlertDlg1.OnDlgClickCallback() 
							{
								@Override
								public void onOK() 
								{
									UploadImgs(imgs, userId);
									dlg.dismiss();
								}
								
								@Override
								public void onCancel() 
								{
									dlg.dismiss();
								}
							});
							dlg.setText("非wifi环境，\n继续上传将会消耗流量，\n是否继续？");
							dlg.show();
						}
					}
				});
				choosePage.setMode(5);
				// At most 20 images can be chosen for one upload.
				choosePage.setChooseMaxNumber(20);
				PocoCamera.main.popupPage(choosePage);
			}
			
		});
		
		// 提示文本
		m_promptText = new TextView(getContext());
		m_promptText.setTextColor(0xff666666);
		m_promptText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		addView(m_promptText, fl);
		
		// Checked once at construction; the prompt is not cleared or set again when connectivity
		// changes later.
		if(!ClassifyItem.isNetConnected(getContext()))
		{
			m_promptText.setText("当前网络不可用\n请检查网络连接");
		}
		
		StorageReceiver.AddCloudListener(m_cloudLst);
	}
	
	protected OnClickListener m_btnLst = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Steps back through the web view's history first and only leaves the page when there
			// is no history left.
			if(v == m_backBtn)
			{
				if(m_webView != null && m_webView.canGoBack())
				{
					m_webView.goBack();
				}
				else 
				{
					PocoCamera.main.onBackPressed();
				}
			}
		}
	};
	
	/**
	 * More than 10 urls asks for confirmation first; exactly 10 downloads at once.
	 */
	protected void onDownload(final String[] urls)
	{
		if(urls.length > 10)
		{
			final AlumbAlertDlg1 dlg = new AlumbAlertDlg1((Activity)getContext(), R.style.waitDialog);
			dlg.setOnDlgClickCallback(new AlumbAlertDlg1.OnDlgClickCallback() 
			{
				@Override
				public void onOK() 
				{
					DownloadImgs(urls);
					dlg.dismiss();
				}
				
				@Override
				public void onCancel() 
				{
					dlg.dismiss();
				}
			});
			dlg.setText("下载图片数量较多，\n需保持软件耗时较久，\n是否继续");
			dlg.show();
		}
		else 
		{
			DownloadImgs(urls);
		}
	}
	
	/**
	 * Shared by the download and upload callbacks, so accepting the prompt for one also skips it
	 * for the other.
	 */
	protected boolean m_hasPromptWifi = false;
	protected void DownloadImgs(String[] urls)
	{
		if(urls != null)
		{
			m_isCanceled = false;
			m_task = new CloudTask(urls.length);
			// Item ids start at 10: three urls get 10, 11 and 12, sent to the service alongside
			// the urls.
			int[] m_uploadIds = new int[urls.length];
			for (int i = 0; i < urls.length; i++) 
			{
				m_uploadIds[i] = i + 10;
			}
			m_downloadAcId = StorageService.PushDownloadTask(getContext(), urls, m_uploadIds);
			// One progress dialog is reused by every transfer and only reset here.
			if(m_uploadProDlg == null)
			{
				m_uploadProDlg = new AlumbAlertDlg2((Activity)getContext(), R.style.waitDialog);
			}
			m_uploadProDlg.setProgress(0);
			m_uploadProDlg.setMax(m_uploadIds.length);
			m_uploadProDlg.setText("正在下载");
			m_uploadProDlg.show();
			m_uploadProDlg.setOnDlgClickCallback(new AlumbAlertDlg1.OnDlgClickCallback() 
			{
				@Override
				public void onOK() 
				{
					
				}
				
				@Override
				public void onCancel() 
				{
					// Set before cancelling so events that still arrive for this transfer skip
					// their finishing steps.
					m_isCanceled = true;
					StorageService.CancelDownloadTask(getContext(), m_downloadAcId);
					m_uploadProDlg.dismiss();
				}
			});
		}
	}

	protected String[] m_uploadPaths;
	protected void UploadImgs(String[] imgs, final String userId)
	{
		if(imgs != null)
		{
			m_isCanceled = false;
			m_uploadFailedInfos = new ArrayList<UploadInfo>();
			int[] m_uploadIds = new int[imgs.length];
			for (int i = 0; i < m_uploadIds.length; i++) 
			{
				m_uploadIds[i] = i + 10;
			}
			// Kept so OnError can mark every chosen path as failed when the whole upload errors.
			m_uploadPaths = imgs;
			m_task = new CloudTask(m_uploadIds.length);
			m_uploadAcId = StorageService.PushUploadTask(getContext(), imgs, m_uploadIds, userId, true);
			if(m_uploadProDlg == null)
			{
				m_uploadProDlg = new AlumbAlertDlg2((Activity)getContext(), R.style.waitDialog);
			}
			// The flag stays on the reused dialog, so later downloads also open it as not
			// cancelable.
			m_uploadProDlg.setCancelable(false);
			m_uploadProDlg.setProgress(0);
			m_uploadProDlg.setMax(m_uploadIds.length);
			m_uploadProDlg.setText("正在上传");
			m_uploadProDlg.show();
			m_uploadProDlg.setOnDlgClickCallback(new AlumbAlertDlg1.OnDlgClickCallback() 
			{
				@Override
				public void onOK() 
				{
					
				}
				
				@Override
				public void onCancel() 
				{
					m_isCanceled = true;
					StorageService.CancelUploadTask(getContext(), m_uploadAcId);
					// Images already uploaded before the cancel are still sent on as a cloud
					// update.
					if(m_task != null)
					{
						UpdateCloud(m_task.GetUrls(), m_task.GetPaths(), userId);
					}
					m_uploadProDlg.dismiss();
				}
			});
		}
	}
	
	/**
	 * Offers the failed items again; every choice dismisses, clears and drops the dialog so the
	 * next call builds a new one. An empty list shows nothing.
	 */
	protected void ReUploadImgs(ArrayList<UploadInfo> imgs, final String userId)
	{
		if(imgs != null && imgs.size() > 0)
		{
			if(m_reUploadDlg == null)
			{
				m_reUploadDlg = new AlumbAlertDlg3((Activity)getContext(), R.style.waitDialog);
			}
			m_reUploadDlg.setCancelable(false);
			m_reUploadDlg.SetInfos(imgs);
			m_reUploadDlg.show();
			m_reUploadDlg.setOnDlgClickCallback(new AlumbAlertDlg3.OnDlgClickCallback2() 
			{
				@Override
				public void onUpload(int[] ids, String[] paths) 
				{
					if(m_reUploadDlg != null)
					{
						m_reUploadDlg.dismiss();
						m_reUploadDlg.clear();
						m_reUploadDlg = null;
					}
					// Starts a fresh upload of the chosen paths, which resets the task and the
					// failed list.
					UploadImgs(paths, userId);
				}
				
				@Override
				public void onUpdate(int[] ids, String[] urls, String[] paths) 
				{
					if(m_reUploadDlg != null)
					{
						m_reUploadDlg.dismiss();
						m_reUploadDlg.clear();
						m_reUploadDlg = null;
					}
					// A fresh list is needed because OnUpdate appends any paths the update reports
					// back.
					m_uploadFailedInfos = new ArrayList<UploadInfo>();
					UpdateCloud(urls, paths, userId);
				}
				
				@Override
				public void onCancel() 
				{
					if(m_reUploadDlg != null)
					{
						m_reUploadDlg.dismiss();
						m_reUploadDlg.clear();
						m_reUploadDlg = null;
					}
				}
			});
		}
	}
	
	protected void UpdateCloud(String[] url, String[] path, final String userId)
	{
		// Only records the id; the outcome arrives later in OnUpdate.
		m_updateAcId = StorageService.PushUpdateCloudTask(getContext(), path, url, userId);
	}
	
	/**
	 * Returns null if either argument is null; the values are appended as given, without encoding.
	 */
	protected String GetAlbumUrl(String userId, String accessToken)
	{
		String out = null;
		if(userId != null && accessToken != null)
		{
			out = CLOUD_ALBUM_URL + "&user_id=" + userId + "&access_token=" + accessToken;
		}
		return out;
	}
	
	public void OpenAlbum(String userId, String accessToken)
	{
		String url = GetAlbumUrl(userId, accessToken);
		if(url != null && url.length() > 0)
		{
			if(m_webView != null)
			{
				m_webView.loadUrl(url);
			}
		}
	}
	
	/**
	 * Scans every network reported for one named "WIFI" that is connected; returns false when the
	 * connectivity service or its list is null.
	 */
	public static boolean isWifiActive(Context icontext) 
	{
		Context context = icontext.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity != null) 
	    {
	        NetworkInfo[] info = connectivity.getAllNetworkInfo();
	        if (info != null) 
	        {
	            for (int i = 0; i < info.length; i++) {
	                if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) 
	                {
	                    return true;
	                }
	            }
	        }
	    }
	    return false;
	}
	
	public void RefreshWeb()
	{
		if(m_webView != null)
		{
			m_webView.reload();
		}
	}
	
	public CloudListener m_cloudLst = new CloudListener() 
	{
		
		@Override
		public void OnUpdate(int type, int acid, String userId, String[] paths, String[] urls) 
		{
			// Only the update task most recently pushed is handled.
			if(m_updateAcId == acid)
			{
				// Paths and urls are paired by index, so urls must be at least as long as paths.
				if(type == 32768)
				{
					if(paths != null)
					{
						for (int i = 0; i < paths.length; i++) 
						{
							UploadInfo info = new UploadInfo();
							info.m_path = paths[i];
							info.m_url = urls[i];
							m_uploadFailedInfos.add(info);
						}
					}
				}
				else if(type == 16384)
				{
					// The success toast shows only when no failure was recorded for this upload.
					if(m_uploadFailedInfos != null && m_uploadFailedInfos.size() == 0)
					{
						Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
					}
					RefreshWeb();
					//第一次使用云相册，获得积分奖励
					PointsMgr.RequestPointsByRes(getContext(), userId, Configure.getPocoAccessToken2(false), R.integer.积分_第一次使用云相册);
				}
				
				// When the task is finished and not cancelled, the progress dialog closes and any
				// failures are offered for retry; ReUploadImgs ignores an empty list.
				if(m_task.IsFinish())
				{
					if(!m_isCanceled)
					{
						if(m_uploadProDlg != null)
						{
							m_uploadProDlg.dismiss();
						}
						ReUploadImgs(m_uploadFailedInfos, userId);
					}
				}
			}
		}
		
		@Override
		public void OnProgress(int type, int acid, final int key, int value) 
		{
			
		}
		
		@Override
		public void OnFail(int type, int acid, final String userId, String path, String url, int id) 
		{
			// A failed item still counts toward the task, so it finishes once every item has
			// reported. With three images, two completing and one failing, the third event
			// finishes it and the two urls go to UpdateCloud; if all three fail there are no urls,
			// so the retry dialog opens directly.
			if(type == 2048)
			{
				if(m_uploadAcId == acid)
				{
					UploadInfo info = new UploadInfo();
					info.m_id = id;
					info.m_path = path;
					m_uploadFailedInfos.add(info);
					
					if(m_task != null)
					{
						m_task.AddData();
						m_uploadProDlg.setProgress(m_task.GetProgress());
						if(m_task.IsFinish())
						{
							if(!m_isCanceled)
							{
								if(m_task.GetUrls() != null && m_task.GetUrls().length > 0)
								{
									UpdateCloud(m_task.GetUrls(), m_task.GetPaths(), userId);
								}
								else 
								{
									m_uploadProDlg.dismiss();
									ReUploadImgs(m_uploadFailedInfos, userId);
								}
							}
						}
					}
				}
			}
			else if(type == 524288)
			{
				if(m_downloadAcId == acid)
				{
					if(m_task != null)
					{
						m_task.AddData();
						if(m_task.IsFinish() && !m_isCanceled)
						{
							m_uploadProDlg.dismiss();
						}
						else 
						{
							m_uploadProDlg.setProgress(m_task.GetProgress());
						}
					}
				}
			}
		}
		
		@Override
		public void OnError(int type, int acid, final String userId) 
		{
			// An error for the whole upload marks every chosen path as failed and goes straight to
			// the retry dialog.
			if(type == 4096)
			{
				if(m_uploadAcId == acid)
				{
					if(m_uploadPaths != null)
					{
						for (int i = 0; i < m_uploadPaths.length; i++) 
						{
							UploadInfo info = new UploadInfo();
							info.m_path = m_uploadPaths[i];
							m_uploadFailedInfos.add(info);
						}
						m_uploadProDlg.dismiss();
						
						ReUploadImgs(m_uploadFailedInfos, userId);
					}
				}
			}
			else if(type == 1048576)
			{
				if(m_downloadAcId == acid)
				{
					m_uploadProDlg.dismiss();
					Toast.makeText(getContext(), "下载错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void OnComplete(int type, int acid, final String userId, String path, String url, int id) 
		{
			// Each completed upload adds its path and url to the task; the last one closes the
			// dialog and pushes all collected urls as a cloud update.
			if(type == 1024)
			{
				if(m_uploadAcId == acid)
				{
					if(m_task != null)
					{
						m_task.AddData(path, url);
						if(m_uploadProDlg != null)
						{
							m_uploadProDlg.setProgress(m_task.GetProgress());
							if(m_task.IsFinish())
							{
								if(!m_isCanceled)
								{
									m_uploadProDlg.dismiss();
									UpdateCloud(m_task.GetUrls(), m_task.GetPaths(), userId);
								}
							}
						}
					}
				}
			}
			else if(type == 262144)
			{
				if(m_downloadAcId == acid)
				{
					if(m_task != null)
					{
						m_task.AddData(path, url);
						if(m_uploadProDlg != null)
						{
							if(m_task.IsFinish())
							{
								Toast.makeText(getContext(), "下载成功", Toast.LENGTH_SHORT).show();
								m_uploadProDlg.dismiss();
							}
							else
							{
								m_uploadProDlg.setProgress(m_task.GetProgress());
							}
						}
					}
					
					// Only non-empty local paths are scanned, and this runs even when no task is
					// being counted.
					if(path != null && path.length() > 0)
					{
						Utils.fileScan(getContext(), path);
					}
				}
			}
		}
	};

	/**
	 * These lifecycle hooks do nothing and return false.
	 */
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
		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode,
			Intent data) 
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
		// Without this the page would keep receiving transfer events after it is closed.
		StorageReceiver.RemoveCloudListener(m_cloudLst);
	}

	@Override
	public void onRestore() 
	{
	}
}
