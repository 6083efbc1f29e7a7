/*
 * Builds a typeface from the font that best matches a style by opening its content URI. The font
 * is loaded by file path when the descriptor resolves to a readable regular file, and otherwise by
 * reading the descriptor. A missing font, a missing descriptor or an I/O failure gives null.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FdTypefaceProvider extends TypefaceCompatBaseImpl {
    @Override
    public Typeface createFromFontInfo(
            Context context,
            CancellationSignal cancellationSignal,
            @NonNull FontsContractCompat.FontInfo[] fonts,
            int style) {
        // An empty array gives null before any URI is opened.
        if (fonts.length < 1) {
            return null;
        }
        FontsContractCompat.FontInfo bestFont = findBestInfo(fonts, style);
        ContentResolver resolver = context.getContentResolver();
        // Try-with-resources closes the descriptor on every path, including the early returns.
        try (ParcelFileDescriptor parcelFileDescriptor =
                     resolver.openFileDescriptor(bestFont.mUri, "r", cancellationSignal)) {
            if (parcelFileDescriptor == null) {
                return null;
            }
            File file = null;
            // Resolve the descriptor to a path so the font can be loaded straight from the file.
            try {
                // On Linux, /proc/self/fd/N is a link to the file behind descriptor N.
                String path =
                        Os.readlink("/proc/self/fd/" + parcelFileDescriptor.getFd());
                // Only a regular file is opened by path.
                if (!OsConstants.S_ISREG(Os.stat(path).st_mode)) {
                    file = null;
                } else {
                    file = new File(path);
                }
            } catch (ErrnoException e) {
                // The path could not be resolved; fall back to the descriptor.
            }
            Typeface typeface;
            // file stays null when readlink or stat fails or the path is not a regular file, and
            // an unreadable file also takes the descriptor path.
            if (file != null && file.canRead()) {
                typeface = Typeface.createFromFile(file);
            } else {
                // Read the font through the descriptor instead.
                try (FileInputStream fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                    typeface = super.createFromInputStream(context, fis);
                }
            }
            return typeface;
        } catch (IOException e) {
            return null;
        }
    }
}
