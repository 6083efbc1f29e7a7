// Stand-in for the Doodle library's DoodleParams (hzw's Doodle), holding the fields the project sets: mImagePath image path, mIsDrawableOutside draw outside the image, mZoomerScale magnifier scale (<= 0 hides it), mIsFullScreen full screen, mPaintPixelSize pen size in pixels (<= 0 unset), mPaintUnitSize pen size in density units, mMinScale/mMaxScale min/max scale, mPaintColor pen colour, mSupportScaleItem scalable items.
package cn.hzw.doodle;

public class DoodleParams {
    public String mImagePath;
    public boolean mIsDrawableOutside;
    public float mZoomerScale = 2f;
    public boolean mIsFullScreen;
    public float mPaintPixelSize = -1;
    public float mPaintUnitSize = 1;
    public float mMinScale = 0.25f;
    public float mMaxScale = 4f;
    public int mPaintColor = 0xFFFF0000;
    public boolean mSupportScaleItem = true;
}
