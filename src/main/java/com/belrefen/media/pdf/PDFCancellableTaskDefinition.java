package com.belrefen.media.pdf;

/**
 * Ties a task to one PDFCore Cookie made with it: cancel aborts it, and cleanup destroys it once.
 */
public abstract class PDFCancellableTaskDefinition<Params, Result> implements CancellableTaskDefinition<Params, Result> {
    private PDFCore.Cookie cookie ;
    public PDFCancellableTaskDefinition(PDFCore core) {
        cookie = core.new Cookie();
    }

    @Override
    public void doCancel() {
    	if (cookie != null)
    	{
    		cookie.abort();
    	}
    }

    @Override
    public void doCleanup() {
    	// Clearing the field makes cleanup run at most once; after it, doCancel does nothing.
    	if (cookie != null) {
            cookie.destroy();
    		cookie = null;
    	}
    }

    /**
     * Passes this task's Cookie on to {@link #doInBackground(PDFCore.Cookie, Object[])}.
     * The Cookie is released in {@link #doCleanup()}.
     */
	@Override
    public final Result doInBackground(Params... params) {
        return doInBackground(cookie, params);
    }

    /** Does the work of the task; the given {@link PDFCore.Cookie} is aborted
     *  by {@link #doCancel()}.
     */
    public abstract Result doInBackground(PDFCore.Cookie cookie, Params... params);


}
