/*
 * Runnable posted by MockDetailFragment after a paper request completes: marks ExamState loaded,
 * sets pendingCode 103, dispatches event 5, then finishes the owner's activity.
 */
package com.belrefen.tiku.fragment;

import com.belrefen.tiku.adapter.ExamState;

class MockStartTask implements Runnable {
    final MockDetailFragment owner;

    MockStartTask(MockDetailFragment fm) {
        owner = fm;
    }

    @Override
    public void run() {
        ExamState.getInstance().loaded = true;
        ExamState.pendingCode = 103;
        owner.dispatchEvent((short) 5);
        owner.finishActivity();
    }
}
