/*
 * Slides the given UserInfoFragment's flipper to its next page with left-in and left-out
 * animations, using the fragment's package-private fields.
 */
package com.belrefen.account.ui;

import com.ixberix.tiku.kjcy.R;

class ShowNextPageTask implements Runnable {
    final UserInfoFragment fragment;

    ShowNextPageTask(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.flipper.setInAnimation(fragment.activity, R.anim.left_in);
        fragment.flipper.setOutAnimation(fragment.activity, R.anim.left_out);
        fragment.flipper.showNext();
    }
}
