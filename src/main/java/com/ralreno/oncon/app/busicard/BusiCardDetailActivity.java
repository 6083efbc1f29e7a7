/*
 * Shows one business card for creating, viewing or editing, selected by the mode string from the
 * intent: "1" for a new card, "2" for read-only view, and any other value for editing. updateView
 * re-applies every widget's state from mode and card, so any change to mode or to card fields is
 * followed by a call to it. In view mode it asks ImRosterRegistry whether the card's mobile is
 * registered. The status can also arrive later through onRegistrationResult, and both paths
 * refresh the chat button through ChatButtonUpdater on the UI thread. Save, update and delete go
 * through BusiCardController and, on success, finish with RESULT_OK.
 */
package com.ralreno.oncon.app.busicard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BusiCard;
import com.ralreno.oncon.widget.TitleView;

import java.util.List;

import unnamed.BaseManager;
import unnamed.BusiCardController;
import unnamed.ImRosterRegistry;
import unnamed.ShareMenuController;
import unnamed.StringBuildUtils;
import unnamed.BaseStringUtils;

public class BusiCardDetailActivity extends BaseActivity implements ImRosterRegistry.RegistrationListener {
    public BusiCardController controller;

    public TitleView titleView;
    public EditText nameEdit;
    public EditText mobileEdit;
    public EditText enterpriseEdit;
    public EditText emailEdit;
    public EditText deptEdit;
    public EditText positionEdit;
    public TextView saveButton;
    public TextView chatButton;
    public TextView editButton;
    public TextView deleteButton;
    public ImageView dialButton;
    public ImageView mailButton;
    public RadioGroup styleGroup;
    public RadioButton style1Button;
    public RadioButton style2Button;
    public RadioButton style3Button;
    public RadioButton style4Button;

    public BusiCard card;

    /**
     * Replaced in setValues by the "mode" extra. When the extra is absent it becomes null, which
     * matches neither "1" nor "2" in updateView, so the screen takes the edit layout.
     */
    public String mode = "1";

    /**
     * Registration status of the card's mobile. "0" selects chat over invite in the chat button
     * and in onClick, and the value stays empty until the registry answers.
     */
    public String status = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initController();

        setContentView(R.layout.app_busi_card_detail_activity);

        initViews();

        // Runs after initViews because updateView, called from setValues, touches every view.
        setValues();

        setListeners();
    }

    public void initController() {
        controller = new BusiCardController(BusiCardDetailActivity.this);
    }

    @SuppressLint("WrongViewCast")
    public void initViews() {
        titleView = findViewById(R.id.title);
        nameEdit = findViewById(R.id.name);
        mobileEdit = findViewById(R.id.mobile);
        enterpriseEdit = findViewById(R.id.enterprise);
        emailEdit = findViewById(R.id.email);
        deptEdit = findViewById(R.id.dept);
        positionEdit = findViewById(R.id.position);
        styleGroup = findViewById(R.id.style);
        saveButton = findViewById(R.id.save);
        chatButton = findViewById(R.id.chat);
        editButton = findViewById(R.id.edit);
        deleteButton = findViewById(R.id.del);
        style1Button = findViewById(R.id.style1);
        style2Button = findViewById(R.id.style2);
        style3Button = findViewById(R.id.style3);
        style4Button = findViewById(R.id.style4);
        dialButton = findViewById(R.id.to_dial);
        mailButton = findViewById(R.id.to_mail);
    }

    public void setValues() {
        // The "data" extra holds a serialized BusiCard. Without it, a blank card is created so
        // later field reads and writes have an object to use.
        this.card = (BusiCard) this.getIntent().getSerializableExtra("data");
        this.mode = this.getIntent().getStringExtra("mode");
        if (null == card) {
            card = new BusiCard();
        }

        updateView();
    }

    public void setListeners() {
        // Each style button writes its style code into card and then calls selectStyle to uncheck
        // the other three by hand.
        style1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                card.style = "1";
                selectStyle(R.id.style1);
            }
        });
        style2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                card.style = "2";
                selectStyle(R.id.style2);
            }
        });
        style3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                card.style = "3";
                selectStyle(R.id.style3);
            }
        });
        style4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                card.style = "4";
                selectStyle(R.id.style4);
            }
        });
    }

    /**
     * Checks only the button with the given id and unchecks the other three. An id not among the
     * four changes nothing.
     */
    public final void selectStyle(int id) {
        if (id == R.id.style1) {
            style1Button.setChecked(true);
            style2Button.setChecked(false);
            style3Button.setChecked(false);
            style4Button.setChecked(false);
        } else if (id == R.id.style2) {
            style1Button.setChecked(false);
            style2Button.setChecked(true);
            style3Button.setChecked(false);
            style4Button.setChecked(false);
        } else if (id == R.id.style3) {
            style1Button.setChecked(false);
            style2Button.setChecked(false);
            style3Button.setChecked(true);
            style4Button.setChecked(false);
        } else if (id == R.id.style4) {
            style1Button.setChecked(false);
            style2Button.setChecked(false);
            style3Button.setChecked(false);
            style4Button.setChecked(true);
        }
    }

    /**
     * 刷新对话按钮名称
     */
    public final void refreshChatButton() {
        // runOnUiThread runs the updater at once when already on the UI thread and posts it
        // otherwise, so callers on any thread can use this.
        runOnUiThread(new ChatButtonUpdater(BusiCardDetailActivity.this));
    }

    public final void updateView() {
        // Read-only view: all inputs are disabled, save and style selection are hidden, and the
        // chat, edit, delete and dial actions are shown.
        if ("2".equalsIgnoreCase(mode)) {
            nameEdit.setEnabled(false);
            mobileEdit.setEnabled(false);
            enterpriseEdit.setEnabled(false);
            emailEdit.setEnabled(false);
            deptEdit.setEnabled(false);
            positionEdit.setEnabled(false);

            style1Button.setEnabled(false);
            style2Button.setEnabled(false);
            style3Button.setEnabled(false);
            style4Button.setEnabled(false);

            saveButton.setVisibility(View.GONE);
            findViewById(R.id.style_l).setVisibility(View.GONE);
            styleGroup.setVisibility(View.GONE);

            // Checks registration for the signed-in user's roster. Setting callback lets a later
            // answer overwrite status through onRegistrationResult.
            ImRosterRegistry registry = new ImRosterRegistry(this, AccountData.getInstance().getUsername());
            registry.callback = this;
            status = registry.checkRegistered(card.mobile);
            refreshChatButton();

            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            dialButton.setVisibility(View.VISIBLE);

            // Mail is offered only when the card has an email address.
            if (TextUtils.isEmpty(card.email)) {
                mailButton.setVisibility(View.GONE);
            } else {
                mailButton.setVisibility(View.VISIBLE);
            }

            titleView.setTitle(this.getString(R.string.busicard_detail));
        } else {
            nameEdit.setEnabled(true);
            mobileEdit.setEnabled(true);
            enterpriseEdit.setEnabled(true);
            emailEdit.setEnabled(true);
            deptEdit.setEnabled(true);
            positionEdit.setEnabled(true);

            style1Button.setEnabled(true);
            style2Button.setEnabled(true);
            style3Button.setEnabled(true);
            style4Button.setEnabled(true);

            saveButton.setVisibility(View.VISIBLE);
            findViewById(R.id.style_l).setVisibility(View.VISIBLE);
            styleGroup.setVisibility(View.VISIBLE);

            chatButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            dialButton.setVisibility(View.GONE);
            mailButton.setVisibility(View.GONE);

            // Mode "1" hides delete. Every other non-view mode, including "3" after pressing Edit,
            // shows it.
            if ("1".equalsIgnoreCase(mode)) {
                titleView.setTitle(this.getString(R.string.busicard_new_card));
                deleteButton.setVisibility(View.GONE);
            } else {
                titleView.setTitle(this.getString(R.string.busicard_edit));
                deleteButton.setVisibility(View.VISIBLE);
            }
        }

        // Fields are always refilled from card. Text typed but not yet copied into card is
        // replaced, for example after a scan fills card in edit mode.
        nameEdit.setText(card.name);
        mobileEdit.setText(card.mobile);
        enterpriseEdit.setText(card.enterName);
        emailEdit.setText(card.email);
        deptEdit.setText(card.deptName);
        positionEdit.setText(card.positionName);

        // Only the matching button is checked and none are unchecked here. A null or unknown style
        // leaves all four as they were.
        if ("1".equalsIgnoreCase(card.style)) {
            style1Button.setChecked(true);
        } else if ("2".equalsIgnoreCase(card.style)) {
            style2Button.setChecked(true);
        } else if ("3".equalsIgnoreCase(card.style)) {
            style3Button.setChecked(true);
        } else if ("4".equalsIgnoreCase(card.style)) {
            style4Button.setChecked(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // Literal request codes. 1001 closes this screen with RESULT_OK, and 1002 delivers an
            // image path to scan.
            if (1001 == requestCode) {
                setResult(Activity.RESULT_OK);
                this.finish();
            } else if (1002 == requestCode) {
                controller.scanBusiCard(data.getStringExtra("path"), new BusiCardController.ScanCallback() {
                    @Override
                    public void scanBusiCard(boolean isSuccess, BusiCard busiCard) {
                        if (isSuccess) {
                            // In view mode a scanned card opens a separate editor in mode "1".
                            // Otherwise the scanned text fields overwrite the card being edited,
                            // and its style is kept.
                            if ("2".equalsIgnoreCase(mode)) {
                                BusiCardController.openCardEditor(BusiCardDetailActivity.this, busiCard, "1");
                            } else {
                                card.name = busiCard.name;
                                card.mobile = busiCard.mobile;
                                card.enterName = busiCard.enterName;
                                card.email = busiCard.email;
                                card.positionName = busiCard.positionName;
                                card.deptName = busiCard.deptName;
                                updateView();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            this.finish();
        } else if (id == R.id.common_title_TV_right) {
            BusiCardController.startScan(this);
        } else if (id == R.id.edit) {
            // Edit switches to mode "3" in place. updateView then enables the inputs, shows save
            // and style, and hides chat, dial and mail.
            mode = "3";
            updateView();
        } else if (id == R.id.chat) {
            // Status "0" opens chat with the mobile as "data" and the name for the title. Any
            // other status shares an invite template for that mobile.
            if ("0".equals(status)) {
                Intent intent = new Intent(this, IMMessageListActivity.class);
                intent.putExtra("data", card.mobile);
                intent.putExtra("key_contactinfo_name", card.name);
                startActivity(intent);
            } else {
                ShareMenuController.getInstance(this).shareTemplate(card.mobile);
            }
        } else if (id == R.id.save) {
            // The edited text is copied into card before saving, because save and update send the
            // card object, not the views.
            card.name = StringBuildUtils.getText(nameEdit);
            card.mobile = StringBuildUtils.getText(mobileEdit);
            card.enterName = StringBuildUtils.getText(enterpriseEdit);
            card.email = StringBuildUtils.getText(emailEdit);
            card.deptName = StringBuildUtils.getText(deptEdit);
            card.positionName = StringBuildUtils.getText(positionEdit);
            // Mode "1" saves a new card and "3" updates the existing one. On failure the screen
            // stays open with the entered data.
            if ("1".equalsIgnoreCase(mode)) {
                controller.saveCard(card, new BusiCardController.SaveCallback() {
                    @Override
                    public void onSaved(boolean isSuccess) {
                        if (isSuccess) {
                            setResult(Activity.RESULT_OK);
                            BusiCardDetailActivity.this.finish();
                        }
                    }
                });
            } else if ("3".equalsIgnoreCase(mode)) {
                controller.updateCard(card, new BusiCardController.UpdateCallback() {
                    @Override
                    public void onUpdated(boolean isSuccess) {
                        if (isSuccess) {
                            setResult(Activity.RESULT_OK);
                            BusiCardDetailActivity.this.finish();
                        }
                    }
                });
            }
        } else if (id == R.id.del) {
            BusiCardController.DeleteCallback deleteCallback = new BusiCardController.DeleteCallback() {
                @Override
                public void onDeleted(boolean isSuccess) {
                    if (isSuccess) {
                        setResult(Activity.RESULT_OK);
                        BusiCardDetailActivity.this.finish();
                    }
                }
            };
            // DeleteTask is an inner class of BusiCardController, so it is created through this
            // controller instance and receives the card as its only parameter.
            BaseManager.showProgressDialog(controller.context, R.string.wait, true);
            BusiCardController.DeleteTask deleteTask = controller.new DeleteTask();
            deleteTask.callback = deleteCallback;
            deleteTask.execute(new BusiCard[]{card});
        } else if (id == R.id.to_dial) {
            BaseStringUtils.callPhone(this, card.mobile);
        } else if (id == R.id.to_mail) {
            BaseStringUtils.sendEmail(this, card.email);
        }
    }

    @Override
    public void onRegistrationResult(String username, String status) {
        this.status = status;
        refreshChatButton();
    }

    @Override
    public void onBatchResult(List<String[]> statusMaps) {

    }
}
