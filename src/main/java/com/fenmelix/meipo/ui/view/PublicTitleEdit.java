/*
 * Labelled input row with a hint TextView on the left and an EditText on the right, both found
 * after inflation. The styling setters take resource ids and skip any argument of 0. The drawable
 * setters are the exception: they always replace the drawable, so 0 removes it. Input rules go to
 * InputUtil.setNumericInputFilter, and getRightEt exposes the EditText for listeners or for
 * reading the input.
 */
package com.fenmelix.meipo.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.util.InputUtil;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.UiUtils;

public class PublicTitleEdit extends LinearLayout {

    TextView hintText;
    EditText editText;

    public PublicTitleEdit(@NonNull Context context) {
        super(context);
    }

    public PublicTitleEdit(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PublicTitleEdit(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintText = findViewById(R.id.public_title_edit_hint);
        editText = findViewById(R.id.public_title_edit_et);
    }

    /**
     * @param start 左方向图片
     * @param dp    左图片的间距值，传0则无间距
     */
    public void setLeftDrawables(int start, int dp) {
        // Only the start drawable is set, so any top, end or bottom drawable on the hint is
        // cleared.
        hintText.setCompoundDrawablesWithIntrinsicBounds(start, 0, 0, 0);
        if (dp != 0) {
            hintText.setCompoundDrawablePadding(SystemUtil.getDimenPixelOffset(dp));
        }
    }

    /**
     * A 0 for either argument leaves that attribute as it is.
     */
    public void setLeftTextStyle(int sizeRes, int colorRes) {
        if (sizeRes != 0) {
            UiUtils.setTextSizeFromDimen(hintText, sizeRes);
        }
        if (colorRes != 0) {
            hintText.setTextColor(UiUtils.getColor(colorRes));
        }
    }

    public void setLeftTvText(String text) {
        hintText.setText(text);
    }

    /**
     * @param end 右方向图片
     * @param dp  右图片的间距值，传0则无间距
     */
    public void setRightDrawables(int end, int dp) {
        // Only the end drawable is set, so the other sides of the EditText lose their drawables.
        // dp 0 keeps the current drawable padding.
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, end, 0);
        if (dp != 0) {
            editText.setCompoundDrawablePadding(SystemUtil.getDimenPixelOffset(dp));
        }
    }

    /**
     * colorHintId colors the placeholder shown while the field is empty, and colorId colors the
     * typed text. Each argument left at 0 keeps its current value.
     */
    public void setRightEtStyle(int sizeRes, int colorHintId, int colorId) {
        if (sizeRes != 0) {
            UiUtils.setTextSizeFromDimen(editText, sizeRes);
        }
        if (colorHintId != 0) {
            editText.setHintTextColor(UiUtils.getColor(colorHintId));
        }
        if (colorId != 0) {
            editText.setTextColor(UiUtils.getColor(colorId));
        }
    }

    public void setRrightEtGravity(int gravity) {
        editText.setGravity(gravity);
    }

    public void setRrightEtHint(String hint) {
        editText.setHint(hint);
    }

    public void setRrightEtText(String s) {
        editText.setText(s);
    }

    /**
     * 设置输入类型
     *
     * @param type       类型
     * @param inputRange 过滤字符
     * @param length     长度
     * @param numRange   对小数点位数的设定
     */
    public void setRightEtInput(int type, char[] inputRange, int length, boolean numRange) {
        // All four arguments go to InputUtil unchanged, and this method applies no checks of its
        // own.
        InputUtil.setNumericInputFilter(editText, type, inputRange, length, numRange);
    }

    public EditText getRightEt(){
        return editText;
    }

}
