package unnamed;

import java.io.Serializable;

/**
 * No serialVersionUID is declared. Changing fields changes the computed id, so earlier serialized
 * data will no longer read.
 */
public class DeviceInfoData implements Serializable{
	public String firstValue;
	public String secondValue;
	public String thirdValue;
	public String fourthValue;
	public String fifthValue;
	public String sixthValue;
}
