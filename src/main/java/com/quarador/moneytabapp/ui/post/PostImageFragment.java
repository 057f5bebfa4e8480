/*
 * Shows one post image, loaded by Glide from a URL set before the view exists, inside a zoomable
 * view. onCreateView inflates the binding, onViewCreated attaches the PhotoViewAttacher to that
 * image view, and onResume loads the image. So the attacher always exists before a load can
 * finish. The binding is cleared in onDestroyView, so binding access is valid only between view
 * creation and destruction.
 */
package com.quarador.moneytabapp.ui.post;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quarador.moneytabapp.binding.FragmentImageViewerBinding;

import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import uk.co.senab.photoview.PhotoViewAttacher;

public final class PostImageFragment extends Fragment {
    private FragmentImageViewerBinding binding;
    private String imageUrl;
    private PhotoViewAttacher photoView;
    private HashMap<?, ?> viewCache;

    /**
     * Throws NullPointerException when called before onCreateView or after onDestroyView, since
     * the binding is null outside that span.
     */
    private final FragmentImageViewerBinding getBinding() {
        return Objects.requireNonNull(this.binding);
    }

    /**
     * Runs on every onResume, so returning to the fragment starts a fresh Glide load of the same
     * URL into the same view.
     */
    private final void loadImage() {
        Glide.with(this).load(this.imageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @NotNull Object model,
                    @NotNull Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's default behaviour for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(@Nullable Drawable resource, @NotNull Object model,
                    @NotNull Target<Drawable> target, @NotNull DataSource dataSource, boolean isFirstResource) {
                // The attacher must be refreshed once the new drawable is in place, or zoom and
                // pan bounds stay sized for the previous image. Glide sets it after this returns.
                getBinding().itemImage.post(Objects.requireNonNull(photoView)::update);
                // Returning false lets Glide place the drawable into the view itself; the posted
                // update runs after that.
                return false;
            }
        }).into(getBinding().itemImage);
    }

    /**
     * Must be called before the fragment resumes, because loadImage reads this field then.
     */
    public final void setImageUrl(@Nullable String url) {
        imageUrl = url;
    }

    @Override
    @NotNull
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = FragmentImageViewerBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onResume, so the load callback's requireNonNull on photoView
        // holds for any load started while the view exists.
        photoView = new PhotoViewAttacher(getBinding().itemImage);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadImage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the view hierarchy; any later getBinding call fails fast
        // instead of touching a dead view.
        binding = null;
        clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
