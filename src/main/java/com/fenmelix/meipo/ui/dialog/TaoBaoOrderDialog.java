/*
 * Shows a centered dialog where the user can paste a code from the clipboard and confirm it, then
 * publishes the confirmed code on the default RxBus under the event type given at construction.
 * The constructor builds the Dialog and its views right away, so show can be called directly after
 * it. orderCode starts as the constructor value and is replaced on each paste. Confirming posts
 * whatever it holds at that moment and then closes the dialog.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.rxbus.RxBus;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ViewStyleUtils;

public class TaoBaoOrderDialog implements EventCallback {

    private Dialog dialog;
    private View view;
    private Context context;
    private TextView orderCodeText;
    private TextView pasteText;
    private TextView getText;
    private TextView cancelText;
    private TextView sureText;

    /**
     * This is the value posted on confirm. The paste handler overwrites it, and the text view
     * shows it only after a paste.
     */
    String orderCode;
    int eventType;

    public TaoBaoOrderDialog(Context context, String orderCode, int eventType) {
        this.context = context;
        this.orderCode = orderCode;
        this.eventType = eventType;

        initViews();
    }

    private void initViews() {
        dialog=new Dialog(context,R.style.dialogTancStyle);
        view = LinearLayout.inflate(context, R.layout.dialog_taobao_order, null);

        orderCodeText = view.findViewById(R.id.dialog_taobao_order_tv);
        pasteText = view.findViewById(R.id.dialog_taobao_order_paste);
        getText = view.findViewById(R.id.dialog_taobao_order_get);
        cancelText = view.findViewById(R.id.dialog_taobao_order_cancel);
        sureText = view.findViewById(R.id.dialog_taobao_order_sure);

        ViewStyleUtils.applyStyle(view, 0, 0, R.dimen.margin_4, R.color.color_ffffff);
        ViewStyleUtils.applyStyle(pasteText, R.dimen.margin_1, R.color.color_ec333c, R.dimen.margin_2, 0);

        ClickBinder.bindSlowClick(pasteText, this);
        ClickBinder.bindSlowClick(getText, this);
        ClickBinder.bindSlowClick(cancelText, this);
        ClickBinder.bindSlowClick(sureText, this);
    }

    public void makeNonCancelable() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    public void show() {
        try {
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // Width is the screen width minus the margin_30 dimension on each side, and height
            // follows the content. For example, a 1080 px screen with a 90 px margin gives 1080 -
            // 180 = 900 px.
            window.setLayout(SystemUtil.getScreenWidth() - 2 * SystemUtil.getDimenPixelOffset(R.dimen.margin_30), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleCrash(e, "ModifTaoBaoOrderDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }



    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().handleCrash(e, "ModifTaoBaoOrderDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onEvent(int id, Object data) {
        // Each paste replaces both the stored code and the shown text with the current clipboard
        // contents, so the last paste before confirm is the one sent.
        if (id == R.id.dialog_taobao_order_paste) {
            orderCode = StringUtils.getClipboardText(context);
            orderCodeText.setText(orderCode);

        } else if(id == R.id.dialog_taobao_order_get) {
            // the "get" button has no action here

        } else if (id == R.id.dialog_taobao_order_cancel) {
            dismiss();

        } else if (id == R.id.dialog_taobao_order_sure) {
            // Subscribers registered for eventType receive the code as the payload. It is posted
            // before the dialog closes.
            RxBus.getDefault().post(eventType, orderCode);
            dismiss();
        }
    }

}
