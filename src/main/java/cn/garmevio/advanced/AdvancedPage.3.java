package cn.garmevio.advanced;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import cn.garmevio.MaterialMgr2.MaterialUnlock;
import cn.garmevio.MaterialMgr2.MgrUtils;
import cn.garmevio.beautify2.AsetUnlock;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DecorateGroupRes;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.IDownload;
import cn.garmevio.tianutils.ItemBoxV3;
import my.zaldeZo.Configure;
import my.zaldeZo.IPage;
import my.zaldeZo.NetConfigure;
import my.zaldeZo.PocoCamera;

public class AdvancedPage extends FrameLayout implements IPage
{
	private ResBoxCompoent2 m_pendantBoxCtrl;
	private int m_pendantTypeSel;
	private boolean hasLock = false;
	private DecorateGroupRes mRecommendDecorate;
	private NetConfigure.ThemeInfo mLockThemeInfo;
	protected boolean m_uiEnabled;

	private ResBoxCompoent2.BoxCallback m_boxCallback = new ResBoxCompoent2.BoxCallback()
	{
		@Override
		public void OnItemDown(ItemBoxV3 box, ItemBoxV3.Item v)
		{

		}

		@Override
		public void OnItemUp(ItemBoxV3 box, ItemBoxV3.Item v)
		{

		}

		@Override
		public void OnItemClick(ItemBoxV3 box, ItemBoxV3.Item v)
		{
			if(m_uiEnabled)
			{
				// Only a click while the recommended group is the selected type goes down the
				// unlock/download path; any other click selects the item and closes the box.
				if(mRecommendDecorate != null && m_pendantTypeSel == mRecommendDecorate.m_id)
				{
					// A locked theme shows the unlock dialog first; otherwise the user is asked to
					// confirm the download.
					if(mLockThemeInfo != null && hasLock)
					{
						MaterialUnlock lock = new MaterialUnlock((Activity)getContext(), new AsetUnlock.Callback()
						{
							@Override
							public void OnUnlockFinish()
							{
								Toast.makeText(getContext(), "解锁成功", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void OnUnlockBtn()
							{
								// The field is checked again because this runs later, after the
								// dialog, and may have been cleared by then.
								if(mRecommendDecorate != null)
								{
									// Clearing the stored flag and hasLock makes later clicks skip
									// the unlock dialog and go straight to the download prompt.
									Configure.clearHelpFlag("theme_unlock_id_" + mRecommendDecorate.m_id);
									hasLock = false;
									int decorateLen = mRecommendDecorate.m_group.size();
									BaseRes[] ress = new BaseRes[decorateLen];
									int[] ressIds = new int[decorateLen];
									// ress and ressIds stay index-aligned; an empty group gives
									// two zero-length arrays.
									for(int i = 0; i < decorateLen; i++)
									{
										ress[i] = mRecommendDecorate.m_group.get(i);
										ressIds[i] = ress[i].m_id;
									}

									m_pendantBoxCtrl.showProgress(true);
									// The ids and group id are set on the shared callback before
									// the download starts.
									m_downloadPendantCB.setDatas(ressIds, 2, mRecommendDecorate.m_id);
									PocoCamera.s_downloader.DownloadRes(ress, false, m_downloadPendantCB);
								}
							}

							@Override
							public void OnCancel()
							{

							}
						});
						lock.ShowDlg(mLockThemeInfo);
					}
					else
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
						alert.setMessage("下载素材")
								.setPositiveButton("下载", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							if(mRecommendDecorate != null)
							{
								int decorateLen = mRecommendDecorate.m_group.size();
								BaseRes[] ress = new BaseRes[decorateLen];
								int[] ressIds = new int[decorateLen];
								for(int i = 0; i < decorateLen; i++)
								{
									ress[i] = mRecommendDecorate.m_group.get(i);
									ressIds[i] = ress[i].m_id;
								}

								m_pendantBoxCtrl.showProgress(true);
								m_downloadPendantCB.setDatas(ressIds, 2, mRecommendDecorate.m_id);
								PocoCamera.s_downloader.DownloadRes(ress, false, m_downloadPendantCB);
							}
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int arg1)
						{
							dialog.dismiss();
						}
					});
						alert.create().show();
					}
				}
				else
				{
					SetSelItemByUri(v.m_info.m_uri);

					SetResBoxState(m_pendantBoxCtrl, false, false);

					// Setting -1 resets the type selection, so the recommended branch is skipped
					// until a type is selected again.
					m_pendantTypeSel = -1;

				}
			}
		}

		@Override
		public void UpdatePageNum(ItemBoxV3 box, int pages, int pageSize)
		{
			if(m_pendantBoxCtrl != null)
			{
				m_pendantBoxCtrl.UpdatePageNum(pages, pageSize);
			}
		}

		@Override
		public void OnBoxBtn(View v)
		{
			if(m_uiEnabled)
			{
				SetResBoxState(m_pendantBoxCtrl, false, true);
				m_pendantTypeSel = -1;
			}
		}

		@Override
		public void UpdateItem(ItemBoxV3.Item v)
		{
			if(v.m_info != null)
			{
				if(v.m_info.m_ex != null && v.m_info.m_ex instanceof DecorateRes)
				{
					DecorateRes res = (DecorateRes)v.m_info.m_ex;
					v.m_info.m_logo = res.m_thumb;
				}
			}
		}
	};

	//recommend pendant downloading callback
	private MgrUtils.MyDownloadCB m_downloadPendantCB = new MgrUtils.MyDownloadCB(getContext().getApplicationContext(), new MgrUtils.MyCB()
	{

		@Override
		public void OnFail(int downloadId, IDownload res)
		{
			Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void OnComplete(int downloadId, IDownload res)
		{

		}

		@Override
		public void OnProgress(int downloadId, IDownload[] resArr, final int progress)
		{
			if(resArr != null)
			{
				// Progress is reported together with the number of resources in the batch.
				m_pendantBoxCtrl.updateProgress(progress, resArr.length);
			}
		}

		@Override
		public void OnGroupComplete(int downloadId, IDownload[] resArr)
		{
			// When the whole group finishes, the progress and lock icon are hidden and the group's
			// download flag is cleared.
			m_pendantBoxCtrl.showProgress(false);
			m_pendantBoxCtrl.setUnlockIcon(false);
			if(mRecommendDecorate != null)
			{
				Configure.clearHelpFlag("recommend_pendant_downloaded_id_" + mRecommendDecorate.m_id);
			}
		}
	});

}
