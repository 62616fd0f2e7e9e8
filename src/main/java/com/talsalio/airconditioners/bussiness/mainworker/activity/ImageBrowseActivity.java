/*
 * Shows a full-screen, swipeable set of images whose paths arrive as a string list under the
 * "imagelist" intent extra, with a text counter of the current page over the total.
 */
package com.talsalio.airconditioners.bussiness.mainworker.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsalio.airconditioners.R;
import com.talsalio.airconditioners.common.imagebrowse.HackyViewPager;
import com.talsalio.airconditioners.common.imagebrowse.ImageViewPagerAdapter;

import java.util.List;

public class ImageBrowseActivity extends AppCompatActivity {
    private HackyViewPager imagePager;
    private ImageViewPagerAdapter imageAdapter;
    private int totalCount;
    private TextView tv_count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before setContentView so the layout is shown full screen from the
        // start.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);

        List<String> list = getIntent().getStringArrayListExtra("imagelist");

        imagePager= (HackyViewPager) findViewById(R.id.pager);
        tv_count= (TextView) findViewById(R.id.tv_count);



        // With a null or empty list no adapter is set and totalCount stays 0, so the pager stays
        // blank.
        if (null != list && list.size() > 0) {

            totalCount =list.size();

            imageAdapter = new ImageViewPagerAdapter(getSupportFragmentManager(), list);

            imagePager.setAdapter(imageAdapter);

        }

        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position is zero-based, so with five images the first one reads "1/5". The text
                // is rewritten on every scroll callback, not just once per page change.
                tv_count.setText(position+1+"/"+totalCount);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

}
