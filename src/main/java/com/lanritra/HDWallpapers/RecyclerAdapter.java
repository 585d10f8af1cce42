/*
 * Turns a category key into a TypedArray of image strings and binds one grid cell per entry. The
 * constructor picks the resource array by comparing the key with the strings CategoriesActivity
 * sends as "type". Each bound cell shows "Image#" with its position, the key itself, and the image
 * loaded by Glide, and the cell's progress bar is hidden once the load finishes or fails. The
 * grid's size is the chosen array's length.
 */
package com.lanritra.HDWallpapers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class RecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private TypedArray imgs;
    /**
     * The category key, also written into every cell's type label.
     */
    private String itemstype;


    /**
     * imgs is assigned only when types equals one of the keys below, and the key decides the
     * array; for example, "bicyle" loads R.array.bicyclesmotorbikes and "abstract" loads
     * R.array.abstractw. Comparison uses equals, so matching is case-sensitive.
     */
    public RecyclerAdapter(String types, Context cts) {
        itemstype = types;
        context = cts;
        if (itemstype.equals("nature")) {
            imgs = context.getResources().obtainTypedArray(R.array.nature);

        } else if (itemstype.equals("flower")) {
            imgs = context.getResources().obtainTypedArray(R.array.flowers);
        } else if (itemstype.equals("autumn")) {
            imgs = context.getResources().obtainTypedArray(R.array.autumn);
        } else if (itemstype.equals("food")) {
            imgs = context.getResources().obtainTypedArray(R.array.food);
        } else if (itemstype.equals("abstract")) {
            imgs = context.getResources().obtainTypedArray(R.array.abstractw);
        } else if (itemstype.equals("vehicle")) {
            imgs = context.getResources().obtainTypedArray(R.array.vehicles);
        } else if (itemstype.equals("bicyle")) {
            imgs = context.getResources().obtainTypedArray(R.array.bicyclesmotorbikes);
        } else if (itemstype.equals("aircraft")) {
            imgs = context.getResources().obtainTypedArray(R.array.aircrafts);
        } else if (itemstype.equals("aerial")) {
            imgs = context.getResources().obtainTypedArray(R.array.aerialview);
        } else if (itemstype.equals("waterfall")) {
            imgs = context.getResources().obtainTypedArray(R.array.waterfalls);
        } else if (itemstype.equals("fireworks")) {
            imgs = context.getResources().obtainTypedArray(R.array.fireworks);
        } else if (itemstype.equals("candleslight")) {
            imgs = context.getResources().obtainTypedArray(R.array.candleslight);
        } else if (itemstype.equals("architecture")) {
            imgs = context.getResources().obtainTypedArray(R.array.architecture);
        } else if (itemstype.equals("track")) {
            imgs = context.getResources().obtainTypedArray(R.array.trackshighways);
        } else if (itemstype.equals("watercraft")) {
            imgs = context.getResources().obtainTypedArray(R.array.watercrafts);
        } else if (itemstype.equals("texture")) {
            imgs = context.getResources().obtainTypedArray(R.array.texture);
        } else if (itemstype.equals("raindrop")) {
            imgs = context.getResources().obtainTypedArray(R.array.raindrops);
        } else if (itemstype.equals("macro")) {
            imgs = context.getResources().obtainTypedArray(R.array.macro);
        } else if (itemstype.equals("love")) {
            imgs = context.getResources().obtainTypedArray(R.array.love);
        } else if (itemstype.equals("blossom")) {
            imgs = context.getResources().obtainTypedArray(R.array.blossom);
        } else if (itemstype.equals("honeycomb")) {
            imgs = context.getResources().obtainTypedArray(R.array.honeycomb);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches the holder's view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.grid_item_layout, viewGroup, false);

        return new RecyclerHolder(view);
    }

    @SuppressWarnings("unused")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holders, final int i) {
        // The cast holds because onCreateViewHolder creates only RecyclerHolder instances.
        RecyclerHolder holder = (RecyclerHolder) holders;
        // i is zero-based, so the fifth cell reads Image#4.
        holder.text.setText("Image#" + i, TextView.BufferType.NORMAL);
        holder.type.setText(itemstype);
        // Each bind starts a new Glide load into image2. The listener hides this holder's spinner
        // on success or failure and returns false, so Glide still delivers the drawable or the
        // error to the view.
        Glide.with(context)
                .load(imgs.getString(i))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        holder.progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.image2);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the array chosen in the constructor, so it matches the
        // positions that onBindViewHolder reads.
        return imgs.length();
    }
}
