/*
 * Lists the current user's saved favourites from a MyCollHelper database and lets the user add,
 * search and delete them. The title-bar menu either opens editors for text, voice or location
 * favourites, finishing this screen, or lets the user pick a gallery image or take a photo;
 * onActivityResult turns that image into a favourite, inserts it and rebuilds the list. Search
 * filters collList in place by sender number, display name or text content, and back then restores
 * the full list. When AppConstants.myCollChanged is set, onResume posts message 1001 so
 * CollHandler reloads the list on the main thread.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MyCollData;
import com.ralreno.oncon.data.db.MyCollHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.ActionPopupMenu;
import unnamed.CameraLauncher;
import unnamed.ImageUtils;
import unnamed.CollItemClickListener;
import unnamed.CollItemLongClickListener;
import unnamed.ContactNameManager;
import unnamed.AppConstants;
import unnamed.CollectionPopupMenu;
import unnamed.BaseStringUtils;
import unnamed.MyCollAdapter;

public class MyCollectionsActivity extends BaseActivity implements TextView.OnEditorActionListener {
	public ListView listView;
	public MyCollAdapter collAdapter;// 收藏适配器
	public AlertDialog.Builder dialogBuilder;
	/**
	 * Reused for every image insert; each insert overwrites all its fields, including a fresh
	 * random id.
	 */
	public SIXmppMessage tempMessage;
	public ArrayList<MyCollData> collList;// 收藏列表
	public CollectionPopupMenu popupMenu;
	public EditText searchEdit;
    public ImageView searchCancelImage;
    public ContactNameManager nameHelper;
	public ArrayList<String> numbers;
	public MyCollHelper collDbHelper;
	public ActionPopupMenu pickerDialog;
	/**
	 * Read from a resource array; the short form copies its first two entries, so the array needs
	 * at least two.
	 */
	public String[] menuItems;
	public String[] menuItemsShort;
	 /**
	  * Menu ids accepted by removeCollEntry: delete one entry or clear them all.
	  */
	 private static final int MENU_ITEM_DELETE_MESSAGE = 0;
	 private static final int MENU_ITEM_CLEAR_ALL = 1;
	/**
	 * SEARCH_OVER while filtered results are shown; onKeyDown uses it to decide what back does.
	 */
	private static final int SEARCH_NORMAL = 0;
    private static final int SEARCH_OVER = 1;
    public int searchState = SEARCH_NORMAL;

	public CollHandler resultHandler = new CollHandler(this);
	
	public View.OnClickListener menuClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Closes the popup first; the text, voice and location choices start an editor and
			// finish this list, so coming back goes through a fresh onCreate that re-reads the
			// database.
			popupMenu.dismiss();
			int vid = v.getId();
			if (vid == R.id.mycoll_textmenu) {
				Intent intent = new Intent(MyCollectionsActivity.this,MyCollAddTextActivity.class);
				startActivity(intent);
				finish();
			}else if(vid==R.id.mycoll_picmenu){
				// The two picture options use request code 2 for the gallery and 1 for the camera;
				// onActivityResult branches on these codes.
				pickerDialog = new ActionPopupMenu(MyCollectionsActivity.this);
				pickerDialog.addItem(R.string.from_image,
						new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
								startActivityForResult(Intent.createChooser(intent, null), 2);
								pickerDialog.dismiss();
							}
						});
				pickerDialog.addItem(R.string.camera,
						new View.OnClickListener() {
							public void onClick(View v) {
								CameraLauncher.openCamera(MyCollectionsActivity.this,1);
								pickerDialog.dismiss();
							}
						});
				pickerDialog.showAtLocation(
						findViewById(R.id.common_title_TV_right),
						Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
			}else if(vid==R.id.mycoll_voicemenu){
				toastToMessage(R.string.will_coll_pic);
				Intent intent = new Intent(MyCollectionsActivity.this,MycollAddVoiceActivity.class);
				startActivity(intent);
				finish();
			}else if(vid==R.id.mycoll_locmenu){
				Intent intent = new Intent(MyCollectionsActivity.this, LocationQueryActivity.class);
				Bundle bundle = new Bundle();
                // Marks the location screen as opened for a favourite rather than a normal query.
                bundle.putString("COLL", "COLL");
                intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collections);
		collDbHelper = new MyCollHelper(AccountData.getInstance().getUsername());
		numbers = new ArrayList<String>();
		for (int j = 0; j < 10; j++)
			numbers.add(Integer.toString(j));
		listView = (ListView) findViewById(R.id.mycoll_lv);
		tempMessage = new SIXmppMessage();
		dialogBuilder = new AlertDialog.Builder(this);
		
		menuItems = getResources().getStringArray(R.array.msg_media_item_menu);
		menuItemsShort = new String[]{ menuItems[0], menuItems[1]};

		// The list may come back null, in which case no adapter is set.
		collList = collDbHelper.queryAllMessageOfThread();
		if (collList != null) {
			collAdapter = new MyCollAdapter(MyCollectionsActivity.this,collList);
			listView.setAdapter(collAdapter);
		}
		nameHelper = ContactNameManager.getInstance(this);
        searchEdit = (EditText) this.findViewById(R.id.search_word);
        searchEdit.setHint(R.string.search);
        searchCancelImage = (ImageView)this.findViewById(R.id.search_bar_cancel);

        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Keeps the cancel icon visible only while the search field holds text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(BaseStringUtils.isEmpty(s.toString())){
                    searchCancelImage.setVisibility(View.GONE);
                }else{
                    searchCancelImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        searchEdit.setOnEditorActionListener(this);
		
		listView.setOnItemClickListener(new CollItemClickListener(this));
		listView.setOnItemLongClickListener(new CollItemLongClickListener(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (AppConstants.myCollChanged) {
			if (collList != null) {
				// Empties the current list in place before the reload; the message is posted from
				// a worker thread but handled by CollHandler on the main thread.
				collList.removeAll(collList);
			}
			//通知主线程刷新收藏列表
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.what = 1001;
					resultHandler.sendMessage(msg);
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.common_title_TV_left) {
			finish();
		} else if (viewId == R.id.common_title_TV_right) {
			popupMenu = new CollectionPopupMenu(this, menuClickListener);
			popupMenu.showAtLocation((View) findViewById(R.id.common_title_TV_right),
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
		} else if (viewId == R.id.search_button) {
			doSearch();
		} else if (viewId == R.id.search_bar_cancel) {
			clearSearch();
            searchCancelImage.setVisibility(View.GONE);
            InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard after the search is cleared.
            im.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	public static class CollHandler extends Handler {
		public WeakReference<MyCollectionsActivity> activityRef;

		public CollHandler(MyCollectionsActivity activity) {
			activityRef = new WeakReference<MyCollectionsActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			MyCollectionsActivity activity = activityRef.get();
			
			switch (msg.what) {
			case 1001:
				// Reloads from the database, binds a new adapter and resets the flag so later
				// resumes skip the reload.
				activity.collList = activity.collDbHelper.queryAllMessageOfThread();
				activity.collAdapter = new MyCollAdapter(activity,activity.collList);
				activity.listView.setAdapter(activity.collAdapter);
				activity.toastToMessage(R.string.coll_success);
				AppConstants.myCollChanged = false;
				break;
            case 1000:
                if (activity.searchEdit != null) {
                    String query = (String) msg.obj;
                    // Clearing first makes setting the query always a change, so the TextWatcher
                    // fires even when the text is already the same.
                    activity.searchEdit.setText("");
                    activity.searchEdit.setText(query);
                }
			}
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Gallery results: the chosen image must resolve to an existing file, otherwise a failure
		// toast is shown and nothing is saved.
		if (requestCode == 2 || requestCode == 1002) {
			if(data!=null){
			int sdk = Build.VERSION.SDK_INT;// system sdk
			String data_path = ImageUtils.getPathFromUri(this, data.getData());
			if (data_path == null) {
				toastToMessage("获取图片失败");
				return;
			}
			File f=new File(data_path);
			if(!f.exists()){
				toastToMessage("获取图片失败");
				return;
			}
			// A ".png" source path is stored under ".jpg", e.g. "x/a.png" becomes "x/a.jpg"; the
			// thumbnail is written to that path from the source file.
			String path =CameraLauncher.buildPicturePath(data_path);
			if (f.exists()) {
				if(path.endsWith(".png")){
					path=path.substring(0,path.length()-4)+".jpg";
				}
				ThumbnailUtils.createImageThumbnail(path,data_path,1,true);
				tempMessage.id = UUID.randomUUID().toString();
				tempMessage.from = AccountData.getInstance().getBindphonenumber();
				tempMessage.time = System.currentTimeMillis();
				tempMessage.contentType = SIXmppMessage.ContentType.TYPE_IMAGE;
				tempMessage.thumbnailFileId = path;
				tempMessage.imagePath =path;
				// Keeps only the extension with its dot, e.g. ".jpg"; the path must contain a dot
				// or substring(-1) throws.
				tempMessage.imageFileId = path.substring(path.lastIndexOf("."));
				collDbHelper.insertMessage("",
						false, tempMessage);
				// Rebuilds the list from the database and binds a new adapter so the new entry
				// appears.
				collList.removeAll(collList);
				collList = collDbHelper.queryAllMessageOfThread();
				collAdapter = new MyCollAdapter(MyCollectionsActivity.this, collList);
				listView.setAdapter(collAdapter);
				toastToMessage(R.string.coll_success);
				
			}
			}
		}else if(requestCode==1||requestCode==1001){
			// Camera results: the photo is read from CameraLauncher.photoPath and its thumbnail is
			// created in place over the same file.
			String path = CameraLauncher.photoPath;
			File file = new File(path);
			if (file.exists()) {
				ThumbnailUtils.createImageThumbnail(path,path,1,true);
				tempMessage.id = UUID.randomUUID().toString();
				tempMessage.from = AccountData.getInstance().getBindphonenumber();
				tempMessage.time = System.currentTimeMillis();
				tempMessage.contentType = SIXmppMessage.ContentType.TYPE_IMAGE;
				tempMessage.thumbnailFileId = path;
				tempMessage.imagePath =path;
				tempMessage.imageFileId = path.substring(path.lastIndexOf("."));
				collDbHelper.insertMessage("",
						false, tempMessage);
				collList.removeAll(collList);
				collList = collDbHelper.queryAllMessageOfThread();
				collAdapter = new MyCollAdapter(MyCollectionsActivity.this, collList);
				listView.setAdapter(collAdapter);
				toastToMessage(R.string.coll_success);
		}
			// A missing photo file, for example when capture was cancelled, only shows the
			// no-picture toast.
			if(file.exists()==false){
				toastToMessage(MyCollectionsActivity.this.getString(R.string.no_take_pictures));
			}
		}
	}
	
	/**
	 * 删除收藏单条数据或全部数据
	 * @param id 菜单项
	 * @param position 列表位置
	 */
	public final void removeCollEntry(int id, int position) {
		// The entry is looked up before the switch, so position must be valid even for clear-all.
		MyCollData colldata = collList.get(position);
		switch (id) {
        case MENU_ITEM_DELETE_MESSAGE:
        	collDbHelper.deleteMessage(colldata.id);
        	collList.remove(position);
        	collAdapter.notifyDataSetChanged();
            break;
        case MENU_ITEM_CLEAR_ALL:
        	collDbHelper.deleteAllMessage();
    		collList.removeAll(collList);
    		collAdapter.notifyDataSetChanged();
    		break;
		}
	}

	/**
	 * Forwards the chosen menu item and list position to removeCollEntry.
	 */
	public static void performMenuAction(MyCollectionsActivity activity, int which, int position, int mid) {
		activity.removeCollEntry(which, position);
	}
	public final void clearSearch() {
        searchState = SEARCH_NORMAL;
        searchEdit.setText("");
        collList.clear();
        // Refills the existing list object instead of replacing it, then notifies the adapter.
        collList.addAll(collDbHelper.queryAllMessageOfThread());
        collAdapter.notifyDataSetChanged();
    }
	
	 public final void doSearch() {
		 String query = BaseStringUtils.trim(searchEdit.getText().toString());
	        if (!BaseStringUtils.isEmpty(query)) {
	            collList.clear();
	            ArrayList<MyCollData> all = collDbHelper.queryAllMessageOfThread();
	            if(all!=null&&all.size()>0){
	                for(MyCollData collData:all){
	                    String from =collData.from;
	                    String displayName = nameHelper.getDisplayName(from);
	                    // && binds tighter than ||, so text content is checked only for text
	                    // entries; any entry whose number or display name contains the query
	                    // matches regardless of type.
	                    if(from.indexOf(query)>=0||displayName.indexOf(query)>=0||(SIXmppMessage.ContentType.TYPE_TEXT.ordinal()+"").equals(collData.contentType)&&collData.textContent.indexOf(query)>=0){
	                        collList.add(collData);
	                    }
	                }
	            }

	            // Marks results as filtered so the next back press restores the full list instead
	            // of closing.
	            searchState = SEARCH_OVER;
	            collAdapter.notifyDataSetChanged();
	            if(collList.size()<=0) {
	                toastToMessage(R.string.no_search_data);
	            }
	        }else{
	            toastToMessage(R.string.no_search_word);
	        }
	    }
	 
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		int vid = v.getId();
		// Any editor action from the search field, including the IME search key, runs the search
		// and is consumed.
		if(vid==R.id.search_word){
			doSearch();
			return true;
		}
		return false;
	}
	 public boolean onKeyDown(int keyCode, KeyEvent event){
	        // Back closes the screen normally but only clears the search after one; false is
	        // returned for every key.
	        switch(searchState){
	            case SEARCH_NORMAL:
	                if(keyCode==KeyEvent.KEYCODE_BACK)
	                    finish();
	                break;
	            case SEARCH_OVER:
	                if(keyCode==KeyEvent.KEYCODE_BACK)
	                    clearSearch();
	                break;

	        }
	        return false;
	    }
}
