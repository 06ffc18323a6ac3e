/*
 * Renders a camera preview through a chain of offscreen GL passes: the input texture is drawn into
 * a scaled-down framebuffer, optionally smoothed by the beauty filter, optionally passed through
 * one of ten colour filters, then drawn to the screen at full size. onOutputSizeChanged sets the
 * screen size, derives the narrow factor and allocates three framebuffers. draw then walks the
 * passes in order, binding each target and reading the previous target's texture.
 * Texture-coordinate buffers come from set_Rotation, which can override the default orientation
 * with stored preference degrees or the static patch settings. Colour filters and their mask
 * textures are created lazily on first use and released in onDestroy.
 */
package cn.garmevio.pgles;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import cn.garmevio.cameraconfig.ComoPreferences;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.R;

public class PFbeautyWrap extends PFFilter {
    /**
     * Draws the input texture in the first pass, and also does the second pass as a plain copy
     * when beauty is off.
     */
    PFFilter camera;
    PFBeauty beauty;
    PFFilter display;
    PFRGBBlendFilter rgbft;

    /**
     * Static, so it is shared by every instance. While true, draw renders only the camera-switch
     * frame. The constructor resets it to false.
     */
    public static boolean exit = false;
    public static boolean switchCamera = false;

    /**
     * A value of 1 makes auto_get_narrow keep full resolution and pass flag 1 to beauty. Any other
     * value uses the size-based scale.
     */
    public static int QUALCOMMFLAG = 0;

    /**
     * Offscreen targets: index 0 holds the camera pass, 1 the beauty or copy pass, and 2 the
     * colour-filter pass. They stay null until the first onOutputSizeChanged.
     */
    PGLFramebuffer[] mfbos = null;
    /**
     * Used in place of mGLTextureFlipBuffer when camera_id is 1 and beauty is off.
     */
    protected FloatBuffer mGLTextureFlipBuffer_no_beauty_front;
    protected FloatBuffer mGLTextureFlipBuffer;
    protected FloatBuffer mGLTextureBuffer;
    protected FloatBuffer mGLTextureBuffer_NOBEAUTY;
    /**
     * The single vertex quad that every pass draws with. It is filled once in the constructor.
     */
    protected final FloatBuffer mGLCubeBuffer;

    public int camera_id = 0;
    public int screen_w = 1080;
    public int screen_h = 1440;
    /**
     * Fraction of screen_w and screen_h used for the offscreen framebuffers and the offscreen
     * viewport. A value of 1.0 means full size.
     */
    public float narrow = 1.0f;

    /**
     * Index 0..9 into the filters in the order Jasmine, Cmillia, Rosa, Lavender, Sunflower,
     * Clover, Peach, Dandelion, Lilac, Tulip. A negative value selects no filter.
     */
    public int color_filter_id = -1;
    boolean no_beauty = false;
    boolean enable_color_filter = false;
    PFColorFilterJasmine pcf_Jasmine;
    PFColorFilterCmillia pcf_Cmillia;
    PFColorFilterRosa pcf_Rosa;
    PFColorFilterLavender pcf_Lavender;
    PFColorFilterSunflower pcf_Sunflower;
    PFColorFilterClover pcf_Clover;
    PFColorFilterPeach pcf_Peach;
    PFColorFilterDandelion pcf_Dandelion;
    PFColorFilterLilac pcf_Lilac;
    PFColorFilterTulip pcf_Tulip;

    /**
     * Starts at -1 and reaches 0 on the first onInit. onDestroy only destroys the colour filters
     * once it is at least 0.
     */
    int color_filter_ready = -1;
    long[] draw_time = new long[30];
    int dt_p = 0;
    long last_draw_t = 0;
    long[] frame_s = new long[10];
    int frame_p = 0;
    /**
     * Static count of frames drawn in the most recently completed window of just over one second.
     */
    public static int avr_frame_c = 0;

    /**
     * Both are static and are read only inside fixed_Rotatiom, so a change takes effect only at
     * the next set_Rotation call.
     */
    public static boolean isPatchMode = false;
    public static int patchDegree = 0;
    /**
     * Seven mask-texture slots, filled by init_color_filter and released in onDestroy.
     */
    PGLTexture[] pglts;

    /**
     * Filters are only constructed here. The four core filters get init() in onInit, and the
     * colour filters get it in init_color_filter when first selected.
     */
    public PFbeautyWrap(Context c) {
        super(c);
        exit = false;
        camera = new PFFilter(c,"default.vsh", "cameradefault.fsh");
        beauty = new PFBeauty(c);
        display = new PFFilter(c);
        rgbft = new PFRGBBlendFilter(c);
        pcf_Clover = new PFColorFilterClover(c);
        pcf_Clover = new PFColorFilterClover(c);
        pcf_Cmillia = new PFColorFilterCmillia(c);
        pcf_Dandelion = new PFColorFilterDandelion(c);
        pcf_Jasmine = new PFColorFilterJasmine(c);
        pcf_Lavender = new PFColorFilterLavender(c);
        pcf_Lilac = new PFColorFilterLilac(c);
        pcf_Peach = new PFColorFilterPeach(c);
        pcf_Rosa = new PFColorFilterRosa(c);
        pcf_Sunflower = new PFColorFilterSunflower(c);
        pcf_Tulip = new PFColorFilterTulip(c);
        pglts = new PGLTexture[7];

        // Four bytes per float, in a direct buffer in native order as GL expects. The position is
        // reset to 0 after put so that drawing reads from the first vertex.
        mGLCubeBuffer = ByteBuffer.allocateDirect(PGLTextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mGLCubeBuffer.put(PGLTextureRotationUtil.CUBE)).position(0);
        // Builds the texture-coordinate buffers for the default camera 0. It reads preferences
        // through PocoCamera.main, so that object is already needed at construction.
        set_Rotation(camera_id);
    }

    @Override
    public void onDestroy() {
        // Each framebuffer is destroyed and the array is nulled, so draw skips the offscreen
        // passes afterwards.
        if (mfbos != null) {
            for (int i = 0; i < mfbos.length; i++) {
                if (mfbos[i] != null) {
                    mfbos[i].destroy();
                }
            }
            mfbos = null;
        }
        // Only slots that init_color_filter filled are non-null and get destroyed.
        if(pglts != null){
            for (int i = 0 ;i < pglts.length; i ++){
                if(pglts[i] != null){
                    pglts[i].destroy();
                }
            }
        }
        camera.destroy();
        display.destroy();
        rgbft.destroy();
        beauty.destroy();
        // Colour filters are destroyed only after onInit has run at least once.
        if (color_filter_ready >= 0) {
            pcf_Clover.destroy();
            pcf_Cmillia.destroy();
            pcf_Dandelion.destroy();
            pcf_Jasmine.destroy();
            pcf_Lavender.destroy();
            pcf_Lilac.destroy();
            pcf_Peach.destroy();
            pcf_Rosa.destroy();
            pcf_Sunflower.destroy();
            pcf_Tulip.destroy();
        }
        super.onDestroy();
    }

    public void auto_get_narrow() {
        // Uses the shorter side, so portrait and landscape sizes give the same factor.
        int m_screen_l = Math.min(screen_w, screen_h);
        if (QUALCOMMFLAG == 1) {//use high resolution,disable narrow
            narrow = 1.0f;
            beauty.setQflag(1);
        } else {
            // scale down linearly from 0.8 at 720 to 0.7 at 1080
            if (m_screen_l <= 720) {
                narrow = 0.8f;
            } else if (m_screen_l >= 1080) {
                narrow = 0.7f;
            } else {
                // The constant is 0.1/360, so the line meets 0.8 at 720 and 0.7 at 1080. For
                // example, a shorter side of 900 gives 0.8 - 0.00027777778 * 180 = 0.75.
                narrow = 0.8f - 0.00027777778f * (m_screen_l - 720);
            }
            beauty.setQflag(0);
        }
    }

    @Override
    public void onInit() {
        camera.init();
        beauty.init();
        display.init();
        rgbft.init();

        // Takes color_filter_ready from -1 to 0 on the first init, which lets onDestroy release
        // the colour filters later.
        color_filter_ready++;
    }

    /**
     * Framebuffers are not rebuilt here. The new value applies to the viewport at once, but buffer
     * sizes change only at the next update_buffer_size. A later onOutputSizeChanged replaces the
     * value through auto_get_narrow.
     */
    public void set_narrow(float n) {
        narrow = n;
    }

    public void set_beauty_param(float dValue, float pValue) {
        // Only whether both values are zero is recorded. Any nonzero pair turns beauty back on,
        // since beauty is always set by the constructor.
        if (dValue == 0 && pValue == 0) {
            no_beauty = true;
        } else {
            if (beauty != null) {
                no_beauty = false;
            }
        }
    }

    public void enableColorFilter(boolean b) {
        enable_color_filter = b;
    }

    /**
     * The colour filter that draw uses for color_filter_id, or null when none is on.
     */
    public PFColorFilterJasmine get_color_filter() {
        // Same order as the cases in draw and init_color_filter, so an index selects the same
        // filter everywhere.
        PFColorFilterJasmine[] filters = {pcf_Jasmine, pcf_Cmillia, pcf_Rosa, pcf_Lavender, pcf_Sunflower,
                pcf_Clover, pcf_Peach, pcf_Dandelion, pcf_Lilac, pcf_Tulip};
        // For example, color_filter_id 10 or -1, or a disabled filter, gives null.
        if (!enable_color_filter || color_filter_id < 0 || color_filter_id >= filters.length) {
            return null;
        }
        return filters[color_filter_id];
    }

    /**
     * Returns the texture coordinates for the current camera_id, replaced by a preference-based or
     * patch-based orientation when one applies. Otherwise it returns the argument unchanged.
     */
    public float[] fixed_Rotatiom(float[] flipTexture) {
        ComoPreferences mPreferences = ComoPreferences.getInstanse(PocoCamera.main);
        SharedPreferences local_prev_Id0 = mPreferences.getLocalId(PocoCamera.main, 0);
        // Camera 1 uses preference set 1 and camera 0 uses set 0, each keyed by the camera id. A
        // missing key reads as 0.
        int camera_fixed_prev_degree0 = local_prev_Id0.getInt("local_patch_preview_degree" + camera_id, 0);
        SharedPreferences local_prev_Id1 = mPreferences.getLocalId(PocoCamera.main, 1);
        int camera_fixed_prev_degree1 = local_prev_Id1.getInt("local_patch_preview_degree" + camera_id, 0);

        // Each stored degree d selects rotation d minus 90 (mod 360): 90 gives NORMAL, 180 gives
        // ROTATION_90, 0 gives ROTATION_270. Because a missing key reads as 0, ROTATION_270 is
        // chosen by default. The incoming array therefore survives only when the stored value is
        // not 0, 90, 180 or 270, or camera_id is neither 0 nor 1.
        if (camera_id == 1 && camera_fixed_prev_degree1 == 90) {
            flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.NORMAL, true, false);
        } else if (camera_id == 1 && camera_fixed_prev_degree1 == 180) {
            flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_90, true, false);
        } else if (camera_id == 1 && camera_fixed_prev_degree1 == 270) {
            flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_180, true, false);
        } else if (camera_id == 1 && camera_fixed_prev_degree1 == 0) {
            flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_270, true, false);
        }

        // Camera 0 uses the same degree mapping, but with true for both flip arguments instead of
        // true, false.
        if (camera_id == 0 && camera_fixed_prev_degree0 == 90) {
            flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.NORMAL, true, true);
        } else if (camera_id == 0 && camera_fixed_prev_degree0 == 180) {
            flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_90, true, true);
        } else if (camera_id == 0 && camera_fixed_prev_degree0 == 270) {
            flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_180, true, true);
        } else if (camera_id == 0 && camera_fixed_prev_degree0 == 0) {
            flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_270, true, true);
        }

        // In patch mode, patchDegree replaces the stored degrees, using the same mapping and the
        // same flip arguments per camera.
        if (isPatchMode) {
            if (camera_id == 0 && patchDegree == 90) {
                flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.NORMAL, true, true);
            } else if (camera_id == 0 && patchDegree == 180) {
                flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_90, true, true);
            } else if (camera_id == 0 && patchDegree == 270) {
                flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_180, true, true);
            } else if (camera_id == 0 && patchDegree == 0) {
                flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_270, true, true);
            }

            if (camera_id == 1 && patchDegree == 90) {
                flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.NORMAL, true, false);
            } else if (camera_id == 1 && patchDegree == 180) {
                flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_90, true, false);
            } else if (camera_id == 1 && patchDegree == 270) {
                flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_180, true, false);
            } else if (camera_id == 1 && patchDegree == 0) {
                flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_270, true, false);
            }
        }
        return flipTexture;
    }

    /**
     * Rebuilds all four texture-coordinate buffers for the given camera. It must be called again
     * after a camera switch or a patch change, because draw only reads the stored buffers.
     */
    public void set_Rotation(int cameraId) {
        camera_id = cameraId;
        // Camera 1 starts from ROTATION_90 with flips false, true, and camera 0 from ROTATION_90
        // with no flips. fixed_Rotatiom may then replace the result.
        float[] flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_90, false, true);
        if (camera_id == 0) {
            flipTexture = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_90, false, false);
        }
        flipTexture = fixed_Rotatiom(flipTexture);

        mGLTextureFlipBuffer = ByteBuffer.allocateDirect(flipTexture.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mGLTextureFlipBuffer.put(flipTexture)).position(0);


        // Fixed at ROTATION_270 and not passed through fixed_Rotatiom, so stored degrees and patch
        // mode do not affect the no-beauty front-camera path.
        float[] flipTexture_no_beauty_front = PGLTextureRotationUtil.getRotation(PGLRotation.ROTATION_270, false, true);
        mGLTextureFlipBuffer_no_beauty_front = ByteBuffer.allocateDirect(flipTexture_no_beauty_front.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mGLTextureFlipBuffer_no_beauty_front.put(flipTexture_no_beauty_front)).position(0);

        // Built with the same arguments as mGLTextureBuffer_NOBEAUTY. This buffer feeds the
        // colour-filter pass, and the other feeds the final pass when beauty is off.
        float[] cTextureCoordinate = PGLTextureRotationUtil.getRotation(PGLRotation.NORMAL, false, true);
        mGLTextureBuffer = ByteBuffer.allocateDirect(cTextureCoordinate.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mGLTextureBuffer.put(cTextureCoordinate)).position(0);

        float[] textureCoordinates = PGLTextureRotationUtil.getRotation(PGLRotation.NORMAL, false, true);
        mGLTextureBuffer_NOBEAUTY = ByteBuffer.allocateDirect(textureCoordinates.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mGLTextureBuffer_NOBEAUTY.put(textureCoordinates)).position(0);
    }

    /**
     * Initializes only the currently selected colour filter. draw calls it every frame while a
     * filter is on, and the Isinit check makes repeat calls do nothing. Filters are sized to the
     * full screen_w and screen_h, not the narrowed size, and this must run on the GL thread.
     */
    void init_color_filter() {
        int SCREEN_WIDTH = screen_w;
        int SCREEN_HEIGHT = screen_h;

        switch (color_filter_id) {
            case 0:
                if (pcf_Jasmine.Isinit() == false) {
                    pcf_Jasmine.init();
                    pcf_Jasmine.onOutputSizeChanged(SCREEN_WIDTH, SCREEN_HEIGHT);
                }
                break;
            case 1:
                if (pcf_Cmillia.Isinit() == false) {
                    pcf_Cmillia.init();
                    pcf_Cmillia.onOutputSizeChanged(SCREEN_WIDTH, SCREEN_HEIGHT);
                    // Each filter owns fixed mask slots: Cmillia 0, Lavender 1 and 2, Sunflower 3
                    // and 4, Clover 5, Peach 6.
                    Bitmap bt = BitmapFactory.decodeResource(PocoCamera.main.getResources(), R.drawable.crazy01_mask1);
                    pglts[0] = new PGLTexture();
                    pglts[0].bind(bt, true);
                    pcf_Cmillia.setTexture1(pglts[0].getId());
                }
                break;
            case 2:
                if (pcf_Rosa.Isinit() == false) {
                    pcf_Rosa.init();
                    pcf_Rosa.onOutputSizeChanged(SCREEN_WIDTH, SCREEN_HEIGHT);
                }
                break;
            case 3:
                if (pcf_Lavender.Isinit() == false) {
                    pcf_Lavender.init();
                    pcf_Lavender.onOutputSizeChanged(SCREEN_WIDTH, SCREEN_HEIGHT);
                    // Lavender takes two masks, bound as texture 1 and texture 2.
                    Bitmap bt = BitmapFactory.decodeResource(PocoCamera.main.getResources(), R.drawable.crazy05_mask1);
                    pglts[1] = new PGLTexture();
                    pglts[1].bind(bt, true);
                    pcf_Lavender.setTexture1(pglts[1].getId());

                    bt = BitmapFactory.decodeResource(PocoCamera.main.getResources(), R.drawable.crazy05_mask2);
                    pglts[2] = new PGLTexture();
                    pglts[2].bind(bt, true);
                    pcf_Lavender.setTexture2(pglts[2].getId());
                }
                break;
            case 4:
                if (pcf_Sunflower.Isinit() == false) {
                    pcf_Sunflower.init();
                    pcf_Sunflower.onOutputSizeChanged(SCREEN_WIDTH, SCREEN_HEIGHT);
                    // Sunflower also takes two masks, in slots 3 and 4.
                    Bitmap bt = BitmapFactory.decodeResource(PocoCamera.main.getResources(), R.drawable.crazy07_mask1);
                    pglts[3] = new PGLTexture();
                    pglts[3].bind(bt, true);
                    pcf_Sunflower.setTexture1(pglts[3].getId());

                    bt = BitmapFactory.decodeResource(PocoCamera.main.getResources(), R.drawable.crazy07_mask2);
                    pglts[4] = new PGLTexture();
                    pglts[4].bind(bt, true);
                    pcf_Sunflower.setTexture2(pglts[4].getId());
                }
                break;
            case 5:
                if (pcf_Clover.Isinit() == false) {
                    pcf_Clover.init();
                    pcf_Clover.onOutputSizeChanged(SCREEN_WIDTH, SCREEN_HEIGHT);
                    Bitmap bt = BitmapFactory.decodeResource(PocoCamera.main.getResources(), R.drawable.crazy10_mask1);
                    pglts[5] = new PGLTexture();
                    pglts[5].bind(bt, true);
                    pcf_Clover.setTexture1(pglts[5].getId());
                }
                break;
            case 6:
                if (pcf_Peach.Isinit() == false) {
                    pcf_Peach.init();
                    pcf_Peach.onOutputSizeChanged(SCREEN_WIDTH, SCREEN_HEIGHT);
                    Bitmap bt = BitmapFactory.decodeResource(PocoCamera.main.getResources(), R.drawable.crazy02_mask1);
                    pglts[6] = new PGLTexture();
                    pglts[6].bind(bt, true);
                    pcf_Peach.setTexture1(pglts[6].getId());
                }
                break;
            case 7:
                if (pcf_Dandelion.Isinit() == false) {
                    pcf_Dandelion.init();
                    pcf_Dandelion.onOutputSizeChanged(SCREEN_WIDTH, SCREEN_HEIGHT);
                }
                break;

            case 8:
                if (pcf_Lilac.Isinit() == false) {
                    pcf_Lilac.init();
                    pcf_Lilac.onOutputSizeChanged(SCREEN_WIDTH, SCREEN_HEIGHT);
                }
                break;
            case 9:
                if (pcf_Tulip.Isinit() == false) {
                    pcf_Tulip.init();
                    pcf_Tulip.onOutputSizeChanged(SCREEN_WIDTH, SCREEN_HEIGHT);
                }
                break;
        }
    }

    /**
     * The order matters: the screen size is stored first, narrow is derived from it, and
     * update_buffer_size then reads both.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        screen_w = width;
        screen_h = height;
        auto_get_narrow();
        camera.onOutputSizeChanged(width, height);
        beauty.onOutputSizeChanged(width, height);

        // Each size change rebuilds the framebuffers at the new narrowed size.
        update_buffer_size();
    }

    /**
     * Old framebuffers are destroyed before replacement, and the beauty size is kept equal to the
     * framebuffer size.
     */
    void update_buffer_size() {
        if (mfbos != null) {
            for (int i = 0; i < mfbos.length; i++) {
                mfbos[i].destroy();
            }
        }
        mfbos = new PGLFramebuffer[3];
        for (int i = 0; i < mfbos.length; i++) {
            // For example, 1080x1440 with narrow 0.7 gives three 756x1008 framebuffers.
            mfbos[i] = new PGLFramebuffer(((int) (screen_w * narrow)), ((int) (screen_h * narrow)));
        }

        beauty.setSize(((int) (screen_w * narrow)), ((int) (screen_h * narrow)));
    }

    /**
     * be_t marks the start of the current frame-count window, and tframe counts frames since then.
     */
    long be_t = System.currentTimeMillis();
    int tframe = 0;

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // While exit is set, a frame is drawn only when switchCamera is also set: rgbft at colour
        // black and percent 1.0, straight to the bound framebuffer. Otherwise nothing is drawn.
        if (this.exit) {
            if (switchCamera) {
                rgbft.setColor(new float[]{0.0f, 0.0f, 0.0f});
                rgbft.setPercent(1.0f);
                if (camera_id == 1) {
                    rgbft.draw(textureId, mGLCubeBuffer, mGLTextureFlipBuffer_no_beauty_front);
                } else {
                    rgbft.draw(textureId, mGLCubeBuffer, mGLTextureFlipBuffer);
                }
            }
        } else {

            // frames drawn during the last second
            long now = System.currentTimeMillis();
            // The window closes after more than 1000 ms. For example, 30 frames over 1020 ms makes
            // avr_frame_c 30.
            if (now - be_t > 1000) {
                avr_frame_c = tframe;
                be_t = System.currentTimeMillis();
                tframe = 0;
            }
            tframe++;

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            // Matches the narrowed framebuffer size for the offscreen passes.
            GLES20.glViewport(0, 0, (int) (screen_w * narrow), (int) (screen_h * narrow));

            // Fast path: with beauty and colour filter both off, the camera is drawn straight to
            // the screen at full size and no framebuffer is used.
            if (no_beauty && enable_color_filter == false) {
                GLES20.glViewport(0, 0, screen_w, screen_h);
                if (camera_id == 1) {
                    camera.draw(textureId, mGLCubeBuffer, mGLTextureFlipBuffer_no_beauty_front);
                } else {
                    camera.draw(textureId, mGLCubeBuffer, mGLTextureFlipBuffer);
                }
return;
            }


            // First pass into mfbos[0]. If mfbos is null, this draws to the currently bound
            // framebuffer and the later passes are skipped.
            if (mfbos != null && mfbos.length > 0) {
                mfbos[0].bind(true);
            }
            // With beauty on, camera 1 also uses mGLTextureFlipBuffer, not the front no-beauty
            // buffer.
            if (no_beauty) {
                if (camera_id == 1) {
                    camera.draw(textureId, mGLCubeBuffer, mGLTextureFlipBuffer_no_beauty_front);
                } else {
                    camera.draw(textureId, mGLCubeBuffer, mGLTextureFlipBuffer);
                }
            } else {
                camera.draw(textureId, mGLCubeBuffer, mGLTextureFlipBuffer);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);


            // Second pass, mfbos[0] into mfbos[1]: the beauty filter when beauty is on, otherwise
            // a plain camera copy.
            if (mfbos != null && mfbos.length > 1) {
                mfbos[1].bind(true);

                if (no_beauty) {
                    if (camera_id == 1) {
                        camera.draw(mfbos[0].get_textureid(), mGLCubeBuffer, mGLTextureFlipBuffer_no_beauty_front);
                    } else {
                        camera.draw(mfbos[0].get_textureid(), mGLCubeBuffer, mGLTextureFlipBuffer);
                    }
                } else {
                    beauty.draw(mfbos[0].get_textureid(), mGLCubeBuffer, mGLTextureFlipBuffer);
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);


                // Third pass, mfbos[1] into mfbos[2] through the selected filter.
                // init_color_filter runs first so the filter and its masks exist before drawing.
                // An id above 9 binds mfbos[2] but draws nothing into it.
                if (color_filter_id >= 0 && enable_color_filter == true) {
                    init_color_filter();
                    mfbos[2].bind(true);
                    switch (color_filter_id) {
                        case 0:
                            pcf_Jasmine.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureBuffer);
                            break;
                        case 1:
                            pcf_Cmillia.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureBuffer);
                            break;
                        case 2:
                            pcf_Rosa.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureBuffer);
                            break;
                        case 3:
                            pcf_Lavender.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureBuffer);
                            break;
                        case 4:
                            pcf_Sunflower.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureBuffer);
                            break;
                        case 5:
                            pcf_Clover.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureBuffer);
                            break;
                        case 6:
                            pcf_Peach.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureBuffer);
                            break;
                        case 7:
                            pcf_Dandelion.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureBuffer);
                            break;
                        case 8:
                            pcf_Lilac.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureBuffer);
                            break;
                        case 9:
                            pcf_Tulip.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureBuffer);
                            break;
                    }
                    // Returns to the screen framebuffer and full-size viewport for the final pass.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glViewport(0, 0, screen_w, screen_h);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

                    // The final pass uses the NOBEAUTY coordinates when beauty is off and the flip
                    // coordinates when it is on.
                    if (mfbos != null && mfbos.length > 1) {
                        if (no_beauty) {
                            display.draw(mfbos[2].get_textureid(), mGLCubeBuffer, mGLTextureBuffer_NOBEAUTY);
                        } else {
                            display.draw(mfbos[2].get_textureid(), mGLCubeBuffer, mGLTextureFlipBuffer);
                        }
                    }

                } else {

                    // With no colour filter, mfbos[1] goes straight to the screen with the same
                    // coordinate choice.
                    GLES20.glViewport(0, 0, screen_w, screen_h);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    if (mfbos != null && mfbos.length > 1) {
                        if (no_beauty) {
                            display.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureBuffer_NOBEAUTY);
                        } else {
                            display.draw(mfbos[1].get_textureid(), mGLCubeBuffer, mGLTextureFlipBuffer);
                        }
                    }
                }


            }


        }
    }
}
