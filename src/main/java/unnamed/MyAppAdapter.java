package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppGroupData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.MyAppSticklyGridHeadersView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app center's "my apps" grid: one header row per category (its name), then the category's
 * apps (or second-level groups), COLUMNS to a row, each with its notice count. A click opens the
 * app (a group lists its apps first); a long click offers to delete it from the user's apps on the
 * server and here.
 */
public class MyAppAdapter extends BaseAdapter {

	public interface OnDeleteListener {
		void onDeleted(boolean success);
	}

	/** A cell: a category header, the blank rest of a header or last row, or an app/group. */
	public static class Cell {
		public PersonAppCategoryData header;
		public boolean headerRow;
		public Object item;
	}

	public Activity activity;
	public List<Object> items;
	public ArrayList<PersonAppCategoryData> categories;
	public HashMap<String, PersonAppNotiData> notiMap;
	public List<PackageInfo> installedPackages;
	public MoreAppManager appManager;
	public OnDeleteListener deleteListener;
	public ArrayList<Cell> cells = new ArrayList<Cell>();
	public int rowCount;

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = cells.get(position).item;
			if (item instanceof PersonAppData) {
				appManager.openApp((PersonAppData) item, user());
			} else if (item instanceof PersonAppGroupData) {
				final ArrayList<PersonAppData> apps = ((PersonAppGroupData) item).subApps;
				String[] names = new String[apps.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = apps.get(i).app_name;
				}
				new AlertDialog.Builder(activity).setTitle(((PersonAppGroupData) item).app_class2_name)
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								appManager.openApp(apps.get(which), user());
							}
						}).show();
			}
		}
	};

	/** The user as the app center hands him to an app: his mobile in the current organisation, as MoreFragment does. */
	public static MemberData user() {
		MemberData md = new MemberData();
		md.name = "";
		md.mobile = AccountData.getInstance().getBindphonenumber();
		md.enter_code = MyApplication.instance.prefHelper.getEnterCode() == null ? "" : MyApplication.instance.prefHelper.getEnterCode();
		md.empid = MyApplication.instance.prefHelper.getEmpId() == null ? "" : MyApplication.instance.prefHelper.getEmpId();
		md.enterid = "";
		return md;
	}

	public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = cells.get(position).item;
			if (!(item instanceof PersonAppData)) {
				return false;
			}
			final PersonAppData app = (PersonAppData) item;
			new AlertDialog.Builder(activity).setTitle(R.string.delete_app).setMessage(app.app_name)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteApp(app);
						}
					}).setNegativeButton(R.string.cancel, null).show();
			return true;
		}
	};

	public MyAppAdapter(Activity activity, List<Object> items, ArrayList<PersonAppCategoryData> categories,
			HashMap<String, PersonAppNotiData> notiMap, List<PackageInfo> installedPackages) {
		this.activity = activity;
		this.items = items;
		this.categories = categories;
		this.notiMap = notiMap;
		this.installedPackages = installedPackages;
		this.appManager = new MoreAppManager(activity);
	}

	/** Removes the app for the user on the server (m1_apps_uninstall), then here; tells deleteListener. */
	public void deleteApp(final PersonAppData app) {
		new Thread() {
			@Override
			public void run() {
				boolean success = false;
				try {
					String status = new OnconApiClient(activity).uninstallApp(
							MyApplication.instance.prefHelper.getEnterCode(),
							MyApplication.instance.prefHelper.getEmpId(),
							AccountData.getInstance().getBindphonenumber(), app.app_id);
					if ("0".equals(status)) {
						appManager.uninstallApp(app);
						success = true;
					}
				} catch (Exception e) {
					Log.e(AppConstants.defaultError, e.getMessage(), e);
				}
				final boolean done = success;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (deleteListener != null) {
							deleteListener.onDeleted(done);
						}
					}
				});
			}
		}.start();
	}

	/** Lays the items out under their categories again; items of no listed category come last. */
	public void refreshData() {
		int columns = MyAppSticklyGridHeadersView.COLUMNS;
		ArrayList<Cell> list = new ArrayList<Cell>();
		ArrayList<Object> left = new ArrayList<Object>(items);
		int rows = 0;
		ArrayList<PersonAppCategoryData> sections = new ArrayList<PersonAppCategoryData>(categories);
		sections.add(null);
		for (PersonAppCategoryData category : sections) {
			ArrayList<Object> inCategory = new ArrayList<Object>();
			for (Object item : new ArrayList<Object>(left)) {
				if (category == null || category.categoryId != null && category.categoryId.equals(categoryOf(item))) {
					inCategory.add(item);
					left.remove(item);
				}
			}
			if (category == null && inCategory.isEmpty()) {
				break;
			}
			if (category != null || categories.size() > 0) {
				for (int i = 0; i < columns; i++) {
					Cell cell = new Cell();
					cell.header = i == 0 ? (category != null ? category : new PersonAppCategoryData()) : null;
					cell.headerRow = true;
					list.add(cell);
				}
			}
			for (Object item : inCategory) {
				Cell cell = new Cell();
				cell.item = item;
				list.add(cell);
			}
			while (list.size() % columns != 0) {
				list.add(new Cell());
			}
			rows += (inCategory.size() + columns - 1) / columns;
		}
		cells = list;
		rowCount = rows;
	}

	public static String categoryOf(Object item) {
		if (item instanceof PersonAppData) {
			return ((PersonAppData) item).categoryId;
		}
		ArrayList<PersonAppData> apps = ((PersonAppGroupData) item).subApps;
		return apps.size() > 0 ? apps.get(0).categoryId : null;
	}

	/** Rows of apps, headers not counted. */
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return cells.get(position).item != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cell cell = cells.get(position);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int height = activity.getResources().getDimensionPixelSize(
				cell.headerRow ? R.dimen.appcenter_item_title_height : R.dimen.appcenter_item_height);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		if (cell.header != null) {
			TextView title = new TextView(activity);
			title.setText(cell.header.categoryName);
			title.setSingleLine(true);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.addView(title);
		} else if (cell.item != null) {
			ImageView icon = new ImageView(activity);
			TextView name = new TextView(activity);
			name.setSingleLine(true);
			name.setGravity(Gravity.CENTER);
			TextView count = new TextView(activity);
			if (cell.item instanceof PersonAppData) {
				PersonAppData app = (PersonAppData) cell.item;
				name.setText(app.app_name);
				FaceHelper.loadPicByGlide(activity, app.app_logo_url, "", R.drawable.app_default, icon);
				PersonAppNotiData noti = notiMap.get(app.app_id);
				count.setText(noti != null && noti.num > 0 ? String.valueOf(noti.num) : "");
			} else {
				name.setText(((PersonAppGroupData) cell.item).app_class2_name);
				icon.setImageResource(R.drawable.app_default);
			}
			layout.addView(count);
			layout.addView(icon);
			layout.addView(name);
		}
		return layout;
	}
}
