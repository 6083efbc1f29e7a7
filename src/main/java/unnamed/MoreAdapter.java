/*
 * Turns a list of PersonAppData into two kinds of ListView rows. An item with sub-apps becomes an
 * order row whose fixed slots show each sub-app's logo, name and notification count. Tapping a
 * slot opens WebViewActivity with that sub-app's load URL and name. Any other item becomes a
 * single entry row whose icon and title depend on app_type, or which is hidden when the type is
 * unknown or the name is empty. Binding failures are logged, and the view is still returned.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;

public class MoreAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<PersonAppData> apps;

	public LayoutInflater inflater;

	public MoreAdapter(Context context, ArrayList<PersonAppData> apps) {
		this.context = context;
		this.apps = apps;
		// With a null context the inflater stays null, so getView needs a non-null context to
		// create new rows.
		if (this.context != null) {

			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// apps must be non-null, because its size is read on every call.
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values that getItemViewType returns, so that recycled views are only
		// handed back for rows of the same kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// An item with at least one sub-app is type 1; null or empty subApps give type 0.
		ArrayList<PersonAppData> subApps = apps.get(position).subApps;
		if (null != subApps && subApps.size() > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		int type = getItemViewType(position);
		// A recycled convertView was built for this same type, so its tag holds the matching
		// holder fields.
		if (null == convertView) {
			switch (type) {
				case 1 :
					convertView = inflater.inflate(
							R.layout.more_my_orders_item, parent, false);
					// A fresh holder is stored as the view's tag so that later recycling can skip
					// these lookups.
					holder = new ViewHolder();
					holder.paymentRow = (RelativeLayout) convertView
							.findViewById(R.id.orders_of_payment_rl);
					holder.dispatchRow = (RelativeLayout) convertView
							.findViewById(R.id.orders_of_dispatch_rl);
					holder.receivingRow = (RelativeLayout) convertView
							.findViewById(R.id.orders_of_receiving_rl);
					holder.evaluateRow = (RelativeLayout) convertView
							.findViewById(R.id.orders_of_evaluate_rl);
					holder.afterSaleRow = (RelativeLayout) convertView
							.findViewById(R.id.orders_of_after_sale_rl);

					holder.paymentIcon = (ImageView) convertView
							.findViewById(R.id.orders_of_payment_img);
					holder.dispatchIcon = (ImageView) convertView
							.findViewById(R.id.orders_of_dispatch_img);
					holder.receivingIcon = (ImageView) convertView
							.findViewById(R.id.orders_of_receiving_img);
					holder.evaluateIcon = (ImageView) convertView
							.findViewById(R.id.orders_of_evaluate_img);
					holder.afterSaleIcon = (ImageView) convertView
							.findViewById(R.id.orders_of_after_sale_img);

					holder.paymentText = (TextView) convertView
							.findViewById(R.id.orders_of_payment_tv);
					holder.dispatchText = (TextView) convertView
							.findViewById(R.id.orders_of_dispatch_tv);
					holder.receivingText = (TextView) convertView
							.findViewById(R.id.orders_of_receiving_tv);
					holder.evaluateText = (TextView) convertView
							.findViewById(R.id.orders_of_evaluate_tv);
					holder.afterSaleText = (TextView) convertView
							.findViewById(R.id.orders_of_after_sale_tv);

					holder.paymentTip = (TextView) convertView
							.findViewById(R.id.orders_of_payment_tip);
					holder.dispatchTip = (TextView) convertView
							.findViewById(R.id.orders_of_dispatch_tip);
					holder.receivingTip = (TextView) convertView
							.findViewById(R.id.orders_of_receiving_tip);
					holder.evaluateTip = (TextView) convertView
							.findViewById(R.id.orders_of_evaluate_tip);
					holder.afterSaleTip = (TextView) convertView
							.findViewById(R.id.orders_of_after_sale_tip);

					convertView.setTag(holder);
					break;
				case 0 :
					convertView = inflater.inflate(
							R.layout.activity_more_item, parent, false);
					holder = new ViewHolder();
					holder.moreRow = (RelativeLayout) convertView
							.findViewById(R.id.morefragment_rl);
					holder.moreIcon = (ImageView) convertView
							.findViewById(R.id.morefragment_iv);
					holder.moreTitle = (TextView) convertView
							.findViewById(R.id.morefragment_tv);
					holder.moreDivider = convertView
							.findViewById(R.id.morefragment_divider);
					convertView.setTag(holder);
					break;
			}
		} else {

			// Reuses the holder stored when the view was created, which avoids findViewById on
			// every bind.
			holder = (ViewHolder) convertView.getTag();
		}
		// From here on, any exception is logged and convertView is returned in whatever state
		// binding reached.
		try {
			PersonAppData app = apps.get(position);
			if (app != null) {
				if (type == 1) {
					if (null != app.subApps && app.subApps.size() > 0) {
						// This row's views are indexed by i, so an item with more sub-apps than the
						// row holds throws ArrayIndexOutOfBoundsException. The catch below logs it.
						ImageView[] icons = {holder.paymentIcon, holder.dispatchIcon,
								holder.receivingIcon, holder.evaluateIcon, holder.afterSaleIcon};
						TextView[] titles = {holder.paymentText, holder.dispatchText,
								holder.receivingText, holder.evaluateText, holder.afterSaleText};
						TextView[] tips = {holder.paymentTip, holder.dispatchTip,
								holder.receivingTip, holder.evaluateTip, holder.afterSaleTip};
						RelativeLayout[] rows = {holder.paymentRow, holder.dispatchRow,
								holder.receivingRow, holder.evaluateRow, holder.afterSaleRow};
						// Sub-app i fills slot i in the order payment, dispatch, receiving,
						// evaluate, after-sale. Slots past the sub-app count are left untouched.
						for (int i = 0; i < app.subApps.size(); i++) {

							PushHelper.loadImage(
									app.subApps.get(i).app_logo_url,
									"",
									R.drawable.defaultpic,
									icons[i]);
							// When FragmentBaseActivity.screenWidth is 480 or less, the slot
							// titles are set to 12dip.
							if (FragmentBaseActivity.screenWidth <= 480) {
								titles[i].setTextSize(
										TypedValue.COMPLEX_UNIT_DIP, 12);
							}
							titles[i]
									.setText(app.subApps.get(i).app_name);
							// A tip of "3" shows the badge with 3. A tip of "0", or an empty or
							// null tip, hides it.
							String tip = app.subApps.get(i).appNotiNum;
							// A non-numeric tip throws NumberFormatException, which is caught
							// below. The tip is hidden when there is no positive count.
							if (!TextUtils.isEmpty(tip)
									&& Integer.parseInt(tip) > 0) {
								tips[i].setVisibility(View.VISIBLE);
								tips[i].setText(tip);
							} else {
								tips[i].setVisibility(View.GONE);
							}
							// Each slot gets its own listener, which holds that sub-app's load URL
							// and name.
							rows[i]
									.setOnClickListener(
											new ItemClickListener(
													app.subApps
															.get(i).app_load_url,
													app.subApps
															.get(i).app_name));
						}
						// Type 1 rows finish here, so the type 0 branch below never applies to
						// them.
						return convertView;
					}
				}
				if (type == 0) {
					// The row is made visible first, because a recycled row may have been hidden
					// by an earlier item.
					holder.moreRow.setVisibility(View.VISIBLE);

					// For "onconme" items the icon is chosen by app_load_url. A URL that matches
					// none of the five keeps the icon the recycled row already had.
					if ("onconme".equals(app.app_type)) {
						holder.moreTitle.setText(app.app_name);

						if ("oncon/me/advice".equals(app.app_load_url)) {
							FaceHelper.loadPicByGlide(context,
									"",
									"",
									R.drawable.ic_more_advice,
									holder.moreIcon);
						} else if ("oncon/me/myfavorites"
								.equals(app.app_load_url)) {
							FaceHelper.loadPicByGlide(context,
									"",
									"",
									R.drawable.ic_more_coll,
									holder.moreIcon);
						} else if ("oncon/me/settings"
								.equals(app.app_load_url)) {
							// The settings icon is set directly from the resource instead of
							// through FaceHelper.
							holder.moreIcon
									.setImageResource(R.drawable.ic_more_setting);
						} else if ("oncon/me/tellfriends"
								.equals(app.app_load_url)) {
							FaceHelper.loadPicByGlide(context,
									"",
									"",
									R.drawable.ic_more_friend,
									holder.moreIcon);
						} else if ("oncon/me/luckypacket"
								.equals(app.app_load_url)) {
							FaceHelper.loadPicByGlide(context,
									"",
									"",
									R.drawable.ic_more_luckypacket,
									holder.moreIcon);
						}
					} else if ("native".equals(app.app_type)
							&& !BaseStringUtils.isEmpty(app.app_name)) {
						// The native, web, weex and plugin branches do the same work: they load
						// app_logo_url with ic_more_advice as the resource argument and show the
						// name. Each branch requires a non-empty name.
						FaceHelper.loadPicByGlide(context,
								app.app_logo_url,
								"",
								R.drawable.ic_more_advice,
								holder.moreIcon);
							holder.moreTitle.setText(app.app_name);
					} else if ("web".equals(app.app_type)
							&& !BaseStringUtils.isEmpty(app.app_name)) {
						FaceHelper.loadPicByGlide(context,
								app.app_logo_url,
								"",
								R.drawable.ic_more_advice,
								holder.moreIcon);
							holder.moreTitle.setText(app.app_name);
					} else if ("weex".equals(app.app_type)
							&& !BaseStringUtils.isEmpty(app.app_name)) {
						FaceHelper.loadPicByGlide(context,
								app.app_logo_url,
								"",
								R.drawable.ic_more_advice,
								holder.moreIcon);
							holder.moreTitle.setText(app.app_name);
					} else if ("plugin".equals(app.app_type)
							&& !BaseStringUtils.isEmpty(app.app_name)) {
						FaceHelper.loadPicByGlide(context,
								app.app_logo_url,
								"",
								R.drawable.ic_more_advice,
								holder.moreIcon);
							holder.moreTitle.setText(app.app_name);
					} else {
						// Items of any other type, or with an empty name, collapse to nothing.
						holder.moreRow.setVisibility(View.GONE);
					}
					// The last row drops its divider; with 4 items, only position 3 hides it.
					if (position == apps.size() - 1) {
						holder.moreDivider.setVisibility(View.GONE);
					} else {
						holder.moreDivider.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
		return convertView;
	}

	/**
	 * Shared by both row kinds. Only the fields for the inflated layout are filled, and the rest
	 * stay null.
	 */
	public static class ViewHolder {

		// 订单 我的订单
		public RelativeLayout paymentRow;
		public RelativeLayout dispatchRow;
		public RelativeLayout receivingRow;
		public RelativeLayout evaluateRow;
		public RelativeLayout afterSaleRow;

		public ImageView paymentIcon;
		public ImageView dispatchIcon;
		public ImageView receivingIcon;
		public ImageView evaluateIcon;
		public ImageView afterSaleIcon;

		public TextView paymentText;
		public TextView dispatchText;
		public TextView receivingText;
		public TextView evaluateText;
		public TextView afterSaleText;

		public TextView paymentTip;
		public TextView dispatchTip;
		public TextView receivingTip;
		public TextView evaluateTip;
		public TextView afterSaleTip;

		// 我的
		public RelativeLayout moreRow;
		public ImageView moreIcon;
		public TextView moreTitle;
		public View moreDivider;
	}

	/**
	 * Captures one sub-app's load URL and name at bind time, for use when its slot is clicked.
	 */
	public class ItemClickListener implements View.OnClickListener {

		public String loadUrl;
		public String title;

		public ItemClickListener(String loadUrl, String title) {
			this.loadUrl = loadUrl;
			this.title = title;
		}

		@Override
		public void onClick(View v) {

			// Opens WebViewActivity with "url" and "title" extras taken from the captured values.
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", loadUrl);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}

	}

}
