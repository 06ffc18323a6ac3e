package cn.garmevio.beautify2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.Business.ActConfigure;
import cn.garmevio.Business.ActInfo;
import cn.garmevio.face.FaceDataV2;
import cn.garmevio.prompt.PopupMgr;
import cn.garmevio.statistics.TongJi2;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;
import java.util.ArrayList;
import java.util.HashMap;
import my.zaldeZo.Configure;
import my.zaldeZo.EffectInfo;
import my.zaldeZo.IPage;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

public class BeautifyPage2 extends FrameLayout implements IPage {
    public static class NextBtn extends FrameLayout {
        public LinearLayout m_fr;
        public TextView m_tex;
        public ImageView m_arrow;

        public float text_size = 14;
        public int text_color_out = 0xff32bea0;
        public int text_color_over = 0x8032bea0;
        public int arrow_btn_out = R.drawable.beautify_next_arrow_btn_out;
        public int arrow_btn_over = R.drawable.beautify_next_arrow_btn_over;

        public NextBtn(Context context) {
            super(context);
            // Field initialisers run before this call, so Init sees the default colours and arrow
            // drawables. Changing those fields after construction only takes effect on the next
            // touch.
            Init();
        }

        public NextBtn(Context context, AttributeSet attrs) {
            super(context, attrs);
            Init();
        }

        public NextBtn(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            Init();
        }

        protected void Init() {
            m_fr = new LinearLayout(getContext());
            m_fr.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.CENTER;
            m_fr.setLayoutParams(fl);
            this.addView(m_fr);

            m_tex = new TextView(this.getContext());
            m_tex.setTextColor(text_color_out);
            m_tex.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text_size);
            m_tex.setGravity(Gravity.CENTER);
            m_tex.setText("下一步");
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            m_tex.setLayoutParams(ll);
            m_fr.addView(m_tex);

            m_arrow = new ImageView(this.getContext());
            m_arrow.setImageResource(arrow_btn_out);
            ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // The gap between text and arrow is given in xhdpi pixels and scaled to the device.
            ll.leftMargin = ShareData.PxToDpi_xhdpi(10);
            m_arrow.setLayoutParams(ll);
            m_fr.addView(m_arrow);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The pressed look is shown on down and restored on up. The event still goes to the
            // frame so click handling is kept.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    m_tex.setTextColor(text_color_over);
                    m_arrow.setImageResource(arrow_btn_over);
                    break;
                case MotionEvent.ACTION_UP:
                    m_tex.setTextColor(text_color_out);
                    m_arrow.setImageResource(arrow_btn_out);
                    break;
            }
            return super.onTouchEvent(event);
        }
    }

    public static class PointData {
        public float m_x;
        public float m_y;
        public float m_r;

        public PointData(float x, float y, float r) {
            m_x = x;
            m_y = y;
            m_r = r;
        }
    }

    //默认选中项
    public static int s_colorUri = BeautifyResMgr2.GetDefColor(Configure.getConfigInfo().nLastColor);//美颜组uri
    public static SparseIntArray s_colorAlphaMap = new SparseIntArray();//美颜组透明度
    public static int s_lightValue = 70;
    public static int s_blurValue = 73;
    public static int s_hueValue = 45;
    //本地数据
    public static FaceLocalData s_faceLocalData = new FaceLocalData();
    public static ArrayList<BeautifyView.MakeupShape> s_pendantDatas = new ArrayList<BeautifyView.MakeupShape>();
    //默认选中项
    protected BeautyModuleType m_firstDefModuleSel;//组
    protected Integer m_firstDefSelUri;//项
    protected BeautifyHandler2 m_mainHandler;
    protected boolean m_cmdEnabled;
    protected boolean m_uiEnabled;
    protected BeautifyView2 m_view;
    protected ArrayList<RecommendMakeupItemList.ItemInfo> m_aSetDatas = new ArrayList<RecommendMakeupItemList.ItemInfo>();
    protected BeautyModuleType m_moduleSel;//组id

    protected PopupMgr m_popupView;//弹窗
    protected int m_myTime;
    protected Bitmap temp_compare_bmp = null;

    protected Bitmap m_orgThumb;
    protected boolean m_useAD51 = false;//为true时保存后使用蓝扣活动链接

    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once commands are disabled, so anything still queued after exit
            // or save never touches released views or bitmaps.
            if (!m_cmdEnabled) {
                return;
            }

            switch (msg.what) {
                case 1: //初始化完成
                    BeautifyHandler2.InitMsg init_params = (BeautifyHandler2.InitMsg) msg.obj;
                    // The message drops its reference to the payload once it has been read.
                    msg.obj = null;

                    m_view.m_img.m_bmp = init_params.m_thumb;
                    m_view.SetUIEnabled(true);
                    // Face data is only sized when empty, so data kept in the static field from an
                    // earlier entry is not reset.
                    if (s_faceLocalData.m_faceNum <= 0) {
                        s_faceLocalData.Init(FaceDataV2.FACE_POS_MULTI.length);
                    }
                    //初始化挂件数据
                    if (init_params.s_pendantDatas != null && init_params.s_pendantDatas.size() > 0) {
                        m_view.AddOtherMakeup(init_params.s_pendantDatas);
                        // The static pendant list is cleared once the view has taken the pendants
                        // from the init message.
                        s_pendantDatas.clear();
                    }

                    // UI is marked enabled before UpdateUI and the default selection run.
                    m_uiEnabled = true;

                    UpdateUI();

                    //打开默认项
                    if (m_firstDefModuleSel != null) {
                        //没有配置默认项时设为0（不选中）
                        if (m_firstDefSelUri == null) {
                            m_firstDefSelUri = 0;
                        }
                        //人脸没检测到，直接设置为没选中(0)
                        if(!FaceDataV2.CHECK_FACE_SUCCESS)
                        {
                            m_firstDefSelUri = 0;
                        }
                        MySetSelect(m_firstDefModuleSel, m_firstDefSelUri);
                    }

                    //判断是否是第一次进来，并且是在美颜组
                    if (m_moduleSel == BeautyModuleType.COLOR && Configure.queryHelpFlag("show_shoushen_tips")) {
                        if (m_popupView == null) {
                            final FullScreenDlg dlg = new FullScreenDlg((Activity) getContext(), R.style.MyTheme_Dialog_Transparent_Fullscreen) {
                                @Override
                                protected void onCreate(Bundle savedInstanceState) {
                                    super.onCreate(savedInstanceState);

                                    ImageView mAdvancedTips = new ImageView(getContext());
                                    mAdvancedTips.setImageResource(R.drawable.beautify_shoushen_tips);
                                    FrameLayout.LayoutParams fl_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    fl_lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                                    fl_lp.setMargins(ShareData.PxToDpi_xhdpi(200), 0, 0, ShareData.PxToDpi_xhdpi(65));
                                    AddView(mAdvancedTips, fl_lp);
                                    mAdvancedTips.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Configure.clearHelpFlag("show_shoushen_tips");
                                            dismiss();
                                        }
                                    });
                                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.filterbeautify_anim);
                                    mAdvancedTips.startAnimation(anim);
                                }
                            };
                            dlg.getWindow().setWindowAnimations(R.anim.dialog_none_anim);
                            dlg.setCancelable(true);
                            dlg.m_fr.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Configure.clearHelpFlag("show_shoushen_tips");
                                    dlg.dismiss();
                                }
                            });
                            dlg.show();
                        }
                    }
                    break;
                case 4: //保存
                    BeautifyHandler2.SaveMsg save_params = (BeautifyHandler2.SaveMsg) msg.obj;
                    msg.obj = null;

                    if (save_params.m_ready) {
                        // The view is removed before its bitmap is recycled so it is not drawn
                        // with a recycled bitmap.
                        removeView(m_view);
                        m_view.ReleaseMem();
                        if (m_view.m_img != null && m_view.m_img.m_bmp != null) {
                            m_view.m_img.m_bmp.recycle();
                            m_view.m_img.m_bmp = null;
                        }

                        EffectInfo saveInfo = new EffectInfo();
                        saveInfo.effect = s_colorUri;
                        int alpha = s_colorAlphaMap.get(s_colorUri, -1);
                        // The alpha is used only if one was stored for this uri (the lookup
                        // returns -1 otherwise) and it lies in 0..100. Otherwise effectValue keeps
                        // its default.
                        if (alpha >= 0 && alpha <= 100) {
                            saveInfo.effectValue = alpha;
                        }
                        saveInfo.light = s_lightValue;
                        saveInfo.blur = s_blurValue;
                        saveInfo.hue = s_hueValue;

                        //美颜
                        switch (s_colorUri) {
                            case 8320:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_自然);
                                break;
                            case 8321:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_轻微);
                                break;
                            case 8322:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_朦胧);
                                break;
                            case 8323:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_性感);
                                break;
                            case 8325:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_清新);
                                break;
                            case 8326:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_田园);
                                break;
                            case 8327:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_微甜);
                                break;
                            case 8328:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_无);
                                break;
                            case 8329:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_自定义);
                                break;
                            case 8336:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_清晰);
                                break;
                            case 8337:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_亮白);
                                break;
                            case 8338:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_赫本);
                                break;
                            case 8339:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_梦幻);
                                break;
                            case 8340:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_暖风);
                                break;
                            case 9216:
                                TongJi2.AddCountByRes(getContext(), R.integer.美颜_细节);
                                break;
                            default:
                                break;
                        }
                        //美型
                        for (int i = 0; i < s_faceLocalData.m_faceNum; i++) {
                            int[] aRes = BeautifyResMgr2.CompareASetSel(s_faceLocalData.m_makeupDatas_multi[i], m_aSetDatas);
                            // A count is recorded only for a matched set with a name index above
                            // 0. Index 0 and a negative set index record nothing.
                            if (aRes[0] >= 0 && aRes[1] > 0) {
                                TongJi2.AddCountById(m_aSetDatas.get(aRes[0]).m_names[aRes[1]]);
                            }
                        }
                        //活动链接
                        if (s_colorUri == 9217) {
                            ActInfo actInfo = ActConfigure.getActInfo("jiaoyunshi_201603");
                            if (actInfo != null) {
                                ActConfigure.setActInfo(actInfo);
                                ActConfigure.makePostVar(getContext(), actInfo, "");
                                PocoCamera.main.mStartBy = 5;
                            }
                        }
                        //月食风影
                        else if (s_colorUri == 9218) {
                            ActInfo actInfo = ActConfigure.getActInfo("yueshifengying_20160317");
                            if (actInfo != null) {
                                ActConfigure.setActInfo(actInfo);
                                ActConfigure.makePostVar(getContext(), actInfo, "");
                                PocoCamera.main.mStartBy = 5;
                            }
                        }
                        //蓝扣
                        else if (m_useAD51) {
                            ActInfo actInfo = ActConfigure.getActInfo("lankou_201604");
                            if (actInfo != null) {
                                ActConfigure.setActInfo(actInfo);
                                ActConfigure.makePostVar(getContext(), actInfo, "");
                                PocoCamera.main.mStartBy = 5;
                            }
                        }

                        HashMap<String, Object> tempParams = new HashMap<String, Object>();
                        tempParams.put("img", save_params.m_saveBmp);
                        tempParams.put("effect_info", saveInfo);
                        PocoCamera.main.onProcessComplete(tempParams);
                    } else {
                        // Save takes two passes: the first arrives with m_ready false, frees the
                        // original thumb, marks the message ready and sends the same object and
                        // what back to the main handler. The finished result then returns here and
                        // runs the branch above.
                        save_params.m_ready = true;

                        // The original thumb is kept while it is the bitmap on screen. In that
                        // case it is recycled later as m_view.m_img.m_bmp, so it is never recycled
                        // twice.
                        if (m_orgThumb != null && m_orgThumb != m_view.m_img.m_bmp) {
                            m_orgThumb.recycle();
                            m_orgThumb = null;
                        }

                        Message newM = m_mainHandler.obtainMessage();
                        newM.obj = save_params;
                        newM.what = msg.what;
                        m_mainHandler.sendMessage(newM);
                    }
                    break;
                case 16: //刷新界面
                    BeautifyHandler2.CmdMsg cmd_params = (BeautifyHandler2.CmdMsg) msg.obj;
                    msg.obj = null;

                    // Only types 1, 2 and 4 carry a new thumb. Every type resets m_myTime and
                    // refreshes the UI.
                    switch (cmd_params.m_type) {
                        case 1:
                        case 2:
                        case 4:
                            if (m_view.m_img != null) {
                                // While a compare bitmap is held, the new thumb replaces it and
                                // the displayed bitmap stays as it is.
                                if (temp_compare_bmp != null) {
                                    temp_compare_bmp = cmd_params.m_thumb;
                                } else {
                                    m_view.m_img.m_bmp = cmd_params.m_thumb;
                                }
                            }
                            break;
                    }

                    m_myTime = 0;
                    UpdateUI();
                    break;
                case 32: //退出
                    // Exit frees both the displayed bitmap and the original thumb before leaving
                    // the page.
                    removeView(m_view);
                    m_view.ReleaseMem();

                    if (m_view.m_img != null && m_view.m_img.m_bmp != null) {
                        m_view.m_img.m_bmp.recycle();
                        m_view.m_img.m_bmp = null;
                    }

                    if (m_orgThumb != null) {
                        m_orgThumb.recycle();
                        m_orgThumb = null;
                    }

                    PocoCamera.main.onBack();
                    break;
            }
        }
    }
}
