/*
 * Pages through a list of image paths, one zoomable SubsamplingScaleImageView per page, with each
 * path parsed as a URI. instantiateItem inflates the page, attaches it to the ViewPager and
 * returns the page's root view as its key. isViewFromObject and destroyItem both cast that key to
 * RelativeLayout, so the root of viewpager_item must stay a RelativeLayout.
 */
package com.calroro.metrow10launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.marwa.launchers.metro.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> imagePaths;
    Context context;

    public ImagePagerAdapter(Context mContext, ArrayList<String> imagePaths) {
        this.context = mContext;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so matching is a reference comparison.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the pager by hand just below.
        View view = inflater.inflate(R.layout.viewpager_item, container, false);
        SubsamplingScaleImageView imageView = view.findViewById(R.id.iv_image);
        imageView.setImage(ImageSource.uri(imagePaths.get(position)));
        ((ViewPager) container).addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
