/*
 * Full-screen image viewer that pages through either one bundled drawable (isLocal with a non-zero
 * resId) or the images named in a '|'-separated "images" extra. In URL mode one ScrollableChild
 * page is created per URL up front, and each bitmap loads asynchronously. The pager adapter is set
 * only once loadedCount reaches the URL count. A text view shows a counter built from the 1-based
 * page and the URL count, refreshed on page selection. Tapping any page, or an event of type 1,
 * closes the viewer.
 */
package com.fenmelix.meipo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.ui.base.BaseActivity;
import com.fenmelix.meipo.ui.pager.ViewListPagerAdapter;
import com.fenmelix.meipo.ui.widget.ScrollableChild;
import com.fenmelix.meipo.ui.widget.TouchImageViewPager;
import com.fenmelix.meipo.util.ImageLoader;
import com.fenmelix.meipo.util.UiUtils;
import com.fenmelix.meipo.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器
 */
public class TouchImageViewActivity extends BaseActivity {

    TouchImageViewPager pager;
    TextView numTv;

    /**
     * Pages in display order, filled in setupViews and handed to the pager adapter.
     */
    private List<View> pageViews;

    /**
     * Set only in URL mode; updatePageNum reads its length as the total.
     */
    private String[] urls;

    /**
     * How many of the urls' bitmaps have arrived.
     */
    private int loadedCount;

    @Override
    public void initViews(Bundle savedInstanceState) {
        WindowUtils.setFullScreen(this);
        pager = findViewById(R.id.activity_touch_imageview_pager);
        numTv = findViewById(R.id.activity_touch_imageview_num);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_touch_imageview;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public void setupViews() {

        Intent intent = getIntent();
        String imagesString = intent.getStringExtra("images");
        boolean isLocal = intent.getBooleanExtra("isLocal", false);
        int resId = intent.getIntExtra("resId", 0);
        int position = intent.getIntExtra("position", 0);
        pageViews = new ArrayList<>();
        // Local mode builds a single page with the resource image; the requested position is still
        // applied to this one-page pager.
        if(isLocal && resId != 0){
            ScrollableChild imageView = new ScrollableChild(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setImageResource(resId);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            pageViews.add(imageView);
            pager.setAdapter(new ViewListPagerAdapter(pageViews));
            pager.setCurrentItem(position);
        }else if (!isLocal && imagesString != null && imagesString.length() > 0) {
            // split takes a regex, so the pipe is escaped. "a|b|c" yields three URLs and three
            // pages, and trailing empty pieces are dropped, so "a|b|" yields two.
            urls = imagesString.split("\\|");
            int count = urls.length;
            for (int i = 0; i < count; i++) {
                final ScrollableChild imageView = new ScrollableChild(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                // Views are added in the order of urls, whatever order the bitmaps arrive in.
                pageViews.add(imageView);
                // The callback captures count. The adapter is set when the counter equals it,
                // which happens when the last bitmap of this batch arrives, whatever its URL.
                ImageLoader.getInstance().loadBitmap(urls[i], new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapReady(Object o) {
                        imageView.setImageBitmap((Bitmap) o);
                        loadedCount++;
                        // 全部图片加载完成后再设置适配器
                        if(loadedCount == count){
                            pager.setAdapter(new ViewListPagerAdapter(pageViews));
                            pager.setCurrentItem(position);
                            updatePageNum(position);
                        }
                    }
                });
            }
            // The counter is shown right away, before any bitmap has arrived.
            updatePageNum(position);
        }
    }

    private void updatePageNum(int position) {
        // Position is 0-based, so with 5 URLs page index 2 is shown as 3 and 5.
        numTv.setText(UiUtils.getFormattedString(R.string.photos_num, position+1, urls.length));
    }

    @Override
    public void bindListeners() {
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageNum(position);
            }
        });
    }

    @Override
    public void onEvent(int type, Object eventBundle) {
        // Event type 1 closes the viewer.
        if(type == 1){
            finish();
        }
    }

}
