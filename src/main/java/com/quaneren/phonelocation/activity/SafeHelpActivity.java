/*
 * Shows a list of emergency help categories read from the bundled safehelp.json asset and lets the
 * user dial a listed number. initView builds the views, then the adapter, then loads the data, so
 * the adapter exists before setDatas is called. Tapping a number requests the call permission and
 * dials only if it is granted. The permission subscription is kept so onDestroy can dispose it.
 */
package com.quaneren.phonelocation.activity;

import android.Manifest;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.adapter.SafeHelpAdapter;
import com.quaneren.phonelocation.bean.SafeHelpModel;
import com.quaneren.phonelocation.util.PublicUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SafeHelpActivity extends BaseActivity {
    private RecyclerView recycler;
    private SafeHelpAdapter safeHelpAdapter;
    private List<SafeHelpModel> list;

    @Override
    protected void initView() {
        initViews();
        initAdapter();
        getData();
    }

    private void initViews() {
        recycler = findViewById(R.id.recycler);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }

    private void initAdapter() {
        safeHelpAdapter = new SafeHelpAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(safeHelpAdapter);
        safeHelpAdapter.setSafePhoneListener(new SafeHelpAdapter.SafePhoneListener() {
            @Override
            public void onPhoneClick(String phone) {
                // Each tap replaces the stored Disposable, so only the most recent request is
                // disposed in onDestroy; a denied permission does nothing.
                subscribe = new RxPermissions(SafeHelpActivity.this).request(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            PublicUtil.startCallPhone(SafeHelpActivity.this, phone);
                        }
                    }
                });
            }
        });
    }

    private void getData() {
        //读取本地安全求助数据
        String json = PublicUtil.readAssets(this, "safehelp.json");
        // An empty asset or a null parse result leaves the list empty.
        if (!TextUtils.isEmpty(json)) {
            SafeHelpModel model = new Gson().fromJson(json, SafeHelpModel.class);
            if (model != null) {
                safeHelpAdapter.setDatas(model.getSafehelp().getCategoryList());
            }
        }
    }

    Disposable subscribe;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribe != null) {
            subscribe.dispose();
        }

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_safe_help;
    }


}
