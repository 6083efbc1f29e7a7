/*
 * Base for the send-packet form views: a subclass's initView inflates a layout and wires the
 * shared pieces. After that, typing an amount or changing the receiver count updates the submit
 * label, and tapping submit validates the input and sends. AmountInputFilter limits the money
 * field to a decimal with at most two fraction digits and no more than 2147483647.
 * AmountTextWatcher turns the money and count text into a two-decimal total shown on the submit
 * button, and copies the count into personCount. The click handler reads the total back from that
 * label, builds a CouponData from sceneType, packetType, personCount, the memo and the receivers,
 * and passes it to packetSender unless a send is already in progress.
 */
package com.ralreno.oncon.app.luckypacket;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.GroupMemberData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CouponData;
import unnamed.CouponManager;
import unnamed.StringBuildUtils;

public abstract class PacketView extends LinearLayout {
    /**
     * The find and setup helpers fill these view fields while a subclass's initView runs; they
     * stay null until then, so any code that uses them must run after those helpers.
     */
    public EditText moneyInput;
    public EditText memoInput;
    public TextView summaryView;
    public TextView submitButton;

    /**
     * Created in every constructor before initView. Its sending flag gates submits, so only one
     * SendPacketTask starts while the flag stays set.
     */
    public CouponManager packetSender;
    public TextView memberCountView;


    /*
    * 场景，0 个人  1 群
    * */
    public String sceneType;
    /*
    * 1 拼手气  2 专属  4 转账
    * */
    public String packetType;

    /**
     * Receiver count kept as text. It is "1" when no count view is bound; otherwise
     * AmountTextWatcher refreshes it on every edit from the count view's text with the unit
     * removed.
     */
    public String personCount;
    /**
     * Candidate members handed to the member picker. selectedMemberMap holds the chosen ones, and
     * its keys become the coupon's receivers for packet type "2".
     */
    public ArrayList<GroupMemberData> selectedMembers;
    public HashMap<String, GroupMemberData> selectedMemberMap = new HashMap<>();
    /**
     * Single receiver; copied into every coupon, and also added to receivers for transfers (type
     * "4").
     */
    public String receiverId;

    /**
     * Like the other constructors, this creates packetSender and then calls initView from the
     * superclass constructor, before any subclass field initializers run. A subclass field that
     * initView assigns must therefore have no initializer, or the initializer would reset it
     * afterwards.
     */
    public PacketView(Context context) {
        super(context);

        createSender();
        initView();
    }

    /**
     * Must inflate the layout and call the find and setup helpers. moneyInput, submitButton and
     * any summaryView must exist before bindCountView, because the watcher captures them when it
     * is created.
     */
    public abstract void initView();

    /**
     * One watcher listens to both the money field and the count view, so editing either one
     * recomputes the label. With a null count view the count is fixed at "1". Otherwise
     * personCount starts from the view's current raw text, and the first edit replaces it with the
     * unit-stripped value.
     */
    public void bindCountView(TextView count) {

        AmountTextWatcher watch = new AmountTextWatcher(count, moneyInput, submitButton, summaryView);
        moneyInput.addTextChangedListener(watch);
        if (count != null) {
            count.addTextChangedListener(watch);
            personCount = count.getText().toString();
        } else {
            personCount = "1";
        }

    }

    public void createSender() {
        packetSender = new CouponManager(getContext());
    }

    public void findMemoViews() {
        memoInput = (EditText) findViewById(R.id.memo);
        memberCountView = (TextView) findViewById(R.id.member_count_memo);
    }

    /**
     * Replaces any filters set in the layout with AmountInputFilter alone.
     */
    public void findMoneyInput() {
        moneyInput = (EditText) findViewById(R.id.money);
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new AmountInputFilter();
        moneyInput.setFilters(filter);
    }

    /**
     * The label starts with an empty amount. packetType is read here when this method runs and
     * again on each click, so a type assigned after this call affects clicks but not this initial
     * text.
     */
    public void setupSubmitButton() {
        submitButton = (TextView) findViewById(R.id.submit);
        if ("4".equals(packetType)) {
            submitButton.setText(getResources().getString(R.string.transfer_delive, ""));
        } else {
            submitButton.setText(getResources().getString(R.string.luckypacket_delive, ""));
        }

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is recovered from the button label that AmountTextWatcher wrote:
                // removing the description and currency strings leaves the formatted total, such
                // as "12.00". The watcher formats with Locale.ROOT, so the remaining text parses
                // with Double.parseDouble.
                String amount = "";
                if ("4".equals(packetType)) {
                    amount = submitButton.getText().toString().replace(getResources().getString(R.string.transfer_delive_desc), "")
                            .replace(getResources().getString(R.string.transfer_yuan), "");
                } else {
                    amount = submitButton.getText().toString().replace(getResources().getString(R.string.luckypacket_delive_desc), "")
                            .replace(getResources().getString(R.string.luckypacket_yuan), "");
                }

                // Lucky packets also need at least 0.01 per person: 0.05 split among 10 gives
                // 0.005 and is refused, while 0.20 among 10 gives 0.02 and passes.
                if ("1".equals(packetType)) {
                    // 拼手气否则至少0.01元
                    try {
                        // Any exception thrown in this block lands in the catch below, which shows
                        // the set-money message rather than the set-person one.
                        if (TextUtils.isEmpty(personCount)) {
                            ((BaseActivity) getContext()).toastToMessage(R.string.luckypacket_please_set_person_num);
                            return;
                        }
                        double p = Double.parseDouble(personCount);
                        if (p == 0) {
                            ((BaseActivity) getContext()).toastToMessage(R.string.luckypacket_please_set_person_num);
                            return;
                        }

                        if (TextUtils.isEmpty(amount)) {
                            ((BaseActivity) getContext()).toastToMessage(R.string.luckypacket_please_set_money);
                            return;
                        }
                        double a = Double.parseDouble(amount);
                        if (a == 0) {
                            ((BaseActivity) getContext()).toastToMessage(R.string.luckypacket_please_set_money);
                            return;
                        }
                        if (a / p < 0.01) {
                            ((BaseActivity) getContext()).toastToMessage(R.string.luckypacket_please_set_money_enough);
                            return;
                        }
                    } catch (Throwable e) {
                        ((BaseActivity) getContext()).toastToMessage(R.string.luckypacket_please_set_money);
                        return;
                    }
                } else {
                    // Other types only require a non-zero count and a non-zero amount. With no
                    // count view bound the count is "1", so only the amount checks can fail there.
                    try {
                        if (TextUtils.isEmpty(personCount)) {
                            ((BaseActivity) getContext()).toastToMessage(R.string.luckypacket_please_set_person);
                            return;
                        }
                        if (Double.parseDouble(personCount) == 0) {
                            ((BaseActivity) getContext()).toastToMessage(R.string.luckypacket_please_set_person);
                            return;
                        }
                        if (TextUtils.isEmpty(amount)) {
                            ((BaseActivity) getContext()).toastToMessage(R.string.luckypacket_please_set_money);
                            return;
                        }
                        if (Double.parseDouble(amount) == 0) {
                            ((BaseActivity) getContext()).toastToMessage(R.string.luckypacket_please_set_money);
                            return;
                        }

                    } catch (Throwable e) {
                        ((BaseActivity) getContext()).toastToMessage(R.string.luckypacket_please_set_money);
                        return;
                    }

                }


                // Fields shared by every type are copied first; title, mode and receivers then
                // depend on the branch below.
                CouponData coupon = new CouponData();

                coupon.amount = amount;
                coupon.personCount = personCount;
                coupon.packetType = packetType;
                coupon.sceneType = sceneType;

                // to person id
                coupon.receiverId = receiverId;

                // A transfer with an empty memo gets the transfer string as its memo; every other
                // case sends the memo text as typed, possibly empty.
                coupon.memo = StringBuildUtils.isEmpty(memoInput) && "4".equals(coupon.packetType) ? getResources().getString(R.string.transfer) : memoInput.getText().toString();

                // Branch order matters: a transfer wins over scene "0", and scene "0" wins over
                // packet type, so a person-scene packet gets mode "2" whatever its packetType.
                // Group packets use packetType itself as the mode.
                if ("4".equals(coupon.packetType)) {
                    coupon.title = getResources().getString(R.string.transfer_person);
                    coupon.mode = "2";
                    coupon.receivers.add(receiverId);
                } else if ("0".equals(sceneType)) {
                    coupon.title = getResources().getString(R.string.luckypacket_person);
                    coupon.mode = "2";
                } else if ("2".equals(coupon.packetType)) {
                    //专属
                    coupon.title = getResources().getString(R.string.luckypacket_special);
                    //to mobilenum
                    coupon.receivers.addAll(selectedMemberMap.keySet());
                    coupon.mode = packetType;
                } else {
                    //拼手气
                    coupon.title = getResources().getString(R.string.luckypacket_lucky);
                    coupon.mode = packetType;


                }
                // only one send at a time
                if (!packetSender.sending.get()) {
                    packetSender.sending.set(true);
                    ((BaseActivity) packetSender.context).showProgressDialog(R.string.wait, true);
                    packetSender.new SendPacketTask(false).execute(new CouponData[]{coupon});
                }

            }
        });
    }

    /**
     * Needs findMemoViews to have run first, otherwise memberCountView is null.
     */
    public void setMemberCount(String count) {
        memberCountView.setText(getResources().getString(R.string.luckypacket_members_count, count));
    }

    public PacketView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createSender();
        initView();
    }

    public PacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createSender();
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PacketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        createSender();
        initView();
    }

    /**
     * Shared by the money field and the count view. It ignores which one changed and recomputes
     * from both each time.
     */
    public class AmountTextWatcher implements TextWatcher {

        public TextView countView;
        public TextView priceView;
        public TextView submitView;
        public TextView summaryView;

        public AmountTextWatcher(TextView countView, TextView priceView, TextView submitView, TextView summaryView) {
            this.countView = countView;
            this.priceView = priceView;
            this.submitView = submitView;
            this.summaryView = summaryView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String count = "";
            if (countView == null) {
                // 默认1
                count = "1";
            } else {
                // The count view shows a unit after the number. Stripping the unit string must
                // leave digits only for a total to be shown.
                count = this.countView.getText().toString().replace(getResources().getString(R.string.luckypacket_receiver_count_unit), "");

            }

            // personCount is updated even when the count is empty or invalid, so the submit checks
            // see the same text.
            personCount = count;
            String price = this.priceView.getText().toString();

            // Missing or non-digit input blanks the amount in the label; the click handler then
            // finds an empty amount and asks for money.
            if (TextUtils.isEmpty(count) || TextUtils.isEmpty(price) || !TextUtils.isDigitsOnly(count)) {

                if ("4".equals(packetType)) {
                    this.submitView.setText(getResources().getString(R.string.transfer_delive, ""));
                } else {
                    this.submitView.setText(getResources().getString(R.string.luckypacket_delive, ""));
                    if (summaryView != null) {
                        summaryView.setText(getResources().getString(R.string.luckypacket_special_sumary_money_persion, "", ""));
                    }
                }


            } else {
                try {
                    double number = Double.parseDouble(count);
                    double p = Double.parseDouble(price);
                    // For special packets (type "2") the typed amount is per person, so the total
                    // is amount times count: 1.5 for 3 receivers gives 4.50. Other types treat the
                    // typed amount as the total.
                    double total = packetType.equals("2") ? number * p : p;

                    // Locale.ROOT keeps the decimal point a dot in every locale, which the submit
                    // handler relies on when it parses the label back.
                    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    String result = df.format(total);

                    if ("4".equals(packetType)) {
                        // A total that formats as "0.00", for example from typing "0" or "0.00",
                        // is shown as no amount at all.
                        if ("0.00".equals(result)) {
                            this.submitView.setText(getResources().getString(R.string.transfer_delive, ""));
                        } else {
                            this.submitView.setText(getResources().getString(R.string.transfer_delive, result + getResources().getString(R.string.transfer_yuan)));
                        }
                    } else {
                        if ("0.00".equals(result)) {
                            this.submitView.setText(getResources().getString(R.string.luckypacket_delive, ""));
                            if (summaryView != null) {
                                summaryView.setText(getResources().getString(R.string.luckypacket_special_sumary_money_persion, "", ""));
                            }
                        } else {
                            this.submitView.setText(getResources().getString(R.string.luckypacket_delive, result + getResources().getString(R.string.luckypacket_yuan)));
                            if (summaryView != null) {
                                // The summary shows the amount as the double's own string, for
                                // example 1.5 rather than 1.50, and the count cast to int.
                                summaryView.setText(getResources().getString(R.string.luckypacket_special_sumary_money_persion, p + "", (int) number + ""));
                            }
                        }


                    }


                } catch (Throwable ignored) {
                    // Any parse failure or other exception resets the labels as in the empty case.
                    if ("4".equals(packetType)) {
                        this.submitView.setText(getResources().getString(R.string.transfer_delive, ""));
                    } else {
                        this.submitView.setText(getResources().getString(R.string.luckypacket_delive, ""));
                        if (summaryView != null) {
                            summaryView.setText(getResources().getString(R.string.luckypacket_special_sumary_money_persion, "", ""));
                        }
                    }
                }

            }
        }
    }

    /**
     * Returning "" drops the typed text but still deletes any selected range. Returning
     * dest.subSequence(dstart, dend) puts the replaced text back, so the edit changes nothing.
     */
    public class AmountInputFilter implements InputFilter {

        /**
         * Matches any run of digits and dots, including several dots; the parse step below refuses
         * text that is not a number.
         */
        public Pattern pattern = Pattern.compile("([0-9]|\\.)*");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            String sSource = source.toString(); // 0.23
            String sDest = dest.toString(); // 0.2
            // An empty source is a deletion, which is let through.
            if (TextUtils.isEmpty(sSource)) {
                return "";
            }
            Matcher matcher = pattern.matcher(source);
            // Once the field has a dot, a second dot is refused, and an edit that ends more than
            // two places after the dot is undone. With "0.2" (dot at 1), typing at the end has
            // dend 3, and 3-1=2, so "0.23" is allowed; the next keystroke has dend 4 and is
            // undone. The limit looks only at dend, so digits typed before the dot are not
            // limited.
            if (sDest.contains(".")) {
                // 已经有小数点
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (".".equals(source.toString())) {
                        return "";
                    }
                    int dotPos = sDest.indexOf(".");
                    if (dend - dotPos > 2) {
                        return dest.subSequence(dstart, dend);
                    }
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A leading dot is refused in an empty field, and after a lone "0" only a dot
                    // is accepted, so "05" cannot form but "0.5" can.
                    if (".".equals(source.toString()) && TextUtils.isEmpty(sDest)) {
                        return "";
                    }
                    if (!".".equals(source.toString()) && "0".equals(sDest)) {
                        return "";
                    }

                }
            }
            // The limit is checked on the text the edit leaves: the new text in place of the
            // replaced one.
            double input;
            try {
                input = Double.parseDouble(sDest.substring(0, dstart) + sSource + sDest.substring(dend));
            } catch (NumberFormatException e) {
                return dest.subSequence(dstart, dend);
            }
            // 2147483647 is Integer.MAX_VALUE. A larger result undoes the edit, as does text that
            // does not parse, such as "1.2.3".
            if (input > 2147483647) {
                return dest.subSequence(dstart, dend);
            }
            // The new text replaces any selected text.
            return sSource;
        }
    }

}
