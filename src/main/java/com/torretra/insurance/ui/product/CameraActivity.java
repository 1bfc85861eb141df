/*
 * Runs a capture-and-recognise loop: the system camera writes a JPEG into one cache file,
 * onActivityResult decodes and downsizes it, re-encodes it and sends it as base64 through
 * CardReadBiz, and the CardReadEvent answer either returns the result to the caller or leaves the
 * reason on screen for another try. The progress dialog spans from the request to that event, and
 * mPhotoFile must be set before any capture starts.
 */
package com.torretra.insurance.ui.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torretra.insurance.R;
import com.torretra.insurance.bean.IdCardReadRequest;
import com.torretra.insurance.bean.ReadCardModel;
import com.torretra.insurance.biz.CardReadBiz;
import com.torretra.insurance.event.CardReadEvent;
import com.torretra.insurance.ui.BaseFragmentActivity;
import com.torretra.insurance.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 证件识别：用系统相机拍证件，照片以 base64 交给 CardReadBiz。识别成功后把 ReadCardModel 放在 "value"，
 * 连同调用方给的 "isShowPinyin" 返回 RESULT_OK；失败时显示原因，可以重拍。
 */
public class CameraActivity extends BaseFragmentActivity {

    /**
     * Matched in onActivityResult; results carrying any other request code are ignored.
     */
    private static final int REQUEST_CAMERA = 1;

    @BindView(R.id.photo_iv)
    ImageView photoIv;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    /**
     * Read when the photo comes back, not when the camera opens, so switching it before the result
     * arrives still counts.
     */
    @BindView(R.id.passport_rbtn)
    RadioButton passportRbtn;

    /**
     * One fixed file reused for every shot; recomputed in onCreate, so it still names the same
     * file after recreation.
     */
    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        mTitleTv.setText("证件识别");
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPhotoFile = new File(getCacheDir(), "card.jpg");
        if (savedInstanceState == null) {
            // Opens the camera only on first creation; after recreation, for example while the
            // camera was open, the pending result still arrives here.
            takePhoto();
        }
    }

    private void takePhoto() {
        // Deleting first lets the length check in onActivityResult tell a freshly written photo
        // from a leftover, since a missing file has length 0.
        mPhotoFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 相机应用通过 FileProvider 写入 cache 目录下的 card.jpg
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPhotoFile));
        // Lets the camera app write through the content URI that FileProvider hands out.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @OnClick(R.id.take_btn)
    public void onClick() {
        takePhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the screen as it was; take_btn opens the camera again.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        if (mPhotoFile.length() > 0) {
            // 大照片先按比例缩小，长边约 1600 像素以内
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPhotoFile.getPath(), options);
            // Example: a 4000 x 3000 photo gives 4000 / 1600 = 2 and decodes at 2000 x 1500; any
            // long side under 3200 gives 1, full size. The decoder rounds other values down to a
            // power of two, so 5000 wide gives 3 but decodes as 2.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1600);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(mPhotoFile.getPath(), options);
        } else if (data != null && data.getExtras() != null) {
            // 相机应用没有写文件时，用它返回的缩略图
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) {
            msgTv.setText("没有拿到照片，请重新拍摄");
            return;
        }
        photoIv.setImageBitmap(bitmap);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The bytes sent are this quality-80 re-encode of the possibly downsized bitmap, not the
        // file the camera wrote.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

        IdCardReadRequest request = new IdCardReadRequest();
        // 1 身份证，2 护照（与 ReadCardModel、IdentifyActivity 的 cardType 一致）
        request.setCardType(passportRbtn.isChecked() ? 2 : 1);
        // NO_WRAP keeps the base64 on one line, with no inserted newlines.
        request.setPicData(Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP));
        // Clears the previous failure reason before the new attempt.
        msgTv.setText("");
        // Stays up until a CardReadEvent comes back and dismisses it.
        showDialog();
        CardReadBiz.getInstance().cardRead(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CardReadEvent event) {
        // Any CardReadEvent posted while this screen is registered lands here and closes the
        // dialog, whichever request it answers.
        dismissDialog();
        ReadCardModel readCardModel = event.getReadCardModel();
        // 请求成功但没有读出证件号（Data 的 Status/Msg 说明原因）也算识别失败
        if (event.isSuccess() && !TextUtils.isEmpty(readCardModel.getCardNo())) {
            Intent intent = new Intent();
            intent.putExtra("value", readCardModel);
            // Echoes the caller's flag, false if it was absent, back with the result.
            intent.putExtra("isShowPinyin", getIntent().getBooleanExtra("isShowPinyin", false));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // A request that worked but found no card number takes its reason from readCardModel,
            // otherwise from the event; it stays in msgTv while the user retakes.
            String msg = event.isSuccess() ? readCardModel.getMsg() : event.getMsg();
            msgTv.setText(msg);
            ToastUtil.showToast(this, msg);
        }
    }
}
