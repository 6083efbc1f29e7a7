/*
 * Builds Typeface objects through android.graphics.FontFamily, reached by reflection, whose class,
 * constructor and methods are looked up once in the static block. Both create methods follow one
 * order. They make an empty family, add each font's bytes with its ttc index, weight and italic
 * flag, then wrap the family in a one-element array and turn it into a Typeface. Any font that
 * fails to load or to be added makes the whole call return null.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

public class ReflectiveTypefaceCompat extends TypefaceSelector
{
    public static final Class fontFamilyClass;
    public static final Constructor fontFamilyConstructor ;
    public static final Method addFontWeightStyleMethod ;
    public static final Method createFromFamiliesMethod ;
    static {
        Class familyClass = null; 
        Constructor familyConstructor = null ; 
        Method addMethod = null ; 
        Method createMethod = null ;
        
        try {
            // If any lookup fails, all four fields are set to null together, so they are either
            // all usable or all null.
            familyClass = Class.forName("android.graphics.FontFamily");
            familyConstructor = familyClass.getConstructor();
            addMethod = familyClass.getMethod("addFontWeightStyle", ByteBuffer.class,
                                                                 Integer.TYPE, List.class, Integer.TYPE,Boolean.TYPE);
            // This one-element array exists only to obtain the FontFamily[] class needed for the
            // method signature.
            final Class fontFamilyArrayClass = Array.newInstance(familyClass, 1).getClass();
            createMethod = Typeface.class.getMethod("createFromFamiliesWithDefault", fontFamilyArrayClass);
        }
        catch (ClassNotFoundException | NoSuchMethodException e) {
            e.getClass().getName();
            familyClass = null;
            familyConstructor = null;
            addMethod = null;
            createMethod = null;
        }
        
        fontFamilyClass = familyClass;
        fontFamilyConstructor = familyConstructor;
        addFontWeightStyleMethod = addMethod;
        createFromFamiliesMethod = createMethod;
    }
    
    /**
     * Reflective failures are rethrown as unchecked RuntimeExceptions, here and in the two helpers
     * below.
     */
    public static Object newFontFamily() {
        try {
            return ReflectiveTypefaceCompat.fontFamilyConstructor.newInstance();
        }
        catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
    
    public static boolean addFontWeightStyle(final Object fontFamily, final ByteBuffer byteBuffer, final int ttcIndex, final int weight, final boolean italic) {
        try {
            // The List argument is passed as null. The boolean result reports whether the family
            // accepted the font.
            return (boolean)ReflectiveTypefaceCompat.addFontWeightStyleMethod.invoke(fontFamily, byteBuffer, ttcIndex, null, weight, italic);
        }
        catch (IllegalAccessException | InvocationTargetException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public static Typeface createTypefaceFromFamily(final Object fontFamily) {
        try {
            // createFromFamiliesWithDefault takes an array of families, so the single family is
            // wrapped in a FontFamily[] of length one. The receiver is null because the method is
            // static.
            final Object instance = Array.newInstance(ReflectiveTypefaceCompat.fontFamilyClass, 1);
            Array.set(instance, 0, fontFamily);
            return (Typeface)ReflectiveTypefaceCompat.createFromFamiliesMethod.invoke(null, instance);
        }
        catch (IllegalAccessException | InvocationTargetException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    @Override
    public Typeface createFromFontInfo(final Context context, @Nullable final CancellationSignal cancellationSignal, @NonNull final z5.f[] fonts, final int style) {
        final Object fontFamily = newFontFamily();
        // Fonts sharing a Uri reuse one buffer, so a file listed with several ttc indexes or
        // weights is mapped once per call.
        final LruMap2<Uri, ByteBuffer> lruMap = new LruMap2<Uri, ByteBuffer>();
        for (final z5.f fontInfo : fonts) {
            final Uri uri = fontInfo.uri;
            ByteBuffer mmap = lruMap.get(uri);
            if (mmap == null) {
                mmap = t.mmap(context, cancellationSignal, uri);
                lruMap.put(uri, mmap);
            }
            if (!addFontWeightStyle(fontFamily, mmap, fontInfo.ttcIndex, fontInfo.weight, fontInfo.italic)) {
                return null;
            }
        }
        // Typeface.create applies the requested style on top of the built family.
        return Typeface.create(createTypefaceFromFamily(fontFamily), style);
    }
    
    @Override
    public Typeface createFromFontFamily(final Context context, final FontFamilyInfo fontFamilyInfo, final Resources resources, final int style) {
        final Object fontFamily = newFontFamily();
        for (final FontEntry fontEntry : fontFamilyInfo.entries) {
            final int resourceId = fontEntry.resourceId;
            MappedByteBuffer byteBuffer;
            // Each resource is copied to a temp file and memory-mapped. The mapping outlives the
            // closed stream, and the finally block deletes the file whether or not the copy and
            // mapping succeeded.
            File file = t.getTempFile(context);
            if (file == null) {
                byteBuffer = null;
            } else {
                try {
                    if (!t.copyResourceToFile(file, resources, resourceId)) {
                        byteBuffer = null;
                    } else {
                        try (FileInputStream stream = new FileInputStream(file)) {
                            final FileChannel channel = stream.getChannel();
                            byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                        }
                        catch (IOException ex) {
                            byteBuffer = null;
                        }
                    }
                }
                finally {
                    file.delete();
                }
            }
            // A missing temp file, a failed copy or an IOException while mapping all end here with
            // null.
            if (byteBuffer == null) {
                return null;
            }
            if (!addFontWeightStyle(fontFamily, byteBuffer, fontEntry.ttcIndex, fontEntry.weight, fontEntry.italic)) {
                return null;
            }
        }
        return createTypefaceFromFamily(fontFamily);
    }
}
