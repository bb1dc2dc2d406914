/*
 * Shows saved images from file paths in a grid of frame_item rows and opens
 * TamilShareImageActivity for the tapped image, passing its path with the source tag "gallery".
 */
package com.allania.photo_frames.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allania.photo_frames.R;
import com.allania.photo_frames.activity.TamilShareImageActivity;
import com.allania.photo_frames.helper.Utils;
import com.allania.photo_frames.model.Model_images;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryHolder> {
    private ArrayList<Model_images> model_images = new ArrayList<>();
    private Context context;


    /**
     * Holds the one ImageView looked up from frame_item, reused across binds.
     */
    public static class GalleryHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public GalleryHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.frame_thumb);
        }
    }

    public GalleryAdapter(Context context, ArrayList<Model_images> model_images) {
        this.context = context;
        this.model_images = model_images;
    }

    @NonNull
    @Override
    public GalleryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_item, parent, false);
        return new GalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryHolder holder, int position) {

        final String imagePath = model_images.get(position).getImagepath();

        // Decodes the whole file synchronously on every bind; if it cannot be decoded, decodeFile
        // returns null and setImageBitmap clears the view.
        Bitmap bmImg = BitmapFactory.decodeFile(imagePath);
        holder.imageView.setImageBitmap(bmImg);


        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.animate(context, view);
                // The next screen receives the path rather than the bitmap, under "editedImage",
                // with "from" set to "gallery" to mark where it was opened from. REORDER_TO_FRONT
                // reuses an existing instance of that activity.
                Intent intent1 = new Intent(context, TamilShareImageActivity.class);
                intent1.putExtra("editedImage", imagePath);
                intent1.putExtra("from", "gallery");
                intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent1);

            }
        });
    }

    @Override
    public int getItemCount() {
        return model_images.size();
    }
}
