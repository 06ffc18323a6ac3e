/*
 * Mutable data holder for one image: its path, time and orientation values, thumbnail, full bitmap
 * or raw bytes, gallery-save flag and a status that starts at -1.
 */
package my.pridetix;

import android.graphics.Bitmap;

public class poco_img_file {

        String path = "";

        long take_time = 0;
        int orientation = 0;
        Bitmap mini_pic = null;

        int file_sz = 0;
        int id = 0;

        boolean want_to_save_to_gallary = false;

        Bitmap bmp_data = null;
        byte[] bytes = null;

        int status = -1;//-1= non

    }
