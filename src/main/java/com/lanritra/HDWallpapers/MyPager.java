/*
 * Pages through full images from a TypedArray of image strings. It inflates a pager_item layout
 * per page, loads the image into it with Glide and hides the page's progress bar when the load
 * ends, whether it succeeded or failed. Each page view is its own key: instantiateItem returns the
 * inflated view, isViewFromObject compares by equality, and destroyItem removes that same view.
 * getCurrentImageResource lets callers read the string behind a position.
 */
package com.lanritra.HDWallpapers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class MyPager extends PagerAdapter {

    private Context context;
    /**
     * Each entry is read with getString and handed to Glide as the load model, and getCount is its
     * length.
     */
    private TypedArray images;
    private LayoutInflater inflater;


    public MyPager(Context ctx, TypedArray arry) {
        context = ctx;
        images = arry;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.length();
    }

    public String getCurrentImageResource(int position) {
        return images.getString(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with attachToRoot false, because the page is added to the container explicitly
        // further down.
        View myImageLayout = inflater.inflate(R.layout.pager_item, view, false);
        final ImageView myImage = myImageLayout.findViewById(R.id.item_image);
        final ProgressBar progress = myImageLayout.findViewById(R.id.progress);

        Glide.with(context).load(images.getString(position)).into(myImage);
        // Both callbacks return false, so Glide still puts the drawable or error into myImage; the
        // listener only hides the spinner.
        Glide.with(context).load(images.getString(position)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                progress.setVisibility(View.GONE);

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                progress.setVisibility(View.GONE);


                return false;
            }
        }).into(myImage);
        // The page must be in the container before it is returned, which lets isViewFromObject
        // match it to the returned key.
        view.addView(myImageLayout, 0);
        return myImageLayout;
    }

}
