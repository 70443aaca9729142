/*
 * Narrows Glide's RequestOptions so each chained call returns GlideRequestOptions. Every override
 * calls the superclass method and casts, which holds because the result is this object or a clone
 * of it. GlideRequestManager copies any plain options into this type, so its stored defaults
 * always have it.
 */
package org.cynovia.anime.utils;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions {
    @Override
    public GlideRequestOptions error(int value) {
        // Sets the drawable resource id shown when a load fails.
        return (GlideRequestOptions) super.error(value);
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        // The optional transforms are applied only to resource types that support them and skipped
        // for the rest.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        // Fixes the loaded size in pixels instead of using the target's size.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions placeholder(int value) {
        return (GlideRequestOptions) super.placeholder(value);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public GlideRequestOptions set(com.bumptech.glide.load.Option option, Object value) {
        // Sets one decoding option; the value must match the option's type.
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public GlideRequestOptions signature(com.bumptech.glide.load.Key key) {
        // The key is mixed into the cache key, so a new key stops earlier cached results from
        // being reused.
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float value) {
        // Scales the target size: 0.25 on a 400x400 target loads 100x100. Values outside 0 to 1
        // are rejected.
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean enabled) {
        // Passing true bypasses the in-memory cache for requests that use these options.
        return (GlideRequestOptions) super.skipMemoryCache(enabled);
    }

    @Override
    public GlideRequestOptions transform(com.bumptech.glide.load.Transformation transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean enabled) {
        return (GlideRequestOptions) super.useAnimationPool(enabled);
    }

    @Override
    public GlideRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions options) {
        // Merges another options object into this one; settings made on the argument win.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public GlideRequestOptions autoClone() {
        // After this call, a change to the options works on a clone, so options shared as defaults
        // are not changed in place.
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public GlideRequestOptions clone() {
        // Returns an independent copy whose later changes do not affect this instance.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Picks which data, source or transformed, is kept in Glide's disk cache.
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        // Picks how a decoded bitmap is scaled to fit its target.
        return (GlideRequestOptions) super.downsample(strategy);
    }
}
