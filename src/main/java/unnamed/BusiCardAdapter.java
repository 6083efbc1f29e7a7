package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.BusiCard;

import java.util.List;

/**
 * Rows of the business card list: name, position and company, mobile. A tapped card opens
 * read-only (mode "2"). cards is the screen's own list, changed in place.
 */
public class BusiCardAdapter extends RecyclerView.Adapter<BusiCardAdapter.Holder> {
    public Activity activity;
    public List<BusiCard> cards;

    public BusiCardAdapter(Activity activity, List<BusiCard> cards) {
        this.activity = activity;
        this.cards = cards;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView position;
        public TextView mobile;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            position = view.findViewById(R.id.position);
            mobile = view.findViewById(R.id.mobile);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.app_busi_card_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final BusiCard card = cards.get(position);
        holder.name.setText(card.name);
        holder.position.setText(StringBuildUtils.isEmpty(card.positionName) ? card.enterName
                : card.positionName + (StringBuildUtils.isEmpty(card.enterName) ? "" : " " + card.enterName));
        holder.mobile.setText(card.mobile);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusiCardController.openCardEditor(activity, card, "2");
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
