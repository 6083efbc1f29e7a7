package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ApiResult;
import unnamed.PrivateConfigItemClickListener;
import unnamed.PrivateConfigLoader;
import unnamed.ThirdPartyLoadingTask;

/**
 * 隐私设置: who may see my personal information (pinfo "1", "2", "3" in list order). The
 * current setting is read from the server (account_secret_show); a tap saves the new one at once
 * (account_secret_set).
 */
public class PrivateConfigActivity extends BaseActivity {

    public PrivateConfigInfo config = new PrivateConfigInfo();
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_config);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.start_private_config));
        listView = (ListView) findViewById(R.id.private_config_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.start_pinfo_items)));
        listView.setOnItemClickListener(new PrivateConfigItemClickListener(this));

        final ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(this, new ThirdPartyLoadingTask.ResultCallback() {
            @Override
            public void finish(final ApiResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(result.status) && result.getData() instanceof PrivateConfigInfo) {
                            config = (PrivateConfigInfo) result.getData();
                            showChoice();
                        }
                    }
                });
            }
        });
        task.execute(new ThirdPartyLoadingTask.RequestTask() {
            @Override
            public ApiResult run() {
                return task.service.getPrivateConfig();
            }
        });
    }

    public final void showChoice() {
        try {
            int position = Integer.parseInt(config.pinfo) - 1;
            if (position >= 0 && position < listView.getCount()) {
                listView.setItemChecked(position, true);
            }
        } catch (NumberFormatException e) {
            listView.clearChoices();
        }
    }

    public static void save(final PrivateConfigActivity activity, PrivateConfigInfo config) {
        ThirdPartyLoadingTask task = new ThirdPartyLoadingTask(activity, new ThirdPartyLoadingTask.ResultCallback() {
            @Override
            public void finish(final ApiResult result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.toastToMessage("0".equals(result.status) ? R.string.success : R.string.fail);
                    }
                });
            }
        });
        task.execute(new PrivateConfigLoader(task, config));
    }
}
