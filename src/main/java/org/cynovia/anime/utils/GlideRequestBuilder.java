/*
 * Narrows Glide's RequestBuilder so that each chained option call returns GlideRequestBuilder,
 * letting a chain keep its subtype to the end. Every override only calls the superclass method and
 * casts the result. The casts hold because each superclass method returns this builder or a clone
 * of it, and a clone keeps its runtime class. Builders come from GlideRequestManager.as, which
 * passes in its own manager and context.
 */
package org.cynovia.anime.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideRequestBuilder extends RequestBuilder {

    /**
     * Package-private, so builders are created only from this package, as GlideRequestManager.as
     * does, and not by outside callers.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        // Holds the Glide instance, owning manager, context and the class that decoded resources
        // are turned into.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder addListener(com.bumptech.glide.request.RequestListener listener) {
        // Appends to any listeners already set rather than replacing them.
        return (GlideRequestBuilder) super.addListener(listener);
    }

    @Override
    public GlideRequestBuilder apply(com.bumptech.glide.request.BaseRequestOptions options) {
        // Copies the settings of the given options into this builder's options, overriding earlier
        // values for the same settings.
        return (GlideRequestBuilder) super.apply(options);
    }

    @Override
    public GlideRequestBuilder clone() {
        // Gives an independent copy, so one base builder can branch into several requests.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder decode(Class resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        // Picks how a decoded bitmap is scaled down to fit the target size.
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder error(int value) {
        // Sets the drawable resource id shown when the load fails.
        return (GlideRequestBuilder) super.error(value);
    }

    @Override
    public GlideRequestBuilder format(com.bumptech.glide.load.DecodeFormat format) {
        // Picks the bitmap pixel format, such as ARGB_8888 or the smaller RGB_565.
        return (GlideRequestBuilder) super.format(format);
    }

    /**
     * Accepts any model object; load(String) below is the String-typed variant.
     */
    @Override
    public GlideRequestBuilder load(Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public GlideRequestBuilder load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    public GlideRequestBuilder optionalCenterCrop() {
        // Optional transforms apply only to resource types that support them and leave other types
        // untouched instead of failing.
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestBuilder optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public GlideRequestBuilder override(int width, int height) {
        // Loads at this exact pixel size instead of the target view's size.
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder placeholder(int value) {
        return (GlideRequestBuilder) super.placeholder(value);
    }

    @Override
    public GlideRequestBuilder priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public GlideRequestBuilder set(com.bumptech.glide.load.Option option, Object value) {
        // Sets one decoding option; the value must match the option's type.
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder signature(com.bumptech.glide.load.Key key) {
        // The key becomes part of the cache key, so changing it makes Glide skip earlier cached
        // results.
        return (GlideRequestBuilder) super.signature(key);
    }

    @Override
    public GlideRequestBuilder sizeMultiplier(float value) {
        // Scales the target size: 0.5 on a 200x100 target loads 100x50. Glide accepts only values
        // from 0 to 1.
        return (GlideRequestBuilder) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequestBuilder skipMemoryCache(boolean enabled) {
        // Passing true bypasses the in-memory cache for this request.
        return (GlideRequestBuilder) super.skipMemoryCache(enabled);
    }

    @Override
    public GlideRequestBuilder transform(com.bumptech.glide.load.Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder useAnimationPool(boolean enabled) {
        return (GlideRequestBuilder) super.useAnimationPool(enabled);
    }
}
