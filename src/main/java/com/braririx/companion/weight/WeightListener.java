package com.braririx.companion.weight;

/**
 * Implemented by the activity hosting ScaleFragment and SummaryFragment: a weight typed on the
 * scale is passed on to be saved, and a week confirmed for deletion is passed on to be removed.
 */
public interface WeightListener {

	public void onWeightItemDeleted(long week);

	public void onWeightItemUpdated(WeightItem item);

}
