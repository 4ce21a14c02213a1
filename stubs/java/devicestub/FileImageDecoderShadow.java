/*
 * Reads length bytes, or everything to the end when length is negative, from the descriptor's
 * current position into memory and decodes them as a byte array, where the platform decoder reads
 * the descriptor itself.
 */
package devicestub;

import android.graphics.ImageDecoder;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the device's image decoder on file descriptors: Robolectric 4.18.1's legacy image
 * decoder reads none, so on SDK 35 image sources on files (MediaStore.Images.Media.insertImage,
 * MediaStore thumbnails) get no decoder. This reads the descriptor's bytes from its current
 * position and decodes them as a byte source. It applies in legacy graphics only (the tests and the
 * start command); under native graphics Robolectric's own native decoder, which reads descriptors,
 * stays.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = Build.VERSION_CODES.P,
        shadowPicker = FileImageDecoderShadow.Picker.class)
public class FileImageDecoderShadow extends ShadowImageDecoder {

    /** Picks this stand-in in legacy graphics and Robolectric's native decoder in native graphics. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(FileImageDecoderShadow.class, ShadowNativeImageDecoder.class);
        }
    }

    @Implementation(minSdk = Build.VERSION_CODES.S)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) throws IOException {
        FileInputStream in = new FileInputStream(fd);
        byte[] bytes = length < 0 ? in.readAllBytes() : in.readNBytes((int) length);
        return nCreate(bytes, 0, bytes.length, preferAnimation, source);
    }
}
