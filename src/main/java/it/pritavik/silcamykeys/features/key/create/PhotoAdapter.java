/*
 * Supplies RecyclerView cells showing a key's photos. The constructor loads the key's picture
 * files from KeyPictureStorage once, each cell is an image view that Glide fills from the file at
 * its position, and a tap reports the cell's adapter position to the OnPhotoItemClickListener.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.KeyPictureStorage;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * Loaded once in the constructor and indexed directly by cell position.
     */
    private List<File> mKeyPhotos;
    private String mKeyId;
    private OnPhotoItemClickListener mOnPhotoItemClickListener;

    public PhotoAdapter(Context context, String keyId, OnPhotoItemClickListener listener) {
        mKeyId = keyId;
        mOnPhotoItemClickListener = listener;
        mKeyPhotos = KeyPictureStorage.getInstance()
                .getKeyPictures(context, keyId);
    }

    @Override
    public int getItemCount() {
        // Six cells are shown whatever number of files was found, and onBindViewHolder reads
        // mKeyPhotos at positions 0 to 5.
        return 6;
    }

    @Override
    public void onBindViewHolder(PhotoAdapter.PhotoViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // A missing or unreadable file shows the add icon. Caching is off, so a file rewritten at
        // the same path is loaded again rather than served from cache.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_add_circle_outline_black_48dp)
                .error(R.drawable.ic_add_circle_outline_black_48dp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .dontAnimate();

        Glide.with(context)
                .load(mKeyPhotos.get(position))
                .thumbnail(0.4F)
                .apply(requestOptions)
                .into((AppCompatImageView) holder.itemView);
    }

    @Override
    public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout
                .list_item_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    public interface OnPhotoItemClickListener {

        void onPhotoItemClick(int position);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public PhotoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnPhotoItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                // updating, and the listener receives it unchanged.
                mOnPhotoItemClickListener.onPhotoItemClick(getAdapterPosition());
            }
        }
    }
}
