package unnamed;

import java.io.Serializable;

/**
 * What a camera or picture-picker screen is asked for: photo or video (mediaType/flag), source
 * ("1" album, "2" camera), preview, watermark with time and place, and the request code.
 */
public class CallCameraReq implements Serializable {

    private static final long serialVersionUID = 1L;

    public String source;
    public String sourceType;
    public String useType;
    public String rate;
    public String cameraFlag;
    public int mediaType;
    public int flag;
    public int requestCode;
    public boolean needPreview;
    public boolean extraFlag;
    public boolean showWatermark;
    public boolean showCurrTime;
    public boolean showPosition;
}
