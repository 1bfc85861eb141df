// Stand-in for the Umeng share and sign-in service, written for this project from its callers
// (RecommendActivity, ProductDetailActivity): the image for a share, from a drawable id or an
// image URL. ShareAction sends text only, so nothing reads it.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int drawableId) {
    }

    public UMImage(Context context, String imageUrl) {
    }
}
