/*
 * Draw-toolbar listener for the electronic-seal screen that changes the doodle pen colour when a
 * colour is picked; the pen-change callback takes no action in any case.
 */
package unnamed;

import com.ralreno.oncon.activity.ElectronicSealActivity;
import com.ralreno.photoedit.view.DrawToolBar;

public class ElectronicSealColorListener  implements DrawToolBar.ToolListener {

    public final ElectronicSealActivity activity;

    public ElectronicSealColorListener(ElectronicSealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int colorIndex) {

        //切换画笔颜色
        if (activity. penSizeIndex == 2) {
            // colorList holds colour resource ids, resolved here to a colour value; an index
            // outside the list throws.
            activity.doodle.setColor(new DoodleColor(activity.getResources().getColor(activity.colorList[colorIndex])));
        }
    }

    @Override
    public void onPenChanged() {
        switch (activity.penSizeIndex) {

            case 0:

                break;
            case 1:

                break;
            case 2:

                break;
        }

    }
}
