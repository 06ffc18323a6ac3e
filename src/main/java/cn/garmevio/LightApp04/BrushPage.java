/*
 * Shows an image in brush mode and hands the brushed result on. setImages installs a background
 * handler on the image thread and a UI handler. MySetImages builds the working bitmap and a
 * background, then posts message 1 to the background handler. That handler saves the source file,
 * builds a color-converted, masked thumbnail, writes it to a temp file and posts message 1 back.
 * The UI handler records the temp path in the shared store list, puts the thumbnail into the brush
 * view and re-enables the UI; OK saves and passes on the brushed bitmap, cancel asks first.
 */
package cn.garmevio.LightApp04;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import cn.garmevio.advanced.AdvancedHandler;
import cn.garmevio.advanced.AdvancedModuleType;
import cn.garmevio.advanced.AdvancedPage;
import cn.garmevio.advanced.BrushViewV2;
import cn.garmevio.beautify2.BeautifyResMgr2;
import cn.garmevio.beautify2.ImageProcessor;
import cn.garmevio.camera4.ImageFile2;
import cn.garmevio.tianutils.ShareData;

import java.util.HashMap;

import my.zaldeZo.PageStack;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.Utils;

public class BrushPage extends AdvancedPage
{
    public BrushPage(Context context)
    {
        super(context);
    }

    public BrushPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BrushPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImages(HashMap<String, Object> params)
    {
        // Forces the brush module as default page, overwriting any def_page the caller passed;
        // MySetImages reads it back to choose the module UI.
        params.put("def_page", AdvancedModuleType.BRUSH.GetValue());

        Object v = params.get("imgs");
        // Only an ImageFile2 input swaps in this page's handlers; they are set before
        // super.setImages runs, since MySetImages posts its load message to m_mainHandler.
        if(v instanceof ImageFile2) {
            m_UIHandler = new MyUIHandler();
            m_mainHandler = new MyAdvancedHandler(m_imageThread.getLooper(), getContext(), m_UIHandler);
        }

        super.setImages(params);

        SetWaitUI(false, "");
    }

    /**
     * 重写返回键
     */
    @Override
        public boolean onBack() {
        // 结束当前页面
        OnCancelBtn();
        // Always consumes the back key; the page is left only through the dialog's positive
        // button.
        return true;
    }

    @Override
    protected void OnCancelBtn()
    {
        AlertDialog alert=new AlertDialog.Builder(getContext()).create();
        alert.setTitle("提示");
        alert.setMessage("正在编辑的内容将会丢失,确定要返回上一级吗?");
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Input is disabled and the view detached before the bitmap is recycled; the null
                // check covers a load that produced no bitmap.
                m_uiEnabled = false;
                m_viewFr.removeView(m_view);
                if(m_bmp != null)
                {
                    m_bmp.recycle();
                    m_bmp = null;
                }
                PocoCamera.main.onBack();
            }
        });
        // A null listener means the negative button only closes the dialog.
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);
        alert.show();
    }

    @Override
    protected void OnOkBtn(Object obj) {
        m_uiEnabled = false;
        m_viewFr.removeView(m_view);

        // The result is taken from the brush view's own bitmap, replacing m_bmp, before ClearAll
        // is called on the view.
        m_bmp = ((BrushViewV2)m_view).m_img.m_bmp;
        ((BrushViewV2)m_view).ClearAll();

        String path = Utils.saveTempImage(m_bmp, getContext());
        // Resets the store list to the one saved path: if it held the thumbnail path added by
        // MyUIHandler, it now holds only the new path, with s_index 0.
        s_storeData.clear();
        s_storeData.add(path);
        s_index = 0;

        // 保存页面stack信息
        Object [] objs = PageStack.getStackInfo(PocoCamera.PAGE_BRUSH);
        // Appends the store paths as one extra element to the stack info of PAGE_BRUSH. Nothing is
        // saved if that page has no info.
        if(objs != null) {
            // Copies the info into an array one entry longer, e.g. 3 entries become 4, with the
            // String[] of store paths as the last entry.
            Object[] newObjs = new Object[objs.length+1];
            for(int i=0; i<objs.length; ++i) {
                newObjs[i] = objs[i];
            }
            newObjs[objs.length] = s_storeData.toArray(new String[s_storeData.size()]);
            PageStack.setStackInfo(PocoCamera.PAGE_BRUSH, newObjs);
        }

        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("img", m_bmp);
        params.put("save_path", m_savePath);
        PocoCamera.main.onProcessComplete(params);
    }

    @Override
    protected void MySetImages(HashMap<String, Object> params)
    {
        SetWaitUI(true, "载入图片中");
        m_uiEnabled = false;
        m_module = AdvancedModuleType.NONE;

        Object obj = params.get("save_path");
        // An absent save_path keeps the value from an earlier call, while an absent def_page falls
        // back to NONE.
        if(obj != null) m_savePath = (String)obj;
        obj = params.get("def_page");
        if(obj != null) m_module = AdvancedModuleType.GetType((Integer)obj);
        else m_module = AdvancedModuleType.NONE;
        if(m_view != null) m_viewFr.removeView(m_view);
        SetModuleUI(null, m_module, false);

        m_orgInfo = params.get("imgs");
        // Builds the working bitmap from imgs with DEF_IMG_SIZE as both size arguments; it is the
        // shown image, the background source and the thumbnail sent below.
        m_bmp = AdvancedHandler.MakeBmp(getContext(), m_orgInfo, DEF_IMG_SIZE, DEF_IMG_SIZE);

        m_bkBmp = BeautifyResMgr2.MakeBkBmp(m_bmp, ShareData.m_screenWidth, ShareData.m_screenHeight);
        setBackgroundDrawable(new BitmapDrawable(getResources(), m_bkBmp));

        SetShowImg(m_bmp);
        UpdateView();

        //开始加载
        AdvancedHandler.InitMsg info = new AdvancedHandler.InitMsg();
        info.m_imgs			= m_orgInfo;
        info.m_thumb		= m_bmp;

        // Message 1 carries the input and thumbnail to the image thread; the UI stays disabled
        // until MyUIHandler handles the reply.
        Message msg = m_mainHandler.obtainMessage();
        msg.what	= 1;
        msg.obj		= info;
        m_mainHandler.sendMessage(msg);
    }


    public class MyAdvancedHandler extends AdvancedHandler
    {
        public MyAdvancedHandler(Looper looper, Context context, Handler ui)
        {
            super(looper, context, ui);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1: {
                    InitMsg params = (InitMsg) msg.obj;
                    // Drops the message's reference once the payload is taken.
                    msg.obj = null;

                    if (params.m_imgs instanceof ImageFile2) {
                        ((ImageFile2) params.m_imgs).SaveImg2(BrushPage.this.getContext());
                    }

                    //缩略图
                    if (params.m_thumb != null) {

                        // Converts a mutable ARGB_8888 copy so params.m_thumb is not altered;
                        // DrawMask then combines original and converted bitmaps, and that result
                        // becomes the thumbnail and is written to a temp file.
                        Bitmap temp = ImageProcessor.ConversionImgColorNew(BrushPage.this.getContext(), false, params.m_thumb.copy(Bitmap.Config.ARGB_8888, true), 8321);
                        temp = ImageProcessor.DrawMask(false, params.m_thumb, temp, 70);

                        params.m_tempPath = Utils.saveTempImage(temp, m_context);

                        params.m_thumb = temp;

                    }

                    // The reply is sent even without a thumbnail, so the UI handler can end the
                    // wait state.
                    Message ui_msg = m_UIHandler.obtainMessage();
                    ui_msg.obj = params;
                    ui_msg.what = 1;

                    m_UIHandler.sendMessage(ui_msg);
                    break;
                }
                default: {
                    super.handleMessage(msg);
                    break;
                }
            }
        }
    }

    public class MyUIHandler extends AdvancedPage.UIHandler
    {
        @Override
        public void handleMessage(Message msg) {
            // When m_cmdEnabled is false, message 1 is not handled here and goes to the superclass
            // handler like any other value.
            if (m_cmdEnabled) {
                switch (msg.what) {
                    case 1: {
                        AdvancedHandler.InitMsg params = (AdvancedHandler.InitMsg) msg.obj;
                        msg.obj = null;

                        // A temp path exists only when a thumbnail was built; it is appended to
                        // the store list and s_index reset to 0.
                        if (params.m_tempPath != null) {
                            s_index = 0;
                            s_storeData.add(params.m_tempPath);
                        }

                        ((BrushViewV2)m_view).SetImg(params.m_thumb);
                        m_view.invalidate();

                        SetWaitUI(false, "");
                        m_uiEnabled = true;
                        // Returns so message 1 is not also passed to the superclass.
                        return;
                    }
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
