package com.elrino.mycomics.free.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores images in the app's private "images" folder (the folder the FileProvider
 * com.elrino.mycomics.fileprovider shares), one file per name, e.g. a catalog number or a
 * photo's id, with the extension of its ImageType.
 */
public class ImageIO {
    private static final String IMAGES_FOLDER = "images";

    private static ImageIO instance;

    /**
     * Created lazily on first call.
     */
    public static ImageIO getInstance() {
        if (instance == null) {
            instance = new ImageIO();
        }

        return instance;
    }

    private ImageIO() {
    }

    /**
     * The file for the name, whether or not it exists yet.
     */
    public File getImageFile(Context context, String filename, ImageType imageType) {
        return new File(getImagesFolder(context), filename + "." + imageType.getExtension());
    }

    /**
     * Null when no image is stored under the name.
     */
    public Bitmap readBitmapFromFile(Context context, String filename, ImageType imageType) {
        File file = getImageFile(context, filename, imageType);
        if (!file.exists()) {
            return null;
        }

        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Writes bitmap under the name, replacing any image stored there. A failed write leaves the
     * image missing, so callers download it again on their next look-up.
     */
    public void writeImageToFile(Context context, String filename, ImageType imageType, Bitmap bitmap) {
        getImagesFolder(context).mkdirs();

        try (FileOutputStream out = new FileOutputStream(getImageFile(context, filename, imageType))) {
            bitmap.compress(imageType.getCompressFormat(), 100, out);
        } catch (IOException e) {
        }
    }

    /**
     * Deletes every stored image; true when none is left.
     */
    public boolean deleteAllImages(Context context) {
        boolean deleted = true;

        File[] files = getImagesFolder(context).listFiles();
        if (files != null) {
            for (File file : files) {
                deleted &= file.delete();
            }
        }

        return deleted;
    }

    private File getImagesFolder(Context context) {
        return new File(context.getFilesDir(), IMAGES_FOLDER);
    }
}
