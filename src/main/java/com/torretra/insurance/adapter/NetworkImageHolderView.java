/*
 * Supplies ConvenientBanner pages. createView builds one ColorFilterIv per page, and UpdateUI,
 * which needs that view, loads the banner image through ImageLoader and wires the tap. Banner type
 * 10 opens AdActivity on the redirect URL, and type 20 opens the product detail screen.
 */
package com.torretra.insurance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torretra.insurance.bean.BannerInfo;
import com.torretra.insurance.bean.ProductInfo;
import com.torretra.insurance.ui.home.AdActivity;
import com.torretra.insurance.ui.product.ProductDetailActivity;
import com.torretra.insurance.widget.ColorFilterIv;
import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NetworkImageHolderView implements Holder<BannerInfo> {
    /**
     * Set by createView and reused by each UpdateUI call for the same page.
     */
    private ColorFilterIv colorFilterIv;

    @Override
    public View createView(Context context) {
        colorFilterIv = new ColorFilterIv(context);
        colorFilterIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return colorFilterIv;
    }

    @Override
    public void UpdateUI(final Context context, int position, final BannerInfo bannerInfo) {
        colorFilterIv.setClickable(true);
        ImageLoader.getInstance().displayImage(bannerInfo.getBannerImageUrl(), colorFilterIv);
        if (bannerInfo.getBannerType() == 10) {
            colorFilterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdActivity.newInstance(context, bannerInfo.getRedirectUrl());
                }
            });
        } else if (bannerInfo.getBannerType() == 20) {
            // The product screen receives a ProductInfo built from banner fields: redirect URL as
            // the detail URL, product id, title as the name, description as the special safeguard,
            // and the collected flag. Any other banner type gets no listener here.
            final ProductInfo productInfo = new ProductInfo();
            productInfo.setDetailUrl(bannerInfo.getRedirectUrl());
            productInfo.setId(bannerInfo.getProductId());
            productInfo.setName(bannerInfo.getTitle());
            productInfo.setSpecialSafeguard(bannerInfo.getDescContent());
            productInfo.setCollect(bannerInfo.isColl());
            colorFilterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.start(context, productInfo);
                }
            });
        }
    }
}
