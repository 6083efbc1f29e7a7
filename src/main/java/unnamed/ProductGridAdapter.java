/*
 * Shows a list of goods two per row. Each adapter position maps to a pair of items, and getView
 * fills a recycled row layout with one ProductView for each item that is present. Tapping a
 * product opens WebViewActivity with a product URL built from the item id and appId.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.mall.widget.ProductView;

import java.util.ArrayList;

public class ProductGridAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
	public ArrayList<GoodsItem> items;
    public int columns;
    public String appId;

    public ProductGridAdapter(Context context, ArrayList<GoodsItem> items, int columns, String appId) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    	this.items = items;
        this.columns = columns;
        this.appId = appId;
    }

	public int getCount() {
        if (items != null) {
            // Rows are the item count halved and rounded up: 5 items give 3 rows, 4 give 2 and an
            // empty list gives 0.
            return items.size() % 2 == 0 ? items.size() / 2 : items.size() / 2 + 1;
        } else {
            return 0;
        }
	}

	/**
	 * Returns the position itself, not a GoodsItem.
	 */
	public Object getItem(int position) {
        return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Row p shows items 2p and 2p+1. With 5 items, row 2 gets item 4 and a null second slot,
		// so only one view is added.
		GoodsItem product1 = position * 2 < items.size() ? items.get(position * 2) : null;
        GoodsItem product2 = position * 2 + 1 < items.size() ? items.get(position * 2 + 1) : null;

        ViewHolder holder = null;
        View view = null;
        
        // A new row is inflated with its holder stored in the tag, and a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
        	holder = new ViewHolder();
            view = inflater.inflate(R.layout.app_mall_act_list_item, null);
        	holder.goodsLayout = (LinearLayout) view.findViewById(R.id.goodsLL);
        	view.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        	view = convertView;
        }

        // A recycled row still holds the previous row's product views, so they are cleared before
        // the new ones are added.
        holder.goodsLayout.removeAllViews();
        if (product1 != null) {
            ProductView productView = new ProductView(context);
            // The third argument is true for the first item of a row and false for the second.
            productView.bindProduct(product1, columns, true);
            // A final copy lets the click listener capture this row's item.
            final GoodsItem product = product1;
            productView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProduct(product);
                }
            });
            holder.goodsLayout.addView(productView);
        }
        if (product2 != null) {
            ProductView productView = new ProductView(context);
            productView.bindProduct(product2, columns, false);
            final GoodsItem product = product2;
            productView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProduct(product);
                }
            });
            holder.goodsLayout.addView(productView);
        }
		
		return view;
	}

    public final void openProduct(GoodsItem product) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The item id and appId are appended to MallPage.goodsIdUrl as they are, without URL
        // encoding.
        intent.putExtra("url", MallPage.goodsIdUrl + product.id + "&app_id=" + appId);
        context.startActivity(intent);
    }

    public static class ViewHolder {
        public LinearLayout goodsLayout;
    }
}
