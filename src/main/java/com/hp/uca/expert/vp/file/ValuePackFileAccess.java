package com.hp.uca.expert.vp.file;

import com.hp.uca.common.properties.RootDirectory;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.vp.exception.ValuePackException;
import com.hp.uca.expert.vp.exception.ValuePackUserLibNotExistException;
import com.hp.uca.expert.vp.internal.NotDeployedValuePack;
import com.hp.uca.expert.vp.internal.ValuePackBase;
import com.hp.uca.expert.vp.internal.ValuePackProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File operations on value packs: deploys an archive <code>name-vp-version.zip</code> of the value
 * packs directory as the directory <code>name-version</code> of the deploy directory, undeploys it,
 * checks the structure of a pack and copies a deployed pack under another name and version.
 */
public final class ValuePackFileAccess
{
	private static final Logger LOG = LoggerFactory.getLogger(ValuePackFileAccess.class);

	private static final String CONF = "conf";
	private static final String LIB = "lib";
	private static final String CONF_FILE = CONF + "/" + ValuePackProperties.VALUE_PACK_XML;

	private ValuePackFileAccess()
	{
	}

	/**
	 * Unzips the archive of the value pack into the deploy directory. The archive holds
	 * <code>conf/ValuePackConfiguration.xml</code>, at its root or under one top directory, which
	 * is then dropped.
	 *
	 * @return the deployed directory
	 * @throws ValuePackException if there is no such archive, it is not a value pack, the pack is
	 *             already deployed or the archive cannot be unzipped
	 */
	public static File deployValuePack(final String vpName, final String vpVersion) throws ValuePackException
	{
		String vpNameVersion = ValuePackBase.computeNameVersion(vpName, vpVersion);
		if (LOG.isTraceEnabled())
		{
			LogHelper.enter(LOG, "deployValuePack()", vpNameVersion);
		}
		// The archive name comes from the value packs directory's naming rule,
		// name-vp-version.zip, while the deployed directory is name-version.
		File zip = new File(RootDirectory.getInstance().getValuePacksDirectory(),
			NotDeployedValuePack.computeVpZipFilename(vpName, vpVersion));
		if (!zip.isFile())
		{
			throw new ValuePackException("No such value pack archive: " + zip.getAbsolutePath());
		}
		File deployedDir = deployedDirectory(vpNameVersion);
		// Refusing an existing directory guarantees the cleanup below deletes only what this call
		// created. This check is outside the try, so an existing deployment is never deleted.
		if (deployedDir.exists())
		{
			throw new ValuePackException("Value pack '" + vpNameVersion + "' is already deployed in " + deployedDir.getAbsolutePath());
		}
		try (ZipFile zipFile = new ZipFile(zip))
		{
			String root = findRoot(zipFile);
			if (root == null)
			{
				throw new ValuePackException("Not a value pack archive, no " + CONF_FILE + " in " + zip.getAbsolutePath());
			}
			// The trailing separator keeps a sibling such as "myvp-1.01" from passing the prefix
			// check meant for "myvp-1.0".
			String targetPath = deployedDir.getCanonicalPath() + File.separator;
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();)
			{
				ZipEntry entry = entries.nextElement();
				// Backslashes are normalized so that archives built on Windows match the root
				// prefix.
				String name = entry.getName().replace('\\', '/');
				// Skips entries outside the pack's top directory and the top directory entry
				// itself, which would map onto the deployed directory.
				if (!name.startsWith(root) || name.length() == root.length())
				{
					continue;
				}
				// The root prefix is stripped: with root "myvp/", the entry "myvp/lib/a.jar" lands
				// at lib/a.jar.
				File target = new File(deployedDir, name.substring(root.length()));
				// Refuses entries such as "../x" that would be written outside the deployed directory.
				if (!target.getCanonicalPath().startsWith(targetPath))
				{
					throw new ValuePackException("Invalid entry " + name + " in " + zip.getAbsolutePath());
				}
				if (entry.isDirectory())
				{
					FileUtils.forceMkdir(target);
				}
				else
				{
					try (InputStream in = zipFile.getInputStream(entry))
					{
						// Parent directories are created as needed, so archives without directory
						// entries also unzip.
						FileUtils.copyInputStreamToFile(in, target);
					}
				}
			}
		}
		catch (ValuePackException e)
		{
			// Removes a partial unzip, so a retry is not refused as already deployed.
			FileUtils.deleteQuietly(deployedDir);
			throw e;
		}
		catch (IOException e)
		{
			FileUtils.deleteQuietly(deployedDir);
			throw new ValuePackException("Cannot unzip " + zip.getAbsolutePath() + ": " + e.getMessage(), e);
		}
		if (LOG.isTraceEnabled())
		{
			LogHelper.exit(LOG, "deployValuePack()", deployedDir.getAbsolutePath());
		}
		return deployedDir;
	}

	/**
	 * @return the entry prefix under which the archive holds the pack ("" for its root), null if
	 *         it has no configuration file
	 */
	private static String findRoot(final ZipFile zipFile)
	{
		String root = null;
		for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();)
		{
			String name = entries.nextElement().getName().replace('\\', '/');
			// Requires an exact name or a '/' before it, so "xconf/..." is not taken for a
			// configuration file.
			if ((name.equals(CONF_FILE) || name.endsWith("/" + CONF_FILE))
				&& ((root == null) || (name.length() - CONF_FILE.length() < root.length())))
			{
				// The shortest prefix wins: with both "conf/ValuePackConfiguration.xml" and
				// "a/conf/ValuePackConfiguration.xml", the root is "".
				root = name.substring(0, name.length() - CONF_FILE.length());
			}
		}
		return root;
	}

	/**
	 * Deletes the deployed directory of the value pack; nothing is done if it is not deployed.
	 *
	 * @throws ValuePackException if the directory cannot be deleted
	 */
	public static void undeployValuePack(final String vpName, final String vpVersion) throws ValuePackException
	{
		File deployedDir = deployedDirectory(ValuePackBase.computeNameVersion(vpName, vpVersion));
		if (LOG.isTraceEnabled())
		{
			LogHelper.enter(LOG, "undeployValuePack()", deployedDir.getAbsolutePath());
		}
		// A pack that is not deployed is a no-op, so undeploying twice is harmless.
		if (deployedDir.exists())
		{
			try
			{
				FileUtils.deleteDirectory(deployedDir);
			}
			catch (IOException e)
			{
				throw new ValuePackException("Cannot delete " + deployedDir.getAbsolutePath() + ": " + e.getMessage(), e);
			}
		}
		if (LOG.isTraceEnabled())
		{
			LogHelper.exit(LOG, "undeployValuePack()");
		}
	}

	/**
	 * Checks a value pack given by its directory, or directly by its configuration file (as the
	 * test kit does, then nothing else is checked). The directory must hold
	 * <code>conf/ValuePackConfiguration.xml</code>; the user <code>lib</code> directory is checked
	 * last.
	 *
	 * @throws ValuePackUserLibNotExistException if all is right but the <code>lib</code> directory
	 * @throws ValuePackException if the pack is missing or has no configuration file
	 */
	public static void validateValuePackStructure(final String pathName) throws ValuePackException
	{
		if (LOG.isTraceEnabled())
		{
			LogHelper.enter(LOG, "validateValuePackStructure()", pathName);
		}
		File path = new File(pathName);
		if (!path.exists() || !path.canRead())
		{
			throw new ValuePackException("No such readable value pack: " + path.getAbsolutePath());
		}
		// A plain file, such as the test kit's configuration file, passes without further checks.
		if (path.isDirectory())
		{
			if (!new File(path, CONF_FILE).isFile())
			{
				throw new ValuePackException("Invalid value pack structure, missing " + CONF_FILE + " in " + path.getAbsolutePath());
			}
			// This check comes last, so that ValuePackUserLibNotExistException means every other
			// check passed.
			if (!new File(path, LIB).isDirectory())
			{
				throw new ValuePackUserLibNotExistException("No " + LIB + " directory in " + path.getAbsolutePath());
			}
		}
		if (LOG.isTraceEnabled())
		{
			LogHelper.exit(LOG, "validateValuePackStructure()");
		}
	}

	/**
	 * Copies the deployed value pack as the deployed value pack <code>underName-underVersion</code>,
	 * with that name and version in its configuration file.
	 *
	 * @throws ValuePackException if the source is not deployed, the target already exists or the
	 *             copy fails
	 */
	public static void copyValuePack(final String vpNameVersion, final String underName, final String underVersion)
		throws ValuePackException
	{
		String underNameVersion = ValuePackBase.computeNameVersion(underName, underVersion);
		if (LOG.isTraceEnabled())
		{
			LogHelper.enter(LOG, "copyValuePack()", vpNameVersion + " -> " + underNameVersion);
		}
		File source = deployedDirectory(vpNameVersion);
		File target = deployedDirectory(underNameVersion);
		if (!source.isDirectory())
		{
			throw new ValuePackException("Value pack '" + vpNameVersion + "' is not deployed");
		}
		// Because the target must not exist, the cleanup below removes only the copy made here.
		if (target.exists())
		{
			throw new ValuePackException("Value pack '" + underNameVersion + "' already exists in " + target.getAbsolutePath());
		}
		try
		{
			FileUtils.copyDirectory(source, target);
			ValuePackProperties properties = new ValuePackProperties(target.getAbsolutePath(), true, false);
			// The copy's configuration is rewritten so that the copy identifies itself under its
			// new name and version.
			properties.getValuePackConfiguration().setName(underName);
			properties.getValuePackConfiguration().setVersion(underVersion);
			properties.saveToFile(true);
			properties.dispose();
		}
		catch (IOException | ConfigurationFileException e)
		{
			// Removes a partial copy, so a retry is not refused as already existing.
			FileUtils.deleteQuietly(target);
			throw new ValuePackException("Cannot copy value pack '" + vpNameVersion + "' to '" + underNameVersion + "': " + e.getMessage(), e);
		}
		if (LOG.isTraceEnabled())
		{
			LogHelper.exit(LOG, "copyValuePack()");
		}
	}

	private static File deployedDirectory(final String vpNameVersion)
	{
		return new File(RootDirectory.getInstance().getDeployDirectory(), vpNameVersion);
	}
}
