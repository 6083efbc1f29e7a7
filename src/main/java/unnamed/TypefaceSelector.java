/*
 * Picks and loads typefaces. findBestFont and createTypefaceFromFamily choose the candidate
 * closest to the requested style by the same weight and italic score. The stream and resource
 * loaders write the font bytes to a temporary file so Typeface.createFromFile can read it,
 * returning null when the file cannot be made, the copy fails or loading throws a
 * RuntimeException.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;

public class TypefaceSelector {

    @Nullable
    public FontProvider.FontInfo findBestFont(FontProvider.FontInfo[] fonts, int style) {
        // Bold asks for weight 700, otherwise 400; the italic bit is matched separately.
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean isItalic = (style & Typeface.ITALIC) != 0;

        FontProvider.FontInfo bestFont = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontProvider.FontInfo font : fonts) {
            // Weight distance counts double and an italic mismatch adds one, so weight dominates:
            // for bold italic, a 700 upright font scores 0+1=1 and a 600 italic one 200+0=200.
            // Only a strictly lower score replaces the pick, so ties keep the earlier font.
            int score = 2 * Math.abs(font.weight - targetWeight) + (font.italic == isItalic ? 0 : 1);
            if (bestFont == null || bestScore > score) {
                bestFont = font;
                bestScore = score;
            }
        }
        // An empty array returns null.
        return bestFont;
    }

    @Nullable
    public Typeface createTypefaceFromStream(Context context, InputStream stream) {
        // Without a temp file nothing can be written, so null is returned before the stream is
        // read.
        File tmpFile = FileUtils.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!FileUtils.copyToFile(tmpFile, stream)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The finally block removes the temp file on every path, including the early null
            // return after a failed copy.
            tmpFile.delete();
        }
    }

    @Nullable
    public Typeface createTypefaceFromResource(Context context, Resources resources, int resourceId, String name, int value) {
        File tmpFile = FileUtils.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!FileUtils.copyResourceToFile(tmpFile, resources, resourceId)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    @Nullable
    public Typeface createTypefaceFromFamily(Context context, FontFamilyInfo familyEntries, Resources resources, int style) {
        FontEntry[] entries = familyEntries.entries;
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean isItalic = (style & Typeface.ITALIC) != 0;
        FontEntry bestEntry = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontEntry e : entries) {
            int score = 2 * Math.abs(e.weight - targetWeight) + (e.italic == isItalic ? 0 : 1);
            if (bestEntry == null || bestScore > score) {
                bestScore = score;
                bestEntry = e;
            }
        }
        // An empty family yields null; otherwise the chosen entry's resource id and file name go
        // to TypefaceLoader with the requested style.
        if (bestEntry == null) {
            return null;
        }

        return TypefaceLoader.createFromFontFile(context, resources, bestEntry.resourceId, bestEntry.fileName, style);
    }

    @Nullable
    public Typeface createFromFontInfo(Context context, @Nullable CancellationSignal cancellationSignal,
                                              @NonNull FontProvider.FontInfo[] fonts, int style) {
        throw null;
    }
}
