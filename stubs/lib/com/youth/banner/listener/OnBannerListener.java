// Stand-in for youth banner's OnBannerListener (com.youth.banner.listener), a small replacement
// written from the app's calls: told the position of the page that was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
