/*
 * Shows a panel of faces under a chat input field. initView inflates the layout and loads the
 * account's face categories into a horizontal type bar, adding a trailing marker entry. bindChat
 * stores the chat target and the input field, then buildPages splits the selected category's faces
 * into GridView pages inside a ViewPager, with one pointer dot per page. Clicking a normal
 * category rebuilds the pages. Clicking the marker fetches more categories and refreshes the type
 * bar through the handler. bindChat must run before buildPages, because page building reads
 * threadType, chatId, messages and inputEditText.
 */
package com.ralreno.oncon.app.im.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.widget.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.ChatTypes;
import unnamed.FaceGridAdapter;
import unnamed.FaceListRequest;
import unnamed.FaceTypeAdapter;
import unnamed.KeyboardUtil;
import unnamed.ServiceManager;
import unnamed.BaseStringUtils;
import unnamed.ThirdPartyLoadingTask;
import unnamed.ViewPagerAdapter;

public class IMMessageFaceBar extends LinearLayout{
	
	/**
	 * Chat kind set by bindChat; buildPages compares its ordinal to pick the GROUP, P2P or BATCH
	 * adapter setup.
	 */
	public ChatTypes.ChatType threadType;
	public String chatId;
	public List<SIXmppMessage> messages;
	public EditText inputEditText;

	public FaceHelper faceHelper;
	
	public FaceGridAdapter.FaceGroupListener faceGroupListener;
	
	/**
	 * Holds one GridView per page, rebuilt on every buildPages call; refreshFaces casts each entry
	 * back to GridView.
	 */
	public ArrayList<View> pageViews = new ArrayList<View>();
	
	/**
	 * Page count from the last buildPages call; pageChangeListener assumes pointerLayout has
	 * exactly this many ImageView children.
	 */
	public int pageCount;
	public LinearLayout pointerLayout;
	public ViewPager viewPager;
	public HorizontialListView typeBar;
	public FaceTypeAdapter typeAdapter;
	public FaceGridAdapter faceAdapter;
	/**
	 * Category list shared with typeAdapter; when the query returns a list, its last entry is a
	 * blank GifFaceData with isSpec true that acts as the "more" button.
	 */
	public ArrayList<GifFaceData> faces;

	
	public IMMessageFaceBar(Context context) {
		super(context);
		initView();
	}

	public IMMessageFaceBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	@SuppressLint("NewApi")
	public IMMessageFaceBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	
	/**
	 * 初始化view
	 */
	public final void initView(){
		
		// Inflates with this as the root, so findViewById below finds the inflated children.
		LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_facebar, this);
		
		this.setBackgroundColor(getResources().getColor(R.color.im_bg_inputbar));
	
		faceHelper = FaceHelper.getInstance(AccountData.getInstance().getUsername());
		faces = faceHelper.findClassCountByType("1");
		// When the query returns null, no marker is added and faces stays null for the adapter.
		if(faces != null){
			GifFaceData gdFaceData = new GifFaceData();
			gdFaceData.isSpec = true;
			faces.add(gdFaceData);
		}
		viewPager = findViewById(R.id.vPager);
		
		pointerLayout = findViewById(R.id.vPager_pointer);

		typeBar = findViewById(R.id.typeSearchBar_typeBar);
		// Field initializers run before the constructor body, so typeClickListener, handler and
		// refreshRunnable already exist here, but typeAdapter is still null on first construction.
		if (typeAdapter == null) {
			typeAdapter = new FaceTypeAdapter(getContext(), faces);
		}
		typeAdapter.setSelectedPosition(0);
		typeBar.setAdapter(typeAdapter);

		typeBar.setOnItemClickListener(typeClickListener);
	}

	public void bindChat(final ChatTypes.ChatType threadType, String chatId, List<SIXmppMessage> messages, EditText inputEditText){
		this.threadType = threadType;
		this.chatId = chatId;
		this.messages = messages;
		this.inputEditText = inputEditText;
 
		buildPages();
	}
	
	
	/**
	 * 构造页面
	 */
	public final void buildPages(){
		// Faces are looked up by the class_name of the currently selected category.
		String className = ((GifFaceData)typeAdapter.getItem(typeAdapter.selectedPosition)).class_name;	//当前表情页
		ArrayList<GifFaceData> list = faceHelper.findByClassNameAndNoClass(className);
		
		LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLp.leftMargin = 13;
		
		//由于普通表情和特殊表情分页数不一样
		if (typeAdapter.selectedPosition == 0) {
			// Pages of 20 for position 0, e.g. 45 faces give 45/20 = 2 plus 1 for the remainder 5,
			// so 3 pages.
			pageCount = list.size() / 20 + (list.size() % 20 > 0 ? 1 : 0);
		} else {
			GifFaceData gdFaceData = new GifFaceData();
			gdFaceData.isSpec = true;
			// Other categories get a trailing marker and pages of 8, e.g. 10 faces plus the marker
			// make 11, giving 1 + 1 = 2 pages.
			list.add(gdFaceData);
			pageCount = list.size() / 8 + (list.size() % 8 > 0 ? 1 : 0);
		}
		// Clearing both collections keeps pageViews and the pointer dots equal in count to the new
		// pageCount.
		pageViews.clear();
		pointerLayout.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			ArrayList<GifFaceData> faceList = new ArrayList<GifFaceData>();
			
			if (typeAdapter.selectedPosition == 0){	//普通表情
				// The last page takes only the remainder, e.g. with 45 faces page i=2 has 3*20=60
				// > 45, so it takes 45-40 = 5 items.
				int j = (i + 1) * 20 > list.size() ? list.size() - i * 20 : 20;
				for (int x = 0; x < j; x++) {
					faceList.add(list.get(i * 20 + x));
				}
			}else{	//特殊表情
				int j = (i + 1) * 8 > list.size() ? list.size() - i * 8 : 8;
				for (int x = 0; x < j; x++) {
					faceList.add(list.get(i * 8 + x));
				}
			}
			GridView view = new GridView(getContext());
			
			// Types are matched by ordinal position across the two enums; each branch attaches the
			// matching chat object from ServiceManager along with chatId.
			if(SIXmppThreadInfo.Type.GROUP.ordinal() == threadType.ordinal()){
				faceAdapter = new FaceGridAdapter(getContext(), className, faceList, messages, AccountData.getInstance().getBindphonenumber(), SIXmppThreadInfo.Type.GROUP, typeAdapter.selectedPosition, inputEditText, faceGroupListener);
				faceAdapter.groupChat = ServiceManager.getInstance().getGroupChatManager().createChat(chatId);
				faceAdapter.chatId = chatId;
			}else if(SIXmppThreadInfo.Type.P2P.ordinal() == threadType.ordinal()){
				faceAdapter = new FaceGridAdapter(getContext(), className, faceList, messages, AccountData.getInstance().getBindphonenumber(), SIXmppThreadInfo.Type.P2P, typeAdapter.selectedPosition, inputEditText, faceGroupListener);
				faceAdapter.chat = ServiceManager.getInstance().getChatManager().createChat(chatId);
				faceAdapter.chatId = chatId;
			}else if(SIXmppThreadInfo.Type.BATCH.ordinal() == threadType.ordinal()){
				faceAdapter = new FaceGridAdapter(getContext(), className, faceList, messages, AccountData.getInstance().getBindphonenumber(), SIXmppThreadInfo.Type.BATCH, typeAdapter.selectedPosition, inputEditText, faceGroupListener);
				faceAdapter.chat = ServiceManager.getInstance().getChatManager().createChat(chatId);
				faceAdapter.chatId = chatId;
			}

			
			view.setAdapter(faceAdapter);
			view.setCacheColorHint(0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			if(typeAdapter.selectedPosition == 0){
				// Seven columns fit the 20-item pages and four columns fit the 8-item pages.
				view.setNumColumns(7);
			}else{
				view.setNumColumns(4);
			}
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dp10));;
			view.setVerticalFadingEdgeEnabled(false);
			view.setScrollBarStyle(0);
			view.setGravity(Gravity.CENTER);
			view.setVerticalScrollBarEnabled(false);
			pageViews.add(view);
			
			/**
			 * 分页图标
			 */
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(4, 4));
			//初始化当前所在界面图片
			if(i==0){
				imageView.setLayoutParams(linearLp);
				imageView.setImageResource(R.drawable.ic_view_page_pointer_s);
			}else {
				imageView.setLayoutParams(linearLp);
				imageView.setImageResource(R.drawable.ic_view_page_pointer_n);
			}
			pointerLayout.addView(imageView);
		}

		// A new adapter is set on every rebuild, so the pager shows the fresh pageViews starting
		// at page 0.
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}
	
	
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Marks the dot at position as selected and resets every other dot to normal.
			for (int i = 0; i < pageCount; i++) {
				if (position == i)
					((ImageView) pointerLayout.getChildAt(i)).setImageResource(R.drawable.ic_view_page_pointer_s);
				else
					((ImageView) pointerLayout.getChildAt(i)).setImageResource(R.drawable.ic_view_page_pointer_n);
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	};
	
	
	
	/**
	 * 刷新GridView显示
	 */
	public void refreshFaces(){
		// The adapter of every page built is refreshed.
		for (View page : pageViews) {
			// Each page is a GridView built in buildPages; any adapter that is present is told to
			// redraw its faces.
			FaceGridAdapter adapter = (FaceGridAdapter) ((GridView) page).getAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 显示MyFaceBar
	 */
	public void show(){
		if(MyApplication.instance.prefHelper.getKeyboardHeight() <= 0){
			if(KeyboardUtil.fixedPanelHeight > 0){
			}
		}
		// Hides the soft keyboard before showing the panel; getContext() must be an Activity for
		// this cast.
		KeyboardUtil.hideKeyboard((Activity)getContext(), inputEditText);	//输入法复位
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏Facebar
	 * @param showKeyboard	是否显示出输入法
	 */
	public void hide(boolean showKeyboard){
		// Only acts while the bar and its ancestors are visible, so calling it on an already
		// hidden bar does not reopen the keyboard.
		if(isShown()){
			setVisibility(View.GONE);
			if(showKeyboard){
				KeyboardUtil.showKeyboard((Activity)getContext(), inputEditText, false);
			}
		}
		 
	}
	/**
	 * 初始化设置监听器
	 * @param inputLister
	 */
	public void setFaceGroupLister(FaceGridAdapter.FaceGroupListener inputLister){
		this.faceGroupListener = inputLister;
	}
	
	public AdapterView.OnItemClickListener typeClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 			// Special faces are only fetched when a bound phone number exists; otherwise the click
 			// does nothing.
 			if (typeAdapter.items.get(position).isSpec) {				//表情
				// The request is keyed on the bound phone number, so the fetch is skipped when
				// that number is empty.
				if(!BaseStringUtils.isEmpty(AccountData.getInstance().getBindphonenumber())){
					ThirdPartyLoadingTask thirdPartyTask = new ThirdPartyLoadingTask(getContext(), new ThirdPartyLoadingTask.ResultCallback() {
						@Override
						public void finish(ApiResult result) {
							if(result != null){
								@SuppressWarnings("unchecked") ArrayList<GifFaceData> gifFaceDatas = (ArrayList<GifFaceData>)result.getData();
								// spec is the size before the merge; when it is greater than 0,
								// the last entry is the marker, which is removed here so fetched
								// categories land before it.
								int spec = faces.size();
								if(spec>0 && gifFaceDatas != null){
									int pos = spec-1;
									faces.remove(pos);
								}
								if(gifFaceDatas != null){
									for (GifFaceData faceData : gifFaceDatas) {
										faces.add(faceData);
									}
								}
								
								// Adds the marker back after the new entries, so it stays last,
								// e.g. [a, b, marker] plus [c] becomes [a, b, c, marker].
								if(spec>0 && gifFaceDatas != null){
									GifFaceData gdFaceData = new GifFaceData();
									gdFaceData.isSpec = true;
									faces.add(gdFaceData);
								}
								// The list is changed inside the task callback; posting
								// refreshRunnable makes notifyDataSetChanged run on the handler's
								// looper thread.
								handler.post(refreshRunnable);
							}
						}
					});
					String user = AccountData.getInstance().getBindphonenumber();
					thirdPartyTask.execute(new FaceListRequest(thirdPartyTask, user));
				}
			}else{
				// A normal category becomes selected and the pages are rebuilt from its faces
				// before the type bar redraws its highlight.
				typeAdapter.setSelectedPosition(position);
				buildPages();
				typeAdapter.notifyDataSetChanged();
			}
		}
	};
	
	
	/**
	 * Created during construction, so it posts to the looper of the thread that built the view.
	 */
	public final Handler handler = new Handler();
	public final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (typeAdapter != null){
				typeAdapter.notifyDataSetChanged();
			}
		}
	};


}
