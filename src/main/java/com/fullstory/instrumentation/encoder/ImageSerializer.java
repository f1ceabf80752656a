/*
 * Writes the images referenced by a captured frame into a FlatBufferBuilder as one vector of
 * id-to-image pairs and returns its offset, or 0 when every map is null or empty. The six input
 * maps are encoded in a fixed order: bitmaps, palette bitmaps, volatile bitmaps, volatile palette
 * bitmaps, vector drawables and masked vector drawables. Bitmaps are either referenced by an id
 * from ImageIdentifier or uploaded through FrameImageEncoder with a thumbnail and nine-patch
 * chunk; palette images carry a single color from a Palette; vectors are drawn into a pooled
 * scratch bitmap. Volatile bitmaps and scratch bitmaps go back to the BitmapPool once encoded.
 */
package com.fullstory.instrumentation.encoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.fullstory.instrumentation.image.BitmapPool;
import com.fullstory.instrumentation.image.BitmapPools;
import com.fullstory.instrumentation.image.BitmapThumbnailer;
import com.fullstory.instrumentation.image.ImageIdentifier;
import com.fullstory.instrumentation.protocol.FrameRootProto;
import com.fullstory.instrumentation.protocol.ImageProto;
import com.fullstory.instrumentation.protocol.IntImagePair;
import com.fullstory.util.Log;
import com.google.flatbuffers.FlatBufferBuilder;

import external.androidx.palette.graphics.Palette;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ImageSerializer {
    private FrameImageEncoder frameEncoder;
    private BitmapThumbnailer thumbnailer;
    private ImageIdentifier imageIdentifier;
    private BitmapPools bitmapPools;
    private VectorDrawableUploadCache uploadCache;
    /**
     * Reused for each drawable's bounds, so one instance must not run serializeImages on two
     * threads at once.
     */
    private final Rect tmpBounds = new Rect();

    public ImageSerializer(FrameImageEncoder frameEncoder, BitmapThumbnailer thumbnailer, ImageIdentifier imageIdentifier, BitmapPools bitmapPools, VectorDrawableUploadCache uploadCache) {
        this.frameEncoder = frameEncoder;
        this.thumbnailer = thumbnailer;
        this.imageIdentifier = imageIdentifier;
        this.bitmapPools = bitmapPools;
        this.uploadCache = uploadCache;
    }

    /**
     * Encodes only size, density and a palette-derived color, with no upload, and tags the image
     * as type 1; a recycled bitmap gives 0 instead of an image.
     */
    private int encodePaletteImage(FlatBufferBuilder fbb, Bitmap bitmap) {
        if (FrameImageEncoder.isRecycled(bitmap)) {
            Log.w("bitmap recycled after canvas checks and made it through to encoding, discarding from uploads");
            return 0;
        }

        Palette palette = Palette.from(bitmap).generate();
        int toEncode = palette.a(0);

        return ImageProto.createImage(fbb, bitmap.getWidth(), bitmap.getHeight(), 0, 0,
                0, 0, bitmap.getDensity(), toEncode,
                /* type */ 1);
    }

    /**
     * A known id from ImageIdentifier is written on its own and nothing is uploaded; forceUpload
     * skips that lookup and always uploads. A failed upload returns 0. Otherwise the upload id, an
     * optional thumbnail and an optional nine-patch chunk are written, and the image is tagged
     * type 0.
     */
    private int encodeBitmap(FlatBufferBuilder fbb, Bitmap bitmap, boolean forceUpload) {
        if (FrameImageEncoder.isRecycled(bitmap)) {
            Log.w("bitmap recycled after canvas checks and made it through to encoding, discarding from uploads");
            return 0;
        }

        int idOff = 0;
        int uriOff = 0;
        int thumbOff = 0;
        int chunksOff = 0;

        String uri = null;

        if (!forceUpload) {
            uri = imageIdentifier.getImageId(bitmap);
        }

        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final int density = bitmap.getDensity();

        // All strings and vectors are created before ImageProto.createImage, since FlatBuffers
        // cannot build another object while a table is in progress.
        if (uri != null) {
            idOff = fbb.createString(uri);
        } else {
            String imageId = forceUpload ? frameEncoder.uploadBitmap(bitmap, w, h) : frameEncoder.uploadBitmapIfNeeded(bitmap, w, h);
            if (imageId == null) return 0;

            byte[] thumb = thumbnailer.createThumbnail(bitmap, w, h);
            uriOff = fbb.createString(imageId);
            // The thumbnail is written only when one exists.
            if (thumb != null) {
                thumbOff = ImageProto.createThumbnailVector(fbb, thumb);
            }

            byte[] chunks = null;
            // A bitmap recycled by now keeps its upload id but gets no nine-patch chunk.
            if (!FrameImageEncoder.isRecycled(bitmap)) {
                chunks = bitmap.getNinePatchChunk();
            } else {
                Log.w("bitmap recycled after canvas checks and made it through to encoding, discarding from uploads");
            }

            if (chunks != null) {
                chunksOff = ImageProto.createNinePatchVector(fbb, chunks);
            }
        }

        return ImageProto.createImage(fbb, w, h, idOff, uriOff, thumbOff, chunksOff,
                /* density */ density, /* paletteColor */ 0, /* type */ 0);
    }

    /**
     * Refers to an already uploaded image by its id, written in the uri slot and tagged type 2.
     */
    private int encodeNamedImage(FlatBufferBuilder fbb, String name, int width, int height, int density) {
        int nameOff = fbb.createString(name);

        return ImageProto.createImage(fbb, width, height, 0, nameOff, 0, 0, density, 0, /* type */ 2);
    }

    public int serializeImages(Map uploads,
                               Map paletteUploads,
                               Map volatileUploads,
                               Map volatilePaletteUploads,
                               Map vectorUploads,
                               Map maskedVectorUploads,
                               FlatBufferBuilder fbb) {
        // The array is sized to the exact entry count: every entry below fills one slot, a failed
        // encode storing 0 as its image, so insert ends at total.
        int total =
                (uploads == null ? 0 : uploads.size()) +
                        (paletteUploads == null ? 0 : paletteUploads.size()) +
                        (volatileUploads == null ? 0 : volatileUploads.size()) +
                        (volatilePaletteUploads == null ? 0 : volatilePaletteUploads.size()) +
                        (vectorUploads == null ? 0 : vectorUploads.size()) +
                        (maskedVectorUploads == null ? 0 : maskedVectorUploads.size());

        if (total == 0) return 0;
        int[] images = new int[total];
        int insert = 0;

        if (uploads != null) {
            Set<Map.Entry<Integer, Bitmap>> uploadBmpSet = uploads.entrySet();

            for (Iterator<Map.Entry<Integer, Bitmap>> iter = uploadBmpSet.iterator(); iter.hasNext(); ) {
                final Map.Entry<Integer, Bitmap> entry = iter.next();
                final int bmpId = entry.getKey();
                final Bitmap bmp = entry.getValue();

                // Passing false lets bitmaps already known to ImageIdentifier be referenced by id;
                // the volatile loop below passes true and always uploads.
                images[insert++] = IntImagePair.createIntImagePair(fbb, bmpId, encodeBitmap(fbb, bmp, false));
            }
        }

        if (paletteUploads != null) {
            Set<Map.Entry<Integer, Bitmap>> paletteBmpSet = paletteUploads.entrySet();

            for (Iterator<Map.Entry<Integer, Bitmap>> iter = paletteBmpSet.iterator(); iter.hasNext(); ) {
                final Map.Entry<Integer, Bitmap> entry = iter.next();
                final int bmpId = entry.getKey();
                final Bitmap bmp = entry.getValue();

                images[insert++] = IntImagePair.createIntImagePair(fbb, bmpId, encodePaletteImage(fbb, bmp));
            }
        }

        // Taken once; volatile bitmaps are returned to it and both scratch bitmaps come from it.
        BitmapPool allowedPool = bitmapPools.getPool();

        if (volatileUploads != null) {
            Set<Map.Entry<Integer, Bitmap>> volatileUploadSet = volatileUploads.entrySet();

            for (Iterator<Map.Entry<Integer, Bitmap>> iter = volatileUploadSet.iterator(); iter.hasNext(); ) {
                final Map.Entry<Integer, Bitmap> entry = iter.next();
                final int bmpId = entry.getKey();
                final Bitmap bmp = entry.getValue();

                images[insert++] = IntImagePair.createIntImagePair(fbb, bmpId, encodeBitmap(fbb, bmp, true));
            }

            // Released only after the loop has encoded every bitmap in the map.
            allowedPool.releaseAll(volatileUploads.values());
        }

        if (volatilePaletteUploads != null) {
            Set<Map.Entry<Integer, Bitmap>> volatilePaletteSet = volatilePaletteUploads.entrySet();

            for (Iterator<Map.Entry<Integer, Bitmap>> iter = volatilePaletteSet.iterator(); iter.hasNext(); ) {
                final Map.Entry<Integer, Bitmap> entry = iter.next();
                final int bmpId = entry.getKey();
                final Bitmap bmp = entry.getValue();

                images[insert++] = IntImagePair.createIntImagePair(fbb, bmpId, encodePaletteImage(fbb, bmp));
            }

            allowedPool.releaseAll(volatilePaletteUploads.values());
        }

        if (vectorUploads != null) {
            // One scratch bitmap is shared by all vector drawables; the finally block returns it
            // to the pool even if encoding throws.
            Bitmap scratchBitmap = allowedPool.acquire("vector", true);
            Canvas c = new Canvas(scratchBitmap);

            try {
                Set<Map.Entry<Integer, Pair<Drawable, Integer>>> uploadSet = vectorUploads.entrySet();

                for (Iterator<Map.Entry<Integer, Pair<Drawable, Integer>>> iter = uploadSet.iterator(); iter.hasNext(); ) {
                    final Map.Entry<Integer, Pair<Drawable, Integer>> entry = iter.next();
                    final int vectorId = entry.getKey();
                    final Drawable d = entry.getValue().first;

                    VectorDrawableUploadCache.VectorDrawableRecord existingUpload = uploadCache.get(d);

                    // A drawable already uploaded is referenced by its cached id and size without
                    // being redrawn.
                    if (existingUpload != null) {
                        images[insert++] = IntImagePair.createIntImagePair(fbb, vectorId, encodeNamedImage(fbb, existingUpload.imageId, existingUpload.width, existingUpload.height, scratchBitmap.getDensity()));
                    } else {
                        d.copyBounds(tmpBounds);

                        try {
                            // This save and the restore in finally keep one drawable's transforms
                            // out of the next.
                            c.save();

                            if (tmpBounds.left != 0 || tmpBounds.top != 0) {
                                c.translate(-tmpBounds.left, -tmpBounds.top);
                            }

                            // Scaling only shrinks, per axis, when the bounds exceed the scratch
                            // bitmap. Example: bounds 0,0 to 200x50 on a 100x100 scratch get an x
                            // scale of 0.5 and no y scale, so the drawable fills 100x50.
                            if (tmpBounds.width() > scratchBitmap.getWidth()) {
                                c.scale(((float) scratchBitmap.getWidth()) / ((float) tmpBounds.width()), 1);
                            }

                            if (tmpBounds.height() > scratchBitmap.getHeight()) {
                                c.scale(1, ((float) scratchBitmap.getHeight()) / ((float) tmpBounds.height()));
                            }

                            d.draw(c);
                        } catch (Throwable e) {
                            Log.e("Failed to serialize a drawable", e);
                            // A failed draw leaves the scratch filled with opaque gray, so an
                            // image is still uploaded for this id.
                            c.drawARGB(255, 0xAA, 0xAA, 0xAA);
                        } finally {
                            c.restore();
                        }

                        // The whole scratch bitmap is uploaded, so its size, not the drawable's,
                        // sets the uploaded pixel dimensions.
                        String vectorImageId = frameEncoder.uploadBitmap(scratchBitmap, scratchBitmap.getWidth(), scratchBitmap.getHeight());
                        // A failed upload is not cached and gets no image, as encodeBitmap does.
                        // The cache keeps the drawable's bounds, not the scratch size, as the
                        // reported size.
                        if (vectorImageId != null) uploadCache.put(d, vectorImageId, tmpBounds.width(), tmpBounds.height());

                        images[insert++] = IntImagePair.createIntImagePair(fbb, vectorId, vectorImageId == null ? 0 : encodeNamedImage(fbb, vectorImageId, tmpBounds.width(), tmpBounds.height(), scratchBitmap.getDensity()));
                        // Clears the scratch to transparent so the next drawable does not draw
                        // over this one.
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    }
                }
            } finally {
                allowedPool.release(scratchBitmap);
            }
        }

        // Masked vectors are never uploaded or cached; each is stretched to fill the scratch and
        // encoded as a palette image.
        if (maskedVectorUploads != null) {
            Bitmap scratchBitmap = allowedPool.acquire("maskedVector", true);
            Canvas c = new Canvas(scratchBitmap);

            try {
                Set<Map.Entry<Integer, Pair<Drawable, Integer>>> uploadSet = maskedVectorUploads.entrySet();

                for (Iterator<Map.Entry<Integer, Pair<Drawable, Integer>>> iter = uploadSet.iterator(); iter.hasNext(); ) {
                    final Map.Entry<Integer, Pair<Drawable, Integer>> entry = iter.next();
                    final int rsrcId = entry.getKey();
                    final Drawable d = entry.getValue().first;

                    d.copyBounds(tmpBounds);

                    try {
                        c.save();

                        if (tmpBounds.left != 0 || tmpBounds.top != 0) {
                            c.translate(-tmpBounds.left, -tmpBounds.top);
                        }

                        // Both axes are scaled to fill the scratch, growing or shrinking. Example:
                        // bounds 50x25 on a 100x100 scratch give scales 2 and 4.
                        float xScale = (float) scratchBitmap.getWidth() / (float) tmpBounds.width();
                        float yScale = (float) scratchBitmap.getHeight() / (float) tmpBounds.height();

                        c.scale(xScale, yScale);
                        d.draw(c);
                    } catch (Throwable e) {
                        Log.e("Failed to serialize a drawable", e);
                        c.drawARGB(255, 0xAA, 0xAA, 0xAA);
                    } finally {
                        c.restore();
                    }

                    // The palette is computed from the freshly drawn scratch, before it is cleared
                    // for the next entry.
                    images[insert++] = IntImagePair.createIntImagePair(fbb, rsrcId, encodePaletteImage(fbb, scratchBitmap));
                    c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
            } finally {
                allowedPool.release(scratchBitmap);
            }
        }

        return FrameRootProto.createImagesVector(fbb, images);
    }

}
