// Stand-in for TitleBar (com.hjq.bar.TitleBar, library not served here): a small real title bar
// with a back view on the left, the title in the middle and an optional icon on the right.
// Written in Java so Kotlin callers may use both getTitle() and the property form (title, leftView).
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    /**
     * Only left clicks are reported in this stub; the library's listener also has onTitleClick and
     * onRightClick.
     */
    public interface OnTitleBarListener {
        default void onLeftClick(TitleBar titleBar) {}
    }

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    /**
     * This stub ignores XML attributes such as the title, while the library's TitleBar reads them.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(12);
        setMinimumHeight(dp(48));
        leftView = add(Gravity.START | Gravity.CENTER_VERTICAL, padding);
        leftView.setText("返回");
        leftView.setOnClickListener(view -> {
            if (listener != null) listener.onLeftClick(this);
        });
        titleView = add(Gravity.CENTER, padding);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine();
        rightView = add(Gravity.END | Gravity.CENTER_VERTICAL, padding);
    }

    private TextView add(int gravity, int padding) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public TitleBar setRightIcon(Drawable drawable) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public TextView getLeftView() {
        return leftView;
    }
}
