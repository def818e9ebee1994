package com.elrino.mycomics.free.io;

import android.graphics.Bitmap;

/**
 * Image file formats: the file name extension and the format bitmaps are compressed to.
 */
public enum ImageType {
    PNG("png", Bitmap.CompressFormat.PNG);

    private final String extension;
    private final Bitmap.CompressFormat compressFormat;

    ImageType(String extension, Bitmap.CompressFormat compressFormat) {
        this.extension = extension;
        this.compressFormat = compressFormat;
    }

    public String getExtension() {
        return extension;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }
}
