/*
 * Holds one batch of downloads for the whole process, with their total byte count and a finished
 * flag, and is reached through the lazily created getInstance. Producers fill it with setData and
 * setTotalBytes and mark the end with setFinished. Consumers check hasPayload before reading.
 * reset clears the list and sets the byte total to -1 but leaves the finished flag as it was.
 */
package com.belbeza.lucid.mobile.app.service.util;

import com.belbeza.lucid.mobile.app.service.model.Download;
import com.belbeza.lucid.mobile.core.utils.CollectionUtils;

import java.util.List;

public class Transfer {

	private static Transfer instance;

	// The payload
	private List<Download> data;
	private long totalBytes;
	
	// Signals the end of a Transfer
	private boolean finished;

	// Getters
	public boolean isFinished() {
		return finished;
	}

	public List<Download> getData() {
		return data;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	// Setters
	public void setData(List<Download> data) {
		this.data = data;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public static Transfer getInstance() {
		if (instance == null) {
			synchronized (Transfer.class) {
				if (instance == null) {
					instance = new Transfer();
				}
			}
		}
		return instance;
	}

	private Transfer() {
	}

	public boolean hasPayload() {
		return (CollectionUtils.isNotEmpty(data));
	}

	public void reset() {
		data = null;
		totalBytes = -1;
	}

}
