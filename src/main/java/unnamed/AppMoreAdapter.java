/*
 * Backs a sectioned grid of apps. items holds the cells: PersonAppData apps, String entries drawn
 * as an add button, and anything else drawn blank. classes holds AppClassData categories, matched
 * by name against each app's app_class. getView binds each icon, an unread count from notiMap and
 * an update badge; the badge is computed on one shared background thread against packageInfos. In
 * editMode the add button puts chosen apps into appList. Deletion results arrive through
 * AppHandler, which uninstalls locally and reports to callback. context is cast to Activity when
 * background results are posted to the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.module.service.EditMyAppActivity;
import com.ralreno.oncon.widget.ImageViewWithNum;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**更多应用*/
public class AppMoreAdapter<T> extends BaseAdapter implements SectionedAdapter {
	static {
		String defaultError = AppConstants.defaultError;
	}

	/**
	 * Used for inflating views and, through AppLongClickListener, for building dialogs; it is also
	 * cast to Activity for runOnUiThread.
	 */
	public Context context;
	/**应用列表*/
	public List<T> items;
	/**分类*/
	public List<T> classes;
	public LayoutInflater inflater;
	/**应用更新数*/	
	public HashMap<String, PersonAppNotiData> notiMap;
	public MoreAppManager downloader;
	/**
	 * The constructor leaves these null. DeleteConfirmListener reads enterCode and empId when it
	 * builds a delete request.
	 */
	public String empId, enterCode, enterId;
	public String userName;

	/**
	 * When true, getView shows an add button for each app not yet in appList.
	 */
	public boolean editMode = false;
	/**
	 * Apps already chosen in edit mode, compared by app_id. The add button appends to it, so it
	 * must be non-null and mutable by the time the button is clicked.
	 */
	public List<PersonAppData> appList;
	public AppCallback callback;
	public EditMyAppActivity.ItemListener editListener;
	/**
	 * Receives app_id mapped to "0" on each add; a null map is skipped.
	 */
	public HashMap<String, String> selectedMap;
	public List<PackageInfo> packageInfos;
	/**
	 * Built with no Looper argument, so handleMessage runs on the Looper of the thread that
	 * constructs the adapter.
	 */
	public AppHandler handler = new AppHandler();
	/**
	 * One worker thread shared by every adapter instance, so update checks run one at a time in
	 * the order they are submitted.
	 */
	private static final ExecutorService UPDATE_CHECKER = Executors.newSingleThreadExecutor();

	/**
	 * Folder for cached app logos, always ending in a separator; it is set once in the
	 * constructor.
	 */
	public String picDir;

	/**
	 * Called with true after a delete the server accepted, and with false when the server answers
	 * with status "1".
	 */
	public interface AppCallback {
		void onResult(boolean success);
	}

	public class AppHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 carries the deleted PersonAppData in obj, and what 1 carries no payload. Any
			// other code is ignored.
			switch(msg.what) {
				case 0:
					PersonAppData appData = (PersonAppData) msg.obj;
					downloader.uninstallApp(appData);
					if(callback != null) {
						callback.onResult(true);
					}
					break;
				case 1:
					if(callback != null) {
						callback.onResult(false);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Only context, items, classes, notiMap and packageInfos come from the caller. The downloader
	 * is created here and picDir is derived from the available storage.
	 */
	public AppMoreAdapter(Context context, List<T> items, List<T> classes,
			HashMap<String, PersonAppNotiData> notiMap,
			List<PackageInfo> packageInfos) {

		// 点击下载应用
		new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = (Integer) view.getTag(R.id.tag_position);
				final ItemHolder holder = (ItemHolder) view.getTag();
				if (AppMoreAdapter.this.items.get(pos) instanceof PersonAppData) {
					MemberData member = new MemberData();
					member.name = userName;
					member.mobile = AccountData.getInstance().getBindphonenumber();
					member.enter_code = enterCode;
					member.empid = empId;
					member.enterid = enterId;
					final PersonAppData app = (PersonAppData) AppMoreAdapter.this.items.get(pos);
					StatisticsHelper.onEvent(AppMoreAdapter.this.context,
							StringBuildUtils.numberBuilder(250048, ":").append(app.app_id).toString(), null, null, 0L);
					downloader.openAppWithCallback(app, member, false, new DownloadListener() {
						@Override
						public void onStart(int total) {
							ImageViewWithNum icon = holder.icon;
							icon.totalSize = total;
							icon.downloadedSize = 0;
							icon.progressView.setProgress(0);
							holder.icon.progressView.setMaxProgress(100);
							((Activity) AppMoreAdapter.this.context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									holder.icon.progressView.setVisibility(View.VISIBLE);
									holder.icon.imageView.setVisibility(View.GONE);
								}
							});
						}

						@Override
						public void onProgress(int size, int state) {
							if (state == 2) {
								app.isDownloading.set(false);
								((Activity) AppMoreAdapter.this.context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										downloader.showToast(R.string.download_failed);
										holder.icon.progressView.setVisibility(View.GONE);
										holder.icon.imageView.setVisibility(View.VISIBLE);
									}
								});
								return;
							}
							if (state == 0) {
								holder.icon.downloadedSize += size;
							} else if (state == 1) {
								holder.icon.downloadedSize = size;
							}
							ImageViewWithNum icon = holder.icon;
							int percent = (int) ((float) icon.downloadedSize / icon.totalSize * 100.0F);
							icon.progressView.setProgress(percent);
							if (holder.icon.downloadedSize >= holder.icon.totalSize) {
								// Reaching the total marks the download finished and drops its task from the
								// running downloads, still on the callback thread.
								app.isDownloading.compareAndSet(true, false);
								downloader.getDownloadHelper().removeTask(app.app_install_url);
							}
							((Activity) AppMoreAdapter.this.context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ImageViewWithNum current = holder.icon;
									if (current.downloadedSize >= current.totalSize) {
										current.progressView.setVisibility(View.GONE);
										holder.icon.imageView.setVisibility(View.VISIBLE);
										holder.newVersion.setVisibility(View.GONE);
										holder.icon.downloadedSize = 0;
									}
								}
							});
						}
					});
				}
			}
		};
		// 长按删除应用
		new AppLongClickListener(this);

		this.context = context;
		this.items = items;
		this.classes = classes;
		this.inflater = LayoutInflater.from(context);
		this.notiMap = notiMap;
		this.downloader = new MoreAppManager(context);
		new MemberHelper(AccountData.getInstance().getUsername());
		// With external storage, picDir is root/package/pic/app/; otherwise it is
		// filesDir/package/pic/app/. For a package named p that gives .../p/pic/app/.
		if (BaseStringUtils.hasExternalStorage()) {// sd卡可用
			StringBuilder builder = new StringBuilder();
			StringBuildUtils.appendRootDir(builder);
			picDir = builder.append(File.separator).append(context.getPackageName()).append(File.separator).append("pic")
							.append(File.separator).append("app").append(File.separator).toString();
		} else {
			picDir = MyApplication.instance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + context.getPackageName() + File.separator + "pic" + File.separator + "app" + File.separator;
		}
		this.packageInfos = packageInfos;

	}

	  /**
	   * Caches the title view of a header row so recycled headers skip findViewById.
	   */
	  public class HeaderHolder{
	    	public TextView title;
	    }

	    /**
	     * Assumes the item at position is a PersonAppData and every class is an AppClassData. The
	     * header takes the first class whose name equals the app's app_class. It returns null when
	     * no class matches, and uses a string resource when the matched name is empty.
	     */
	    @Override
	    public View getSectionView(int position, View convertView,
	            ViewGroup parent) {
	    	HeaderHolder holder = null;
	    	if(convertView == null){
	    		convertView = inflater.inflate(R.layout.selfcontrol_info_layout_division, parent, false);
	    		holder = new HeaderHolder();
	    		holder.title = (TextView) convertView.findViewById(R.id.more_classTV);
	    		convertView.setTag(holder);
	    	}else{
	    		holder = (HeaderHolder)convertView.getTag();
	    	}

	    	PersonAppData appData = (PersonAppData)items.get(position);
	    	T titleName = null;
	    	for(int i = 0; i < classes.size(); i++){
	    		if(((AppClassData) classes.get(i)).name.equals(appData.app_class)){
	    			titleName = classes.get(i);
	    			break;
	    		}
	    	}

	    	if(titleName == null){
	    		return null;
	    	}

	    	String name = ((AppClassData) titleName).name;
	    	if(BaseStringUtils.isEmpty(name)){
	    		name = context.getResources().getString(R.string.appcentermyoffic);
	    	}
	        holder.title.setText(name);
	        return convertView;
	    }

	    /**
	     * Returns the index of the first class that matches the app's app_class, so apps of one
	     * category share an id. An unmatched app gets id 0, the same as the first class.
	     */
	    @Override
	    public long getSectionId(int position) {
	    	PersonAppData appData = (PersonAppData)items.get(position);
	    	for(int i = 0; i < classes.size(); i++){
	    		if(((AppClassData) classes.get(i)).name.equals(appData.app_class)){
	    			return i;
	    		}
	    	}

	    	return 0;
	    }

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Counts rows of four cells per category, each class adding ceil(count / 4). For example, 9
	 * apps give 9 / 4 = 2 with remainder 1, so 3 rows, while 8 apps give exactly 2. Apps whose
	 * class is not listed add nothing, and null or empty items give 0.
	 */
	public int getRowCount() {
		if (items == null || items.size() == 0) {
			return 0;
		}
		int sum = 0;
		for (int i = 0; i < classes.size(); i++) {
			int count = 0;
			for (int j = 0; j < items.size(); j++) {
				if (((AppClassData) classes.get(i)).name.equals(((PersonAppData) items.get(j)).app_class)) {
					count++;
				}
			}
			int dv = count / 4;
			int yu = count % 4;
			if (yu != 0) {
				dv++;
			}
			sum += dv;
		}
		

		return sum;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reports that not every position is enabled, so the list checks each item on its own.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Reuses the ItemHolder of a recycled view and tags the view with its position under three
	 * keys for the listeners. It then binds one of three cases: a String add entry, a
	 * PersonAppData with a non-empty name, or a blank cell.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_service_editmy_more_item, null);
			itemHodler = new ItemHolder();
			itemHodler.itemView = convertView.findViewById(R.id.item);
			itemHodler.icon = (ImageViewWithNum) convertView
					.findViewById(R.id.icon);
			itemHodler.newVersion = (ImageView)convertView.findViewById(R.id.new_version);
			itemHodler.addButton = convertView.findViewById(R.id.add);
			convertView.setTag(itemHodler);
		} else {
			itemHodler = (ItemHolder) convertView.getTag();
		}
		// AppLongClickListener reads this tag to find the item, so it is reset on every bind,
		// whether the view is new or recycled.
		convertView.setTag(R.id.tag_position, position);
		convertView.setTag(R.id.tag_parent_position, position);
		convertView.setTag(R.id.tag_child_position, position);
		// Hidden first so that a recycled view does not keep the add button of an earlier app.
		itemHodler.addButton.setVisibility(View.GONE);

		if (this.items.get(position) instanceof String) {// 添加按钮
			itemHodler.icon.setVisibility(View.VISIBLE);
			itemHodler.icon.setName((String) this.items.get(position));
			itemHodler.icon.setIvBtn(R.drawable.moreapp_add);
			itemHodler.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if ((this.items.get(position) instanceof PersonAppData)
				&& (!TextUtils
						.isEmpty(((PersonAppData) this.items.get(position)).app_name))) {
			itemHodler.icon.setVisibility(View.VISIBLE);
			final PersonAppData app = (PersonAppData) this.items.get(position);
			final ItemHolder holder = itemHodler;// 获取当前view的holder

			itemHodler.icon.setName(app.app_name);
			String app_logo_url = app.app_logo_url;
			// app_logo_url must be non-null. The cache file is named app_id, then "_", then the
			// last path segment of the URL. For example, app "7" with a URL ending in /a.png
			// caches as picDir + "7_a.png".
			String[] segs = app_logo_url.split("/");
			final String fileName = segs[segs.length - 1];
			FaceHelper.loadPicByGlide(context, app_logo_url,
					StringBuildUtils.concat(new StringBuilder().append(picDir), app.app_id, "_", fileName), R.drawable.app_default, itemHodler.icon.imageView);
			
			// notiMap must be non-null. The badge shows the count stored for this app_id, or "0"
			// when there is none.
			if (notiMap.containsKey(app.app_id)){
				String str = "" + notiMap.get(app.app_id).num;
				itemHodler.icon.setNoti(str);
			}else{
				itemHodler.icon.setNoti("0");
			}
			//判断应用是否更新
			holder.newVersion.setTag(app);
			UPDATE_CHECKER.execute(new Runnable() {
				@Override
				public void run() {
					// Runs on UPDATE_CHECKER, off the UI thread. The badge is wanted when the app
					// is not installed up to date according to packageInfos.
					final boolean hasNewVersion = !downloader.isInstalledUpToDate(app, packageInfos);

					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Identity check: a result for a view that was recycled in the
							// meantime is dropped, so it cannot show another app's badge.
							if(holder.newVersion.getTag() != app){
								return;
							}
							if(hasNewVersion){
								holder.newVersion.setVisibility(View.VISIBLE);
							}else{
								holder.newVersion.setVisibility(View.GONE);
							}
						}
					});

				}
			});

			// Set on every bind so that a recycled cell opens the app it now shows.
			itemHodler.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceDataManager.openApp(context, app);
				}
			});

			// The add button appears only when no entry in appList has the same non-empty app_id.
			// An app with an empty app_id always gets the button.
			if(editMode) {
				boolean isExistData = false;
				if(appList != null) {
					try {
						if(!TextUtils.isEmpty(app.app_id)) {
							for(PersonAppData data : appList) {
								if(!TextUtils.isEmpty(data.app_id) && data.app_id.equals(app.app_id)) {
									isExistData = true;
									break;
								}
							}
						}
					} catch(Throwable t) {
						Log.e(t);
					}
				}
				if(!isExistData) {
					itemHodler.addButton.setVisibility(View.VISIBLE);
					itemHodler.addButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							HashMap<String, String> secMap = selectedMap;
							String id = app.app_id;
							// selectedMap is written only when it exists and the id is non-empty,
							// but the app is appended to appList in every case.
							if(secMap != null && !TextUtils.isEmpty(id) && !TextUtils.isEmpty("0")) {
								secMap.put(id, "0");
							}
							AppMoreAdapter.this.appList.add(app);

							// editListener, when set, is told after each add.
							if(editListener != null) {
								editListener.onAppAdded();
							}
						}
					});
				}
			}
		} else {// 没有对应项目
			  // Entries that are neither a String nor a named app get a hidden icon and a no-op
			  // click, so the previous cell's action does not carry over.
			  itemHodler.icon.setVisibility(View.GONE);
			  itemHodler.itemView.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
			   }
			  });
		}
	        itemHodler.icon.refresh();
		return convertView;
	}

	/**
	 * Views looked up once per inflated cell and kept in the view's default tag.
	 */
	public static class ItemHolder {
		public View itemView;
		public ImageViewWithNum icon;
		public ImageView newVersion;
		public View addButton;
	}
}
