package com.youku.vr.baseproject.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

final class CommonUtils$1 implements Runnable {
    final String val$imageUrl;
    final ImageView val$imageView;

    CommonUtils$1(String str, ImageView imageView) {
        this.val$imageUrl = str;
        this.val$imageView = imageView;
    }

    public void run() {
        try {
            InputStream in = (InputStream) new URL(this.val$imageUrl).getContent();
            final Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            this.val$imageView.post(new Runnable() {
                public void run() {
                    if (bitmap != null) {
                        CommonUtils$1.this.val$imageView.setImageBitmap(bitmap);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
