/*
 * Binds one Banner entry to a convenientbanner page by loading the banner's pic into the page's
 * image view through ImageLoader.
 */
package com.fenmelix.meipo.ui.banner;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.Banner;
import com.fenmelix.meipo.util.ImageLoader;

public class BannerHolder extends Holder<Banner> {
    private ImageView imageView;

    public BannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        // updateUI loads into this view, so it must be found under item_banner_iv.
        imageView = itemView.findViewById(R.id.item_banner_iv);
    }

    @Override
    public void updateUI(Banner data) {
        ImageLoader.getInstance().loadImage(imageView, data.getPic(), 0);
    }
}
