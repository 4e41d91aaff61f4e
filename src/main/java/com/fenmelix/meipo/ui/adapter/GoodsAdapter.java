/*
 * Shows a list of goods with a blurred picture, a name, price text built from the stock, accept
 * text chosen by isBuy, and a tag built from reputation, taoqizhi, sex and age range. Each bound
 * holder is remembered in the public holders list so that refreshApplyTimes can later rewrite
 * every remembered row's time line without a full rebind. setGoods swaps the list and, when not
 * appending, drops the remembered holders. Taps on a row go to the EventCallback with the row
 * position as data.
 */
package com.fenmelix.meipo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.bean.Goods;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.view.EventCallback;
import com.fenmelix.meipo.util.DateUtils;
import com.fenmelix.meipo.util.ImageLoader;
import com.fenmelix.meipo.util.StringUtils;
import com.fenmelix.meipo.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the holders bound so far and is read only by refreshApplyTimes. A holder reused for
     * another row stays in the list once and just records its new position.
     */
    public List<GoodsViewHolder> holders = new ArrayList<>();
    EventCallback listener;
    private Context context;
    private final LayoutInflater inflater;
    private List<Goods> goods;

    public GoodsAdapter(Context context, EventCallback listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * With append false the holder list is emptied, so rows bound before the swap are not
     * refreshed until they are bound again; with append true the holders are kept. In both cases
     * the list is stored by reference and no notify is sent.
     */
    public void setGoods(boolean append, List<Goods> list) {
        if (!append && !holders.isEmpty()) {
            holders.clear();
        }

        goods = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(inflater.inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public int getItemCount() {
        return goods != null && !goods.isEmpty() ? goods.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder vh = (GoodsViewHolder) holder;
        vh.setPosition(position); // 记录位置,供刷新申领时间使用
        // Recycled holders come back here many times, and this check keeps each one in the list
        // only once.
        if (!holders.contains(vh)) {
            holders.add(vh);
        }

        Goods goodsItem = goods.get(position);
        // An isGifts value of 1 loads the gift picture and shows the gift badge; any other value
        // loads the goods image and hides the badge.
        if (goodsItem.getIsGifts() == 1) {
            ImageLoader.getInstance().loadWithBlur(vh.image, goodsItem.getGiftPic(), R.drawable.goods_bg, 20, 1);
            vh.giftImage.setVisibility(View.VISIBLE);
        } else {
            vh.giftImage.setVisibility(View.GONE);
            ImageLoader.getInstance().loadWithBlur(vh.image, goodsItem.getGoodsImg(), R.drawable.goods_bg, 20, 1);
        }
        // The time line is not filled during binding, so it shows text only after
        // refreshApplyTimes runs.
        vh.title.setText(goodsItem.getGoodsName());
        vh.price.setText(UiUtils.getFormattedString(R.string.goods_price2, Integer.toString(goodsItem.getStock())));
        if (goodsItem.getIsBuy() == 1) {
            vh.accept.setText(R.string.accept_hint1);
        } else {
            vh.accept.setText(R.string.accept_hint2);
        }
        String rep = StringUtils.formatReputation(goodsItem.getReputation());
        String sex = context.getString(R.string.sex0);
        // Sex codes 1 and 2 pick their own labels, and any other code keeps the sex0 label.
        int sexCode = goodsItem.getSex();
        if (sexCode == 1) {
            sex = context.getString(R.string.sex1);
        } else if (sexCode == 2) {
            sex = context.getString(R.string.sex2);
        }
        vh.tag.setText(UiUtils.getFormattedString(R.string.buy_no, rep, goodsItem.getTaoqizhi(), sex,
                goodsItem.getAgeStart(), goodsItem.getAgeEnd()));
        ClickBinder.bindClickWithData(vh.layout, listener, position);
    }

    /**
     * 刷新各个商品的申领时间,截止时间大于0时显示时间,否则显示结束提示
     */
    public void refreshApplyTimes() {
        // Reads goods through the position each holder last bound. Whenever holders is not empty,
        // goods must be non-null and long enough for those positions, or this loop throws.
        for (int i = 0; i < holders.size(); i++) {
            GoodsViewHolder vh = holders.get(i);
            if (goods.get(vh.position).getBuyEtime() > 0) {
                vh.time.setText(String.format(context.getString(R.string.apply_for_time), DateUtils.formatTime(goods.get(vh.position).getBuyEtime())));
            } else {
                vh.time.setText(context.getString(R.string.apply_for_time1));
            }
        }
    }

    protected static class GoodsViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView image;
        ImageView giftImage;
        TextView title, time, price, accept, tag;
        //记录当前position
        int position;

        public GoodsViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_goods_ll1);
            image = view.findViewById(R.id.item_goods_iv1);
            giftImage = view.findViewById(R.id.item_goods_gift);
            title = view.findViewById(R.id.item_goods_title1);
            time = view.findViewById(R.id.item_goods_time1);
            price = view.findViewById(R.id.item_goods_price1);
            accept = view.findViewById(R.id.item_goods_accept);
            tag = view.findViewById(R.id.item_goods_tag);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
