/*
 * Feeds an auto image slider from a ThemeHeader: each header entry becomes one slide whose picture
 * Glide loads from the header's base URL joined to the entry's image name. Tapping a slide tries
 * to open the entry's package and shows an install dialog when that attempt throws. getCount and
 * every bind read the same headerObj, so the list behind getHeader() has to keep its size while
 * the slider is showing.
 */
package com.calroro.metrow10launcher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calroro.metrow10launcher.dialogs.InstallAppDialog;
import com.calroro.metrow10launcher.model.ads.ThemeHeader;
import com.marwa.launchers.metro.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

public class AppSliderAdapter extends SliderViewAdapter<AppSliderAdapter.SliderViewHolder> {

    private Activity context;
    private ThemeHeader headerObj;

    public AppSliderAdapter(Activity activity,ThemeHeader headerObj) {
        this.context = activity;
        this.headerObj = headerObj;

    }
    @Override
    public int getCount() {
        // A null header gives zero slides, so the slider shows nothing instead of failing;
        // getHeader() itself is not checked for null.
        if(headerObj!=null)
        return headerObj.getHeader().size();
        else
            return 0;
    }

    @Override
    public AppSliderAdapter.SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        // With a null root, the item layout's layout_* attributes are not applied against the
        // slider container.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new AppSliderAdapter.SliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppSliderAdapter.SliderViewHolder viewHolder, final int position) {

        // The URL is plain concatenation, e.g. base "B/" and image "a.png" give "B/a.png", so the
        // base must carry its own trailing separator.
        Glide.with(context)
                .load(headerObj.getBaseUrl()+headerObj.getHeader().get(position).image)
                .into(viewHolder.imageViewBackground);

        viewHolder.imageViewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A null pkg skips both launching and installing, so the tap does nothing.
                    if(headerObj.getHeader().get(position).pkg!=null)
                    {
                        // getLaunchIntentForPackage returns null when no launchable app has that
                        // package, and copying a null intent throws, which sends control to the
                        // install dialog below.
                        Intent intent=new Intent(context.getPackageManager().getLaunchIntentForPackage(headerObj.getHeader().get(position).pkg));
                        context.startActivity(intent);

                    }
                }
                catch (Exception e)
                {
                    //install app
                    String pkg = headerObj.getHeader().get(position).pkg;
                    // Any exception from the launch attempt lands here, not only a missing app,
                    // and opens the install dialog for the same package.
                    new InstallAppDialog(context, pkg, R.drawable.transparent, "", false).showDialog();
                }
            }
        });
    }

    static class SliderViewHolder extends SliderViewAdapter.ViewHolder {

        ImageView imageViewBackground;

        public SliderViewHolder(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
        }
    }
}
