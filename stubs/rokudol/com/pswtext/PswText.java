// Stand-in for the payment password field, under the library's names the project calls: a six-digit hidden number field that hands the password to its InputCallBack once complete; clearPsw() clears it.
package rokudol.com.pswtext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class PswText extends EditText {

    public interface InputCallBack {
        void payEnd(String psw);
    }

    private static final int LENGTH = 6;

    private InputCallBack callBack;

    public PswText(Context context) {
        this(context, null);
    }

    public PswText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == LENGTH && callBack != null) {
                    callBack.payEnd(s.toString());
                }
            }
        });
    }

    public void setInputCallBack(InputCallBack callBack) {
        this.callBack = callBack;
    }

    public void clearPsw() {
        setText("");
    }
}
