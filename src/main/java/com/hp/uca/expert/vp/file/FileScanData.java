package com.hp.uca.expert.vp.file;

import java.io.File;

/**
 * What the value pack file scanner keeps for one scanned file (a deployed pack's configuration file
 * or a pack archive): the modification time acknowledged at the end of the previous scan, and the
 * one seen by the current scan, from which it tells whether the file is new, updated or removed.
 */
public class FileScanData
{
	/**
	 * Not seen by the current scan (File.lastModified() of a missing file is 0 too).
	 */
	private static final long NOT_SEEN = 0L;

	private final String vpNameVersion;
	private final File file;
	// 0 until the first scan is acknowledged, so a new entry reads as new.
	private long lastModifiedTime = NOT_SEEN;
	/**
	 * Set by the current scan. It reads 0 from resetUpdateTime until the scan sees the file again.
	 */
	private long newLastModifiedTime;

	/**
	 * @param vpNameVersion name-version of the value pack the file belongs to
	 * @param file the scanned file
	 * @param lastModifiedTime modification time of the file as seen by the current scan
	 */
	public FileScanData(final String vpNameVersion, final File file, final long lastModifiedTime)
	{
		this.vpNameVersion = vpNameVersion;
		this.file = file;
		this.newLastModifiedTime = lastModifiedTime;
	}

	public String getVpNameVersion()
	{
		return this.vpNameVersion;
	}

	public File getFile()
	{
		return this.file;
	}

	/**
	 * Records the modification time seen by the current scan.
	 */
	public void setNewLastModifiedTime(final long newLastModifiedTime)
	{
		this.newLastModifiedTime = newLastModifiedTime;
	}

	/**
	 * @return true if the current scan did not see the file
	 */
	public boolean isFileRemoved()
	{
		// A missing file also reports 0 from lastModified, so a removed file and an unseen file
		// both read as removed.
		return this.newLastModifiedTime == NOT_SEEN;
	}

	/**
	 * @return true if the file was first seen, or changed, since the previous scan
	 */
	public boolean isFileNewOrUpdated()
	{
		// With acknowledged time 1000, a scan seeing 1000 means unchanged, 2000 means updated, and
		// 0 means removed.
		return !isFileRemoved() && (this.newLastModifiedTime != this.lastModifiedTime);
	}

	/**
	 * Ends a scan: the time seen becomes the acknowledged one, and the file counts as not seen
	 * until the next scan finds it again.
	 */
	public void resetUpdateTime()
	{
		// Call this only after the scan's results were handled, or the update is lost. A removed
		// file is acknowledged as 0, so it reads as new if it reappears.
		this.lastModifiedTime = this.newLastModifiedTime;
		this.newLastModifiedTime = NOT_SEEN;
	}

	@Override
	public String toString()
	{
		return "FileScanData [" + this.vpNameVersion + ", " + this.file + "]";
	}
}
