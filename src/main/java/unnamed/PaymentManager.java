package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of the payments (bank cards) to choose from; the callback gives the list and the
 * current choice and is told the one tapped.
 */
public class PaymentManager extends PopupWindow {

    public Context context;
    public ListView listView;
    public Callback callback;

    public interface Callback {
        ArrayList<PaymentData> getPayments();

        int getSelectedIndex();

        void onPaymentSelected(int selectedPosition, ArrayList<PaymentData> newPayment);
    }

    public PaymentManager(Context context) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(listView);
        setWidth(-1);
        setHeight(-2);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (callback != null) {
                    callback.onPaymentSelected(position, callback.getPayments());
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        List<String> names = new ArrayList<String>();
        ArrayList<PaymentData> payments = callback == null ? null : callback.getPayments();
        if (payments != null) {
            for (PaymentData payment : payments) {
                names.add(GeneralUtils.getBankName(context, payment.bankNo));
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
        if (callback != null && callback.getSelectedIndex() < names.size()) {
            listView.setItemChecked(callback.getSelectedIndex(), true);
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
