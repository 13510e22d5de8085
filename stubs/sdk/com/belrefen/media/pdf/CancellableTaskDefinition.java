package com.belrefen.media.pdf;

/**
 * Stand-in for the native PDF core (renderer): the shape of a background job on the core that can
 * be cancelled while it runs and is cleaned up once it is over.
 */
public interface CancellableTaskDefinition<Params, Result> {

    /** Runs on a worker thread. */
    Result doInBackground(Params... params);

    /** Asks the running job to stop. */
    void doCancel();

    /** Releases what the job held; called once, after it has ended. */
    void doCleanup();
}
