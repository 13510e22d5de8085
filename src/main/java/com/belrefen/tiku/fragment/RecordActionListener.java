/*
 * Routes the choice made in a history record's action dialog back to RecordFragment. With a
 * report, item 0 opens the report and item 1 loads the record detail. Without one, any item loads
 * the detail.
 */
package com.belrefen.tiku.fragment;

import com.belrefen.common.ui.DialogBuilder;
import com.belrefen.tiku.model.PracticeStat;

/** 用户对历史操作事件监听 **/
class RecordActionListener implements DialogBuilder.Listener {

	final RecordFragment host;
	final boolean isReport;
	final PracticeStat stat;

	RecordActionListener(RecordFragment host, boolean hasReport,
			PracticeStat stat) {
		this.host = host;
		this.isReport = hasReport;
		this.stat = stat;
	}

	@Override
	public void onDialogClick(DialogBuilder builder, int position) {
		// isReport must match the items RecordFragment put in the dialog: two items with a report,
		// one without.
		if (isReport) {
			if (position == 0) {
				host.openReport(stat);
			} else if (position == 1) {
				host.loadRecordDetail(stat);
			}
		} else {
			host.loadRecordDetail(stat);
		}

	}

	@Override
	public void onDialogStateChanged(DialogBuilder builder, boolean shown) {		
	}

}
