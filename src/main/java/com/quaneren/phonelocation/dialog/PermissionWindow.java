/*
 * A full-width popup that shows a title and a content text, pinned to the top-start corner of the
 * hosting activity's window. Each constructor runs init, which inflates the layout, sizes and
 * configures the window and looks up the two text views. That means setTitle and setContent can be
 * called right after construction. show casts the stored Context to Activity, so callers must
 * build the popup from an Activity.
 */
package com.quaneren.phonelocation.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaneren.phonelocation.R;

public class PermissionWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Kept beyond construction because init inflates from it and show casts it to Activity to
     * reach the decor view.
     */
    private Context context;
    private View contentView;

    private TextView tvTitle;
    private TextView tvContent;

    public interface OnClickListener {

        void onItem1();

        void onItem2();

        void onEdit();

        void onDelete();
    }

    private OnClickListener onClickListener;

    /**
     * Returns this, so the listener can be set in a chain right after the constructor.
     */
    public PermissionWindow setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public PermissionWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public PermissionWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PermissionWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    @SuppressLint("InflateParams")
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the layout's root parameters are not applied; the popup's
        // own width and height, set below, decide the size.
        contentView = inflater.inflate(R.layout.popu_permission, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        //点击外面窗口不消失
        this.setOutsideTouchable(false);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable();
        this.setBackgroundDrawable(dw);

        // These lookups must run before setTitle or setContent, which dereference the fields
        // without a null check.
        tvTitle = contentView.findViewById(R.id.tvTitle);
        tvContent = contentView.findViewById(R.id.tvContent);
    }

    public void show() {
        // Shown on the activity's window, at the top-start corner with zero offsets; combined with
        // MATCH_PARENT width, it spans the top of the screen.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.START | Gravity.TOP, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, so any view routed here closes the popup whatever its id; the switch
        // has only a default branch.
        dismiss();
        switch (view.getId()) {
            default:
                break;
        }
    }

}
