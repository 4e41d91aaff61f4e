/*
 * Downloads one URL to a file on a background thread using OkHttp. Every state change is reported
 * to a Handler as a message with what 4, whose Bundle holds the size, the progress percentage, a
 * message text and an error flag. run validates the URL, clears any old file, ensures the
 * directory exists and then streams the body in 2048-byte chunks, sending progress only when the
 * percentage changes. Another thread can end the loop with setState(STATE_STOPPED), which is
 * reported as an error with an empty message, or can pause reading with setCancelled. Successful
 * completion is the only path that sets progress to 100.
 */
package com.fenmelix.meipo.update.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.crash.CrashHandler;
import com.fenmelix.meipo.util.FileUtil;
import com.fenmelix.meipo.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadThread extends Thread {

	public static final int STATE_STOPPED = 0;
	public static final int STATE_RUNNING = 1;

	private Context context;
	private Handler handler;
	// 当前状态
	private int state;
	// 下载链接
	private String url;
	// 下载文件保存路径
	private String filePath;
	// 文件总大小字节
	private int size;
	// 下载进度
	private int progress;
	// 是否出错
	private int error;

	private String message;

	// 为 true 时暂不读取数据
	private boolean cancelled;

	public DownloadThread(Context context,Handler handler, String url,
			String filePath) {
		super();
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.filePath = filePath;
		progress = 0;
		error = 0;
	}

	@Override
	public void run() {

		// Everything is reset at the start of run, so the first status message always reports size
		// 0, progress 0 and no error.
		this.state = STATE_RUNNING;
		progress = 0;
		error = 0;
		this.size = 0;
		cancelled = false;

		sendStatus();

		// 判断URL是否有效
		if (StringUtils.isEmpty(this.url)) {
			// Each early failure sets error 1, stops, picks a message and sends one final status
			// before returning; ProgressDialog treats error 1 as terminal.
			error = 1;
			this.state = STATE_STOPPED;
			this.message = context.getResources().getString(R.string.invalid_url);
			sendStatus();
			return;
		}

		// 创建下载文件
		File downFile = new File(filePath);
		if (downFile.exists()) {
			downFile.delete(); // 防止上次下载残留文件
		}

		if (!FileUtil.createDirectory(downFile.getParent())) {
			error = 1;
			this.state = STATE_STOPPED;
			this.message = context.getResources().getString(R.string.save_file_fail);
			sendStatus();
			return;
		}

		// 建立连接，获取返回码
		InputStream is = null;
		int readCount = -1;
		// URLUtil.isNetworkUrl accepts only http and https URLs, so file, content and other
		// schemes are rejected here.
		if(!URLUtil.isNetworkUrl(url)){
			error = 1;
			this.state = STATE_STOPPED;
			message=context.getResources().getString(R.string.network_or_url_fail);
			sendStatus();
			return;
		}
		Request request = null;
		Request.Builder builder = new Request.Builder();
		try {
			// OkHttp throws IllegalArgumentException for a URL it cannot parse; that is reported
			// as the same network or URL failure.
			builder.url(this.url);
		} catch (Throwable t) {
			error = 1;
			state = STATE_STOPPED;
			message=context.getResources().getString(R.string.network_or_url_fail);
			CrashHandler.getInstance().handleCrash(t, "ClientUpdateThreadUtils->builder.url(mClientUrl)",false);
			sendStatus();
			return;
		}

		request = builder.build();

		Response response = null;

		try {
			// This call blocks the thread; connection failures, including the 30-second connect
			// timeout set in OkHttpUtil, arrive as IOException.
			response = OkHttpUtil.execute(request);
		} catch (IOException e1) {
			message=context.getResources().getString(R.string.network_or_url_fail);
			error = 1;
			state = STATE_STOPPED;
			CrashHandler.getInstance().handleCrash(e1, "ClientUpdateThreadUtils->OkHttpUtil.execute(mClientUrl)",false);
			sendStatus();
			return;
		}

		// A non-2xx response is reported as a network or URL failure without reading the body.
		if(response.isSuccessful()) {
			try {
				// contentLength is -1 when the server sends no length, which makes size negative
				// and keeps progress at 0 in the loop; lengths above Integer.MAX_VALUE do not fit
				// the int cast.
				size = (int) response.body().contentLength();
				is = response.body().byteStream();
			}catch (Throwable e){
				message=context.getResources().getString(R.string.service_file_invalid);
				error = 1;
				state = STATE_STOPPED;
				CrashHandler.getInstance().handleCrash(e, "ClientUpdateThreadUtils->response.body()",false);
				sendStatus();
				return;
			}
			FileOutputStream fos = null;
			try {
				// 把数据存入路径+文件名
				message=context.getResources().getString(R.string.file_downing);
				fos = new FileOutputStream(downFile);
				byte buf[] = new byte[2048];
				int downloadCount = 0;
				int newProgress;
				do {
					// While cancelled, nothing is read and readCount is 0, so the loop keeps
					// looping without blocking until cancelled is cleared or state leaves
					// STATE_RUNNING.
					if (!cancelled) {
						readCount = is.read(buf);
						// A read returning -1 at end of stream is the normal way out of the loop.
						if (readCount <= 0) {
							break;
						}
						fos.write(buf, 0, readCount);
					} else {
						readCount = 0;
					}
					downloadCount += readCount;

					// 大小未知时不计进度；100 只在文件关闭后发出
					newProgress = size > 0 ? (int) (downloadCount * 100L / size) : 0;
					// The arithmetic is done in long because downloadCount * 100 as an int would
					// overflow past about 21 MB; for example, 500,000 of 1,000,000 bytes gives 50.
					// ProgressDialog installs on seeing 100, which is why the value is capped at
					// 99 here.
					if (newProgress >= 100) {
						newProgress = 99;
					}
					// A message goes out only when the percentage changes, so there are about 100
					// per download at most, and none once a stop has been requested.
					if (state != STATE_STOPPED && newProgress != progress) {
						progress = newProgress;
						sendStatus();
					}
				} while (state == STATE_RUNNING);
			} catch (Throwable t) {
				message=context.getResources().getString(R.string.file_save_fail);
				error = 1;
				state = STATE_STOPPED;
				CrashHandler.getInstance().handleCrash(t, "ClientUpdateThreadUtils->is.read(buf)",false);
				sendStatus();
				return;
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {

					}
				}
			}
			// This point is reached after both streams are closed; STATE_STOPPED here means
			// setState ended the loop, and the empty message makes ProgressDialog show its cancel
			// toast.
			if (this.state == STATE_STOPPED) {
				// 下载被中途停止
				error = 1;
				this.message="";
				this.sendStatus();
			} else {
				this.state = STATE_STOPPED;
				message=context.getResources().getString(R.string.download_complete);
				// This is the only place progress becomes 100, which makes ProgressDialog dismiss
				// itself and start the install.
				progress = 100;
				sendStatus();
			}
		}else{
			message=context.getResources().getString(R.string.network_or_url_fail);
			error = 1;
			state = STATE_STOPPED;
			sendStatus();
		}
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * Each call copies the current fields into a new Bundle, so later changes do not alter
	 * messages already queued; the Handler delivers them on its own Looper, and the "total" key
	 * carries the percentage.
	 */
	public void sendStatus() {
		Message msg = handler.obtainMessage();
		msg.what = 4;
		Bundle bundle = new Bundle();
		bundle.putInt("size", size);
		bundle.putInt("total", progress);
		bundle.putString("message", message);
		bundle.putInt("iserror", error);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Stopping a running download also sets error 1, so its final message counts as a failure;
	 * every other transition only overwrites state.
	 */
	public void setState(int newState) {
		if (state == STATE_RUNNING && newState == STATE_STOPPED) {
			error = 1;
		}
		state = newState;
	}
}
