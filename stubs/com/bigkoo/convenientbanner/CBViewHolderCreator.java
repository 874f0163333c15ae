package com.bigkoo.convenientbanner;

/**
 * Stand-in for CBViewHolderCreator of the Android-ConvenientBanner library
 * (com.bigkoo.convenientbanner): makes one page holder for each page of the banner.
 */
public interface CBViewHolderCreator<Holder extends ConvenientBanner.Holder<?>> {
	Holder createHolder();
}
