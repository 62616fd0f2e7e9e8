/*
 * Gives a ViewPager one fragment per image address, and each fragment loads its image into a
 * zoomable PhotoView. FragmentStatePagerAdapter creates pages through getItem and may destroy
 * pages that are off screen. So each page keeps its address in its argument bundle and loads from
 * it again when it is rebuilt.
 */
package com.talsalio.airconditioners.common.imagebrowse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.talsalio.airconditioners.common.utils.OkhttpUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 看大图的分页适配器：每个图片地址一页，页里是可缩放的 PhotoView
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is stored as given, not copied. Its size decides the page count, and each position
     * indexes into it.
     */
    private List<String> urls;

    public ImageViewPagerAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(urls.get(position));
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    /**
     * 单张图片页
     */
    public static class ImageFragment extends Fragment {
        private static final String ARG_URL = "url";

        /**
         * Arguments survive the framework recreating the fragment through its no-argument
         * constructor, which plain constructor fields would not.
         */
        public static ImageFragment newInstance(String url) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            PhotoView photoView = new PhotoView(getActivity());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // 不用淡入动画：过渡图会让 PhotoView 的缩放矩阵算错
            Glide.with(this).load(OkhttpUtils.toServerUrl(getArguments().getString(ARG_URL))).dontAnimate().into(photoView);
            return photoView;
        }
    }
}
