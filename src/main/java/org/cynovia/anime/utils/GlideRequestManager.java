package org.cynovia.anime.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * RequestManager whose builder-returning methods are typed as GlideRequestBuilder instead of the
 * plain superclass type.
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide,
                               Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder m(Class resourceClass) {
        // Builders made here are GlideRequestBuilder, matching the return type of the casting
        // overrides below.
        return new GlideRequestBuilder(n, this, resourceClass, o);
    }

    /**
     * Wraps the given options in {@link GlideRequestOptions} unless they already are.
     */
    @Override
    protected void z(
            g2.f_2 options) {
        // The instanceof check avoids wrapping options that are already GlideRequestOptions.
        super.z(
                options instanceof GlideRequestOptions
                        ? options
                        : new GlideRequestOptions().a(options));
    }

    @Override
    public GlideRequestManager l(g2.e_2 requestListener) {
        return (GlideRequestManager) super.l(requestListener);
    }

    @Override
    public GlideRequestBuilder o() {
        return (GlideRequestBuilder) super.o();
    }

    @Override
    public GlideRequestBuilder n() {
        return (GlideRequestBuilder) super.n();
    }

    @Override
    public GlideRequestBuilder t(Object model) {
        return (GlideRequestBuilder) super.t(model);
    }

    @Override
    public GlideRequestBuilder u(String string) {
        return (GlideRequestBuilder) super.u(string);
    }
}
