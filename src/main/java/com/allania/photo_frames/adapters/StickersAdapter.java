/*
 * Shows sticker images from local file paths. When one is tapped, its path goes back to the
 * calling activity as the result and this screen closes.
 */
package com.allania.photo_frames.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.allania.photo_frames.R;
import com.allania.photo_frames.helper.Utils;
import com.allania.photo_frames.model.Model_images;

import java.util.ArrayList;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.GalleryHolder> {
    private ArrayList<Model_images> model_images;
    private Activity context;


    /**
     * Holds the single sticker ImageView from sticker_item.
     */
    public static class GalleryHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public GalleryHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.frame_thumb);
        }
    }

    /**
     * Needs an Activity rather than a plain Context, because a tap sets the result and finishes
     * it.
     */
    public StickersAdapter(Activity context, ArrayList<Model_images> model_images) {
        this.context = context;
        this.model_images = model_images;
    }

    @NonNull
    @Override
    public GalleryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
        return new GalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryHolder holder, int position) {
        final String imagePath = model_images.get(position).getImagepath();
        // The "file:" prefix makes Picasso load the path from disk.
        Picasso.get().load("file:" + imagePath).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.animate(context, view);
                // The result intent carries only the path, under "editedImage"; it reaches
                // whichever activity started this one for a result.
                Intent intent = new Intent();
                intent.putExtra("editedImage", imagePath);
                context.setResult(Activity.RESULT_OK, intent);
                context.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return model_images.size();
    }
}
