/*
 * Holds the label and value list that one status parse produced, for the output screen to draw.
 */
package com.CalmeNo.IndianRail.TrainRunningStatusWC;

import java.util.List;

public class RunningStatusHolder {
	public List<String> items;

	public List<String> getItems() {
		return this.items;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}
}
