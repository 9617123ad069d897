package www.project.golf.ui.photo.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import www.project.golf.R;

/**
 * Gallery photos for the posting screens (IdeaReleaseActivity, TeamPublishInfoActivity): opens
 * the gallery, copies a picked image into the cache folder (the uploads send files) and shows
 * its thumbnail.
 */
public class PhotoPickUtil {

    public static final int IMG_FROM_PICTURE = 0x1001;

    /**
     * Opens the gallery; the result comes to the activity's onActivityResult with
     * IMG_FROM_PICTURE.
     */
    public static void pick(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, IMG_FROM_PICTURE);
    }

    /**
     * Adds the picked image to files and its thumbnail to ll_photos before the last child (the
     * "+" tile). False when the image cannot be read.
     */
    public static boolean addPicked(Activity activity, Intent data, LinearLayout ll_photos, ArrayList<File> files) {
        if (data == null || data.getData() == null) {
            return false;
        }
        int size = activity.getResources().getDimensionPixelSize(R.dimen.screens2_photo_thumb);
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        if (!copy(activity, data.getData(), file)) {
            return false;
        }
        Bitmap thumb = thumbnail(file, size);
        if (thumb == null) {
            file.delete();
            return false;
        }
        files.add(file);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(thumb);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = size / 10;
        ll_photos.addView(imageView, ll_photos.getChildCount() - 1, lp);
        return true;
    }

    private static boolean copy(Activity activity, Uri uri, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The image scaled down to about height px tall; null when the file is no image.
     */
    private static Bitmap thumbnail(File file, int height) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), op);
        int be = op.outHeight / height;
        op.inSampleSize = be <= 0 ? 1 : be;
        op.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), op);
    }
}
