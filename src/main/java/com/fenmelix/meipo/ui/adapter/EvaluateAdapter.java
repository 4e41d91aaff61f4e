/*
 * Shows a list of picked photos in which an entry with an empty original path stands for a slot
 * shown with a camera icon. Each image is forced to a square of imageSize pixels when its holder
 * is built. Both the image and its cancel view report taps, with the row position as data, to the
 * shared EventCallback. setImages and setShowDelete only store values, so the caller refreshes the
 * list afterwards.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.util.DebugLog;
import com.fenmelix.meipo.util.ImageLoader;
import com.fenmelix.meipo.util.StringUtils;

import java.util.List;

import org.devio.takephoto.model.TImage;

public class EvaluateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<TImage> images;
    private EventCallback listener;
    private int imageSize;
    /**
     * When false, every photo row hides its cancel view; the camera slot hides it either way.
     */
    private boolean showDelete = true;

    public EvaluateAdapter(Context context, int imageSize, EventCallback listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.imageSize = imageSize;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setImages(List<TImage> images) {
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvaluateViewHolder(inflater.inflate(R.layout.item_evaluate, parent, false), imageSize);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EvaluateViewHolder vh = (EvaluateViewHolder) holder;
        String path = images.get(position).getOriginalPath();
        DebugLog.log("path===================" + path);
        // An empty path marks the camera slot, so that row shows the camera icon and offers no
        // cancel view.
        if (StringUtils.isEmpty(path)) {
            vh.image.setImageResource(R.mipmap.btn_camera);
            vh.cancelImage.setVisibility(View.GONE);
        } else {
            if (showDelete) {
                vh.cancelImage.setVisibility(View.VISIBLE);
            } else {
                vh.cancelImage.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().loadImage(vh.image, path, 0);
        }

        ClickBinder.bindClickWithData(vh.image, listener, position);
        ClickBinder.bindClickWithData(vh.cancelImage, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return images != null && images.size() > 0 ? images.size() : 0;
    }

    protected static class EvaluateViewHolder extends RecyclerView.ViewHolder {
        ImageView image, cancelImage;

        public EvaluateViewHolder(View view, int imageSize) {
            super(view);
            image = view.findViewById(R.id.item_evaluate_iv);
            cancelImage = view.findViewById(R.id.item_evaluate_cancel_iv);
            // imageSize is fixed at construction, so every row gets the same square size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
            image.setLayoutParams(params);
        }
    }
}
