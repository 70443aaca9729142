/*
 * Makes a RequestManager whose builders and default options use this package's subtypes. The as
 * method creates every GlideRequestBuilder, and asDrawable, asBitmap and load build through as in
 * the superclass, so their casts hold. setRequestOptions makes sure the stored default options are
 * always a GlideRequestOptions.
 */
package org.cynovia.anime.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide,
                               Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder as(Class resourceClass) {
        // Passes this manager together with the inherited glide and context fields, so each
        // request is tied to this manager's lifecycle.
        return new GlideRequestBuilder(glide, this, resourceClass, context);
    }

    /**
     * Wraps the given options in {@link GlideRequestOptions} unless they already are.
     */
    @Override
    protected void setRequestOptions(
            com.bumptech.glide.request.RequestOptions options) {
        // Plain options are copied into a new GlideRequestOptions, so later option calls on the
        // stored defaults return the subtype.
        super.setRequestOptions(
                options instanceof GlideRequestOptions
                        ? options
                        : new GlideRequestOptions().apply(options));
    }

    @Override
    public GlideRequestManager addDefaultRequestListener(com.bumptech.glide.request.RequestListener requestListener) {
        // The listener is added to every request this manager starts.
        return (GlideRequestManager) super.addDefaultRequestListener(requestListener);
    }

    @Override
    public GlideRequestBuilder asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder load(Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public GlideRequestBuilder load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }
}
