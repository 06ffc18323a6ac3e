package cn.garmevio.pgles;

/**
 * The full-screen quad and the texture coordinates that turn and mirror the picture on it.
 */
public class PGLTextureRotationUtil {
    /** The quad as a triangle strip: bottom left, bottom right, top left, top right. */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private static final float[] NORMAL = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * The coordinates of CUBE's corners, turned by rotation and then mirrored.
     */
    public static float[] getRotation(PGLRotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] res = new float[NORMAL.length];
        for (int i = 0; i < NORMAL.length; i += 2) {
            float x = NORMAL[i];
            float y = NORMAL[i + 1];
            // each quarter turn moves a corner's coordinate one corner on
            for (int t = 0; t < rotation.ordinal(); t++) {
                float nx = y;
                y = 1.0f - x;
                x = nx;
            }
            res[i] = flipHorizontal ? 1.0f - x : x;
            res[i + 1] = flipVertical ? 1.0f - y : y;
        }
        return res;
    }
}
