/*
 * Shows a dialog that cannot be cancelled, runs a DownloadThread and mirrors its progress. The
 * constructor inflates the views and starts the thread at once, and show() only attaches and
 * displays the dialog. ProgressHandler receives the thread's status messages. Each one either
 * updates the size and percentage or, when the error flag is set, shows a toast and dismisses. At
 * 100 percent the dialog dismisses itself, calls ApkInstaller.install and finishes all activities
 * in ActivityStack.
 */
package com.fenmelix.meipo.update.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.app.ActivityStack;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.update.ApkInstaller;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.SystemUtil;
import com.fenmelix.meipo.util.ToastUtils;
import com.fenmelix.meipo.util.ViewStyleUtils;

import java.io.File;

public class ProgressDialog {
    private ProgressHandler handler;
    private TextView sizeText;
    private TextView rateText;
    private ProgressBar progressBar;
    TextView titleView;
    private View contentView;
    private DownloadThread downloadThread;

    /**
     * 文件总大小，以M为单位
     */
    private float totalMb = 0f;
    private Context context;
    private Dialog dialog;

    private String url;
    private String filePath;

    /**
     * Must be constructed on a thread with a Looper, because ProgressHandler uses Handler's
     * default constructor and binds to the current thread's Looper.
     */
    public ProgressDialog(Context context, String url, String filePath) {
        super();
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        initViews();
        startDownload();
    }

    private void initViews() {

        dialog = new Dialog(context, R.style.dialogTancStyle);
        // Back presses cannot close the dialog; it ends only through dismiss, called from the
        // handler.
        dialog.setCancelable(false);

        contentView = LinearLayout.inflate(context,
                R.layout.dialog_client_updateing, null);
        titleView = contentView.findViewById(R.id.public_image_popup_title_tv);
        sizeText = contentView.findViewById(R.id.down_size);
        rateText = contentView.findViewById(R.id.down_rate);
        progressBar = contentView.findViewById(R.id.pb);

        ViewStyleUtils.applyStyle(contentView, 0, 0, R.dimen.margin_10,R.color.color_ffffff);

        ViewStyleUtils.applyStyle(titleView, 0, 0, R.dimen.margin_10, R.dimen.margin_10, 0, 0, R.color.color_ffffff);

        // The file_size format takes a float; it shows 0 until a status message brings a real
        // size.
        sizeText.setText(String.format(context.getResources().getString(R.string.file_size),0f));
        rateText.setText("0%");
    }

    private void startDownload() {

        // 创建下载文件
        File downFile = new File(filePath);
        // DownloadThread.run deletes the file again before writing, so this delete only clears it
        // before the thread starts.
        if (downFile.exists()) {
            downFile.delete(); // 防止上次下载残留文件
        }

        handler = new ProgressHandler(this);

        // The thread may post messages before show() is called; they update views that initViews
        // has already created.
        downloadThread = new DownloadThread(context, handler, url, filePath);
        downloadThread.start();

    }

    public void show() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            // The width is three quarters of the screen and the height wraps the content.
            window.setLayout(SystemUtil.getScreenWidth() * 3 / 4, LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable t) {
            // Any failure while showing is handed to CrashHandler rather than thrown.
            CrashHandler.getInstance().handleCrash(t,
                    "ClientUpdateingDialog->show()", false);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private void updateProgress(int size, int rate) {
        // totalMb is set from the first message whose size gives a nonzero value; for example,
        // 5,242,880 bytes gives 5.0. The first message from run carries size 0, so it is
        // recomputed until a real size arrives, and an unknown length of -1 yields a tiny negative
        // value that sticks.
        if (totalMb == 0) {
            totalMb = size * 1f / (1024 * 1024);
            sizeText.setText(String.format(context.getResources().getString(R.string.file_size),totalMb));
        }
        // 把信息显示在提示框上面
        rateText.setText(rate + "%");
        // Only DownloadThread's completion sends 100, because it caps progress at 99 inside the
        // loop.
        if (rate < 100) {
            progressBar.setProgress(rate);
        } else {
            // Dismissing first clears the queued handler messages; then the APK is installed and
            // every Activity in ActivityStack is finished.
            dismiss();
            //安装
            ApkInstaller.install(context);
            ActivityStack.getInstance().finishAll();
        }
    }

    /**
     * 取消对话框
     */
    private void dismiss() {
        try {
            if (handler != null) {
                // Removes messages queued at the time of the call and drops this dialog's handler
                // reference.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable t) {
            CrashHandler.getInstance().handleCrash(t,
                    "ClientUpdateingDialog->exit()", false);
        }
    }

    class ProgressHandler extends Handler {
        ProgressDialog owner;

        ProgressHandler(ProgressDialog owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner != null) {
                String message = msg.getData().getString("message");
                int size = msg.getData().getInt("size");
                int rate = msg.getData().getInt("total");
                int isError = msg.getData().getInt("iserror");
                // Error 1 is terminal: an empty message means the thread was stopped through
                // setState and shows the cancel_download text, while any other message is shown as
                // is, and both close the dialog.
                if (isError == 1) {
                    if (StringUtils.isEmpty(message)) {
                        ToastUtils.show(owner.context.getResources().getString(R.string.cancel_download));
                        owner.dismiss();
                    } else {
                        ToastUtils.show(message);
                        owner.dismiss();
                    }
                } else {
                    // Non-error messages carry the byte size in "size" and the percentage in
                    // "total".
                    owner.updateProgress(size, rate);
                }
            }
        }
    }
}
