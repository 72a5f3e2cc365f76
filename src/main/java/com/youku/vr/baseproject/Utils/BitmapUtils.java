/*
 * Makes a copy of a bitmap with rounded corners, center-cropped to a square when the source is not
 * square. cropRoundedBitmap converts dp sizes to pixels and hands them to createRoundedBitmap.
 * That scale is shrunk when the bitmap is narrower than the requested width. createRoundedBitmap
 * paints a rounded mask on a new canvas and draws the bitmap through it.
 */
package com.youku.vr.baseproject.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtils {

	/**
	 * @param imageWidth
	 *            图片的宽(dp)
	 * @param imageHeight
	 *            图片的高(dp)
	 */
	public static Bitmap cropRoundedBitmap(Context context, Bitmap bitmap, int imageWidth, int imageHeight) {
		if (bitmap == null)
			return null;
		float density = context.getResources().getDisplayMetrics().density;
		// Corner radius in dp; it is scaled by the same density as the width and height below.
		int radius = 6;

		// 图片实际宽度小于所需宽度，改变图圆角大小
		int bitmapWidth = bitmap.getWidth();// 图片实际宽度
		// Example: imageWidth 100, density 3 and a 200px-wide bitmap gives 200 < 300, so density
		// becomes 2.0; the output is then 200px wide with a 12px radius instead of 18.
		if (bitmapWidth > 0 && bitmapWidth < imageWidth * density) {
			density = bitmapWidth / (float) imageWidth;
		}

		int rw = (int) (radius * density);
		int w = (int) (imageWidth * density);
		int h = (int) (imageHeight * density);

		return createRoundedBitmap(bitmap, rw, w, h);
	}

	public static Bitmap createRoundedBitmap(Bitmap bitmap, float radius, int width, int height) {

		Bitmap bm = null;

		if (bitmap != null) {
			try {
				int bw = bitmap.getWidth();
				int bh = bitmap.getHeight();

				int clipHeight = 0;
				int clipWidth = 0;
				int x = 0, y = 0;
				// The longer side is cropped to a centered square. A 300x200 bitmap gives src
				// (50,0)-(250,200), and height replaces width so the output is square as well.
				if (bw > bh) {
					width = height;
					clipHeight = bh;
					clipWidth = bh;
					x = (bw - bh) / 2;
				} else if (bh > bw) {
					clipWidth = bw;
					height = width;
					clipHeight = bw;
					y = (bh - bw) / 2;
				} else {
					clipWidth = bw;
					clipHeight = bh;
				}

				// 圆角半径取传入的半径
				final float roundPX = radius;

				Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(output);

				final int color = 0xff424242;
				final Paint paint = new Paint();
				final Rect src = new Rect(x, y, x + clipWidth, y + clipHeight);
				final Rect dst = new Rect(0, 0, width, height);
				final RectF rectF = new RectF(dst);

				paint.setAntiAlias(true);// 设置画笔无锯齿
				paint.setDither(true);
				paint.setFilterBitmap(true);

				canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

				paint.setColor(color);
				canvas.drawRoundRect(rectF, roundPX, roundPX, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。

				// SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn, so the
				// corners stay transparent from drawARGB.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
				canvas.drawBitmap(bitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle
				bm = output;

			} catch (Throwable e) {
				// Any Throwable is caught, including a failed createBitmap for a zero size or lack
				// of memory; bm then stays null and null is returned.
				e.printStackTrace();
			}
		}
		return bm;
	}

}
