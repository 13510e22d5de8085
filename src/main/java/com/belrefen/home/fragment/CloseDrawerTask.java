/*
 * Runnable that closes every open drawer of the slide menu's DrawerLayout when run.
 */
package com.belrefen.home.fragment;

class CloseDrawerTask implements Runnable {

    private final SlideMenuFragment menuFragment;

    CloseDrawerTask(SlideMenuFragment f) {
        this.menuFragment = f;
    }

    @Override
    public void run() {
        menuFragment.drawerLayout.closeDrawers();
    }

}
