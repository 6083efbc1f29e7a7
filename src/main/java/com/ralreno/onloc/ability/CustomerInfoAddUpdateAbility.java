/*
 * Runs the add and edit customer screen: it builds the form entries from the local database, fills
 * them from a picked contact or photo, gets coordinates, checks the input, uploads it through
 * NetInterfaceWithUI and, on success, writes the record locally and notifies
 * CustomerInfoAddUpdateActivity. findCustomerInfo creates the entry objects that every later
 * method reads or writes, so it must run first, and dbAdapter must be set by initDatabase before
 * it. Location results from the LocationHelper listener or the GPS LocationListener only store
 * latitude, longitude and flag, then post messages to UIHandler, which updates the coordinate
 * views and stops the listeners. cusInfo carries the loaded record's identity fields into
 * saveCustomInfo and on into the upload callbacks.
 */
package com.ralreno.onloc.ability;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.activity.CustomerInfoAddUpdateActivity;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.CustomerInfoTileOfAddEntry;
import com.ralreno.onloc.adapter.entry.DateInfoEntry;
import com.ralreno.onloc.adapter.entry.SimpleEditTextEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.common.constants.OnlocContants;
import com.ralreno.onloc.common.util.ImageUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.CustomerInfoDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.entry.AttrInfo;
import com.ralreno.onloc.entry.CustomerInfo;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.receiver.GoogleGPSBuilder;
import com.ralreno.onloc.receiver.Mars2Wgs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.BaiduCoordinateConverter;
import unnamed.LocationFinishListener;
import unnamed.LocationHelper;
import unnamed.LocationFix;

/**
 * 
 *	客户添加修改能力 
 *
 */
public class CustomerInfoAddUpdateAbility extends BaseAbility {
	
	/**
	 * The activity is kept twice, as mActivity in the base class and as context, which is the
	 * value handed to GoogleGPSBuilder.removeLocationListener.
	 */
	public CustomerInfoAddUpdateAbility(BaseActivity mActivity) {
		super(mActivity);
		this.context=mActivity;
	}
	
	 /**
	  * These are the msg.what codes that UIHandler.handleMessage switches on; getLoc, bdListener
	  * and startLocationListener post them.
	  */
	 public static final int SHOW_OPENGPS_DIALOG = 1;
	    public static final int NOT_FOUND_SATELLITE = 2;
	    public final static int MESSAGE_LOCATION_OVERTIME = 6;
	    public final static int MESSAGE_LOCATION_GET = 8;
	    public static final int RELOC = 10;
	    public final static int phone_fail = 9;
	 
	 public Context context;//上下文
	 /**
	  * These hold the last coordinate fix as text, and stay "" until a fix arrives;
	  * readContactInfo, the add branch of findCustomerInfo and startLocationListener all test or
	  * show them.
	  */
	 public String latitude = "",longitude = "";//经纬度
	 public CustomerInfoDbAdapter dbAdapter;//客户数据库操作类
	 public CustomerInfoTileOfAddEntry titleInfo;
	 public SimpleEditTextEntry postEv,companyEv,telephoneEv,addressEv,emailEv,provinceEv,tradeEv,markEv;
	 public SimpleTextViewEntry longitudeTv,latitudeTv;
	 /**
	  * Both collections are rebuilt on each findCustomerInfo call; extensionInfos is keyed by the
	  * attribute id as text, and the LinkedHashMap keeps the cursor's order, which decides the
	  * order of the custom fields on screen and in the saved attribute list.
	  */
	 public ArrayList<AttrInfo> attslist = new ArrayList<AttrInfo>();//自定义项描述信息集合
	 public LinkedHashMap<String, BaseSelfControlInfoEntry> extensionInfos = new LinkedHashMap<String, BaseSelfControlInfoEntry>();//自定义项文本控件集合
	 public String sim;
	 public Bitmap photoBitmap;//照片信息
	 /**
	  * One instance lives for the whole ability: findCustomerInfo fills its id, number, version
	  * and similar fields on edit, saveCustomInfo overwrites the form fields, and the transData
	  * callbacks store it.
	  */
	 public CustomerInfo cusInfo=new CustomerInfo();//客户信息类
	 /**
	  * It takes 1 at start and when a LocationHelper request starts, 2 after a timeout message,
	  * and 3 once a fix is stored; only the add branch of findCustomerInfo reads it, to choose the
	  * coordinate text.
	  */
	 public int flag=1;
	 public LocationManager locationManager;
	 public Thread locationOvertimeThread;

	
	 /**
	  * This needs titleInfo from findCustomerInfo; because saveCustomInfo skips a recycled bitmap,
	  * the cleared photo is not uploaded afterwards.
	  */
	 public void clearPhotoInfo(){
		 // photoBitmap is recycled but not set to null. Code that reads photoBitmap must check isRecycled() first.
		 if ((photoBitmap!=null) && (!photoBitmap.isRecycled())) {
			 //回收照片
			 photoBitmap.recycle();
		 }
		 //显示默认图片
		 titleInfo.getPhotoIv().setImageResource(R.drawable.w_common_add_photo);
	 }
	 
	 
	/**
     *	查询客户信息 
     * @param option 1表示详细信息,其他表示添加信息。
     * @param customerId 客户id
     * @return 基本信息集合
     */
    public ArrayList<BaseSelfControlInfoEntry> findCustomerInfo(int option,int customerId) {
    	
    	// Without clearing, a second call would append duplicate attribute descriptions and keep
    	// entry objects that are no longer on screen.
    	attslist.clear();//清空自定义项描述集合
		extensionInfos.clear();//清空自定义项文本控件集合
		
        //查询自定义项描述信息
		Cursor cur = dbAdapter.findCostAttrSpecInfo2();
		// Columns are read by position: 0 id, 1 name, 2 value type, 3 maximum length; column 4 is
		// read but not stored.
		if (cur.moveToFirst()) {
			for (int i = 0, count = cur.getCount(); i < count; i++) {
				cur.moveToPosition(i);
				AttrInfo attrInfo = new AttrInfo();
				attrInfo.set_id(cur.getString(0));
				attrInfo.setName(cur.getString(1));
				attrInfo.setValueType(cur.getString(2));
				attrInfo.setValueLength(cur.getInt(3));
				//读取第5列，结果不使用
				String countLog = "cursor.getInt(4)============"+cur.getInt(4);
				// 添加进集合
				attslist.add(attrInfo);
				// A value type of "6" gets a date entry, and any other type gets a text entry that
				// carries the type and length used later by saveCustomInfo's checks.
				if("6".equals(attrInfo.getValueType())){
					extensionInfos.put(attrInfo.get_id() + "", new DateInfoEntry(StringUtil.toViewString(attrInfo.getName()), "", attrInfo.get_id(), mActivity));
				}else{
					extensionInfos.put(attrInfo.get_id() + "", new SimpleEditTextEntry(StringUtil.toViewString(attrInfo.getName()), "", attrInfo.get_id(), mActivity, attrInfo.getValueType(), attrInfo.getValueLength()));
				}
			}
		}
		cur.close();
    	
        // This is the list the caller renders: the ten fixed entries, then one entry per custom
        // attribute.
        ArrayList<BaseSelfControlInfoEntry> entriesList = new ArrayList<BaseSelfControlInfoEntry>();
        /**
         * 1:客户信息详细界面
         * 其他:客户信息添加界面
         */
        if (1==option) {
        	
        	//查询客户基本信息
        	Cursor customerInfoCursor = dbAdapter.fetchCustBaseInfoById(customerId);
        	// When no row matches or its id column is null, none of the fixed entry fields is
        	// reassigned here, so the list gets whatever those fields held before, null on a first
        	// call.
        	if(customerInfoCursor.moveToFirst() && !customerInfoCursor.isNull(0)){
        		// Column 4 is the stored photo blob; when it is present the decoded bitmap becomes
        		// photoBitmap, so saving without changes uploads it again.
        		if(customerInfoCursor.getBlob(4)!=null){
        			photoBitmap=ImageUtil.bytesToBimap(customerInfoCursor.getBlob(4));
        			titleInfo = new CustomerInfoTileOfAddEntry(customerInfoCursor.getString(1), customerInfoCursor.getString(2), photoBitmap, mActivity);
        		}else{
        			titleInfo = new CustomerInfoTileOfAddEntry(customerInfoCursor.getString(1), customerInfoCursor.getString(2), null, mActivity);
        		}
        		// Fixed fields are read by position: 3 post, 6 company, 7 telephone, 8 email, 9
        		// address, 12 longitude, 13 latitude, 18 province, 19 trade; "-1" marks them as
        		// not being custom attributes.
        		companyEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_company), customerInfoCursor.getString(6), "-1", mActivity,null,CustomerInfo.COMPANY_LENGTH);
        		telephoneEv = new SimpleEditTextEntry(mActivity.getString(R.string.telephone), customerInfoCursor.getString(7), "-1", mActivity, "4", CustomerInfo.TELEPHONE_LENGTH);
        		postEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_post), customerInfoCursor.getString(3), "-1", mActivity,null,CustomerInfo.POST_LENGTH);
        		
        		emailEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_email), customerInfoCursor.getString(8), "-1", mActivity, "5",CustomerInfo.EMAIL_LENGTH);
        		addressEv = new SimpleEditTextEntry(mActivity.getString(R.string.address), customerInfoCursor.getString(9), "-1", mActivity,null,CustomerInfo.ADDRESS_LENGTH);
        		longitudeTv = new SimpleTextViewEntry(mActivity.getString(R.string.actural_longitude), customerInfoCursor.getString(12), mActivity);
        		latitudeTv = new SimpleTextViewEntry(mActivity.getString(R.string.actural_Latitude), customerInfoCursor.getString(13), mActivity,2);
        		provinceEv = new SimpleEditTextEntry(mActivity.getString(R.string.province), customerInfoCursor.getString(18), "-1", mActivity,null,CustomerInfo.ADDRESS_LENGTH);
        		tradeEv = new SimpleEditTextEntry(mActivity.getString(R.string.trade), customerInfoCursor.getString(19), "-1", mActivity,null,CustomerInfo.ADDRESS_LENGTH);
        		
        		// These fields are not on the form, so saveCustomInfo keeps them as loaded and the
        		// update upload sends them unchanged; parseInt throws if column 0 is not an
        		// integer string.
        		cusInfo.setNumber(customerInfoCursor.getString(5));
        		cusInfo.setId(Integer.parseInt(customerInfoCursor.getString(0)));
        		cusInfo.setLongitude(customerInfoCursor.getString(12));
        		cusInfo.setLatitude(customerInfoCursor.getString(13));
        		cusInfo.setVersion(customerInfoCursor.getString(14));
        		cusInfo.setSynchStatus(customerInfoCursor.getString(15));
        		cusInfo.setCustomNo(customerInfoCursor.getString(16));
        		cusInfo.setIsDefaultCustomer(customerInfoCursor.getString(17));
                cusInfo.setProvince(customerInfoCursor.getString(18));
                cusInfo.setTrade(customerInfoCursor.getString(19));
        		
        	}
        	customerInfoCursor.close();
        	//查询客户自定义信息。
    		Cursor attrInfo=dbAdapter.fetchCustExtensionInfoById(customerId);
    		// Each extension row gives the attribute id in column 0 and its value in column 3; an
    		// id with no matching description gives a null entry and is skipped by both instanceof
    		// tests.
    		if (attrInfo.moveToFirst()) {
    			for (int i = 0, count = attrInfo.getCount(); i < count; i++) {
    				attrInfo.moveToPosition(i);
    				BaseSelfControlInfoEntry entry = extensionInfos.get(attrInfo.getString(0));
    				if (entry instanceof SimpleEditTextEntry) {
						((SimpleEditTextEntry) entry).setValue(attrInfo.getString(3));
					}else
					if (entry instanceof DateInfoEntry) {
						((DateInfoEntry) entry).setValue(attrInfo.getString(3));
					}
    			}
    		}
    		attrInfo.close();
		} else {
			// For a new customer every fixed field starts empty, but the coordinate views take
			// their text from the location state below.
			titleInfo = new CustomerInfoTileOfAddEntry("", "", null, mActivity);
			postEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_post), "", "-1", mActivity,null,CustomerInfo.POST_LENGTH);
			companyEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_company), "", "-1", mActivity,null,CustomerInfo.COMPANY_LENGTH);
			telephoneEv = new SimpleEditTextEntry(mActivity.getString(R.string.telephone), "","-1", mActivity, "4",CustomerInfo.TELEPHONE_LENGTH);
			addressEv = new SimpleEditTextEntry(mActivity.getString(R.string.address), "", "-1", mActivity,null,CustomerInfo.ADDRESS_LENGTH);
			// The flag picks the text: 1 shows the tap to locate tip, 2 shows the error tip, and
			// any other value shows the stored coordinate, so after a fix (flag 3) the form
			// rebuilds with that longitude.
			String longitudeValue = flag==1?mActivity.getString(R.string.tip_location_onclick):flag==2?mActivity.getString(R.string.tip_location_err):longitude;
			longitudeTv = new SimpleTextViewEntry(mActivity.getString(R.string.actural_longitude), longitudeValue, mActivity);
			String latitudeValue = flag==1?mActivity.getString(R.string.tip_location_onclick):flag==2?mActivity.getString(R.string.tip_location_err):latitude;
			latitudeTv = new SimpleTextViewEntry(mActivity.getString(R.string.actural_Latitude), latitudeValue , mActivity,2);
			emailEv = new SimpleEditTextEntry(mActivity.getString(R.string.w_email), "", "-1", mActivity, "5",CustomerInfo.EMAIL_LENGTH);
			provinceEv = new SimpleEditTextEntry(mActivity.getString(R.string.province), "", "-1", mActivity,null,CustomerInfo.ADDRESS_LENGTH);
			tradeEv = new SimpleEditTextEntry(mActivity.getString(R.string.trade), "", "-1", mActivity,null,CustomerInfo.ADDRESS_LENGTH);
		}
        // The fixed order here is the display order, even though the edit branch creates company
        // before post.
        entriesList.add(titleInfo);
        entriesList.add(postEv);
        entriesList.add(companyEv);
        entriesList.add(telephoneEv);
        entriesList.add(addressEv);
        entriesList.add(longitudeTv);
        entriesList.add(latitudeTv);
        entriesList.add(emailEv);
        entriesList.add(provinceEv);
        entriesList.add(tradeEv);
        // Custom entries follow the fixed ones in the order of the attribute cursor.
        for (Map.Entry<String, BaseSelfControlInfoEntry> entry : extensionInfos.entrySet()) {
        	entriesList.add(entry.getValue());
		}
        
        return entriesList;
    }

    
    /**
     * Listeners are removed so no location callback posts to the handler or touches the form after
     * the screen is gone.
     */
    @Override
	public void onDestroy() {
		stopLocationListener();
	}
    
    /**
     *  初始化数据库
     */
	@Override
	public void initDatabase() {
		
		//客户数据库操作类初始化
		dbAdapter = (CustomerInfoDbAdapter) DatabaseMan.getInstance(mActivity).getDbAdapter("CustomerInfoDbAdapter");
	}

	/**
	 * 获取手机通讯录选择联系人信息
	 * @param data 	通讯录选任务返回数据
	 */
	public void readContactInfo(Intent data) {
		// A result with no data URI is ignored and the form stays unchanged.
		Uri contactData = data.getData();
		if (contactData != null) {
			try {
				// The picked contact's row gives the display name and the _ID that keys the phone,
				// organization, email and address queries below.
				Cursor c = mActivity.managedQuery(contactData, null, null, null, null);
				c.moveToFirst();
				String contactName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
				// 获取联系人ID  
				int contactId = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
				
		        // 查找联系人ID对应的所有号码信息
		        Cursor phone = mActivity.getContentResolver().query(  
		            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  
		            null,  
		            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,  
		            null,  
		            null);  
		        // Every number of the contact is visited, so the last mobile number wins for the
		        // phone field and the last number of any other type wins for the telephone field;
		        // for example, two mobile numbers leave the second in cursor order.
		        String contactPhone="";
		        String contactTel="";
		        for (int i = 0,len=phone.getCount(); i <len; i++) {
		            phone.moveToPosition(i);  
		            // Columns "data2" and "data1" hold the phone type and the number in the phone
		            // data rows.
		            int typeint=phone.getInt(phone.getColumnIndex("data2"));
		            if (typeint==ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
		            	contactPhone=phone.getString(phone.getColumnIndex("data1"));
					}else {
						contactTel=phone.getString(phone.getColumnIndex("data1"));
					}
		        }
		        
				phone.close();
				// When PHOTO_ID is not above zero, both the old bitmap and the image view are left
				// as they were.
				Long photoId = c.getLong(c.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_ID));
				// The old bitmap is recycled only when the contact has a photo to replace it, so
				// the image view never keeps a recycled bitmap.
				if ((photoBitmap!=null) && (!photoBitmap.isRecycled()) && photoId>0) {
					//回收照片
					photoBitmap.recycle();
				}
				
				//有照片的时候才设置
				if(photoId>0){
					Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			       
					// The contact's photo stream is decoded into the new photoBitmap, and the
					// stream is closed in finally even if decoding throws.
					InputStream photoIn = ContactsContract.Contacts.openContactPhotoInputStream(mActivity.getContentResolver(), contactUri);
					try {
						photoBitmap = BitmapFactory.decodeStream(photoIn);
					} finally {
						if (photoIn != null) {
							photoIn.close();
						}
					}
					titleInfo.getPhotoIv().setImageBitmap(photoBitmap);
				}

		                 //查询该位联系人的公司信息
		                 String orgWhere = ContactsContract.Data.CONTACT_ID + "=? AND "
		                         + ContactsContract.Data.MIMETYPE + "='"
		                         + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'";
		                 // The contact id is bound as a selection argument; the MIME type
		                 // condition limits the data rows to organization rows.
		                 String[] orgWhereParams = new String[] { "" + contactId };
		                 Cursor orgCur = mActivity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
		                         new String[] { ContactsContract.Data._ID,
		                                 ContactsContract.CommonDataKinds.Organization.COMPANY,
		                                 ContactsContract.CommonDataKinds.Organization.TITLE },
		                         orgWhere, orgWhereParams, null);
		                 String company="",post="";
		                 // Only the first organization row is used, and with none, company and
		                 // post stay "".
		                 if (orgCur.moveToFirst()) {
		                	 company = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
		                	 post = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
		                 }

				orgCur.close();
				String free;
				 // 拿到邮箱信息  
		        Cursor emails = mActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,  
		            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);  
		                // Only the first email is taken, and with none the field is given null.
		                if (emails.moveToFirst()) {
		        			  free = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
		        		}else {
		        			free = null;
		        		}         
		                
		        emails.close();
		          //查询该位联系人的邮政地址
		                 Cursor addrCur = mActivity.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
		                         ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
		                 String city = "";
		                 // The formatted postal address of the first address row fills the address
		                 // field, and it stays "" when the contact has none.
		                 if (addrCur.moveToFirst()) {
		                	  city = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
		                 }

						addrCur.close();
						// The text fields are written only after every query has finished, so an
						// exception in any query leaves them unchanged, though a new photo may
						// already be shown.
						titleInfo.getNameEv().setText(contactName);
						titleInfo.getPhoneEv().setText(contactPhone);
						telephoneEv.getValueEt().setText(contactTel);
						companyEv.getValueEt().setText(company);
						// The coordinates are re-applied from the latest fix, if there is one, so
						// that filling from a contact does not overwrite them.
						if (longitude!=null&&longitude.length()>0&&latitude!=null&&latitude.length()>0) {
							longitudeTv.getValueTv().setText(longitude);
							latitudeTv.getValueTv().setText(latitude);
						}
						postEv.getValueEt().setText(post);
						emailEv.getValueEt().setText(free);
						addressEv.getValueEt().setText(city);
				   } catch (Exception e) {
					// Any failure, such as a missing column from getColumnIndexOrThrow, ends in
					// this toast and is not passed on.
					Toast.makeText(mActivity, mActivity.getString(R.string.read_contact_fail), Toast.LENGTH_SHORT).show();
				} 
			}
	}

	/**
	 * 设置Location按钮监听事件
	 * @param locClickListener 监听事件
	 */
	public void setLocBtnOnClickListener(View.OnClickListener locClickListener) {
		// latitudeTv comes from findCustomerInfo, so this must be called after it.
		latitudeTv.setLocBtnOnClickListener(locClickListener);
	}

	/**
	 * 设置TitleInfo头像监听事件
	 * @param photoClickListener 监听事件
	 */
	public void setPhotoOnClickListener(View.OnClickListener photoClickListener) {
		// titleInfo comes from findCustomerInfo, so this must be called after it.
		titleInfo.setPhotoOnClickListener(photoClickListener);
	}

	/**
	 * @param data 图片数据
	 */
	public void readPhotoInfo(Intent data) {
		// With no extras nothing changes; otherwise the bitmap under the "data" key becomes
		// photoBitmap and is shown, and the previous bitmap is not recycled here.
		Bundle extras = data.getExtras();
		if (extras != null) {
		    Bitmap bitmap = extras.getParcelable("data");
		    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		    //把位图的压缩信息写入到字节数组输出流中 
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos); 
		    photoBitmap = bitmap;
		    titleInfo.getPhotoIv().setImageBitmap(bitmap);
		  }
	}

	/**
	 * 保存客户信息，option=1 则为修改; option=0 则为新增
	 * @param option	操作方式
	 * @param id		客户id
	 */
	@SuppressWarnings("deprecation")
	public void saveCustomInfo(final int option, int id) {
		
    	// All values are read first; the remaining steps check them in order and stop at the first
    	// failure with a toast, so nothing is stored or uploaded until every check passes.
    	final String name = titleInfo.getNameEv().getText().toString();
    	sim = titleInfo.getPhoneEv().getText().toString();
    	final String address = addressEv.getValueEt().getText().toString();
    	final String email = emailEv.getValueEt().getText().toString();
    	final String company = companyEv.getValueEt().getText().toString();
		final String actural_longitude = longitudeTv.getValueTv().getText().toString();
		final String actural_Latitude = latitudeTv.getValueTv().getText().toString();
		final String post = postEv.getValueEt().getText().toString();
		final String telephone = telephoneEv.getValueEt().getText().toString();
		final String province = provinceEv.getValueEt().getText().toString();
		final String trade = tradeEv.getValueEt().getText().toString();
		
		// A record loaded with the default customer flag "1" is refused before any check, because
		// that record may not be changed.
		if (cusInfo.getIsDefaultCustomer()!=null&&cusInfo.getIsDefaultCustomer().trim().equals("1")) {
    		Toast.makeText(mActivity, "嗨，默认客户不支持修改噢", Toast.LENGTH_SHORT).show();
    		return;
		}
		
    	//客户姓名
		if(!StringUtil.isNull(name)&&StringUtil.length(name)<=CustomerInfo.NAME_LENGTH){
    		//客户手机号
    		if(!StringUtil.isNull(sim)&&StringUtil.length(sim)<=CustomerInfo.MOBILE_LENGTH){
    			// Company, post and telephone are optional, but when given they must not exceed
    			// their maximum lengths.
    			if (!StringUtil.isNull(company) && StringUtil.length(company) > CustomerInfo.COMPANY_LENGTH) {
    				Toast.makeText(mActivity, mActivity.getString(R.string.company_error_info), Toast.LENGTH_SHORT).show();
    				return;
    			}
    			if (!StringUtil.isNull(post) && StringUtil.length(post) > CustomerInfo.POST_LENGTH) {
    				Toast.makeText(mActivity, mActivity.getString(R.string.post_error_info), Toast.LENGTH_SHORT).show();
    				return;
				}
    			if (!StringUtil.isNull(telephone) && StringUtil.length(telephone) > CustomerInfo.TELEPHONE_LENGTH) {
    				Toast.makeText(mActivity, mActivity.getString(R.string.telephone_error_info), Toast.LENGTH_SHORT).show();
    				return;
				}
    			//邮件地址不等于空则要校验合法性
    			if(!StringUtil.isNull(email) && (!StringUtil.isEmail(email)||StringUtil.length(email) > CustomerInfo.EMAIL_LENGTH)){
    				Toast.makeText(mActivity, mActivity.getString(R.string.email_error_info), Toast.LENGTH_SHORT).show();
    				return;
    			}
    			// Unlike the optional fields, the address must be present and no longer than
    			// ADDRESS_LENGTH, or the address error toast is shown.
    			if(!StringUtil.isNull(address) && StringUtil.length(address) <= CustomerInfo.ADDRESS_LENGTH){
    				//经纬度不是数字则置为空。
    				String actualLongitude = StringUtil.isNum(actural_longitude)?actural_longitude:"";
    				String actualLatitude = StringUtil.isNum(actural_Latitude)?actural_Latitude:"";
    				
    				// Only text custom fields are checked; date entries pass through unchecked.
    				for (Map.Entry<String, BaseSelfControlInfoEntry> entry : extensionInfos.entrySet()) {
    					BaseSelfControlInfoEntry entry2 = entry.getValue();
    					if (entry2 instanceof SimpleEditTextEntry) {
    						SimpleEditTextEntry entry3 = (SimpleEditTextEntry) entry2;
    						String type = entry3.getType();
    						String value = entry3.getValueEt().getText().toString();
    						Integer length = entry3.getLength();
		    				/**
		    				 * 判断字段长度是否符合要求：
		    				 * 		如果长度为null或者<=0,则不判断
		    				 * 		如果超过长度则提示
		    				 */
    						if (length!=null&&length>0&&StringUtil.length(value)>length) {
    							Toast.makeText(mActivity, "嗨，"+entry3.getName().replace(" ", "")+"长度超过"+length+"位限制", Toast.LENGTH_SHORT).show();
    							return;
							}

							// Type "5" custom values must pass the email check when they are not
							// empty.
							if("5".equals(type)){
								if (!StringUtil.isNull(value)&&!StringUtil.isEmail(value)) {
	    							Toast.makeText(mActivity, "嗨，请输入的"+entry3.getName().replace(" ", "")+"信息", Toast.LENGTH_SHORT).show();
	    							return;
								}
							}
							// Type "3" custom values must pass the mobile phone check when they
							// are not empty.
							if("3".equals(type)){
								if (!StringUtil.isNull(value)&&!StringUtil.isMobilePhone(value)) {
									Toast.makeText(mActivity, "嗨，请输入的"+entry3.getName().replace(" ", "")+"信息", Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					}
    			
    			// Company, telephone and post are read again from the views; the values equal the
    			// ones checked above.
    			cusInfo.setName(name);
    			cusInfo.setSim(sim);
    			cusInfo.setCompany(companyEv.getValueEt().getText().toString());
    			cusInfo.setEmail(email);
    			cusInfo.setTelephone(telephoneEv.getValueEt().getText().toString());
    			cusInfo.setPost(postEv.getValueEt().getText().toString());
        		cusInfo.setAddress(address);
        		cusInfo.setLongitude(actualLongitude);
				cusInfo.setLatitude(actualLatitude);
				cusInfo.setProvince(province);
				cusInfo.setTrade(trade);
    			cusInfo.setStatus("1");
    			//照片
    			if ((photoBitmap!=null) && (!photoBitmap.isRecycled())) {
    				// A null or recycled photo leaves cusInfo's icon field untouched.
    				cusInfo.setIconBy(ImageUtil.bitmapToBytes(photoBitmap));
    			}
    			
    			//配置自定义项。
        		cusInfo.clearAttrInfo();
        		// The attribute list is cleared and rebuilt from every custom entry, text and date
        		// alike, keyed by tag id, so removed or renamed entries leave nothing stale
        		// behind.
        		for (Map.Entry<String, BaseSelfControlInfoEntry> entry : extensionInfos.entrySet()) {
    					BaseSelfControlInfoEntry entry2 = entry.getValue();
    					if (entry2 instanceof SimpleEditTextEntry) {
    						SimpleEditTextEntry entry3 = (SimpleEditTextEntry) entry2;
    						String tagId = entry3.getTagId();
    						String value = entry3.getValueEt().getText().toString();
    						cusInfo.addAttrInfo(new AttrInfo(tagId, value));
						}else
						if (entry2 instanceof DateInfoEntry) {
							DateInfoEntry entry3 = (DateInfoEntry) entry2;
        					String tagId = entry3.getTagId();
        					String value = entry3.getValueEt().getText().toString();
							cusInfo.addAttrInfo(new AttrInfo(tagId, value));
						}
					
        		}
        		
        		// A mobile number that fails isMobilePhone does not block the save; wrongPhone
        		// asks the user to confirm and can still upload.
        		if (StringUtil.isMobilePhone(sim)) {
        			transData(option);
				}else {
					wrongPhone(option);
		    	}
    		}else{
    			Toast.makeText(mActivity, mActivity.getString(R.string.address_error_info), Toast.LENGTH_SHORT).show();
    		}
    	}else{
    		Toast.makeText(mActivity, mActivity.getString(R.string.sim_error_info), Toast.LENGTH_SHORT).show();
    	}
    }else{
		Toast.makeText(mActivity, mActivity.getString(R.string.name_error_info), Toast.LENGTH_SHORT).show();
	}
	}
	
	/**
	 * 上传客户信息
	 * @param option	操作方式
	 */
	private void transData(final int option) {
		// Option 0 uploads a new customer and option 1 uploads an update; any other value uploads
		// nothing.
		if (0==option) {
			new NetInterfaceWithUI(mActivity,new NetInterfaceWithUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct result) {
					String status = result.getStatus();
					
					Message msg = new Message();
					// Status "1" means success: only then is the local database written, and
					// msg.what 0 tells the activity it succeeded, while 1 carries the failure
					// message.
					if ("1".equals(status)) {
						// On add, the object returned by the server is taken as the new customer
						// number and set before the local insert.
						String customerId = (String) result.getObj();
						cusInfo.setNumber(customerId);
						dbAdapter.saveCustomInfo(cusInfo);
						//跳出消息
						msg.what = 0;
						msg.obj = result.getMessage();
						//通知刷新
						((CustomerInfoAddUpdateActivity)mActivity).sendEmptyMessage(msg);
					}else {
						//失败提示,跳出消息
						msg.what = 1;
						msg.obj = result.getMessage();
						//通知刷新
						((CustomerInfoAddUpdateActivity)mActivity).sendEmptyMessage(msg);
					}
				}
			}).customerInfoAddUpload(cusInfo);
		}else
		if (1==option){
			// On update, the record keeps its loaded id and number, and changeCustomInfo writes it
			// locally after a successful upload.
			new NetInterfaceWithUI(mActivity,new NetInterfaceWithUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct result) {
					String status = result.getStatus();
					
					Message msg = new Message();
					if ("1".equals(status)) {
						dbAdapter.changeCustomInfo(cusInfo);
						//跳出消息
						msg.what = 0;
						msg.obj = result.getMessage();
						//通知刷新
						((CustomerInfoAddUpdateActivity)mActivity).sendEmptyMessage(msg);
					}else {
						//失败提示,跳出消息
						msg.what = 1;
						msg.obj = result.getMessage();
						//通知刷新
						((CustomerInfoAddUpdateActivity)mActivity).sendEmptyMessage(msg);
					}
				}
			}).customerInfoUpdateUpload(cusInfo);
		}
	}
	
	/**
	 * 号码异常时提示用户
	 * @param option	操作方式
	 */
	private void wrongPhone(final int option) {
		// The dialog cannot be dismissed by cancelling, so the user must choose: the button
		// labelled confirm (the negative slot) uploads anyway, and the one labelled cancel (the
		// positive slot) drops the save.
		new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(mActivity.getResources().getString(R.string.tip_motion))
		.setMessage(mActivity.getResources().getString(R.string.phoneerror))
		.setNegativeButton(mActivity.getResources().getString(R.string.w_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				transData(option);
			}
		}).setPositiveButton(mActivity.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	public void initPreferences() {
		
	}

	 /**
	  * This handler is the single place where location results reach the form; the listeners only
	  * store values and post message codes.
	  */
	 public class UIHandler extends Handler {

	        /**
	         * The private constructor means only this ability creates the handler, through
	         * mUIHandler.
	         */
	        private UIHandler() {
	        }

	        @Override
	        public void handleMessage(Message msg) {

	        	switch (msg.what) {
				// The first button opens the location source settings; if no activity handles that
				// action, it falls back to the general settings, and any further failure is
				// ignored.
				case SHOW_OPENGPS_DIALOG:
                    // 没有打开GPS
            		new AlertDialog.Builder(mActivity).setCancelable(false).setTitle("提示").setMessage("没有打开GPS,请点击设置打开GPS,然后重新定位")
            				.setNegativeButton("设置", new DialogInterface.OnClickListener() {
            					@Override
            					public void onClick(DialogInterface dialog, int which) {
            						Intent intent = new Intent();
            						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            						try {
            							mActivity.startActivity(intent);
            						} catch (ActivityNotFoundException ex) {
            							intent.setAction(Settings.ACTION_SETTINGS);
            							try {
            								mActivity.startActivity(intent);
            							} catch (Exception e) {
            						}
            					}
            				}}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
    							@Override
    							public void onClick(DialogInterface dialog, int which) {
    								dialog.dismiss();
    							}
    						}).create().show();
					break;
                // This case only shows an information dialog with no state change.
                case NOT_FOUND_SATELLITE:
                    // 搜不到卫星
					new AlertDialog.Builder(mActivity).setCancelable(false).setTitle("提示").setMessage("GPS信号太差,没有搜到卫星,请在室外或者信号好的地方重试.")
							.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
                    break;
                // A timeout stops all listeners, sets flag 2 so a rebuilt form shows the error
                // text, and puts that text in both coordinate views.
                case MESSAGE_LOCATION_OVERTIME:
    				stopLocationListener();
    				flag=2;
    				longitudeTv.setValue(mActivity.getString(R.string.tip_location_err));
    				latitudeTv.setValue(mActivity.getString(R.string.tip_location_err));
    				break;
                // Listeners are stopped before the stored coordinates are shown, so a late fix
                // cannot overwrite them.
                case MESSAGE_LOCATION_GET:
    				stopLocationListener();
    				//调整对应UI位置
    				longitudeTv.setValue(longitude);
    				latitudeTv.setValue(latitude);
    				break;
    			case RELOC:
    				locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
    				// GPS updates are requested with at least 100000 ms and 500 m between them;
    				// this follows the timeout message posted just before, so that its
    				// stopLocationListener call runs first and does not remove this new
    				// registration.
    				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100000, 500, locationListener);
    				break;
				default:
					break;
				}
	        }
	 }
	 
	    /**
	     * A Handler built with no Looper argument binds to the Looper of the thread that creates
	     * this ability, and handleMessage runs on that thread.
	     */
	    public UIHandler mUIHandler = new UIHandler();
	    
	    /**
	     * google的位置结果回调接口
	     */
	    public LocationListener locationListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			@Override
			public void onProviderEnabled(String provider) {
			}
			@Override
			public void onProviderDisabled(String provider) {
			}
			@Override
			public void onLocationChanged(Location location) {
				// After the first fix the listener removes itself, so one request gives one
				// update.
				getLoc(location);
				Log.debug(AppConstants.defaultError, "通过GPS获取");
				GoogleGPSBuilder.removeLocationListener(context, locationListener);
			}
		};
		
		/**
		 * 根据定位结果设置经纬度
		 * @param location 定位结果
		 */
		@SuppressWarnings("deprecation")
		private void getLoc(Location location) {
			// A null location counts as a timeout and also triggers a new GPS request through
			// RELOC.
			if (location == null) {
				Log.debug(AppConstants.defaultError, "google定位失败原因location = null");
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				mUIHandler.sendEmptyMessage(RELOC);
			} else {
				// The fix is stored as text and flag 3 is set before the message is posted, so the
				// handler shows the new values.
				flag=3;
				latitude = StringUtil.parseStringFromDouble(location.getLatitude());
                longitude = StringUtil.parseStringFromDouble(location.getLongitude());
				Log.debug(AppConstants.defaultError, "google 定位成功 latitude=" + latitude + " longitude=" + longitude + "时间:"+StringUtil.getNowTime(new Date()));
				mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
			}
		}
        
		/**
		 * 开启定位的监听事件
		 * 	1. 只用GPS时，判断GPS开启状态
		 *  2. 否则开启百度定位监听
		 */
	    public void startLocationListener() {
	    	// In GPS-only mode the flag is not reset, and the offline fix and the live fix both
	    	// pass through getLoc.
	    	if (OnlocContants.ONLY_GPS_LOC) {
	            if(GoogleGPSBuilder.isGPSOpen(mActivity)){//GPS已打开
					// Both the live listener and the offline callback lead to getLoc, so each ends
					// in the same handler messages.
					GoogleGPSBuilder.getLocation1(mActivity,locationListener,new GoogleGPSBuilder.OfflineLocationListener() {
						
						@Override
						public void offlineLocation(Location location) {
							getLoc(location);
							Log.debug(AppConstants.defaultError, "通过缓存获取");
						}
					});
                   
                }else {
                    //未打开GPS,请求打开
                    Message gpsDialogMsg = new Message();
                    // With GPS off, no request is made; the handler shows the dialog that leads to
                    // the settings.
                    gpsDialogMsg.what = SHOW_OPENGPS_DIALOG;
                    mUIHandler.sendMessage(gpsDialogMsg);
                    
                }
			}else {
				// Existing coordinates stay visible during a new request, and the getting location
				// tip shows only where no value is stored yet.
				flag=1;
				//定位到对应UI位置
				if (latitude!=null&&latitude.length()>0) {
					latitudeTv.setValue(latitude);
				}else {
					latitudeTv.setValue(mActivity.getString(R.string.tip_location_geting));
				}
				if (longitude!=null&&longitude.length()>0) {
					longitudeTv.setValue(longitude);
				}else {
					longitudeTv.setValue(mActivity.getString(R.string.tip_location_geting));
				}
				//开启百度定位监听
				initLoc();
			}
		}
	    
	    
		/**
		 * LocationHelper reports to bdListener, which posts handler messages.
		 */
		private void initLoc() {
			//百度定位
			LocationHelper.getInstance().startLocation(null, 1, bdListener);
		}
		
		/**
		 * This runs from onDestroy, from both location handler cases and after a LocationHelper
		 * fix, so on success it runs twice: once from the listener and once when the handler
		 * processes the message.
		 */
		public void stopLocationListener() {
	        // The timeout thread is interrupted only if one was set. The LocationHelper and GPS
	        // listeners are always removed.
	        if (locationOvertimeThread != null) {
				locationOvertimeThread.interrupt();
			}
	    	LocationHelper.getInstance().removeListener(bdListener);
	    	GoogleGPSBuilder.removeLocationListener(context, locationListener);
		}
		
	    /**
	     * 百度的位置结果回调接口
	     */
	    public LocationFinishListener bdListener = new LocationFinishListener() {
			@Override
			public void locFinish(LocationFix location) {
				
				// A null fix is treated like a timeout: the handler stops the listeners and shows
				// the error text.
				if (location == null) {
					Log.debug(AppConstants.defaultError, "定位失败原因location = null");
					mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
				} else {
					// Only a result that isGpsLocation accepts or one with locType 161 counts as a
					// fix; any other locType is logged and treated as a timeout.
					boolean isSuccessLoc = LocationHelper.isGpsLocation(location) || location.locType == 161;
					if(!isSuccessLoc){
						Log.debug(AppConstants.defaultError, "定位失败原因=" + location.locType);
						mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_OVERTIME);
					}else{
						// The log line is built for diagnosis only; the speed and satellite fields
						// are added only for type 61, and the address only for type 161.
						StringBuffer sb = new StringBuffer(256);
						sb.append("time : ");
						sb.append(location.time);
						sb.append("\\error code : ");
						sb.append(location.locType);
						sb.append("\\latitude : ");
						sb.append(location.latitude);
						sb.append("\\lontitude : ");
						sb.append(location.longitude);
						sb.append("\\radius : ");
						sb.append(location.radius);
						if (location.locType == 61) {// GPS定位结果
							sb.append("\\speed : ");
							sb.append(location.speed);
							sb.append("\\satellite : ");
							sb.append(location.satelliteNumber);
						} else if (location.locType == 161) {// 网络定位结果
							sb.append("\\addr : ");
							sb.append(location.addrStr);
						}
						Log.debug(AppConstants.defaultError, "sb.toString()=" + sb.toString());
						// flag 3 is set before the coordinates change, so a form rebuilt after
						// this shows them.
						flag=3;
						// The converter returns latitude at index 0 and longitude at index 1,
						// which are stored as text before the second conversion.
						double[] llp = BaiduCoordinateConverter.bd09ToGcj02(location.latitude, location.longitude);
						latitude = llp[0] + "";
						longitude = llp[1] + "";
						// Mars2Wgs.latlon02To84 takes and returns longitude first, so the pair is
						// joined as "longitude,latitude".
						String lonLat = longitude+","+latitude;
						String latlon02To84 = Mars2Wgs.latlon02To84(lonLat);
						// The result is split at its first comma: "116.39,39.90" gives longitude
						// "116.39" and latitude "39.90"; a null result, one with no comma or one
						// with a comma at position 0 keeps the values from the first conversion.
						if (latlon02To84!=null&&latlon02To84.indexOf(",")>0) {
							longitude = latlon02To84.substring(0, latlon02To84.indexOf(","));
							latitude = latlon02To84.substring(latlon02To84.indexOf(",")+1);
						}
						
						Log.debug(AppConstants.defaultError, "经纬度转换前="+lonLat+" 后="+latlon02To84+ " longitude="+longitude+" latitude="+latitude);
						// The handler shows the stored values and stops the listeners as well;
						// stopping here too removes the listener before it can report again.
						mUIHandler.sendEmptyMessage(MESSAGE_LOCATION_GET);
						stopLocationListener();
					}
				}
			}
		};
	    
}
