package cn.garmevio.pgles;

/**
 * A quarter turn of the picture, clockwise.
 */
public enum PGLRotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
