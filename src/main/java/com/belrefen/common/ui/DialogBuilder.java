package com.belrefen.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部列表选择框的构建器: 一组选项加一个取消按钮, 以 DialogFragment 从底部弹出
 */
public class DialogBuilder {

    public interface Listener {

        /**
         * 点选了第 position 个选项 (不含取消按钮)
         */
        void onDialogClick(DialogBuilder builder, int position);

        /**
         * 选择框显示 (true) 或关闭 (false)
         */
        void onDialogStateChanged(DialogBuilder builder, boolean shown);
    }

    private final FragmentManager fragmentManager;

    private boolean cancelable = true;

    private String cancelText;

    private String[] items;

    private Listener listener;

    private SheetFragment fragment;

    private DialogBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static DialogBuilder create(Activity activity, FragmentManager fragmentManager) {
        return new DialogBuilder(fragmentManager);
    }

    /**
     * 点击外部或返回键能否关闭
     */
    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public DialogBuilder setItems(String[] items) {
        this.items = items;
        return this;
    }

    public DialogBuilder setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        fragment = new SheetFragment();
        fragment.builder = this;
        fragment.setCancelable(cancelable);
        fragment.show(fragmentManager, "DialogBuilder");
        if (listener != null) {
            listener.onDialogStateChanged(this, true);
        }
    }

    public void dismiss() {
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * 选项与取消按钮, 从上到下排列
     */
    View createContent(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int margin = (int) (8 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                final int position = i;
                TextView item = createButton(context, items[i], 0xff333333);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onDialogClick(DialogBuilder.this, position);
                        }
                    }
                });
                root.addView(item);
            }
        }
        if (cancelText != null) {
            TextView cancel = createButton(context, cancelText, 0xff999999);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = margin;
            root.addView(cancel, lp);
        }
        return root;
    }

    private TextView createButton(Context context, String text, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(0xffffffff);
        int padding = (int) (12 * density);
        button.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = 1;
        button.setLayoutParams(lp);
        return button;
    }

    void onDismissed() {
        fragment = null;
        if (listener != null) {
            listener.onDialogStateChanged(this, false);
        }
    }

    /**
     * 承载选择框的 DialogFragment; 重建后没有 builder, 直接关闭
     */
    public static class SheetFragment extends DialogFragment {

        DialogBuilder builder;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (builder == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return dialog;
            }
            dialog.setContentView(builder.createContent(getActivity()));
            dialog.setCanceledOnTouchOutside(builder.cancelable);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (builder != null) {
                builder.onDismissed();
                builder = null;
            }
        }
    }
}
