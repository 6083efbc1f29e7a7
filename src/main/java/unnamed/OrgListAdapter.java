/*
 * List adapter whose rows are either Orgnization records or String arrays whose first element is
 * the row title. getView picks a head icon by matching the title against localized string
 * resources. An organization row that isn't the customer, service or public-account entry may show
 * a manage-team action. That action depends on the user's role, read through a CompanyListHelper
 * opened for the logged-in username, and on the editable flag. Errors while rendering are caught
 * and logged, so a failing row is returned in whatever state it reached.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.CompanyListHelper;

import java.util.ArrayList;

public class OrgListAdapter extends BaseAdapter {

	/**
	 * Rows of any other type get only their divider updated and keep the rest of the recycled
	 * view's content.
	 */
	public ArrayList<Object> items; // 列表对象，字符串或组织
	public Context context;
	public CompanyListHelper companyListHelper; // 数据库
	/**
	 * Only controls whether the manage-team action is shown; its label, icon and click handler are
	 * set either way.
	 */
	public boolean editable = false;

	public static class ViewHolder {

		public TextView nameView;

		public ImageView headView;

		public View editView;

		public ImageView editIconView;
		public TextView editNameView;
		public View dividerView;

	}

	public OrgListAdapter(Context context, ArrayList<Object> items) {
		this.context = context;
		this.items = items;
		// Bound to the username at construction, so role lookups keep using that account for the
		// adapter's lifetime.
		companyListHelper = new CompanyListHelper(
				AccountData.getInstance().getUsername());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_orgnization_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.headView = (ImageView) convertView.findViewById(R.id.head);
			holder.editView = convertView.findViewById(R.id.edit);
			holder.editIconView = (ImageView) convertView
					.findViewById(R.id.edit_icon);
			holder.editNameView = (TextView) convertView
					.findViewById(R.id.edit_name);
			holder.dividerView = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// The last row hides its divider and every other row shows it, which also resets
			// recycled rows.
			if (position == items.size() - 1) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}
			if (items.get(position) instanceof Orgnization) {
				final Orgnization org = (Orgnization) items.get(position);

				holder.nameView.setText(org.enter_name);
				// Hidden first so every organization branch starts from GONE; only the team branch
				// can make the action visible again.
				holder.editView.setVisibility(View.GONE);
				// A row counts as the customer entry when its name equals the my_customer string
				// or when additional starts with 1; a 2 prefix selects the service entry in the
				// same way.
				if (context.getString(R.string.my_customer).equals(org.enter_name)
						|| (!TextUtils.isEmpty(org.additional) && org.additional
								.startsWith("1"))) {
					holder.headView
							.setImageResource(R.drawable.head_mycustomer);
				        holder.editNameView.setText(context.getResources()
				                        .getString(R.string.edit));
				        holder.editIconView
				                        .setImageResource(R.drawable.ic_customer_edit);
				        holder.editView.setOnClickListener(new View.OnClickListener() {

				                @Override
				                public void onClick(View v) {
				                }
				        });
				} else if (context.getString(R.string.my_service).equals(
						org.enter_name)
						|| (!TextUtils.isEmpty(org.additional) && org.additional
								.startsWith("2"))) {
					holder.headView.setImageResource(R.drawable.head_myservice);
				} else if (context.getString(R.string.public_account).equals(
						org.enter_name)) {
					holder.headView
							.setImageResource(R.drawable.head_publicaccount);
				} else {
					holder.headView.setImageResource(R.drawable.head_myteam);
					// The isManageTeam preference defaults to true when absent, so the role check
					// runs unless the preference was saved as false.
					if(MyApplication.instance.prefHelper.preferences.getBoolean("isManageTeam", true)){
						// This role lookup runs on every bind of a team row, so scrolling repeats
						// it.
						String userEipRole = companyListHelper.findEipRole(org.enter_code);
						if(!CommonUtils.isEmpty(userEipRole)){
							// A substring test, so any role string containing eip_admin or
							// hrs_admin qualifies, and both give the same label and icon.
							if(userEipRole.indexOf("eip_admin") != -1 ||
									userEipRole.indexOf("hrs_admin") != -1){
								if(editable){
									holder.editView.setVisibility(View.VISIBLE);
								}
								holder.editNameView.setText(context.getResources()
										.getString(R.string.now_manage_team));
								holder.editIconView
										.setImageResource(R.drawable.ic_org_man);
							}
						}
					
					}
					// Attached to every team row but reachable only where editView was made
					// visible. It opens WebViewActivity on manageTeamUrl with the organization's
					// enter_code and the manage-team title.
					holder.editView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									WebViewActivity.class);
							intent.putExtra("url",AppConstants.manageTeamUrl);
							intent.putExtra("manageentercode", org.enter_code);
							intent.putExtra(
									"title",
									context.getResources().getString(
											R.string.now_manage_team));
							context.startActivity(intent);
						}

					});
				}

			}
			// A separate if rather than else if; a row of neither type falls through both checks.
			if (items.get(position) instanceof String[]) {
				holder.editView.setVisibility(View.GONE);
				// Only element 0 is read; an empty array throws here and is caught below.
				String name = ((String[]) items.get(position))[0];
				holder.nameView.setText(name);

				
				if (context.getString(R.string.my_group).equals(name)) {
					holder.headView
							.setImageResource(R.drawable.head_mygroup);
				} else if (context.getString(R.string.linkman).equals(
						name)) {
					// linkman and top_contact both map to the same head_top_contact icon.
					holder.headView
							.setImageResource(R.drawable.head_top_contact);
				} else if (context.getString(R.string.friend).equals(name)) {
					holder.headView
							.setImageResource(R.drawable.head_localcontact);
				} else if (context.getString(R.string.public_account).equals(
						name)) {
					holder.headView
							.setImageResource(R.drawable.head_publicaccount);
				} else if (context.getString(R.string.recommend_attention)
						.equals(name)) {
					holder.headView
							.setImageResource(R.drawable.icon_recommendattention);
				} else if (context.getString(R.string.my_attention).equals(name)) {
					holder.headView
							.setImageResource(R.drawable.icon_myattention);
				} else if (context.getString(R.string.mycircle).equals(name)) {
					holder.headView
							.setImageResource(R.drawable.friendcircle_icon);
				} else if (context.getString(R.string.top_contact).equals(name)) {
					holder.headView
							.setImageResource(R.drawable.head_top_contact);
				} else if (context.getString(R.string.enterprise_square).equals(
						name)) {
					holder.headView
							.setImageResource(R.drawable.head_enterprise_square);
				} else if (context.getString(R.string.enterprise_attention)
						.equals(name)) {
					holder.headView
							.setImageResource(R.drawable.head_my_business);
				} else if (context.getString(R.string.community_create_enterprise).equals(
								name)) {
						holder.headView
								.setImageResource(R.drawable.head_create_enterprise);
				} else if(context.getString(R.string.customer).equals(
						name)){
					holder.headView
							.setImageResource(R.drawable.head_clients);
				} else if(context.getString(R.string.my_recently).equals(
						name)){
					holder.headView
							.setImageResource(R.drawable.head_zjlxr);
				}
			}
		} catch (Exception e) {
			// The exception is logged with its message and throwable, and the row is still
			// returned instead of crashing the list.
			Log.error(AppConstants.defaultError, e.getMessage(), e);
		}

		return convertView;
	}

}
