/*
 * Shows an array of image URLs as a grid of equal square image views, each loaded through
 * ImageLoader and wired to the shared EventCallback with its position. The cell side is computed
 * once in the constructor and handed to every holder, so all cells share one size. setUrls only
 * replaces the array reference, so the list redraws only when the caller notifies the adapter
 * afterwards.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.util.ImageLoader;
import com.fenmelix.meipo.util.SystemUtil;

/**
 * @desc: 图片网格适配器
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private String[] urls;
    private EventCallback listener;
    private int itemSize;

    /**
     * The cell side is fixed here, once: screen width minus margin_14, divided by 3 with integer
     * division, e.g. (1080 - 42) / 3 = 346 px, with any remainder dropped.
     */
    public ImageGridAdapter(Context context, EventCallback listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // three square images per row
        itemSize = (SystemUtil.getScreenWidth() - SystemUtil.getDimenPixelOffset(R.dimen.margin_14)) / 3;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder receives the same precomputed itemSize; the inflated root must itself be an
        // ImageView, because the holder casts it directly.
        return new ImageGridHolder(inflater.inflate(R.layout.public_imageview, parent, false), itemSize);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position indexes straight into urls, which stays in range because getItemCount reports
        // the array's length.
        String url = urls[position];
        ImageGridHolder gHolder = (ImageGridHolder) holder;
        ImageLoader.getInstance().loadImage(gHolder.image, url, 0);
        // The listener receives the row position as data, not the URL.
        ClickBinder.bindClickWithData(gHolder.image, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so no binding happens before setUrls supplies data.
        if (urls == null || urls.length == 0) return 0;
        return urls.length;
    }

    protected static class ImageGridHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ImageGridHolder(View view, int size) {
            super(view);
            image = (ImageView) view;
            // Fixed size-by-size params replace whatever dimensions the layout file declares,
            // which is what makes every cell square.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
            image.setLayoutParams(lp);
        }
    }
}
