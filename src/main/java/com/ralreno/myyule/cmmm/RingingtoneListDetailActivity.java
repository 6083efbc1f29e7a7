/*
 * Shows one chart of ringback songs from the music SDK as a paged list, streams a preview when a
 * row is tapped, and loads the next page when the list is scrolled to its end. getMusic,
 * getMusic_loading and getAddress run their SDK calls on new threads and post each response to
 * mHandler. mHandler runs on the main thread because the Activity creates it there, and it alone
 * updates musics, the adapter and the paging fields. pageNumber, flag_loading and over are shared
 * between the handler and onScrollStateChanged. flag_loading stops a second page request while one
 * is pending or once a short page arrives, and over stops paging altogether.
 */
package com.ralreno.myyule.cmmm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.data.CrbtPrelistenRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.myyule.android.R;
import com.ralreno.myyule.activity.UI_MusicPlayerActivity;
import com.ralreno.myyule.cmmm.adapter.RingtoneAdapter;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.myyule.media.MusicService;
import com.ralreno.myyule.net.NetworkStatusCheck;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.TitleView;

import java.util.List;

public class RingingtoneListDetailActivity extends BaseActivity implements AbsListView.OnScrollListener {
	// 控制属性
	private NetworkStatusCheck nsc;

	// 用户属性
	private String chartCode;
	private String chartName;
	/**
	 * Next page to request; it starts at 1 and rises by one after each full page.
	 */
	private int pageNumber = 1;
	/**
	 * Page size sent to the SDK, and also the threshold that decides whether more pages may exist.
	 */
	private int numberPerPage = 20;

	// 显示属性
	private ListView lv;
	private TitleView title;

	private RingtoneAdapter adapter;

	private List<MusicInfo> musics;

	public final static int SUCCESS = 1001;
	public final static int SUCCESS_LOADING = 1003;
	public final static int SUCCESS_ADDRESS = 1004;
	public final static int NONETWORK = 1009;

	/**
	 * Created as a field while the Activity is built on the main thread, so its messages are
	 * handled there and may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// A null response, for example when the SDK call failed, only hides the progress
				// bar and leaves the list empty.
				MusicListRsp rsp = (MusicListRsp) msg.obj;
				if (rsp == null) {
					stopPro(1l);// 停止进度条
				} else {
					// "000000" is the SDK's success code. Any other code shows the response's own
					// message in a toast.
					if ("000000".equals(rsp.getResCode())) {
						musics = rsp.getMusics();
						if (null == musics || musics.size() <= 0) {
							flag_loading = true;
						} else {
							// The adapter wraps this same musics list, so rows appended to musics
							// for later pages appear after notifyDataSetChanged.
							adapter = new RingtoneAdapter(MusicService.getInstance(), musics);
							// With numberPerPage 20, a first page of 20 items moves pageNumber to
							// 2 and enables scrolling for more. A page of 13 sets over, and no
							// further page is ever requested.
							if (musics.size() >= numberPerPage) {
								pageNumber++;
								flag_loading = false;
								over = false;

							} else {
								over = true;
							}

							if (musics.size() < numberPerPage) {
								flag_loading = true;
								over = true;

							}

							lv.setAdapter(adapter);
						}
					} else {
						Toast.makeText(MusicService.getInstance(), rsp.getResMsg(), Toast.LENGTH_SHORT).show();
					}
					// Reached for both success and error codes, so the progress bar started in
					// setValue always stops here once a response exists.
					stopPro(1L);// 停止进度条
				}
				break;

			case SUCCESS_LOADING:
				MusicListRsp rsp_loading = (MusicListRsp) msg.obj;
				if (rsp_loading != null) {

					if ("000000".equals(rsp_loading.getResCode())) {
						List<MusicInfo> musics_loading = rsp_loading.getMusics();
						if (null == musics_loading || musics_loading.size() <= 0) {
							flag_loading = true;
						} else {
							// New items are appended to the list the adapter already holds, so
							// positions of existing rows are kept.
							for (int i = 0; i < musics_loading.size(); i++) {

								musics.add(musics_loading.get(i));
							}
							// Only an exactly full page advances the page. A shorter page leaves
							// flag_loading true, since onScrollStateChanged set it before the
							// request, and so paging ends.
							if (musics_loading.size() == numberPerPage) {
								pageNumber++;
								flag_loading = false;
							}
							if (musics.size() < numberPerPage) {

								flag_loading = true;

							}
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(MusicService.getInstance(),
								rsp_loading.getResMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				break;
			case SUCCESS_ADDRESS:
				CrbtPrelistenRsp cprsp = (CrbtPrelistenRsp) msg.obj;
				if (cprsp == null) {
					stopPro(1l);// 停止进度条
				} else {
					if ("000000".equals(cprsp.getResCode())) {
						String url = cprsp.getStreamUrl();

						// arg1 carries the row position captured in getAddress, and it indexes
						// musics to find the tapped song.
						String songid = musics.get(msg.arg1).getMusicId();
						String songName = musics.get(msg.arg1).getSongName();
						String singer = musics.get(msg.arg1).getSingerName();
						SongListSongData md = new SongListSongData();
						md.setResId(songid);
						md.setTitle(songName);
						md.setNickName(singer);
						md.setPath(url);
						md.setLogo("");
						md.setRingtone(true);
						// If the song is already in the playlist and playing, it is not restarted.
						// If it is in the playlist but not playing, play resumes it. A new song is
						// played in either case and the adapter redraws its playing cursor.
						if (PlaylistController.isExist(md.getResId())) {
							if (!PlaylistController.isPlaying(md.getResId())) {
								PlaylistController.play(md);
								adapter.notifyDataSetChanged();
							}
							stopPro(1L);// 停止进度条
							// Leaves the switch straight away; stopPro has already been called
							// just above.
							break;
						} else {
							PlaylistController.play(md);
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(MusicService.getInstance(), cprsp.getResMsg(), Toast.LENGTH_SHORT).show();
					}
					stopPro(1L);// 停止进度条
				}
				break;
			case NONETWORK:
				// Tells the user to check the network connection. It serves all three request
				// paths.
				Toast.makeText(MusicService.getInstance(), "请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 控制变量之类的赋值
		initController();
		// 设置页面
		initContentView();
		// 初始化控件
		initView();
		// 设置控件值
		setValue();
		// 初始化监听
		initListener();

	}

	public void initController() {
		nsc = new NetworkStatusCheck(MyApplication.getInstance());

		// 接收数据
		if (getIntent() != null) {
			// Extras are read without a null check, so the starting intent must carry chartCode
			// and chartName.
			Bundle b = getIntent().getExtras();

			chartCode = b.getString("chartCode");
			chartName = b.getString("chartName");
		}
	}

	public void initContentView() {
		setContentView(R.layout.m_ringingtone_list_one);
	}

	public void initView() {
		title = (TitleView) findViewById(R.id.ringingtone_list_one_title);
		lv = (ListView) findViewById(R.id.ringingtone_list_one_listview);
	}

	public void setValue() {
		title.setTitle(chartName);
		// The progress bar stays up until the SUCCESS handler or the no-network branch of getMusic
		// stops it.
		startPro(R.id.ringingtone_list_one_ll);// 开始进度条不支持手动点击
		getMusic();

	}

	private void initListener() {
		title.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setRightImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(RingingtoneListDetailActivity.this, UI_MusicPlayerActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);

			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getAddress(position);

			}
		});
		lv.setOnScrollListener(this);

	}

	/**
	 * Fetches a preview stream URL for the tapped row off the main thread and hands it to the
	 * handler with the row position.
	 */
	public void getAddress(final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					startPro(R.id.ringingtone_list_one_ll);// 开始进度条不支持手动点击
					CrbtPrelistenRsp rsp = RingbackManagerInterface
							.getCrbtPrelisten(MyApplication.getInstance(), musics.get(position).getMusicId());

					Message m = new Message();
					m.what = SUCCESS_ADDRESS;
					m.obj = rsp;
					m.arg1 = position;
					mHandler.sendMessage(m);

				} else {
					mHandler.sendEmptyMessage(NONETWORK);
				}

			}
		}).start();
	}

	/**
	 * Requests the first page using the current pageNumber, which is 1 at this point, and replies
	 * with SUCCESS.
	 */
	public void getMusic() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					MusicListRsp rsp = MusicQueryInterface
							.getMusicsByChartId(MyApplication.getInstance(), chartCode, pageNumber, numberPerPage);

					Message m = new Message();
					m.what = SUCCESS;
					m.obj = rsp;
					mHandler.sendMessage(m);

				} else {
					mHandler.sendEmptyMessage(NONETWORK);
					// Only the first-page load stops the progress bar here; getMusic_loading never
					// shows one.
					stopPro(1L);// 停止进度条
				}

			}
		}).start();
	}

	/**
	 * True while a page request is pending or after a short page. It starts true, so scrolling
	 * cannot trigger a load before the first page arrives.
	 */
	private boolean flag_loading = true;
	private int visibleLastIndex;
	private boolean over = false;

	/**
	 * Same query as getMusic, but with the advanced pageNumber. Its reply, SUCCESS_LOADING,
	 * appends rows instead of replacing the adapter.
	 */
	public void getMusic_loading() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (nsc.checkNetWorkAvliable()) {
					MusicListRsp rsp = MusicQueryInterface
							.getMusicsByChartId(MyApplication.getInstance(), chartCode, pageNumber, numberPerPage);

					Message m = new Message();
					m.what = SUCCESS_LOADING;
					m.obj = rsp;
					mHandler.sendMessage(m);

				} else {
					mHandler.sendEmptyMessage(NONETWORK);

				}

			}
		}).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (!over) {
			// Loads more only when the last row is visible, scrolling has stopped and no request
			// is pending. With 20 rows, getCount() is 20, so the last visible position must be 19.
			if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !flag_loading) {
				// Set before the thread starts, so repeated idle events at the bottom cannot send
				// duplicate page requests.
				flag_loading = true;
				getMusic_loading();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
