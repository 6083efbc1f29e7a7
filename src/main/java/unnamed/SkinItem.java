/*
 * Holds one view and the skin attributes to apply to it; applySkin applies every attribute to the
 * view in list order.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SkinItem {
	public View view;
	public List<SkinAttr> attributes = new ArrayList<SkinAttr>();
	
	public void applySkin() {
		// Does nothing when BoxReader.isEmpty judges the attribute list empty.
		if(BoxReader.isEmpty(attributes)){
			return;
		}
		for(SkinAttr attr : attributes){
			attr.apply(view);
		}
	}
	/**
	 * view must be set before this is called, since its class name is read.
	 */
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("SkinItem [view=").append(view.getClass().getSimpleName()).append(", attrs=").append(attributes).append("]");
		return builder.toString();
	}
}
