package com.belrefen.util.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * CustDialogActivity 的对话框根视图 (id gp_root): 显示 Intent 中的文字与按钮,
 * 按钮点击经 {@link DialogCallback} 回报后关闭所在页面。
 * <p>
 * Intent 参数: "TYPE" 对话框类型, "TXT" 内容, "BTN_YES" 确定按钮文字, "BTN_NO" 取消按钮文字
 * (没有时隐藏取消按钮)。
 */
public class DefaultDialogView extends FrameLayout implements View.OnClickListener {

    /** 点击确定 */
    public static final int EVENT_YES = -1021;

    /** 点击取消 */
    public static final int EVENT_NO = -1023;

    private static int sCount;

    /** 每个实例不同, 用来辨认当前显示的是哪一个对话框 */
    public final int tag = ++sCount;

    private int type;

    private DialogCallback callback;

    private long callbackTime;

    private View confirmButton;

    private View cancelButton;

    public DefaultDialogView(Context context) {
        super(context);
    }

    public DefaultDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(Intent intent) {
        type = intent.getByteExtra("TYPE", (byte) 0);
        TextView msgText = (TextView) findViewById(R.id.dialog_msg_text);
        if (msgText != null) {
            msgText.setText(intent.getStringExtra("TXT"));
        }
        confirmButton = findViewById(R.id.dialog_confirm);
        if (confirmButton != null) {
            String yes = intent.getStringExtra("BTN_YES");
            if (!TextUtils.isEmpty(yes) && confirmButton instanceof TextView) {
                ((TextView) confirmButton).setText(yes);
            }
            confirmButton.setOnClickListener(this);
        }
        cancelButton = findViewById(R.id.dialog_cancel);
        if (cancelButton != null) {
            String no = intent.getStringExtra("BTN_NO");
            if (TextUtils.isEmpty(no)) {
                cancelButton.setVisibility(View.GONE);
            } else {
                if (cancelButton instanceof TextView) {
                    ((TextView) cancelButton).setText(no);
                }
                cancelButton.setOnClickListener(this);
            }
        }
    }

    /**
     * @param callback 按钮回调, 可为 null
     * @param time     回调登记的时间, 随回调一起交回
     */
    public void bindCallback(DialogCallback callback, long time) {
        this.callback = callback;
        this.callbackTime = time;
    }

    /**
     * 把所在窗口的标志与 flagMask 相与, 例如 ~FLAG_FULLSCREEN (-1025) 去掉全屏
     */
    public void applyStyle(int flagMask) {
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags &= flagMask;
        window.setAttributes(attrs);
    }

    /**
     * 只有带按钮的对话框能用返回键关闭; 加载与等待框要由代码关闭
     */
    public boolean canClose() {
        return confirmButton != null || cancelButton != null;
    }

    public void pause() {
        clearAnimation();
    }

    public void release() {
        callback = null;
    }

    @Override
    public void onClick(View v) {
        int event = v == confirmButton ? EVENT_YES : EVENT_NO;
        DialogCallback call = callback;
        callback = null;
        ((Activity) getContext()).finish();
        if (call != null) {
            call.onExamEvent(event, type, callbackTime);
        }
    }
}
