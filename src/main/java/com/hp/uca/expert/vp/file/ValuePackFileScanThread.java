/*
 * Polls two directories every 30 seconds so the value pack manager matches what is on disk: a
 * deploy directory where each value pack folder holds conf/ValuePackConfiguration.xml, and a value
 * packs directory of "-vp-" zip archives. Each pass first records every found file's last-modified
 * time in one of two FileScanData maps, keyed by the name-version read from the file. Then, while
 * holding the manager's active and all value pack maps, it asks each entry whether its file was
 * removed or is new or updated. It turns the answer into status changes, VP rebuilds, map removals
 * and events. The explicit refresh and removeValuepackFromDisk run the same pass, serialized with
 * the background loop.
 */
package com.hp.uca.expert.vp.file;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.common.log.UcaLogThreadLocal;
import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.gui.notification.ValuePackEvent;
import com.hp.uca.expert.vp.internal.DeployedValuePack;
import com.hp.uca.expert.vp.internal.NotDeployedValuePack;
import com.hp.uca.expert.vp.internal.ValuePackBase;
import com.hp.uca.expert.vp.internal.ValuePackManager;
import com.hp.uca.expert.vp.internal.ValuePackRefresher;
import com.hp.uca.expert.vp.internal.ValuePackStatus;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValuePackFileScanThread
		extends Thread
{
	private static Logger log = LoggerFactory.getLogger(ValuePackFileScanThread.class);

	private static final String VP_FILE_SCANNER_THREAD_NAME = "T-VPFileScanner";
	/**
	 * Pause in milliseconds between two background passes.
	 */
	private static final int _30_SEC = 30000;

	private final ValuePackManager valuePackManager;
	private final File deployedVpDirectory;
	private final File notDeployedVpDirectory;

	/**
	 * Keyed by name-version; an entry is added or touched by updateFileScanMap during the scan
	 * step and dropped once its removed file has been handled or through
	 * removeNotDeployedValuepack.
	 */
	private final Map<String, FileScanData> deployedFileScanDataMap = new HashMap<String, FileScanData>();
	private final Map<String, FileScanData> notDeployedFileScanDataMap = new HashMap<String, FileScanData>();

	/**
	 * compareTo(...) == 0 is an exact, case-sensitive name match, so only regular files named
	 * ValuePackConfiguration.xml pass.
	 */
	private final FileFilter configFilesFilter = new FileFilter()
	{
		public boolean accept(File pathname)
		{
			if (pathname.isFile() && (pathname.getName().compareTo("ValuePackConfiguration.xml") == 0))
			{
				return true;
			}

			return false;
		}
	};

	/**
	 * Only directories named exactly "conf" pass, so a file called conf is ignored.
	 */
	private final FileFilter configDirectoryFilter = new FileFilter()
	{
		public boolean accept(File pathname)
		{
			if (pathname.isDirectory() && (pathname.getName().compareTo("conf") == 0))
			{
				return true;
			}

			return false;
		}
	};

	/**
	 * Name checks are case-sensitive, e.g. "a-vp-b.zip" passes while "a-vp-b.ZIP" and "a-vp.zip"
	 * do not.
	 */
	private final FileFilter zipFilesFilter = new FileFilter()
	{
		public boolean accept(File pathname)
		{
			if ((pathname.isFile()) && (pathname.getName().contains("-vp-")) && (pathname.getName().endsWith(".zip")))
			{
				return true;
			}

			return false;
		}
	};


	/**
	 * Loop condition of run; cleared by stopThread or by an interrupt that arrives during the
	 * sleep.
	 */
	private boolean running = true;

	/**
	 * Both directories are resolved once here, so later changes to RootDirectory are not picked up
	 * by this thread.
	 */
	public ValuePackFileScanThread(final ValuePackManager valuePackManager)
	{
		super(VP_FILE_SCANNER_THREAD_NAME);

		this.valuePackManager = valuePackManager;
		this.deployedVpDirectory = new File(RootDirectory.getInstance().getDeployDirectory());
		this.notDeployedVpDirectory = new File(RootDirectory.getInstance().getValuePacksDirectory());
	}

	@Override
	public void run()
	{
		// The thread was created with a name only and no Runnable, so the inherited run has
		// nothing to execute.
		super.run();

		log.debug("Starting " + VP_FILE_SCANNER_THREAD_NAME);

		// Lets the first pass run as soon as the thread starts; every later pass waits 30 seconds
		// first.
		boolean doneOnce = false;

		while (running)
		{
			try
			{
				if (doneOnce)
				{
					//We wait only after at least one refresh
					Thread.sleep(_30_SEC);
				}
				doneOnce = true;
				// The background pass also refreshes active value pack configurations, which the
				// public refreshValuePacks() never does.
				refreshValuePacks(true);
			}
			catch (InterruptedException e)
			{
				// stopThread also clears running, so the loop still ends after the current pass
				// even if the interrupt is not caught in sleep.
				running = false;
			}
			catch (Exception e)
			{
				// Any other failure is only logged, and scanning resumes on the next cycle.
				log.error("File Scan interrupted", e);
			}
		}
		log.debug(VP_FILE_SCANNER_THREAD_NAME + " STOPPED");
	}

	/**
	 * Runs a pass without refreshing active configurations; it blocks while a background pass
	 * holds the monitor.
	 */
	public void refreshValuePacks()
	{
		this.refreshValuePacks(false);
	}

	/**
	 * Synchronized on this object so explicit and background passes never interleave over the two
	 * scan maps. Disk scanning runs before the manager's maps are locked. The deployed side is
	 * reconciled before the not-deployed side, and the deployed failure path reads the
	 * not-deployed map that was filled earlier in the same pass.
	 */
	private synchronized void refreshValuePacks(final boolean refreshConfigFiles)
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "refreshValuePacks()");
		}

		this.refreshDeployedValuePacksFromDisk(this.computeDeployedValuePackConfigurationFiles());
		this.refreshNotDeployedValuePacksFromDisk(this.computeValuePackArchiveFiles());

		// Holds the active map and then the all map for the whole reconciliation; code taking both
		// locks in the opposite order could deadlock with this pass.
		synchronized (this.getValuePackManager().getActiveValuePackMap())
		{
			synchronized (this.getValuePackManager().getAllValuePackMap())
			{
				this.updateVPManagerWithDeployedValuePacksFileData();
				this.updateVPManagerWithNotDeployedValuePacksFileData();

				if (refreshConfigFiles)
				{
					try
					{
						ValuePackRefresher.refreshAllActiveValuePacks(this.getValuePackManager(), false);
					}
					catch (ConfigurationFileException e)
					{
						// A configuration failure here is only visible at debug level; other
						// exceptions reach the catch in run.
						if (log.isDebugEnabled())
						{
							log.debug("ValuePackRefresher.refreshAllValuePacks():" + e.getMessage());
						}
					}
				}
			}
		}
		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "refreshValuePacks()");
		}
	}


	/**
	 * Pass-throw the list of deployed value packs
	 * If FS state has not changed since last check, nothing is done.
	 * Else, a removed file marks the value pack as not deployed, and a new or updated file reloads its configuration.
	 */
	private void updateVPManagerWithDeployedValuePacksFileData()
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "updateVPManagerWithDeployedValuePacksFileData()");
		}
		// Keys are collected and removed after the loop because removing from the HashMap while
		// iterating its values view would throw ConcurrentModificationException.
		List<String> toRemove = new ArrayList<String>();
		for (FileScanData fileScanData : this.getDeployedFileScanDataMap().values())
		{
			if (fileScanData.isFileRemoved())
			{
				fileRemovedOnDeployedVP(fileScanData);
				toRemove.add(fileScanData.getVpNameVersion());
			}
			else if (fileScanData.isFileNewOrUpdated())
			{
				fileNewOrUpdatedOnDeployedVP(fileScanData);
			}

			// Reset for every entry, whatever branch was taken, so the next pass judges each file
			// against this pass.
			fileScanData.resetUpdateTime();
		}

		//cleaning no more present vp
		for (String vpToRemove : toRemove)
		{
			getDeployedFileScanDataMap().remove(vpToRemove);
		}

		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "updateVPManagerWithDeployedValuePacksFileData()");
		}
	}

	/**
	 * Pass-throw the list of non deployed value packs
	 * If FS state has not changed since last check, nothing is done.
	 * Else,
	 * If the archive is new or updated, the VP is built from it when not yet known
	 * If the archive is removed, the VP is removed from the cache and fileScanMap is cleaned
	 */
	private void updateVPManagerWithNotDeployedValuePacksFileData()
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "updateVPManagerWithNotDeployedValuePacksFileData()");
		}
		// Same collect-then-remove pattern as the deployed pass, for the same reason.
		List<String> toRemove = new ArrayList<String>();
		for (FileScanData fileScanData : this.getNotDeployedFileScanDataMap().values())
		{
			if (fileScanData.isFileRemoved())
			{
				fileRemovedOnNotDeployedVP(fileScanData);
				toRemove.add(fileScanData.getVpNameVersion());
			}
			else if (fileScanData.isFileNewOrUpdated())
			{
				fileNewOrUpdatedOnNotDeployedVP(fileScanData);
			}
			fileScanData.resetUpdateTime();
		}
		//cleaning no more present vp
		for (String vpToRemove : toRemove)
		{
			getNotDeployedFileScanDataMap().remove(vpToRemove);
			// The manager's all map was already updated by fileRemovedOnNotDeployedVP, according
			// to status.
		}

		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "updateVPManagerWithNotDeployedValuePacksFileData()");
		}
	}


	/**
	 * If corresponding VP is not active, reloads its configuration from disk
	 */
	private void fileNewOrUpdatedOnDeployedVP(final FileScanData fileScanData)
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "fileIsNewOrUpdatedOnDeployedVP()", fileScanData.toString());
		}

		// Tags this thread's log output with the value pack name-version until the unset below.
		UcaLogThreadLocal.set(fileScanData.getVpNameVersion());

		// Active value packs are left untouched here.
		if (!this.getValuePackManager().isValuePackActive(fileScanData.getVpNameVersion()))
		{

			log.info("Refreshing ValuePack configuration of " + fileScanData.getVpNameVersion());
			DeployedValuePack deployedValuePack;
			try
			{
				// On success the pack becomes Stopped and listeners get a
				// ConfigurationChangedOnDisk event.
				deployedValuePack = DeployedValuePack.buildDeployedValuePackFromDeployedVpConfigurationFile(fileScanData.getFile());

				this.setStatusInValuePackManager(deployedValuePack, ValuePackStatus.Stopped, ValuePackStatus.Stopped.toString());

				this.getValuePackManager().getNotificationServices().publishEvent(
						new ValuePackEvent(deployedValuePack.getNameVersion(),
										   ValuePackEvent.Type.ConfigurationChangedOnDisk,
										   ValuePackEvent.Type.ConfigurationChangedOnDisk.toString()));


			}
			catch (ConfigurationFileException e)
			{
				// Falls back to the archive of the same name-version, found by this pass's scan
				// step, to build a pack that can carry the Failed status and the parse error.
				// Without an archive only an error is logged and the status stays as it was.
				FileScanData notDeployed = this.getNotDeployedFileScanDataMap().get(fileScanData.getVpNameVersion());
				if (notDeployed != null)
				{
					NotDeployedValuePack notDeployedValuePack = NotDeployedValuePack.buildNotDeployedValuePackFromZipFile(notDeployed.getFile());
					log.error("Unable to retrieve configuration of value pack '" + fileScanData.getVpNameVersion() + "': " + e.getMessage());
					log.info("Status of value pack '" + fileScanData.getVpNameVersion() + "': Failed");
					this.setStatusInValuePackManager(
							notDeployedValuePack,
							ValuePackStatus.Failed,
							"Unable to retrieve Configuration: " + e.getMessage());
				}
				else
				{
					log.error("Unable to retrieve Information from VP" + fileScanData.getVpNameVersion());
				}
			}
		}

		UcaLogThreadLocal.unset();

		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "fileIsNewOrUpdatedOnDeployedVP()");
		}

	}

	/**
	 * If corresponding VP is active, do nothing
	 * Else
	 * Then if VP is referenced into cache, mark it as not deployed
	 * Else ignored
	 */
	private void fileRemovedOnDeployedVP(final FileScanData fileScanData)
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "fileRemovedOnDeployedVP()", fileScanData.toString());
		}

		UcaLogThreadLocal.set(fileScanData.getVpNameVersion());
		if (!this.getValuePackManager().isValuePackActive(fileScanData.getVpNameVersion()))
		{
			// Packs unknown to the all map are ignored. A DeployedValuePack is converted into its
			// not-deployed form before being marked NotDeployed, while other types are marked as
			// they are.
			ValuePackBase valuePackBase = this.getValuePackManager().getAllValuePackMap().get(fileScanData.getVpNameVersion());
			if (null != valuePackBase)
			{
				if (valuePackBase instanceof DeployedValuePack)
				{
					valuePackBase = DeployedValuePack.buildNotDeployedValuePack((DeployedValuePack) valuePackBase);
				}
				this.setStatusInValuePackManager(valuePackBase, ValuePackStatus.NotDeployed, ValuePackStatus.NotDeployed.toString());
			}
		}

		UcaLogThreadLocal.unset();

		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "fileRemovedOnDeployedVP()");
		}
	}

	/*
	 * Building VP from its archive on disk if not yet known, and update State
	 */
	private void fileNewOrUpdatedOnNotDeployedVP(final FileScanData fileScanData)
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "fileNewOrUpdatedOnNotDeployedVP()", fileScanData.toString());
		}

		UcaLogThreadLocal.set(fileScanData.getVpNameVersion());
		if (!this.getValuePackManager().isValuePackActive(fileScanData.getVpNameVersion()))
		{
			ValuePackBase valuePackBase = this.getValuePackManager().getAllValuePackMap().get(fileScanData.getVpNameVersion());

			// Only unknown packs are built from the archive; a pack that is already known keeps
			// its object and status when its archive changes.
			if (null == valuePackBase)
			{
				valuePackBase = NotDeployedValuePack.buildNotDeployedValuePackFromZipFile(fileScanData.getFile());
				this.setStatusInValuePackManager(valuePackBase, ValuePackStatus.NotDeployed, ValuePackStatus.NotDeployed.toString());
			}
		}
		UcaLogThreadLocal.unset();
		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "fileNewOrUpdatedOnNotDeployedVP()");
		}
	}

	/**
	 * If corresponding VP is active, do nothing
	 * Else, if it is not deployed, remove it and notify listeners
	 */
	private void fileRemovedOnNotDeployedVP(final FileScanData fileScanData)
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "fileRemovedOnNotDeployedVP()", fileScanData.toString());
		}

		UcaLogThreadLocal.set(fileScanData.getVpNameVersion());
		if (!this.getValuePackManager().isValuePackActive(fileScanData.getVpNameVersion()))
		{
			final ValuePackBase valuePackBase = this.getValuePackManager().getAllValuePackMap().get(fileScanData.getVpNameVersion());

			// Only packs whose status is NotDeployed are dropped and announced as Removed; packs
			// in other states stay in the all map after their archive disappears.
			if (valuePackBase.getStatus() == ValuePackStatus.NotDeployed)
			{
				this.getValuePackManager().getAllValuePackMap().remove(fileScanData.getVpNameVersion());
				this.getValuePackManager().getNotificationServices().publishEvent(
						new ValuePackEvent(valuePackBase.getNameVersion(),
										   ValuePackEvent.Type.Removed,
										   ValuePackEvent.Type.Removed.toString()));
			}
		}

		UcaLogThreadLocal.unset();

		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "fileRemovedOnNotDeployedVP()", fileScanData.toString());
		}
	}

	/**
	 * Takes at most one file per value pack folder, the first conf directory's first matching
	 * file, e.g. deploy/X/conf/ValuePackConfiguration.xml. A missing deploy directory yields an
	 * empty array.
	 */
	private File[] computeDeployedValuePackConfigurationFiles()
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "computeDeployedValuePackConfigurationFiles()");
		}

		final List<File> confFiles = new ArrayList<File>();
		if (this.getDeployedVpDirectory().exists())
		{
			final File[] deployedVps = this.getDeployedVpDirectory().listFiles();

			for (final File deployedVpDir : deployedVps)
			{
				if (deployedVpDir.isDirectory())
				{
					final File[] conf = deployedVpDir.listFiles(this.configDirectoryFilter);

					if ((conf != null) && (conf.length != 0) && conf[0].exists())
					{
						final File[] confFilesArray = conf[0].listFiles(this.configFilesFilter);
						if ((confFilesArray != null) && (confFilesArray.length != 0))
						{
							confFiles.add(confFilesArray[0]);
						}
					}
				}
			}
		}
		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "computeDeployedValuePackConfigurationFiles()");
		}
		final File[] dummy = {};
		// The empty array only supplies the element type; toArray allocates a correctly sized
		// File[].
		return confFiles.toArray(dummy);
	}

	private File[] computeValuePackArchiveFiles()
	{
		// Can return null when the directory does not exist or cannot be read; callers check for
		// null.
		return this.getNotDeployedVpDirectory().listFiles(this.zipFilesFilter);
	}


	/*
	 * Scanning files to detect some changes on deployed VP
	 */
	public void refreshDeployedValuePacksFromDisk(final File[] files)
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "refreshDeployedValuePacksFromDisk()");
		}

		if (files != null)
		{
			for (final File file : files)
			{
				// Files whose name-version cannot be extracted are skipped and never enter the
				// scan map.
				final String vpNameVersion = DeployedValuePack.extractVpNameVersionFromVPConfigurationFile(file);
				if (vpNameVersion != null)
				{
					this.updateFileScanMap(vpNameVersion, file, getDeployedFileScanDataMap());
				}
			}
		}
		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "refreshDeployedValuePacksFromDisk()");
		}
	}


	/*
	 * Scanning files to detect some changes on not deployed VP
	 */
	public void refreshNotDeployedValuePacksFromDisk(final File[] files)
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "refreshNotDeployedValuePacksFromDisk()");
		}

		if (files != null)
		{
			for (final File file : files)
			{
				final String vpNameVersion = NotDeployedValuePack.extractVpNameVersionFromZipFile(file);
				if (vpNameVersion != null)
				{
					this.updateFileScanMap(vpNameVersion, file, this.getNotDeployedFileScanDataMap());
				}
			}
		}

		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "refreshNotDeployedValuePacksFromDisk()");
		}
	}

	/**
	 * A first sighting creates an entry with the file and its last-modified time. Later sightings
	 * only pass the new time, so if two files yield the same name-version the entry keeps the
	 * first File object and receives the last file's time.
	 */
	private void updateFileScanMap(final String vpNameVersion, final File file, final Map<String, FileScanData> fileScanMap)
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "updateFileScanMap()", vpNameVersion);
		}
		FileScanData currentScan = null;
		currentScan = fileScanMap.get(vpNameVersion);

		if (currentScan == null)
		{
			currentScan = new FileScanData(vpNameVersion, file, file.lastModified());
			fileScanMap.put(vpNameVersion, currentScan);
		}
		else
		{
			currentScan.setNewLastModifiedTime(file.lastModified());
		}
		if (log.isTraceEnabled())
		{
			LogHelper.exit(log, "updateFileScanMap()");
		}
	}

	/**
	 * Explicitly remove VP from both fileScanData maps
	 */
	public void removeNotDeployedValuepack(final String vpNameVersion)
	{
		// Only forgets scan history; the manager's maps are not changed.
		this.getNotDeployedFileScanDataMap().remove(vpNameVersion);
		this.getDeployedFileScanDataMap().remove(vpNameVersion);
	}

	/**
	 * Set the status in the valuePackBase, and update its maps accordingly
	 */
	private void setStatusInValuePackManager(final ValuePackBase valuePackBase,
											 final ValuePackStatus valuePackStatus,
											 final String valuePackStatusExplanation)
	{
		if (log.isTraceEnabled())
		{
			LogHelper.method(log, "setStatusInValuePackManager()");
		}

		// The explanation is set before the manager applies the status and moves the pack between
		// its maps.
		valuePackBase.setStatusExplanation(valuePackStatusExplanation);
		this.getValuePackManager().setValuePackStatusAndUpdateMaps(valuePackBase, valuePackStatus);
	}

	/**
	 * The interrupt wakes the thread from its 30-second sleep so it stops without waiting for the
	 * next cycle.
	 */
	public void stopThread()
	{
		this.running = false;
		interrupt();
	}

	private File getDeployedVpDirectory()
	{
		return this.deployedVpDirectory;
	}

	private File getNotDeployedVpDirectory()
	{
		return this.notDeployedVpDirectory;
	}

	private ValuePackManager getValuePackManager()
	{
		return this.valuePackManager;
	}

	private Map<String, FileScanData> getDeployedFileScanDataMap()
	{
		return this.deployedFileScanDataMap;
	}

	private Map<String, FileScanData> getNotDeployedFileScanDataMap()
	{
		return this.notDeployedFileScanDataMap;
	}


	public void removeValuepackFromDisk(final String vpNameVersion) throws UcaException
	{
		if (log.isTraceEnabled())
		{
			LogHelper.enter(log, "removeValuepackFromDisk()", vpNameVersion);
		}
		boolean fileRemoved = false;
		// Re-lists the archive directory rather than trusting the scan map, so an archive added
		// since the last pass can still be found.
		final File[] files = this.computeValuePackArchiveFiles();
		if (files != null)
		{
			for (final File file : files)
			{
				String nameVersion = NotDeployedValuePack.extractVpNameVersionFromZipFile(file);
				if ((nameVersion != null) && (nameVersion.equals(vpNameVersion)))
				{
					// Only the first archive with a matching name-version is deleted; if the
					// delete fails, the exception is thrown at once and no refresh runs.
					fileRemoved = file.delete();

					if (fileRemoved)
					{
						break;
					}

					throw new UcaException("Impossible to delete file for VP " + vpNameVersion);
				}
			}
		}
		if (fileRemoved)
		{
			// The refresh then finds the archive gone and reconciles the manager's maps through
			// the normal removal path.
			this.refreshValuePacks();
			if (log.isTraceEnabled())
			{
				LogHelper.exit(log, "removeValuepackFromDisk()", vpNameVersion);
			}
		}
		else
		{
			// Also reached when the archive directory cannot be listed, since files is then null.
			throw new UcaException("Unable to find VP " + vpNameVersion);
		}

	}


}
