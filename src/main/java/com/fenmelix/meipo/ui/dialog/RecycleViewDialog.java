/*
 * Hosts a list supplied by the caller in a dialog that sits at the bottom of the screen by
 * default. After construction the caller configures it with setTitle, setCompactStyle,
 * setLayoutManager, addItemDecoration, setAdapter and optionally updateHeight, then calls
 * showDialog. showDialog reads the stored gravity and height at that moment, so changes to either
 * made after showing take effect only on the next showDialog. The cancel button is the only
 * control bound to onEvent, and it only dismisses.
 */
package com.fenmelix.meipo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.view.OrientedDividerDecoration;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.ui.widget.GloriousRecyclerView;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ViewStyleUtils;
import com.fenmelix.meipo.view.ClickBinder;

public class RecycleViewDialog implements EventCallback {

    private Dialog dialog;
    private Context context;
    private View contentView;
    TextView titleText;
    GloriousRecyclerView recyclerView;
    private TextView cancelButton;
    /**
     * Window gravity read by showDialog; it stays BOTTOM until setCompactStyle(true) switches it.
     */
    int gravity = Gravity.BOTTOM;
    /**
     * Zero means the window height wraps the content; updateHeight replaces it with a fixed pixel
     * value.
     */
    int height = 0;

    public RecycleViewDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_recyclerview, null);
        titleText = contentView.findViewById(R.id.dialog_recyclerview_title);
        recyclerView = contentView.findViewById(R.id.public_recyclerview_rv);
        cancelButton = contentView.findViewById(R.id.dialog_exit_cancel);
        // Only the cancel button is styled here; title and list styling comes from
        // setCompactStyle.
        ViewStyleUtils.applyStyle(cancelButton, 0, 0, R.dimen.margin_10, R.color.color_ffffff);
        ClickBinder.bindClick(cancelButton, this);
    }

    /**
     * Sets the title from a string resource and makes the title view visible.
     */
    public void setTitle(int titleRes) {
        titleText.setText(titleRes);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * True centers the dialog vertically and styles title and list as separate blocks with
     * different colors. False styles only the list and leaves gravity as it is, so calling false
     * after true does not restore BOTTOM.
     */
    public void setCompactStyle(boolean compact) {
        if (compact) {
            gravity = Gravity.CENTER_VERTICAL;
            ViewStyleUtils.applyStyle(titleText, 0, 0, R.dimen.margin_10, R.dimen.margin_10, 0, 0, R.color.color_dedede);
            ViewStyleUtils.applyStyle(recyclerView, 0, 0, 0, 0, R.dimen.margin_10, R.dimen.margin_10 , R.color.color_ffffff);
        } else {
            ViewStyleUtils.applyStyle(recyclerView, 0, 0, R.dimen.margin_10, R.color.color_ffffff);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Fixed size lets RecyclerView skip a relayout of itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layout);
    }

    public void addItemDecoration(OrientedDividerDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void lockCancel() {
        if (dialog != null)
            dialog.setCancelable(false);
    }

    /**
     * Half the screen height, e.g. 1920 px gives 960 px; nothing here resets it to zero, so once
     * called the dialog keeps a fixed height.
     */
    public void updateHeight() {
        height = SystemUtil.getScreenHeight() / 2;
    }

    public void showDialog() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            // Uses margin_10 per side, narrower than the other dialogs; e.g. a 1080 px screen and
            // a 30 px margin give 1020 px.
            int width = SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_10) * 2;
            // A height set by updateHeight fixes the window size; otherwise the height wraps the
            // list.
            if (height > 0) {
                window.setLayout(width, height);
            } else {
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            window.setGravity(gravity);
            dialog.show();
        } catch (Throwable ex) {
            CrashHandler.getInstance().handleCrash(ex, "RecycleViewDialog->showDialog()", false);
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
            CrashHandler.getInstance().handleCrash(ex, "RecycleViewDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onEvent(int eventId, Object event) {
        // Only the cancel id is handled; list item clicks are left to the adapter the caller
        // supplies.
        switch (eventId) {
            case R.id.dialog_exit_cancel:
                dismissDialog();
                break;
        }
    }
}
