/*
 * Collects the identity details of one or more insured people and hands them back to the calling
 * activity. The form's fields are filled by typing, by the date picker, by the name and ID-number
 * text watchers, or by a CameraActivity result passed through refreshEditView. saveData validates
 * the form with toasts, and checkData does the same checks mostly silently. In single mode one
 * record is returned on save or back. In multi mode, records build up in mReadCardModelList and
 * are drawn as rows by refreshListView. They are returned on submit or back. Each result intent
 * carries "isSingle" and the list under "value".
 */
package com.torretra.insurance.ui.product;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.ReadCardModel;
import com.torretra.insurance.listener.OnPartListener;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.util.IdcardInfoExtractor;
import com.torretra.insurance.util.IdcardValidator;
import com.torretra.insurance.util.MatcherUtil;
import com.torretra.insurance.util.ToastUtil;
import com.torretra.insurance.widget.DialogView;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IdentifyActivity extends BaseFragmentActivity {
    @BindView(R.id.submit_btn)
    Button submitBtn;
    /**
     * Records accepted so far. In single mode it holds at most the one record being returned; in
     * multi mode it is the list drawn by refreshListView and returned as the result.
     */
    private List<ReadCardModel> mReadCardModelList;
    /**
     * Set by a row's modify action so the next save or continue replaces the record at
     * mModifyPostion instead of appending one.
     */
    private boolean mIsModify = false;
    /**
     * Index into mReadCardModelList of the record being edited, taken from the row tag when modify
     * is chosen.
     */
    private int mModifyPostion = 0;
    /**
     * Read from the "isSingle" extra; true hides the multi-entry controls and makes save return a
     * single record at once.
     */
    private boolean mIsSingle = false;

    /**
     * Request code for every CameraActivity launch; onActivityResult only accepts results carrying
     * it.
     */
    private static int RESULT_DATA = 1;
    /**
     * True when the result list is collapsed to its first three rows; false shows every row. The
     * arrow icon shows up when collapsed and down when expanded.
     */
    private boolean isDown = false;

    @BindView(R.id.activity_identify)
    LinearLayout activityIdentify;
    @BindView(R.id.tip_tv)
    TextView tipTv;
    @BindView(R.id.id_number_et)
    EditText idNumberEt;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.camera_iv)
    ImageView cameraIv;
    @BindView(R.id.card_type_tv)
    TextView cardTypeTv;
    @BindView(R.id.birthday_tv)
    TextView birthdayTv;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.male_rbtn)
    RadioButton maleRbtn;
    @BindView(R.id.female_rbtn)
    RadioButton femaleRbtn;
    @BindView(R.id.sex_rdg)
    RadioGroup sexRdg;
    @BindView(R.id.save_btn)
    Button saveBtn;
    @BindView(R.id.total_tv)
    TextView totalTv;
    @BindView(R.id.arrow_iv)
    ImageView arrowIv;
    @BindView(R.id.result_lly)
    LinearLayout resultLly;
    @BindView(R.id.continue_btn)
    Button continueBtn;
    @BindView(R.id.birth_lly)
    LinearLayout birthLly;
    @BindView(R.id.content_sv)
    ScrollView contentSv;
    @BindView(R.id.submit_lly)
    LinearLayout submitLly;
    @BindView(R.id.tip1_rly)
    RelativeLayout tip1Rly;
    @BindView(R.id.tip2_lly)
    LinearLayout tip2Lly;
    @BindView(R.id.pinyin_lly)
    LinearLayout pinyinLly;
    /**
     * Holds the romanized name, required only when mIsShowPinyin is true; the name watcher
     * overwrites it on every name edit.
     */
    @BindView(R.id.pingying_et)
    EditText pingyingEt;
    /**
     * Read from the "isShowPinyin" extra; controls whether the pinyin row is shown and whether an
     * empty pinyin fails validation.
     */
    private boolean mIsShowPinyin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify);
        ButterKnife.bind(this);

        // Colours and bolds the four characters of the phrase "重新识别" inside the tip text; the span
        // length 4 matches that phrase's length.
        String tip = getString(R.string.str_identify_tip);
        SpannableStringBuilder style = new SpannableStringBuilder(tip);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorMain));
        int index = tip.indexOf("重新识别");
        style.setSpan(colorSpan, index, index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的颜色
        style.setSpan(new StyleSpan(Typeface.BOLD), index, index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置为粗体

        tipTv.setText(style);

        mTitleTv.setText(getString(R.string.str_identify_title));
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        }); //返回键

        // The list is created before refreshEditView and setListener run, and the watchers are
        // attached only afterwards. Filling the form from the "value" extra therefore does not let
        // the name watcher replace the passed pinyin.
        mReadCardModelList = new ArrayList<>();
        if (getIntent() != null) {
            ReadCardModel readCardModel = (ReadCardModel) getIntent().getSerializableExtra("value");
            mIsSingle = getIntent().getBooleanExtra("isSingle", false);
            mIsShowPinyin = getIntent().getBooleanExtra("isShowPinyin", false);
            refreshEditView(readCardModel);
        }
        if (mIsShowPinyin) {
            pinyinLly.setVisibility(View.VISIBLE);
        } else {
            pinyinLly.setVisibility(View.GONE);
        }
        // Starts the people counter at zero; it is updated whenever a record is added, replaced or
        // deleted.
        totalTv.setText(String.format(getString(R.string.str_identify_people), 0));
        // Single mode hides the continue button, tips, result list and submit bar, so save and
        // back are its only exits.
        if (mIsSingle) {
            continueBtn.setVisibility(View.INVISIBLE);
            tip1Rly.setVisibility(View.GONE);
            tip2Lly.setVisibility(View.GONE);
            resultLly.setVisibility(View.GONE);
            submitLly.setVisibility(View.GONE);
        } else {
            continueBtn.setVisibility(View.VISIBLE);
            tip1Rly.setVisibility(View.VISIBLE);
            tip2Lly.setVisibility(View.VISIBLE);
            resultLly.setVisibility(View.VISIBLE);
            submitLly.setVisibility(View.VISIBLE);
        }
        setListener();
    }

    /**
     * Attached after the first fill. Later fills from refreshEditView, such as camera results, do
     * fire the watchers.
     */
    private void setListener() {
        nameEt.addTextChangedListener(nameTextWatcher);
        idNumberEt.addTextChangedListener(idCardTextWatcher);
    }

    @Override
    public void onBackPressed() {//重写返回键
        back();
    }

    /**
     * Recomputes the whole pinyin field from the full name text on every change, joining syllables
     * with no separator and no tone marks. If conversion throws, the pinyin field keeps its
     * previous text.
     */
    TextWatcher nameTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String name = nameEt.getText().toString();
            try {
                String pinyin = PinyinHelper.convertToPinyinString(name, "", PinyinFormat.WITHOUT_TONE);
                pingyingEt.setText(pinyin);
            } catch (PinyinException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Auto-fills birthday and sex from an ID number, but only while the card type label equals the
     * ID-card string and the text passes the 18-digit check.
     */
    TextWatcher idCardTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // After resetData the card type label is empty, so this returns early and typed
            // numbers fill nothing until refreshEditView sets the label again.
            if (!cardTypeTv.getText().equals(getString(R.string.str_identify_id_card))) {
                return;
            }
            IdcardValidator iv = new IdcardValidator();
            String cardNumber = idNumberEt.getText().toString();
            if (iv.is18Idcard(cardNumber)) {
                IdcardInfoExtractor idcardInfoExtractor = new IdcardInfoExtractor(cardNumber);
                if (idcardInfoExtractor != null && idcardInfoExtractor.getGender() != null) {
                    // Builds the birthday as yyyy-MM-dd with month and day zero-padded. For
                    // example, year 1985, month 3 and day 7 give "1985-03-07", which is the
                    // 10-character form saveData requires.
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(idcardInfoExtractor.getYear());
                    stringBuffer.append("-");
                    stringBuffer.append(String.format("%02d", idcardInfoExtractor.getMonth()));
                    stringBuffer.append("-");
                    stringBuffer.append(String.format("%02d", idcardInfoExtractor.getDay()));
                    birthdayTv.setText(stringBuffer);

                    // The extractor's gender string "男" selects male; any other non-null value
                    // selects female.
                    if (idcardInfoExtractor.getGender().equals("男")) {
                        maleRbtn.setChecked(true);
                    } else {
                        femaleRbtn.setChecked(true);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * In single mode, a form that passes checkData prompts to save it, and an invalid or empty
     * form simply closes. In multi mode, a non-empty list prompts to upload it. Choosing "否"
     * finishes with no result set.
     */
    private void back() {
        if (mIsSingle) {
            if (checkData() != null) {
                final DialogView dialogView = new DialogView(IdentifyActivity.this);
                dialogView.setCanceledOnTouchOutside(true);
                dialogView.setContent("是否保存投保人信息? ");
                dialogView.setLeftBtnText("否");
                dialogView.setRightBtnText("是");
                dialogView.setOnTwoPartsClick(new OnPartListener() {
                    @Override
                    public void onLeftClick(View view, int id, int position, Object instance) {//取消
                        dialogView.dismiss();
                        finish();
                    }

                    @Override
                    public void onRightClick(View view, int id, int position, Object instance) {//确定
                        // checkData is run again here to read the fields as they are now, and its
                        // record becomes the only list entry returned.
                        dialogView.dismiss();

                        mReadCardModelList.clear();
                        mReadCardModelList.add(checkData());
                        Intent intent = new Intent();
                        intent.putExtra("isSingle", mIsSingle);
                        intent.putExtra("value", (Serializable) mReadCardModelList);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                dialogView.show();
            } else {
                finish();
            }
        } else {
            if (mReadCardModelList.size() > 0) {
                final DialogView dialogView = new DialogView(IdentifyActivity.this);
                dialogView.setCanceledOnTouchOutside(true);
                dialogView.setContent("存在已识别数据，是否上传? ");
                dialogView.setLeftBtnText("否");
                dialogView.setRightBtnText("是");
                dialogView.setOnTwoPartsClick(new OnPartListener() {
                    @Override
                    public void onLeftClick(View view, int id, int position, Object instance) {//取消
                        dialogView.dismiss();
                        finish();
                    }

                    @Override
                    public void onRightClick(View view, int id, int position, Object instance) {//确定
                        dialogView.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("isSingle", mIsSingle);
                        intent.putExtra("value", (Serializable) mReadCardModelList);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                dialogView.show();
            } else {
                finish();
            }
        }
    }


    /**
     * Handles every bound click; save and continue share the same validation, duplicate check and
     * list refresh, and continue then opens the camera for the next card.
     */
    @OnClick({R.id.submit_btn, R.id.arrow_iv, R.id.camera_iv, R.id.birth_lly, R.id.tip_tv, R.id.continue_btn, R.id.save_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:// 保存
                // In single mode a valid form is returned at once as a one-element list. An
                // invalid form leaves the activity open, with saveData's toast explaining why.
                if (mIsSingle) {
                    mReadCardModelList.clear();
                    ReadCardModel readCardModel = saveData();
                    if (readCardModel != null) {
                        mReadCardModelList.add(readCardModel);

                        Intent intent = new Intent();
                        intent.putExtra("isSingle", mIsSingle);
                        intent.putExtra("value", (Serializable) mReadCardModelList);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    ReadCardModel readCardModel = saveData();
                    if (readCardModel != null) {
                        // New records are rejected when any stored record has the same card
                        // number. A modify replaces the record at mModifyPostion with no duplicate
                        // check.
                        if (!mIsModify) {
                            for (int j = 0; j < mReadCardModelList.size(); j++) {
                                if (readCardModel.getCardNo().equals(mReadCardModelList.get(j).getCardNo())) {
                                    ToastUtil.showToast(IdentifyActivity.this, "不能添加相同证件");
                                    return;
                                }
                            }

                            mReadCardModelList.add(readCardModel);
                        } else {
                            mReadCardModelList.set(mModifyPostion, readCardModel);
                        }
                        ToastUtil.showToast(IdentifyActivity.this, "信息已保存");
                        resetData();
                        // Past three records the arrow is shown and the list is forced expanded
                        // (isDown false), so the new row is visible.
                        if (mReadCardModelList.size() > 3) {
                            isDown = false;
                            arrowIv.setVisibility(View.VISIBLE);
                            arrowIv.setImageResource(R.drawable.ic_identify_arrow_up);
                        }
                        totalTv.setText(String.format(getString(R.string.str_identify_people), mReadCardModelList.size()));
                        refreshListView(mReadCardModelList);
                        // Posted so the scroll runs after the rebuilt rows are laid out; scrolling
                        // at once would use the old content height.
                        contentSv.post(new Runnable() {
                            @Override
                            public void run() {
                                contentSv.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });


                    }
                }
                // Cleared whenever this case ends without the duplicate return, including when
                // saveData rejected the form. The following save then appends instead of
                // replacing.
                if (mIsModify) {
                    mIsModify = false;
                }
                break;
            // Same steps as a multi-mode save but with no "saved" toast, and it launches
            // CameraActivity afterwards. Nothing is stored and no camera opens if validation
            // fails.
            case R.id.continue_btn:// 继续添加
                ReadCardModel readCardModel = saveData();
                if (readCardModel != null) {
                    if (!mIsModify) {
                        for (int j = 0; j < mReadCardModelList.size(); j++) {
                            if (readCardModel.getCardNo().equals(mReadCardModelList.get(j).getCardNo())) {
                                ToastUtil.showToast(IdentifyActivity.this, "不能添加相同证件");
                                return;
                            }
                        }

                        mReadCardModelList.add(readCardModel);
                    } else {
                        mReadCardModelList.set(mModifyPostion, readCardModel);
                    }
                    resetData();
                    if (mReadCardModelList.size() > 3) {
                        isDown = false;
                        arrowIv.setVisibility(View.VISIBLE);
                        arrowIv.setImageResource(R.drawable.ic_identify_arrow_up);
                    }
                    totalTv.setText(String.format(getString(R.string.str_identify_people), mReadCardModelList.size()));
                    refreshListView(mReadCardModelList);
                    contentSv.post(new Runnable() {
                        @Override
                        public void run() {
                            contentSv.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                    Intent intent = new Intent(IdentifyActivity.this, CameraActivity.class);
                    startActivityForResult(intent, RESULT_DATA);
                }

                if (mIsModify) {
                    mIsModify = false;
                }
                break;
            case R.id.tip_tv:// 重新识别
                Intent cameraIntent = new Intent(IdentifyActivity.this, CameraActivity.class);
                startActivityForResult(cameraIntent, RESULT_DATA);
                break;
            case R.id.birth_lly:// 生日
                // DatePickerDialog months are zero-based, so the arguments 2000, 1, 1 open the
                // picker on 1 February 2000.
                new DatePickerDialog(IdentifyActivity.this,
                        onDateSetListener,
                        2000, 1, 1).show();// 这里第二个参数放入一个监听器，第三个到第五个参数分别对应年，月，日。
                break;
            case R.id.camera_iv:// 拍摄
                Intent intent = new Intent(this, CameraActivity.class);
                startActivityForResult(intent, RESULT_DATA);
                break;
            // Toggles between the collapsed view (first three rows) and the full list, rebuilding
            // the rows each time.
            case R.id.arrow_iv:// 下拉
                if (isDown) {
                    arrowIv.setImageResource(R.drawable.ic_identify_arrow_up);
                    isDown = false;
                    refreshListView(mReadCardModelList);
                } else {
                    arrowIv.setImageResource(R.drawable.ic_identify_arrow_down);
                    isDown = true;
                    refreshListView(mReadCardModelList);
                }
                break;
            case R.id.submit_btn:// 确认
                // Does nothing on an empty list, so submitting always returns at least one record.
                if (mReadCardModelList.size() > 0) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("isSingle", mIsSingle);
                    resultIntent.putExtra("value", (Serializable) mReadCardModelList);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
        }
    }

    /**
     * Runs the same checks as saveData and returns null on the same inputs. Here only a bad
     * birthday length shows a toast, with no focus changes, so back can test the form quietly. A
     * literal "null" text counts as empty for name, pinyin, card number and birthday.
     */
    private ReadCardModel checkData() {
        ReadCardModel readCardModel = new ReadCardModel();
        String enName = pingyingEt.getText().toString().trim();
        String name = nameEt.getText().toString().trim();
        String cardType = cardTypeTv.getText().toString().trim();
        String cardNo = idNumberEt.getText().toString().trim();
        String birthDay = birthdayTv.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(name) || name.equals("null")) {
            readCardModel = null;
        } else if (mIsShowPinyin && (TextUtils.isEmpty(enName) || enName.equals("null"))) {
            readCardModel = null;
        } else if (TextUtils.isEmpty(cardNo) || cardNo.equals("null")) {
            readCardModel = null;
        } else if (TextUtils.isEmpty(birthDay) || birthDay.equals("null")) {
            readCardModel = null;
        } else {
            readCardModel.setCardNo(cardNo);
            readCardModel.setName(name);
            // An ID-card label requires exactly 18 characters and gives type 1; any other label,
            // including an empty one, gives type 2.
            if (cardType.equals(getString(R.string.str_identify_id_card))) {
                if (cardNo.length() != 18) {
                    return null;
                }
                readCardModel.setCardType(1);
            } else {
                readCardModel.setCardType(2);
            }
            if (birthDay.length() != 10) {
                ToastUtil.showToast(this, "请输入正确的出生日期");
                readCardModel = null;
            } else {
                readCardModel.setBirthDay(birthDay);
                if (maleRbtn.isChecked()) {
                    readCardModel.setSex(1);
                } else {
                    readCardModel.setSex(0);
                }

                readCardModel.setEnName(enName);

                // Phone is optional; an empty phone is accepted, but a non-empty one that fails
                // MatcherUtil.isMobilePhone rejects the whole record.
                if (!TextUtils.isEmpty(phone)) {
                    if (MatcherUtil.isMobilePhone(phone)) {
                        readCardModel.setPhone(phone);
                    } else {
                        readCardModel = null;
                    }
                }
            }
        }
        return readCardModel;
    }

    /**
     * Copies a record into the form, mapping the text "null" to an empty field. The pinyin is set
     * before the name, so when the watchers are attached the name watcher replaces it with the
     * name's pinyin. The card number is set before the card type label, so the ID watcher checks
     * it against the label shown before this call.
     */
    private void refreshEditView(ReadCardModel readCardModel) {
        if (readCardModel.getEnName().equals("null")) {
            pingyingEt.setText("");
        } else {
            pingyingEt.setText(readCardModel.getEnName());
        }
        if (readCardModel.getName().equals("null")) {
            nameEt.setText("");
        } else {
            nameEt.setText(readCardModel.getName());
        }
        if (readCardModel.getCardNo().equals("null")) {
            idNumberEt.setText("");
        } else {
            idNumberEt.setText(readCardModel.getCardNo());
        }
        if (readCardModel.getBirthDay().equals("null")) {
            birthdayTv.setText("");
        } else {
            birthdayTv.setText(readCardModel.getBirthDay());
        }
        // Sex 1 selects male; every other value selects female, matching saveData's 1/0 encoding.
        if (readCardModel.getSex() == 1) {
            maleRbtn.setChecked(true);
        } else {
            femaleRbtn.setChecked(true);
        }
        // Card type 1 limits the number field to 18 characters and shows the ID-card label; any
        // other type allows 20 and shows the passport label.
        if (readCardModel.getCardType() == 1) {
            idNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            cardTypeTv.setText(getResources().getString(R.string.str_identify_id_card));
        } else {
            idNumberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            cardTypeTv.setText(getResources().getString(R.string.str_identify_passport));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only successful CameraActivity results carrying data; the returned record fills
        // the form, and the view then scrolls to the bottom after layout.
        if (requestCode == RESULT_DATA && resultCode == RESULT_OK) {
            if (data != null) {
                ReadCardModel readCardModel = (ReadCardModel) data.getSerializableExtra("value");
                refreshEditView(readCardModel);
                contentSv.post(new Runnable() {
                    @Override
                    public void run() {
                        contentSv.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    /**
     * Rebuilds every result row from scratch. More than three records with isDown set shows only
     * the first three; otherwise all are shown. For example, five records show three rows when
     * collapsed and five when expanded.
     */
    private void refreshListView(final List<ReadCardModel> readCardModelList) {
        resultLly.removeAllViews();
        int number = 0;
        if (readCardModelList.size() > 3) {
            if (isDown) {
                number = 3;
            } else {
                number = readCardModelList.size();
            }
        } else {
            number = readCardModelList.size();
        }

        for (int i = 0; i < number; i++) {
            final ReadCardModel readCardModel = readCardModelList.get(i);
            // Each row shows name, sex (1 as male, otherwise female), card number and birthday,
            // and its more icon opens a modify/delete popup.
            final View view = LayoutInflater.from(this).inflate(R.layout.item_identify_result, null);
            TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
            TextView sexTv = (TextView) view.findViewById(R.id.sex_tv);
            TextView cardNumberTv = (TextView) view.findViewById(R.id.card_number_tv);
            TextView birthTv = (TextView) view.findViewById(R.id.birth_tv);
            final ImageView moreIv = (ImageView) view.findViewById(R.id.more_iv);
            nameTv.setText(readCardModel.getName());
            sexTv.setText(readCardModel.getSex() == 1 ? getString(R.string.str_identify_male) : getString(R.string.str_identify_female));
            cardNumberTv.setText(readCardModel.getCardNo());
            birthTv.setText(readCardModel.getBirthDay());
            // The tag is the row index at the time the list was drawn. Modify reads it back from
            // the clicked icon.
            moreIv.setTag(i);
            moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View clickedView) {
                    View popView = LayoutInflater.from(IdentifyActivity.this).inflate(R.layout.popwindow_order_action, null);
                    Button modifyBtn = (Button) popView.findViewById(R.id.modify_btn);
                    Button deleteBtn = (Button) popView.findViewById(R.id.delete_btn);

                    // The popup is focusable, and it has a background and outside-touchable set so
                    // that a touch outside it dismisses it.
                    final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.showAsDropDown(moreIv);

                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                            // The model is removed from the list and the rows are drawn again, so
                            // each row's tag is its index once more.
                            mReadCardModelList.remove(readCardModel);
                            // At three or fewer records the collapse arrow is hidden, matching
                            // refreshListView, which then shows every row.
                            if (mReadCardModelList.size() <= 3) {
                                arrowIv.setVisibility(View.GONE);
                            }
                            totalTv.setText(String.format(getString(R.string.str_identify_people), mReadCardModelList.size()));
                            refreshListView(mReadCardModelList);
                        }
                    });
                    modifyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                            // Marks edit mode and loads the row's record into the form; the next
                            // save or continue writes back to that index.
                            mIsModify = true;
                            mModifyPostion = (Integer) clickedView.getTag();

                            refreshEditView(readCardModel);
                        }
                    });
                }
            });
            resultLly.addView(view);
        }
    }

    /**
     * Empties every form field, including the card type label. Until refreshEditView sets it
     * again, a saved record gets card type 2 and the ID watcher stops filling fields. The sex
     * radio buttons keep their last state.
     */
    private void resetData() {
        pingyingEt.setText("");
        nameEt.setText("");
        cardTypeTv.setText("");
        idNumberEt.setText("");
        birthdayTv.setText("");
        phoneEt.setText("");
    }

    /**
     * Validates in the order name, pinyin (only when shown), card number, birthday, ID length,
     * birthday length, phone. The first failure shows a toast, and for most fields moves focus to
     * the offending one, then returns null. On success it returns a filled record.
     */
    private ReadCardModel saveData() {
        ReadCardModel readCardModel = new ReadCardModel();
        String enName = pingyingEt.getText().toString().trim();
        String name = nameEt.getText().toString().trim();
        String cardType = cardTypeTv.getText().toString().trim();
        String cardNo = idNumberEt.getText().toString().trim();
        String birthDay = birthdayTv.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(name) || name.equals("null")) {
            nameEt.requestFocus();
            ToastUtil.showToast(this, getString(R.string.str_identify_name_null));
            readCardModel = null;
        } else if (mIsShowPinyin && (TextUtils.isEmpty(enName) || enName.equals("null"))) {
            pingyingEt.requestFocus();
            ToastUtil.showToast(this, getString(R.string.str_identify_pinyin_null));
            readCardModel = null;
        } else if (TextUtils.isEmpty(cardNo) || cardNo.equals("null")) {
            idNumberEt.requestFocus();
            ToastUtil.showToast(this, getString(R.string.str_identify_cardno_null));
            readCardModel = null;
        } else if (TextUtils.isEmpty(birthDay) || birthDay.equals("null")) {
            ToastUtil.showToast(this, getString(R.string.str_identify_birth_null));
            readCardModel = null;
        } else {
            readCardModel.setCardNo(cardNo);
            readCardModel.setName(name);
            if (cardType.equals(getString(R.string.str_identify_id_card))) {
                // Only the length is checked here; the checksum validation in the ID watcher is
                // used for auto-fill, not for acceptance.
                if (cardNo.length() != 18) {
                    idNumberEt.requestFocus();
                    ToastUtil.showToast(this, "请输入正确的身份证号");
                    return null;
                }
                readCardModel.setCardType(1);
            } else {
                readCardModel.setCardType(2);
            }
            // Any 10-character birthday text passes, such as "1990-01-05"; its content is not
            // parsed.
            if (birthDay.length() != 10) {
                ToastUtil.showToast(this, "请输入正确的出生日期");
                readCardModel = null;
            } else {
                readCardModel.setBirthDay(birthDay);
                if (maleRbtn.isChecked()) {
                    readCardModel.setSex(1);
                } else {
                    readCardModel.setSex(0);
                }
                readCardModel.setEnName(enName);

                if (!TextUtils.isEmpty(phone)) {
                    if (MatcherUtil.isMobilePhone(phone)) {
                        readCardModel.setPhone(phone);
                    } else {
                        phoneEt.requestFocus();
                        ToastUtil.showToast(this, "请输入正确的手机号");
                        readCardModel = null;
                    }
                }
            }
        }
        return readCardModel;
    }

    /**
     * Called by the birthday picker and passes the chosen date to display.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            display(year, monthOfYear, dayOfMonth);
        }
    };

    /**
     * 将选择的日期以 yyyy-MM-dd 格式显示在生日栏
     */
    public void display(int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 1 is added. For example, 1990, 0, 5 gives "1990-01-05",
        // the 10-character form that saveData accepts.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(year);
        stringBuffer.append("-");
        stringBuffer.append(String.format("%02d", monthOfYear + 1));
        stringBuffer.append("-");
        stringBuffer.append(String.format("%02d", dayOfMonth));
        birthdayTv.setText(stringBuffer);
    }
}
