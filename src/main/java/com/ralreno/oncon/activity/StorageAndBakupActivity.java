/*
 * Builds a storage summary screen from the data a StorageController returns. onCreate runs the
 * init steps in a fixed order: controller and inflater first, then the layout, then view lookups,
 * then filling. setValues reads StorageData twice, once for the total and free header and once for
 * the rows. It then inflates one row per sub-entry into a vertical container.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.StorageData;
import com.ralreno.oncon.data.StorageSubData;

import unnamed.ErrorReporter;
import com.ralreno.oncon.controller.StorageController;

/**
 * Shows total and free storage, then one row per sub-entry returned by StorageController.
 */
public class StorageAndBakupActivity extends BaseActivity {
    /**
     * Created in initController from this activity. setValues uses it to inflate each row.
     */
    public LayoutInflater layoutInflater;
    public LinearLayout storageContainer;
    public StorageController storageHelper;
    public TextView totalStorageView;
    public TextView emptyStorageView;

    public void initContentView() {
        setContentView(R.layout.storage_bakup);
    }

    /**
     * Runs before setContentView in onCreate, because it needs only the activity context and not
     * the layout.
     */
    public void initController() {
        this.storageHelper = new StorageController();
        this.layoutInflater = LayoutInflater.from(this);
    }

    public void initViews() {
        this.totalStorageView = ((TextView) findViewById(R.id.entTotalStorTV));
        this.emptyStorageView = ((TextView) findViewById(R.id.entEmptyStorTV));
        this.storageContainer = ((LinearLayout) findViewById(R.id.storageLL));
    }

    @Override
    public void onClick(View paramView) {
        super.onClick(paramView);
        // Only the left title view closes the screen; every other id is left to the base handler
        // called just above.
        if (paramView.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setValues needs storageHelper and layoutInflater from initController, and
        // initViews can only find views after initContentView has set the layout.
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page path is recorded on every resume, including a return from another screen, not
        // just on first display.
        ErrorReporter.trackPage("/Me/Setting/Storage");
    }

    public void setListeners() {
    }

    public void setValues() {
        StorageData storageData1 = this.storageHelper.getStorageData();
        // The total is shown as the raw number with a literal "G" suffix. Only the free space goes
        // through computeSpace.
        this.totalStorageView.setText(storageData1.space_total + "G");
        this.emptyStorageView.setText(this.storageHelper.computeSpace(storageData1.space_unused));
        // This is a second getStorageData call, and the rows are built from its result, not from
        // storageData1.
        StorageData storageData = this.storageHelper.getStorageData();
        // The height is fixed to more_item_height. One params object is shared by every row.
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.more_item_height));
        View localView;
        // With null or empty subs no rows are added, but the header values above are still shown.
        if ((storageData.subs != null) && (storageData.subs.size() > 0)){
            for (int i = 0; i < storageData.subs.size(); i = 1 + i) {
                LinearLayout localViewGroup = this.storageContainer;
                StorageSubData localStorageSubData = storageData.subs.get(i);
                int j = storageData.subs.size();
                // The first and middle rows use the normal layout and the last uses the bottom
                // variant. With 3 entries, rows 0 and 1 are normal and row 2 is bottom. With 1
                // entry, i == 0 and j - 1 == 0, so the first branch wins and the single row gets
                // the normal layout.
                if (i == 0) {
                    // No parent is passed when inflating, so the row's size comes only from
                    // localLayoutParams at addView.
                    localView = this.layoutInflater.inflate(R.layout.storage_bakup_item, null);
                }else if (i == j - 1)
                    localView = this.layoutInflater.inflate(R.layout.storage_bakup_item_bottom, null);
                else {
                    localView = this.layoutInflater.inflate(R.layout.storage_bakup_item, null);

                }
                ((TextView) localView.findViewById(R.id.nameTV)).setText(localStorageSubData.name);
                ((TextView) localView.findViewById(R.id.storageTV)).setText(this.storageHelper.computeSpace(localStorageSubData.space_used));
                ((TextView) localView.findViewById(R.id.baktimeTV)).setText(localStorageSubData.backup_time);
                // The container is never cleared, so calling setValues again would append a second
                // set of rows.
                localViewGroup.addView(localView, localLayoutParams);
            }
        }
    }
}
