/*
 * Item-selected listener for a ListPopupWindow's list: selecting a real position makes the
 * drop-down list show its selection highlight again; losing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

public class PopupSelectionListener implements AdapterView.OnItemSelectedListener {
  public final ListPopupWindow popupWindow;

  public PopupSelectionListener(final ListPopupWindow listPopupWindow) {
    this.popupWindow = listPopupWindow;
  }

  @Override
  public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position,
      final long id) {
    // -1 marks no position; the drop-down list field can be null, so it is checked first.
    if (position != -1) {
      final DropDownListView dropDownListView = this.popupWindow.mDropDownList;
      if (dropDownListView != null) {
        dropDownListView.setListSelectionHidden(false);
      }
    }
  }

  @Override
  public void onNothingSelected(final AdapterView<?> adapterView) {

  }
}
