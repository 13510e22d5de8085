/*
 * Runnable posted by VipPaperFragment.loadData that starts the page load for the current pageIndex
 * and stores the request in paperData.
 */
package com.belrefen.tiku.fragment;

class DelayedLoadTask implements Runnable {
    final VipPaperFragment fragment;

    DelayedLoadTask(VipPaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.paperData = fragment.paperLoader.startCollectTask(fragment.pageIndex, fragment);
    }
}
