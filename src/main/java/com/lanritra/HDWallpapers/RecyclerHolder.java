/*
 * Holds one grid cell's label, category, thumbnail and progress views, looked up once. A tap
 * starts ViewPagerActivity with the category and label read back from the cell's own TextViews, so
 * the viewer opens on whatever text the adapter last wrote into them.
 */
package com.lanritra.HDWallpapers;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One grid cell. A tap opens ViewPagerActivity on the cell's category ("type") at the cell's
 * label ("id2", such as "Image#3").
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    TextView text;
    TextView type;
    ImageView image2;
    ProgressBar progress;

    public RecyclerHolder(final View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.text);
        type = itemView.findViewById(R.id.type);
        image2 = itemView.findViewById(R.id.image2);
        progress = itemView.findViewById(R.id.progress);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iPager = new Intent(itemView.getContext(), ViewPagerActivity.class);
                // The text is read when the tap happens, not when the holder is built, so a
                // recycled holder sends the values of the row it now shows.
                iPager.putExtra("type", type.getText().toString());
                iPager.putExtra("id2", text.getText().toString());
                itemView.getContext().startActivity(iPager);
            }
        });
    }
}
