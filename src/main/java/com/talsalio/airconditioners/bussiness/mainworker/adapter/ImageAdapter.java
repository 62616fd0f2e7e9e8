/*
 * Feeds a horizontal strip of thumbnails: one ImageView per string path, built in code rather than
 * inflated, with Glide loading each path after it passes through OkhttpUtils.toServerUrl.
 */
package com.talsalio.airconditioners.bussiness.mainworker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;

import java.util.List;

/**
 * 图片缩略图适配器（横向列表里一排图片），每个地址一张
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and indexed directly, so it must be non-null.
     */
    private List<String> urlList;

    public ImageAdapter(Context context, List<String> urlList) {
        this.context = context;
        this.urlList = urlList;
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public Object getItem(int i) {
        return urlList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imageView;
        if (view == null) {
            // 80dp 见方，四周留 4dp
            float density = context.getResources().getDisplayMetrics().density;
            // Converts dp to px: at density 3.0 the size is 240 px and padding 12 px; the int cast
            // truncates, so density 2.75 gives 220 and 11.
            int size = (int) (80 * density);
            int padding = (int) (4 * density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // A recycled view is taken to be an ImageView made above, since this adapter never
            // returns any other kind of view.
            imageView = (ImageView) view;
        }
        // Glide.into on a recycled ImageView replaces the earlier request for it, so a reused
        // thumbnail does not keep loading the previous row's image.
        Glide.with(context).load(OkhttpUtils.toServerUrl(urlList.get(i))).into(imageView);
        return imageView;
    }
}
