package org.cynovia.anime.utils;

import com.bumptech.glide.Priority;

import r1.j_2;

/**
 * Narrows each fluent call's return type to GlideRequestOptions so chained calls keep this type.
 * Every override only delegates to the superclass and casts the result. A cast throws
 * ClassCastException if the superclass ever returns an object of another runtime class, so any new
 * chaining override must follow the same pattern.
 */
public final class GlideRequestOptions extends g2.f_2 {
    @Override
    public GlideRequestOptions h(int value) {
        return (GlideRequestOptions) super.h(value);
    }

    @Override
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @Override
    public GlideRequestOptions V() {
        return (GlideRequestOptions) super.V();
    }

    @Override
    public GlideRequestOptions W() {
        return (GlideRequestOptions) super.W();
    }

    @Override
    public GlideRequestOptions X() {
        return (GlideRequestOptions) super.X();
    }

    @Override
    public GlideRequestOptions b0(int width, int height) {
        return (GlideRequestOptions) super.b0(width, height);
    }

    @Override
    public GlideRequestOptions c0(int value) {
        return (GlideRequestOptions) super.c0(value);
    }

    @Override
    public GlideRequestOptions d0(Priority priority) {
        return (GlideRequestOptions) super.d0(priority);
    }

    @Override
    public GlideRequestOptions h0(p1.g_2 option, Object value) {
        return (GlideRequestOptions) super.h0(option, value);
    }

    @Override
    public GlideRequestOptions i0(p1.f_2 key) {
        return (GlideRequestOptions) super.i0(key);
    }

    @Override
    public GlideRequestOptions k0(float value) {
        return (GlideRequestOptions) super.k0(value);
    }

    @Override
    public GlideRequestOptions l0(boolean enabled) {
        return (GlideRequestOptions) super.l0(enabled);
    }

    @Override
    public GlideRequestOptions n0(p1.l_2 transformation) {
        return (GlideRequestOptions) super.n0(transformation);
    }

    @Override
    public GlideRequestOptions q0(boolean enabled) {
        return (GlideRequestOptions) super.q0(enabled);
    }

    @Override
    public GlideRequestOptions a(g2.a_2 options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    /**
     * Covariant override so callers of clone need no cast of their own.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions e(Class resourceClass) {
        return (GlideRequestOptions) super.e(resourceClass);
    }

    @Override
    public GlideRequestOptions f(j_2 strategy) {
        return (GlideRequestOptions) super.f(strategy);
    }

    @Override
    public GlideRequestOptions g(y1.o_2 strategy) {
        return (GlideRequestOptions) super.g(strategy);
    }
}
