/*
 * Asks the user to fill in the middle of up to three text segments and posts the completed string.
 * The constructor splits holeText on "|". For each segment, initView shows its first two
 * characters and everything from index 4 on, puts the segment lengths and texts into the hint, and
 * reveals groups two and three only when there are that many segments. On confirm, each segment's
 * characters at indexes 2 and 3 are replaced by what was typed in the matching field. The segments
 * are then joined back with "|" and posted on RxBus under requestCode. Every segment must hold at
 * least four characters, or substring throws.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class PickHoleDialog implements EventCallback {
    private Dialog dialog;
    private Context context;
    private int requestCode;
    private View contentView;
    private TextView hintText;
    LinearLayout group1Layout;
    TextView name1Text;
    TextView value1Text;
    EditText edit1;
    LinearLayout group2Layout;
    TextView name2Text;
    TextView value2Text;
    EditText edit2;
    LinearLayout group3Layout;
    TextView name3Text;
    TextView value3Text;
    EditText edit3;
    private TextView sureButton;
    private TextView cancelButton;
    /**
     * The unsplit text as passed in; only holes is read afterwards.
     */
    String holeText;
    /**
     * Segments of holeText. String.split drops trailing empty entries, so "AB12CD|" yields one
     * segment.
     */
    String[] holes;
    public PickHoleDialog(Context context, String holeText, int requestCode) {
        this.context = context;
        this.holeText= holeText;
        this.requestCode = requestCode;
        // Must run before initView, which reads holes; the pipe is escaped because split takes a
        // regular expression, where a bare "|" would split between every character. A null
        // holeText throws here.
        holes=holeText.split("\\|");
        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_pick_hole, null);
        hintText = contentView.findViewById(R.id.dialog_pick_hole_content_hint);
        group1Layout= contentView.findViewById(R.id.dialog_pick_hole_layout1);
        name1Text= contentView.findViewById(R.id.dialog_pick_hole_tv1);
        value1Text= contentView.findViewById(R.id.dialog_pick_hole_tv2);
        edit1= contentView.findViewById(R.id.dialog_pick_hole_edit1);
        group2Layout= contentView.findViewById(R.id.dialog_pick_hole_layout2);
        name2Text= contentView.findViewById(R.id.dialog_pick_hole_tv3);
        value2Text= contentView.findViewById(R.id.dialog_pick_hole_tv4);
        edit2= contentView.findViewById(R.id.dialog_pick_hole_edit2);
        group3Layout= contentView.findViewById(R.id.dialog_pick_hole_layout3);
        name3Text= contentView.findViewById(R.id.dialog_pick_hole_tv5);
        value3Text= contentView.findViewById(R.id.dialog_pick_hole_tv6);
        edit3= contentView.findViewById(R.id.dialog_pick_hole_edit3);
        sureButton = contentView.findViewById(R.id.dialog_check_shopkeeper_sure);
        cancelButton = contentView.findViewById(R.id.dialog_check_shopkeeper_cancel);
        ViewStyleUtils.applyStyle(contentView, 0, 0, R.dimen.margin_4, R.color.color_ffffff);

        // Only counts 1 to 3 are handled; for any other count none of the name, value or hint
        // texts are set here.
        int count = holes.length;
        String hint;String name;String value;
        // For one segment "AB12CD" the name is "AB" and the value is "CD", and length 6 plus the
        // pair formatted by shopkeeper_name4 fill pick_hole_hint1; the characters "12" appear
        // nowhere in the dialog.
        if(count==1){
            String hole =holes[0];
            int length=hole.length();
            name=hole.substring(0,2);
            value=hole.substring(4,length);
            hint = UiUtils.getFormattedString(R.string.pick_hole_hint1, length, UiUtils.getFormattedString(R.string.shopkeeper_name4,name, value));
            hintText.setText(hint);
            name1Text.setText(name);
            value1Text.setText(value);
        }else if(count==2){
            String hole =holes[0];
            int length=hole.length();
            name=hole.substring(0,2);
            value=hole.substring(4,length);
            String selected1 = UiUtils.getFormattedString(R.string.shopkeeper_name4,name, value);
            name1Text.setText(name);
            value1Text.setText(value);
           String hole2 =holes[1];
            int length2=hole2.length();
            String name2=hole2.substring(0,2);
            String value2=hole2.substring(4,length2);
            String selected2 = UiUtils.getFormattedString(R.string.shopkeeper_name4,name2, value2);
            hint=UiUtils.getFormattedString(R.string.pick_hole_hint2, length, selected1, length2, selected2);
            hintText.setText(hint);
            name2Text.setText(name2);
            value2Text.setText(value2);
            group2Layout.setVisibility(View.VISIBLE);
        }else if(count==3){
            String hole =holes[0];
            int length=hole.length();
            name=hole.substring(0,2);
            value=hole.substring(4,length);
            String selected1 = UiUtils.getFormattedString(R.string.shopkeeper_name4,name, value);
            name1Text.setText(name);
            value1Text.setText(value);

            String hole2 =holes[1];
            int length2=hole2.length();
            String name2=hole2.substring(0,2);
            String value2=hole2.substring(4,length2);
            String selected2 = UiUtils.getFormattedString(R.string.shopkeeper_name4,name2, value2);
            name2Text.setText(name2);
            value2Text.setText(value2);

            String hole3 =holes[2];
            int length3=hole3.length();
            String name3=hole3.substring(0,2);
            String value3=hole3.substring(4,length3);
            String selected3 = UiUtils.getFormattedString(R.string.shopkeeper_name4,name3, value3);
            name3Text.setText(name3);
            value3Text.setText(value3);

            hint=UiUtils.getFormattedString(R.string.pick_hole_hint3, length, selected1, length2, selected2, length3, selected3);
            hintText.setText(hint);
            group2Layout.setVisibility(View.VISIBLE);
            group3Layout.setVisibility(View.VISIBLE);
        }
        // Sure and cancel clicks arrive in onEvent keyed by their view ids.
        ClickBinder.bindClick(sureButton, this);
        ClickBinder.bindClick(cancelButton, this);
    }
    public void lockCancel() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }
    public void hideCancelButton() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }
    public void showDialog() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            // Width is the screen width minus margin_30 per side; height wraps the content.
            window.setLayout(SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_30) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable ex) {
            // Show failures go to CrashHandler instead of the caller.
            CrashHandler.getInstance().handleCrash(ex, "PickHoleDialog->showDialog()", false);
        }
    }

    public boolean isDialogShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable ex) {
            CrashHandler.getInstance().handleCrash(ex, "PickHoleDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onEvent(int eventId, Object event) {
        switch (eventId) {
            case R.id.dialog_check_shopkeeper_cancel:
                dismissDialog();
                break;
            case R.id.dialog_check_shopkeeper_sure:
                // The first field is required for every count; an empty one shows a toast and
                // keeps the dialog open.
                String number1 = edit1.getText().toString();
                if (StringUtils.isEmpty(number1)) {
                    ToastUtils.show(R.string.pick_hole_content_hint1);
                    return;
                }
                // 用输入内容替换每段的第3、4位，多段以"|"拼接
                String newhole = holes[0];
                int length=newhole.length();
                String name=newhole.substring(0,2);
                String value=newhole.substring(4,length);
                // Input is inserted as typed, whatever its length: "AB12CD" with "xy" becomes
                // "ABxyCD", and with "x" becomes "ABxCD".
                newhole=name +number1+value;
                // For counts other than 2 or 3, only the rebuilt first segment is posted.
                int count = holes.length;
                // Fields are checked in order, so an empty second field returns before the third
                // is read.
                if(count==2){
                    String number2 = edit2.getText().toString();
                    if (StringUtils.isEmpty(number2)) {
                        ToastUtils.show(R.string.pick_hole_content_hint2);
                        return;
                    }
                    String hole2 =holes[1];
                    int length2=hole2.length();
                    String name2=hole2.substring(0,2);
                    String value2=hole2.substring(4,length2);
                    String newhole2=name2 +number2+value2;
                    newhole =newhole+"|"+newhole2;

                }else if(count ==3){
                    String number2 = edit2.getText().toString();
                    if (StringUtils.isEmpty(number2)) {
                        ToastUtils.show(R.string.pick_hole_content_hint2);
                        return;
                    }
                    String hole2 =holes[1];
                    int length2=hole2.length();
                    String name2=hole2.substring(0,2);
                    String value2=hole2.substring(4,length2);
                    String newhole2=name2 +number2+value2;
                    newhole =newhole+"|"+newhole2;


                    // The second segment has already been appended to newhole here, but the early
                    // return discards it, so nothing partial is posted.
                    String number3 = edit3.getText().toString();
                    if (StringUtils.isEmpty(number3)) {
                        ToastUtils.show(R.string.pick_hole_content_hint3);
                        return;
                    }
                    String hole3 =holes[2];
                    int length3=hole3.length();
                    String name3=hole3.substring(0,2);
                    String value3=hole3.substring(4,length3);
                    String newhole3=name3 +number3+value3;
                    newhole =newhole+"|"+newhole3;
                }
                // Unlike cancel, this path does not call dismissDialog, so the dialog stays
                // showing after the post.
                RxBus.getDefault().post(requestCode, newhole);
                break;
        }
    }
}
