/*
 * A dialog that shows the cached address and shares the cached location as a short link made by
 * the Baidu map SDK's ShareUrlSearch. init sizes the window, creates the search object with the
 * listener field, then reads the address and coordinates from CacheInteracter. A tap on share
 * shows a cancellable progress dialog and sends an asynchronous request. The result callback hides
 * the progress, then either passes the URL to PublicUtil.shareText or shows a retry message when
 * the URL is null. onStop destroys the search and hides any remaining progress.
 */
package com.quaneren.phonelocation.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.interacter.CacheInteracter;
import com.quaneren.phonelocation.util.DensityUtil;
import com.quaneren.phonelocation.util.PublicUtil;
import com.quaneren.phonelocation.util.T;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private String address;//地址
    /**
     * Read once in init, so the coordinates shared are the cached values at construction, not at
     * the time of the tap.
     */
    private LatLng textOverlayLatLng;

    private Context context;
    private ProgressDialog loadingDialog;
    private ShareUrlSearch mShareUrlSearch;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        init();
    }

    private void init() {
        // Touching outside cancels this dialog, unlike the privacy dialog.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        WindowManager.LayoutParams lp = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            lp = window.getAttributes();
        }
        if (lp != null) {
            // The width is the value from FirstProtocolDialog.getScreenWidth minus 40dp, which
            // leaves a 20dp gap on each side of the centered dialog.
            lp.width = FirstProtocolDialog.getScreenWidth(context) - DensityUtil.dp2px(40);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // This runs before the click handler is registered below, so mShareUrlSearch exists before
        // any share tap can reach shareUrl.
        initShare();

        //初始化控件
        TextView tvContent = findViewById(R.id.tvContent);
        CacheInteracter cacheInteracter = new CacheInteracter(context);
        address = cacheInteracter.getAddress();
        textOverlayLatLng = new LatLng(cacheInteracter.getLatitude(), cacheInteracter.getLongitude());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(address);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), address.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(builder);

        findViewById(R.id.share).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                share();
                break;
        }
    }

    private void share() {
        // The progress is shown before the request so it covers the asynchronous wait; passing
        // true lets the user cancel it with back.
        showProgress(context, "", "加载中...", true);
        shareUrl();
    }

    private void initShare() {
        mShareUrlSearch = ShareUrlSearch.newInstance();
        mShareUrlSearch.setOnGetShareUrlResultListener(listener);
    }

    /**
     * Field initializers run before the constructor body, so this is non-null when initShare
     * registers it.
     */
    OnGetShareUrlResultListener listener = new OnGetShareUrlResultListener() {

        @Override
        public void onGetPoiDetailShareUrlResult(ShareUrlResult shareUrlResult) {

        }

        @Override
        public void onGetLocationShareUrlResult(ShareUrlResult shareUrlResult) {
            // The progress is hidden before the null check, so it closes on both the failure and
            // the success path.
            hideProgress();
            String shortUrl = shareUrlResult.getUrl();
            if (shortUrl == null) {
                T.show(context, "转换分享地址为空，请重试", Toast.LENGTH_SHORT);
                return;
            }
            // The shared text is the fixed label plus the short URL.
            PublicUtil.shareText(context, "分享位置", "分享位置：" + shortUrl);
        }

        @Override
        public void onGetRouteShareUrlResult(ShareUrlResult shareUrlResult) {
        }
    };

    public void shareUrl() {
        // Only the location varies; the name and snippet are the same fixed label on every
        // request.
        LocationShareURLOption option = new LocationShareURLOption()
                .location(textOverlayLatLng)
                .name("分享位置")
                .snippet("分享位置");
        mShareUrlSearch.requestLocationShareUrl(option);
    }

    private void showProgress(Context mContext, String title, String msg, boolean isCancel) {
        // The progress dialog is created once and reused; the isShowing check below keeps repeated
        // taps from calling show on a dialog already on screen.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mContext);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(isCancel);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        // The SDK search object is released when the dialog stops, and hiding the progress keeps
        // it from staying on screen after the dialog is gone.
        if (mShareUrlSearch != null) {
            mShareUrlSearch.destroy();
        }
        hideProgress();
        super.onStop();
    }

}
