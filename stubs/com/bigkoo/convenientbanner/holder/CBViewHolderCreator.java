// Stand-in for the ConvenientBanner library, written for this project from its caller
// HomeFragment: gives a new Holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
