// The request-manager factory Glide's annotation processor would generate: every RequestManager
// Glide creates is the app's GlideRequests, so GlideHelper's casts hold.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import it.pritavik.silcamykeys.GlideRequests;

/**
 * Glide's RequestManagerRetriever calls this to create each RequestManager it hands out.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                                Context context) {
        // Returning the subclass is what lets callers cast any RequestManager to GlideRequests;
        // the arguments pass straight through.
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
