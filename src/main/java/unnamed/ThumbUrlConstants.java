package unnamed;

/**
 * Address of the thumbnails of the pictures of posts (the picture's path follows); set from the
 * server setting (server_config.properties).
 */
public class ThumbUrlConstants {
    public static String ID_FILE_TYPE_PHOTO_THUMB = "";
}
