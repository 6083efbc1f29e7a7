/*
 * A dialog without a title that shows the privacy layout with three controls. Agree dismisses the
 * dialog and notifies the listener. Quit finishes the host activity. The link opens the privacy
 * policy URL in WebViewActivity. Back presses and outside touches do not close it, so one of these
 * controls must be used. Without a listener set through setListener, agree only dismisses.
 */
package unnamed;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.UserGuideActivity;
import com.ralreno.oncon.activity.WebViewActivity;

public class PrivacyDialogFragment extends DialogFragment implements View.OnClickListener{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which is why
        // this happens in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(R.layout.userguideactprivacydialoglayout,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        view.findViewById(R.id.agree).setOnClickListener(this);
        view.findViewById(R.id.quit).setOnClickListener(this);
        view.findViewById(R.id.xieyiurl).setOnClickListener(this);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applied once the dialog exists; together these lines ignore the back key and touches
        // outside the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }





    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.agree){
            dismiss();
            // The listener is cast to UserGuideActivity.UserGuideCallback, so a listener of any
            // other type throws ClassCastException here.
            if(listener!=null){
                ((UserGuideActivity.UserGuideCallback)listener).onAgree();
            }

        }else if(view.getId()==R.id.quit){
            getActivity().finish();
        }else if(view.getId()==R.id.xieyiurl){

            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", AppConstants.privacyPolicyUrl);
            startActivity(intent);
        }

    }

    public OnAgreeListener listener;
    public interface OnAgreeListener{
    }

    public void setListener(OnAgreeListener listener){
        this.listener = listener;
    }
}
