/*
 * Shows a full-width sheet at the bottom of the screen offering camera, picture and cancel, and
 * publishes the choice on the default RxBus under the event type given at construction. The
 * constructor builds the views and hides whichever of the two sources its flags disable, so show
 * can be called right after it. Choosing camera posts 0 and choosing picture posts 1, then the
 * sheet closes; cancel only closes it.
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

public class UploadPhotoDialog implements EventCallback {

    private Dialog dialog;
    private View view;
    private Context context;
    private TextView cancelText;
    private TextView cameraText;
    private TextView pictureText;

    int eventType;
    boolean showCamera;
    boolean showPicture;

    public UploadPhotoDialog(Context context, int eventType, boolean showCamera, boolean showPicture) {
        this.context = context;
        this.eventType = eventType;
        this.showCamera = showCamera;
        this.showPicture = showPicture;

        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        view = LinearLayout.inflate(context, R.layout.dialog_upload_photo, null);
        cancelText = view.findViewById(R.id.dialog_upload_photo_cancel);
        cameraText = view.findViewById(R.id.dialog_upload_photo_camera);
        pictureText = view.findViewById(R.id.dialog_upload_photo_picture);
        // GONE hides the row and removes its space. A hidden row cannot be clicked, so its onEvent
        // case is never reached. With both flags false, only cancel remains.
        if (!showCamera) {
            cameraText.setVisibility(View.GONE);
        }
        if (!showPicture) {
            pictureText.setVisibility(View.GONE);
        }
        ClickBinder.bindSlowClick(cancelText, this);
        ClickBinder.bindSlowClick(cameraText, this);
        ClickBinder.bindSlowClick(pictureText, this);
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
            // MATCH_PARENT width with BOTTOM gravity stretches the sheet across the bottom edge of
            // the screen, with height following the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().handleCrash(e, "UploadPhotoDialog->showDialog()", false);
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
            CrashHandler.getInstance().handleCrash(e, "UploadPhotoDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onEvent(int eventId, Object data) {
        // Subscribers to eventType tell the source apart by the integer payload, 0 for camera and
        // 1 for picture, so these values must match what they check. Each post happens before the
        // sheet is dismissed.
        switch (eventId) {
            case R.id.dialog_upload_photo_cancel:
                dismiss();
                break;
            case R.id.dialog_upload_photo_camera:
                RxBus.getDefault().post(eventType, 0);
                dismiss();
                break;
            case R.id.dialog_upload_photo_picture:
                RxBus.getDefault().post(eventType, 1);
                dismiss();
                break;
        }
    }
}
