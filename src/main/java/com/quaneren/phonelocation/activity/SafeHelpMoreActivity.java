/*
 * Shows the full list of entries for one help category passed in by startIntent, with the category
 * name as the title. Tapping an entry dials its number once the call permission is granted.
 * initView reads the extras first because initViews puts the category into the title and
 * initAdapter hands the list to the adapter. The permission request is kept as a Disposable and
 * disposed in onDestroy.
 */
package com.quaneren.phonelocation.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneren.phonelocation.R;
import com.quaneren.phonelocation.adapter.SafeHelpMoreAdapter;
import com.quaneren.phonelocation.bean.SafeHelpModel;
import com.quaneren.phonelocation.util.PublicUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SafeHelpMoreActivity extends BaseActivity {
    private RecyclerView recycler;
    private SafeHelpMoreAdapter safeHelpAdapter;
    private List<SafeHelpModel.SafehelpBean.CategoryListBean.CategoryBean.ListBean> bean;

    /**
     * The list is cast to ArrayList for the Intent, so callers must pass an ArrayList of
     * Parcelable items or the cast fails. The keys "list" and "category" must match the ones read
     * in initExtras.
     */
    public static void startIntent(Context context, List<SafeHelpModel.SafehelpBean.CategoryListBean.CategoryBean.ListBean> bean, String category) {
        Intent intent = new Intent(context, SafeHelpMoreActivity.class);
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) bean);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    private String category;

    @Override
    protected void initView() {
        initExtras();
        initViews();
        initAdapter();
    }

    private void initExtras() {
        if (getIntent() != null) {
            // Without the "list" extra, bean is null and the adapter is left with no data; a
            // missing category gives an empty title.
            bean = getIntent().getParcelableArrayListExtra("list");
            category = getIntent().getStringExtra("category");
        }
    }

    private TextView tvTitle;

    private void initViews() {
        recycler = findViewById(R.id.recycler);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(category);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }

    private void initAdapter() {

        safeHelpAdapter = new SafeHelpMoreAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(safeHelpAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Adds a line between rows, matching the vertical layout.
        recycler.addItemDecoration(dividerItemDecoration);
        safeHelpAdapter.setSafePhoneListener(new SafeHelpMoreAdapter.SafePhoneListener() {
            @Override
            public void onPhoneClick(String phone) {
                // Each tap replaces the stored Disposable, so only the latest is disposed on
                // destroy; a refused permission places no call.
                subscribe = new RxPermissions(SafeHelpMoreActivity.this).request(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            PublicUtil.startCallPhone(SafeHelpMoreActivity.this, phone);
                        }
                    }
                });
            }
        });
        if (bean != null) {
            safeHelpAdapter.setDatas(bean);
        }

    }

    private Disposable subscribe;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribe != null) {
            subscribe.dispose();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_safe_help_more;
    }
}
