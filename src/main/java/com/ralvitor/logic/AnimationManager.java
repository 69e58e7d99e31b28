/*
 * Provides startup animation images: getBitmapForShow decodes every asset under maapin_animation,
 * and saveBitmap downloads one image into the animation image folder. A download goes to a
 * temporary file that is renamed into place only after a complete 200 response, and the folder is
 * then pruned to that one file.
 */
package com.ralvitor.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvitor.application.MPApplication;
import com.ralvitor.http.HttpConfig;
import com.ralvitor.util.ImageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AnimationManager {

    public Bitmap[] getBitmapForShow() {
        // Returns null when the folder has no assets or listing fails. If opening one asset fails,
        // the bitmaps decoded before it are kept and the remaining entries stay null.
        return getBmFromAssent();
    }

    public void saveBitmap(String startupImageUrl, String filename) {
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        String url = HttpConfig.getFullUrl(startupImageUrl);
        File file = new File(ImageManager.ANIMATION_IMAGE_PATH + "/" + filename);
        // The folder is created first so createNewFile and FileOutputStream do not fail on first
        // use.
        file.getParentFile().mkdirs();
        // Writing to a .tmp sibling means a broken download never replaces the current image.
        File tmp = new File(file.getPath() + ".tmp");
        boolean done = false;
        try {
            try {
                tmp.createNewFile();
                fos = new FileOutputStream(tmp);
                URL u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                int code = conn.getResponseCode();
                // 判断返回
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    byte[] buff = new byte[512];
                    while (true) {
                        int i = is.read(buff);
                        // read returns -1 at end of stream; a result of 0 also ends the loop.
                        if (i <= 0) {
                            break;
                        }
                        fos.write(buff, 0, i);
                    }
                    fos.flush();
                    fos.close();
                    // Set to null after the explicit close so the finally block does not close it
                    // a second time.
                    fos = null;
                    done = tmp.renameTo(file);
                    // Every other file in the folder is then deleted, so only the newest image is
                    // kept.
                    if (done) {
                        for (File fi : file.getParentFile().listFiles()) {
                            if (!fi.equals(file)) {
                                fi.delete();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The temporary file is deleted on every path where the rename did not happen,
            // including exceptions and non-200 replies.
            if (!done) {
                tmp.delete();
            }
        }
    }

    private Bitmap[] getBmFromAssent() {
        Bitmap[] bm = null;
        try {
            String[] s = MPApplication.appContext.getAssets().list("maapin_animation");
            if (s != null && s.length != 0) {
                bm = new Bitmap[s.length];
                for (int i = 0; i < s.length; i++) {
                    // Each stream is closed in finally even if decoding throws.
                    InputStream in = MPApplication.appContext.getAssets().open("maapin_animation/"+s[i]);
                    try {
                        bm[i] = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }
}
