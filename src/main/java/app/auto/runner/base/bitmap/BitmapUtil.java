/*
 * Static helpers that turn Android bitmaps into JPEG bytes and files, fetch a MediaStore mini
 * thumbnail for a file path, render a View into a bitmap, and make rounded-corner or scaled
 * copies. The save path runs compressImageTo, which lowers JPEG quality until the bytes are about
 * 1 MB or less, then passes them to writeStreamToFile. The saveBitmap overload without a Context
 * uses appContext, so init must be called before it.
 */
package app.auto.runner.base.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import app.auto.runner.base.utility.StorageUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {
    /**
     * Shared by every caller of the class; it is set only by init and read only by the saveBitmap
     * overload that takes no Context.
     */
    public static Context appContext;

    public static void init(final Context context) {
        appContext = context;
    }

    public static void saveBitmap(Bitmap bitmap, File file) {
        saveBitmap(appContext, bitmap, file);
    }

    public static void saveBitmap(Context context, Bitmap bitmap, File file) {
        writeStreamToFile(context, compressImageTo(bitmap), file);
    }


    /**
     * 质量压缩
     *
     * @param bitmap
     * @return
     */
    public static ByteArrayOutputStream compressImageTo(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass is at quality 100. If that output is already 1024 KB or less, measured
        // with integer division by 1024, it is returned without a lower-quality pass.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        //循环判断如果压缩后图片是否大于指定大小,如大于继续降低压缩程度
        while (baos.toByteArray().length / 1024 > 1024 && options >= 0) {
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减10
        }
        return baos;
    }


    /**
     * Finds the MediaStore row whose DATA column equals imagePath. The query uses the resolver
     * from context, but the thumbnail is fetched through mCR. Returns null when the query gives no
     * cursor or no rows.
     */
    public static Bitmap getImageThumbnail(Context context,ContentResolver mCR, String imagePath) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns._ID
        };
        String where = MediaStore.Images.ImageColumns.DATA + " = ?";
        String[] whereArgs = new String[]{String.valueOf(imagePath)};
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, whereArgs, null);
        Bitmap bitmap = null;
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            int imageID = 0;
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

                // If several rows match, the loop leaves imageID set from the last row.
                do {
                    imageID = cursor.getInt(idIndex);
                    imagePath = cursor.getString(dataIndex);
                } while (cursor.moveToNext());
                //kind 为MINI_KIND:512 x 384,或者 MICRO_KIND 96 x 96
            }
            cursor.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            // RGB_565 stores 2 bytes per pixel, against 4 for ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            bitmap = MediaStore.Images.Thumbnails.getThumbnail(mCR,imageID, MediaStore.Images.Thumbnails.MINI_KIND, options);
        }
        return bitmap;
    }

    /**
     * Overwrites any existing file. IO exceptions are printed and swallowed, so the caller gets no
     * sign that the write failed.
     */
    public static void writeStreamToFile(Context context, ByteArrayOutputStream baos, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
            try {
                fos.write(baos.toByteArray());
            } finally {
                // The close sits in finally so the stream is closed even when the write throws.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null bitmap. It creates any missing parent directories and the file, then
     * writes the bitmap as quality-100 JPEG. Failures are only printed.
     */
    public static void writeBitmapToFile(Context context, Bitmap bitmap, File file) {
        if (bitmap != null) {
            if (!file.exists()) {
                // 读取主存储路径对应的偏好设置（结果未使用）
                PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(StorageUtil.getPrimaryStoragePath(context), "");
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                OutputStream os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap compressImage(Bitmap image) {
        return compressBitmap(image);
    }

    /**
     * Aims at 250 KB or less, trying qualities 100, 90, 80, 70, 60, 50 and 40. The pass at 40
     * breaks the loop, so the result can still be above 250 KB. The bytes are decoded back, so
     * width and height stay the same and only JPEG detail is lost. decodeStream returns null if
     * the bytes cannot be decoded.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > 250) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (options > 40) {
                options -= 10;
            } else {
                break;
            }
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }


    public static Bitmap roundBitmapByShader(Bitmap bitmap, int roundPx) {

        return roundCorners(bitmap, roundPx);
    }

    public static Bitmap viewConversionBitmap(View v) {
        return drawViewToBitmap(v);
    }


    /**
     * Uses the view's current size, so the view must already have been laid out.
     * Bitmap.createBitmap throws when the width or height is 0.
     */
    public static Bitmap drawViewToBitmap(View view) {
        int w = view.getWidth();
        int h = view.getHeight();


        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.TRANSPARENT);

        /** 如果不设置canvas画布为白色，则生成透明 */

        view.layout(0, 0, w, h);
        // The layout call just before this pins the view to (0, 0, w, h), so its content is drawn
        // at the canvas origin.
        view.draw(c);
        return bmp;
    }

    /**
     * Paints the bitmap through a clamped BitmapShader onto a transparent ARGB_8888 bitmap of the
     * same size, inside a rounded rectangle. Pixels outside the corner arcs stay transparent. For
     * a 100x100 bitmap with roundPx 10, each corner is cut with a 10 px radius.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int roundPx) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // 缩放倍数
        float sx = ((bitmapWidth * 1.0f) / bitmap.getWidth());
        // Both factors divide the bitmap's size by itself, so each is 1.0 and the matrix leaves
        // the shader at its native size.
        float sy = ((bitmapHeight * 1.0f) / bitmap.getHeight());

        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);

        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        bitmapShader.setLocalMatrix(matrix);
        Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        RectF rectFBorder = new RectF(0, 0, bitmapWidth, bitmapHeight);
        canvas.drawRoundRect(rectFBorder, roundPx, roundPx, paint); //圆角,可以制定x，y方向的半径
        return output;
    }


    /**
     * 图片缩放
     *
     * @param bitmap 对象
     * @param scale  缩放比例
     * @return 新的bitmap
     */
    public static Bitmap scale(Bitmap bitmap, float scale) {
        // For a 200x100 bitmap and scale 0.5 the result is 100x50. The filter flag true smooths
        // the resampling.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
