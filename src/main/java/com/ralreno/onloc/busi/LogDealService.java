/*
 * Handles server requests to fetch device log files: pending requests are pulled from the server,
 * stored locally, then zipped, uploaded through Fastdfs and their outcome reported back.
 * getLogFetchRecord saves new requests as status 0, reads all status-0 rows and hands them to deal
 * unless the static running flag is set. deal picks the file by log type and, after an upload
 * result or a missing file or folder, updates the row and reports that single request through
 * mobileLocLogUploadStatus. A successful upload sets status 1 and stores the returned server file
 * name as log_path.
 */
package com.ralreno.onloc.busi;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.ZipUtils;
import com.ralreno.onloc.database.AppLogDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.entry.MobileLocLogBean;
import com.ralreno.onloc.filehttp.Fastdfs;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.FileUtil;
import unnamed.StringBuildUtils;

/**
 * 服务端发起的上传本地日志服务处理
 * 
 */
public class LogDealService {

	public Context mContext;

	public BusiDealService busiDealService;
	public AppLogDbAdapter appLogDbAdapter;
	/**
	 * Root log folder. Type 0 reads a dated .log file straight from it; other types read from the
	 * sibling folder with an extra s, e.g. logDir + "s/3" for type 3.
	 */
	public String logDir;

	public static final String LOG_FETCH_STATUS_0 = "0";
	public static final String LOG_FETCH_STATUS_1 = "1";
	public static final String LOG_FETCH_STATUS_2 = "2";
	public static final String LOG_FETCH_STATUS_3 = "3";

	/**
	 * In deal, type 0 selects the dated .log file in logDir, type 5 is skipped entirely, and any
	 * other value names a subfolder under logDir + "s".
	 */
	public static final String LOG_TYPE_0 = "0";
	public static final String LOG_TYPE_1 = "1";
	public static final String LOG_TYPE_2 = "2";
	public static final String LOG_TYPE_3 = "3";
	public static final String LOG_TYPE_4 = "4";
	public static final String LOG_TYPE_5 = "5";

	/**
	 * Static, so it is shared by every instance; while it is true, getLogFetchRecord stores new
	 * requests but does not start deal.
	 */
	public static boolean running = false;

	public LogDealService(Context context) {
		this.mContext = context;
		busiDealService = new BusiDealService(mContext);
		appLogDbAdapter = (AppLogDbAdapter) DatabaseMan.getInstance(mContext).getDbAdapter("AppLogDbAdapter");
		logDir = Log.getInstance().getLogDir();
	}

	public void getLogFetchRecord() {
		NetInterfaceStatusDataStruct notifyDataStruct  = busiDealService.mobileLocLogGet();
		// Server status "1" means the response carries new requests. Each is stamped with the
		// current time and saved as pending, and rows left pending from earlier runs are still
		// read below when the status is not "1".
		if ("1".equals(notifyDataStruct.getStatus())) {
			List<MobileLocLogBean> list = (List<MobileLocLogBean>) notifyDataStruct.getObj();
			if (list != null) {
				for (MobileLocLogBean mobileLocLogBean : list) {
					mobileLocLogBean.setAdd_time(DateUtil.getDateTimeString());
					mobileLocLogBean.setFetch_status(LOG_FETCH_STATUS_0);
					appLogDbAdapter.save(mobileLocLogBean);
				}
			}
		}
		List<MobileLocLogBean> list = appLogDbAdapter.findByFetchStatus(LOG_FETCH_STATUS_0);
		if (list != null && list.size() > 0 && !running) {
			running = true;
			deal(list);
		}
	}

	/**
	 *  0待处理
	 *  1成功
	 *  2正在处理
	 */
	public void deal(List<MobileLocLogBean> list) {
		if (list != null) {
			for (final MobileLocLogBean mobileLocLogBean : list) {
				// Status 2 is set only on the bean and reaches the database through the update
				// made when the request finishes. A request that is not uploaded therefore stays
				// at 2 with a fresh deal time and is not read again as pending.
				mobileLocLogBean.setFetch_status(LOG_FETCH_STATUS_2);
				mobileLocLogBean.setDeal_time(DateUtil.getDateTimeString());
				mobileLocLogBean.getLog_id();
				String logFetchDate = mobileLocLogBean.getFetch_date();
				final String logType = mobileLocLogBean.getLog_type();
				if (LOG_TYPE_0.equals(logType)) {
					String filename = logDir + File.separator + logFetchDate + ".log";
					if (FileUtil.exists(filename)) {
						// Replaces the trailing .log with .zip, e.g. logDir/D.log becomes
						// logDir/D.zip. A zip error is only logged; the existence check that
						// follows decides whether anything is uploaded.
						final String zipPath = filename.substring(0, filename.length() - 4) + ".zip";
						try {
							ZipUtils.zip(filename, zipPath);
						} catch (IOException e) {
							Log.write(AppConstants.defaultError, StringBuildUtils.newBuilder("日志文件打包异常：").append(e.getMessage()).toString());
						}
						if (FileUtil.exists(zipPath)) {
							new Fastdfs().upload(zipPath, "4", mContext, new Fastdfs.onUploadFinishLisener() {
								@Override
								public void onUploadFinish(boolean isSuccess, String filename) {
									// The temporary zip is removed whatever the result; isSuccess
									// alone decides whether the status moves to 1 and log_path is
									// set.
									new File(zipPath).delete();
									if (isSuccess) {
										mobileLocLogBean.setFetch_status(LOG_FETCH_STATUS_1);
										mobileLocLogBean.setLog_path(filename);
									}
									appLogDbAdapter.update(mobileLocLogBean);
									List<MobileLocLogBean> list = new ArrayList<>();
									list.add(mobileLocLogBean);
									mobileLocLogUploadStatus(list);
								}
							});
						} else {
							Log.write(AppConstants.defaultError, "日志文件zip包不存在");
							appLogDbAdapter.update(mobileLocLogBean);
							List<MobileLocLogBean> list1 = new ArrayList<>();
							list1.add(mobileLocLogBean);
							mobileLocLogUploadStatus(list1);
						}
					} else {
						Log.write(AppConstants.defaultError, "日志文件不存在");
						appLogDbAdapter.update(mobileLocLogBean);
						List<MobileLocLogBean> list1 = new ArrayList<>();
						list1.add(mobileLocLogBean);
						mobileLocLogUploadStatus(list1);
					}
				} else if (!LOG_TYPE_5.equals(logType)) {
					// The per-type folder; its .txt or .zip files are matched against the fetch
					// date below.
					String filename = logDir + "s" + File.separator + logType;
					if (FileUtil.exists(filename)) {
						File dir = new File(filename);
						if (dir.listFiles() != null && dir.listFiles().length > 0) {
							for (File f : dir.listFiles()) {
								if (f.isFile()) {
									String f_name = f.getName();
									String[] str = f_name.split("_");
									// Only names that split into exactly three parts on
									// underscores, with the third starting with the fetch date,
									// count. For date D, a_b_D.txt matches but a_D.txt and
									// a_b_c_D.txt do not. Each matching file is uploaded and
									// reported on its own, so one request can be reported several
									// times. If nothing matches, nothing is reported.
									if (str.length == 3 && str[2].startsWith(logFetchDate)) {
										String zipPath;
										final String f_zip_path;
										final String s_2 = str[2];
										// A .txt match is zipped beside itself, a .zip match is
										// uploaded as it is, and any other extension gets an empty
										// path that fails the existence check.
										if (s_2.endsWith(".txt")) {
											filename = StringBuildUtils.newBuilder(logDir + "s").append(File.separator).append(logType).append(File.separator).append(f_name).toString();
											zipPath = filename.substring(0, filename.length() - 4) + ".zip";
											try {
												ZipUtils.zip(filename, zipPath);
											} catch (IOException e) {
												Log.write(AppConstants.defaultError, StringBuildUtils.newBuilder("日志文件打包异常：").append(e.getMessage()).toString());
											}
										} else if (s_2.endsWith(".zip")) {
											zipPath = StringBuildUtils.newBuilder(logDir + "s").append(File.separator).append(logType).append(File.separator).append(f_name).toString();
										} else {
											zipPath = "";
										}
										// Copied into a final variable so the upload callback can
										// capture it.
										f_zip_path = zipPath;
										if (FileUtil.exists(zipPath)) {
											new Fastdfs().upload(zipPath, "4", mContext, new Fastdfs.onUploadFinishLisener() {
												@Override
												public void onUploadFinish(boolean isSuccess, String filename) {
													// A .zip file that was found in the directory rather
													// than made here is only deleted once uploaded.
													if (isSuccess || !s_2.endsWith(".zip")) {
														new File(f_zip_path).delete();
													}
													if (isSuccess) {
														mobileLocLogBean.setFetch_status(LOG_FETCH_STATUS_1);
														mobileLocLogBean.setLog_path(filename);
													}
													appLogDbAdapter.update(mobileLocLogBean);
													List<MobileLocLogBean> list = new ArrayList<>();
													list.add(mobileLocLogBean);
													mobileLocLogUploadStatus(list);
												}
											});
										} else {
											Log.write(AppConstants.defaultError, "oncon日志文件不存在");
											appLogDbAdapter.update(mobileLocLogBean);
											List<MobileLocLogBean> list1 = new ArrayList<>();
											list1.add(mobileLocLogBean);
											mobileLocLogUploadStatus(list1);
										}
									}
								}
							}
						} else {
							Log.write(AppConstants.defaultError, "oncon日志目录不存在任何日志文件");
							appLogDbAdapter.update(mobileLocLogBean);
							List<MobileLocLogBean> list1 = new ArrayList<>();
							list1.add(mobileLocLogBean);
							mobileLocLogUploadStatus(list1);
						}
					} else {
						Log.write(AppConstants.defaultError, "oncon日志目录不存在");
						appLogDbAdapter.update(mobileLocLogBean);
						List<MobileLocLogBean> list1 = new ArrayList<>();
						list1.add(mobileLocLogBean);
						mobileLocLogUploadStatus(list1);
					}

				}
			}
		}
		// Reset when the loop ends so the next getLogFetchRecord call can start deal again.
		running = false;
	}
	
	/**
	 * Sends the given requests' statuses to the server and only logs whether status "1" came back;
	 * local rows are not changed here.
	 */
	public void mobileLocLogUploadStatus(List<MobileLocLogBean> list){
		NetInterfaceStatusDataStruct hd = busiDealService.mobileLocLogUploadStatus(list);
		if ("1".equals(hd.getStatus())) {
			Log.write(AppConstants.defaultError,	"[success]手机提交提取日志上传状态");
		} else {
			Log.write(AppConstants.defaultError, "[fail]手机提交提取日志上传状态");
		}
	}

}
