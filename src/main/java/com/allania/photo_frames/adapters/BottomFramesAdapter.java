/*
 * Binds a list of Model_images to rows inflated from bottom_frame_layout, loading each entry's
 * image path from local storage into the row's ImageView with Picasso. The caller owns the list:
 * the adapter keeps a reference to it and reads its size and entries on every bind, so changes to
 * the list show up only after the caller notifies the adapter.
 */
package com.allania.photo_frames.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.allania.photo_frames.R;
import com.allania.photo_frames.model.Model_images;

import java.util.ArrayList;

public class BottomFramesAdapter extends RecyclerView.Adapter<BottomFramesAdapter.ViewHolder> {
    ArrayList<Model_images> frameItems;
    private Activity activity;

    public BottomFramesAdapter(Activity activity, ArrayList<Model_images> frameItems) {
        this.activity = activity;
        this.frameItems = frameItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_frame_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Prefixing "file:" makes Picasso treat the stored path as a local file URI, e.g.
        // /sdcard/a.png becomes file:/sdcard/a.png.
        Picasso.get().load("file:"+frameItems.get(position).getImagepath()).into(holder.iv_frames);
    }

    @Override
    public int getItemCount() {
        return frameItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_frames;

        ViewHolder(View v) {
            super(v);
            iv_frames = v.findViewById(R.id.iv_frames);
        }
    }
}
