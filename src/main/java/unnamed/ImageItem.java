/*
 * A serializable record for one image entry, holding identifiers, paths, selection and camera
 * flags, and a date both as text and as milliseconds. getFormattedDate passes dateMillis to
 * GeneralUtils.formatMillisDuration. hasFilePath is true when PinyinUtils.isEmpty rejects
 * filePath. toString leaves out name, filePath and dateMillis.
 */
package unnamed;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String imageId ;
    public String name;
    public String imagePath;
    public String filePath;
    public boolean selected = false;
    public boolean camera = false;
    public String dateAdded;
    public long dateMillis;
    public boolean fromCamera = false;
    public boolean originalSelected = false;

    public String getFormattedDate() {
        return GeneralUtils.formatMillisDuration(this.dateMillis);
    }
    
    public boolean hasFilePath(){
    	return !PinyinUtils.isEmpty(filePath);
    }

    @Override
    public String toString() {
        return StringBuildUtils.newBuilder("ImageItem [imageId=").append(imageId).append(", imagePath=").append(imagePath).append(", isSelected=")
                .append(selected).append(", isCamera=").append(camera).append(", date_added=").append(dateAdded).append(", fromCamera=")
                .append(fromCamera).append(", original_isSelected=").append(originalSelected).append("]").toString();
    }
}
